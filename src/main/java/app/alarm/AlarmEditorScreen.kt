/*
 * Builds the alarm editing sheet and routes every user edit into an AlarmSettingViewModel. The
 * screen's alarmSetting seeds that view model, and the composable reads vm.setting to draw the
 * time picker, the active switch and the gender and voice-source selectors. Each callback goes
 * through a private helper that replaces vm.setting with a copy carrying one changed field. Gender
 * and voice-source choices are gated on the user's VIP flag, so non-VIP users are sent to the
 * membership screen instead of storing a paid option. Saving is left to the view model, whose
 * status drives the save button's icon.
 */
package app.alarm

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zalrelin.components.network.moshi.Gender
import com.zalrelin.strangerbell.R
import com.zalrelin.strangerbell.data.VoiceFrom
import com.zalrelin.strangerbell.data.XMAlarmSetting
import com.zalrelin.strangerbell.manager.AppContext
import app.common.LocaleUtils
import app.syrelio.MembershipScreen
import app.ui.modifiers.combinePadding
import app.navigation2.NavigationController
import app.navigation2.TransitionType
import app.theme.Typography
import app.ui.AppDivider as LineDivider
import app.ui.scaffoldContent as ScaffoldContent
import app.ui.drawPane as XMSheetScaffold
import app.ui.controls.IconButton
import app.ui.controls.drawLabeledRow as LabeledRow
import app.ui.controls.showOptions
import app.ui.controls.ToggleButton
import timepicker.ui.TimePickerDialog
import kotlinx.coroutines.delay
import java.time.LocalTime
import screens.ScreenBase
import screens.LoadStatus
import app.ui.modifiers.ResImage

/** The option row under the editor's names for its parameters. */
@Composable
private fun <T> SegmentedOptions(items: List<T>, selected: T, getText: (T) -> String, onClick: (T) -> Unit) =
    showOptions(items, selected, getText, onClick)

/** The save button's icon: another shape while the save runs. */
private val LoadStatus.icon: Int
    get() = if (isLoading) R.drawable.ic_alarm_saving else R.drawable.ic_alarm_save

class AlarmEditorScreen : ScreenBase() {
    /**
     * Read only by the viewModel initializer below, which runs only when no AlarmSettingViewModel
     * exists yet for this screen's owner. It must therefore be set before the first composition,
     * and assigning it later does not reach an existing view model.
     */
    var alarmSetting = XMAlarmSetting()

    @Composable
    override fun ScreenContent() {
        val vm: AlarmSettingViewModel = viewModel { AlarmSettingViewModel(alarmSetting) }
        // Read here in composable scope so the LaunchedEffect coroutine below can use it; it is
        // true only when rendering in a tooling preview.
        val inInspectionMode = LocalInspectionMode.current
        XMSheetScaffold(
            content = {
                ScaffoldContent(
                    titleContent = {
                        LabeledRow(
                            LocaleUtils.getResString(R.string.create_alarm_clock),
                            false,
                        ) {
                            // Each tap calls saveAlarm, and the icon follows vm.status, switching
                            // to the saving drawable while isLoading is true.
                            IconButton(
                                onClick = { saveAlarm(vm) },
                                content = { ResImage(vm.status.icon) }
                            )
                        }
                    },
                    content = { innerPadding ->
                        val showContent = remember { mutableStateOf(false) }
                        LaunchedEffect(Unit) {
                            // Show the time picker right away in preview, otherwise after a short delay
                            if (!inInspectionMode) delay(150)
                            // Until this flips, the time section shows its title with no picker.
                            // LaunchedEffect(Unit) runs once when the content enters composition,
                            // so the delay is paid on first display and not on every
                            // recomposition.
                            showContent.value = true
                        }

                        LazyColumn(
                            contentPadding = combinePadding(
                                innerPadding, bottom = 24.dp

                            ),
                            verticalArrangement = Arrangement.spacedBy(24.dp),
                        ) {
                            item {
                                TitledSection(
                                    title = LocaleUtils.getResString(R.string.time),
                                    content = {
                                        if (showContent.value) {
                                            // Seeded from vm.setting, so a picked time is shown
                                            // once updateAlarmTime writes it back; hour and minute
                                            // arrive as separate ints.
                                            TimePickerDialog(
                                                selectedTime = vm.setting.timePickerTime,
                                                onTimeSelected = { hour, minute ->
                                                    updateAlarmTime(vm, hour, minute)
                                                })
                                        }
                                    })
                            }
                            item {
                                Column(verticalArrangement = Arrangement.spacedBy(24.dp)) {
                                    Row(verticalAlignment = Alignment.CenterVertically) {
                                        Text(
                                            LocaleUtils.getResString(R.string.active),
                                            style = Typography.body
                                        )
                                        // The weighted spacer takes all free width, pushing the
                                        // toggle to the row's right edge, opposite the label.
                                        Spacer(Modifier.weight(1f))
                                        // Reflects vm.setting.is_active; a flip only sticks
                                        // because updateActive stores the new value.
                                        ToggleButton(
                                            checked = vm.setting.is_active,
                                            onChange = { checkedIt ->
                                                updateActive(vm, checkedIt)
                                            })
                                    }
                                    LineDivider()
                                }
                            }

                            item {
                                // The selected entry comes from vm.setting, so a choice refused by
                                // selectGender leaves the old entry highlighted.
                                TitledSection(title = LocaleUtils.getResString(R.string.gender),
                                    content = {
                                        SegmentedOptions(
                                            items = Gender.entries,
                                            selected = vm.setting.gender,
                                            getText = { it.text },
                                            onClick = { gender ->
                                                selectGender(vm, gender)
                                            })
                                    })
                            }
                            item {
                                // Works like the gender section, with selectVoiceFrom deciding
                                // whether the tapped source is stored.
                                TitledSection(title = LocaleUtils.getResString(R.string.voice_from),
                                    content = {
                                        SegmentedOptions(
                                            items = VoiceFrom.entries,
                                            selected = vm.setting.voice_from,
                                            getText = { it.text },
                                            onClick = { voiceFrom ->
                                                selectVoiceFrom(vm, voiceFrom)
                                            })

                                    })
                            }
                        }
                    },
                )
            })
    }

