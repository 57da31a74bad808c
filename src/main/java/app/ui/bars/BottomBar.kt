/*
 * Draws a bottom bar with two text buttons, one at the start edge and one at the end edge. Each
 * button responds to taps and uses its enabled color only while its flag in the view state is
 * true. The start button's click handler comes from the view state, while the end button's handler
 * is passed in separately as onClickSure.
 */
package app.ui.bars

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.media.R
import app.media.query.BottomBarViewState

@Composable
fun BottomBarView(bottomBarViewState: BottomBarViewState, onClickSure: () -> Unit) {
    // The first background paints the area behind the navigation bar inset. navigationBarsPadding
    // then lifts the 56dp content above that inset, and the second background paints only the bar
    // itself, so the total height is the inset plus 56dp.
    Box(modifier = Modifier.shadow(4.dp).background(colorResource(R.color.navigation_bar_background)).navigationBarsPadding().fillMaxWidth().height(56.dp).background(colorResource(R.color.bottom_bar_background))) {
        // When disabled, the empty Modifier replaces clickable, so taps do nothing. fillMaxHeight
        // makes the full bar height the touch area, and wrapContentSize centers the text inside it
        // again.
        Text(
            text = bottomBarViewState.startButtonText,
            modifier = Modifier.align(Alignment.CenterStart)
                .then(if (bottomBarViewState.startButtonEnabled) Modifier.clickable(onClick = bottomBarViewState.onClickStartButton) else Modifier)
                .fillMaxHeight().padding(horizontal = 24.dp).wrapContentSize(Alignment.Center),
            color = if (bottomBarViewState.startButtonEnabled) colorResource(R.color.start_button_enabled_text) else colorResource(R.color.start_button_disabled_text),
            fontSize = 17.sp,
            fontWeight = FontWeight.Light,
            textAlign = TextAlign.Center
        )
        // Mirrors the start button, but chooses the color resource id before resolving it.
        Text(
            text = bottomBarViewState.sureButtonText,
            modifier = Modifier.align(Alignment.CenterEnd)
                .then(if (bottomBarViewState.sureButtonEnabled) Modifier.clickable(onClick = onClickSure) else Modifier)
                .fillMaxHeight().padding(horizontal = 24.dp).wrapContentSize(Alignment.Center),
            color = colorResource(if (bottomBarViewState.sureButtonEnabled) R.color.sure_button_enabled_text else R.color.sure_button_disabled_text),
            fontSize = 17.sp,
            fontWeight = FontWeight.Light,
            textAlign = TextAlign.Center
        )
    }
}
