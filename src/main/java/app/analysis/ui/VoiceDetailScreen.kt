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
import c7.koreography
import com.zalrelin.strangerbell.R
import com.zalrelin.strangerbell.data.XMVoiceRecord
import com.zalrelin.strangerbell.manager.AppDataManager
import com.zalrelin.strangerbell.manager.AppDataManager.VoiceSourceType
import com.zalrelin.strangerbell.manager.UserManager
import app.animation.fadeInOnAppear
import app.animation.popInOut
import app.animation.pressAnimation
import app.animation.scaleInOnAppear
import screens.LoadState
import screens.ScreenBase
import app.common.formatDuration
import app.common.string
import app.common.withThemeColor
import app.ui.modifiers.ResIcon
import app.ui.modifiers.ResImage
import app.ui.modifiers.blurEffect
import app.ui.modifiers.noRippleClickable
import k5.Typography
import k5.appColors
import k5.sheetBackground
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.common2.screenWidth
import app.navigation2.NavigationController
import app.ui.ScaffoldContent
import app.ui.XMButton
import app.ui.XMSheetScaffold
import u5.FantasyNormalNavigationBar
import app.ui.controls.PlaybackProgressBar
import app.ui.controls.PopAnimation
import app.ui.controls.TintIcon
import app.ui.controls.VoiceWave
import app.ui.controls.XMTextButton

class VoiceDetailScreen : ScreenBase() {
    var voiceId: String = ""
    var mode: ScreenMode = ScreenMode.player

    @Composable
    override fun Content() {
        // The factory runs only when no instance exists for this screen's owner, so voiceId and
        // mode must be set before the first composition. Later changes to those fields do not
        // reach an existing view model.
        val vm: VoiceDetailViewModel = viewModel(factory = viewModelFactory {
            initializer {
                VoiceDetailViewModel(voiceId, mode)
            }
        })
        // Branches on the view model's mode, not this screen's field, so the layout matches the
        // mode the view model was built with.
        when (vm.mode) {
            ScreenMode.player -> XMSheetScaffold(background = sheetBackground()) {
                DefaultScreen()
            }
            ScreenMode.alarm -> DefaultScreen()
        }
        // Placed outside the when so the edit dialog is available in both modes.
        VoiceEditDialog(vm.editingRecord) { vm.edit(it) }
    }

