/*
 * Gives the album picker a loader that sends both album entries and plain URLs through Glide. The
 * placeholder drawable shows while loading and again on failure.
 */
package com.galdaria.game.uitls

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.galdaria.nq.R
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.AlbumLoader

class GlideImageLoader : AlbumLoader {

    /**
     * Album entries are loaded by their file path, so local files take the same Glide path as
     * URLs.
     */
    override fun load(imageView: ImageView, albumFile: AlbumFile) {
        val path = albumFile.path
        load(imageView, path)
    }

    override fun load(imageView: ImageView, url: String) {
        Glide.with(imageView.context).load(url).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(imageView)
    }
}
