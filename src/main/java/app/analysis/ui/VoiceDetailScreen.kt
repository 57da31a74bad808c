/*
 * Shows the detail view of one voice record: a rotating image with a wave overlay, the name and
 * counters, a playback bar with position and duration, a play toggle, action buttons and a note
 * overlay. ScreenContent creates the VoiceDetailViewModel from voiceId and mode, and the nested
 * composables fetch it again through viewModel() without a factory. They rely on that first
 * creation under the same owner, since the default lookup returns the existing instance of that
 * class. The playing state from vm.playerManager drives both the image rotation and the play
 * icons. Like and collect toggles run in viewModelScope and fire burst animations, while edit
 * hands a copy of the record to vm.editRecord, which feeds showEditSheet.
 */
package app.analysis.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import io.github.sagar_viradiya.koreography.koreography
import com.zalrelin.strangerbell.R
import com.zalrelin.strangerbell.data.XMVoiceRecord
import com.zalrelin.strangerbell.manager.AppDataManager
import com.zalrelin.strangerbell.manager.AppContext
import app.animation.fadeIn
import app.animation.scaleIn
import app.animation.slideOutOnDismiss
import app.ui.components.scaleOnPress
import screens.LoadStatus
import screens.ScreenBase
import app.common.DurationFormat.formatDuration
import app.common.LocaleUtils
import app.common.withOnSurfaceColor
import app.ui.modifiers.ResImage
import app.ui.modifiers.addDebouncedClick
import app.ui.modifiers.addXmBlur
import app.theme.Typography
import app.theme.appColors
import app.theme.sheetBackground
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.common2.AppUtils
import app.navigation2.NavigationController
import app.ui.scaffoldContent
import app.ui.longPressButton
import app.ui.drawPane
import app.ui.controls.RetroProgressBar
import app.ui.controls.FlyAwayBurst
import app.ui.controls.VoiceWave
import app.ui.controls.XMTextButton

class VoiceDetailScreen : ScreenBase() {
    /**
     * Must be set before ScreenContent first composes, because the initializer reads it only when
     * the view model is created. Later changes do not reach an existing view model, though the
     * reload action in the title bar reads this field directly.
     */
    var voiceId: String = ""
    /**
     * Only passed to the view model at creation; the layout afterwards branches on vm.type, not on
     * this field.
     */
    var mode: VoiceSourceType = VoiceSourceType.player

    @Composable
    override fun ScreenContent() {
        // The factory runs only when no VoiceDetailViewModel exists yet for this owner, so
        // recompositions reuse the same instance.
        val vm: VoiceDetailViewModel = viewModel(factory = viewModelFactory {
            initializer {
                VoiceDetailViewModel(voiceId, mode)
            }
        })
        // The player type is wrapped in a drawPane with the sheet background, while the alarm type
        // draws DefaultScreen directly.
        when (vm.type) {
            VoiceSourceType.player -> drawPane(color = sheetBackground()) {
                DefaultScreen()
            }
            VoiceSourceType.alarm -> DefaultScreen()
        }
        // The sheet is driven by vm.editRecord, which the edit action sets, and its delete and
        // edit results go back to the view model.
        showEditSheet(vm.editRecord, onDelete = vm::delete) { vm.edit(it) }
    }

