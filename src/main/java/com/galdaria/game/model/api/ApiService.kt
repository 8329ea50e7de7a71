/*
 * Declares the game's HTTP endpoints as a Retrofit interface relative to baseUrl, plus shared
 * helpers. Most calls are suspend functions. They return either ApiResult, whose apiData unwraps
 * the payload or throws ApiException, or BaseModel where no payload is typed. postByUrl alone
 * returns a Retrofit Call for the caller to run. FormUrlEncoded endpoints send their @Field values
 * as a form body. The two bind calls send a multipart file and put the name in the query string.
 */
package com.galdaria.game.model.api

import com.google.gson.JsonObject
import com.galdaria.game.bean.AssetsBean
import com.galdaria.game.bean.BaseModel
import com.galdaria.game.bean.BindPayCodeImageBean
import com.galdaria.game.bean.CashBean
import com.galdaria.game.bean.CashOutBean
import com.galdaria.game.bean.CountDownCoinBean
import com.galdaria.game.bean.HomeIndexDataBean
import com.galdaria.game.bean.MemberInfoBean
import com.galdaria.game.bean.MemberOnlineProfit
import com.galdaria.game.bean.MergeProductBean
import com.galdaria.game.bean.ProductInfoBean
import com.galdaria.game.bean.RankingOrderBean
import com.galdaria.game.bean.StoreInfoBean
import com.galdaria.game.bean.TeamInfoBean
import com.galdaria.game.update.UpdateBean
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url
import java.io.File

interface ApiService {
    companion object apiConfig {
        /**
         * Response code for an expired session. It differs from the success code 1, so apiData
         * throws an ApiException carrying it.
         */
        val sessionExpiredCode = 1001
        /**
         * Read once from the JVM system property api.baseUrl, with a fallback. Retrofit requires
         * the trailing slash so that relative paths such as sendSms resolve under index.php/.
         */
        val baseUrl: String = System.getProperty("api.baseUrl", "http://api.example/index.php/")
        /**
         * Wraps the file as a form-data part named partName, with the file's own name as the
         * filename. bindAlipay and bindWechat take such a part.
         */
        fun buildFilePart(file: File, partName: String): MultipartBody.Part {
            val head = "multipart/form-data"
            val fileBody = file.asRequestBody(head.toMediaType())
            return MultipartBody.Part.createFormData(partName, file.name, fileBody)
        }
    }

    //获取手机验证码
    @FormUrlEncoded
    @POST("sendSms")
    suspend fun sendSms(@Field("mobile") phone: String): BaseModel

    @FormUrlEncoded
    @POST("login/mobileQuickLogin")
    suspend fun quickLogin(@Field("mobile") phone: String): ApiResult<JsonObject>

    @FormUrlEncoded
    @POST("login/consumeQuickLogin")
    suspend fun consumeQuickLogin(@Field("token") token: String): BaseModel

    @FormUrlEncoded
    @POST("login/mobileCodeLogin")
    suspend fun mobileCodeLogin(
        @Field("mobile") phone: String,
        @Field("mobile_code") code: String
    ): ApiResult<JsonObject>

    @GET("assets/assetsIndexData")
    suspend fun getAssetsIndex(): ApiResult<AssetsBean>

    /**
     * {path} fills in the segment after team/, so one method serves several team lists. p is sent
     * as the page query value.
     */
    @GET("team/{path}")
    suspend fun getTeamList(
        @Path("path") path: String,
        @Query("p") page: Int
    ): ApiResult<MutableList<TeamInfoBean>>

    @GET
    suspend fun getByUrl(@Url url: String): ApiResult<JsonObject>

    /**
     * Not a suspend function: the returned Call must be executed or enqueued by the caller. The
     * body is sent as given, with no form encoding.
     */
    @POST
    fun postByUrl(@Url url: String, @Body body: RequestBody): Call<JsonObject>

    /**
     * Shares its path with getCarryAddData. This POST submits the form, while the GET fetches
     * CashOutBean data. The payload here may be null.
     */
    @FormUrlEncoded
    @POST("money_carry/carryAddData")
    suspend fun addCarry(
        @Field("carry_config_id") configId: Int,
        @Field("carry_type") type: String
    ): ApiResult<JsonObject?>

    @GET("money_carry/carryAddData")
    suspend fun getCarryAddData(): ApiResult<CashOutBean>

    @GET("product/getProductListData")
    suspend fun getStoreProducts(): ApiResult<List<StoreInfoBean>>

