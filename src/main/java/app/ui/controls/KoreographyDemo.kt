/*
 * Renders a burst of copies of the same content, each with four animated values of its own:
 * horizontal offset, vertical offset, alpha and scale. A koreography groups the four moves so they
 * run in parallel. A launched effect starts them once when the copy enters composition. A graphics
 * layer applies the current values when the content draws, and nothing renders while animate is
 * false.
 */
package app.ui.controls

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.graphicsLayer

import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import io.github.sagar_viradiya.koreography.rememberKoreography

import kotlin.random.Random

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * When [animate] is set, shows [numItems] copies of [content] that each fly off at random,
 * fading out and rescaling; [onFinished] runs shortly after each copy's animation ends.
 */
@Composable
fun FlyAwayBurst(
    animate: Boolean = false,
    numItems: Int = 15,
    onFinished: () -> Unit = {},
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // With animate false the loop runs zero times, so no copy, effect or callback exists;
    // switching it to false mid-burst removes the copies and cancels their effects, so any pending
    // onFinished calls are dropped.
    repeat(times = if (animate) numItems else 0) { index ->
        Box(
            modifier = modifier,
            contentAlignment = Alignment.Center,
        ) {
            val flyX = remember { Animatable(0f) }
            val flyY = remember { Animatable(0f) }
            val fadeAlpha = remember { Animatable(1f) }
            val flyScale = remember { Animatable(1f) }

            val koreographyState = rememberKoreography {
                parallelMoves {
                    // Targets are random for each copy: x ends in [-180, 180), y in (-300, 0] so
                    // copies only rise, scale in [0.5, 1.2), and alpha reaches zero 800 ms after a
                    // random start delay of 0 to 499 ms.
                    move(flyX, Random.nextFloat() * 360 - 180, animationSpec = tween(1000))
                    move(flyY, Random.nextFloat() * 300 * -1, animationSpec = tween(1000))
                    move(fadeAlpha, 0f, animationSpec = tween(800, Random.nextInt(0, 500)))
                    move(flyScale, Random.nextFloat() * 0.7f + 0.5f, animationSpec = tween(1000))
                }
            }

            LaunchedEffect(Unit) {
                // play the moves, then notify 100 ms after they complete
                koreographyState.dance(this) {
                    // This runs once per copy, so onFinished fires numItems times rather than once
                    // per burst.
                    launch {
                        delay(100)
                        onFinished()
                    }
                }
            }

            Box(
                modifier = Modifier
                    .graphicsLayer {
                        this.translationY = flyY.value
                        this.translationX = flyX.value
                        this.alpha = fadeAlpha.value
                        this.scaleX = flyScale.value
                        this.scaleY = flyScale.value
                    },
                contentAlignment = Alignment.TopStart,
            ) {
                content()
            }
        }
    }
}
