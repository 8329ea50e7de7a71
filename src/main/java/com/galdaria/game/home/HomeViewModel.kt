/*
 * Holds the home screen's state as LiveData and fills it from the API, with each public method
 * starting a coroutine through the base class's launch that calls RetrofitClient.apiService,
 * unwraps the reply with apiData() and posts the result. The products the user owns sit in
 * allProductLiveData as one list, which the delete, buy, move and merge methods change in place
 * once the server returns code 1. Products store 1-based slot positions while callers pass 0-based
 * slots, so the lookups add 1. initData, or loadUserProductList, must fill that list before the
 * slot methods run, because they assert it with !!.
 */
package com.galdaria.game.home

import androidx.lifecycle.MutableLiveData
import com.galdaria.game.base.BaseViewModel
import com.galdaria.game.bean.BaseModel
import com.galdaria.game.bean.CountDownCoinBean
import com.galdaria.game.bean.HomeIndexDataBean
import com.galdaria.game.bean.MemberOnlineProfit
import com.galdaria.game.bean.MergeProductBean
import com.galdaria.game.bean.ProductInfoBean
import com.galdaria.game.bean.StoreInfoBean
import com.galdaria.game.model.api.toErrorCode
import com.galdaria.game.model.api.ApiResult
import com.galdaria.game.model.api.RetrofitClient
import com.galdaria.game.update.UpdateBean

class HomeViewModel : BaseViewModel() {

    val updateLiveData = MutableLiveData<UpdateBean>()
    val homeIndexLiveData = MutableLiveData<HomeIndexDataBean>()
    /**
     * The first value tags the source, "offline", "offline_double" or "other", so one observer can
     * tell the requests apart.
     */
    val memberProfitLiveData = MutableLiveData<Pair<String, MemberOnlineProfit>>()

    val productLiveData = MutableLiveData<ProductInfoBean>()
    val allProductLiveData = MutableLiveData<MutableList<ProductInfoBean>>()
    /**
     * The tag is "home" when buyProduct was called with -1, meaning the max product, and "store"
     * for any explicit id.
     */
    val productMapLiveData = MutableLiveData<Pair<String, ProductInfoBean>>()
    /**
     * deleteProduct emits the removed product's stored position minus one, which is its 0-based
     * slot: a product stored at position 5 gives 4.
     */
    val positionLiveData = MutableLiveData<Int>()

    val countDownCoinLiveData = MutableLiveData<CountDownCoinBean>()
    val coinBalanceLiveData = MutableLiveData<String>()
    val moneyMapLiveData = MutableLiveData<Pair<String, String>>()
    /**
     * Only replacing the LiveData object is private; any caller can still set its value.
     */
    var mergeProductLiveData = MutableLiveData<MergeProductBean>()
        private set
    val storeListLiveData = MutableLiveData<List<StoreInfoBean>>()

    private suspend fun fetchProductList(): ApiResult<MutableList<ProductInfoBean>> {
        return RetrofitClient.apiService.getUserProductList()
    }

    private suspend fun fetchCountDownCoin(): ApiResult<CountDownCoinBean> {
        return RetrofitClient.apiService.getMoneyTime()
    }

    private suspend fun fetchMaxProductInfo(): ApiResult<ProductInfoBean> {
        return RetrofitClient.apiService.getMaxBuyProduct()
    }

    private suspend fun requestMergeProduct(firstId: Int, secondId: Int): ApiResult<MergeProductBean> {
        return RetrofitClient.apiService.randomExtractProduct(firstId, secondId)
    }

    fun refreshProductList() {
        // Setting null first means observers see null, then the reloaded list.
        allProductLiveData.value = null
        loadUserProductList()
    }

    fun loadCoinProfit() {
        requestVideoAdProfit("coin")
    }

    fun loadUserProductList() {
        launch({
            val result = fetchProductList()
            allProductLiveData.value = result.apiData()
        })
    }

    fun requestDoubleOfflineProfit() {
        launch({
            val result = RetrofitClient.apiService.getOfflineIncome()
            memberProfitLiveData.value = "offline_double" to result.apiData()
        })
    }

    fun requestMemberProfit() {
        launch({
            val result = RetrofitClient.apiService.editUserMoney()
            memberProfitLiveData.value = "offline" to result.apiData()
        })
    }

    fun update() {
        launch({
            val result = RetrofitClient.apiService.checkVersion()
            updateLiveData.value = result.apiData()
        })
    }

    fun loadMaxProductInfo() {
        launch({
            val result = fetchMaxProductInfo()
            productLiveData.value = result.apiData()
        })
    }

    fun loadCoinTimeDialog() {
        launch({
            val result = fetchCountDownCoin()
            val bean = result.apiData()
            // Marks this emission with type 1; initData and loadUserMoney post the bean with the
            // type the server sent.
            bean.type = 1
            countDownCoinLiveData.value = bean
        })
    }

