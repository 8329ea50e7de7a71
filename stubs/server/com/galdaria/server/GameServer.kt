// Stands in for the game's API server (ApiService.baseUrl): a MockWebServer on localhost keeping accounts, boards and balances in memory.
package com.galdaria.server

import com.google.gson.Gson
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.io.File
import kotlin.random.Random

/** A fresh GameServer may take over the [server] of an earlier one, so that state starts anew at the same URL. */
class GameServer(val server: MockWebServer = MockWebServer()) : Dispatcher() {
    companion object {
        const val SEED_MOBILE = "13800138000"
        const val TOP_LEVEL = 37
        private const val SLOTS = 12
        private const val OFFLINE_SECONDS = 120
        private const val COIN_WAIT_MS = 90_000L
        private val CARRY = listOf(1 to 1, 2 to 5, 3 to 10, 4 to 30)  // config id to amount
        private val PAGES = mapOf("privacy" to "隐私政策", "protocol" to "用户协议", "zhuanpan" to "幸运转盘",
            "getFriend" to "邀请好友", "service" to "在线客服", "play" to "怎么玩", "randCompound" to "随机合成", "fiveCompound" to "五合一合成")
        private val DIALOG_PAGES = setOf("zhuanpan", "randCompound", "fiveCompound")
        private val OPEN = setOf("sendSms", "login/mobileQuickLogin", "login/mobileCodeLogin", "login/consumeQuickLogin",
            "versions/checkVersions")
    }

    class Product(val id: Int, var position: Int, val level: Int)

    class Account(val id: Int, val mobile: String, var coins: Long, var money: Double, val inviter: Account?) {
        val board = mutableListOf<Product>()
        val bought = HashMap<Int, Int>()
        val carries = mutableListOf<Map<String, Any?>>()
        var maxLevel = 1
        var lastSeen = System.currentTimeMillis()
        var offline = 0L
        var lastOffline = 0L
        var coinAt = 0L
        var envelope = 0.0
        var expediteNum = 5
        var coinNum = 5
        var realName = false
        var wxName: String? = null
        var wxCode: String? = null
        var zfbName: String? = null
        var zfbCode: String? = null
        var loggedIn = false
        val assets = mutableMapOf<String, Any>("bonus" to 0, "cattleBonusAmount" to 0, "dynamicBonusAmount" to 0, "first_bonus" to 0,
            "lockPer" to 0, "second_bonus" to 0, "unsettlementBonusAmount" to 0)
        fun rate() = board.sumOf { income(it.level) }
    }

    /** The version checkVersions offers; above the app's versionName (1.0) it offers an update. */
    var version = 1.0f
    var versionDesc = "修复已知问题"
    var constraint = 0
    private val gson = Gson()
    private val accounts = LinkedHashMap<String, Account>()
    private val sessions = HashMap<String, Account>()
    private val codes = HashMap<String, String>()
    private val uploads = HashMap<String, ByteArray>()
    private var nextId = 1

    init {
        server.dispatcher = this
        val seed = account(SEED_MOBILE, 1000, 10.0, null)
        listOf(1 to 1, 2 to 1, 3 to 2, 5 to 3).forEach { (pos, level) -> place(seed, pos, level) }
        val friend = account("13800138001", 500, 0.0, seed)
        place(friend, 1, 2)
        friend.loggedIn = true
        account("13800138002", 500, 0.0, friend)
        account("13800138003", 500, 0.0, seed)
    }

    fun start() = apply { server.start() }
    fun stop() = server.shutdown()
    fun baseUrl() = server.url("/index.php/").toString()
    @Synchronized fun smsCode(mobile: String): String? = codes[mobile]
    /** Logs the account in (made if new) and gives its session id, as a login would. */
    @Synchronized fun session(mobile: String = SEED_MOBILE): String = login(accounts[mobile] ?: account(mobile, 1000, 0.0, null))
    /** The account of [mobile] as the server holds it, for runs that set its board, balances or counts. */
    @Synchronized fun player(mobile: String = SEED_MOBILE): Account = accounts.getValue(mobile)

    private fun account(mobile: String, coins: Long, money: Double, inviter: Account?) =
        Account(accounts.size + 1, mobile, coins, money, inviter).also { accounts[mobile] = it }

