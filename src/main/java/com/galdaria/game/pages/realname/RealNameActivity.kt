/*
 * Runs the real-name step. The caller passes a status, and unless it is 9 the button starts the
 * view model's authorization flow. Failures come back through a callback and are shown as a toast.
 * The server's reply arrives through authData, is shown as a toast, and closes the screen when its
 * code is 1.
 */
package com.galdaria.game.pages.realname

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import com.jaeger.library.StatusBarUtil
import com.galdaria.game.base.BaseVMActivity
import com.galdaria.game.uitls.showToast
import com.galdaria.game.widgets.ToolBarLayout
import com.galdaria.nq.R
import kotlinx.android.synthetic.main.activity_real_name.*

class RealNameActivity : BaseVMActivity<RealNameViewModel>(), View.OnClickListener {


    private var status = 0

    companion object launcher {
        /**
         * The status goes in as an Int extra under "status", and initViews reads it with a default
         * of 0, so a missing extra leaves the button active.
         */
        fun start(activity: Activity, status: Int) {
            val intent = Intent(activity, RealNameActivity::class.java)
            intent.putExtra("status", status)
            activity.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_real_name
    }

    override fun initViews() {
        status = intent.getIntExtra("status", 0)
        authView.let {
            // status 9: real-name verification already completed
            if (status == 9) {
                it.text = "已完成实名制"
                it.isEnabled = false
                it.setShapeSolidColor(Color.parseColor("#F5F5F5"))
            } else
                it.setOnClickListener(this)
        }

        toolbarLayout.setListenerAdapter(object : ToolBarLayout.ListenerAdapter(){
            override fun onLeftImageClick() {
                finish()
            }
        })
    }

    override fun initListeners() {
    }

    override fun initData() {
        viewModel.authData.observe(this,{
            showToast(it.msg)
            // Any other code only shows the toast and leaves the screen open.
            if(it.code == 1) {
                finish()
            }
        })
    }


    // This listener is set only on the button, and only when status is not 9, so the view is not
    // checked.
    override fun onClick(v: View?) {
        viewModel.loadSignAuthInfo(this){ msg ->
            requestRealNameError(msg)
        }
    }

    fun requestRealNameError(msg:String){
        showToast(msg)
    }

    override fun initBeforeLayout() {
        StatusBarUtil.setColor(this,Color.WHITE,0)
        StatusBarUtil.setLightMode(this)
    }
}
