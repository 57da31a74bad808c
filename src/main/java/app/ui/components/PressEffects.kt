/*
 * Adds press feedback to any Compose element through two modifiers. Each keeps a remembered press
 * state that a pointer-input loop sets from every pointer event, and draws its effect through a
 * graphics layer that reads an animated value. scaleOnPress animates the scale toward pressedScale
 * while any pointer is down and back to 1f once all are up. wiggleOnPress plays a fixed horizontal
 * shake once each time the state goes from Idle to Pressed.
 */
package app.ui.components

import io.github.sagar_viradiya.koreography.rememberKoreography
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween

fun Modifier.scaleOnPress(
    enabled: Boolean = true,
    pressedScale: Float = 0.98f
): Modifier {
    // When disabled, the receiver comes back unchanged, so no state, animation or input handling
    // is added.
    if (!enabled) return this
    return composed {
        val pressState = remember { mutableStateOf(PressState.Idle) }
        // The target flips with the press state. With the default 0.98f, a press shrinks the
        // element to 98% of its size and release animates it back to full size.
        val scaleState = animateFloatAsState(
            targetValue = if (pressState.value == PressState.Pressed) pressedScale else 1f,
            label = "scale"
        )
        val scaleLayer: GraphicsLayerScope.() -> Unit = remember(scaleState) {
            {
                scaleX = scaleState.value
                scaleY = scaleState.value
            }
        }
        val pointerHandler: suspend PointerInputScope.() -> Unit = remember {
            {
                awaitPointerEventScope {
                    // Pressed while any pointer is down, Idle otherwise
                    while (true) {
                        val event = awaitPointerEvent()
                        // With several fingers down, lifting one while another stays down keeps
                        // the state Pressed.
                        pressState.value = if (event.changes.any { it.pressed }) {
                            PressState.Pressed
                        } else {
                            PressState.Idle
                        }
                    }
                }
            }
        }
        // Keying on pressState.value restarts the pointer handler each time the press state flips.
        this.graphicsLayer(scaleLayer)
            .pointerInput(pressState.value, pointerHandler)
    }
}

fun Modifier.wiggleOnPress(
    enabled: Boolean = true,
    wiggle: Float = 30f
): Modifier {
    if (!enabled) return this
    return composed {
        val pressState = remember { mutableStateOf(PressState.Idle) }
        val wiggleOffset = remember { Animatable(0f) }
        // Steps of 40, 40, 30, 30 and 40 ms, 180 ms in all, swing wiggleOffset between -wiggle and wiggle
        // and end at 0f.
        val koreography = rememberKoreography {
            move(wiggleOffset, -wiggle, animationSpec = tween(40))
            move(wiggleOffset,  wiggle, animationSpec = tween(40))
            move(wiggleOffset, -wiggle, animationSpec = tween(30))
            move(wiggleOffset,  wiggle, animationSpec = tween(30))
            move(wiggleOffset, 0f, animationSpec = tween(40))
        }
        val scope = rememberCoroutineScope()
        // translationX shifts the drawn element sideways by the offset, in pixels, without
        // changing its layout position.
        val wiggleLayer: GraphicsLayerScope.() -> Unit = {
            translationX = wiggleOffset.value
        }
        val pointerHandler: suspend PointerInputScope.() -> Unit = {
            awaitPointerEventScope {
                // Starts the wiggle when a press begins
                while (true) {
                    val event = awaitPointerEvent()
                    val pressed = event.changes.any { it.pressed }
                    // Comparing against the previous state limits the shake to the moment a press
                    // begins, so later events while held only keep the state Pressed.
                    if (pressed && pressState.value == PressState.Idle) {
                        koreography.dance(scope = scope)
                    }
                    pressState.value = if (pressed) PressState.Pressed else PressState.Idle
                }
            }
        }
        this.graphicsLayer(wiggleLayer)
            .pointerInput(pressState.value, pointerHandler)
    }
}

/** Whether a pointer is down on the element. */
private enum class PressState { Idle, Pressed }
