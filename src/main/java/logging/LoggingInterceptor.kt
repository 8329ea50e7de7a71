/*
 * Logs OkHttp traffic using settings read from its Builder on every call; each line goes through
 * IndentedLogger.log with the builder's priority and tag. The request is logged before it
 * proceeds, and the response or the failure after.
 */
package logging

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Logs each call through [IndentedLogger]: BASIC the request and response lines, HEADERS their
 * headers too, BODY their bodies too; NONE nothing.
 */
class LoggingInterceptor private constructor(private val builder: Builder) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val level = builder.level
        // NONE hands the request on untouched, with no timing.
        if (level == LogLevel.NONE) return chain.proceed(request)
        log("--> ${request.method} ${request.url}")
        if (level >= LogLevel.HEADERS) request.headers.forEach { log("${it.first}: ${it.second}") }
        // The body is written into a new Buffer and read back as UTF-8 text.
        if (level == LogLevel.BODY) request.body?.let { body ->
            log(Buffer().also { body.writeTo(it) }.readUtf8())
        }
        val start = System.nanoTime()
        val response = try {
            chain.proceed(request)
        } catch (e: IOException) {
            log("<-- HTTP FAILED: $e")
            // Rethrown after logging, so the caller sees the same IOException.
            throw e
        }
        // Covers only chain.proceed, truncated to whole milliseconds: 12,700,000 ns logs as 12ms.
        val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start)
        log("<-- ${response.code} ${response.message} ${request.url} (${tookMs}ms)")
        if (level >= LogLevel.HEADERS) response.headers.forEach { log("${it.first}: ${it.second}") }
        // peekBody copies the body without consuming it, so the returned response stays readable;
        // Long.MAX_VALUE lets the whole body be copied.
        if (level == LogLevel.BODY) log(response.peekBody(Long.MAX_VALUE).string())
        return response
    }

    private fun log(message: String) {
        IndentedLogger.log(builder.type, builder.tag, message, true)
    }

    class Builder {
        var level = LogLevel.BASIC
            private set
        var type = Log.DEBUG
            private set
        var tag = "LoggingI"
            private set

        fun setLevel(level: LogLevel) = apply { this.level = level }

        /** The android.util.Log priority of the lines. */
        fun log(type: Int) = apply { this.type = type }

        fun tag(tag: String) = apply { this.tag = tag }

        /**
         * The interceptor keeps this builder rather than copying its values, so a setter called
         * after build changes what the running interceptor logs.
         */
        fun build() = LoggingInterceptor(this)
    }
}
