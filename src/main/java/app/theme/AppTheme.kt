package app.theme

import androidx.annotation.ColorRes
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalrelin.strangerbell.R
import dev.chrisbanes.haze.HazeStyle
import dev.chrisbanes.haze.HazeTint

/**
 * The app's colour scheme. Read it in composition as `AppColors.current` or `appColors()`.
 */
@Immutable
class AppColors(
    val primary: Color,
    val onPrimary: Color,
    val secondary: Color,
    val tertiary: Color,
    val accent: Color,
    val background: Color,
    val onBackground: Color,
    val surface: Color,
    val onSurface: Color,
    val textColor: Color,
    val error: Color,
    val border: Color,
    val outline: Color,
    val divider: Color,
    val iconTint: Color,
    val highlight: Color,
    val contrast: Color,
    val positive: Color,
    val negative: Color,
    val scrim: Color,
    val shadowColor: Color,
    val linkColor: Color,
    val gradientStart: Color,
    val lineColor: Color,
    val cardBackground: Color,
    val panelBackground: Color,
    val barBackground: Color,
    val menuBackground: Color,
    val rowBackground: Color,
    val rowBorder: Color,
    val sheetBackground: Color,
    val shimmerBackground: Color,
    val avatarBackground: Color,
    val dragHandle: Color,
    val tagBackground: Color,
) {
    companion object {
        /** The scheme provided by [AppTheme]. */
        val current: AppColors
            @Composable @ReadOnlyComposable get() = LocalAppColors.current

        /** Inner padding of a bottom sheet's body. */
        fun sheetPadding(): PaddingValues = PaddingValues(start = 20.dp, top = 8.dp, end = 20.dp, bottom = 24.dp)

        /** Shape of a bottom sheet's background: rounded top corners. */
        fun sheetShape(): Shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp)

        // The other spellings callers read the current scheme with.
        @Composable @ReadOnlyComposable fun current(): AppColors = current
        @Composable @ReadOnlyComposable fun colors(): AppColors = current
        @Composable @ReadOnlyComposable fun scheme(): AppColors = current
        @Composable @ReadOnlyComposable fun palette(): AppColors = current

        // Shortcuts to members of the current scheme.
        val surface: Color @Composable @ReadOnlyComposable get() = current.surface
        val primary: Color @Composable @ReadOnlyComposable get() = current.primary
        val onSurface: Color @Composable @ReadOnlyComposable get() = current.onSurface
        val background: Color @Composable @ReadOnlyComposable get() = current.background
        fun surface(scheme: AppColors): Color = scheme.surface
        fun popupBackground(scheme: AppColors): Color = scheme.scrim
        @Composable @ReadOnlyComposable fun sheetColor(): Color = current.sheetBackground
    }

    /** Same as the property (callers read it as a call). */
    fun surface(): Color = surface
}

/** The app's one scheme (dark, night-sky purple with a bell-gold primary). */
val DefaultAppColors = AppColors(
    primary = Color(0xFFFFC24B),
    onPrimary = Color(0xFF1B1726),
    secondary = Color(0xFFB9B3CF),
    tertiary = Color(0xFF8A84A3),
    accent = Color(0xFF8C7CFF),
    background = Color(0xFF171521),
    onBackground = Color(0xFFF3F1FA),
    surface = Color(0xFF221E33),
    onSurface = Color(0xFFF3F1FA),
    textColor = Color(0xFFF3F1FA),
    error = Color(0xFFFF5A5F),
    border = Color(0xFF3E3757),
    outline = Color(0xFF5A5278),
    divider = Color(0xFF2F2A45),
    iconTint = Color(0xFFE4E0F2),
    highlight = Color(0xFFFFE08A),
    contrast = Color(0xFFFFFFFF),
    positive = Color(0xFF4CD79A),
    negative = Color(0xFFFF5A5F),
    scrim = Color(0x99000000),
    shadowColor = Color(0x66000000),
    linkColor = Color(0xFF7FB2FF),
    gradientStart = Color(0xFF352D5B),
    lineColor = Color(0xFF3A3452),
    cardBackground = Color(0xFF2A2540),
    panelBackground = Color(0xFF1E1B2C),
    barBackground = Color(0xFF1B1828),
    menuBackground = Color(0xFF2C2743),
    rowBackground = Color(0xFF262139),
    rowBorder = Color(0xFF4A4368),
    sheetBackground = Color(0xFF201C30),
    shimmerBackground = Color(0xFF3A3452),
    avatarBackground = Color(0xFF3E3757),
    dragHandle = Color(0xFF6B6488),
    tagBackground = Color(0xFF3A3060),
)

