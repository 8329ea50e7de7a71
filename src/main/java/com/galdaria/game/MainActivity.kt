/*
 * Hosts the three bottom tabs and drives the app-update flow. initViews builds one tab per
 * TabInfo, and initListeners asks HomeViewModel for update info. initData shows a confirm popup
 * when the reported version is higher than the installed one. Confirming hands off to
 * UpdatePermissionHelper, which either calls downloadApk at once or comes back through
 * onRequestPermissionsResult. An InstallEvent carrying AppInstaller's flag starts the
 * unknown-sources request, and its result returns through onActivityResult to install the pending
 * APK. EventBus registration lasts from onCreate to onDestroy.
 */
package com.galdaria.game

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TabHost
import android.widget.TextView
import com.galdaria.game.base.BaseVMActivity
import com.galdaria.game.bean.TabInfo
import com.galdaria.game.pages.member.MemberFragment
import com.galdaria.game.home.HomeFragment
import com.galdaria.game.home.HomeViewModel
import com.galdaria.game.sharemoney.ShareMoneyFragment
import com.galdaria.game.uitls.getAppVersion
import com.galdaria.game.uitls.InstallEvent
import com.galdaria.game.uitls.setTransparentStatusBar
import com.galdaria.game.uitls.TabStyleUtils
import com.galdaria.game.update.AppInstaller
import com.galdaria.game.update.AppUpdateIntentService
import com.galdaria.nq.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.ConfirmPopupView
import com.lxj.xpopup.interfaces.OnConfirmListener
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import permissions.dispatcher.PermissionRequest

class MainActivity : BaseVMActivity<HomeViewModel>(), TabHost.OnTabChangeListener {
    /**
     * This list is filled once in initViews, and its order sets both the tab order and the tab_N
     * tags.
     */
    private val tabs = mutableListOf<TabInfo>()

    override fun initBeforeLayout() {
        setTransparentStatusBar(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    //拒绝存储权限时调用
    fun onStoragePermissionDenied() {

    }

    override fun initViews() {
        tabhost.setOnTabChangedListener(this)
        // setup must run before any addTab; realtabcontent is the container the tab fragments are
        // placed into.
        tabhost.setup(this,supportFragmentManager, R.id.realtabcontent)
        tabs.add(
            TabInfo(
                "主页",
                R.drawable.home_normal,
                R.drawable.home_press,
                HomeFragment::class.java
            )
        )
        tabs.add(
            TabInfo(
                "牛圈",
                R.drawable.tab2_normal,
                R.drawable.tab2_press,
                ShareMoneyFragment::class.java
            )
        )
        tabs.add(
            TabInfo(
                "我的",
                R.drawable.tab3_normal,
                R.drawable.tab3_press,
                MemberFragment::class.java
            )
        )
        // Tags come from the index, so the third TabInfo (MemberFragment) becomes tab_2.
        for ((index, info) in tabs.withIndex()) {
            val tabSpec = tabhost.newTabSpec("tab_$index")
            val view = LayoutInflater.from(this)
                .inflate(R.layout.bottom_bar_layout, null)
            val title = view.findViewById<TextView>(R.id.tab_title);
            title.text = info.name
            // The color state list switches the title between the two colors by selected state, in
            // step with the icon selector below.
            title.setTextColor(TabStyleUtils.colorStateList(Color.parseColor("#121212"),Color.parseColor("#F2484F")))
            view.findViewById<ImageView>(R.id.ivTabIcon).setImageDrawable(
                TabStyleUtils.drawableSelector(
                    this, info.normalIcon, info.pressIcon
                )
            )
            tabSpec.setIndicator(view)
            tabhost.addTab(tabSpec, info.fragment, null)
        }

    }

    override fun onTabChanged(tabId: String?) {

    }

    override fun initListeners() {
        // This starts the update check; the answer arrives through updateLiveData, which initData
        // observes.
        viewModel.update()
    }

    override fun initData() {
        viewModel.updateLiveData.observe(this) {
            // Only a strictly higher server version prompts; an equal or lower one shows nothing.
            if (it.getVersions() > getAppVersion(this)) {
                // A value of 1 means a forced update: the popup ignores outside taps and back
                // presses and loses its cancel button. Any other value leaves the popup
                // dismissable.
                val isConstraint = it.getIsConstraint() == 1
                val popupView: ConfirmPopupView = XPopup.Builder(this@MainActivity)
                    .dismissOnTouchOutside(!isConstraint)
                    .dismissOnBackPressed(!isConstraint)
                    .asConfirm("新版本升级", it.getDesc(), object : OnConfirmListener {
                        override fun onConfirm() {
                            // getApkUrl must be non-null when the user confirms, because the !!
                            // throws on null.
                            UpdatePermissionHelper.requestUpdate(this@MainActivity, it.getApkUrl()!!)
                        }
                    })
                if (isConstraint) {
                    //强制更新
                    popupView.hideCancelBtn()
                }
                popupView.show()
            }
        }
    }

    fun downloadApk(url: String) {
        AppUpdateIntentService.start(this, url)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == AppInstaller.requestCode) {
            // This runs for any resultCode of this request, and AppInstaller.pendingApk must
            // already be set, since the !! throws on null.
            AppInstaller.install(this, AppInstaller.pendingApk!!)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //注册事件
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the register call in onCreate, so the bus stops delivering to a
        // destroyed instance.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Events are delivered on the main thread. HeartbeatTask's heart_beat_flag events also arrive
     * here but match no branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun onInstallApkEvent(msg: InstallEvent) {
        if (msg.flag == AppInstaller.installFlagKey) {
            AppInstaller.requestUnknownSourcesPermission(this)
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The helper resolves its stored request only for request code 0.
        UpdatePermissionHelper.handlePermissionResult(this, requestCode, grantResults)
    }

    /**
     * The helper calls this when a rationale is due; proceed just reissues the system permission
     * request, with no explanation shown first.
     */
    fun proceedWithPermission(request: PermissionRequest) {
        request.proceed()
    }
}
