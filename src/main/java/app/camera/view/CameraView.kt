/*
 * Shows a camera preview with a bottom bar of back, shutter and album buttons, and hands one
 * chosen image to onComplete. The shutter path runs startSaving, which raises the loading flag and
 * asks the camera state for a picture. handleResult then turns the saved Uri into a local file
 * Uri, pops this screen and calls onComplete after a short wait. The album path hands the picker's
 * first result straight to onComplete without popping. The composable owns the camera state,
 * coroutine scope and loading flag, and passes them into the companion helpers.
 */
package app.camera.view

import android.net.Uri

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp

import app.ui.modifiers.ResImage as AppIcon
import com.ujizin.camposer.CameraPreview
import com.ujizin.camposer.state.CameraState
import com.ujizin.camposer.state.ImageCaptureResult
import com.ujizin.camposer.state.rememberCameraState
import com.zalrelin.strangerbell.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.navigation2.NavigationController as Navigator

import screens.ScreenBase

import app.theme.appColors

import app.common2.AppUtils
import app.common2.SelectedMedia as ImageData
import app.common2.openAlbum
import app.common2.rememberPhotoPicker as rememberPickerLauncher

import app.ui.longPressButton as XMButton

/**
 * onComplete receives the captured or picked image; by default it only logs it.
 */
class CameraView(val onComplete: (ImageData) -> Unit = { logImage(it) }) : ScreenBase() {

    @Composable
    override fun ScreenContent() {
        // Vertical padding scales with screen height: on an 800 dp tall screen, top and bottom
        // each get 112 dp, so the preview fills the middle band.
        Box(
            modifier = Modifier
                .padding(
                    horizontal = 16.dp,
                    vertical = (AppUtils.getScreenHeightDp * 0.14).dp
                )
                .fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // These three values live in this composition and are passed explicitly to the
            // companion helpers, which have no other way to reach them.
            val cameraState = rememberCameraState()
            val scope = rememberCoroutineScope()
            // True while a capture is in flight; it is passed as the shutter button's loading
            // flag.
            val isTaking = remember { mutableStateOf(false) }

            CameraPreview(
                Modifier
                    .shadow(
                        8.dp,
                        RoundedCornerShape(15.dp),
                        ambientColor = appColors().primary.copy(alpha = 0.3f),
                        spotColor = appColors().primary.copy(alpha = 0.3f)
                    )
                    .clip(RoundedCornerShape(15.dp))
                    .fillMaxSize(),
                cameraState
            ) {}

            // 底部操作栏：返回、拍照、从相册选择
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .clip(RoundedCornerShape(bottomStart = 15.dp, bottomEnd = 15.dp))
                    .background(appColors().primary.copy(alpha = 0.6f))
                    .padding(12.dp)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                Box(modifier = Modifier.border(3.dp, appColors().onPrimary, CircleShape)) {
                    XMButton(
                        onClick = { startSaving(scope, cameraState, isTaking, this@CameraView) },
                        borderColor = appColors().onPrimary,
                        backgroundColor = appColors().primary,
                        loading = isTaking.value,
                        modifier = Modifier.padding(8.dp).clip(CircleShape).size(74.dp),
                    ) {}
                }

                // 系统相册选择器
                val launcher = rememberPickerLauncher { deliverResult(this@CameraView, it) }

                // Back pops the navigation stack and never calls onComplete.
                XMButton(
                    onClick = { cancelCapture() },
                    modifier = Modifier.align(Alignment.CenterStart),
                ) {
                    AppIcon(id = R.drawable.f1_ic_ye_clame, tint = appColors().iconTint)
                }
                XMButton(
                    onClick = { launcher.openAlbum() },
                    modifier = Modifier.align(Alignment.CenterEnd),
                ) {
                    Box(modifier = Modifier.padding(12.dp)) {}
                }
            }
        }
    }

    // The helpers are static, so each one takes the screen and its state as arguments instead of
    // reading fields.
    companion object {
        private fun logImage(image: ImageData) {
            log("CameraView 拿到 image 了:  $image")
        }

        private fun cancelCapture() = Navigator.popStack()

        private fun deliverResult(cameraView: CameraView, photos: List<ImageData>) {
            // Only the first picked item is delivered and extra items are dropped; an empty list
            // calls nothing, and this path leaves the screen on the stack.
            photos.firstOrNull()?.also(cameraView.onComplete)
        }

        private fun startSaving(
            scope: CoroutineScope,
            cameraState: CameraState,
            isTaking: MutableState<Boolean>,
            cameraView: CameraView
        ) {
            // The flag is raised before takePicture, so the button shows loading for the whole
            // capture; handleResult lowers it again.
            scope.launch {
                isTaking.value = true
                cameraState.takePicture(CaptureOutput.create()) { cameraResult: ImageCaptureResult ->
                    handleResult(scope, cameraView, isTaking, cameraResult)
                }
            }
        }

        // 处理拍摄的结果
        private fun handleResult(
            scope: CoroutineScope,
            cameraView: CameraView,
            isTaking: MutableState<Boolean>,
            cameraResult: ImageCaptureResult
        ) {
            log(cameraResult)
            // Success and Error are the two result cases handled here; both fall through to the
            // flag reset below.
            when (cameraResult) {
                is ImageCaptureResult.Success -> {
                    // 拍摄得到的 Uri 先转成本地 File，再由该 File 生成 Uri
                    scope.launch {
                        // A null savedUri, or a null file from fileFromUri, ends this coroutine
                        // with no pop and no onComplete, so the screen stays open.
                        fileFromUri(cameraResult.savedUri ?: return@launch)?.also { file ->
                            Uri.fromFile(file)?.also { cachedUri ->
                                ImageData.fromUri(cachedUri).also { shotImage ->
                                    Navigator.popStack()
                                    // onComplete runs 200 ms after this screen is popped, not
                                    // while it is still on the stack.
                                    // The pop cancels this screen's scope: the wait can't be.
                                    withContext(NonCancellable) {
                                        delay(200)
                                        cameraView.onComplete(shotImage)
                                    }
                                }
                            }
                        }
                    }
                }

                is ImageCaptureResult.Error -> {
                    // Errors are only logged; the screen stays open and onComplete is not called.
                    log(cameraResult.throwable.message)
                }
            }
            // This runs for both cases; on success it runs as soon as the conversion coroutine is
            // launched, not after that coroutine finishes.
            isTaking.value = false
        }
    }
}
