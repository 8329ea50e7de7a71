/*
 * Hands out Glide request managers tied to a fragment's or a context's lifecycle, so every image
 * load in the app starts from one object.
 */
package com.galdaria.game

import android.content.Context
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * The app's entry point to Glide.
 */
object ImageLoader {
    fun with(fragment: Fragment): RequestManager = Glide.with(fragment)

    fun with(context: Context): RequestManager = Glide.with(context)
}
