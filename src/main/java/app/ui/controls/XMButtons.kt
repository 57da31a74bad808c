/*
 * Composable wrappers that place icons, titles and labels inside XMButton, drawing icons with the
 * ResImage composable imported as Icon. XMIcon picks a plain clipped Box or a clickable XMButton
 * depending on whether onClick is set. XMTitleItem puts an optional icon, a one-line title, an
 * optional subtitle and a selection mark in one clickable row. XMTextButton and XMColoredButton
 * forward their colour, border, background, press and enabled settings to XMButton and centre an
 * optional icon and a label inside it. XMButtonDefaults.background is the shared default for the
 * background argument.
 */
package app.ui.controls

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.R
import app.theme.Typography
import app.theme.appColors
import app.common.TextStyles.withColor as colored
import app.common.withColor
import app.common.TextStyles.withOnSurfaceColor
import app.ui.XMButton
import app.ui.modifiers.ResImage as Icon

// Without onClick the icon is drawn in a plain circular box, otherwise inside a circular XMButton.
@Composable
fun XMIcon(icon: Int, tint: Color? = null,
           color: Color = appColors().primary, iconSize: Int = 26, iconPadding: Int = 6,
           onClick: (() -> Unit)? = null) {
    // In both branches `iconSize` sets the icon size and `iconPadding` the padding around it, so with the
    // defaults the icon box is 26 + 2 × 6 = 38 dp across.
    if (onClick == null) {
        // In the plain branch `tint` fills the circle (transparent when null) and `color` tints
        // the icon; clipping comes before background so the fill is round, and padding comes after
        // it so the fill covers the padding too.
        Box(
            modifier = Modifier
                .clip(CircleShape)
                .background(tint ?: Color.Transparent)
                .padding(iconPadding.dp)
        ) {
            Icon(icon, modifier = Modifier.size(iconSize.dp), tint = color)
        }
    } else {
        // Here `tint` becomes XMButton's color and the circle goes in through shapeModifier;
        // background is always XMButtonDefaults.background because XMIcon takes no background
        // argument.
        XMButton(
            onClick = onClick,
            color = tint ?: Color.Transparent,
            background = XMButtonDefaults.background,
            shapeModifier = Modifier.clip(CircleShape),
        ) {
            Box(modifier = Modifier.padding(iconPadding.dp)) {
                Icon(icon, modifier = Modifier.size(iconSize.dp), tint = color)
            }
        }
    }
}


/**
 * 标题显示 可添加图标
 * **/
@Composable
fun XMTitleItem(
    title: String, subtitle: String? = null,
    icon: Int? = null, selected: Boolean = true, onClick: () -> Unit
) {
    XMButton(onClick = onClick) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            icon?.let {
                Icon(
                    it,
                    modifier = Modifier.size(24.dp)
                )
            }
            // weight(1f) gives the title whatever width the icon, subtitle and mark leave, so a
            // long title is cut with an ellipsis instead of pushing them out of the row; children
            // are 14 dp apart.
            Text(
                text = title, modifier = Modifier.weight(1f),
                overflow = TextOverflow.Ellipsis, maxLines = 1,
                style = Typography.f1.style.withColor(appColors().textColor)
            )
            // Both null and an empty string skip the subtitle, so no extra 14 dp gap is added for
            // it.
            if (!subtitle.isNullOrEmpty())
                Text(
                    text = subtitle, maxLines = 1,
                    style = withOnSurfaceColor(Typography.f2.style),
                )
            // `selected` defaults to true, so callers must pass false to hide the ic_selected
            // mark, which is tinted with the accent colour.
            if (selected) {
                Icon(
                    R.drawable.ic_selected,
                    tint = appColors().accent,
                )
            }
        }
    }
}

/**
 * Default colours are a primary fill with onPrimary content; the label row spans the full width
 * with 16 dp vertical padding, and `loading` is forwarded to XMButton.
 */
@Composable
fun XMTextButton(text: String = "", enabled: Boolean = true, enabledOnce: Boolean = false,
                 color: Color = appColors().primary, border: Color? = null,
                 background: Color = XMButtonDefaults.background,
                 foregroundColor: Color = appColors().onPrimary, modifier: Modifier = Modifier.clip(CircleShape),
                 longPress: Boolean = true, pressed: Boolean = false, iconRes: Int? = null,
                 loading: Boolean = false, onClick: () -> Unit) {
    // `foregroundColor` is passed as contentColor and also colours the label and icon directly.
    XMButton(onClick = onClick,
        color = color,
        border = border,
        background = background,
        contentColor = foregroundColor,
        pressed = pressed,
        shapeModifier = modifier,
        longPress = longPress,
        loading = loading,
        enabled = enabled) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically) {
            // When given, `iconRes` is used as an icon resource, drawn before the label with the
            // same colour.
            iconRes?.let {
                Icon(it, tint = foregroundColor)
            }
            // The spacer is added even when there is no icon, so the centred group is always 2 dp
            // wider than the label.
            Spacer(modifier = Modifier.width(2.dp))
            Text(text = text,
                color = foregroundColor,
                style = Typography.f1b.style)
        }
    }
}

/**
 * Same structure as XMTextButton with the default colours swapped (onPrimary fill, primary
 * content); the row wraps its content with 20 dp horizontal and 8 dp vertical padding, and no
 * loading flag is passed.
 */
@Composable
fun XMColoredButton(text: String = "", enabled: Boolean = true, color: Color = appColors().onPrimary,
                    border: Color? = null, background: Color = XMButtonDefaults.background,
                    foregroundColor: Color = appColors().primary,
                    buttonTextStyle: TextStyle = Typography.f2b.style,
                    modifier: Modifier = Modifier.clip(CircleShape), longPress: Boolean = true,
                    pressed: Boolean = false, iconRes: Int? = null, onClick: () -> Unit) {
    XMButton(onClick = onClick,
        color = color,
        border = border,
        background = background,
        contentColor = foregroundColor,
        pressed = pressed,
        shapeModifier = modifier,
        longPress = longPress,
        enabled = enabled) {
        Row(modifier = Modifier.padding(horizontal = 20.dp,
            vertical = 8.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically) {
            iconRes?.let {
                Icon(it, tint = foregroundColor)
            }
            Spacer(modifier = Modifier.width(2.dp))
            // The foreground colour is merged into `buttonTextStyle` through the aliased
            // TextStyles.withColor, whereas XMTextButton passes it to Text's color argument.
            Text(text = text, style = colored(buttonTextStyle, foregroundColor))
        }
    }
}

/** Defaults shared by the XM buttons. */
object XMButtonDefaults {
    /** Flash shown over a button while it is pressed. */
    val background: Color = Color.White.copy(alpha = 0.12f)
}
