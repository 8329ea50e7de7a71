/*
 * Base for activities: onCreate calls the initBeforeLayout hook, sets the layout id the subclass
 * returns, then binds a LoginEventHandler to this activity, which onDestroy unregisters from its
 * event bus. One lazily built loading dialog backs showLoading and hideLoading, and onDestroy
 * dismisses it if it is still showing.
 */
package com.galdaria.game.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.galdaria.game.login.LoginEventHandler
import com.galdaria.game.login.QuickLoginManager
import com.galdaria.game.model.api.ApiService
import com.galdaria.game.widgets.dialog.LoadingDialog

abstract class BaseActivity : AppCompatActivity() {

    private lateinit var loginHandler: LoginEventHandler
    private val loadingDialog: LoadingDialog by lazy {
        LoadingDialog.create(this)
    }

    fun showLoading() {
        loadingDialog.show()
    }

    fun hideLoading() {
        loadingDialog.dismiss()
    }

    open fun initBeforeLayout() {

    }

    open fun handleResultCode(code: Int?) {
        if (code != null) {
            // Null, and any code other than the configured session-expired code, does nothing.
            if (code == ApiService.apiConfig.sessionExpiredCode) {
                QuickLoginManager.initSdk(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBeforeLayout()
        setContentView(getLayoutId())
        loginHandler = LoginEventHandler(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        loginHandler.unregisterEventBus()
        if (loadingDialog.isShowing) {
            hideLoading()
        }
    }

    abstract fun getLayoutId(): Int
    protected abstract fun initViews()
    abstract fun initListeners()

}
