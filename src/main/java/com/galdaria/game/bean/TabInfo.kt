/*
 * Bundles a tab name, two Int icon values and a Class reference.
 */
package com.galdaria.game.bean

data class TabInfo(
    var name: String,
    val normalIcon: Int,
    val pressIcon: Int,
    var fragment: Class<*>
)
