/*
 * A centered popup with a title, content text, a play button and a count line, in three variants
 * chosen by TipsType. The companion's public methods fix the title and button text for each
 * variant and pass everything to show. show builds the dialog, sets type and callback, and
 * displays it; onCreate then fills the views from the constructor values and type. Tapping play
 * runs the callback and closes the dialog; the close icon only closes it.
 */
package com.galdaria.game.widgets.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galdaria.game.uitls.ResourceUtils
import com.galdaria.game.uitls.ScreenUtils
import com.galdaria.nq.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView

/**
 * Constructor order is title, content, playButtonText, count, which differs from the order of
 * show's parameters.
 */
class PlayVideoTipsDialog(
    context: Context,
    val title: String,
    var content: String,
    var playButtonText: String,
    var count: Int
) : CenterPopupView(context) {

    override fun getMaxHeight(): Int {
        // Height is 3/5 of the screen width plus 40dp; width is 4/5 of the screen width.
        return ScreenUtils.getScreenWidth(context) / 5 * 3 + ResourceUtils.dp2px(context, 40f)
    }

    /**
     * Integer division runs before the multiply: a width of 1080 px gives 216 * 4 = 864, and 1081
     * px also gives 864; getMaxHeight works the same way with 3 in place of 4.
     */
    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth(context) / 5 * 4
    }

    /**
     * Set only through show; while it is null, play just closes the dialog.
     */
    private var callback: (() -> Unit)? = null
    /**
     * show sets type and callback through apply before show(), so onCreate reads the chosen values.
     * COIN is only the default.
     */
    private var type = TipsType.COIN
    override fun onCreate() {
        super.onCreate()
        val titleview = findViewById<TextView>(R.id.titleView)
        titleview.text = title
        val contentView = findViewById<TextView>(R.id.contentView)
        contentView.text = content
        val playView = findViewById<TextView>(R.id.playView)
        playView.setOnClickListener {
            // The callback runs before dismiss().
            callback?.invoke()
            dismiss()
        }
        playView.text = playButtonText
        // COIN and OFFLINE put the coin drawable at the start of the content text; ACCELERATE
        // shows no icon.
        when (type) {
            TipsType.COIN, TipsType.OFFLINE -> {
                contentView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    context.getDrawable(R.drawable.ic_dog_shop_coin),
                    null,
                    null,
                    null
                )
            }
            else -> {

            }
        }

        // The safe call allows a layout without countView. OFFLINE hides it; the other types put
        // count into the fixed text.
        findViewById<TextView>(R.id.countView)?.let {
            if (type == TipsType.OFFLINE) {
                it.visibility = View.GONE
            } else {
                // count is joined into the fixed text as it is, so 3 shows as "今日剩余加速3次".
                it.text = "今日剩余加速" + count + "次"
            }
        }
        // The close icon dismisses without running the callback.
        findViewById<ImageView>(R.id.closeView).setOnClickListener {
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_play_video_tips
    }

    /**
     * Picks the content icon and whether the count line shows; ACCELERATE takes the empty else
     * branch.
     */
    enum class TipsType {
        ACCELERATE, COIN, OFFLINE
    }

    companion object {

        /**
         * The money string is shown as the dialog's content text.
         */
        fun showCoinDialog(context: Context, money: String, count: Int, callback: () -> Unit) {
            // COIN shows the coin icon beside the content and shows the count line.
            show(context, "金币不足", money, count, "看视频获得金币", TipsType.COIN, callback)
        }

        /**
         * No icon; the count line is shown.
         */
        fun showAccelerateDialog(
            context: Context,
            content: String,
            count: Int,
            callback: () -> Unit
        ) {
            show(
                context,
                "收益加速",
                content,
                count,
                "立即加速",
                TipsType.ACCELERATE,
                callback
            )
        }

        /**
         * OFFLINE shows the coin icon but hides the count line, so count is passed and never
         * displayed.
         */
        fun showOfflineDialog(context: Context, money: String, count: Int, callback: () -> Unit) {
            show(
                context,
                "离线收益",
                money,
                count,
                "看广告翻倍",
                TipsType.OFFLINE,
                callback
            )
        }

        /**
         * Each call builds a new dialog from the fixed texts of its variant.
         */
        private fun show(
            context: Context,
            title: String,
            content: String,
            count: Int,
            playButtonText: String,
            type: TipsType,
            callback: () -> Unit
        ) {
            // count moves to the last constructor argument here, matching the constructor rather
            // than show.
            val popup = PlayVideoTipsDialog(context, title, content, playButtonText, count).apply {
                // this.type is the dialog's field; the bare type is show's parameter, which
                // shadows the field inside apply.
                this.type = type
                this.callback = callback
            }
            // Same pattern as the other dialogs: asCustom configures the popup, then show() is called
            // on it.
            XPopup.Builder(context)
                .asCustom(popup)
            popup.show()
        }
    }

}
