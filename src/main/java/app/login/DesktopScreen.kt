package app.login

import android.util.Base64
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.theme.AppColors
import app.ui.scaffoldContent
import io.github.sagar_viradiya.koreography.rememberKoreography
import screens.ScreenBase

/**
 * The desk intro shown on a first run (and from the settings' widget row): a tap starts the
 * staged flow of OnboardingViewModel (secret window, app window, sign-in), whose last step stores
 * `has_review_macos9` and opens the sign-in (or goes back when opened from settings).
 */
@OptIn(ExperimentalSharedTransitionApi::class)
class DesktopScreen : ScreenBase() {
    private var isReplay = false

    /**
     * true when opened from settings: the app window shows throughout and the end goes back.
     */
    fun setReplay(value: Boolean) {
        isReplay = value
    }

    @Composable
    private fun model(): OnboardingViewModel = viewModel { OnboardingViewModel(isReplay = isReplay) }

    @Composable
    override fun ScreenContent() {
        val viewModel = model()
        SharedTransitionLayout {
            val transition = this
            scaffoldContent(
                titleContent = { ScreenSlotLambda(this@DesktopScreen).renderTopBar(it.value.toLong()) },
                bottomContent = {
                    ScreenSlotVisibleLambda(this@DesktopScreen, transition).renderBottomBar(it.value.toLong())
                },
            ) { padding ->
                MainContentSlot(this@DesktopScreen, transition, viewModel, isReplay).layoutScreen(padding)
            }
        }
    }

    /** Top bar: keeps the desk clear of the status bar. */
    @Composable
    fun TopBarSpace() {
        Spacer(Modifier.statusBarsPadding())
    }

    /**
     * Bottom bar: the start button with the pointing hand until the flow starts, then the button of
     * the current stage.
     */
    @Composable
    fun BottomBar(visibility: SharedTransitionScope) {
        val viewModel = model()
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            AnimatedVisibility(visible = !viewModel.showReview) {
                Box(Modifier.navigationBarsPadding().padding(bottom = 32.dp)) {
                    StartButtonVisibility(viewModel).renderStartButton(this@AnimatedVisibility)
                    HandIconVisibility(visibility).renderHandIcon(this@AnimatedVisibility)
                }
            }
            AnimatedContent(targetState = viewModel.currentStage, label = "stage") { stage ->
                StateContentRenderer(viewModel).renderStage(this, stage)
            }
        }
    }

    /** The app's icon on the desk; the hand points at it once the sign-in stage is near. */
    @Composable
    fun Deck(visibility: SharedTransitionScope, modifier: Modifier = Modifier) {
        val viewModel = model()
        Box(modifier) {
            DialogComposables.dialogIcon()
            AnimatedVisibility(visible = viewModel.showOverlay) {
                HandIconContent(visibility).renderHandIcon(this)
            }
        }
    }

    /** The secret stage's window. */
    @Composable
    fun SecretWindow() {
        Column(windowModifier(), horizontalAlignment = Alignment.CenterHorizontally) {
            DialogComposables.appBarTitle(this)
        }
    }

    /** The app stage's window: the app row, then the authentication status. */
    @Composable
    fun AppWindow() {
        val viewModel = model()
        Column(windowModifier(), horizontalAlignment = Alignment.CenterHorizontally) {
            WindowStyleContent(viewModel, this@DesktopScreen).layoutContent(this)
        }
    }

    @Composable
    fun ButtonRow() {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically
        ) {
            DialogComposables.dialogIcon()
            DialogComposables.dialogButtonLabel(this)
        }
    }

    /** The app's icon bouncing while the authentication runs. */
    @Composable
    fun AnimatedIcon() {
        val scale = remember { Animatable(1f) }
        val bounce = rememberKoreography {
            move(scale, 1.3f, animationSpec = tween(300))
            move(scale, 1f, animationSpec = tween(300))
        }
        LaunchedEffect(Unit) {
            ConditionalInvokeCoroutine(isReplay, bounce, bounce).invokeWithScope(this)
        }
        Box(Modifier.graphicsLayer {
            scaleX = scale.value
            scaleY = scale.value
        }) {
            DialogComposables.dialogIcon()
        }
    }

    @Composable
    private fun windowModifier() = Modifier
        .padding(horizontal = 24.dp)
        .fillMaxWidth()
        .background(AppColors.current.cardBackground, RoundedCornerShape(8.dp))
        .padding(16.dp)
}

/**
 * The intro shows its status lines encrypted: the text's UTF-8 bytes in Base64.
 */
internal fun String.encrypt(): String = Base64.encodeToString(toByteArray(), Base64.NO_WRAP)
