// Stands in for Ease (com.daasuu.ei, EasingInterpolator): the easing curves the app uses.
package com.daasuu.ei

enum class Ease {
    QUAD_IN_OUT
}
