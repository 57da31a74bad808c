/*
 * Produces an opaque color whose red, green and blue channels each come from Random.nextFloat, a
 * value in the range 0 until 1.
 */
package app.ui.modifiers

import androidx.compose.ui.graphics.Color
import kotlin.random.Random

fun Color.Companion.randomColor(): Color {
    val red = Random.nextFloat().coerceIn(0f, 255f)
    val green = Random.nextFloat().coerceIn(0f, 255f)
    val blue = Random.nextFloat().coerceIn(0f, 255f)
    return Color(
        red = red,
        green = green,
        blue = blue,
        alpha = 1f
    )
}
