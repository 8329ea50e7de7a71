/*
 * Binds each CashBean to one SuperTextView row: the left top shows midName with a fixed label
 * after it, the left bottom shows addTime and the right side shows addMoney.
 */
package com.galdaria.game.pages.cash

import com.allen.library.SuperTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galdaria.game.bean.CashBean
import com.galdaria.nq.R

class CashAdapter(layoutResId: Int = R.layout.cassh_list_item) :
    BaseQuickAdapter<CashBean, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: CashBean) {
        holder.getView<SuperTextView>(R.id.cashItemView).apply {
            setLeftTopString("${item.midName} 提现")
            setLeftBottomString(item.addTime)
            setRightString(item.addMoney)
        }

    }

}
