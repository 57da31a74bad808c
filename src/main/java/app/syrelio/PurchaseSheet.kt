/*
 * Builds a confirmation sheet for buying the product held as selected in PaymentManager, driven by
 * whatever getSelectedProduct returns. The sheet shows the product, its price and description,
 * today's date, the account's username and a choice of payment methods, followed by a buy button.
 * All payment state lives in the manager: tapping a method calls setPayType, the indicator beside
 * each method compares against getPayType, and the buy button calls purchaseSelectedProduct while
 * showing getIsProcessing as loading. Both dismissing the sheet and the selected product turning
 * null reset the payment state.
 */
package app.syrelio

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zalrelin.strangerbell.R
import com.zalrelin.strangerbell.data.UserInfo
import com.zalrelin.strangerbell.data.XMProduct
import com.zalrelin.strangerbell.manager.AppContext
import com.zalrelin.strangerbell.manager.AppDataManager
import app.theme.AppColors
import app.theme.Typography as TextStyles
import app.common2.AppUtils
import app.ui.controls.XMTextButton as PrimaryButton
import androidx.compose.ui.draw.clip
import app.main.PaymentManager
import app.ui.longPressButton as XMButton
import app.ui.AppDivider as XMDivider
import app.ui.showDataSheet
import app.ui.drawPane as XMSheetScaffold
import app.common.DateTimeUtils.formatDate
import app.common.LocaleUtils
import app.common.withSecondaryColor
import app.ui.modifiers.ResImage
import app.ui.modifiers.ResImage as LocalImage
import app.ui.modifiers.addCardBack
import app.ui.modifiers.addCardBack as cardStyle
import java.time.LocalDate

/**
 * Both parameters default to shared instances, so callers normally pass nothing; username is read
 * from info once per recomposition of the account line.
 */
