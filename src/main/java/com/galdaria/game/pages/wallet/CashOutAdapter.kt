/*
 * Binds withdrawal amount options into grid cells and tracks which one is chosen. selectItem
 * updates the isChecked flags and selectedIndex, then rebinds every row. convert copies isChecked
 * onto the amount text's selected state. The selector background and text colours built in
 * applyTextStyle turn that state into the highlighted look.
 */
package com.galdaria.game.pages.wallet

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galdaria.game.bean.CashOutBean
import com.galdaria.game.uitls.ResourceUtils
import com.galdaria.nq.R
import com.noober.background.drawable.DrawableCreator

class CashOutAdapter(layoutResId: Int = R.layout.cashout_item) :
    BaseQuickAdapter<CashOutBean.CashMoneyConfig, BaseViewHolder>(layoutResId) {
    /**
     * Position in data of the checked option, or -1 before any choice; only selectItem changes it,
     * and WalletActivity reads it on submit.
     */
    var selectedIndex = -1
        private set

    override fun convert(holder: BaseViewHolder, item: CashOutBean.CashMoneyConfig) {
        item.amount?.let { amount ->
            // Rows are recycled, so the flag is set both ways.
            holder.getView<View>(R.id.firstFlagView).visibility = if (amount <= 5) View.VISIBLE else View.GONE
            holder.setText(R.id.amountView, "${amount}元")

        }
        applyTextStyle(holder.getView(R.id.amountView))
        holder.getView<TextView>(R.id.amountView).isSelected = item.isChecked
    }


    /**
     * index must be a valid position in data. With 2 selected, selectItem(0) unchecks row 2,
     * checks row 0 and sets selectedIndex to 0. selectItem(2) while 2 is selected returns without
     * a rebind.
     */
    fun selectItem(index: Int) {
        if (selectedIndex < 0) {
            data[index].isChecked = true
            selectedIndex = index
            notifyDataSetChanged()
            return
        }
        if (index == selectedIndex) {
            return
        }
        data[selectedIndex].isChecked = false
        data[index].isChecked = true
        selectedIndex = index
        notifyDataSetChanged()
    }

    /**
     * Runs on every bind, so each row gets new drawables; the colours switch with the view's
     * selected state, not with the data directly.
     */
    private fun applyTextStyle(view: TextView) {
        val cornerRadius = ResourceUtils.dp2px(context, 5f).toFloat()
        val strokeWidth = ResourceUtils.dp2px(context, 1f).toFloat()
        val drawable: Drawable = DrawableCreator.Builder()
            .setCornersRadius(cornerRadius) // 设置圆角角度
            .setSolidColor(Color.WHITE) // 设置填充颜色
            .setStrokeColor(Color.parseColor("#9E9E9E")) // 设置边框颜色
            .setStrokeWidth(strokeWidth) // 设置边框宽度
            .setSelectedSolidColor(Color.parseColor("#F23958"), Color.WHITE) // 选中时的填充颜色
            .setSelectedStrokeColor(
                Color.parseColor("#F23958"),
                Color.parseColor("#9E9E9E")
            ) // 选中时的边框颜色
            .build()

        val colorStateList = DrawableCreator.Builder()
            .setSelectedTextColor(Color.WHITE) // 选中时的字体颜色
            .setUnSelectedTextColor(Color.BLACK)
            .buildTextColor()
        view.setTextColor(colorStateList) // 设置字体选中状态下变为白色
        view.setBackground(drawable) // 设置背景
    }

}
