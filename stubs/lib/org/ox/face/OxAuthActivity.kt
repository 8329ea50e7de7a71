// Stand-in for the quick-login SDK's login page: the masked number, the slogan, the login button and the clauses.
package org.ox.face

import android.app.Activity
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import org.ox.base.OxLoginThemeConfig
import org.ox.base.R

class OxAuthActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        OxClientEntry.authActivity = this
        val callbacks = OxClientEntry.callbacks
        try {
            setContentView(R.layout.ox_auth_activity)
            build(OxClientEntry.themeConfig, intent.getStringExtra(MOBILE).orEmpty())
        } catch (e: Exception) {
            callbacks?.onLayoutError(e.toString(), e)
            return
        }
        callbacks?.onLayoutCompleted(this, findViewById(R.id.umcsdk_auth_login_layout))
    }

    @Suppress("DEPRECATION")
    private fun build(theme: OxLoginThemeConfig, mobile: String) {
        if (theme.authBackgroundResId != 0) findViewById<View>(R.id.umcsdk_auth_login_layout).setBackgroundResource(theme.authBackgroundResId)
        findViewById<View>(R.id.umcsdk_login_title_lay).setBackgroundColor(theme.navColor)
        findViewById<TextView>(R.id.umcsdk_text_title_name).apply {
            text = theme.navText
            setTextColor(theme.navTextColor)
        }
        findViewById<ImageButton>(R.id.umcsdk_btn_title_return).apply {
            if (theme.navReturnImgResId != 0) setImageResource(theme.navReturnImgResId)
            setOnClickListener { cancel() }
        }
        findViewById<ImageView>(R.id.umcsdk_logo_img).apply {
            visibility = if (theme.logoHidden) View.GONE else View.VISIBLE
            setImageDrawable(applicationInfo.loadIcon(packageManager))
        }
        findViewById<TextView>(R.id.umcsdk_mobile_number).apply {
            text = if (mobile.length >= 7) mobile.take(3) + "****" + mobile.takeLast(4) else mobile
            setTextColor(theme.numberColor)
            textSize = theme.numberSize
        }
        findViewById<TextView>(R.id.umcsdk_slogan_tv).apply {
            setTextColor(theme.sloganTextColor)
            textSize = theme.sloganTextSize
        }
        val agree = findViewById<CheckBox>(R.id.umcsdk_service_checkbox).apply {
            isChecked = theme.privacyState
            visibility = if (theme.isPrivacyCheckBoxHidden) View.GONE else View.VISIBLE
        }
        findViewById<TextView>(R.id.umcsdk_login_agreement).apply {
            val links = theme.clauses.map {
                "<a href=\"${it.url}\">${if (theme.operatorTermsPunctuationMarks) "《${it.name}》" else it.name}</a>"
            }
            text = Html.fromHtml(String.format(theme.clauseFormat, *links.toTypedArray()))
            setTextColor(theme.clauseBaseColor)
            setLinkTextColor(theme.clauseColor)
            textSize = theme.privacyTextSize
            movementMethod = LinkMovementMethod.getInstance()
        }
        findViewById<TextView>(R.id.umcsdk_quick_login_text).apply {
            text = theme.loginBtnText
            textSize = theme.loginBtnTextSize
            setOnClickListener { button ->
                if (agree.visibility == View.VISIBLE && !agree.isChecked) {
                    Toast.makeText(this@OxAuthActivity, "请先阅读并同意服务条款", Toast.LENGTH_SHORT).show()
                } else {
                    button.isEnabled = false
                    OxClientEntry.requestToken(mobile) { button.isEnabled = true }
                }
            }
        }
    }

    private fun cancel() {
        OxClientEntry.answer("get_onekey_login_token", "45009")
        finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() = cancel()

    override fun onDestroy() {
        if (OxClientEntry.authActivity === this) OxClientEntry.authActivity = null
        super.onDestroy()
    }

    internal companion object {
        const val MOBILE = "mobile"
    }
}