    fun initData(onError: (code:Int?) -> Unit) {
        launch({
            // The three fetches run at once and are awaited in this order. The home index is
            // fetched only after all three, and requestMemberProfit then starts its own coroutine.
            // Any failure reaches onError as the code from toErrorCode.
            val userMaxProductData = async { fetchMaxProductInfo() }
            val coinTime = async { fetchCountDownCoin() }
            val productListData = async { fetchProductList() }
            countDownCoinLiveData.value = coinTime.await().apiData()
            productLiveData.value = userMaxProductData.await().apiData()
            allProductLiveData.value = productListData.await().apiData()
            homeIndexLiveData.value = RetrofitClient.apiService.getHomeIndex().apiData()
            requestMemberProfit()

        }, { onError(toErrorCode(it)) })
    }

    /**
     * Used by loadCoinProfit with "coin" and by requestBalanceProfit with "balance_bz". Only
     * totalProfit is kept, wrapped as a MemberOnlineProfit so it fits memberProfitLiveData under
     * the "other" tag.
     */
    private fun requestVideoAdProfit(type: String) {
        launch({
            val result = RetrofitClient.apiService.getVideoAdPlayEnd(type)
            val value = MemberOnlineProfit("0", MemberOnlineProfit.OnlineProfitBean(result.apiData().totalProfit, null))
            memberProfitLiveData.value = "other" to value
        })
    }

    fun deleteProduct(position: Int) {
        launch({
            // first() throws if no product holds that position, and !! throws if the list was
            // never loaded.
            val bean = allProductLiveData.value!!.first { it.position == position }
            val result = RetrofitClient.apiService.deleteProduct(bean.id)
            // The removal changes the list without reassigning it, so observers are not told. The
            // positionLiveData emission is what signals the change.
            if (result.code == 1) {
                allProductLiveData.value?.remove(bean)
                positionLiveData.value = position - 1
            }
        })
    }

    fun buyProduct(id: Int, onError: (code:Int, msg:String) -> Unit) {
        launch({
            var productId = id
            // An id of -1 buys whatever product productLiveData currently holds.
            if (productId == -1) {
                productId = productLiveData.value!!.id
            }
            val result = RetrofitClient.apiService.buyProduct(productId)
            if (result.code == 1) {
                val bean = result.apiData()
                allProductLiveData.value?.add(bean)
                // This !! runs for store purchases too, so productLiveData must be loaded even
                // when id is explicit.
                val currentId = productLiveData.value!!.id
                // Only when the store bought the same product shown as the max product, copy the
                // new showAmount and reassign the value so its observers refresh.
                if (id != -1 && currentId == id) {
                    productLiveData.value?.apply {
                        showAmount = bean.showAmount
                    }.also {
                        productLiveData.value = it
                    }
                }
                val code = if (id == -1) "home" else "store"
                productMapLiveData.value = code to bean
            } else {
                onError(result.code, result.msg)
            }
        })
    }

    fun receiveRedEnvelope(type: String) {
        launch ({
            // The reply is ignored and nothing is posted.
            RetrofitClient.apiService.receiveRedEnvelope(type)
        })
    }

    fun requestBalanceProfit() {
        requestVideoAdProfit("balance_bz")
    }

    fun loadUserMoney(type: String) {
        launch({
            val result = RetrofitClient.apiService.getMoney(type)
            val userMoneyObject = result.apiData()
            // The coin balance is read from the entry keyed "4" inside userOwnedMoneyAll. The
            // countdown is then fetched again in the same coroutine.
            val coinElement = userMoneyObject.getAsJsonObject("userOwnedMoneyAll").get("4")
            coinBalanceLiveData.value = coinElement.asString
            countDownCoinLiveData.value = fetchCountDownCoin().apiData()
        })
    }

    // Returns the list index of the product placed at the given slot position, or -1
    private fun findProductIndex(targetPosition: Int): Int {
        // forEachIndexed is inline, so this return leaves findProductIndex itself. For positions
        // [3, 1, 7] and a target of 1, the result is 1.
        allProductLiveData.value!!.forEachIndexed { index, productInfoBean ->
            if (productInfoBean.position != null &&
                    targetPosition == productInfoBean.position) {
                return index
            }
        }
        return -1
    }

    private fun findProductAt(targetPosition: Int): ProductInfoBean? {
        val index = findProductIndex(targetPosition)
        // Yields null for an empty slot. The list must be loaded.
        return if (index != -1) allProductLiveData.value!![index] else null
    }

