/*
 * Runs the withdrawal screen. It loads the balance and the amount options and picks a payment
 * method from two text views. It then submits the chosen option and method. The adapter owns the
 * amount choice, while selectedPayView and payType hold the method choice. updatePayType derives
 * payType from selectedPayView after each tap. submit sends a request only when both choices
 * exist. Failures come back through cashMoneyError, which shows the message and may open the
 * real-name or bind-payment screen depending on the code.
 */
package com.galdaria.game.pages.wallet

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allen.library.SuperButton
import com.google.gson.JsonObject
import com.galdaria.nq.R
import com.galdaria.game.base.BaseVMActivity
import com.galdaria.game.model.api.ApiResult
import com.galdaria.game.pages.cash.CashLogActivity
import com.galdaria.game.pages.collection.BindPayTypeActivity
import com.galdaria.game.pages.realname.RealNameActivity
import com.galdaria.game.uitls.ResourceUtils
import com.galdaria.game.uitls.Toaster
import com.galdaria.game.uitls.setTransparentStatusBar
import com.galdaria.game.widgets.ToolBarLayout
import com.galdaria.game.widgets.divider.GridDivider
import com.noober.background.drawable.DrawableCreator
import com.jaeger.library.StatusBarUtil

class WalletActivity : BaseVMActivity<WalletViewModel>(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_wallet
    }

    /**
     * The highlighted payment view; null until the first tap on one of them.
     */
    private var selectedPayView: TextView? = null

    /**
     * Set only by updatePayType; while it is null, submit stops with a toast.
     */
    private var payType: String? = null
    override fun initViews() {
        findViewById<ToolBarLayout>(R.id.marginStatusLayout).setListenerAdapter(
            object : ToolBarLayout.ListenerAdapter() {
                override fun onLeftImageClick() {
                    finish()
                }
            })
        findViewById<ToolBarLayout>(R.id.marginStatusLayout).setRightViewClick(
            View.OnClickListener {
                CashLogActivity.start(this);
            }
        )
        val wxView = findViewById<TextView>(R.id.wxView)
        // stylePayView also registers this activity as the click listener, which is how taps on
        // both views reach onClick.
        stylePayView(wxView)
        val alipay = findViewById<TextView>(R.id.alipayView)
        stylePayView(alipay)

        findViewById<RecyclerView>(R.id.recyclerView).apply {
            // Three columns, so the amount options fill rows of three.
            layoutManager = GridLayoutManager(context, 3)
            addItemDecoration(GridDivider(context))
            // The qualified reference is required: inside apply, a bare adapter would resolve to
            // the RecyclerView's own adapter property.
            this.adapter = this@WalletActivity.adapter
        }

        // A tap only changes the selection; nothing is sent until the submit button is pressed.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.selectItem(position)
        }

        findViewById<SuperButton>(R.id.submitView).setOnClickListener(this)
    }

    override fun initData() {
        // Each value sets the total and appends its options; a null list leaves the grid as it is.
        viewModel.cashData.observe(this) { bean ->
            val view = findViewById<TextView>(R.id.totalMoneyView)
            view.setText(bean.money)
            bean.list?.let { mList ->
                adapter.addData(mList)
            }
        }
        // The success result is only logged; no view changes when it arrives.
        viewModel.resultData.observe(this, ApiResultLogObserver)
    }


    override fun onClick(v: View) {
        when (v.id) {
            // Tapping the other view moves the highlight to it, and tapping the highlighted one
            // changes nothing. With no view selected yet, the elvis branch runs, because let here
            // yields Unit whenever selectedPayView is non-null.
            R.id.wxView, R.id.alipayView -> {
                selectedPayView?.let {
                    if (it.id != v.id) {
                        it.isSelected = false
                        (v as TextView).isSelected = true
                        selectedPayView = v
                    }
                } ?: {
                    selectedPayView = v as TextView
                    selectedPayView!!.isSelected = true
                }.invoke()
                // Runs after every tap, including a repeat tap, so payType always matches the
                // highlighted view.
                updatePayType()
            }

            R.id.submitView -> {
               submit();
            }
        }
    }

    private fun submit(){
        // The pay type is checked before the amount, so with neither chosen only the pay-type
        // toast appears.
        if (payType == null) {
            Toaster.showToast(this, "请选择提现类型")
            return
        }
        if (adapter.selectedIndex == -1) {
            Toaster.showToast(this, "请选择提现金额")
            return
        }
        // The chosen option's id and the pay type go to the view model, and cashMoneyError is
        // passed as the failure callback.
        viewModel.cashMoney(adapter.data[adapter.selectedIndex].id!!, payType!!,this::cashMoneyError)
    }

    private fun updatePayType() {
        selectedPayView?.let {
            // Compared by reference against the wx view; any other highlighted view gives
            // "alipay".
            payType = if(it == findViewById<TextView>(R.id.wxView)){
                "weixin"
            }else{
                "alipay"
            }

        }
    }

    /**
     * 提现失败：-2 跳转实名认证，-3、-4 跳转绑定提现方式
     */
    fun cashMoneyError(code : Int ,errorMessage : String){
        // The message is always shown first; codes other than -2, -3 and -4 only get the toast.
        Toaster.showToast(this, errorMessage)
        when(code){
            -2 -> {
                RealNameActivity.start(this,0);
            }
            -3 -> {
                BindPayTypeActivity.start(this,1);
            }
            -4 -> {
                BindPayTypeActivity.start(this,2);
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTransparentStatusBar(this)
        // Alpha 0 leaves the status bar fully transparent, and the toolbar is passed as the view
        // the library offsets beneath it.
        StatusBarUtil.setTranslucentForImageView(this, 0, findViewById<ToolBarLayout>(R.id.marginStatusLayout))
    }

    override fun initListeners() {
        // The only place in this class that asks for the withdrawal data.
        viewModel.loadCarryData()
    }

    /**
     * Uses the same selector styling as the amount cells, so setting isSelected in onClick is all
     * it takes to switch a view's look.
     */
    private fun stylePayView(view: TextView) {
        view.setOnClickListener(this)
        val cornerRadius = ResourceUtils.dp2px(this, 5f).toFloat()
        val strokeWidth = ResourceUtils.dp2px(this, 1f).toFloat()
        val drawable: Drawable = DrawableCreator.Builder()
            .setCornersRadius(cornerRadius) // 设置圆角角度
            .setSolidColor(Color.WHITE) // 设置填充颜色
            .setStrokeColor(Color.parseColor("#9E9E9E")) // 设置边框颜色
            .setStrokeWidth(strokeWidth) // 设置边框宽度
            .setSelectedSolidColor(Color.parseColor("#F23958"), Color.WHITE) // 选中时的填充颜色
            .setSelectedStrokeColor(
                Color.parseColor("#F23958"),
                Color.parseColor("#9E9E9E")
            ) // 选中时的边框颜色
            .build()

        val colorStateList = DrawableCreator.Builder()
            .setSelectedTextColor(Color.WHITE) // 选中时的字体颜色
            .setUnSelectedTextColor(Color.BLACK)
            .buildTextColor()
        view.setTextColor(colorStateList) // 设置字体选中状态下变为白色
        view.setBackground(drawable) // 设置背景
    }


    /**
     * Created on first use, which is in initViews, and shared by the grid, the click handler and
     * submit.
     */
    private val adapter: CashOutAdapter by lazy { CashOutAdapter() }

    /**
     * A stateless singleton, so one instance can serve every observation.
     */
    private object ApiResultLogObserver : Observer<ApiResult<JsonObject?>> {
        override fun onChanged(result: ApiResult<JsonObject?>) {
            Log.e("log", result.toString())
        }
    }

}