    private fun place(a: Account, position: Int, level: Int) =
        Product(nextId++, position, level).also { a.board += it; a.maxLevel = maxOf(a.maxLevel, level) }

    private fun login(a: Account): String {
        val id = (1..32).map { "0123456789abcdef"[Random.nextInt(16)] }.joinToString("")
        sessions[id] = a
        a.loggedIn = true
        return id
    }

    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val path = url.encodedPath.replace(Regex("/+"), "/")
        if (path == "/download/app.apk") return MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
            .setBody(Buffer().write(ByteArray(64 * 1024) { it.toByte() }))
        uploads[path]?.let { return MockResponse().setHeader("Content-Type", "image/jpeg").setBody(Buffer().write(it)) }
        if (path.startsWith("/img/")) return picture(path.substringAfterLast('/'))
        if (!path.startsWith("/index.php/")) return MockResponse().setResponseCode(404)
        val name = path.removePrefix("/index.php/").trimEnd('/')
        PAGES[name.removePrefix("user/")]?.let { if (name.startsWith("user/")) return page(name.removePrefix("user/"), it) }
        val multipart = request.getHeader("Content-Type")?.startsWith("multipart/") == true
        val form = if (multipart) null else ("http://form/?" + request.body.readUtf8()).toHttpUrl()
        val p = { key: String -> url.queryParameter(key) ?: form?.queryParameter(key) }
        if (name in OPEN) return open(name, p)
        val a = sessions[url.queryParameter("session_id")] ?: return fail(1001, "登录已过期")
        accrue(a)
        val get = request.method == "GET"
        return when (name) {
            "user/outLoginData" -> { sessions.remove(url.queryParameter("session_id")); ok(msg = "已退出登录") }
            "product/getUserProductListData" -> ok(a.board.sortedBy { it.position }.map { product(a, it) })
            "product/getUserBuyMaxProductInfoData" -> ok(offer(a, maxBuyable(a)))
            "product/getProductListData" -> ok((1..minOf(TOP_LEVEL - 1, a.maxLevel + 3)).map {
                offer(a, it) + mapOf("buy_status" to if (it <= maxBuyable(a)) 1 else 0, "status" to 1,
                    "offline_income" to income(it).toString(), "next_per" to "10%")
            })
            "product/buyproduct" -> buy(a, p("id")?.toIntOrNull() ?: 0)
            "product/moveposition" -> move(a, p)
            "product/mergeproduct" -> merge(a, find(a, p("infoid1")), find(a, p("infoid2")))
            "product/randomextractionproduct" -> extract(a, find(a, p("infoid1")), find(a, p("infoid2")))
            "product/deleteproduct" -> find(a, p("id"))?.let {
                a.board.remove(it); a.coins += price(it.level) / 2; ok(msg = "回收成功")
            } ?: fail(0, "产品不存在")
            "product/editUserMoney" -> {
                a.lastOffline = a.offline; a.offline = 0
                ok(mapOf("offline_income" to a.lastOffline.toString(), "userOwnedMoneyAll" to balances(a)))
            }
            "product/getOfflineIncome" -> {
                a.coins += a.lastOffline; a.lastOffline = 0
                ok(mapOf("offline_income" to "0", "userOwnedMoneyAll" to balances(a)))
            }
            "money/getMoneyTime" -> ok(mapOf("lastReceiveRewardTime" to coinWait(a), "money" to coinReward(a).toString()))
            "money/getMoney" -> if (coinWait(a) > 0) fail(0, "还未到领取时间") else {
                a.coins += coinReward(a) * (if (p("type") == "2") 2 else 1)
                a.coinAt = System.currentTimeMillis() + COIN_WAIT_MS
                ok(mapOf("userOwnedMoneyAll" to balances(a)))
            }
            "drumbeat/videoAdPlayEndData" -> when {
                p("type") == "balance_bz" && a.expediteNum > 0 -> { a.expediteNum--; a.coins += a.rate() * 120; ok(balances(a)) }
                p("type") == "coin" && a.coinNum > 0 -> { a.coinNum--; a.coins += price(maxBuyable(a), a); ok(balances(a)) }
                else -> fail(0, "今日观看广告次数已用完")
            }
            "user/receivingaredenvelope" -> if (a.envelope <= 0) fail(0, "没有可领取的红包") else {
                val got = a.envelope
                a.money += got; a.envelope = 0.0
                ok(mapOf("money" to "%.2f".format(got)))
            }
            "user/indexData" -> ok(mapOf(
                "tujian" to (TOP_LEVEL..44).map {
                    val from = if (it == TOP_LEVEL) "两个${TOP_LEVEL - 1}级合成" else "${TOP_LEVEL}级合成随机获得"
                    mapOf("get" to listOf(from), "picture" to pic(it), "product_name" to name(it), "skill" to "每日分红")
                },
                "day_bonus" to "%.2f".format(a.board.count { it.level > TOP_LEVEL } * 0.5),
                "expedite" to mapOf("expedite_double" to 2, "expedite_num" to a.expediteNum, "expedite_time" to 120),
                "coin" to a.coinNum))
            "user/myInfoData" -> ok(mapOf("user" to user(a), "tjrUserInfo" to a.inviter?.let { user(it) },
                "authNameStatus" to if (a.realName) 9 else 0, "userTodaySignRedEnvelopeStatus" to 0, "service_url" to server.url("/index.php/user/service").toString()))
            "assets/assetsIndexData" -> ok(a.assets + ("friend_num" to friends(a).size))
            "team/firstTjrListData" -> team(paged(p, friends(a)))
            "team/secondTjrListData" -> team(paged(p, friends(a).flatMap { friends(it) }))
            "team/notActivateTjrListData" -> team(paged(p, friends(a).filter { !it.loggedIn }))
            "product/getLeaderboardListData" -> ok(accounts.values.sortedByDescending { if (p("type") == "2") it.rate() else it.coins }
                .map { mapOf("account" to masked(it), "nickname" to "玩家${it.id}", "head" to "", "product" to name(it.maxLevel),
                    "product_id" to it.maxLevel, "total" to (if (p("type") == "2") it.rate() else it.coins).toString()) })
            "money_carry/indexCarryData" -> ok(paged(p, a.carries.filter { p("status") in listOf(null, "0", it["status"]) }.reversed()))
            "money_carry/carryAddData" -> if (get) ok(mapOf("money" to "%.2f".format(a.money),
                "list" to CARRY.map { (id, amount) -> mapOf("id" to id, "amount" to amount, "arrival" to amount.toDouble(), "num" to 1) }))
                else carry(a, p("carry_config_id")?.toIntOrNull(), p("carry_type"))
            "user/bindWechatData", "user/bindAlipayData" -> if (get) ok(mapOf("user_id" to a.id, "wx_name" to a.wxName,
                "wx_code" to a.wxCode, "zfb_name" to a.zfbName, "zfb_code" to a.zfbCode)) else bind(a, request, name == "user/bindWechatData")
            "user/realNameAuthData" -> if (get) ok(mapOf("str" to "apiname=com.alipay.account.auth&biz_type=openservice" +
                "&target_id=${a.id}_${System.currentTimeMillis()}&sign_type=RSA2&sign=${Random.nextLong().toULong()}"))
                else if (p("code").isNullOrEmpty()) fail(0, "授权码为空") else { a.realName = true; ok(msg = "认证成功") }
            else -> fail(404, "接口不存在: $name")
        }
    }

    private fun open(name: String, p: (String) -> String?): MockResponse {
        val mobile = p("mobile") ?: ""
        return when (name) {
            "sendSms" -> if (!mobile.matches(Regex("1\\d{10}"))) fail(0, "手机号格式不正确") else {
                codes[mobile] = Random.nextInt(1000, 1000000).toString(); ok(msg = "验证码已发送")
            }
            "login/mobileCodeLogin" -> if (p("mobile_code").isNullOrEmpty() || codes[mobile] != p("mobile_code")) fail(0, "验证码错误") else {
                codes.remove(mobile); ok(mapOf("session_id" to session(mobile)))
            }
            "login/mobileQuickLogin" -> if (!mobile.matches(Regex("1\\d{10}"))) fail(0, "手机号格式不正确")
                else ok(mapOf("session_id" to session(mobile)))
            "versions/checkVersions" -> ok(mapOf("versions" to version, "desc" to versionDesc, "is_constraint" to constraint,
                "android_url" to server.url("/download/app.apk").toString()))
            else -> ok(msg = "ok")
        }
    }

    private fun buy(a: Account, level: Int): MockResponse {
        if (level !in 1..maxBuyable(a)) return fail(0, "该产品尚未解锁")
        val free = (1..SLOTS).firstOrNull { pos -> a.board.none { it.position == pos } } ?: return fail(0, "位置已满，请先合成或回收")
        val cost = price(level, a)
        if (a.coins < cost) return fail(-8, "金币不足")
        a.coins -= cost
        a.bought[level] = (a.bought[level] ?: 0) + 1
        return ok(product(a, place(a, free, level)), "购买成功")
    }

    private fun move(a: Account, p: (String) -> String?): MockResponse {
        if (p("type") == "2") {
            val item = find(a, p("infoid")) ?: return fail(-1, "产品不存在")
            val pos = p("position")?.toIntOrNull() ?: 0
            if (pos !in 1..SLOTS || a.board.any { it.position == pos }) return fail(-1, "该位置不可用")
            item.position = pos
        } else {
            val one = find(a, p("infoid1")) ?: return fail(-1, "产品不存在")
            val two = find(a, p("infoid2")) ?: return fail(-1, "产品不存在")
            one.position = two.position.also { two.position = one.position }
        }
        return ok(msg = "移动成功")
    }

    private fun merge(a: Account, one: Product?, two: Product?): MockResponse {
        if (one == null || two == null || one === two) return fail(0, "产品不存在")
        if (one.level != two.level || one.level >= TOP_LEVEL) return fail(0, "该产品不能合成")
        val newMax = two.level + 1 > a.maxLevel
        a.board -= listOf(one, two)
        val made = place(a, two.position, two.level + 1)
        if (newMax) a.envelope += made.level / 10.0
        return merged(a, made, if (newMax) made.level / 10f else 0f)
    }

    private fun extract(a: Account, one: Product?, two: Product?): MockResponse {
        if (one == null || two == null || one === two) return fail(0, "产品不存在")
        a.board -= listOf(one, two)
        return merged(a, place(a, two.position, Random.nextInt(TOP_LEVEL + 1, 45)), 0f)
    }

    private fun merged(a: Account, made: Product, rewardId: Float) =
        ok(mapOf("infoid" to made.id, "position" to made.position, "rewardId" to rewardId, "productInfo" to product(a, made)), "合成成功")

    private fun carry(a: Account, configId: Int?, type: String?): MockResponse {
        val amount = CARRY.firstOrNull { it.first == configId }?.second ?: return fail(0, "提现金额不存在")
        return when {
            !a.realName -> fail(-2, "请先完成实名认证")
            type == "weixin" && a.wxCode == null -> fail(-3, "请先绑定微信收款码")
            type == "alipay" && a.zfbCode == null -> fail(-4, "请先绑定支付宝收款码")
            type != "weixin" && type != "alipay" -> fail(0, "提现方式不正确")
            a.money < amount -> fail(0, "余额不足")
            else -> {
                a.money -= amount
                a.carries += mapOf("id" to a.carries.size + 1, "mid" to a.id, "add_money" to "%.2f".format(amount.toDouble()),
                    "mid_name" to if (type == "weixin") "微信" else "支付宝", "status" to "1",
                    "add_time" to "%tF %<tT".format(System.currentTimeMillis()))
                ok(emptyMap<String, Any>(), "提现申请已提交")
            }
        }
    }

    private fun bind(a: Account, request: RecordedRequest, wechat: Boolean): MockResponse {
        val field = if (wechat) "wx_code" else "zfb_code"
        val holder = request.requestUrl!!.queryParameter(if (wechat) "wx_name" else "zfb_name")
        if (holder.isNullOrBlank()) return fail(0, "请输入收款人姓名")
        val boundary = request.getHeader("Content-Type")?.toMediaType()?.parameter("boundary") ?: return fail(0, "请上传收款码")
        var bytes: ByteArray? = null
        MultipartReader(request.body, boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                if (part.headers["Content-Disposition"]?.contains("name=\"$field\"") == true) bytes = part.body.readByteArray()
            }
        }
        if (bytes == null || bytes!!.isEmpty()) return fail(0, "请上传收款码")
        val path = "/upload/${a.id}_${field}_${nextId++}.jpg"
        uploads[path] = bytes!!
        val link = server.url(path).toString()
        if (wechat) { a.wxName = holder; a.wxCode = link } else { a.zfbName = holder; a.zfbCode = link }
        return ok(msg = "绑定成功")
    }

    private fun accrue(a: Account) {
        val seconds = (System.currentTimeMillis() - a.lastSeen) / 1000
        if (seconds <= 0) return
        a.coins += seconds * a.rate()
        if (seconds >= OFFLINE_SECONDS) a.offline += seconds * a.rate()
        a.lastSeen += seconds * 1000
    }

    private fun find(a: Account, id: String?) = a.board.firstOrNull { it.id.toString() == id }
    private fun friends(a: Account) = accounts.values.filter { it.inviter === a }
    private fun maxBuyable(a: Account) = maxOf(1, minOf(a.maxLevel - 2, TOP_LEVEL - 1))
    private fun price(level: Int, a: Account? = null): Long = (100L shl (level - 1)) * (10 + (a?.bought?.get(level) ?: 0)) / 10
    private fun coinWait(a: Account) = maxOf(0L, (a.coinAt - System.currentTimeMillis() + 999) / 1000)
    private fun coinReward(a: Account) = maxOf(100L, a.rate() * 60)
    private fun balances(a: Account) = mapOf("4" to a.coins.toString(), "5" to a.rate().toString())
    private fun name(level: Int) = "${level}级牛"
    private fun pic(level: Int) = server.url("/img/v_$level.png").toString()
    private fun masked(a: Account) = a.mobile.replaceRange(3, 7, "****")

    private fun offer(a: Account, level: Int) = mapOf("id" to level, "product_id" to level, "number" to level, "product_name" to name(level),
        "picture" to pic(level), "income" to income(level).toString(), "show_income" to income(level).toString(),
        "amount" to price(level, a).toString(), "show_amount" to price(level, a).toString(), "recovery_amount" to (price(level) / 2).toString())

    private fun product(a: Account, item: Product) = offer(a, item.level) + mapOf("id" to item.id, "position" to item.position,
        "product_picture" to pic(item.level))

    private fun user(a: Account) = mapOf("user_id" to a.id.toString(), "account" to a.mobile, "nickname" to "玩家${a.id}", "head" to "",
        "level" to 1, "money" to "%.2f".format(a.money), "reg_code" to "R%05d".format(a.id), "tjr_id" to (a.inviter?.id ?: 0))

    /** Page "p" (from 1) of 20 rows. */
    private fun <T> paged(p: (String) -> String?, list: List<T>) = list.drop(20 * (maxOf(1, p("p")?.toIntOrNull() ?: 1) - 1)).take(20)

    private fun team(list: List<Account>) = ok(list.map {
        val path = generateSequence(it.inviter) { up -> up.inviter }.joinToString(",") { up -> up.id.toString() }
        mapOf("user_id" to it.id, "account" to masked(it), "mobile" to masked(it), "level" to 1, "head" to "",
            "reg_time" to 1_700_000_000 + it.id * 86_400, "tjr_path" to path)
    })

    private fun page(name: String, title: String): MockResponse {
        val close = if (name in DIALOG_PAGES) "<button onclick=\"window.game.closeLuckDialog()\">关闭</button>" else ""
        return MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
            .setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title></head>" +
                "<body><h3>$title</h3><p>$title（本地测试页）</p>$close</body></html>")
    }

    /** Product art: the app's own drawable of that name, when there is one. */
    private fun picture(file: String): MockResponse {
        val found = File("src/main/res").listFiles { f -> f.name.startsWith("drawable") }?.map { File(it, file) }?.firstOrNull { it.isFile }
            ?: return MockResponse().setResponseCode(404)
        return MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(found.readBytes()))
    }

    private fun ok(data: Any? = null, msg: String = "ok") = json(mapOf("code" to 1, "msg" to msg, "data" to data))
    private fun fail(code: Int, msg: String) = json(mapOf("code" to code, "msg" to msg))
    private fun json(body: Map<String, Any?>) = MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body))
}

private fun income(level: Int): Long = 1L shl (level - 1)