@Composable
fun PurchaseSheet(
    manager: PaymentManager = PaymentManager.instance,
    info: UserInfo = AppContext.instance.userInfo
) {
    // The sheet is keyed on the selected product, and its content lambda receives that product.
    // When the data changes to null, payment state is reset; on dismiss it is reset only if a
    // product is still selected, through onProductClick.
    showDataSheet(data = manager.getSelectedProduct(),
        onDataChange = { if (it == null) manager.resetPaymentState() },
        onDismiss = {
            manager.getSelectedProduct()?.let { product -> onProductClick(manager, product) }
        },
    ) {
        // The product is used with plain member access below, so title, current_price and
        // description are read directly from this value.
        val selectedProduct = it
        XMSheetScaffold(
            contentPadding = AppColors.sheetPadding(),

            content = {
                Column(
                    modifier = Modifier
                        .background(AppColors.colors().background)
                        .padding(16.dp)
                        .navigationBarsPadding()
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    Text(
                        LocaleUtils.getResString(R.string.confirm_info),
                        style = TextStyles.big3b.style,
                        modifier = Modifier.padding(bottom = 16.dp)
                    )
                    // Product Summary Card
                    Column(
                        modifier = Modifier
                            .background(AppColors.colors().surface, RoundedCornerShape(24.dp))
                            .padding(16.dp)
                            .fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(16.dp),
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The card-styled box wraps a 60 dp image clipped to 18 dp rounded
                            // corners, so the clip applies to the image and not to the box's own
                            // background.
                            Box(Modifier.cardStyle()) {
                                ResImage(2131165404, Modifier.size(60.dp).clip(RoundedCornerShape(18.dp)))
                            }
                            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                                Text(selectedProduct.title, style = TextStyles.f1.style)
                                Text(
                                    LocaleUtils.getResString(R.string.token_hint),
                                    style = TextStyles.f3.style.withSecondaryColor()
                                )
                            }
                        }
                        XMDivider()

                        // Price and Purchase Date
                        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            // The price string is built by concatenation: the currency sign,
                            // current_price formatted with the pattern "#.##", a slash, then the
                            // product description.
                            Text(
                                "¥" + AppUtils.formatNumber(
                                    selectedProduct.current_price,
                                    "#.##"
                                ) + " / " + selectedProduct.description,
                                style = TextStyles.f1b.style
                            )
                            // The date is today's date at the moment of composition, formatted
                            // with the locale's pattern and followed by the purchase_date string,
                            // so it is not a stored purchase timestamp.
                            Text(
                                LocalDate.now().formatDate(
                                    LocaleUtils.dateFormatPattern()
                                ) + LocaleUtils.getResString(R.string.purchase_date),
                                style = TextStyles.f3.style.withSecondaryColor()
                            )
                        }
                        XMDivider()

                        // Activation Account
                        Text(
                            LocaleUtils.getResString(R.string.activate_account) + " @" + info.username,
                            style = TextStyles.f1.style
                        )
                        XMDivider()

                        // Payment Methods
                        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            // The list is remembered without keys, so wechat_ready is read only
                            // once while this part stays in composition and later changes are not
                            // picked up. Alipay is always first; for example, wechat_ready false
                            // gives [Alipay] and true gives [Alipay, WechatPay].
                            val list = remember {
                                listOf(PaymentMethod.Alipay) +
                                    if (AppDataManager.instance
                                            .getUserInfoState().wechat_ready
                                    ) listOf(PaymentMethod.WechatPay) else emptyList()
                            }

                            // Runs once when the sheet enters composition. When WeChat Pay is not
                            // offered, the pay type is forced to Alipay so the purchase cannot use a
                            // WeChat choice left over from earlier. When WeChat Pay is listed, the
                            // current pay type is kept.
                            LaunchedEffect(Unit) {
                                if (!list.contains(PaymentMethod.WechatPay)) {
                                    manager.setPayType(PaymentMethod.Alipay)
                                }
                            }

                            // One long-press button row per listed method; inside the row, it
                            // refers to the method of this iteration, not to the selected product.
                            list.forEach {
                                XMButton(
                                    onClick = { selectPaymentMethod(manager, it) },
                                    content = {
                                        Row(
                                            Modifier
                                                .cardStyle()
                                                .padding(12.dp),
                                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            // The method's icon is drawn at 36 dp over a card
                                            // background with shadow elevation 8.
                                            LocalImage(
                                                it.icon,
                                                modifier = Modifier
                                                    .addCardBack(shadowElevation = 8)
                                                    .size(36.dp)
                                            )
                                            Text(it.label, style = TextStyles.big3b.style)
                                            // The weighted spacer takes the leftover width,
                                            // pushing the selection indicator to the row's right
                                            // edge.
                                            Spacer(Modifier.weight(1f))
                                            // The indicator is filled only for the method equal to
                                            // the manager's current pay type, so at most one row
                                            // shows as selected.
                                            SectionDivider(it == manager.getPayType())
                                        }
                                    }
                                )
                            }
                        }
                    }
                    // Purchase Button
                    PrimaryButton(
                        LocaleUtils.getResString(R.string.buy),
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        loading = manager.getIsProcessing(),
                        onClick = {
                            closeSheet(manager)
                        })
                }
            }

        )
    }
}

/**
 * Stores the tapped method in the manager; the buy action later reads the pay type from there, not
 * from this screen.
 */
private fun selectPaymentMethod(
    manager: PaymentManager,
    it: PaymentMethod
) {
    manager.setPayType(it)
}

/**
 * This only starts the purchase. It does not dismiss the sheet itself, and while it is processing the
 * buy button shows its loading state.
 */
private fun closeSheet(manager: PaymentManager) {
    // The purchase works on the product and pay type already held by the manager, so the pay type
    // must be set, either by a tap or by the Alipay default effect, before this is called.
    manager.purchaseSelectedProduct()
}

/**
 * Invoked from the sheet's dismiss handler; it clears the payment state and uses nothing from the
 * product it receives.
 */
private fun onProductClick(manager: PaymentManager, it: XMProduct) {
    manager.resetPaymentState()
}

/**
 * Draws a round 16 dp selection mark for a payment row. When selected, it is a circle in the
 * primary color with a 4 dp background-colored dot centred inside; otherwise it is an empty circle
 * with a 0.5 dp outline border, so both states take the same space and the row layout does not
 * shift when the choice changes.
 */
@Composable
fun SectionDivider(selected: Boolean) {
    if (selected) {
        Box(
            Modifier
                .background(AppColors.colors().primary, CircleShape)
                .size(16.dp),
            contentAlignment = Alignment.Center
        ) {
            Box(
                Modifier
                    .background(AppColors.colors().background, CircleShape)
                    .size(4.dp)
            )
        }
    } else {
        Box(
            Modifier
                .border(0.5.dp, AppColors.colors().outline, CircleShape)
                .size(16.dp)
        )
    }
}
