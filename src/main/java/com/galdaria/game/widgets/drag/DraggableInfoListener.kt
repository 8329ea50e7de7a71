/*
 * Receives the DraggableInfo of an item dropped onto a registered target.
 */
package com.galdaria.game.widgets.drag

//定义一个接口，拖拽到目标区域的时候会调用相应的接口
interface DraggableInfoListener {
    fun onDraggableInfo(draggableInfo: DraggableInfo)
}
