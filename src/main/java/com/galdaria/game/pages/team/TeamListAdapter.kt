/*
 * Binds each TeamInfoBean to one SuperTextView row. The account and registration time go on the
 * left, and the level goes on the right in red. ImageLoader loads the head image into the left
 * icon, sized to 50dp and cropped to a circle.
 */
package com.galdaria.game.pages.team

import android.graphics.Color
import android.widget.ImageView
import com.allen.library.SuperTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galdaria.nq.R
import com.bumptech.glide.request.RequestOptions
import com.galdaria.game.ImageLoader
import com.galdaria.game.bean.TeamInfoBean
import com.galdaria.game.uitls.ResourceUtils

class TeamListAdapter(layoutResId : Int = R.layout.supper_text_layout) : BaseQuickAdapter<TeamInfoBean, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: TeamInfoBean) {
        val padding = ResourceUtils.dp2px(context,10f)
        // The row layout's root view must be a SuperTextView, or this cast throws
        // ClassCastException.
        val superTextView = holder.itemView  as SuperTextView
        superTextView.setPadding(0,padding,0,padding)
        // No separator is added, so account 1024 shows as "ID1024" and level 3 shows as "LV.3".
        superTextView.setLeftTopString("ID" + item.account)
        superTextView.setLeftBottomString(item.regTime.toString())
        superTextView.setRightString("LV." + item.level)
        superTextView.setRightTextColor(Color.parseColor("#F23958"))
        val leftIconImageView: ImageView = superTextView.leftIconIV
        ImageLoader.with(context).load(item.head).override(ResourceUtils.dp2px(context,50f)).apply(RequestOptions.circleCropTransform()).into(leftIconImageView)
    }


}
