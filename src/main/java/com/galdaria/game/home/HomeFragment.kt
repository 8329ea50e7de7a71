/*
 * Runs the home screen of a merge game: a board of product slots in a MergeLayout, a coin balance,
 * a coin countdown and dialogs that lead to rewarded video ads. Taps, board drops and dialog
 * callbacks are forwarded to HomeViewModel, and the screen is redrawn from its LiveData observers
 * and from EventBus events. Every ad request goes through handleOperation, which shows a loading
 * spinner and asks RewardVideoManager for an ad. The manager's callbacks hide the spinner, and
 * once a reward is granted onRewardGranted picks the server request that matches the ad type.
 * initData must run before clicks or observers touch coinDialog and luckDrawDialog, and
 * releaseResources and onDestroy stop the animation loop and the countdown.
 */
package com.galdaria.game.home

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import com.daasuu.ei.Ease
import com.daasuu.ei.EasingInterpolator
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.galdaria.game.ImageLoader
import com.galdaria.game.MoneyService
import com.galdaria.nq.R
import com.galdaria.game.ad.RewardVideoManager
import com.galdaria.game.ad.AdSdkInitializer
import com.galdaria.game.animation.PulseAnimator
import com.galdaria.game.base.BaseActivity
import com.galdaria.game.base.BaseVMFragment
import com.galdaria.game.bean.MemberOnlineProfit
import com.galdaria.game.bean.ProductInfoBean
import com.galdaria.game.model.api.ApiService
import com.galdaria.game.pages.ranking.RankingActivity
import com.galdaria.game.pages.share.ShareActivity
import com.galdaria.game.pages.tujian.TuJianActivity
import com.galdaria.game.pages.webview.WebViewActivity
import com.galdaria.game.uitls.CountDown
import com.galdaria.game.uitls.InstallEvent
import com.galdaria.game.uitls.ScreenUtils
import com.galdaria.game.uitls.SpUtils
import com.galdaria.game.uitls.Toaster
import com.galdaria.game.uitls.TimeUtils
import com.galdaria.game.widgets.StoreDialog
import com.galdaria.game.widgets.TopMenuView
import com.galdaria.game.widgets.dialog.CoinDialog
import com.galdaria.game.widgets.dialog.DeleteProductDialog
import com.galdaria.game.widgets.dialog.LuckDrawDialog
import com.galdaria.game.widgets.dialog.PlayVideoTipsDialog
import com.galdaria.game.widgets.dialog.RedEnvelopesDialog
import com.galdaria.game.widgets.drag.DraggableInfo
import com.galdaria.game.widgets.drag.DraggableInfoListener
import com.galdaria.game.widgets.drag.MergeLayout
import com.galdaria.game.widgets.drag.TargetView
import com.lxj.xpopup.XPopup
import com.xw.repo.VectorCompatTextView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.SimpleDateFormat

