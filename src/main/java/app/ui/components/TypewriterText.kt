/*
 * Shows text as if it were being typed. An Animatable count of visible characters rises linearly
 * to the text length, while a second effect plays a tick vibration at slightly random intervals
 * until the count catches up. Both effects restart when text changes. Each recomposition renders
 * the prefix of that length plus a trailing marker, either as plain Text or as HtmlText whose
 * links open via openUrl.
 */
package app.ui.components

import android.os.VibrationEffect
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.tween
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.text.TextStyle
import kotlinx.coroutines.delay
import app.common.TextStyles
import app.common2.AppUtils
import app.theme.AppColors
import app.theme.Typography
import app.ui.HtmlText as TappableText
import app.ui.openUrl

/**
 * By default the whole text takes length × charDelayMillis, e.g. 40 characters at 30 ms run for
 * 1200 ms.
 */
@Composable
fun TypewriterText(
    text: String,
    style: TextStyle = TextStyles.withSecondaryColor(Typography.Default.body),
    modifier: Modifier = Modifier,
    charDelayMillis: Int = 30,        // 每个字符的打字时间（毫秒）
    vibrateIntervalMillis: Long = 210,    // 震动间隔基准（毫秒）
    tappable: Boolean = false, //是否可点击
    animationSpec: AnimationSpec<Int> = tween(
        durationMillis = text.length * charDelayMillis,
        easing = LinearEasing
    )
) {
    // 预览模式下直接显示完整文本
    if (LocalInspectionMode.current) {
        Text(text, style = style)
        return
    }

    // textState stays empty until the first effect runs, so the first frame renders an empty
    // string.
    var textState by remember { mutableStateOf("") }
    val animatedLength = remember { Animatable(0, Int.VectorConverter) }

    // 打字动画
    LaunchedEffect(text) {
        textState = text
        AppUtils.vibrateEffect(VibrationEffect.EFFECT_TICK)
        // Suspends until the count reaches the length; a new text cancels this and animates on
        // from the count already reached.
        animatedLength.animateTo(textState.length, animationSpec)
    }

    // 震动
    LaunchedEffect(text) {
        // Reads the animated value on each pass, so the loop ends at the first check after typing
        // finishes.
        while (animatedLength.value < text.length) {
            // With the defaults this picks a delay between 210 and 260 ms inclusive.
            val delayMillis = (vibrateIntervalMillis..vibrateIntervalMillis + 50).random()
            delay(delayMillis)
            AppUtils.vibrateEffect(VibrationEffect.EFFECT_TICK)
        }
    }

    val rawText = textState.take(animatedLength.value)
    // The marker shows until only one character is missing: for "abc" it appears at 0 and 1
    // visible characters, not at 2 or 3.
    val renderText = rawText + if (rawText.length < textState.length - 1) " ●" else ""

    if (tappable) {
        TappableText(
            text = renderText,
            linkStyle = TextStyles.withColor(style, AppColors.scheme().linkColor),
            style = style,
            modifier = modifier,
            onLinkClick = {
                openUrl(it)
            }
        )
    } else {
        Text(
            text = renderText,
            style = style,
            modifier = modifier,
        )
    }
}
