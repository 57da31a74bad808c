/*
 * Draws text that appears one character at a time, each fading in before becoming part of the
 * solid text. A transparent base Text reserves the layout and, once measured, records each
 * character's centre and line height in the shared FadeTextState, then completes its gate. The
 * state's coroutine waits on that gate and flips each character's visibility flag in turn. Once a
 * character's fade ends it advances the current index, which decides how much of the solid overlay
 * is drawn.
 */
package app.fadetext

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.DurationUnit
import kotlinx.coroutines.Dispatchers

/** Animate letters. */
@Suppress("unused")
@Composable
public fun FadeAnimatedText(
  modifier: Modifier = Modifier,
  state: FadeTextState? = null,
  text: String,
  style: TextStyle? = null,
  easing: Easing = FastOutSlowInEasing,
  inDelay: Duration = 300.milliseconds,
  outDelay: Duration = 50.milliseconds,
  animate: Boolean = true,
) {
  // The fade lasts exactly inDelay, the same wait the state uses before advancing the index, so
  // the solid glyph replaces the fading one when the fade ends; with 300 ms both finish together.
  val fadeInSpec =
    tween<Float>(
      durationMillis = inDelay.toLong(DurationUnit.MILLISECONDS).toInt(),
      delayMillis = 0,
      easing = easing,
    )
  val textStyle = style ?: LocalTextStyle.current
  val currentState = state ?: rememberFadeTextState()
  // Runs once per state, and again when the text's length changes, so the lists always have one
  // entry per character.
  if (!currentState.isActive() || currentState.getVisibilities().size != text.length) {
    currentState.setActive(true)
    currentState.setVisibilities(text.map { mutableStateOf(false) })
    currentState.setLineHeights(text.map { 0f }.toMutableList())
    currentState.setOffsets(text.map { TransformOrigin.Center }.toMutableList())
    currentState.setInDelay(inDelay)
    currentState.setOutDelay(outDelay)
  }
  // Both keys are constants, so this runs only when the composable enters composition, not when
  // the text changes.
  LaunchedEffect("FadeAnimatedText", Dispatchers.Default) {
    if (animate) {
      currentState.restart()
    }
  }
  Box(modifier = modifier.clipToBounds()) {
    // Drawn transparent so it only supplies size and glyph positions for the layers above.
    Text(
      text = text,
      style = textStyle.copy(color = Color.Transparent),
      onTextLayout = {
        for (i in 0..<text.length) {
          // Half the character width is added because the horizontal position is where the
          // character begins
          val x = it.multiParagraph.getBoundingBox(i).width / 2 + it.multiParagraph.getHorizontalPosition(i, true)
          val line = it.multiParagraph.getLineForOffset(i)
          var y = 0f
          for (index in 0..line) {
            var height = it.multiParagraph.getLineHeight(index)
            if (index == line) {
              height /= 2
            }
            y += height
          }
          // Stored as a fraction: x = 50 in a 200 px wide text gives 0.25.
          currentState.getOffsets()[i] =
            TransformOrigin(x / it.multiParagraph.width, y / it.multiParagraph.height)
          currentState.getLineHeights()[i] = it.multiParagraph.getLineHeight(line)
        }
        currentState.getGate().complete(Any())
      },
    )
    // The index starts at -1, so no solid text is drawn until the first fade completes.
    if (currentState.getCurrentIndex() >= 0) {
      Text(
        buildAnnotatedString {
          // The end is exclusive, so the character at the current index keeps the visible base
          // style; with index 2, characters 0 to 2 show and 3 onward stay transparent.
          addStyle(textStyle.toSpanStyle(), 0, currentState.getCurrentIndex())
          addStyle(
            textStyle.copy(color = Color.Transparent).toSpanStyle(),
            currentState.getCurrentIndex() + 1,
            text.length,
          )
          append(text)
        },
        style = textStyle,
      )
    }
    text.forEachIndexed { i, _ ->
      val fade: Boolean = currentState.getVisibilities()[i].value
      val index = i
      // Exit uses tween(0), so a fading copy vanishes at once when its flag clears.
      AnimatedVisibility(
        visible = fade,
        enter = fadeIn(animationSpec = fadeInSpec),
        exit = fadeOut(animationSpec = tween(0)),
      ) {
        Text(
          buildAnnotatedString {
            addStyle(textStyle.toSpanStyle().copy(color = Color.Transparent), 0, index)
            addStyle(textStyle.toSpanStyle().copy(color = Color.Transparent), index + 1, text.length)
            // The whole string is appended so the lone visible glyph sits exactly over its
            // position in the base layout.
            append(text)
          },
          style = textStyle,
        )
      }
    }
  }
}
