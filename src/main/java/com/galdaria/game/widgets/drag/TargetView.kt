/*
 * A FrameLayout that MergeLayout can register as a drop target; when an item lands on it, it
 * passes the item's info on to targetDraggable. All of its constructors only call the FrameLayout
 * ones.
 */
package com.galdaria.game.widgets.drag

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

//定义一个目标布局，被拖拽的View到达该区域时把拖拽信息转给targetDraggable
class TargetView : FrameLayout,DraggableInfoListener {

    var targetDraggable: DraggableInfoListener?=null
    constructor(context: Context) : super(context){
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr){
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes){
    }

    /**
     * When targetDraggable is null, MergeLayout still counts the hit, but the info goes nowhere.
     */
    override fun onDraggableInfo(draggableInfo: DraggableInfo) {
        targetDraggable?.onDraggableInfo(draggableInfo)
    }
}