    @GET("user/myInfoData")
    suspend fun getMemberInfo(): ApiResult<MemberInfoBean>

    @GET("money/getMoneyTime")
    suspend fun getMoneyTime(): ApiResult<CountDownCoinBean>

    @FormUrlEncoded
    @POST("product/buyproduct")
    suspend fun buyProduct(@Field("id") id: Int): ApiResult<ProductInfoBean>

    @POST("product/getUserBuyMaxProductInfoData")
    suspend fun getMaxBuyProduct(): ApiResult<ProductInfoBean>

    @GET("product/getUserProductListData")
    suspend fun getUserProductList(): ApiResult<MutableList<ProductInfoBean>>

    @FormUrlEncoded
    @POST("product/moveposition")
    suspend fun moveProductPosition(
        @Field("type") type: Int,
        @Field("infoid") infoId: Int?,
        @Field("position") position: Int?,
        @Field("infoid1") infoId1: Int?,
        @Field("infoid2") infoId2: Int?
    ): BaseModel

    @FormUrlEncoded
    @POST("product/mergeproduct")
    suspend fun mergeProduct(
        @Field("infoid1") infoId1: Int,
        @Field("infoid2") infoId2: Int
    ): ApiResult<MergeProductBean>

    @FormUrlEncoded
    @POST("product/randomextractionproduct")
    suspend fun randomExtractProduct(
        @Field("infoid1") infoId1: Int,
        @Field("infoid2") infoId2: Int
    ): ApiResult<MergeProductBean>

    @FormUrlEncoded
    @POST("product/deleteproduct")
    suspend fun deleteProduct(@Field("id") infoId: Int): BaseModel

    @GET("product/getLeaderboardListData")
    suspend fun getLeaderboard(@Query("type") type: String): ApiResult<List<RankingOrderBean>>

    @GET("money/getMoney")
    suspend fun getMoney(@Query("type") type: String): ApiResult<JsonObject>

    @POST("product/getOfflineIncome")
    suspend fun getOfflineIncome(): ApiResult<MemberOnlineProfit>

    @GET("user/indexData")
    suspend fun getHomeIndex(): ApiResult<HomeIndexDataBean>

    @GET("drumbeat/videoAdPlayEndData")
    suspend fun getVideoAdPlayEnd(@Query("type") type: String): ApiResult<MemberOnlineProfit.OnlineProfitBean>

    /**
     * The name travels in the query string and the file is the only part. Retrofit omits a null
     * part, so the name can be sent without an image.
     */
    @Multipart
    @POST("user/bindAlipayData")
    suspend fun bindAlipay(@Query("zfb_name") name: String, @Part file: MultipartBody.Part?): BaseModel

    @Multipart
    @POST("user/bindWechatData")
    suspend fun bindWechat(@Query("wx_name") name: String, @Part file: MultipartBody.Part?): BaseModel

    /**
     * Same path as bindWechat, but a GET that fetches the bind image data instead of submitting.
     */
    @GET("user/bindWechatData")
    suspend fun getWechatBindCode(): ApiResult<BindPayCodeImageBean>

    /**
     * Same path as bindAlipay, but a GET that fetches the bind image data.
     */
    @GET("user/bindAlipayData")
    suspend fun getAlipayBindCode(): ApiResult<BindPayCodeImageBean>

    @GET("user/realNameAuthData")
    suspend fun getRealNameAuth(@Query("type") type: Int): ApiResult<JsonObject>

    /**
     * Same path as getRealNameAuth. This POST submits a code as a form field.
     */
    @FormUrlEncoded
    @POST("user/realNameAuthData")
    suspend fun submitRealName(@Field("code") code: String): BaseModel

    /**
     * p and status are both sent as query values, so each page and status filter is a separate
     * request.
     */
    @GET("money_carry/indexCarryData")
    suspend fun getCashList(@Query("p") page: Int, @Query("status") status: Int): ApiResult<List<CashBean>>

    @POST("versions/checkVersions")
    suspend fun checkVersion(): ApiResult<UpdateBean>

    @FormUrlEncoded
    @POST("user/receivingaredenvelope")
    suspend fun receiveRedEnvelope(@Field("type") type: String): ApiResult<JsonObject>

    @POST("product/editUserMoney")
    suspend fun editUserMoney(): ApiResult<MemberOnlineProfit>

    @POST("user/outLoginData")
    suspend fun logout(): BaseModel

}
