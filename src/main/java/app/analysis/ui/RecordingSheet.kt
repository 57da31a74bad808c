/*
 * Builds a bottom-sheet screen for recording a voice take, playing it back and submitting it,
 * driven entirely by a VoiceUploadViewModel. ScreenContent wraps recordingContent in a pane.
 * recordingContent shows a title, a time label and a spinning disc whose turning depends on the
 * recorder, player and submit state, followed by statusSection. statusSection shows exactly one of
 * three blocks: the submit status text, the playback buttons or the recording controls. Button
 * taps go through private action functions that call the view model, its recorder or its player,
 * and the composables read that state again when they recompose. In Compose previews every block
 * is drawn at once.
 */
package app.analysis.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.animation.slideIn
import app.animation.fadeIn
import app.common.DurationFormat
import app.common.LocaleUtils
import app.common.withBaseStyle
import app.common2.AppUtils
import app.ui.modifiers.ResImage
import app.ui.drawPane
import app.theme.AppColors
import app.theme.Typography
import app.ui.longPressButton
import app.analysis.ui.StatusIconPreviews
import com.zalrelin.strangerbell.R
import screens.ScreenBase

class RecordingSheet : ScreenBase() {

    /**
     * Content for the module screen body
     */
    @Composable
    override fun ScreenContent() {
        // Sheet scaffold shared by all UI states.
        drawPane(
            shape = AppColors.sheetShape()
        ) {
            // No view model is passed in, so each composable gets its own through viewModel().
            // That call returns the instance scoped to the nearest ViewModelStoreOwner, so all of
            // these composables share one view model without passing it down.
            recordingContent()
        }
    }

    // ── Active recording ──────────────────────────────────────────────────────

