// Stands in for the carrier's one-key-login servers (QuickLoginManager.baseUrl): issues access tokens for a mobile and answers the mobile query once per token.
package com.galdaria.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.util.UUID

/** [mobile] is the number of the device's SIM, used when the token request names none. */
class CarrierServer(var mobile: String = GameServer.SEED_MOBILE) : Dispatcher() {
    val server = MockWebServer().also { it.dispatcher = this }
    private val gson = Gson()
    private val tokens = HashMap<String, String>()

    fun start() = apply { server.start() }
    fun stop() = server.shutdown()
    fun baseUrl() = server.url("/").toString().removeSuffix("/")

    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse {
        val body = runCatching { gson.fromJson(request.body.readUtf8(), JsonObject::class.java) }.getOrNull() ?: JsonObject()
        val field = { key: String -> body.get(key)?.takeIf { it.isJsonPrimitive }?.asString.orEmpty() }
        val answer = when (request.requestUrl?.encodedPath) {
            "/req/api/sdk/onekeyToken" -> if (field("app_id").isEmpty()) error("40001", "app_id为空") else {
                val token = UUID.randomUUID().toString().replace("-", "")
                tokens[token] = field("mobile").ifEmpty { mobile }
                mapOf("code" to "00000", "access_token" to token)
            }
            "/req/api/server/Onekey/mobileQuery" -> when {
                field("app_id").isEmpty() || field("sign").isEmpty() -> error("40001", "参数缺失")
                else -> tokens.remove(field("access_token"))?.let { mapOf("code" to "00000", "object" to mapOf("tel" to it)) }
                    ?: error("40004", "token无效或已使用")
            }
            else -> return MockResponse().setResponseCode(404)
        }
        return MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(answer))
    }

    private fun error(code: String, msg: String) = mapOf("code" to code, "msg" to msg)
}
