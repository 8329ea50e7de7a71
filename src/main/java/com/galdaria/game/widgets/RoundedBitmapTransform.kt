package com.galdaria.game.widgets

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class RoundedBitmapTransform : BitmapTransformation() {

    /**
     * The id bytes feed the disk cache key. Bump VERSION whenever the drawing changes so that
     * stale cached results are not reused.
     */
    private val VERSION = 2
    private val ID = "com.galdaria.game.widgets." + VERSION
    private val idBytes = ID.toByteArray(Key.CHARSET);

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(idBytes)
    }

    // light grey rounded background with the scaled source drawn inset on top
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {

        // The pooled bitmap has the output size the drawing below is laid out on.
        val bitmap = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);

        val canvas = Canvas(bitmap)
        val rect = RectF(0f, 0f, outWidth.toFloat(), outHeight.toFloat())
        val paint = Paint()
        paint.setColor(Color.parseColor("#EEEEEE"));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rect, 10f, 10f, paint)

        val matrix = Matrix()
        // Takes the outWidth x outHeight region from the source's top-left, or as much of it as a
        // smaller source has, and scales it to 0.9 of the output, so 200x200 becomes 180x180.
        val width = Math.min(outWidth, toTransform.getWidth())
        val height = Math.min(outHeight, toTransform.getHeight())
        matrix.postScale(0.9f * outWidth / width, 0.9f * outHeight / height)
        val scaledBitmap = Bitmap.createBitmap(toTransform, 0, 0, width, height, matrix, true);
        val imagePaint = Paint()
        imagePaint.setAntiAlias(true)
        imagePaint.setShader(BitmapShader(scaledBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP))
        // With CLAMP, the part of the 15px-inset rectangle beyond the scaled image repeats its
        // edge pixels. With 200 out, the image covers 0..180 and the rectangle spans 15..185.
        canvas.drawRect((RectF(15f, 15f, (outWidth - 15).toFloat(), (outHeight - 15).toFloat())), imagePaint)
        return bitmap
    }
}
