package app.common

import W1.w_2
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import app.theme.appColors

/**
 * Returns a modified copy and leaves the receiver unchanged, e.g. style withColor c.
 */
infix fun TextStyle.withColor(color: Color): TextStyle = copy(color = color)
infix fun TextStyle.withFontSize(size: Int): TextStyle = copy(fontSize = w_2.e(size))

/**
 * Only textAlign is replaced; all other fields carry over.
 */
fun TextStyle.withBaseStyle(): TextStyle
    = copy(
        textAlign = TextAlign.a()
    )

/**
 * Must be called from composition, because the color comes from appColors().
 */
@Composable
fun TextStyle.withSurfaceColor(): TextStyle
        = withColor(appColors().surface)
@Composable
fun TextStyle.withOnSurfaceColor(): TextStyle
        = withColor(appColors().onSurface)
@Composable
fun TextStyle.withPrimaryColor(): TextStyle
        = withColor(appColors().primary)
@Composable
fun TextStyle.withSecondaryColor(): TextStyle
        = withColor(appColors().secondary)
@Composable
fun TextStyle.withTertiaryColor(): TextStyle
        = withColor(appColors().tertiary)
@Composable
fun TextStyle.withErrorColor(): TextStyle
        = withColor(appColors().error)
