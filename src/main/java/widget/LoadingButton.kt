package widget

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.common.LocaleUtils.getResString
import app.common.withColor
import app.theme.AppColors
import app.theme.Typography
import app.ui.longPressButton
import com.zalrelin.strangerbell.R

/**
 * The home tab's button to the last-listened voice: the toolkit's pill with its word, then
 * [content]; while [loading] it shows the toolkit's busy animation and takes no taps.
 */
@Composable
fun LoadingButton(onClick: () -> Unit, loading: Boolean, content: @Composable RowScope.() -> Unit) =
    longPressButton(
        onClick = onClick,
        backgroundColor = AppColors.current.surface,
        shape = RoundedCornerShape(8.dp),
        loading = loading,
    ) {
        Row(Modifier.padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(getResString(R.string.open_last_listened), style = Typography.f2b.style.withColor(AppColors.current.textColor))
            content()
        }
    }
