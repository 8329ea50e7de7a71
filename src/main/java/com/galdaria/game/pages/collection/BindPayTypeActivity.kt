/*
 * Lets the user bind a payout account for the pay type passed in the "pay_type" extra. Type 1 gets
 * the WeChat texts and sample code image, and any other value gets the Alipay ones. initViews
 * fills the labels for that type, and initListeners asks BindPayViewModel for the data already
 * bound. initData observes two LiveData streams: the loaded bean prefills the account field and
 * code image, and a successful upload closes the screen. onClick handles the upload and submit
 * views, first picking a picture from the album and then sending it with the account name.
 */
package com.galdaria.game.pages.collection

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.jaeger.library.StatusBarUtil
import com.galdaria.game.ImageLoader
import com.galdaria.nq.R
import com.galdaria.game.base.BaseVMActivity
import com.galdaria.game.bean.BaseModel
import com.galdaria.game.bean.BindPayCodeImageBean
import com.galdaria.game.uitls.showToast
import com.galdaria.game.widgets.ToolBarLayout
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.api.widget.Widget
import java.io.File
import kotlin.properties.Delegates

class BindPayTypeActivity : BaseVMActivity<BindPayViewModel>(), View.OnClickListener {

    companion object {
        /**
         * Opens the bind screen; callers pass 1 for WeChat and 2 for Alipay, as
         * CollectionMoneyActivity does.
         */
        fun start(activity: Activity, type: Int) {
            activity.startActivity(
                Intent(activity, BindPayTypeActivity::class.java).putExtra(
                    "pay_type",
                    type
                )
            )
        }
    }

    /**
     * Pay type read from the intent; the prefill observer and the upload only act on 1 and 2.
     */
    private var payType: Int = 0

    override fun getLayoutId(): Int = R.layout.activity_bind_pay_type

    override fun initViews() {

        // Defaults to 1 when the extra is missing, so the screen then behaves as the WeChat
        // binding.
        payType = intent.getIntExtra("pay_type", 1)

        val sampleImageId: Int
        val accountText: String
        val codeTipsText: String
        val titleText: String
        val payTypeName: String

        // Only 1 selects the WeChat texts; 2 or any other number falls to the Alipay branch.
        if (payType == 1) {
            sampleImageId = R.drawable.ewnm_1
            payTypeName = "微信账号"
            accountText = "请输入微信账号"
            codeTipsText = "微信收款码"
            titleText = "绑定微信"
        } else {
            sampleImageId = R.drawable.ewnm_2
            payTypeName = "支付宝账号"
            accountText = "请输入支付宝账号"
            codeTipsText = "支付宝收款码"
            titleText = "绑定支付宝"
        }
        findViewById<TextView>(R.id.payTypeView).text = payTypeName
        findViewById<EditText>(R.id.accountView).hint = accountText
        findViewById<TextView>(R.id.codeTipsView).text = codeTipsText
        findViewById<ImageView>(R.id.simpleCodeView).setImageResource(sampleImageId)
        findViewById<ToolBarLayout>(R.id.toolbarLayout).setTitle(titleText)
        findViewById<ToolBarLayout>(R.id.toolbarLayout).setListenerAdapter(object :
            ToolBarLayout.ListenerAdapter() {
            override fun onLeftImageClick() {
                finish()
            }
        })

        // Kept so the observer in initData can show the sample image as a placeholder while the
        // bound code image loads.
        simpleCodeViewId = sampleImageId

        findViewById<ImageView>(R.id.uploadView).setOnClickListener(this)

        findViewById<Button>(R.id.submitView).setOnClickListener(this)
    }

    /**
     * Reading this before initViews assigns it throws IllegalStateException, so the code-image
     * observer depends on initViews having run first.
     */
    private var simpleCodeViewId: Int by Delegates.notNull()

    override fun initListeners() {
        viewModel.loadPayData(payType)
    }

    /**
     * Picture chosen in the album; it stays null until one is picked, and submit refuses to upload
     * without it.
     */
    private var selectedImage: File? = null

    private fun selectImage() {
        val widget = Widget.newLightBuilder(this).title("选择一张图片").build()

        // singleChoice means the result list holds one file, so index 0 is the pick; it replaces
        // the sample in simpleCodeView as a preview.
        Album.image(this).singleChoice().widget(widget).onResult(object : Action<ArrayList<AlbumFile>> {
            override fun onAction(albums: ArrayList<AlbumFile>) {
                selectedImage = File(albums[0].path)

                ImageLoader.with(this@BindPayTypeActivity).load(selectedImage)
                    .into(findViewById<ImageView>(R.id.simpleCodeView))
            }
        }).start()
    }

    /**
     * Passed to uploadImage as the error callback; it hides the loading indicator that the start
     * callback showed.
     */
    fun uploadImageError() {
        this@BindPayTypeActivity.showToast("图片上传失败")
        hideLoading()
    }

    override fun initData() {
        viewModel.codeImageLiveData.observe(this, Observer<BindPayCodeImageBean> {
            var url: String? = null
            var accountName: String? = null
            // The bean has separate fields per type; for a type other than 1 or 2 both stay null
            // and nothing is filled in.
            when (payType) {
                1 -> {
                    accountName = it.wechatName
                    url = it.wechatCode
                }

                2 -> {
                    accountName = it.zfbName
                    url = it.zfbCode
                }
            }

            // A null or empty URL leaves the sample image set in initViews.
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.with(this@BindPayTypeActivity).load(url)
                    .placeholder(simpleCodeViewId)
                    .into(findViewById<ImageView>(R.id.simpleCodeView))
            }
            if (!TextUtils.isEmpty(accountName)) {
                findViewById<EditText>(R.id.accountView).setText(accountName)
                // isEmpty already ruled out null, so the !! holds; the selection puts the cursor
                // after the prefilled name.
                findViewById<EditText>(R.id.accountView).setSelection(accountName!!.length)
            }
        })

        viewModel.uploadResultLiveData.observe(this, Observer<BaseModel> {
            // Only code 1 counts as success: it shows a toast, hides the loading indicator and
            // closes the screen.
            if (it.code == 1) {
                this@BindPayTypeActivity.showToast("图片上传成功")
                hideLoading()
                finish()
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.uploadView -> {
                selectImage()
            }

            R.id.submitView -> {
                // The account is checked before the picture, so an empty field gets focus and
                // stops the submit even when an image is chosen.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.accountView).text)) {
                    this@BindPayTypeActivity.showToast("请填写支付账户")
                    findViewById<EditText>(R.id.accountView).requestFocus()
                    return
                }
                if (selectedImage != null) {
                    // showLoading runs as the onStart step, and uploadImageError handles a thrown
                    // exception.
                    viewModel.uploadImage(payType, findViewById<EditText>(R.id.accountView).text
                        .toString(), selectedImage!!, {
                        showLoading()
                    }, ::uploadImageError)
                } else {
                    this@BindPayTypeActivity.showToast("请选择一张图片")
                }
            }
        }
    }

    override fun initBeforeLayout() {
        // White status bar with alpha 0, switched to light mode so the bar's content suits the
        // white background.
        StatusBarUtil.setColor(this, Color.WHITE, 0)
        StatusBarUtil.setLightMode(this)
    }
}
