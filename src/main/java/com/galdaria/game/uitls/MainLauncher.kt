/*
 * Opens MainActivity with an explicit intent from the given context, adding no flags or extras.
 */
package com.galdaria.game.uitls

import android.content.Context
import android.content.Intent
import com.galdaria.game.MainActivity

object MainLauncher {
    fun startMainActivity(context: Context){
        context.startActivity(Intent(context, MainActivity::class.java))
    }
}
