/*
 * OkHttp interceptor that gives each request passing through it an App-Type header of android and,
 * when SpUtils holds a session_id, adds that value as a query parameter before proceeding.
 */
package com.galdaria.game.model.api.session

import android.text.TextUtils
import com.galdaria.game.uitls.SpUtils
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * 为请求添加 App-Type 头和 session_id 参数
 */
class HttpInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestBuilder = originalRequest.newBuilder()
        //需要添加个标识
        requestBuilder.header("App-Type", "android")



        val oldHttpUrl = originalRequest.url
        val builder = oldHttpUrl.newBuilder()
        val token = SpUtils.getInstance().getString("session_id")
        // An empty or missing stored value leaves the URL untouched; an existing session_id
        // parameter is not replaced, only added to.
        if (!TextUtils.isEmpty(token)) {
            builder.addQueryParameter("session_id", token)
        }
        return chain.proceed(requestBuilder.url(builder.build()).build())
    }
}
