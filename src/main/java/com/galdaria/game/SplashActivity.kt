/*
 * First screen. On first launch it shows a blocking privacy and terms dialog, and accepting stores
 * the init flag; after that it checks for a saved session. Without a session it starts the
 * quick-login SDK; with one it loads a splash ad into the splash_ad frame. Ad error, timeout,
 * skip, end of display or a missing view all lead to exitSplash, which opens MainActivity and
 * finishes this screen.
 */
package com.galdaria.game

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.galdaria.game.ad.AdSdkInitializer
import com.galdaria.game.login.LoginEventHandler
import com.galdaria.game.login.QuickLoginManager
import com.galdaria.game.model.api.ApiService
import com.galdaria.game.pages.webview.WebViewActivity
import com.galdaria.game.uitls.setImmersiveMode
import com.galdaria.game.uitls.MainLauncher
import com.galdaria.game.uitls.SpUtils
import com.galdaria.nq.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lxj.xpopup.interfaces.SimpleCallback

class SplashActivity : AppCompatActivity() {

    private lateinit var mTTAdNative: TTAdNative
    private lateinit var loginEventHandler: LoginEventHandler
    /**
     * This is passed to loadSplashAd as the load timeout in milliseconds; once 3000 ms pass
     * without a load, onTimeout fires.
     */
    private val timeoutMillis = 3000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setImmersiveMode(this)
        setContentView(R.layout.activity_splash)
        loginEventHandler = LoginEventHandler(this)
        // The ad loader is created before either branch, so the ad path can use it after the
        // privacy dialog is accepted.
        mTTAdNative = AdSdkInitializer.getAdManager().createAdNative(this)

        // Only when init reads true is the privacy dialog skipped.
        if (SpUtils.getInstance().getBoolean("init")) {
            checkSession()
        } else {
            showPrivacyDialog()
        }
    }

    private fun checkSession() {
        val session = SpUtils.getSessionId()
        // An empty session id sends the user to SDK login instead of the ad.
        if (session.isEmpty()) {
            QuickLoginManager.initSdk(this)
        } else {
            loadSplashAd()
        }
    }

    private fun loadSplashAd() {
        // The slot asks for a full-screen 1080x1920 image and allows deep links from the ad.
        val slot = AdSlot.Builder()
            .setCodeId("YOUR_SPLASH_CODE_ID")
            .setSupportDeepLink(true)
            .setImageAcceptedSize(1080, 1920)
            .build()
        mTTAdNative.loadSplashAd(
            slot,
            object : TTAdNative.SplashAdListener {
                override fun onError(code: Int, message: String?) {
                    Log.e("tag", message)
                    exitSplash()
                }

                override fun onTimeout() {
                    exitSplash()
                }

                override fun onSplashAdLoad(ad: TTSplashAd?) {
                    if (ad != null) {
                        val splashView = ad.splashView
                        // The view is attached only if it exists and the activity isn't already
                        // finishing; otherwise the screen exits straight away.
                        if (splashView != null && !isFinishing) {
                            // Clearing the frame first keeps exactly one ad view in it.
                            findViewById<FrameLayout>(R.id.splash_ad).removeAllViews()
                            findViewById<FrameLayout>(R.id.splash_ad).addView(splashView)
                        } else {
                            exitSplash()
                        }
                    }
                    ad?.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
                        override fun onAdClicked(view: View?, type: Int) {

                        }

                        override fun onAdShow(view: View?, type: Int) {
                        }

                        override fun onAdSkip() {
                            exitSplash()
                        }

                        override fun onAdTimeOver() {
                            exitSplash()
                        }

                    })
                }
            },
            timeoutMillis
        )
    }

    /**
     * The next screen is started before this one finishes, and the ad view is detached as the
     * splash closes.
     */
    private fun exitSplash() {
        MainLauncher.startMainActivity(this)
        findViewById<FrameLayout>(R.id.splash_ad).removeAllViews()
        finish()
    }

    private fun showPrivacyDialog() {
        // This intro text is appended first, so its length is where the privacy link span starts.
        val yszc = getString(R.string.privacy_protocl)

        val yszcClick = object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.launcher.start(
                    this@SplashActivity, "${ApiService.apiConfig.baseUrl}user/privacy", "隐私政策"
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.RED
            }
        }
        val yhxyClick = object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.launcher.start(
                    this@SplashActivity, "${ApiService.apiConfig.baseUrl}user/protocol", "用户协议"
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.RED
            }
        }

        // Worked example: with an intro of length n, 《隐私政策》 covers n to n+6 and gets yszcClick.
        // len then holds n+6, and 《用户协议》 covers n+6 to n+12 with yhxyClick.
        val protocolSpanned = SpannableStringBuilder().apply {
            append(getString(R.string.privacy_protocl))
            append("《隐私政策》")
            setSpan(
                yszcClick,
                yszc.length,
                this.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            var len = this.length
            append("《用户协议》")
            setSpan(yhxyClick, len, this.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }

        XPopup.Builder(this)
            .dismissOnTouchOutside(false)
            .setPopupCallback(object : SimpleCallback() {
                // Before the popup shows, tv_content is looked up through the activity and given
                // LinkMovementMethod; without it the spans ignore taps. The pressed-link highlight
                // is set to white.
                override fun beforeShow() {
                    val v = findViewById<TextView>(R.id.tv_content)
                    v.setMovementMethod(LinkMovementMethod.getInstance())
                    v.setHighlightColor(Color.WHITE)
                }

                // Returning true consumes back presses, so together with
                // dismissOnTouchOutside(false) the dialog closes only through its two buttons.
                override fun onBackPressed(): Boolean {
                    return true
                }
            })
            .asConfirm("隐私政策与用户协议", protocolSpanned, "不同意", "同意",
                object : OnConfirmListener {
                    // init is saved before checkSession runs, so later launches go straight to the
                    // session check.
                    override fun onConfirm() {
                        SpUtils.getInstance().put("init", true)
                        checkSession()
                    }
                }, object : OnCancelListener {
                    override fun onCancel() {
                        // Declining closes the splash without saving init, so the dialog appears
                        // again on the next launch.
                        finish()
                    }
                }, false
            ).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches LoginEventHandler from EventBus so it stops receiving events for this destroyed
        // activity.
        loginEventHandler.unregisterEventBus()
    }
}
