package com.galdaria.game.model.api

import com.galdaria.game.model.api.session.HttpInterceptor
import logging.c
import logging.e_2
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitClient {

    private val httpLogger = e_2.a().apply {
        a(c.BASIC)
        a(2)
        a("okhttp")
    }.a()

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
