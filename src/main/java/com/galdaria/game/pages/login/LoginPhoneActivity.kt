/*
 * Drives the phone-number login screen: the user types a mobile number, asks for a verification
 * code, then submits the number and code. Both button clicks go through onClick, are checked
 * locally, and are handed to LoginViewModel. Results come back through the view model's LiveData,
 * which initData observes. A successful code send starts a 60-second countdown that keeps the code
 * button disabled, and codeSending is shared between that timer and the text watcher. A
 * WechatLoginBean posted on the event bus starts the view model's WeChat member lookup instead.
 */
package com.galdaria.game.pages.login

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.google.gson.JsonObject
import com.jaeger.library.StatusBarUtil
import com.galdaria.game.base.BaseVMActivity
import com.galdaria.game.bean.BaseModel
import com.galdaria.game.bean.WechatLoginBean
import com.galdaria.game.uitls.CountDown
import com.galdaria.game.uitls.KeyboardUtils
import com.galdaria.game.uitls.MainLauncher
import com.galdaria.game.uitls.SimpleTextWatcher
import com.galdaria.game.uitls.Toaster
import com.galdaria.nq.R
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.regex.Pattern
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginPhoneActivity : BaseVMActivity<LoginViewModel>(), View.OnClickListener {
    
    /**
     * True from the first countdown tick until onFinish; while it is set, editing the number
     * cannot re-enable the code button.
     */
    private var codeSending: Boolean = false

    private var countDownTimer: CountDown? = null

    private val wxApi: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id), true)
    }
    
    private val phoneRegex = "^((13[0-9])|(14[5,7])|(15[0-3,5-9])|(16[6])|(17[0,1,3,5-8])|(18[0-9])|(19[8,9]))\\d{8}$"
    
    override fun getLayoutId() = R.layout.activity_login
    
    override fun initBeforeLayout() {
        StatusBarUtil.setColor(this, Color.WHITE, 1)
        StatusBarUtil.setLightMode(this)
    }

    override fun initViews() {
        getCodeView.setOnClickListener(this)
        okView.setOnClickListener(this)
        mobileEt.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(text: Editable?) {
                if (null != text) {
                    setCodeButtonEnabled(text.isNotEmpty() && !codeSending)
                }
            }
        })
    }

    private fun startCountDown() {
        // Sixty seconds with one-second ticks; each tick shows the seconds left rounded to the
        // nearest whole, e.g. 59500 ms left gives round(59.5) = 60 and the label "60秒".
        countDownTimer = object : CountDown(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                codeSending = true
                getCodeView.text = "${Math.round(millisUntilFinished / 1000.toDouble())}秒"
                setCodeButtonEnabled(false)
            }

            override fun onFinish() {
                codeSending = false
                getCodeView.text = "重新获取"
                setCodeButtonEnabled(true)
            }

        }
        countDownTimer?.start()
    }

    private fun sendVerifyCode() {
        val mobile = mobileEt.text.toString()

        // The number must be non-empty and match phoneRegex in full, or nothing is sent; the
        // countdown is started later by the sendVerifyResult observer, not here.
        if (TextUtils.isEmpty(mobile) || !Pattern.matches(phoneRegex, mobile)) {
            Toaster.showToast(this, "手机号码不正确")
            return
        }

        // The lambda is only the view model's error path; success arrives through
        // sendVerifyResult.
        viewModel.sendVerify(mobile) {
            Toaster.showToast(this, "验证获取失败")
        }
    }

    private fun submitLogin() {
        KeyboardUtils.hideKeyboard(this)

        val mobile = mobileEt.text.toString()

        if (TextUtils.isEmpty(mobile) || !Pattern.matches(phoneRegex, mobile)) {
            Toaster.showToast(this, "手机号码不正确")
            return
        }

        if (TextUtils.isEmpty(codeEt.text.toString())) {
            Toaster.showToast(this, "请输入验证码")
            return
        }

        // Disabled to block repeat submits; it is re-enabled only in the error callback, because
        // on success the screen finishes.
        okView.setEnabled(false)
        viewModel.login(mobile, codeEt.text.toString()) {
            okView.setEnabled(true)
        }
    }

    private fun setCodeButtonEnabled(enabled: Boolean) {
        if (enabled) {
            getCodeView.setEnabled(true)
            getCodeView.setTextColor(ContextCompat.getColor(getCodeView.context, R.color.color_000000))
        } else {
            getCodeView.setEnabled(false)
            getCodeView.setTextColor(
                    ContextCompat.getColor(
                            getCodeView.context,
                            R.color.send_text_gray
                    )
            )
        }
    }

    override fun initListeners() {
        
    }

    override fun initData() {
        viewModel.sendVerifyResult.observe(this, Observer<BaseModel> {
            // Code 1 means the code was sent and starts the countdown; the server message is shown
            // in every case.
            if (it.code == 1) {
                // 发送成功
                startCountDown()
            }
            Toaster.showToast(this, it.msg)

        })
        viewModel.loginResult.observe(this, Observer<JsonObject> {
            if (codeSending) {
                countDownTimer?.cancel()
            }

            MainLauncher.startMainActivity(this)
            finish()
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.getCodeView -> {
                sendVerifyCode()
            }
            R.id.okView -> {
                submitLogin()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registers before super.onCreate so the subscription exists before the base class setup
        // runs; it is paired with unregister in onDestroy.
        EventBus.getDefault().register(this)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any countdown still running so it stops updating getCodeView after destruction.
        countDownTimer?.cancel()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread; the event's token goes to the view model for the WeChat member
     * lookup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun onLoginEvent(event: WechatLoginBean) {
        viewModel.loadWechatMemberInfo(this, event.token)
    }
}
