package app.ui.modifiers

import android.os.Build
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Indication
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.placeholder
import com.google.accompanist.placeholder.shimmer
import app.common2.AppUtils
import dev.chrisbanes.haze.HazeStyle
import dev.chrisbanes.haze.haze
import dev.chrisbanes.haze.hazeChild
import app.navigation2.NavigationController
import app.theme.HazeStyles
import app.theme.AppColors

// region Cards and Surfaces
val noOpAction: () -> Unit = {}

@Composable
fun Modifier.addCardBack(
    shadowElevation: Int = 4,
    cornerSize: Dp = 18.dp,
    color: Color = AppColors.current.cardBackground,
    selected: Boolean = false
): Modifier = composed {

    // The shadow comes before clip so it is drawn outside the clipped area; the background after
    // clip fills only the rounded shape.
    addShadow(
        shadowElevation = shadowElevation.dp,
        cornerSize = cornerSize
    ).then(
        if (selected)
        Modifier.border(
            width = 0.3.dp,
            color = AppColors.current.contrast.copy(0.3f),
            shape = RoundedCornerShape(cornerSize)
        ) else Modifier
    ).clip(RoundedCornerShape(cornerSize))
        .background(color)
}

@Composable
fun Modifier.addThemeBackground(): Modifier {
    // Source and hazeChild both use NavigationController.hazeState, so children blur what this
    // source draws.
    return this.haze(NavigationController.hazeState)
}

@Composable
fun Modifier.addHazeOver(
    tint: Color? = AppColors.current.surface.copy(0.55f),
    shape: Shape = RectangleShape,
): Modifier {
    // A null tint gives HazeStyle.Unspecified; SDK 31 (Android 12) and up get the blur style,
    // older versions the fallback.
    return this.clip(shape).hazeChild(
        NavigationController.hazeState,
        if (tint == null) {
            HazeStyle.Unspecified
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            HazeStyles.blurStyle(tint)
        } else {
            HazeStyles.fallbackStyle(tint)
        }
    )
}

@Composable
fun Modifier.addShadow(
    shadowElevation: Dp = 4.dp,
    cornerSize: Dp = 11.9.dp,
    color: Color = AppColors.current.contrast.copy(0.5f),
    count: Int = 1,
): Modifier = composed {
    // Each of the count passes stacks one more shadow layer.
    var mod = this
    (1..count).forEach { _ ->
        mod = mod.shadow(
            elevation = shadowElevation,
            shape = RoundedCornerShape(cornerSize),
            spotColor = color,
            ambientColor = color
        )
    }
    mod
}

// Shows a shimmering placeholder in place of the content while [placeholderVisible] is true.
fun Modifier.addShimmerPlaceholder(
    placeholderVisible: Boolean = true,
    shape: Shape = RectangleShape
): Modifier = composed {
    placeholder(
        visible = placeholderVisible,
        color = AppColors.current.surface,
        shape = shape,
        highlight = PlaceholderHighlight.shimmer(
            highlightColor = AppColors.current.highlight,
            progressForMaxAlpha = 0.6f
        )
    )
}

/**
 * Takes taps with no visible feedback and does nothing with them.
 */
fun Modifier.addDebouncedClickNoOp(): Modifier {

    return this.addDebouncedClick(indication = null, onClick = noOpAction)
}

@OptIn(ExperimentalFoundationApi::class)
fun Modifier.addDoubleClick(
    onDoubleClick: () -> Unit = {},
    onClick: () -> Unit = {}
): Modifier {

    // When the feature is off, the receiver is returned with no click handling.
    if (!AppUtils.isFeatureEnabled()) return this

    return this.combinedClickable(
        onDoubleClick = onDoubleClick,
        onClick = onClick,
    )
}

// Clicks arriving within [interval] ms of the last handled one are ignored.
fun Modifier.addDebouncedClick(
    indication: Indication? = ripple(),
    interval: Int = 1000,
    enabled: Boolean = true,
    onClick: () -> Unit
): Modifier = composed {

    // Kept in remembered state, so the last handled time survives recomposition.
    val lastClickTime = remember { mutableLongStateOf(0L) }
    val interactionSource = remember { MutableInteractionSource() }

    this.clickable(
        interactionSource = interactionSource,
        indication = indication,
        enabled = enabled,
    ) {
        // Example with interval 1000: after a click handled at t, a click at t + 999 is dropped
        // and one at t + 1000 is handled.
        val currentTime = System.currentTimeMillis()
        if (currentTime - interval >= lastClickTime.longValue) {
            onClick()
            lastClickTime.longValue = currentTime
        }
    }
}

/** Debounced click with or without the ripple ([showIndication]). */
fun Modifier.addDebouncedClickOptions(showIndication: Boolean = true, onClick: () -> Unit): Modifier =
    composed { addDebouncedClick(indication = if (showIndication) ripple() else null, onClick = onClick) }

/**
 * Below Android 12 the receiver is returned unchanged with no blur.
 */
fun Modifier.addXmBlur(radius: Dp) =
    if (!AppUtils.isAndroid12Plus) this else (this).blur(radius)

// endregion

/**
 * Fades the content out towards the top and bottom edges over [length], so scrolled rows melt
 * into the background instead of being cut.
 */
fun Modifier.fadingEdges(length: Dp = 24.dp): Modifier =
    this.graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
        .drawWithContent {
            drawContent()
            val edge = length.toPx().coerceAtMost(size.height / 2)
            drawRect(
                brush = Brush.verticalGradient(
                    0f to Color.Transparent, edge / size.height to Color.Black,
                    1f - edge / size.height to Color.Black, 1f to Color.Transparent,
                ),
                blendMode = BlendMode.DstIn,
            )
        }
