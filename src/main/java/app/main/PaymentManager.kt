/*
 * Runs a subscription purchase through WeChat Pay or Alipay and holds the purchase sheet's state
 * as Compose state. A caller picks a product and a pay type, then purchaseSelectedProduct launches
 * createOrder. createOrder asks the server for an order, hands the order payload to the matching
 * payment SDK, and on success navigates and broadcasts a purchase event. WeChat answers
 * asynchronously through a stored callback, which payWithWechat turns into a suspending call. The
 * state is reset when the attempt ends, whether it succeeded or failed.
 */
package app.main

import android.app.Activity
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.common2.ActivityTracker
import app.common2.AnalyticsEvent
import app.common2.AppUtils
import app.events.EventBus as EventHub
import app.common2.JsonHolder
import com.alipay.sdk.app.EnvUtils
import app.common2.PushLogger
import app.common2.WxConfig
import app.syrelio.PaymentMethod
import app.syrelio.SubscriptionScreen
import app.navigation2.NavigationController
import app.navigation2.TransitionType
import app.network.NetworkClient
import screens.BaseViewModel
import app.ui.ToastType
import com.alipay.sdk.app.PayTask
import com.zalrelin.strangerbell.api.ProductAPI
import com.zalrelin.strangerbell.data.AliPayResult
import com.zalrelin.strangerbell.data.WechatOrderInfoModel
import com.zalrelin.strangerbell.data.XMProduct
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The private constructor and the companion instance mean every caller shares one set of payment
 * state, and the coroutines launched here run in this one object's viewModelScope.
 */
class PaymentManager private constructor() : BaseViewModel() {

    private val payTypeState = mutableStateOf(PaymentMethod.WechatPay)
    private val isProcessingState = mutableStateOf(false)
    private val selectedProductState = mutableStateOf(null as XMProduct?)
    /**
     * Set by sendWechatRequest and read through getResultCallback by whoever receives WeChat's
     * response; each new request overwrites it.
     */
    private var resultCallback: ((BaseResp) -> Unit)? = null

    fun getPayType(): PaymentMethod = payTypeState.value
    fun getIsProcessing(): Boolean = isProcessingState.value
    val isProcessing: Boolean get() = isProcessingState.value
    fun getSelectedProduct(): XMProduct? = selectedProductState.value
    fun getResultCallback(): ((BaseResp) -> Unit)? = resultCallback

    companion object {
        val instance: PaymentManager = PaymentManager()

        /**
         * Built on first use with the application context; the last argument asks the WeChat SDK
         * to check the app signature.
         */
        val wxApi: IWXAPI by lazy {
            WXAPIFactory.createWXAPI(AppUtils.getAppContext(), WxConfig.appId(), true)
        }
    }

    //选择要购买的商品
    fun selectProduct(product: XMProduct) {
        selectedProductState.value = product
    }

    // 使用 suspendCoroutine 的微信支付
    suspend fun payWithWechat(orderInfo: WechatOrderInfoModel): BaseResp {
        // Resumes when WXPayEntryActivity hands WeChat's response to the stored callback.
        return suspendCoroutine { continuation ->
            sendWechatRequest(orderInfo) { resp ->
                continuation.resume(resp)
            }
        }
    }

    // 微信支付请求发送
    fun sendWechatRequest(orderInfo: WechatOrderInfoModel, callback: (BaseResp) -> Unit) {
        // Stored before sendReq so the callback is already in place when WeChat's response is
        // delivered.
        this.resultCallback = callback

        val req = PayReq()
        req.appId = WxConfig.appId()
        req.partnerId = orderInfo.partnerid // 你微信商户号
        req.prepayId = orderInfo.prepayid // 预支付交易会话ID
        // A blank package from the server falls back to the fixed "Sign=WXPay" value that WeChat
        // app payments use.
        req.packageValue = orderInfo.wx_package.ifBlank { "Sign=WXPay" }
        req.nonceStr = orderInfo.noncestr // 随机字符串
        req.timeStamp = orderInfo.timestamp // 时间戳
        req.sign = orderInfo.sign // 签名
        wxApi.sendReq(req)
    }

