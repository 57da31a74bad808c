package app.ext

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp

/**
 * A pixel count (e.g. WindowInsets.getTop) as Dp at the current density.
 */
@Composable
fun Int.px2dp(): Dp = with(LocalDensity.current) { this@px2dp.toDp() }
