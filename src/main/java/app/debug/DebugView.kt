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
import com.zalrelin.strangerbell.manager.AlarmScheduler
import com.zalrelin.strangerbell.manager.XMNotificationManager
import dev.shreyaspatil.capturable.capturable
import dev.shreyaspatil.capturable.controller.rememberCaptureController
import entry.LoginView
import entry.SplashView
import ext.formatted
import kotlinx.coroutines.launch
import navigation.AppNavigator
import navigation.NavTransition
import news.NewUserNewsView
import review.ReviewResultView
import screens.ScreenBase
import services.PayManager
import app.main.PermissionHelper
import subscribe.MySubscriptionView
import subscribe.SubscribeView
import theme.XMTextStyle
import theme.xmColors
import ui.XMIcon
import ui.extend
import ui.noRippleClickable
import ui.pressEffect
import app.common2.PushLogger
import util.joinQqGroup
import util.rateApp
import util.shareApp
import version.VersionUpdateDialog
import version.VersionViewModel
import widgets.XMButton
import widgets.XMModalSheet
import widgets.XMModalSystemSheet
import widgets.XMScaffold
import widgets.XMSheetScaffold

class DebugView : ScreenBase() {
    @Composable
    override fun Content() {
        var showSheet by remember { mutableStateOf(false) }
        var showSheet2 by remember { mutableStateOf(false) }

        // Runs once when this screen enters composition, not on recomposition, so the logged
        // showSheet is always its initial false.
        LaunchedEffect(Unit) {
            PushLogger.log("DebugView 加载 showSheet: $showSheet $key")
        }

        XMScaffold(title = "DebugView") { innerPadding ->
            val scope = rememberCoroutineScope()
            val captureController = rememberCaptureController()
            // Holds the latest screenshot of the debug list
            var bitmap by remember { mutableStateOf<Bitmap?>(null) }
            val versionVM: VersionViewModel = viewModel()
            VersionUpdateDialog()

            // The second argument writes dismissals back into showSheet, so closing the sheet by
            // gesture keeps the flag and the toggle button in sync.
            XMModalSystemSheet(showSheet, { showSheet = it }) {
                XMSheetScaffold {
                    // Tapping the placeholder body also closes the sheet.
                    Box(
                        modifier = Modifier
                            .noRippleClickable { showSheet = false }
                            .background(xmColors().background)
                            .fillMaxWidth()
                            .height(300.dp)
                    )
                }
            }

            // Same pattern as the first sheet, but with the non-system sheet and a shorter body.
            XMModalSheet(showSheet2, { showSheet2 = it }) {
                XMSheetScaffold {
                    Box(
                        modifier = Modifier
                            .noRippleClickable { showSheet2 = false }
                            .background(xmColors().background)
                            .fillMaxWidth()
                            .height(250.dp)
                    )
                }
            }

            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .capturable(captureController)
                    .padding(innerPadding.extend(bottom = 12.dp))
                    .fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                renderButton("DebugCarousel", onClick = {
                    AppNavigator.push(DebugCarousel())
                })

                renderButton("showSheet", onClick = {
                    showSheet = !showSheet
                })

                renderButton("showSheet2", onClick = {
                    showSheet2 = !showSheet2
                })

                // Read while composing, so the label shows the values from the last time this
                // screen recomposed.
                val time = AlarmScheduler.getInstance().lastRingTime
                // trimIndent drops the blank first and last lines and the shared 20-space indent,
                // leaving three lines: the heading, the last ring time and the next ring time. A
                // null lastRingTime is printed as "null".
                renderButton(
                    ("\n                    闹钟相关时间 \n                    最近闹钟收时的时间：${time?.formatted()}" +
                        "\n                    下次闹钟收听的时间：${AlarmScheduler.getInstance().nextRingTime}" +
                        "\n                ").trimIndent()
                )

                // The manual flag is set before the check is started.
                renderButton("查看新版本", onClick = {
                    versionVM.setManualCheck(true)
                    versionVM.checkUpdate(true)
                })

                renderButton("新用户闻讯", onClick = {
                    AppNavigator.push(NewUserNewsView())
                })

                renderButton("加qq群", onClick = {
                    joinQqGroup()
                })

                renderButton("查看签名信息", onClick = {
                    AppNavigator.push(DebugSignature())
                })

                renderButton("截图", onClick = {
                    scope.launch {
                        // await() suspends until the capture finishes, which is why this runs in a
                        // coroutine; a failed capture throws here and leaves the previous bitmap
                        // in place.
                        bitmap = captureController.captureAsync().await().asAndroidBitmap()
                    }
                })

                renderButton("订阅页面", onClick = {
                    AppNavigator.push(SubscribeView(), NavTransition.vertical)
                })

                renderButton("我的订阅", onClick = {
                    AppNavigator.show(MySubscriptionView())
                })

                renderButton("支付方式选择", onClick = {
                    PayManager.getInstance().choosePayMethod(XMProduct.demo())
                })

                // previewMode is set before the screen is pushed, so it is in effect from the
                // first composition.
                renderButton("观看启动动画", onClick = {
                    AppNavigator.push(SplashView().apply { previewMode = true }, NavTransition.vertical)
                })

                renderButton("去登录页", onClick = {
                    AppNavigator.push(LoginView(), NavTransition.vertical)
                })

                renderButton("审核结果", onClick = {
                    AppNavigator.show(ReviewResultView())
                })

                renderButton("倒计时通知", onClick = {
                    XMNotificationManager.getInstance().showNotification(XMAlarmNotification.demo())
                })

                renderButton("权限相关", onClick = {
                    AppNavigator.push(DebugPermission())
                })

                renderButton("震动效果", onClick = {
                    AppNavigator.push(DebugVibration())
                })

                renderButton("DebugTypewriteText", onClick = {
                    AppNavigator.push(DebugTypewriteText())
                })

                renderButton("DebugKo", onClick = {
                    AppNavigator.push(DebugKo())
                })

                // CameraView opens only if permission is granted; if it is denied, nothing
                // happens.
                renderButton("打开相机看看", onClick = {
                    PermissionHelper.requestCamera { granted ->
                        if (granted) {
                            AppNavigator.show(CameraView())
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
     * Shared row layout for every entry on this screen, with the title on the left and an icon on
     * the right.
     */
    @Composable
    fun renderButton(
        title: String,
        onClick: () -> Unit = {}
    ) {
        XMButton(onClick = onClick, contentModifier = Modifier.pressEffect()) {
            Row(
                modifier = Modifier
                    .padding(18.dp)
                    .fillMaxWidth()
            ) {
                Text(title, style = XMTextStyle.body)
                // The weight takes up the leftover width, which pushes the icon to the end of the
                // row.
                Spacer(Modifier.weight(1f))
                XMIcon(2131165406)
            }
        }
    }
}