    // 支付宝支付，在 IO 线程调起支付并解析结果
    suspend fun payWithAliPay(orderInfo: String, activity: Activity = ActivityTracker.current()): AliPayResult? {
        // Switches the Alipay SDK to its production environment before every payment.
        EnvUtils.setEnv(EnvUtils.EnvEnum.ONLINE)

        var result: AliPayResult? = null
        // payV2 blocks until the user leaves the Alipay cashier, so it runs on the IO dispatcher.
        withContext(Dispatchers.IO) {
            val alipay = PayTask(activity)
            val resultMap: Any? = alipay.payV2(orderInfo, true)
            val mapAdapter = JsonHolder.instance().adapter(AliPayResult::class.java)
            // The result may be a JSON string or a map; a blank string or text that fails to parse
            // gives null, and a map is converted field by field.
            result = if (resultMap is String) {
                if (resultMap.isBlank()) null else runCatching { mapAdapter.fromJson(resultMap) }.getOrNull()
            } else {
                mapAdapter.fromJsonValue(resultMap)
            }
        }

        // A null result counts as a failure.
        if (result?.isSuccess() == true) {
            PushLogger.log("支付宝支付成功")
        } else {
            PushLogger.log("支付宝支付失败")
        }
        return result
    }

    fun purchaseSelectedProduct() {
        // With no product or a blank Android product id this returns without launching anything,
        // and the processing flag is left untouched.
        val product = selectedProductState.value ?: return
        val productId = product.android_product_id.ifBlank { return }
        viewModelScope.launch {
            // The sheet stays up while paying; the state is reset once the payment has ended.
            try {
                createOrder(payTypeState.value, productId)
            } finally {
                // Because this is in finally, the state is reset even when createOrder throws or
                // returns early on a bad order.
                resetPaymentState()
            }
        }
    }

    fun resetPaymentState() {
        setPayType(PaymentMethod.WechatPay)
        setProcessing(false)
        setSelectedProduct(null)
    }

    fun onPaySuccess(payType: PaymentMethod) {
        viewModelScope.launch {
            PushLogger.log("订阅成功 ${payType.displayName()}")
            AnalyticsTracker.trackEvent(AnalyticsEvent.test)
            // For WeChat Pay the navigation waits 200 ms.
            if (payType == PaymentMethod.WechatPay) {
                delay(200)
            }
            NavigationController.goBack(TransitionType.fade)
            NavigationController.switchTo(SubscriptionScreen())
            // Listeners must subscribe with exactly this key string, spelling included.
            EventHub.get("MemberShipBuySucccess").emit(Unit)
        }
    }

    //创建订单
    suspend fun createOrder(payType: PaymentMethod, productId: String) {
        // Stays true until resetPaymentState clears it, which is done in purchaseSelectedProduct's
        // finally block.
        setProcessing(true)
        val apiService = NetworkClient.instance.getRetrofit().create(ProductAPI::class.java)
        // Inside run, the one-argument createOrder call resolves to the ProductAPI request, not to
        // this two-argument suspend function.
        apiService.run {
            val reqParams = ProductAPI.CreateOrderParams(productId, payType.apiValue())
            // data is untyped here, so each branch checks its shape before using it.
            val result = createOrder(reqParams).data
            when (payType) {
                PaymentMethod.Alipay -> {
                    // Alipay needs the signed order as a plain string; any other shape shows a
                    // toast and returns.
                    val orderInfo = result as? String ?: run {
                        NavigationController.showToast("请稍后再试~", ToastType.error)
                        return
                    }
                    val aliPayResult = payWithAliPay(orderInfo)
                    if (aliPayResult?.isSuccess() == true) {
                        onPaySuccess(payType)
                    } else {
                        NavigationController.showToast("支付失败~", ToastType.error)
                    }
                }

                PaymentMethod.WechatPay -> {
                    val adapter = JsonHolder.instance().adapter(WechatOrderInfoModel::class.java)
                    // The WeChat order may come back as a JSON string or as an object; a blank or
                    // unparsable string, or a failed conversion, ends in the toast below.
                    val orderInfo = (if (result is String) {
                        if (result.isBlank()) null else runCatching { adapter.fromJson(result) }.getOrNull()
                    } else {
                        adapter.fromJsonValue(result)
                    }) ?: run {
                        NavigationController.showToast("请稍后再试~", ToastType.error)
                        return
                    }
                    val wechatResult = payWithWechat(orderInfo)
                    // Only ERR_OK counts as success; a cancel or any other code shows the failure
                    // toast.
                    if (wechatResult.errCode == BaseResp.ErrCode.ERR_OK) {
                        onPaySuccess(payType)
                    } else {
                        NavigationController.showToast("支付失败~", ToastType.error)
                    }
                }
            }
        }
    }

    // 设置方法
    fun setPayType(type: PaymentMethod) {
        payTypeState.value = type
    }

    fun setProcessing(processing: Boolean) {
        isProcessingState.value = processing
    }

    fun setSelectedProduct(product: XMProduct?) {
        selectedProductState.value = product
    }
}
