/*
 * Keeps a HeartbeatTask running every 4 seconds for as long as the service lives. onCreate builds
 * one Timer and one task, onStartCommand schedules the task only on the first start, and onDestroy
 * cancels the timer.
 */
package com.galdaria.game

import android.app.Service
import android.content.Intent
import android.os.IBinder
import java.util.Timer
import java.util.TimerTask

class MoneyService : Service() {
    private var isRunning = false
    private lateinit var timer: Timer
    private lateinit var timerTask: TimerTask
    override fun onCreate() {
        super.onCreate()
        timerTask = HeartbeatTask()
        timer = Timer()
    }

    override fun onDestroy() {
        isRunning = false
        timer.cancel()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null;
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The flag stops the same TimerTask from being scheduled twice, which Timer rejects.
        if (!isRunning) {
            isRunning = true
            val delay: Long = 0
            val period: Long = 1000 * 4

            timer.schedule(timerTask, delay, period)
        }



        return super.onStartCommand(intent, flags, startId)
    }


}