    /**
     * Adds no logic of its own; the save work and the status shown on the save icon belong to the
     * view model.
     */
    private fun saveAlarm(vm: AlarmSettingViewModel) {
        vm.saveSetting()
    }

    private fun updateAlarmTime(vm: AlarmSettingViewModel, hour: Int, minute: Int) {
        // LocalTime.of accepts hour 0..23 and minute 0..59 and throws DateTimeException otherwise.
        // Seconds are zero, so hour 7 and minute 5 give 07:05.
        val timerPicked = LocalTime.of(hour, minute)
        // copy keeps every other field, and the whole setting object is replaced rather than
        // mutated in place.
        vm.setting = vm.setting.copy(alarm_time = timerPicked)
    }

    private fun updateActive(vm: AlarmSettingViewModel, switchedOn: Boolean) {
        // Same replace-by-copy pattern as the time update; no VIP check applies to the active
        // flag.
        vm.setting = vm.setting.copy(is_active = switchedOn)
    }

    private fun selectGender(vm: AlarmSettingViewModel, gender: Gender) {
        val isFree = gender == Gender.random
        // Only Gender.random is free. For a non-VIP user any other choice opens the membership
        // screen over this one and leaves vm.setting unchanged, so the selector keeps
        // showing the previous gender.
        if (!isFree && !AppContext.instance.userInfo.is_vip) {
            NavigationController.replaceTop(MembershipScreen(), TransitionType.vertical)
            NavigationController.showToast(LocaleUtils.getResString(R.string.gender_open_vip))
        } else {
            // Reached by VIP users for any gender, and by every user for Gender.random.
            vm.setting = vm.setting.copy(gender = gender)
        }
    }

    private fun selectVoiceFrom(
        vm: AlarmSettingViewModel,
        voiceFrom: VoiceFrom
    ) {
        // Mirrors selectGender: VoiceFrom.all is the only free value, and any other choice by a
        // non-VIP user is not stored, so the voice selector keeps its previous entry.
        val isFree = voiceFrom == VoiceFrom.all
        if (!isFree && !AppContext.instance.userInfo.is_vip) {
            NavigationController.replaceTop(MembershipScreen(), TransitionType.vertical)
            // The toast uses its own voice-source message, separate from the gender one.
            NavigationController.showToast(LocaleUtils.getResString(R.string.voice_from_open_vip))
        } else {
            // Reached by VIP users for any source, and by every user for VoiceFrom.all.
            vm.setting = vm.setting.copy(voice_from = voiceFrom)
        }
    }
}
