/*
 * Presents a finished analysis: an animated status badge, the result text typed out, three
 * labelled pass/fail rows and a bottom action bar, all read from the `result` property. The one
 * flag is_all_pass chooses the icon and its colour, whether the long-press button appears, the
 * label text and where the back action leads. The edit sheet and the bottom bar both use
 * viewModel() from the same owner, so they get one AnalysisViewModel. Assigning its editingRecord
 * from the long press is how a record reaches showEditSheet.
 */
package app.analysis.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zalrelin.strangerbell.R
import com.zalrelin.strangerbell.data.AnalysisResult
import com.zalrelin.strangerbell.manager.AppDataManager
import app.theme.AppColors
import app.theme.Typography
import app.common2.AppUtils
import app.navigation2.NavigationController
import app.common.LocaleUtils.getResString
import app.ui.longPressButton
import app.ui.drawPane
import app.ui.scaffoldContent
import app.ui.components.TypewriterText
import app.ui.controls.StatusLabel
import app.ui.modifiers.ResImage
import app.ui.modifiers.combinePadding
import screens.ScreenBase
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.common.TextStyles

class AnalysisResultScreen : ScreenBase() {

    /**
     * This is a plain property, not Compose state. Assigning it after composition does not trigger
     * recomposition by itself, and it stays empty until assigned.
     */
    var result = AnalysisResult()

    @Composable
    override fun ScreenContent() {
        // The view model fetched here is the same instance actionArea writes editingRecord into,
        // which ties the long press to the edit sheet below.
        val vm: AnalysisViewModel = viewModel()
        val inspectionMode = LocalInspectionMode.current

        drawPane() {
            scaffoldContent(
                bottomContent = { actionArea() },
            ) { innerPadding ->
                LazyColumn(
                    modifier = Modifier.fillMaxWidth(),
                    contentPadding = combinePadding(innerPadding, bottom = 24.dp)
                ){
                    // The whole page is a single item. fillParentMaxSize sizes the Column to the
                    // list's visible area, which gives the weighted spacers below a bounded height
                    // to share.
                    item {
                        Column(
                            modifier = Modifier
                                .fillParentMaxSize(),
                            verticalArrangement = Arrangement.spacedBy(32.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            showStatusIcon()
                            TypewriterText(
                                text = result.text,
                                style = TextStyles.withBaseStyle(Typography.big2b.style),
                            )
                            // Both spacers have weight 1f, so they split the leftover height
                            // evenly. The details row therefore sits midway between the typed text
                            // and the bottom of the visible area.
                            Spacer(modifier = Modifier.weight(1f))
                            showResultDetails()
                            Spacer(modifier = Modifier.weight(1f))
                        }
                    }
                }
            }
        }

        // editingRecord is read during composition and handed to showEditSheet. Edits made in the
        // sheet return through the callback to vm.edit.
        val editingRecord = vm.editingRecord
        showEditSheet(editingRecord) {
            vm.edit(it)
        }
    }

    @Composable
    fun showResultDetails() {
        // Two equal-weight columns form a two-column table. Labels are end-aligned and flags
        // start-aligned, so they meet at the centre line. The nth label pairs with the nth flag,
        // so the order here must match the flag order.
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.End,
            ) {
                Text(getResString(R.string.passed_1), style = TextStyles.withTertiaryColor(Typography.f1.style))
                Text(getResString(R.string.passed_2), style = TextStyles.withTertiaryColor(Typography.f1.style))
                Text(getResString(R.string.passed_3), style = TextStyles.withTertiaryColor(Typography.f1.style))
            }

            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                showFlag(result.gender_match)
                showFlag(result.safe)
                // A missing useful_review_result is shown as a failed check rather than being left
                // out.
                showFlag(result.useful_review_result?.is_valid ?: false)
            }
        }
    }

    @Composable
    fun showStatusIcon() {
        val vm: AnalysisViewModel = viewModel()
        val inspectionMode = LocalInspectionMode.current
        val screenWidth = AppUtils.getScreenWidthDp
        // Icon size is a fixed fraction of the screen width
        val iconSize = (screenWidth * 0.618 * 0.618 * 0.618 * 0.816).toFloat()
        Column(
            modifier = Modifier.padding(top = iconSize.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // translationY is measured in pixels, so the dp size is multiplied by density. For
            // example, 69.3 dp at density 3 starts the badge about 208 px below its resting place.
            val density = LocalDensity.current.density
            // Vertical offset in pixels that slides the icon into place
            val offsetY = remember { Animatable(initialValue = density * iconSize) }
            // Keyed on Unit, the slide runs once each time this enters composition. remember keeps
            // the Animatable across recompositions, so the slide is not restarted; it moves
            // linearly to 0 over 5 seconds.
            LaunchedEffect(Unit) {
                offsetY.animateTo(
                    targetValue = 0f,
                    animationSpec = tween(durationMillis = 5000, easing = LinearEasing)
                )
            }
            // The graphicsLayer translation moves only the drawing, not the layout. Only this
            // Box's yellow ellipse and mark slide up, while the black ellipse below and the
            // surrounding spacing stay where they are.
            Box(
                modifier = Modifier
                    .graphicsLayer {
                        translationY = offsetY.value
                    },
                contentAlignment = Alignment.Center
            ) {
                ResImage(
                    R.drawable.bg_ellipse_yellow_large,
                    modifier = Modifier.height(iconSize.dp),
                    contentScale = ContentScale.FillHeight,
                )
                val icon = if (result.is_all_pass) {
                    R.drawable.ic_recognition_mark_all
                } else {
                    R.drawable.ic_exclamation
                }
                val iconColor = if (result.is_all_pass) {
                    AppColors.colors().positive
                } else {
                    AppColors.colors().negative
                }
                // Box draws later children on top, so the mark sits over the yellow ellipse,
                // shifted 6 dp left of centre.
                ResImage(
                    icon,
                    modifier = Modifier
                        .offset(x = -6.dp)
                        .size(48.dp),
                    tint = iconColor,
                )
            }
            ResImage(
                R.drawable.bg_ellipse_black_large,
                modifier = Modifier.height(iconSize.dp),
                contentScale = ContentScale.FillHeight,
            )
        }
    }

    @Composable
    fun showFlag(flag: Boolean) {
        // The boolean chooses both the text (pass_1 or pass_0) and the colour (positive or
        // negative), so a check's text and colour always agree.
        val text = getResString(if (flag) R.string.pass_1 else R.string.pass_0)
        val color = if (flag) AppColors.colors().positive else AppColors.colors().negative
        Text(
            text = text,
            style = TextStyles.withColor(Typography.f1.style, color),
        )
    }

    @Composable
    fun actionArea(vm: AnalysisViewModel = viewModel()) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(bottom = 24.dp),
            contentAlignment = Alignment.Center
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Also shown in preview mode
                if (result.is_all_pass || LocalInspectionMode.current) {
                    longPressButton(
                        onLongClick = {
                            vm.editingRecord = result.record
                        }
                    ) { XMButtonPreviews.xmButtonContent(this) }
                }
                StatusLabel(
                    text = if (result.is_all_pass) {
                        getResString(R.string.analysis_result_all_pass_back_home)
                    } else {
                        getResString(R.string.back_to_recording)
                    },
                    onClick = {
                        AppDataManager.instance.viewModelScope.launch {
                            NavigationController.popStack()
                            if (!result.is_all_pass) {
                                delay(500)
                                NavigationController.push(RecordingSheet())
                            }
                        }
                    }
                )
            }
        }
    }

}
