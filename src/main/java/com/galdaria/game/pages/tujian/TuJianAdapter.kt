package com.galdaria.game.pages.tujian

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galdaria.game.ImageLoader
import com.galdaria.game.bean.TuJianBean
import com.galdaria.nq.R

class TuJianAdapter(layoutResId: Int = R.layout.item_tujian) :
    BaseQuickAdapter<TuJianBean, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: TuJianBean) {
        ImageLoader.with(context).load(item.picture)
            .into(holder.getView<ImageView>(R.id.imageView))
        holder.setText(R.id.name, item.productName)
        holder.setText(R.id.skillView, item.skill)
        // Lines are numbered from 1 and each ends with \r\n, so ["a","b"] gives "1.a\r\n2.b\r\n".
        // An empty list leaves the text empty.
        val stringBuffer = StringBuffer()
        var index = 1
        item.list.forEach {
            stringBuffer.append("${index}.${it}\r\n")
            index++
        }
        holder.setText(R.id.textView5,stringBuffer.toString())
    }
}
