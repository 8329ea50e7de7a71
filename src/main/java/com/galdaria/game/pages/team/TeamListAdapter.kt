package com.galdaria.game.pages.team

import android.graphics.Color
import android.widget.ImageView
import com.allen.library.SuperTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galdaria.nq.R

class TeamListAdapter(layoutResId : Int = R.layout.supper_text_layout) : BaseQuickAdapter<com.galdaria.game.bean.TeamInfoBean, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: com.galdaria.game.bean.TeamInfoBean) {
        // 10dp converted to pixels and applied to the top and bottom only.
        val padding = com.galdaria.game.uitls.ResourceUtils.dp2px(context,10f)
        // Assumes the row layout's root is a SuperTextView; passing any other layoutResId would
        // throw ClassCastException.
        val superTextView = holder.itemView  as SuperTextView
        superTextView.setPadding(0,padding,0,padding)
        superTextView.setLeftTopString("ID" + item.account)
        superTextView.setLeftBottomString(item.regTime.toString())
        superTextView.setRightString("LV." + item.level)
        superTextView.setRightTextColor(Color.parseColor("#F23958"))
        val leftIconImageView: ImageView = superTextView.leftIconIV
        // The avatar is loaded at 50dp, converted to pixels.
        com.galdaria.game.ImageLoader.with(context).load(item.head).override(com.galdaria.game.uitls.ResourceUtils.dp2px(context,50f)).apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).into(leftIconImageView)
    }


}
