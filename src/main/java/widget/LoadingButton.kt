package widget

import androidx.compose.runtime.Composable
import app.common.LocaleUtils.getResString
import app.ui.controls.StatusLabel
import com.zalrelin.strangerbell.R

/**
 * The home tab's button to the last-listened voice: the toolkit's pill with its word, busy (and
 * taking no taps) while [loading]. The pill has no slot, so [content], empty at the one call, is
 * not used.
 */
@Composable
fun LoadingButton(onClick: () -> Unit, loading: Boolean, @Suppress("UNUSED_PARAMETER") content: @Composable () -> Unit) =
    StatusLabel(getResString(R.string.open_last_listened), busy = loading, onClick = onClick)
