/*
 * Draws a membership purchase screen with Compose: a gradient background, a scrolling list of
 * feature text, a feature grid and product cards, purchase buttons at the bottom, and two overlays
 * for the member number and the free VIP claim. Every composable that takes a MembershipViewModel
 * gets it from viewModel() by default, so within one ViewModelStoreOwner they all share one
 * instance. isMember drives the main switch: it hides the buy buttons, fades the product row,
 * blurs the list and brings in the member-number overlay. selectedProduct, products and
 * paymentState.isProcessing drive how each product card looks. ScreenContent, which overrides
 * ScreenBase, is the entry point and composes everything else.
 */
package app.syrelio

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zalrelin.strangerbell.data.SubscriptionType
import com.zalrelin.strangerbell.data.XMProduct
import com.zalrelin.strangerbell.manager.AppContext
import com.skydoves.landscapist.components.rememberImageComponent
import io.github.sagar_viradiya.koreography.koreography
import kotlinx.coroutines.delay
import screens.ScreenBase
import app.feature.Feature
import app.common.LocaleUtils
import app.common.withBaseStyle as centered
import app.common.underlined
import app.common.withPrimaryColor
import app.common.withSecondaryColor
import app.ui.controls.FlyAwayBurst as Confetti
import app.ui.controls.XMColoredButton as DialogButton
import app.ui.controls.OS9Back
import app.ui.controls.XMTextButton as SheetButton
import app.ui.scaffoldContent as AppScaffold
import app.ui.HtmlText
import app.ui.CoilImages.drawCoilImage as NetImage
import app.ui.modifiers.ResImage
import app.ui.modifiers.addXmBlur as blurEffect
import app.ui.modifiers.addDebouncedClick
import app.ui.modifiers.addDebouncedClick as noRippleClickable
import androidx.compose.foundation.layout.PaddingValues
import app.animation.fadeIn
import app.animation.fadeIn as fadeInOnShow
import app.animation.slideIn as slideInOnShow
import app.ui.components.scaleOnPress as pressEffect
import app.theme.Typography as TextStyles
import app.theme.appColors
import app.common2.AppUtils
import app.common2.AppUtils.formatNumber
import app.ui.openUrl

/**
 * Holds the screen's composables as member functions. Only ScreenContent is called from outside;
 * it composes the others, and each of them reads the shared view model.
 */
class MembershipScreen : ScreenBase() {

    /**
     * Fills the scaffold's bottom slot. Its whole column fades out through AnimatedVisibility once
     * viewModel.isMember becomes true, and fades back in if it turns false.
     */
    @Composable
    fun BuyButtons(
        viewModel: MembershipViewModel = viewModel()
    ) {
        AnimatedVisibility(
            visible = !viewModel.isMember,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // The 18 dp bottom padding is added on top of the navigation-bar inset, so the terms
            // text never sits under the system bar.
            Column(
                verticalArrangement = Arrangement.spacedBy(18.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .padding(horizontal = 24.dp)
                    .padding(bottom = 18.dp)
                    .navigationBarsPadding()
            ) {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // purchase() receives no product argument. A product chosen by tapping a
                    // ProductCard can reach it only through state held in the view model.
                    SheetButton(
                        LocaleUtils.getResString(2131755207),
                        onClick = { viewModel.purchase() }
                    )
                    // The free-VIP option appears only for a user whose did_get_free_vip flag is
                    // false. Tapping it only opens the dialog that ScreenContent shows.
                    if (!AppContext.instance.userInfo.did_get_free_vip) {
                        SheetButton(
                            LocaleUtils.getResString(2131755208),
                            onClick = { viewModel.setFreeVipDialogVisible(true) }
                        )
                    }
                }
                // The two URLs are format arguments of the localized HTML string. Any link tapped
                // in it is passed to openUrl.
                val terms = LocaleUtils.formatResString(
                    2131755209,
                    "https://vendor.example/blog/yhxy",
                    "https://vendor.example/blog/yszc"
                )
                HtmlText(
                    terms,
                    TextStyles.f3.style.withSecondaryColor(),
                    linkStyle = TextStyles.f3.style.withSecondaryColor(),
                    onLinkClick = { openUrl(it) }
                )
            }
        }
    }