    fun moveProduct(fromPosition: Int, toPosition: Int, isBuild: Boolean,
                    onResult: (BaseModel, fromPosition:Int, toPosition:Int) -> Unit,
                    onRange: (code:Int, fromPosition:Int, fromId:Int, toPosition:Int, toId:Int) -> Unit) {
        // The 0-based slot 0 looks up the product at position 1. An empty source slot returns with
        // no callback at all.
        val fromProductBean = findProductAt(fromPosition + 1) ?: return
        // In build mode the API gets the source id and the 1-based target slot, and on success
        // only the moved product's position changes. Otherwise it gets both ids and the two
        // products swap.
        if (isBuild) {
            launch ({
                val result = RetrofitClient.apiService
                    .moveProductPosition(2, fromProductBean.id, toPosition + 1, null, null)
                if (result.code == 1) {
                    allProductLiveData.value!![findProductIndex(fromPosition + 1)].position = toPosition + 1
                }
                onResult(result, fromPosition, toPosition)
            })
        } else {
            // The non-build path asserts this is non-null.
            val toProductBean = findProductAt(toPosition + 1)
            launch({
                val fromNumber = fromProductBean.number
                val toNumber = toProductBean!!.number
                // Both numbers in 38..42, for example 40 and 39, go to onRange with code 42 and no
                // call. Both in 43..44 go to the random extraction. Mixed pairs, for example 43
                // and 40, fall through to the swap.
                if (fromNumber in 38..42 && toNumber in 38..42) {
                    onRange(42, fromPosition, fromProductBean.id, toPosition, toProductBean.id)
                    return@launch
                } else if (fromNumber in 43..44 && toNumber in 43..44) {
                    mergeProductLiveData.value =
                        requestMergeProduct(fromProductBean.id, toProductBean.id).apiData()
                    return@launch
                }

                val result = RetrofitClient.apiService
                    .moveProductPosition(1, null, null, fromProductBean.id, toProductBean.id)
                if (result.code == 1) {
                    allProductLiveData.value?.apply {
                        // The second index is searched after the first removal, so it is still
                        // correct. Both products are then re-added at the end with swapped
                        // positions, so the list order does not follow slot order.
                        removeAt(findProductIndex(fromPosition + 1))
                        removeAt(findProductIndex(toPosition + 1))
                        fromProductBean.position = toPosition + 1
                        add(fromProductBean)
                        toProductBean.position = fromPosition + 1
                        add(toProductBean)
                    }
                }
                onResult(result, fromPosition, toPosition)
            })
        }
    }

    fun mergeProduct(firstPosition: Int, secondPosition: Int,
                     onResult: (code: Int, firstPosition: Int, secondPosition: Int,
                                fromProductInfo: ProductInfoBean) -> Unit,
                     onRange: (code: Int, fromPosition: Int, fromId: Int, toPosition: Int, toId: Int) -> Unit) {
        launch({
            // Unlike moveProduct, the lookups happen inside the coroutine, and an empty slot on
            // either side ends it silently.
            val fromProductBean = findProductAt(firstPosition + 1)
            val toProductBean = findProductAt(secondPosition + 1)

            if (fromProductBean == null || toProductBean == null) {
                return@launch
            }
            val fromNumber = fromProductBean.number
            val toNumber = toProductBean.number
            // Two 37s go to onRange with code 37. Two numbers in 38..42 go to random extraction
            // here, while moveProduct sends that same range to onRange. A mixed pair such as 37
            // and 38 goes to the server merge.
            if (fromNumber == 37 && toNumber == 37){
                onRange(37, firstPosition, fromProductBean.id, secondPosition, toProductBean.id)
                return@launch
            } else if (fromNumber in 38..42 && toNumber in 38..42) {
                mergeProductLiveData.value =
                    requestMergeProduct(fromProductBean.id, toProductBean.id).apiData()
                return@launch
            }

            val result = RetrofitClient.apiService.mergeProduct(
                fromProductBean.id, toProductBean.id)
            if (result.code == 1) {
                allProductLiveData.value?.apply {
                    removeAt(findProductIndex(firstPosition + 1))
                    removeAt(findProductIndex(secondPosition + 1))
                    val mergeProductBean = result.apiData()
                    // The merged product takes its position and id from the wrapper before it is
                    // added, so findProductIndex can locate it at its new slot.
                    mergeProductBean.productInfo!!.position = mergeProductBean.position
                    mergeProductBean.productInfo!!.id = mergeProductBean.infoid
                    val productInfo = mergeProductBean.productInfo!!
                    add(productInfo)
                    // onResult fires only on code 1, so a failed merge produces no callback.
                    onResult(result.code, firstPosition, secondPosition, productInfo)
                    // A positive rewardId emits it under "upgrade" and reloads the max product.
                    if (mergeProductBean.rewardId > 0) {
                        moneyMapLiveData.value = "upgrade" to mergeProductBean.rewardId.toString()
                        loadMaxProductInfo()
                    }
                }
            }

        })
    }

    /**
     * showDialog runs as the launch start hook, and onError gets no details of the failure.
     */
    fun loadStoreData(showDialog:()->Unit, onError: () -> Unit) {
        launch({
            val result = RetrofitClient.apiService.getStoreProducts()
            storeListLiveData.value = result.apiData()
        }, onError = {
            onError()
        }, onStart = {
            showDialog()
        })
    }
}
