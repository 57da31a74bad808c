/*
 * Shows a centred circular progress spinner filling the available area while visible is true, and
 * draws nothing otherwise.
 */
package app.ui.bars

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import app.theme.ColorIds

@Composable
fun Indicator(visible: Boolean) {
    // When visible is false nothing is emitted, so the overlay stops blocking clicks underneath.
    if (visible) {
        // The empty click handler consumes clicks on the full-size overlay
        Box(
            modifier = Modifier.fillMaxSize().clickable(onClick = {}),
            contentAlignment = Alignment.Center
        ) {
            // The spinner is a fixed 42 dp, coloured from the theme's progress resource.
            CircularProgressIndicator(
                modifier = Modifier.size(42.dp),
                color = colorResource(ColorIds.progress)
            )
        }
    }
}
