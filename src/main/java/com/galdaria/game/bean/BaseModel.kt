/*
 * Carries only a numeric status code and a message, with no payload.
 */
package com.galdaria.game.bean

data class BaseModel(val code:Int,val msg:String)
