/*
 * Subclasses JPush's JCommonService unchanged and adds no behaviour of its own.
 */
package com.galdaria.game.push

import cn.jpush.android.service.JCommonService

class PushService : JCommonService()