    @Composable
    fun recordingContent(
        viewModel: VoiceUploadViewModel = viewModel()
    ) {
        Column(
            modifier = Modifier
                .background(AppColors.palette().surface, AppColors.sheetShape())
                .navigationBarsPadding()
                .padding(24.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
                Text(
                    text = LocaleUtils.getResString(R.string.recording_title),
                    style = Typography.big1.style,
                )

                elapsedLabel()

                // One infinite transition drives three angle animations. All three run all the
                // time, and the when below decides which one is applied to the disc.
                val infinite = rememberInfiniteTransition("xz")
                // Goes from 360 down to 0 degrees in 3000 ms and restarts. With Modifier.rotate
                // this turns the disc counter-clockwise, one full turn every 3 seconds.
                val rotation by infinite.animateFloat(
                    initialValue = 360f,
                    targetValue = 0f,
                    animationSpec = infiniteRepeatable(
                        animation = tween(3000, easing = LinearEasing),
                        repeatMode = RepeatMode.Restart,
                    ),
                    label = "rt1",
                )
                // Turns clockwise with the same 3000 ms per turn, so direction rather than speed
                // separates recording from playback.
                val slowRotation by infinite.animateFloat(
                    initialValue = 0f,
                    targetValue = 360f,
                    animationSpec = infiniteRepeatable(
                        animation = tween(3000, easing = LinearEasing),
                        repeatMode = RepeatMode.Restart,
                    ),
                    label = "rt2",
                )
                // Makes a full turn every 200 ms, which is 1.8 degrees per millisecond and 15
                // times faster than the other two.
                val pulse by infinite.animateFloat(
                    initialValue = 0f,
                    targetValue = 360f,
                    animationSpec = infiniteRepeatable(
                        animation = tween(200, easing = LinearEasing),
                        repeatMode = RepeatMode.Restart,
                    ),
                    label = "rt2",
                )
                // The order sets priority: recorder busy beats playing, and playing beats
                // submitting. If the recorder is busy while the player also reports playing, the
                // counter-clockwise angle wins. When no case matches, the angle is 0, so the disc
                // stands still.
                val angle = when {
                    viewModel.isRecorderBusy() -> rotation
                    viewModel.isPlayerPlaying() -> slowRotation
                    viewModel.isSubmitting() -> pulse
                    else -> 0f
                }

                Box(contentAlignment = Alignment.Center) {
                    ResImage(
                        R.drawable.recording_disc,
                        modifier = Modifier.rotate(angle).size(150.dp),
                        contentScale = ContentScale.Crop,
                    )
                }

                // This 24 dp spacer adds to the column's 12 dp spacing on both sides, leaving 48
                // dp between the disc and the status section.
                Spacer(Modifier.height(24.dp))

                statusSection()
        }
    }

    @Composable
    fun elapsedLabel(
        viewModel: VoiceUploadViewModel = viewModel()
    ) {
        // Uses the same priority between playing and recording as the disc angle. During playback
        // it shows elapsed seconds, and while recording it shows the remaining time cut to an Int.
        // Otherwise it shows the default_duration string filled with durationLimit, formatted as a
        // Double with the pattern "#.0".
        val text = when {
            viewModel.isPlayerPlaying() -> DurationFormat.formatDuration(viewModel.getElapsedSeconds())
            viewModel.isRecorderBusy() -> DurationFormat.formatDuration(viewModel.getRemainingTime().toInt())
            else -> LocaleUtils.formatResString(
                R.string.default_duration,
                AppUtils.formatNumber(viewModel.durationLimit.toDouble(), "#.0"),
            )
        }

        // The text is white at 90% alpha only while the recorder is busy; otherwise it is gray.
        Text(
            text = text,
            style = Typography.f3.style.withBaseStyle(if (viewModel.isRecorderBusy()) Color.White.copy(alpha = 0.9f) else Color.Gray),
        )
    }

    @Composable
    fun controlButtons(
        viewModel: VoiceUploadViewModel = viewModel(),
    ) {
        // animateContentSize lets the row resize smoothly as the finish button slides in or out
        // next to the pause button.
        Row(
            modifier = Modifier.animateContentSize().slideIn(durationMillis = 100),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Tapping toggles pause. The icon cross-fades whenever isRecorderPaused changes, and
            // the lambda receives the paused flag to pick its icon.
            longPressButton(
                onClick = { togglePause(viewModel) },
                content = {
                    AnimatedContent(
                        targetState = viewModel.isRecorderPaused(),
                        transitionSpec = { fadeIn() togetherWith fadeOut() },
                        label = "recordingButtons",
                    ) { paused ->
                        StatusIconPreviews.animatedIconContent(this, paused)
                    }
                },
            )

            // Finish button, shown while the recorder is busy (always in previews)
            AnimatedVisibility(
                visible = viewModel.isRecorderBusy() || LocalInspectionMode.current,
                enter = slideInHorizontally(initialOffsetX = { it }),
                exit = slideOutHorizontally(targetOffsetX = { it }),
            ) {
                // Tapping only stops the recorder. Which block comes next is decided by
                // statusSection on a later recomposition.
                longPressButton(
                    onClick = { finishRecording(viewModel) },

                    content = { StatusIconPreviews.iconContent() },
                )
            }
        }
    }

    @Composable
    fun playbackButtons(
        viewModel: VoiceUploadViewModel = viewModel(),
    ) {
        // Play / pause and upload row
        Row(
            modifier = Modifier.slideIn(durationMillis = 250).fadeIn(durationMillis = 200),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The label reads from isPlayerPlaying, while the tap handler checks the player
            // directly.
            longPressButton(
                onClick = { togglePlayback(viewModel) },
                content = {
                    Text(
                        text = LocaleUtils.getResString(
                            if (viewModel.isPlayerPlaying()) R.string.pause_playback else R.string.play_recording
                        ),
                        style = Typography.f1.style,
                    )
                },
            )
            // Submits the current take. While submitting, statusSection replaces this row with the
            // status text.
            longPressButton(
                onClick = { sendTake(viewModel) },
                content = { StatusIconPreviews.textContent() },
            )
        }
    }

    @Composable
    fun statusSection(
        viewModel: VoiceUploadViewModel = viewModel(),
    ) {
            // The checks are ordered: submitting first, then an existing recording, otherwise the
            // recording controls. This means the controls are hidden as soon as hasRecording is
            // true.
            if (viewModel.isSubmitting()) {
                Text(
                    text = viewModel.getStatusText(),
                    modifier = Modifier.slideIn(durationMillis = 250).fadeIn(durationMillis = 200),
                    style = Typography.f1.style,
                )
            } else if (viewModel.hasRecording()) {
                playbackButtons()
            } else {
                controlButtons()
            }

            // Previews show every state at once
            if (LocalInspectionMode.current) {
                // In previews these are drawn on top of whichever branch ran above, so one block
                // appears twice.
                Text(
                    text = viewModel.getStatusText(),
                    style = Typography.f1.style,
                )
                playbackButtons()
                controlButtons()
            }
    }

    // ── Actions ───────────────────────────────────────────────────────────────

    private fun togglePlayback(
        viewModel: VoiceUploadViewModel
    ) {
        // When the player is not playing, loadRecordedFile is the only call made, and there is no
        // separate play call here.
        if (viewModel.getPlayer().isPlaying()) {
            viewModel.getPlayer().pause()
        } else {
            viewModel.loadRecordedFile()
        }
    }

    private fun sendTake(
        viewModel: VoiceUploadViewModel
    ) {
        // The second button uploads the take for review; recording again starts from the result screen.
        viewModel.submitTake()
    }

    private fun togglePause(
        viewModel: VoiceUploadViewModel
    ) {
        // with makes the recorder the receiver, so resumeRecording and pauseRecording resolve on
        // it, while the paused check still goes through the view model.
        with(viewModel.getRecorder()) {
            // Calls resume on the recorder when it is paused and pause in every other state.
            if (viewModel.isRecorderPaused()) resumeRecording() else pauseRecording()
        }
    }

    private fun finishRecording(
        viewModel: VoiceUploadViewModel
    ) {
        // Only the recorder is told to stop, and nothing on the view model itself is updated here.
        viewModel.getRecorder().stopRecording()
    }
}