class HomeFragment : BaseVMFragment<HomeViewModel>(), View.OnClickListener, MergeLayout.MergeLayoutListener,
        DeleteProductDialog.OnDeleteListener, CoinDialog.Listener, RedEnvelopesDialog.OnConfirmListener,
        StoreDialog.OnStoreClickListener, RewardVideoManager.AdListener {

    /**
     * Assigned only in initData, after its session check; onGetCoin and the countDownCoinLiveData
     * observer read it without a check.
     */
    private lateinit var coinDialog: CoinDialog
    /**
     * Also assigned only in initData; it is built so that a touch outside does not dismiss it, and
     * both luck-draw pages and the merge reward pages load into it.
     */
    private lateinit var luckDrawDialog: LuckDrawDialog
    /**
     * Null until the first store list arrives; kept so later product updates and a failed purchase
     * can reach the open dialog.
     */
    private var storeDialog: StoreDialog? = null
    /**
     * Holds the latest coin countdown so onDestroy can cancel it.
     */
    private var countDownTimer: CountDown? = null
    private var coinCountingDown = false
    private var bottomAnimation: YoYo.YoYoString? = null
    private var pulseAnimation: YoYo.YoYoString? = null
    /**
     * Lazy, so it is built on the first ad request; activity!! means that first request must
     * happen while the fragment is attached.
     */
    private val operationPresenter: RewardVideoManager by lazy {
        RewardVideoManager(
            activity!!,
            this
        )
    }
    /**
     * Runs the delayed restarts of the swing animation, so releaseResources can drop every pending
     * restart in one call.
     */
    private val messageHandler = MessageHandler()

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun usesEventBus(): Boolean {
        return true
    }

    /**
     * Both animations are posted to their views so that they start only after layout, when width
     * and height are known.
     */
    private fun startAnimations() {
        requireView().findViewById<FrameLayout>(R.id.bottomCenterView).post {
            // Swings about the centre of the buy button; with repeat(1) it plays twice, then
            // onAnimationEnd schedules another start after 3000 ms, which keeps it looping until
            // releaseResources stops it.
            bottomAnimation = YoYo.with(Techniques.Swing)
                    .duration(700)
                    .pivot(
                        (requireView().findViewById<FrameLayout>(R.id.bottomCenterView).width / 2).toFloat(),
                        (requireView().findViewById<FrameLayout>(R.id.bottomCenterView).height / 2).toFloat()
                    )
                    .repeat(1)
                    .interpolate(
                        EasingInterpolator(
                            Ease.QUAD_IN_OUT
                        )
                    )
                    .withListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator?) {}
                        override fun onAnimationEnd(animation: Animator?) {
                            messageHandler.postDelayed({ animation?.start() }, 3000)
                        }

                        override fun onAnimationCancel(animation: Animator?) {}
                        override fun onAnimationRepeat(animation: Animator?) {}
                    })
                    .playOn(requireView().findViewById<FrameLayout>(R.id.bottomCenterView))
        }
        requireView().findViewById<TextView>(R.id.totalMoneyView).post {
            // repeat(-1) makes the 1200 ms pulse on the balance run until it is stopped.
            pulseAnimation = YoYo.with(PulseAnimator())
                    .duration(1200)
                    .repeat(-1)
                    .playOn(requireView().findViewById<TextView>(R.id.totalMoneyView))
        }
    }

    private fun requestPermission() {
        AdSdkInitializer.getAdManager().requestPermissionIfNecessary(context)
    }

    /**
     * Returns silently if the home index has not loaded yet; the dialog text is built from the
     * speed-up duration and multiplier of that data.
     */
    private fun onAccelerateClick() {
        val bean = viewModel.homeIndexLiveData.value ?: return
        PlayVideoTipsDialog.showAccelerateDialog(
            context!!,
            "${bean.expedite.expediteTime}秒内${bean.expedite.expediteDouble}倍收益",
            bean.expedite.expediteNum
        ) {
            // A count of zero only shows a toast and starts no ad.
            if (bean.expedite.expediteNum == 0) {
                context?.let { Toaster.showToast(it, "今日观看广告次数已用完") }
                return@showAccelerateDialog
            }
            // The count is lowered on the cached LiveData value before the ad loads, so a later
            // dialog shows the lower number: 3 becomes 2 at once.
            bean.expedite.expediteNum = bean.expedite.expediteNum - 1
            handleOperation(RewardVideoManager.AdType.ACCELERATE_COIN)
        }
    }

    /**
     * Offers the coin-double ad and shows the amount text currently displayed for the largest
     * buyable product.
     */
    private fun showCoinDoubleDialog() {
        val bean = viewModel.homeIndexLiveData.value ?: return
        PlayVideoTipsDialog.showCoinDialog(
            context!!,
            requireView().findViewById<TextView>(R.id.maxBuyProductAmountView).text.toString(),
            bean.coinNumber
        ) {
            if (bean.coinNumber == 0) {
                context?.let { Toaster.showToast(it, "今日观看广告次数已用完") }
                return@showCoinDialog
            }
            // Same local decrement as the speed-up count, done before the COIN_DOUBLE ad is
            // requested.
            bean.coinNumber = bean.coinNumber - 1
            handleOperation(RewardVideoManager.AdType.COIN_DOUBLE)
        }
    }

    /**
     * Loads the home data when the session is unchanged or a refresh is pending; a pending refresh
     * first clears every board slot.
     */
    override fun initViews() {
        if (!checkSessionChanged() || needRefresh) {
            if (needRefresh) {
                requireView().findViewById<MergeLayout>(R.id.mergeLayout).resetAll()
            }
            // Error codes are passed to the host activity, so the cast means the host must be a
            // BaseActivity.
            viewModel.initData {
                (activity as BaseActivity).handleResultCode(it)
            }
            isLazyLoaded = true
            needRefresh = false
        }
    }

    /**
     * Builds the dialogs, wires every click target and starts the animations; it returns early on
     * a session change, leaving the dialogs unassigned.
     */
    override fun initData() {
        if (checkSessionChanged()) return
        coinDialog = XPopup.Builder(context).asCustom(
            CoinDialog(
                context!!,
                this
            )
        ) as CoinDialog
        luckDrawDialog = XPopup.Builder(context).dismissOnTouchOutside(false).asCustom(
            LuckDrawDialog(
                context!!
            )
        ) as LuckDrawDialog
        (requireView().findViewById<LinearLayout>(R.id.topMenuView).layoutParams as FrameLayout.LayoutParams).topMargin =
                ScreenUtils.getStatusBarHeight(context!!)
        requireView().findViewById<MergeLayout>(R.id.mergeLayout).mergeLayoutListener = this
        requireView().findViewById<TopMenuView>(R.id.rankingView).setOnClickListener(this)
        requireView().findViewById<TopMenuView>(R.id.getCoinView).setOnClickListener(this)
        requireView().findViewById<TopMenuView>(R.id.getCoinView).isEnabled = true
        requireView().findViewById<TopMenuView>(R.id.autoMergeView).setOnClickListener(this)
        requireView().findViewById<TopMenuView>(R.id.luckDrawView).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.shareView).setOnClickListener(this)
        // Posted because middleView's top and bottom are only valid after layout; they bound the
        // board's area inside the MergeLayout.
        requireView().findViewById<View>(R.id.middleView).post {
            requireView().findViewById<MergeLayout>(R.id.mergeLayout).setOffsets(
                requireView().findViewById<View>(R.id.middleView).top,
                requireView().findViewById<View>(R.id.middleView).bottom
            )
        }
        // Registers the trash image as a drop target; dropping a product on it opens the delete
        // confirmation, whose onDelete callback comes back to this fragment.
        addDragTarget(requireView().findViewById<TargetView>(R.id.garbageImage))
        requireView().findViewById<AppCompatImageView>(R.id.storeView).setOnClickListener(this)
        requireView().findViewById<VectorCompatTextView>(R.id.tujian).setOnClickListener(this)
        requireView().findViewById<TargetView>(R.id.garbageImage)
                .targetDraggable = object : DraggableInfoListener {
                    override fun onDraggableInfo(draggableInfo: DraggableInfo) {
                        DeleteProductDialog.show(context!!, this@HomeFragment, draggableInfo)
                    }
                }
        requireView().findViewById<FrameLayout>(R.id.bottomCenterView).setOnClickListener(this)
        requireView().findViewById<VectorCompatTextView>(R.id.jiasu).setOnClickListener(this)
        requireView().findViewById<TopMenuView>(R.id.playView).setOnClickListener(this)
        startAnimations()
    }

    /**
     * Each observer is tied to the fragment's lifecycle and looks views up again by id on every
     * update.
     */
    override fun observeViewModel() {
        if (checkSessionChanged()) return
        val vm = viewModel
        vm.memberProfitLiveData.observe(this, Observer { typedProfit ->
            context!!.startService(Intent(context!!, MoneyService::class.java))
            val type = typedProfit.first
            val profit = typedProfit.second
            // For offline_double no dialog is shown; any other type shows the offline income
            // dialog unless the income string is exactly "0".
            if (type == "offline_double") {
                updateOnlineProfit(profit)
            } else {
                if (profit.offlineIncome != "0") {
                    showOfflineProfitDialog(profit.offlineIncome)
                }
                updateOnlineProfit(profit)
            }
        })
        // A null product list clears the board; otherwise every product is bound to its slot.
        vm.allProductLiveData.observe(this, Observer {
            if (it == null)
                requireView().findViewById<MergeLayout>(R.id.mergeLayout).resetAll()
            else {
                requireView().findViewById<MergeLayout>(R.id.mergeLayout).bindProducts(it)
            }
        })
        vm.productLiveData.observe(this, Observer { bean ->
            if (bean == null) return@Observer
            requireView().findViewById<TextView>(R.id.maxBuyProductAmountView).text =
                    bean.showAmount
            requireView().findViewById<TextView>(R.id.currentLevelView).text =
                    bean.number.toString()
            ImageLoader.with(this).load(bean.picture)
                .into(requireView().findViewById<ImageView>(R.id.maxBuyProductImageView))
        })
        vm.homeIndexLiveData.observe(this, Observer {
            requireView().findViewById<TextView>(R.id.dayBonusView).text = it.dayBonus
        })
        // Type 0 carries a wait in seconds: 0 enables the coin button, while 90 disables it and
        // counts down 90000 ms. Any other type only sets the amount in the coin dialog.
        vm.countDownCoinLiveData.observe(this, Observer {
            if (it.type == 0) {
                if (it.time == 0L) requireView().findViewById<TopMenuView>(R.id.getCoinView).isEnabled =
                        true else {
                    requireView().findViewById<TopMenuView>(R.id.getCoinView).isEnabled = false
                    startCountDown(it.time * 1000)
                }
            } else {
                coinDialog.setMoney(it.money)
            }
        })
        vm.coinBalanceLiveData.observe(this, Observer {
            requireView().findViewById<TextView>(R.id.totalMoneyView).text = it
        })
        // The pair's first value names the source: "home" reloads the largest buyable product,
        // anything else updates the open store dialog's amount.
        vm.productMapLiveData.observe(this, Observer {
            requireView().findViewById<MergeLayout>(R.id.mergeLayout).bindProduct(it.second)
            if (it.first == "home")
                vm.loadMaxProductInfo()
            else {
                if (storeDialog?.isShow ?: false) {
                    storeDialog!!.updateShowAmount(it.second.showAmount)
                }
            }
        })
        vm.positionLiveData.observe(this, Observer {
            requireView().findViewById<MergeLayout>(R.id.mergeLayout).resetItem(it)
        })
        // A merge is followed by a full product list reload instead of a single-slot update.
        vm.mergeProductLiveData.observe(this, Observer {
            vm.refreshProductList()
        })
        vm.storeListLiveData.observe(this, Observer {
            // Ends the spinner that loadStoreData's start callback showed, then opens the store
            // with the balance text currently on screen.
            hideLoading()
            storeDialog = StoreDialog.show(
                context!!,
                requireView().findViewById<TextView>(R.id.totalMoneyView).text.toString(),
                it.toMutableList(),
                this
            ) as StoreDialog
        })
        vm.moneyMapLiveData.observe(this, Observer {
            // The pair is handed over in reverse order, second value first.
            RedEnvelopesDialog.show(context!!, this, it.second, it.first)
        })

    }

    override fun releaseResources() {
        // Stopping ends the swing, which posts its restart: remove that after.
        bottomAnimation?.stop()
        // The pulse repeats forever, so only this stop ends it.
        pulseAnimation?.stop()
        messageHandler.removeCallbacksAndMessages(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the countdown so its callbacks do not keep running after the fragment is gone.
        countDownTimer?.cancel()
    }

    override fun onAdLoaded() {
        hideLoading()
    }

    /**
     * Called from CoinDialog; it starts the red envelope ad rather than granting coins directly.
     */
    override fun onDoubleCoin() {
        handleOperation(RewardVideoManager.AdType.RED_ENVELOPER)
    }

    override fun onGetCoin() {
        coinDialog.dismiss()
        // The coin dialog's own claim sends "1", while a granted red envelope reward sends "2" to
        // the same call.
        viewModel.loadUserMoney("1")
    }

    override fun onAdLoadFailed() {
        hideLoading()
        context?.let { Toaster.showToast(it, "视频加载错误") }
    }

    /**
     * The luck draw page URL carries the stored session_id, and the store passes start and end
     * callbacks that show and hide the spinner.
     */
    override fun onClick(v: View) {
        when (v.getId()) {
            R.id.autoMergeView -> context?.let { Toaster.showToast(it, "暂未开通") }
            // The centre button buys with id -1, while the store dialog passes its own product id.
            R.id.bottomCenterView -> buyProduct(-1)
            R.id.getCoinView -> viewModel.loadCoinTimeDialog()
            R.id.jiasu -> onAccelerateClick()
            R.id.luckDrawView -> luckDrawDialog.loadUrl(
                ApiService.baseUrl + "user/zhuanpan?session_id=" + SpUtils.getInstance().getString(
                    "session_id"
                )
            )
            R.id.playView -> context?.let {
                WebViewActivity.start(
                    it,
                    "http://games.example/index.php/user/play?type=1", "怎么玩"
                )
            }
            R.id.rankingView -> startActivity(Intent(context, RankingActivity::class.java))
            R.id.shareView -> {
                ShareActivity.start(activity!!)
            }
            R.id.storeView -> viewModel.loadStoreData(
                {
                    showLoading()
                }, {
                    hideLoading()
                }
            )
            R.id.tujian -> startActivity(Intent(context, TuJianActivity::class.java))
        }
    }

    /**
     * Delivered on the main thread, so the views and dialogs can be touched directly.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun onEvent(msg: InstallEvent) {
        when (msg.flag) {
            "close_luck_dialog" -> {
                if (luckDrawDialog.isShow) {
                    luckDrawDialog.dismiss()
                }
                // Closing the luck draw reloads the board, as its result may have changed the
                // products.
                viewModel.refreshProductList()
            }
            "heart_beat_flag" -> {
                // The heartbeat event's payload is cast without a check, so any other payload type
                // throws here.
                updateOnlineProfit(msg.file as MemberOnlineProfit)
            }
        }
    }

    private fun addDragTarget(view: View) {
        // Posted for the same reason as the board offsets: the target's bounds are only known
        // after layout.
        view.post { requireView().findViewById<MergeLayout>(R.id.mergeLayout).registerTarget(view) }
    }

    private fun showOfflineProfitDialog(offlineIncome: String) {
        // Returns silently if the home index has not loaded; the dialog shows the speed-up count,
        // not a separate offline count.
        val bean = viewModel.homeIndexLiveData.value ?: return
        PlayVideoTipsDialog.showOfflineDialog(context!!, offlineIncome, bean.expedite.expediteNum) {
            handleOperation(RewardVideoManager.AdType.OFFLINE)
        }
    }

    /**
     * Every rewarded ad goes through here; the spinner is hidden again by onAdLoaded or
     * onAdLoadFailed.
     */
    fun handleOperation(type: RewardVideoManager.AdType) {
        showLoading()
        operationPresenter.loadAd(type)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        requestPermission()
    }

    override fun onDelete(draggableInfo: DraggableInfo) {
        // The layout's slot index is sent one higher, so slot 0 is deleted as 1.
        viewModel.deleteProduct(draggableInfo.index + 1)
    }

    /**
     * A Handler on the thread that creates the fragment; handleMessage only delegates, as the
     * handler is used just for delayed runnables.
     */
    class MessageHandler() : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
        }
    }

    private fun updateOnlineProfit(profit: MemberOnlineProfit) {
        requireView().findViewById<TextView>(R.id.totalMoneyView).text =
                profit.onlineProfit.totalProfit
        val secendProfit = profit.onlineProfit.secendProfit
        // A null per-second value leaves the previous per-second text on screen.
        if (secendProfit != null)
            requireView().findViewById<TextView>(R.id.scendMoneyView).text = "$secendProfit/秒"
    }

    private fun startCountDown(millis: Long) {
        // Ticks every 1000 ms; the view is looked up through the nullable view, so ticks after the
        // view is destroyed change nothing.
        countDownTimer = object : CountDown(millis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val view = this@HomeFragment.view?.findViewById<TopMenuView>(R.id.getCoinView)
                if (view != null) {
                    view.setTitle(
                        TimeUtils.format(millisUntilFinished, SimpleDateFormat("mm:ss"))
                    )
                    // In the last second the time is replaced by the claim label instead of a zero
                    // time.
                    if (millisUntilFinished <= 1000) {
                        view.setTitle("领取")
                    }
                }
            }

            override fun onFinish() {
                coinCountingDown = false
                // Re-enables the coin button when the wait ends, if the view still exists.
                this@HomeFragment.view?.findViewById<TopMenuView>(R.id.getCoinView)?.isEnabled = true
            }
        }
        countDownTimer?.start()
    }

    /**
     * Maps each ad type to the request that grants its reward; the order of types matches the
     * dialogs that started them.
     */
    override fun onRewardGranted(type: RewardVideoManager.AdType) {
        when (type) {
            RewardVideoManager.AdType.ACCELERATE_COIN -> viewModel.requestBalanceProfit()
            RewardVideoManager.AdType.RED_ENVELOPER -> viewModel.loadUserMoney("2")
            RewardVideoManager.AdType.COIN_DOUBLE -> viewModel.loadCoinProfit()
            RewardVideoManager.AdType.OFFLINE -> viewModel.requestDoubleOfflineProfit()
        }
    }

    /**
     * A move and a swap both go to moveProduct, with the flag true and false respectively. A
     * merge goes to mergeProduct.
     */
    override fun onItemDropped(from: Int, to: Int, result: Int) {
        // When the server reply has code -1, the item now at toPosition is exchanged back with the
        // original from slot, passing false for a move and true for a swap.
        if (result == MergeLayout.MergeLayoutListener.move) {
            viewModel.moveProduct(
                from, to, true,
                { baseModel, fromPosition, toPosition ->
                    if (baseModel.code == -1) requireView().findViewById<MergeLayout>(R.id.mergeLayout)
                        .exchangeItems(
                            toPosition,
                            from, false
                        )
                },
                ::onRangeResult
            )
        } else if (result == MergeLayout.MergeLayoutListener.swap) {
            viewModel.moveProduct(
                from, to, false,
                { baseModel, fromPosition, toPosition ->
                    if (baseModel.code == -1) requireView().findViewById<MergeLayout>(R.id.mergeLayout)
                        .exchangeItems(
                            toPosition,
                            from, true
                        )
                },
                ::onRangeResult
            )
        } else if (result == MergeLayout.MergeLayoutListener.merge) {
            // The merge reply is handed to onMergeResult, and range results from the same call go
            // to onRangeResult.
            viewModel.mergeProduct(
                from,
                to,
                { code, firstPosition, secondPosition, bean ->
                    onMergeResult(
                        code,
                        firstPosition,
                        secondPosition,
                        bean
                    )
                },
                ::onRangeResult
            )
        }
    }

    fun onMergeResult(code: Int, firstPosition: Int, secondPosition: Int, bean: ProductInfoBean?) {
        // Any code other than -1 binds bean at slot secondPosition, so bean must be non-null in
        // that case. For -1, slots firstPosition and secondPosition are reset instead.
        if (code != -1) requireView().findViewById<MergeLayout>(R.id.mergeLayout).bindProductAt(
            secondPosition,
            bean!!
        ) else requireView().findViewById<MergeLayout>(R.id.mergeLayout).restoreItems(firstPosition, secondPosition)
    }

    fun onRangeResult(code: Int, fromPosition: Int, fromId: Int, toPosition: Int, toId: Int) {
        // Both slots are always reset, whatever the code is. The ids are only used as infoid1 and
        // infoid2 in the reward page URL.
        requireView().findViewById<MergeLayout>(R.id.mergeLayout).resetItem(
            fromPosition
        )
        requireView().findViewById<MergeLayout>(R.id.mergeLayout).resetItem(
            toPosition
        )
        // Special result codes open a reward page in the luck draw dialog
        if (code == 37) {
            luckDrawDialog.loadUrl(
                ApiService.baseUrl + "/user/randCompound?session_id=" + SpUtils.getInstance().getString(
                    "session_id"
                ) + "&infoid1=" + fromId + "&infoid2=" + toId
            )
        } else if (code == 42) {
            // Code 42 loads its page without the two ids that code 37 sends.
            luckDrawDialog.loadUrl(
                ApiService.baseUrl + "/user/fiveCompound?session_id=" + SpUtils.getInstance().getString(
                    "session_id"
                )
            )
        }
    }

    /**
     * A null type from the red envelope dialog is ignored and no request is made.
     */
    override fun onConfirm(type: String?) {
        if (type != null) {
            viewModel.receiveRedEnvelope(type)
        }
    }

    override fun onBuyProductClick(id: Int) {
        buyProduct(id)
    }

    private fun buyProduct(id: Int) {
        viewModel.buyProduct(
            id
        ) { code, msg ->
            buyProductCallback(code, msg)
        }
    }

    /**
     * Code -8 closes the store and offers the coin-double ad; any other code, success included,
     * shows the server message as a toast.
     */
    private fun buyProductCallback(code: Int, msg: String) {
        if (code == -8) {
            storeDialog?.dismiss()
            showCoinDoubleDialog()
        } else
            context?.let { Toaster.showToast(it, msg) }
    }
}