    /**
     * Shows a title row with a literal "PLUS" tag, followed by a centered subtitle that is inset
     * 12 dp from each side.
     */
    @Composable
    fun FeatureSection() {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp),
            modifier = Modifier.fillMaxWidth()
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                Text(
                    text = LocaleUtils.getResString(2131755036),
                    style = TextStyles.big2b.style
                )
                // The background is applied before the padding, so the colored block includes the
                // 10 dp by 4 dp padding around the text.
                Text(
                    text = "PLUS",
                    style = TextStyles.f2b.style,
                    modifier = Modifier
                        .background(appColors().primary)
                        .padding(horizontal = 10.dp, vertical = 4.dp)
                )
            }

            Text(
                text = LocaleUtils.getResString(2131755205),
                style = TextStyles.big1.style.centered(),
                modifier = Modifier.padding(horizontal = 12.dp)
            )
        }
    }

    /**
     * Shows a heading above a grid of viewModel.features with three cells per row. The opt-in is
     * required because FlowRow is marked ExperimentalLayoutApi.
     */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    fun MembershipHeader(
        viewModel: MembershipViewModel = viewModel()
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp),
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(
                text = LocaleUtils.getResString(2131755206),
                modifier = Modifier,
                style = TextStyles.f1.style
            )
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                modifier = Modifier.fillMaxWidth(),
                maxItemsInEachRow = 3
            ) {
                // Each cell gets weight 1f within its row. With three cells per row, each one is a
                // third of the width left after the two 8 dp gaps.
                viewModel.features.forEach { feature ->
                    FeatureItem(feature, Modifier.weight(1f))
                }
                // empty cells so the last row keeps the three-column widths
                val placeholders = (3 - viewModel.features.size % 3) % 3
                // Worked example: with 7 features, 7 % 3 is 1 and 3 - 1 is 2, so 2 fillers are
                // added. With 6 features, (3 - 0) % 3 is 0, so none are added; the outer % 3 is
                // what prevents a whole row of fillers.
                repeat(placeholders) {
                    // Each filler is only 1 dp tall, so it takes up width without making the row
                    // taller than its real items.
                    Box(Modifier.weight(1f).height(1.dp))
                }
            }
        }
    }

    /**
     * Overlay that appears while viewModel.isMember is true. It shows the membership card and two
     * buttons, plus a dim scrim in the cases where the scrim is drawn.
     */
    @Composable
    fun MemberNumberDialog(viewModel: MembershipViewModel = viewModel()) {
        // On Android 12 and later, outside the IDE preview, the scrim is skipped. In that case the
        // list behind the overlay is only blurred by ScreenContent.
        val blurred = AppUtils.isAndroid12Plus && !LocalInspectionMode.current
        if (!blurred) {
            // A 60% black scrim fades in over the whole screen, but only when blurred is false:
            // below Android 12 or in inspection mode.
            AnimatedVisibility(
                visible = viewModel.isMember,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.6f)))
            }
        }
        // Entry is a plain fade. On exit, the lambda returns the full content height, so the
        // overlay slides down off the screen over 500 ms.
        AnimatedVisibility(
            visible = viewModel.isMember,
            enter = fadeIn(),
            exit = slideOutVertically(animationSpec = tween(500)) { it }
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .navigationBarsPadding()
                    .padding(24.dp)
            ) {
                // When the incoming height is bounded, this weighted spacer takes the leftover
                // space and pushes the card and buttons toward the bottom.
                Spacer(Modifier.weight(1f))
                MembershipCard(Modifier.slideInOnShow(true))
                // The card slides in at once, and this button row fades in 200 ms later, so the
                // two appear one after the other.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    modifier = Modifier.fadeInOnShow(true, delayMillis = 200)
                ) {
                    DialogButton(
                        LocaleUtils.getResString(2131755214),
                        onClick = { viewModel.confirmMembership() }
                    )
                    // The label is built from the localized text, a line break, "No." and the
                    // member number, so the button shows two lines.
                    DialogButton(
                        LocaleUtils.getResString(2131755252) + "\nNo." + viewModel.getMemberNumber(),
                        onClick = { viewModel.purchase() }
                    )
                }
            }
        }
    }

    /**
     * Draws a card with a fixed aspect ratio: a background image, a title row, the member number
     * in the lower right, a link to benefits, and confetti shown 600 ms after the card first
     * appears.
     */
    @Composable
    fun MembershipCard(
        modifier: Modifier,
        viewModel: MembershipViewModel = viewModel(),
    ) {
        val cardWidth = AppUtils.getScreenWidthDp - 48

        // The card keeps a fixed aspect ratio: with a 360 dp screen, cardWidth is 312 dp and the
        // height is 312 / 1.5857, about 196.8 dp. The 48 subtracted matches the 24 dp padding on
        // each side of MemberNumberDialog's column.
        Box(modifier = modifier.size(cardWidth.dp, (cardWidth / 1.5857f).dp)) {
            // ContentScale.Fit scales the image inside the card's box without cropping it. If the
            // image's aspect ratio differs from 1.5857, bands are left empty.
            ResImage(
                2131165350,
                contentScale = ContentScale.Fit,
                modifier = Modifier.matchParentSize()
            )
            Column(
                verticalArrangement = Arrangement.spacedBy(12.dp),
                modifier = Modifier.padding(16.dp)
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    Text(
                        text = LocaleUtils.getResString(2131755036),
                        style = TextStyles.big2b.style
                    )
                    Text(
                        text = "LifeTime Member",
                        style = TextStyles.f2b.style,
                        modifier = Modifier
                            .background(appColors().secondary, RoundedCornerShape(8.dp))
                            .padding(horizontal = 6.dp, vertical = 4.dp)
                    )
                }
                // Takes the height between the title row and the number block. Because the card
                // has a fixed size, this places the number block against the lower edge.
                Spacer(Modifier.weight(1f))
                // align(End), fillMaxWidth and End alignment of the children together right-align
                // both texts inside the card's padding.
                Column(
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    horizontalAlignment = Alignment.End,
                    modifier = Modifier
                        .align(Alignment.End)
                        .padding(horizontal = 6.dp, vertical = 4.dp)
                        .fillMaxWidth()
                ) {
                    Text(
                        text = "NO.${viewModel.getMemberNumber()} / 5000",
                        style = TextStyles.big2.style.withPrimaryColor()
                    )
                    // A debounced tap with no indication calls openMemberBenefits. The underline
                    // is the only visual cue that the text can be tapped.
                    Text(
                        text = LocaleUtils.getResString(2131755251),
                        style = TextStyles.f3.style.withSecondaryColor().underlined(),
                        modifier = Modifier
                            .addDebouncedClick(indication = null) { openMemberBenefits() }
                    )
                }
            }

            // The flag starts as false. LaunchedEffect(Unit) sets it to true 600 ms after the card
            // enters composition; it runs once per stay in composition and not again on
            // recomposition.
            var isConfettiShown by remember { mutableStateOf(false) }
            LaunchedEffect(Unit) {
                delay(600)
                isConfettiShown = true
            }
            // The confetti receives the flag and 45. It is aligned to the top center, 50 dp down
            // from the card's top.
            Confetti(
                isConfettiShown,
                45,
                modifier = Modifier
                    .padding(top = 50.dp)
                    .align(Alignment.TopCenter)
            ) { Box(Modifier.size(8.dp, 4.dp).background(appColors().primary)) }
        }
    }

    /**
     * Draws one product tile. selected compares with == against selectedProduct, so it relies on
     * XMProduct's equals. Tapping the tile calls selectProduct, and badges and effects are added
     * depending on the tile's position and selection.
     */
    @Composable
    fun ProductCard(
        product: XMProduct,
        viewModel: MembershipViewModel = viewModel(),
        modifier: Modifier = Modifier
    ) {
        val inPreview = LocalInspectionMode.current
        val selected = product == viewModel.selectedProduct

        Box(modifier = modifier) {
            OS9Back(selected, Modifier.fillMaxSize()) {
                // The two paddings add up to 20 dp at the top and 12 dp on the other sides, all
                // inside the border. heightIn gives each tile a 140 dp floor, and ProductList
                // stretches every tile to the height of the tallest.
                Column(
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    modifier = Modifier
                        .noRippleClickable(null) { viewModel.selectProduct(product) }
                        .pressEffect()
                        .border(1.dp, appColors().onBackground.copy(alpha = 0.2f), RoundedCornerShape(12.dp))
                        .padding(top = 8.dp)
                        .padding(12.dp)
                        .heightIn(min = 140.dp)
                ) {
                    Text(
                        text = product.title,
                        style = TextStyles.f1.style.withPrimaryColor()
                    )
                    Text(
                        text = "¥${formatNumber(product.current_price, "#.0")}",
                        style = TextStyles.big2.style.withSecondaryColor()
                    )
                    Text(
                        text = product.description,
                        style = TextStyles.f3.style.withSecondaryColor()
                    )
                    // The last child, so it absorbs any extra height when a tile is stretched,
                    // which keeps the text at the top.
                    Spacer(Modifier.weight(1f))
                }
            }

            // The badge appears only on a selected yearly product. The 12 dp upward offset makes
            // it overlap the tile's top edge.
            if (selected && product.type == SubscriptionType.yearly) {
                Text(
                    text = "-50%",
                    style = TextStyles.f1b.style.withPrimaryColor(),
                    modifier = Modifier
                        .offset(y = (-12).dp)
                        .align(Alignment.TopCenter)
                        .background(appColors().highlight, RoundedCornerShape(4.dp))
                        .padding(horizontal = 10.dp, vertical = 4.dp)
                )
            }

            // Only the first product gets the spinning icon. With an empty list, firstOrNull is
            // null and matches no product, so no icon is shown.
            if (product == viewModel.products.firstOrNull()) {
                // rotation keeps its current angle across recompositions. This lets the turn back
                // to 0 start from wherever the spin stopped.
                val rotation = remember { Animatable(0f) }
                // spins while a payment is processing, otherwise turns back to 0
                val spinKoreography = remember(viewModel.paymentState.isProcessing || inPreview) {
                    if (viewModel.paymentState.isProcessing || inPreview) {
                        koreography {
                            move(rotation, 360f, animationSpec = tween(3000, easing = LinearEasing))
                        }
                    } else {
                        koreography {
                            move(rotation, 0f)
                        }
                    }
                }
                // When the key changes, the running coroutine is cancelled and this block
                // restarts. That is how repeatDance stops once processing ends; after that, the
                // one-shot dance waits 200 ms and then turns the icon back to 0.
                LaunchedEffect(viewModel.paymentState.isProcessing || inPreview) {
                    if (viewModel.paymentState.isProcessing || inPreview) {
                        spinKoreography.repeatDance(this)
                    } else {
                        delay(200)
                        spinKoreography.dance(this)
                    }
                }
                // The 12 dp offset pushes the 44 dp icon partly past the tile's bottom-end corner.
                // rotation.value is read here, so each animation frame redraws the icon at the new
                // angle.
                ResImage(
                    2131165290,
                    modifier = Modifier
                        .offset(12.dp, 12.dp)
                        .rotate(rotation.value)
                        .align(Alignment.BottomEnd)
                        .size(44.dp)
                )
            }

            // Only the last product gets confetti, with 25 passed in. If there is just one
            // product, the same tile gets both the spinner and the confetti.
            if (product == viewModel.products.lastOrNull()) {
                var isConfettiShown by remember { mutableStateOf(false) }
                LaunchedEffect(Unit) {
                    delay(600)
                    isConfettiShown = true
                }
                // Like the card's confetti, it appears 600 ms after the tile first enters
                // composition, and it does not appear again on recomposition.
                Confetti(
                    isConfettiShown,
                    25,
                    modifier = Modifier
                        .padding(top = 50.dp)
                        .align(Alignment.TopCenter)
                ) { Box(Modifier.size(8.dp, 4.dp).background(appColors().primary)) }
            }
        }
    }

    /**
     * Lays out the products in a row with equal weights. height(IntrinsicSize.Max) sets the row to
     * the tallest tile's intrinsic height, and each tile's fillMaxHeight makes it match that
     * height. The row's fade receives !isMember.
     */
    @Composable
    fun ProductList(
        products: List<XMProduct>,
        viewModel: MembershipViewModel = viewModel(),
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fadeIn(!viewModel.isMember)
                .height(IntrinsicSize.Max)
        ) {
            products.forEach { prod ->
                ProductCard(
                    product = prod,
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(1f)
                )
            }
        }
    }

    /**
     * Shows one grid cell: an 80 dp network image of feature.icon above the feature name. The icon
     * is passed as a lambda to the image call.
     */
    @Composable
    fun FeatureItem(
        feature: Feature,
        modifier: Modifier
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(6.dp),
            modifier = modifier.padding(vertical = 12.dp)
        ) {
            // The remembered image component is created with an empty builder, so no extra image
            // plugins are added.
            val component = rememberImageComponent {}
            NetImage(
                { feature.icon },
                Modifier.size(80.dp),
                imageComponent = component
            )
            Text(
                text = feature.name,
                style = TextStyles.f3.style.withPrimaryColor()
            )
        }
    }

    /**
     * Builds the scaffold. The buy buttons go in the bottom slot, and a full-size gradient box
     * sits under the lazy list; both overlays follow.
     */
    @Composable
    override fun ScreenContent() {
        val view = LocalView.current
        val viewModel: MembershipViewModel = viewModel()

        AppScaffold(
            containerColor = appColors().background,
            titleContent = {},
            bottomContent = { BuyButtons() }
        ) { innerPadding ->
            Box(
                modifier = Modifier
                    .background(
                        Brush.verticalGradient(
                            listOf(appColors().gradientStart, appColors().primary, appColors().background)
                        )
                    )
                    .fillMaxSize()
            )
            // The top padding adds 24 dp to the status bar height, because the gradient and list
            // start at the top of the screen. The bottom padding adds 32 dp to the scaffold's
            // bottom inset, so the last row can scroll clear of what the scaffold reserves.
            val contentPadding = paddingValuesOf(
                horizontal = 24.dp,
                top = AppUtils.getStatusBarHeight + 24.dp,
                bottom = innerPadding.calculateBottomPadding() + 32.dp
            )
            // The list is blurred by 12 dp only while isMember is true, which is exactly when
            // MemberNumberDialog is showing above it.
            LazyColumn(
                modifier = Modifier.blurEffect(if (viewModel.isMember) 12.dp else 0.dp),
                contentPadding = contentPadding,
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                item {
                    Column(
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        modifier = Modifier.fillParentMaxWidth()
                    ) {
                        FeatureSection()
                        MembershipHeader()
                    }
                }
                // Passes viewModel.products explicitly. ProductCard still reads the same list from
                // the view model to find the first and last product.
                item {
                    ProductList(viewModel.products)
                }
            }
            // Both overlays are composed after the list, so they come later in the scaffold
            // content's drawing order.
            MemberNumberDialog()
            // The dialog's visibility is freeVipDialogVisible. Its callback writes any new value
            // back through setFreeVipDialogVisible, the same setter the free-VIP button in
            // BuyButtons calls with true.
            FreeVipClaimDialog(viewModel.freeVipDialogVisible) { viewModel.setFreeVipDialogVisible(it) }
        }
    }
}

/** Padding with the same [horizontal] inset on both sides. */
private fun paddingValuesOf(horizontal: Dp, top: Dp, bottom: Dp) =
    PaddingValues(start = horizontal, top = top, end = horizontal, bottom = bottom)
