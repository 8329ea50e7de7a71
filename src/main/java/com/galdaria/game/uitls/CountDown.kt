package com.galdaria.game.uitls

import android.os.CountDownTimer

/**
 * Counts down on the main thread: onTick every interval, onFinish at the end.
 */
abstract class CountDown(millisInFuture: Long, countDownInterval: Long) :
    CountDownTimer(millisInFuture, countDownInterval)
