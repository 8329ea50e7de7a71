/*
 * Builds the one shared Retrofit client behind apiService. It uses an OkHttp client with a
 * 10-second connect timeout, a logging interceptor and HttpInterceptor, points at
 * ApiService.baseUrl and decodes JSON with Gson. Interceptors run in the order they are added, so
 * the logger sees each request before HttpInterceptor handles it.
 */
package com.galdaria.game.model.api

import android.util.Log
import com.galdaria.game.model.api.session.HttpInterceptor
import logging.LogLevel
import logging.LoggingInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitClient {

    private val httpLogger = LoggingInterceptor.Builder().apply {
        setLevel(LogLevel.BASIC)
        log(Log.VERBOSE)
        tag("okhttp")
    }.build()

    private val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .addInterceptor(httpLogger)
        .addInterceptor(HttpInterceptor())
        .build()

    private val retrofit = Retrofit.Builder()
        .client(okHttpClient)
        .baseUrl(ApiService.baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    val apiService: ApiService = retrofit.create(ApiService::class.java)
}
