/*
 * Builds Compose modifiers that fade, scale or slide an element by changing graphicsLayer
 * properties, so only drawing moves and layout stays put. Each one keeps a single remembered
 * Animatable and describes enter and exit sequences with rememberKoreography. A LaunchedEffect
 * keyed on visible plays the matching sequence, and a change of visible restarts the effect. The
 * graphicsLayer block reads the current Animatable value. Most of them start at the settled value
 * in inspection mode, so previews show the final state.
 */
package app.animation

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalInspectionMode
import app.common2.AppUtils
import io.github.sagar_viradiya.koreography.rememberKoreography

fun Modifier.fadeIn(
    visible: Boolean = true,
    durationMillis: Int = 600,
    delayMillis: Int = 0
): Modifier = composed {
    // Previews start in the final state
    val inspectionMode = LocalInspectionMode.current
    // Outside previews alpha starts at 0, so the first enter run fades in from fully transparent.
    val alpha = remember { Animatable(if (inspectionMode) 1f else 0f) }

    val enterAnimation = rememberKoreography {
        animate(alpha, 1f, animationSpec = tween(durationMillis, delayMillis))
    }

    val exitAnimation = rememberKoreography {
        // The zero-length tween snaps alpha to 1 first, so the fade out always runs the full range
        // from opaque to transparent, even if an enter run was cut off midway.
        animate(alpha, 1f, animationSpec = tween(0))
        animate(alpha, 0f, animationSpec = tween(durationMillis))
    }

    LaunchedEffect(visible) {
        if (visible) {
            enterAnimation.play(this)
        } else {
            exitAnimation.play(this)
        }
    }

    // Reading alpha.value inside the layer block ties the drawn alpha to the running animation.
    graphicsLayer {
        this.alpha = alpha.value
    }
}

fun Modifier.slideIn(
    visible: Boolean = true,
    offset: Float = -20f,
    durationMillis: Int = 300,
    delayMillis: Int = 0,
    repeatCount: Int = 1,
    onFinished: () -> Unit = {},
): Modifier = composed {
    val density = LocalDensity.current
    // offsetY starts at 0, so the element first draws in place, moves out by offset and comes
    // back.
    val offsetY = remember { Animatable(0f) }
    val animation = rememberKoreography {
        // offset is multiplied by density before use, so the default of -20 at density 2 moves 40
        // pixels up, then the next step returns linearly to 0.
        animate(offsetY, offset * density.density, animationSpec = tween(durationMillis, delayMillis, FastOutSlowInEasing))
        animate(offsetY, -0f, animationSpec = tween(durationMillis, easing = LinearEasing))
    }
    // Only a true visible plays, repeatCount times; false starts no animation.
    LaunchedEffect(visible) {
        if (visible) {
            animation.play(repeatCount, this, onFinished)
        }
    }
    graphicsLayer {
        translationY = offsetY.value
    }
}

fun Modifier.scaleIn(
    visible: Boolean = true,
    durationMillis: Int = 600,
    delayMillis: Int = 0
): Modifier = composed {
    // Previews start in the final state
    val inspectionMode = LocalInspectionMode.current
    // Scale 0 shrinks the layer to nothing before the enter run grows it to full size.
    val scale = remember { Animatable(if (inspectionMode) 1f else 0f) }

    val enterAnimation = rememberKoreography {
        animate(scale, 1f, animationSpec = tween(durationMillis, delayMillis))
    }

    val exitAnimation = rememberKoreography {
        // As in fadeIn, the snap to 1 makes every exit shrink from full size.
        animate(scale, 1f, animationSpec = tween(0))
        animate(scale, 0f, animationSpec = tween(durationMillis))
    }

    LaunchedEffect(visible) {
        if (visible) {
            enterAnimation.play(this)
        } else {
            exitAnimation.play(this)
        }
    }

    graphicsLayer {
        scaleX = scale.value
        scaleY = scale.value
    }
}

@Composable
fun Modifier.slideInComposable(
    visible: Boolean = true,
    durationMillis: Int = 600,
    delayMillis: Int = 0,
    reverse: Boolean = false,
    offsetDp: Int = AppUtils.getScreenWidthDp,
    onFinished: () -> Unit = {},
): Modifier = composed {
    // Previews start in the final state
    val inspectionMode = LocalInspectionMode.current
    val direction = if (reverse) -1 else 1
    // With reverse false the element starts offsetDp to the right, and with reverse true to the
    // left.
    val offset = AppUtils.dpToPx(offsetDp) * direction
    val translationX = remember { Animatable(if (inspectionMode) 0f else offset) }

    val enterAnimation = rememberKoreography {
        // The move goes 20 pixels past rest in the travel direction, for example to -20 when
        // entering from the right, then a medium-bouncy spring settles it at 0.
        animate(translationX, -20f * direction, animationSpec = tween(durationMillis, delayMillis))
        animate(translationX, 0f, animationSpec = spring(dampingRatio = Spring.DampingRatioMediumBouncy))
    }

    val exitAnimation = rememberKoreography {
        animate(translationX, 0f, animationSpec = tween(0))
        // The exit snaps to rest and slides back out to the starting offset, and onFinished is
        // handed only to this exit play.
        animate(translationX, offset, animationSpec = tween(durationMillis))
    }

    LaunchedEffect(visible) {
        if (visible) {
            enterAnimation.play(this)
        } else {
            exitAnimation.play(this, onFinished)
        }
    }

    graphicsLayer {
        this.translationX = translationX.value
    }
}

fun Modifier.slideOutOnDismiss(
    visible: Boolean = true,
    durationMillis: Int = 600,
    delayMillis: Int = 0,
    fromAbove: Boolean = false,
    animationSpec: AnimationSpec<Float> = spring(),
    onDismissFinished: () -> Unit = {}
): Modifier = composed {
    // Previews start in the final state
    val inspectionMode = LocalInspectionMode.current
    val direction = if (fromAbove) -1 else 1
    // With fromAbove the sign flips, so the start and dismissed position is one screen height above
    // rather than below.
    val offset = AppUtils.dpToPx(AppUtils.getScreenHeightDp) * direction
    // Outside previews the element starts one screen height away.
    val translationY = remember { Animatable(if (inspectionMode) 0f else offset) }

    val enterAnimation = rememberKoreography {
        animate(translationY, -20f * direction, animationSpec = tween(durationMillis, delayMillis))
        // After the 20-pixel overshoot, the caller's animationSpec settles it at 0, with spring()
        // as the default.
        animate(translationY, 0f, animationSpec = animationSpec)
    }

    val exitAnimation = rememberKoreography {
        animate(translationY, 0f, animationSpec = tween(0))
        animate(translationY, offset, animationSpec = tween(durationMillis))
    }

    LaunchedEffect(visible) {
        if (visible) {
            enterAnimation.play(this)
        } else {
            // onDismissFinished is passed only to the exit play, not to the enter run.
            exitAnimation.play(this, onDismissFinished)
        }
    }

    graphicsLayer {
        this.translationY = translationY.value
    }
}