    @Composable
    fun DefaultScreen(vm: VoiceDetailViewModel = viewModel()) {
        val inPreview = LocalInspectionMode.current
        var showNote by remember { mutableStateOf(false) }
        // The overlay blocks the content while there is no record id or while a load is running;
        // the reload action below sets the loading status.
        val disabled = vm.voiceRecordId.isEmpty() || vm.status.isLoading
        scaffoldContent(
            showOverlay = disabled,
            titleContent = {
                if (vm.record?.user_id != AppContext.instance.userInfo.id || inPreview) {
                    // The bar: title, then the reload action at the end.
                    Row(Modifier.fillMaxWidth().padding(horizontal = 24.dp), verticalAlignment = Alignment.CenterVertically) {
                        NavigationTitle()
                        Spacer(Modifier.weight(1f))
                            // This bar appears only when the record belongs to another user, or in
                            // preview. The reload runs in AppDataManager's scope rather than the
                            // screen's, and it flips vm.status to loading and then back to ok
                            // around loadVoice, which shows and hides the overlay.
                            longPressButton(onClick = {
                                AppDataManager.instance.viewModelScope.launch {
                                    vm.status = LoadStatus.loading
                                    AppDataManager.instance.loadVoice(voiceId, vm.type)
                                    vm.status = LoadStatus.ok
                                }
                            }) {
                                LoadVoiceIcon()
                            }
                    }
                }
            }
        ) {
            // The blur applies only while the note overlay is open, so the content behind the card
            // is softened and not hidden.
            Column(
                modifier = Modifier
                    .addXmBlur(if (showNote) 12.dp else 0.dp)
                    .fillMaxWidth()
                    .padding(bottom = 18.dp)
                    .padding(horizontal = 24.dp)
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.spacedBy(32.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Angle in degrees shared by both animation variants. It is remembered, so it
                // keeps its value across recompositions and the stopped branch moves back from
                // wherever the spin left off.
                val rotate = remember { Animatable(0f) }
                // Rebuilt whenever the playing flag changes. Playing turns to 360 degrees over
                // 3000 ms with linear easing, which is 120 degrees per second, and stopped moves
                // back to 0 with the default spec.
                val rotateDance = remember(vm.playerManager.isPlaying()) {
                    if (vm.playerManager.isPlaying()) {
                        koreography {
                            move(rotate, 360f, animationSpec = tween(durationMillis = 3000, easing = LinearEasing))
                        }
                    } else {
                        koreography {
                            move(rotate, 0f)
                        }
                    }
                }
                // Keyed on the same flag, so a state change cancels the running coroutine before
                // the other branch starts. The stopped branch waits 100 ms before turning back to 0.
                LaunchedEffect(vm.playerManager.isPlaying()) {
                    if (vm.playerManager.isPlaying()) {
                        rotateDance.repeatDance(this)
                    } else {
                        delay(100)
                        rotateDance.dance(this)
                    }
                }
                // This spacer and the one after the image take equal shares of the leftover
                // height, which keeps the image vertically centred between the title and the
                // details.
                Spacer(Modifier.weight(1f))
                Box(
                    modifier = Modifier
                        .rotate(rotate.value)
                        .fadeIn(durationMillis = 200)
                        .scaleIn(durationMillis = 200)
                ) {
                    // The image is 0.618 of the screen width, so a 360 dp wide screen gives about
                    // 222.5 dp.
                    ResImage(2131165290, modifier = Modifier.size((AppUtils.getScreenWidthDp * 0.618).dp))
                    Box(modifier = Modifier.align(Alignment.BottomCenter)) {
                        // The wave sits inside the rotated box, aligned to its bottom, so it turns
                        // together with the image.
                        VoiceWave(barCount = 80)
                    }
                }
                Spacer(Modifier.weight(1f))
                // Read into a local so the null check smart-casts it for the three calls below.
                val record = vm.record
                if (record != null) {
                    // The order matters for layout: details first, then progress and playback,
                    // then the action row.
                    renderDetails(record, onClickNote = { showNote = true })
                    renderRecord(record)
                    renderActions(record)
                }
                // Only the alarm type refreshes audio info and shows a button that pops the
                // navigation stack. LaunchedEffect(Unit) runs the refresh once each time this
                // branch enters the composition, not on every recomposition.
                if (vm.type == VoiceSourceType.alarm) {
                    LaunchedEffect(Unit) {
                        vm.refreshAudioInfo()
                    }
                    XMTextButton(text = LocaleUtils.getResString(2131755313), onClick = { NavigationController.popStack() })
                }
            }
            // It is also visible in inspection mode, so a preview shows the note card without a
            // tap.
            AnimatedVisibility(
                visible = showNote || LocalInspectionMode.current,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                // Remembered inside the animated content, so it starts as true each time the
                // overlay reappears. A scrim tap sets it to false. slideOutOnDismiss then plays its exit,
                // and onDismissFinished clears showNote, which fades the whole overlay out.
                var noteCardVisible by remember { mutableStateOf(true) }
                // The scrim fills the screen with a faint tint and no ripple, and tapping it
                // starts the card's dismissal rather than hiding the overlay at once.
                Box(
                    modifier = Modifier
                        .addDebouncedClick(indication = null, onClick = { noteCardVisible = false })
                        .background(appColors().scrim.copy(alpha = 0.1f))
                        .fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    // the note card: taps on it must not close the overlay
                    Box(
                        modifier = Modifier
                            .slideOutOnDismiss(noteCardVisible, onDismissFinished = { showNote = false })
                            .addDebouncedClick(indication = null, onClick = {})
                            .widthIn(min = (AppUtils.getScreenWidthDp * 1471f / 1881f).dp)
                            .fillMaxHeight(0.618f),
                        contentAlignment = Alignment.Center
                    ) {
                        // matchParentSize lets the image cover the card without adding to its
                        // size. The card is at least 1471/1881 of the screen width, so about 281.5
                        // dp on a 360 dp screen, and 61.8% of the height. A null record shows
                        // empty text.
                        ResImage(2131165449, modifier = Modifier.matchParentSize())
                        Text(
                            text = vm.record?.content ?: "",
                            modifier = Modifier.padding(36.dp),
                            style = Typography.f1.style
                        )
                    }
                }
            }
        }
    }

    @Composable
    fun renderCountText(title: String, count: String) {
        // Label and number sit side by side with a 6 dp gap, both in the same on-surface style.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            Text(text = title, style = Typography.f2.style.withOnSurfaceColor())
            Text(text = count, style = Typography.f2.style.withOnSurfaceColor())
        }
    }

