/*
 * Holds one grid item's slot index, drawable, level text, money text and shown flag.
 */
package com.galdaria.game.widgets.drag

data class DraggableInfo(
    var index: Int, var drawableId: Int, var levelNumber: String, var money: String, var show: Boolean
)
