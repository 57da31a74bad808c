package app.login

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.common.LocaleUtils
import app.theme.Typography
import com.zalrelin.strangerbell.R

/**
 * Holds composable lambdas as object properties, so each is created once and the same instance is
 * handed to every caller.
 */
object ComposableSingletons {
    /**
     * Draws a LabeledRow captioned with the localized password string.
     */
    val screenLambda: @Composable (Color) -> Unit = {
        LabeledRow.drawLabeledRow(LocaleUtils.getResString(R.string.label_password))
    }

    /**
     * Button content showing the localized send-code text in the f1b style.
     */
    val buttonLambda: @Composable () -> Unit = {
        Text(text = LocaleUtils.getResString(R.string.login_send_code), style = Typography.f1b.textStyle())
    }

    /**
     * Preview body that renders SmsCodeContent inside the caller's column.
     */
    val previewLambda: @Composable ColumnScope.() -> Unit = {
        SmsCodeContent()
    }
}