    @Composable
    private fun renderRecord(record: XMVoiceRecord, vm: VoiceDetailViewModel = viewModel()) {
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The progress bar, position and duration read the player on each recomposition of
            // this composable.
            RetroProgressBar(vm.playerManager.getProgress())
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Text(text = formatDuration(vm.playerManager.getPositionSeconds()), style = Typography.f2.style)
                Spacer(Modifier.weight(1f))
                // The duration is divided by 1000 before formatting, while the position is passed
                // as it comes from getPositionSeconds.
                Text(text = formatDuration(vm.playerManager.getDuration() / 1000), style = Typography.f2.style)
            }
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The tap toggles playback of this record's url. Both images switch on isPlaying,
                // so they follow the player, not the tap.
                longPressButton(onClick = { vm.playerManager.togglePlay(record.url) }) {
                    Box(contentAlignment = Alignment.Center) {
                        ResImage(
                            if (vm.playerManager.isPlaying()) 2131165289 else 2131165288,
                            modifier = Modifier.size(56.dp)
                        )
                        ResImage(if (vm.playerManager.isPlaying()) 2131165451 else 2131165452, Modifier.size(32.dp))
                    }
                }
            }
        }
    }

    @Composable
    private fun renderDetails(record: XMVoiceRecord, onClickNote: () -> Unit) {
        // The Box lets the note button overlay the top-end corner of the details column.
        Box {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(text = record.name, style = Typography.big2.style)
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // The three counters come straight from the record fields, turned into strings
                    // with no formatting.
                    renderCountText(LocaleUtils.getResString(R.string.info_play_count), record.listen_count.toString())
                    renderCountText(LocaleUtils.getResString(R.string.info_like_count), record.like_count.toString())
                    renderCountText(LocaleUtils.getResString(R.string.info_like_collections), record.collection_count.toString())
                }
            }
            // The note button exists only when the record has content, so an empty note can never
            // open the overlay.
            if (record.content.isNotEmpty()) {
                // Set on tap and cleared by the burst when it finishes, so each tap can
                // replay the burst.
                var showNoteIconHeart by remember { mutableStateOf(false) }
                // A single tap both starts the heart burst and opens the note overlay held by
                // DefaultScreen.
                longPressButton(
                    onClick = { showNoteIconHeart = true; onClickNote() },
                    modifier = Modifier
                        .scaleOnPress()
                        .align(Alignment.TopEnd)
                ) {
                    FlyAwayBurst(animate = showNoteIconHeart, onFinished = { showNoteIconHeart = false }) {
                        NoteHeartBurst()
                    }
                    ResImage(2131165450, Modifier.size(44.dp), tint = Color.White)
                }
            }
        }
    }

    @Composable
    private fun renderActions(record: XMVoiceRecord, vm: VoiceDetailViewModel = viewModel()) {
        // Buttons are spread with equal space around each, so removing the edit button spaces the
        // rest wider.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // One flag per burst, set by the matching action and cleared by the burst when it
            // finishes, so the burst can replay.
            var playCollectBurst by remember { mutableStateOf(false) }
            var playLikeBurst by remember { mutableStateOf(false) }
            // editing is offered only on the current user's own records
            ActionButtonType.entries.filter {
                !(it == ActionButtonType.edit && record.user_id != AppContext.instance.userInfo.id)
            }.forEach { buttonType ->
                Box {
                    longPressButton(onClick = {
                        when (buttonType) {
                            // The profile screen gets its userId before it is pushed, so its
                            // content sees the record's owner from the start.
                            ActionButtonType.user -> NavigationController.push(UserProfileScreen().apply {
                                userId = record.user_id
                            })
                            // The burst plays only if the record is collected after the toggle, so
                            // un-collecting shows nothing; the heart action follows the same rule
                            // with is_liked.
                            ActionButtonType.collection -> vm.viewModelScope.launch {
                                vm.toggleCollection()
                                if (vm.record?.is_collectioned == true) {
                                    playCollectBurst = true
                                }
                            }
                            ActionButtonType.heart -> vm.viewModelScope.launch {
                                vm.toggleLike()
                                if (vm.record?.is_liked == true) {
                                    playLikeBurst = true
                                }
                            }
                            ActionButtonType.edit -> {
                                // Playback stops before the editor opens. The editor gets a copy,
                                // not the record this screen displays. A null record opens nothing.
                                vm.playerManager.stop()
                                vm.editRecord = vm.record?.copy()
                            }
                        }
                    }) {
                        // Collection and heart show their active icon from the record's current
                        // flags; every other type always uses its plain icon.
                        val icon = when (buttonType) {
                            ActionButtonType.collection ->
                                if (record.is_collectioned) buttonType.activeIcon else buttonType.icon
                            ActionButtonType.heart ->
                                if (record.is_liked) buttonType.activeIcon else buttonType.icon
                            else -> buttonType.icon
                        }
                        ResImage(icon, modifier = Modifier.size(32.dp))
                    }
                    // Each burst is placed in the same Box after the button, so it is laid out
                    // over the icon it belongs to.
                    when (buttonType) {
                        ActionButtonType.collection ->
                            FlyAwayBurst(animate = playCollectBurst, onFinished = { playCollectBurst = false }) {
                                CollectBurst()
                            }
                        ActionButtonType.heart ->
                            FlyAwayBurst(animate = playLikeBurst, onFinished = { playLikeBurst = false }) {
                                LikeBurst()
                            }
                        else -> {}
                    }
                }
            }
        }
    }
}
