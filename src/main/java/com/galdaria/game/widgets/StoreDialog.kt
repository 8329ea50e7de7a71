/*
 * A centred popup that lists store products in a RecyclerView and shows the user's gold amount.
 * show builds the dialog, fills its adapter and displays it. Tapping a row whose buyStatus is 1
 * records its position and passes the product id to the caller's listener. The caller then calls
 * updateShowAmount to change that row's amount text in place.
 */
package com.galdaria.game.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galdaria.game.ImageLoader
import com.galdaria.game.bean.StoreInfoBean
import com.galdaria.game.uitls.ResourceUtils
import com.galdaria.game.uitls.ScreenUtils
import com.galdaria.nq.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.noober.background.drawable.DrawableCreator
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration

/**
 * The constructor is private; instances are created through show.
 */
class StoreDialog private constructor(context: Context, private val goldAmount: String?, private val itemClickListener: OnStoreClickListener?) : CenterPopupView(context) {
    /**
     * Created with the dialog, so setData can fill it before onCreate attaches it to the
     * RecyclerView.
     */
    private val adapter = StoreAdapter()
    /**
     * Stays -1 until a purchasable row is tapped, so updateShowAmount should only be called after
     * such a tap, because it uses this value as a list index.
     */
    private var selectedIndex = -1

    init {
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val item = this@StoreDialog.adapter.data[position]
                item?.let {
                    // Rows with any other buyStatus ignore taps; id is asserted non-null before it
                    // is passed on.
                    if (it.buyStatus == 1) {
                        selectedIndex = position
                        itemClickListener?.onBuyProductClick(it.id!!)
                    }
                }

            }
        })
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_store
    }

    /**
     * Integer division runs first, so a screen width of 1080 gives 1080 / 4 * 3 = 810.
     */
    override fun getMaxHeight(): Int {
        return ScreenUtils.getScreenWidth(context) / 4 * 3
    }

    /**
     * Runs once the popup layout has been inflated, which is when the close button, the list and
     * the gold label can be looked up.
     */
    override fun onCreate() {
        super.onCreate()
        findViewById<ImageView>(R.id.closeView).setOnClickListener { dismiss() }
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val linearLayoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.addItemDecoration(StoreItemDecoration(recyclerView.context))
        recyclerView.adapter = adapter
        // A null amount leaves the label empty.
        findViewById<TextView>(R.id.goldCoinView).text = goldAmount


    }

    /**
     * addData appends to the rows already in the adapter rather than replacing them.
     */
    fun setData(data: MutableList<StoreInfoBean>) {
        adapter.addData(data)
    }

    /**
     * Changes the stored bean and then redraws only that row.
     */
    fun updateShowAmount(showAmount: String) {
        adapter.data[selectedIndex].showAmount = showAmount
        adapter.notifyItemChanged(selectedIndex)
    }

    inner class StoreAdapter(layoutResId: Int = R.layout.dialog_store_item) : BaseQuickAdapter<StoreInfoBean, BaseViewHolder>(layoutResId) {
        override fun convert(holder: BaseViewHolder, item: StoreInfoBean) {
            val imageView = holder.getView<ImageView>(R.id.storeImageView)
            ImageLoader.with(context).load(item.picture).apply(RequestOptions.bitmapTransform(RoundedBitmapTransform())).into(imageView)
            holder.setText(R.id.storeName, item.productName)
            // The income is shown with the "/秒" unit suffix appended.
            holder.setText(R.id.storeAnmountView, "${item.showIncome}/秒")
            holder.setText(R.id.showIncomView, item.showAmount)
            // The pill behind the amount is red for purchasable items and gray for all others.
            holder.getView<LinearLayout>(R.id.showIncomLayout).background = createBackground(if (item.buyStatus == 1) Color.RED else Color.GRAY)
        }

        private fun createBackground(color: Int): Drawable {
            // Builds a solid, fully rounded shape with a 20 dp corner radius.
            return DrawableCreator.Builder()
                    .setCornersRadius(ResourceUtils.dp2px(context, 20f).toFloat())
                    .setSolidColor(color)
                    .build()
        }

    }

    class StoreItemDecoration(context: Context) : Y_DividerItemDecoration(context) {
        /**
         * Every position gets the same bottom line, 0.5 thick, with 10 units of space at its head
         * and its foot.
         */
        override fun getDivider(position: Int): Y_Divider {
            val color = "#E7E7E7"
            val lineSize = 0.5f
            val headSpace = 10f
            val footerSpace = 10f
            val builder = Y_DividerBuilder()
            builder.setBottomSideLine(true, Color.parseColor(color), lineSize, headSpace, footerSpace)
            return builder.create()
        }
    }

    interface OnStoreClickListener {
        fun onBuyProductClick(id: Int)
    }

    companion object {
        /**
         * Outside taps dismiss the dialog. asCustom attaches the builder's options to the dialog,
         * so it runs before show, and the data is added before the dialog is displayed.
         */
        fun show(context: Context, goldAmount: String?, data: MutableList<StoreInfoBean>, onItemClickListener: OnStoreClickListener): BasePopupView {
            val builder = XPopup.Builder(context).apply {
                dismissOnTouchOutside(true)
            }
            val dialog = StoreDialog(context, goldAmount, onItemClickListener)
            dialog.setData(data)
            builder.asCustom(dialog)
            dialog.show()
            return dialog
        }
    }
}