    @Composable
    fun DefaultScreen(vm: VoiceDetailViewModel = viewModel()) {
        val inPreview = LocalInspectionMode.current
        var showNote by remember { mutableStateOf(false) }
        val disabled = vm.recordId.isEmpty() || vm.loadState.isLoading
        ScaffoldContent(
            loading = disabled,
            topBar = {
                if (vm.record?.user_id != UserManager.getInstance().currentUser.id || inPreview) {
                    FantasyNormalNavigationBar(
                        onBack = null,
                        title = { NavigationTitle() },
                        actions = {
                            XMButton(onClick = {
                                AppDataManager.self.viewModelScope.launch {
                                    vm.setStatus(LoadState.loading)
                                    AppDataManager.self.loadVoice(voiceId, VoiceSourceType.voice)
                                    vm.setStatus(LoadState.ok)
                                }
                            }) {
                                LoadVoiceIcon()
                            }
                        }
                    )
                }
            }
        ) {
            Column(
                modifier = Modifier
                    .blurEffect(if (showNote) 12.dp else 0.dp)
                    .fillMaxWidth()
                    .padding(bottom = 18.dp)
                    .padding(horizontal = 24.dp)
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.spacedBy(32.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                val rotate = remember { Animatable(0f) }
                // Rebuilt whenever isPlaying flips, so the choreography always matches the current
                // play state. While playing it targets one full turn (360 degrees) in 3000 ms at
                // constant speed.
                val rotateDance = remember(vm.playerManager.isPlaying) {
                    if (vm.playerManager.isPlaying) {
                        koreography {
                            c(rotate, 360f, animationSpec = tween(durationMillis = 3000, easing = LinearEasing))
                        }
                    } else {
                        koreography {
                            c(rotate, 0f)
                        }
                    }
                }
                // Keyed on the same flag, so a state change cancels the running coroutine before
                // the other branch starts. The stopped branch waits 100 ms before running f.
                LaunchedEffect(vm.playerManager.isPlaying) {
                    if (vm.playerManager.isPlaying) {
                        rotateDance.g(this)
                    } else {
                        delay(100)
                        rotateDance.f(this)
                    }
                }
                Spacer(Modifier.weight(1f))
                Box(
                    modifier = Modifier
                        .rotate(rotate.value)
                        .fadeInOnAppear(durationMillis = 200)
                        .scaleInOnAppear(durationMillis = 200)
                ) {
                    // Side is 0.618 of the screen width, e.g. a width of 400 gives 247.2.dp.
                    ResImage(2131165290, modifier = Modifier.size((screenWidth() * 0.618).dp))
                    Box(modifier = Modifier.align(Alignment.BottomCenter)) {
                        VoiceWave(barCount = 80)
                    }
                }
                Spacer(Modifier.weight(1f))
                val record = vm.record
                if (record != null) {
                    renderDetails(record, onClickNote = { showNote = true })
                    renderRecord(record)
                    renderActions(record)
                }
                if (vm.mode == ScreenMode.alarm) {
                    // Keyed on Unit, so it runs once each time the alarm branch enters
                    // composition, not on every recomposition.
                    LaunchedEffect(Unit) {
                        vm.refreshAudioInfo()
                    }
                    XMTextButton(text = string(2131755313), onClick = { NavigationController.pop() })
                }
            }
            AnimatedVisibility(
                visible = showNote || LocalInspectionMode.current,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                // Remembered inside the animated content, so it starts as true each time the
                // overlay reappears. A scrim tap sets it to false. popInOut then plays its exit,
                // and onHidden clears showNote, which fades the whole overlay out.
                var realShow by remember { mutableStateOf(true) }
                Box(
                    modifier = Modifier
                        .noRippleClickable(onClick = { realShow = false })
                        .background(appColors().scrim.copy(alpha = 0.1f))
                        .fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    // the note card: taps on it must not close the overlay
                    Box(
                        modifier = Modifier
                            .popInOut(realShow, onHidden = { showNote = false })
                            .noRippleClickable(onClick = {})
                            .widthIn(min = (screenWidth() * 1471f / 1881f).dp)
                            .fillMaxHeight(0.618f),
                        contentAlignment = Alignment.Center
                    ) {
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
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            Text(text = title, style = withThemeColor(Typography.f2.style))
            Text(text = count, style = withThemeColor(Typography.f2.style))
        }
    }

    @Composable
    private fun renderRecord(record: XMVoiceRecord, vm: VoiceDetailViewModel = viewModel()) {
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            PlaybackProgressBar(vm.playerManager.progress)
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Text(text = formatDuration(vm.playerManager.position), style = Typography.f2.style)
                Spacer(Modifier.weight(1f))
                Text(text = formatDuration(vm.playerManager.duration), style = Typography.f2.style)
            }
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                XMButton(onClick = { vm.playerManager.play(record.url) }) {
                    Box(contentAlignment = Alignment.Center) {
                        ResImage(
                            if (vm.playerManager.isPlaying) 2131165289 else 2131165288,
                            modifier = Modifier.size(56.dp)
                        )
                        ResIcon(if (vm.playerManager.isPlaying) 2131165451 else 2131165452, 32)
                    }
                }
            }
        }
    }

    @Composable
    private fun renderDetails(record: XMVoiceRecord, onClickNote: () -> Unit) {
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
                    renderCountText(string(R.string.info_play_count), record.listen_count.toString())
                    renderCountText(string(R.string.info_like_count), record.like_count.toString())
                    renderCountText(string(R.string.info_like_collections), record.collection_count.toString())
                }
            }
            // The note button appears only when there is note text to show.
            if (record.content.isNotEmpty()) {
                // Set on press and cleared by PopAnimation when it finishes, so each press can
                // replay the burst.
                var showNoteIconHeart by remember { mutableStateOf(false) }
                XMButton(
                    onClick = onClickNote,
                    modifier = Modifier
                        .pressAnimation(onPress = { showNoteIconHeart = true })
                        .align(Alignment.TopEnd)
                ) {
                    PopAnimation(visible = showNoteIconHeart, onFinished = { showNoteIconHeart = false }) {
                        NoteHeartBurst()
                    }
                    TintIcon(2131165450, tint = Color.White, size = 44)
                }
            }
        }
    }

    @Composable
    private fun renderActions(record: XMVoiceRecord, vm: VoiceDetailViewModel = viewModel()) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Declared once outside the loop. Only the collection and heart branches read them,
            // one flag each.
            var collectionAni by remember { mutableStateOf(false) }
            var likeAni by remember { mutableStateOf(false) }
            // editing is offered only on the current user's own records
            ActionButtonType.entries.filter {
                // Drops only the edit button, and only when the record belongs to someone else.
                // Every other type is always shown.
                !(it == ActionButtonType.edit && record.user_id != UserManager.getInstance().currentUser.id)
            }.forEach { buttonType ->
                Box {
                    XMButton(onClick = {
                        when (buttonType) {
                            ActionButtonType.user -> NavigationController.push(UserProfileScreen().apply {
                                userId = record.user_id
                            })
                            ActionButtonType.collection -> vm.viewModelScope.launch {
                                // Reads vm.record after the toggle finishes rather than the
                                // captured record, which still holds the state from before the
                                // toggle. The burst plays only when the item becomes collected,
                                // not when it is removed.
                                vm.toggleCollection()
                                if (vm.record?.is_collectioned == true) {
                                    collectionAni = true
                                }
                            }
                            ActionButtonType.heart -> vm.viewModelScope.launch {
                                // Same pattern as collection: the burst plays only when the record
                                // ends up liked.
                                vm.toggleLike()
                                if (vm.record?.is_liked == true) {
                                    likeAni = true
                                }
                            }
                            ActionButtonType.edit -> {
                                // Playback stops before the editor opens. The editor gets a copy,
                                // not the record this screen displays. A null record passes null.
                                vm.playerManager.stop()
                                vm.edit(vm.record?.copy())
                            }
                        }
                    }) {
                        val icon = when (buttonType) {
                            // Icons follow the record captured at composition. They change after a
                            // toggle once vm.record updates and this recomposes.
                            ActionButtonType.collection ->
                                if (record.is_collectioned) buttonType.activeIcon else buttonType.icon
                            ActionButtonType.heart ->
                                if (record.is_liked) buttonType.activeIcon else buttonType.icon
                            else -> buttonType.icon
                        }
                        ResImage(icon, modifier = Modifier.size(32.dp))
                    }
                    when (buttonType) {
                        ActionButtonType.collection ->
                            PopAnimation(visible = collectionAni, onFinished = { collectionAni = false }) {
                                CollectBurst()
                            }
                        ActionButtonType.heart ->
                            PopAnimation(visible = likeAni, onFinished = { likeAni = false }) {
                                LikeBurst()
                            }
                        else -> {}
                    }
                }
            }
        }
    }
}
