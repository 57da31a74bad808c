/*
 * Builds a developer menu screen: a scrolling column of rows that each open a test screen, toggle
 * a bottom sheet or fire a one-off action such as scheduling a mock notification or a payment
 * flow. Two booleans drive two bottom sheets. A nullable bitmap doubles as the open flag for a
 * screenshot preview sheet. The screenshot row captures the column through the capture controller
 * attached to it, and closing the preview clears the bitmap again. Every row is drawn by
 * renderButton, so row look and press feedback change in one place.
 */
package app.debug

import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.camera.view.CameraView
import com.zalrelin.strangerbell.data.XMAlarmNotification
import com.zalrelin.strangerbell.data.XMProduct
import com.zalrelin.strangerbell.manager.AppDataManager as AlarmScheduler
import com.zalrelin.strangerbell.manager.AlarmNotificationManager
import dev.shreyaspatil.capturable.capturable
import dev.shreyaspatil.capturable.controller.rememberCaptureController
import app.login.LoginScreen
import app.welcome.WelcomeScreen
import app.common.DateTimeUtils.formatDateTime
import androidx.compose.foundation.Image
import androidx.compose.ui.graphics.asImageBitmap
import kotlinx.coroutines.launch
import app.navigation2.NavigationController
import app.navigation2.TransitionType
import app.login.DesktopScreen
import app.analysis.ui.AnalysisResultScreen
import screens.ScreenBase
import app.main.PaymentManager
import app.main.PermissionHelper
import app.syrelio.MembershipScreen
import app.syrelio.SubscriptionScreen
import app.theme.Typography
import app.theme.appColors as xmColors
import app.ui.controls.XMIcon
import app.ui.modifiers.combinePadding
import app.ui.modifiers.addDebouncedClick
import app.ui.components.scaleOnPress as pressEffect
import app.common2.PushLogger
import app.about.AppLinks.joinQqGroup
import app.about.AppLinks.rateApp
import app.about.AppLinks.shareApp
import version.VersionUpdateDialog
import version.VersionViewModel
import app.ui.XMButton
import app.ui.showVisibilitySheet
import app.ui.showVisibilitySheet as XMModalSheet
import app.ui.ModalBottomSheet as XMModalSystemSheet
import app.ui.scaffoldContent as XMScaffold
import app.ui.drawPane as XMSheetScaffold

/**
 * Screen entry of the debug menu, shown through the ScreenBase contract by overriding
 * ScreenContent.
 */
