/*
 * Draws a round selectable button on a Canvas: a filled circle when selected, a stroked ring
 * otherwise, with optional centred text on top. The selectable modifier supplies click handling
 * and an unbounded ripple sized to the circle. The drawing reads the canvas size, so the stroke
 * and text position follow it.
 */
package app.ui.bars

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ColorIds

@Composable
fun TextButton(
    modifier: Modifier,
    text: String,
    enabled: Boolean,
    selected: Boolean,
    onClick: () -> Unit
) {
    // The enabled flag only picks the outline colour here.
    val enabledColor = colorResource(
        if (enabled) ColorIds.buttonEnabled else ColorIds.buttonDisabled
    )
    val selectedColor = colorResource(ColorIds.buttonSelected)
    val textColor = colorResource(ColorIds.buttonText)
    val size = 24.dp
    val textMeasurer = rememberTextMeasurer()

    // Reported to accessibility services together with the selected state given to selectable.
    val role = Role.Checkbox
    val interactionSource = remember { MutableInteractionSource() }

    // wrapContentSize followed by requiredSize keeps the canvas at exactly 24 dp, centred in
    // whatever space the caller's modifier allows. The ripple radius of size / 2 = 12 dp matches
    // the drawn circle.
    val circleModifier = modifier
        .selectable(
            selected = selected,
            interactionSource = interactionSource,
            indication = ripple(bounded = false, radius = size / 2),
            enabled = true,
            role = role,
            onClick = onClick
        )
        .wrapContentSize(Alignment.Center)
        .requiredSize(size)

    Canvas(modifier = circleModifier) {
        val dimension = this.size.minDimension
        val radius = dimension / 2.0f
        // For a 24 dp canvas the stroke is 24 / 11, about 2.18 dp.
        val strokeWidth = dimension / 11.0f

        // Selected: filled circle; otherwise an outline drawn inside the bounds
        if (selected) {
            drawCircle(color = selectedColor, radius = radius, style = Fill)
        } else {
            // A stroke is centred on its path, so shrinking the radius by half the stroke puts the
            // outer edge exactly at the canvas edge instead of clipping it.
            drawCircle(
                color = enabledColor,
                radius = radius - strokeWidth / 2.0f,
                style = Stroke(width = strokeWidth)
            )
        }

        // Blank text skips both measuring and drawing.
        if (text.isNotBlank()) {
            val measuredText = textMeasurer.measure(
                text,
                TextStyle(
                    color = textColor,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            )

            // Centres the measured block. If the text is wider than the canvas, the offset goes
            // negative and the text spills past both sides equally.
            val textX = (dimension - measuredText.size.width) / 2
            val textY = (dimension - measuredText.size.height) / 2

            drawText(measuredText, topLeft = Offset(textX, textY))
        }
    }
}
