package app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.theme.appColors

/**
 * longPressButton under the parameter names the XM callers use: [color] (or [backgroundColor]) is
 * the fill, [background] the press flash, [border] (or [borderColor]) the outline, [shapeModifier] a
 * Modifier applied before [modifier], [onPress] a second name for [onClick]. [pressed] and
 * [longPress] are accepted as the callers pass them.
 */
@Composable
fun XMButton(
    onClick: () -> Unit = {},
    onLongClick: (() -> Unit)? = null,
    onPress: (() -> Unit)? = null,
    color: Color? = null,
    backgroundColor: Color? = color,
    background: Color? = null,
    border: Color? = null,
    borderColor: Color? = border,
    contentColor: Color = appColors().onSurface,
    pressed: Boolean = false,
    shapeModifier: Modifier = Modifier,
    longPress: Boolean = true,
    enabled: Boolean = true,
    loading: Boolean = false,
    modifier: Modifier = Modifier,
    contentModifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit,
) = longPressButton(
    onClick = onPress ?: onClick,
    onLongClick = onLongClick,
    backgroundColor = backgroundColor,
    pressedColor = background,
    contentColor = contentColor,
    modifier = shapeModifier.then(modifier),
    enabled = enabled,
    loading = loading,
    borderColor = borderColor,
) {
    Box(contentModifier, contentAlignment = Alignment.Center) { content() }
}