val LocalAppColors = staticCompositionLocalOf { DefaultAppColors }

/** Same as `AppColors.current`. */
@Composable
@ReadOnlyComposable
fun appColors(): AppColors = AppColors.current

/** Scrim drawn behind modal sheets and popups. */
fun AppColors.scrimColor(): Color = scrim

/** Background colour of bottom sheets. */
@Composable
@ReadOnlyComposable
fun sheetBackground(): Color = AppColors.current.sheetBackground

/**
 * The app's text levels: big1 (largest) to f3 (smallest); a `b` suffix is the bold weight.
 * Use `.style` for the TextStyle and `.size` for the font size.
 */
enum class Typography(val size: TextUnit, private val weight: FontWeight) {
    big1(28.sp, FontWeight.Bold),
    big2(22.sp, FontWeight.Normal),
    big2b(22.sp, FontWeight.Bold),
    big3(18.sp, FontWeight.Normal),
    big3b(18.sp, FontWeight.Bold),
    f1(16.sp, FontWeight.Normal),
    f1b(16.sp, FontWeight.Bold),
    f2(14.sp, FontWeight.Normal),
    f2b(14.sp, FontWeight.Bold),
    f3(12.sp, FontWeight.Normal);

    val style: TextStyle
        get() = TextStyle(fontSize = size, fontWeight = weight, lineHeight = size * 1.4f)

    // The other spellings callers read the style with.
    val textStyle: TextStyle get() = style
    fun textStyle(): TextStyle = style
    fun returnStyle(): TextStyle = style
    fun toTextStyle(): TextStyle = style
    fun style(): TextStyle = style
    operator fun invoke(): TextStyle = style
    val color: Color get() = style.color
    @Composable fun primary(): TextStyle = style.copy(color = AppColors.current.primary)
    @Composable fun secondary(): TextStyle = style.copy(color = AppColors.current.secondary)

    /** Material-style names for the levels. */
    companion object Default {
        val body: TextStyle get() = f2.style
        val bodyLarge: TextStyle get() = f1.style
        val label: TextStyle get() = f3.style
    }
}

/** Wraps the app's content in its colours and Material theme. */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    val colors = DefaultAppColors
    CompositionLocalProvider(LocalAppColors provides colors) {
        MaterialTheme(
            colorScheme = darkColorScheme(
                primary = colors.primary,
                onPrimary = colors.onPrimary,
                secondary = colors.secondary,
                tertiary = colors.tertiary,
                background = colors.background,
                onBackground = colors.onBackground,
                surface = colors.surface,
                onSurface = colors.onSurface,
                error = colors.error,
                outline = colors.outline,
                scrim = colors.scrim,
            ),
        ) {
            // Text outside a Surface reads the theme's text colour, not black.
            CompositionLocalProvider(LocalContentColor provides colors.textColor, content = content)
        }
    }
}

/** Fixed sizes shared by the toolkit (menus, the time picker, sheet rows). */
object Dimens {
    val menuWidth: Dp = 180.dp
    val selectionHorizontalPadding: Dp = 8.dp
    val itemHorizontalPadding: Dp = 24.dp
    val rowHeight: Dp = 56.dp
}

/** Colour resource ids used by the media-picker bars (app/ui/bars). */
object ColorIds {
    @ColorRes val progress: Int = R.color.progress
    @ColorRes val buttonEnabled: Int = R.color.button_enabled
    @ColorRes val buttonDisabled: Int = R.color.button_disabled
    @ColorRes val buttonSelected: Int = R.color.button_selected
    @ColorRes val buttonText: Int = R.color.button_text
}

/** Frosted-glass styles for bars blurred over the screen (haze). */
object HazeStyles {
    /** Blur with [tint] laid over it (Android 12 and up). */
    fun blurStyle(tint: Color): HazeStyle = HazeStyle(
        backgroundColor = DefaultAppColors.background,
        tint = HazeTint(tint),
        blurRadius = 24.dp,
        noiseFactor = 0.1f,
    )

    /** Below Android 12 there is no blur: a near-opaque [tint] instead. */
    fun fallbackStyle(tint: Color): HazeStyle = HazeStyle(
        backgroundColor = DefaultAppColors.background,
        tint = HazeTint(tint.copy(alpha = 0.92f)),
        blurRadius = 0.dp,
        noiseFactor = 0f,
    )
}

/** Shapes shared by the app's controls. */
object AppShapes {
    val button: Shape = RoundedCornerShape(14.dp)
}
