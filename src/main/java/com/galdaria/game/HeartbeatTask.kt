/*
 * Runs on a timer thread and, only while MainActivity is the top activity, starts a background
 * request through RetrofitClient and posts its apiData result on EventBus as an InstallEvent
 * flagged heart_beat_flag. Any exception from the stack check or the launch is swallowed.
 */
package com.galdaria.game

import com.galdaria.game.bean.MemberOnlineProfit
import com.galdaria.game.model.api.RetrofitClient
import com.galdaria.game.uitls.ActivityStack
import com.galdaria.game.uitls.InstallEvent
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.util.TimerTask

class HeartbeatTask : TimerTask() {
    override fun run() {
        try {
            // This is checked on every tick, so ticks while another activity is on top send
            // nothing.
            if(ActivityStack.top() is MainActivity){
                // a failed answer is ignored, as a failure to start is
                GlobalScope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, _ -> }) {
                    val result = RetrofitClient.apiService.editUserMoney()
                    EventBus.getDefault().post(InstallEvent("heart_beat_flag").also {
                        it.file = result.apiData()
                    })
                }
            }
        }catch (ignored:Exception){}

    }
}
