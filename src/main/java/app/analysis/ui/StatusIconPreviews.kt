package app.analysis.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.common.LocaleUtils
import app.common.Typography
import app.ui.modifiers.resourceIcon

object StatusIconPreviews {

    /**
     * The text style comes from f1, with no colour override.
     */
    val textContent : @Composable () -> Unit  = {
        Text(text = LocaleUtils.getResString(0x7F110130),style = Typography.f1.style())
    }

    /**
     * The Boolean picks between two drawables, both drawn at size 32.
     */
    val animatedIconContent : @Composable AnimatedContentScope.(Boolean)  -> Unit = {
        if ((it))
            resourceIcon(
                0x7F0800CB,
                32
            )
        else
            resourceIcon(
                0x7F0800C7,
                32
            )
    }


    val iconContent : @Composable () -> Unit  = {
        resourceIcon(
            0x7F0800DD,
            32
        )

    }
}
