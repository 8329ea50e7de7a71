/*
 * Shows the member page: a header with the user's nickname, round avatar and money from
 * MemberViewModel's member info, plus tiles that open the wallet, real-name, customer-service,
 * share, team, settings and help screens. observeViewModel registers the observer that fills the
 * header, initViews starts the request, and initData with initHeaderViews styles the header and
 * attaches the click handlers. Clicks on the real-name and customer-service tiles read the latest
 * cached member info rather than fetching it, so they depend on a reply having arrived.
 */
package com.galdaria.game.pages.member

import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.allen.library.SuperTextView
import com.galdaria.game.ImageLoader
import com.galdaria.nq.R
import com.galdaria.game.base.BaseVMFragment
import com.galdaria.game.bean.MemberInfoBean
import com.galdaria.game.pages.realname.RealNameActivity
import com.galdaria.game.pages.share.ShareActivity
import com.galdaria.game.pages.team.TeamActivity
import com.galdaria.game.pages.wallet.WalletActivity
import com.galdaria.game.pages.webview.WebViewActivity
import com.galdaria.game.uitls.ResourceUtils
import com.galdaria.game.widgets.ImageText
import com.noober.background.drawable.DrawableCreator
import com.bumptech.glide.request.RequestOptions

/**
 * Most tiles route their clicks through onClick; help is the one tile with its own lambda, which
 * opens a web page with a fixed title.
 */
class MemberFragment: BaseVMFragment<MemberViewModel>(), View.OnClickListener {
    override fun getLayoutId(): Int = R.layout.fragment_member

    override fun initViews() {
        // The request starts here, after observeViewModel has added the observer. LiveData gives
        // its latest value to a new active observer, so an early reply is still shown.
        viewModel.loadMemberInfo()
        isLazyLoaded = true
    }

    override fun initData() {
        initHeaderViews()
        requireView().findViewById<ImageText>(R.id.teamView).setOnClickListener(this)
        requireView().findViewById<ImageText>(R.id.shareView).setOnClickListener(this)
        requireView().findViewById<ImageText>(R.id.settingView).setOnClickListener(this)
        requireView().findViewById<ImageText>(R.id.helpView).setOnClickListener {
            WebViewActivity.launcher.start(context!!, "http://api.example/index.php/user/helpList", "帮助说明")
        }
    }

    private fun initHeaderViews() {
        context?.run {
            // Padding is 8 dp on the left and right, 3 dp on top and 5 dp at the bottom, each
            // converted to pixels with the current context; the whole step is skipped when the
            // fragment has no context.
            val topMemberInfoView = requireView().findViewById<SuperTextView>(R.id.topMemberInfoView)
            topMemberInfoView.rightTextView.setPadding(ResourceUtils.dp2px(this, 8f), ResourceUtils.dp2px(this, 3f), ResourceUtils.dp2px(this, 8f), ResourceUtils.dp2px(this, 5f))
        }
        // Gives the right text a rounded 15 dp background in the copy-code colour; when context is
        // null the run block yields null, so the background is cleared instead.
        requireView().findViewById<SuperTextView>(R.id.topMemberInfoView).rightTextView.background = context?.run {
            DrawableCreator.Builder().setSolidColor(ContextCompat.getColor(this, R.color.member_copy_code_color))
                .setCornersRadius(ResourceUtils.dp2px(this, 15f).toFloat()).build()
        }
        requireView().findViewById<ImageText>(R.id.walletView).setOnClickListener(this)
        requireView().findViewById<ImageText>(R.id.realNameView).setOnClickListener(this)
        requireView().findViewById<ImageText>(R.id.customerView).setOnClickListener(this)
    }

    override fun observeViewModel() {
        // When checkSessionChanged returns true no observer is registered, so the header keeps its
        // layout values.
        if (checkSessionChanged()) return
        viewModel.memberInfoLiveData.observe(this, Observer<MemberInfoBean> {
            // Inside run, this is the user, so nickname, head and money come from it, and
            // this@MemberFragment names the fragment for ImageLoader; a reply without a user
            // leaves the header unchanged.
            it.user?.run {
                requireView().findViewById<SuperTextView>(R.id.topMemberInfoView).setLeftTopString(nickname)
                ImageLoader.with(this@MemberFragment).load(head).apply(RequestOptions.circleCropTransform()).into(requireView().findViewById<SuperTextView>(R.id.topMemberInfoView).leftIconIV)
                requireView().findViewById<SuperTextView>(R.id.memberMoenySuperView).run {
                    // The same money value is passed to both the left-top and the right-top text.
                    setLeftTopString(money)
                    setRightTopString(money)
                }
            }
        })
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.walletView -> {
                context?.run {
                    startActivity(Intent(this, WalletActivity::class.java))
                }
            }
            R.id.realNameView -> {
                // Before the first reply arrives the value is null, so the tap does nothing.
                viewModel.memberInfoLiveData.value?.run {
                    RealNameActivity.launcher.start(activity!!, authNameStatus)
                }
            }
            R.id.customerView -> {
                // Both the info and its service_url must be non-null; if either is null nothing
                // opens.
                viewModel.memberInfoLiveData.value?.service_url?.run {
                    WebViewActivity.launcher.start(context!!, this, "客服")
                }
            }
            R.id.shareView -> {
                ShareActivity.start(activity!!)
            }
            R.id.teamView -> {
                startActivity(Intent(context, TeamActivity::class.java))
            }
            R.id.settingView -> {
                startActivity(Intent(context, SettingActivity::class.java))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun releaseResources() {
    }
}
