package app.analysis.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import app.common.LocaleUtils
import app.common.TextStyles
import app.common.Typography

object XMButtonPreviews {
    /**
     * The icon and label sit 2 dp apart and are centred vertically, so their different heights
     * line up.
     */
    val xmButtonContent : @Composable p0.h_2.() -> Unit = {
        Row(
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.CenterVertically

        ){
            XMIcon(id = R.drawable.xmhunter_b, color = AppColors.current().iconColor())
            Text(LocaleUtils.getResString(0x7F1100D3), style = TextStyles.withPrimaryColor(Typography.f1.style()))
        }

    }
    /**
     * This is left empty, so the preview draws nothing.
     */
    val previewContent : @Composable p0.n_2.() -> Unit = {
    }
}