class DebugView : ScreenBase() {
    @Composable
    override fun ScreenContent() {
        // Remembered across recompositions only; both sheets start closed each time the screen
        // enters composition.
        var showSheet by remember { mutableStateOf(false) }
        var showSheet2 by remember { mutableStateOf(false) }

        // Keyed on Unit, so the log runs once per entry into composition, not on each
        // recomposition; showSheet is therefore always false when logged.
        LaunchedEffect(Unit) {
            PushLogger.log("DebugView 加载 showSheet: $showSheet $key")
        }

        XMScaffold(title = "DebugView") { innerPadding ->
            val scope = rememberCoroutineScope()
            // The controller does nothing until it is attached to a composable through the
            // capturable modifier on the column below.
            val captureController = rememberCaptureController()
            // Holds the latest screenshot of the debug list
            var bitmap by remember { mutableStateOf<Bitmap?>(null) }
            // The view model is used only by the version-check row.
            val versionVM: VersionViewModel = viewModel()
            VersionUpdateDialog()

            // The second argument writes the sheet's own visibility changes back into showSheet,
            // so a dismissal by gesture keeps the flag in sync with the toggle row.
            XMModalSystemSheet(showSheet, { showSheet = it }) {
                XMSheetScaffold {
                    // Tapping the placeholder box closes the sheet; indication = null suppresses
                    // the ripple.
                    Box(
                        modifier = Modifier
                            .addDebouncedClick(indication = null) { showSheet = false }
                            .background(xmColors().background)
                            .fillMaxWidth()
                            .height(300.dp)
                    )
                }
            }

            // The last screenshot, shown until its sheet is closed.
            showVisibilitySheet(bitmap != null, { if (!it) bitmap = null }) {
                // The let guard renders nothing once bitmap is null, since clearing it is also
                // what closes this sheet.
                bitmap?.let { Image(it.asImageBitmap(), contentDescription = null, modifier = Modifier.fillMaxWidth()) }
            }

            // Same sheet composable as the screenshot preview, under its alias, with a 250 dp box
            // instead of 300 dp.
            XMModalSheet(showSheet2, { showSheet2 = it }) {
                XMSheetScaffold {
                    Box(
                        modifier = Modifier
                            .addDebouncedClick(indication = null) { showSheet2 = false }
                            .background(xmColors().background)
                            .fillMaxWidth()
                            .height(250.dp)
                    )
                }
            }

            // Capture applies to this column, so the screenshot holds the debug list without the
            // scaffold around it. The padding merges the scaffold's inner padding with an extra 12
            // dp at the bottom.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .capturable(captureController)
                    .padding(combinePadding(innerPadding, bottom = 12.dp))
                    .fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                renderButton("DebugCarousel", onClick = {
                    NavigationController.switchTo(DebugCarouselPreview())
                })

                // Flips the flag; the sheet's callback can also reset it, so a tap after a gesture
                // dismissal opens it again.
                renderButton("showSheet", onClick = {
                    showSheet = !showSheet
                })

                renderButton("showSheet2", onClick = {
                    showSheet2 = !showSheet2
                })

                // Read during composition, so the row only updates when the screen recomposes; a
                // null time interpolates as the text null.
                val time = AlarmScheduler.instance.lastListened()
                // No onClick, so the default empty lambda makes this row display-only. trimIndent
                // drops the blank first and last lines of the concatenated text and strips the
                // indentation the two middle lines share.
                renderButton(
                    ("\n                    闹钟相关时间 \n                    最近闹钟收时的时间：${time?.formatDateTime()}" +
                        "\n                    下次闹钟收听的时间：${AlarmScheduler.instance.lastListened()}" +
                        "\n                ").trimIndent()
                )

                // The manual-check flag is set before checkUpdate is called.
                renderButton("查看新版本", onClick = {
                    versionVM.setManualCheck(true)
                    versionVM.checkUpdate(true)
                })

                // setReplay is applied inside apply, before the screen is handed to navigation.
                renderButton("新用户闻讯", onClick = {
                    NavigationController.switchTo(DesktopScreen().apply { setReplay(true) })
                })

                renderButton("加qq群", onClick = {
                    joinQqGroup()
                })

                renderButton("查看签名信息", onClick = {
                    NavigationController.switchTo(SignatureDebugPanel())
                })

                // The coroutine comes from rememberCoroutineScope, so it is cancelled if this
                // screen leaves composition before the capture finishes.
                renderButton("截图", onClick = {
                    scope.launch {
                        // await suspends until the capture completes; assigning a non-null bitmap
                        // is what opens the preview sheet above.
                        bitmap = captureController.captureAsync().await().asAndroidBitmap()
                    }
                })

                renderButton("订阅页面", onClick = {
                    NavigationController.switchTo(MembershipScreen(), TransitionType.vertical)
                })

                renderButton("我的订阅", onClick = {
                    NavigationController.push(SubscriptionScreen())
                })

                // Starts product selection with a sample product rather than one loaded elsewhere.
                renderButton("支付方式选择", onClick = {
                    PaymentManager.instance.selectProduct(XMProduct.createSample())
                })

                renderButton("观看启动动画", onClick = {
                    NavigationController.switchTo(WelcomeScreen(), TransitionType.vertical)
                })

                renderButton("去登录页", onClick = {
                    NavigationController.switchTo(LoginScreen(), TransitionType.vertical)
                })

                renderButton("审核结果", onClick = {
                    NavigationController.push(AnalysisResultScreen())
                })

                // Schedules notification work from a mock notification object.
                renderButton("倒计时通知", onClick = {
                    AlarmNotificationManager.instance.scheduleNotificationWork(XMAlarmNotification.getMock())
                })

                renderButton("权限相关", onClick = {
                    NavigationController.switchTo(PermissionDebugPanel())
                })

                renderButton("震动效果", onClick = {
                    NavigationController.switchTo(VibrationDebugPreview())
                })

                renderButton("DebugTypewriteText", onClick = {
                    NavigationController.switchTo(TypewriteDebugPanel())
                })

                renderButton("DebugKo", onClick = {
                    NavigationController.switchTo(DebugKoPreview())
                })

                // The camera screen is pushed only when the permission callback reports granted; a
                // denial leaves the menu as it is.
                renderButton("打开相机看看", onClick = {
                    PermissionHelper.requestCamera { granted ->
                        if (granted) {
                            NavigationController.push(CameraView())
                        }
                    }
                })

                renderButton("给app评分", onClick = {
                    rateApp()
                })

                renderButton("分享app", onClick = {
                    shareApp()
                })
            }
        }
    }

    /**
     * Lays out one full-width row with the title on the left and an icon at the right edge.
     * onClick defaults to a no-op so a row can be display-only.
     */
    @Composable
    fun renderButton(
        title: String,
        onClick: () -> Unit = {}
    ) {
        // Press scaling is applied to the button content only, not to the outer button.
        XMButton(onClick = onClick, contentModifier = Modifier.pressEffect()) {
            Row(
                modifier = Modifier
                    .padding(18.dp)
                    .fillMaxWidth()
            ) {
                Text(title, style = Typography.f2.style)
                // The weighted spacer takes all width left over, pushing the icon to the right
                // edge whatever the title length.
                Spacer(Modifier.weight(1f))
                XMIcon(2131165406)
            }
        }
    }
}
