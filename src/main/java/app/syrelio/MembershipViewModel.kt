package app.syrelio

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import app.common.LocaleUtils
import app.feature.Feature
import app.main.PaymentManager
import app.navigation2.NavigationController
import app.navigation2.TransitionType
import app.network.NetworkClient
import app.ui.openUrl
import com.zalrelin.strangerbell.R
import com.zalrelin.strangerbell.api.ProductAPI
import com.zalrelin.strangerbell.data.XMProduct
import com.zalrelin.strangerbell.manager.AppContext
import kotlinx.coroutines.launch
import screens.BaseViewModel

/**
 * The paywall's state: the server's products (api/v1/product/all), the chosen one and the member count.
 * Buying hands the chosen product to PaymentManager, which opens PurchaseSheet.
 */
class MembershipViewModel : BaseViewModel() {
    var products by mutableStateOf<List<XMProduct>>(emptyList())
        private set
    var selectedProduct by mutableStateOf<XMProduct?>(null)
        private set
    private var dialogVisible by mutableStateOf(false)
    val freeVipDialogVisible: Boolean get() = dialogVisible
    private var lifetimeVipUserCount by mutableStateOf(0)

    val features: List<Feature> = listOf(
        Feature.DEFAULT,
        Feature(R.drawable.ic_feature_gender, LocaleUtils.getResString(R.string.feature_gender)),
        Feature(R.drawable.ic_feature_voice_from, LocaleUtils.getResString(R.string.feature_voice_from)),
    )

    /** The pay state the product cards spin on. */
    val paymentState: PaymentManager get() = PaymentManager.instance

    /** A member is a user the server marks VIP; nothing here grants it. */
    val isMember: Boolean get() = AppContext.instance.userInfo.is_vip

    init {
        viewModelScope.launch {
            val result = runCatching {
                NetworkClient.getRetrofit().create(ProductAPI::class.java).getAllProducts().data
            }.getOrNull() ?: return@launch
            products = result.products
            lifetimeVipUserCount = result.lifetime_vip_user_count
            if (selectedProduct == null) selectedProduct = result.products.firstOrNull()
        }
    }

    fun selectProduct(product: XMProduct) {
        selectedProduct = product
    }

    fun purchase() {
        selectedProduct?.let { PaymentManager.instance.selectProduct(it) }
    }

    fun getMemberNumber(): Int = lifetimeVipUserCount

    fun setFreeVipDialogVisible(visible: Boolean) {
        dialogVisible = visible
    }

    fun confirmMembership() {
        NavigationController.goBack(TransitionType.vertical)
    }
}

/** The member card's benefits link: the membership page on the web site. */
fun openMemberBenefits() {
    openUrl("https://vendor.example/blog/vip")
}
