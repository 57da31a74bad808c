/*
 * Builds padding whose top and bottom add innerPadding's own values to the given ones, while both
 * horizontal sides get start plus end; for example, 8.dp and 4.dp give 12.dp on each side.
 */
package app.ui.modifiers

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

fun combinePadding(
    innerPadding: PaddingValues = PaddingValues(0.dp),
    start: Dp = 0.dp,
    top: Dp = 0.dp,
    end: Dp = 0.dp,
    bottom: Dp = 0.dp,
    extra: Dp = 0.dp
): PaddingValues {
    return PaddingValues(
        start = start + end,
        top = innerPadding.calculateTopPadding() + top,
        end = start + end,
        bottom = innerPadding.calculateBottomPadding() + bottom + extra
    )
}
