/*
 * Modifier extensions that paint shadows around composables using the platform paint's
 * BlurMaskFilter and Porter-Duff modes. innerShadow draws the content first. It then fills the
 * shape in an offscreen layer and erases a blurred, shifted copy of it, so only a rim of color
 * stays along the edges. outerShadow draws a blurred, enlarged, shifted copy of the shape first
 * and the content afterwards, so the shadow sits behind it.
 */
package app.ui.components

import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.AppColors

fun Modifier.innerShadow(
    shape: Shape = RectangleShape,
    color: Color = Color.Black,
    blur: Dp = 4.dp,
    offsetY: Dp = 2.dp,
    offsetX: Dp = 2.dp,
    spread: Dp = 0.dp
) = drawWithContent {
    // 在画布上绘制阴影
    drawIntoCanvas { canvas ->

        // 先绘制内容
        drawContent()

        // 创建阴影的轮廓
        val shadowLayerSize = Size(
            size.width + spread.toPx(),
            size.height + spread.toPx()
        )
        // The outline grows by spread once per axis and is anchored at the top-left, so spread 4px
        // on a 100x50 box gives a 104x54 outline.
        val outline = shape.createOutline(shadowLayerSize, layoutDirection, this)

        // 创建阴影画笔
        val paint = Paint().apply {
            this.color = color // 阴影颜色
        }

        // 新建图层，后续擦除只作用于阴影图层
        canvas.saveLayer(size.toRect(), paint)
        // Fills the whole shape with the shadow color inside the layer; the erase below removes
        // pixels only from this layer, not from the content drawn earlier.
        canvas.drawOutline(outline, paint) // 绘制阴影形状

        // 切换为擦除模式，并按需模糊边缘
        val droppedShadowPaint = paint.asFrameworkPaint().apply {
            // DST_OUT clears destination pixels wherever the source is opaque, and the blur
            // softens the erased edge so the remaining rim fades inward.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
            if (blur.toPx() > 0) {
                maskFilter = android.graphics.BlurMaskFilter(blur.toPx(), android.graphics.BlurMaskFilter.Blur.NORMAL)
            }
        }

        // Only alpha matters under DST_OUT, so opaque black erases fully; the framework paint
        // edited above is the same object, so its xfermode and mask still apply.
        paint.color = Color.Black  // 擦除偏移后的形状区域，只留下边缘阴影
        // The shift leaves a strip uncovered on the sides opposite the offset; restore() below
        // also undoes this translation.
        canvas.translate( offsetX.toPx(), offsetY.toPx())
        canvas.drawOutline(outline, paint)

        // 合并图层，恢复画布状态
        canvas.restore()
    }
}


@Composable
fun Modifier.outerShadow(
    shape: Shape,
    color: Color = AppColors.scheme().shadowColor,
    blur: Dp = 4.dp,
    offsetY: Dp = 2.dp,
    offsetX: Dp = 2.dp,
    spread: Dp = 0.dp
) = drawWithContent {
    drawIntoCanvas { canvas ->
        val paint = Paint()
        val spreadPx = spread.toPx()
        // Each side grows by spreadPx: with 100x50, spread 4px and offsets 2px, the outline is
        // 108x58 and the translate below puts its origin at (-2, -2).
        val shadowOutline =
            shape.createOutline(Size(size.width + spreadPx * 2, size.height + spreadPx * 2), layoutDirection, this)

        paint.color = color

        paint.asFrameworkPaint().apply {
            if (blur.toPx() > 0) {
                maskFilter = android.graphics.BlurMaskFilter(blur.toPx(), android.graphics.BlurMaskFilter.Blur.NORMAL)
            }
        }

        canvas.translate(offsetX.toPx() - spreadPx, offsetY.toPx() - spreadPx)
        canvas.drawOutline(shadowOutline, paint)
        // Reverses the shift exactly so drawContent paints at the original origin, on top of the
        // shadow.
        canvas.translate(-offsetX.toPx() + spreadPx, -offsetY.toPx() + spreadPx)
        drawContent()

    }
}
