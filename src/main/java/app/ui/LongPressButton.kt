/*
 * Draws a clickable box with press scaling, an optional shimmer, border, background layer,
 * pressed-colour overlay and a loading animation over the caller's content. Taps and long presses
 * are always received, since the clickable is enabled unconditionally, but the caller's callbacks
 * run only while `canClick` holds. `canClick` is recomputed from `enabled` and `loading`. Each tap
 * vibrates and raises `clickWithOutPressed` for 400 ms, which with the gesture's pressed state
 * drives the overlay.
 */
package app.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Indication
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.theme.appColors
import app.common2.PushLogger.log as logD
import app.common2.AppUtils.vibrateEffect
import app.ui.components.scaleOnPress as pressScale
import app.common.shimmerModifier as shimmer
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// 统一带缩放效果的长按 Button
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun longPressButton(
    onClick: () -> Unit = {},
    onLongClick: (() -> Unit)? = null,
    backgroundColor: Color? = null,
    pressedColor: Color? = null,
    indication: Indication? = null,
    contentColor: Color = appColors().onSurface,
    disabledBackgroundColor: Color = (backgroundColor ?: appColors().surface).copy(alpha = 0.3f),
    disabledContentColor: Color = contentColor.copy(alpha = 0.3f),
    pressedScale: Float = 0.98f,
    shimmering: Boolean = false,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false,
    shape: Shape = RectangleShape,
    borderColor: Color? = null,
    content: @Composable BoxScope.() -> Unit
) {
    // Shared by `combinedClickable` and `collectIsPressedAsState`, so `isPressed` follows the real
    // gesture on this box.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // Click callbacks are not suspend functions, so this scope runs the 400 ms overlay timers.
    val scope = rememberCoroutineScope()

    // 点击或长按后短暂显示按下效果
    var clickWithOutPressed by remember { mutableStateOf(false) }
    // `remember` evaluates this only once; the effect below keeps it current when `enabled` or
    // `loading` change.
    var canClick by remember { mutableStateOf(enabled && !loading) }

    // Re-keyed on both inputs, e.g. `loading` turning true sets `canClick` false, dimming the box
    // and blocking callbacks.
    LaunchedEffect(enabled, loading) {
        canClick = enabled && !loading
    }

    // The content colour depends only on `enabled`; a loading but enabled button keeps
    // `contentColor`.
    CompositionLocalProvider(LocalContentColor provides if (enabled) contentColor else disabledContentColor) {
        // The caller's `modifier` is applied after the clickable, clip and border, so padding it
        // adds falls inside the clipped, clickable area.
        Box(
            modifier = Modifier
                .then(if (shimmering) Modifier.shimmer(600) else Modifier)
                .pressScale(canClick, pressedScale)
                .alpha(if (canClick) 1f else 0.5f)
                .combinedClickable(
                    interactionSource = interactionSource,
                    indication = indication,
                    enabled = true,
                    onLongClick = if (onLongClick == null) null else {
                        {
                            // Vibration and the overlay flash happen even when `canClick` is
                            // false; only the callback is gated.
                            logD("on long click ")
                            vibrateEffect()
                            scope.launch {
                                // Overlapping taps share this flag: taps at 0 and 300 ms clear it
                                // at 400 ms, cutting short the second flash.
                                clickWithOutPressed = true
                                delay(400L)
                                clickWithOutPressed = false
                            }
                            // Checked at the moment of the long press, not when the lambda was
                            // built.
                            if (canClick) onLongClick()
                        }
                    },
                    onClick = {
                        vibrateEffect()
                        scope.launch {
                            clickWithOutPressed = true
                            delay(400L)
                            clickWithOutPressed = false
                        }
                        if (canClick) onClick()
                    }
                )
                .clip(shape)
                .then(if (borderColor != null) Modifier.border(1.dp, borderColor, shape) else Modifier)
                .then(modifier),
            contentAlignment = Alignment.Center
        ) {
            // The background fills the parent; the disabled colour is chosen by `enabled` alone.
            Box(
                Modifier
                    .background(if (enabled) backgroundColor ?: Color.Transparent else disabledBackgroundColor)
                    .matchParentSize()
            )
            // 按下时覆盖一层颜色
            if (enabled && pressedColor != null) {
                // Shown while the finger is down or for 400 ms after a click, fading in and out.
                AnimatedVisibility(
                    visible = isPressed || clickWithOutPressed,
                    modifier = Modifier.matchParentSize(),
                    enter = fadeIn(),
                    exit = fadeOut()
                ) {
                    Box(Modifier.background(pressedColor).matchParentSize())
                }
            }
            // Alpha multiplies with the outer layer: while loading, 0.5 × 0.75 leaves content at
            // 0.375.
            Box(Modifier.alpha(if (loading) 0.75f else 1.0f), contentAlignment = Alignment.Center) {
                content()
            }
            if (loading) {
                // Drawn after the content, so the 30 dp animation sits centred on top of it.
                RawAnimation(2131689475, modifier = Modifier.size(30.dp))
            }
        }
    }
}
