/*
 * Binds each ranking entry to a row: its rank comes from the row position, its avatar is loaded
 * circular at 50dp square, its nickname goes on the left and its total on the right.
 */
package com.galdaria.game.pages.ranking

import com.allen.library.CommonTextView
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galdaria.game.ImageLoader
import com.galdaria.game.bean.RankingOrderBean
import com.galdaria.game.uitls.ResourceUtils
import com.galdaria.nq.R

class RankingAdapter(layout:Int) :BaseQuickAdapter<RankingOrderBean, BaseViewHolder>(layout){

    override fun convert(holder: BaseViewHolder, item: RankingOrderBean) {

        // Rank is 1-based, so the row at position 0 shows 1 and the shown ranks follow the order
        // of the list as received.
        holder.setText(R.id.orderNumberView,"${holder.layoutPosition + 1}")
        holder.getView<CommonTextView>(R.id.commonTextView).let {

            ImageLoader.with(context).load(item.head)
                .apply(RequestOptions.circleCropTransform())
                .override(ResourceUtils.dp2px(context,50f),ResourceUtils.dp2px(context,50f))
                .into(it.leftImageView)

            it.setLeftTextString(item.nickname)
            it.setRightTextString(item.total)
        }

    }
}
