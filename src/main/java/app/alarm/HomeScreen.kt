/*
 * Builds the alarm home tab in Compose as a pull-to-refresh list with a title, a panel showing the
 * alarm time, a countdown and an action button, and a two-column summary of the current setting.
 * Every composable reads its data from AlarmViewModel, using alarmSetting, countdownSeconds,
 * isLoading and isRefreshing. User actions go back to the view model through refresh() and
 * onActionClick(), or push an AlarmEditorScreen onto NavigationController. The title comes from
 * AppDataManager's config.
 */
package app.alarm

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.alarm.activityAlarmViewModel as viewModel

import com.zalrelin.strangerbell.R
import com.zalrelin.strangerbell.manager.AppDataManager

import app.ui.modifiers.fadingEdges

import app.ui.controls.XMTextButton as ActionButton
import app.ui.controls.OS9Back

import app.common2.AppUtils
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.text.TextStyle

import app.navigation2.NavigationController

import app.ui.modifiers.combinePadding

import app.theme.Typography as AppTextLevel

import app.common.bold
import app.common.LocaleUtils.timeFormatPattern
import app.common.LocaleUtils.formatResString as formatStringRes
import app.common.DateTimeUtils.formatTime
import app.common.withSecondaryColor as secondary
import app.common.LocaleUtils.getResString as stringRes
import app.common.withFontSize as withSize

import app.ui.pullRefreshBox as FantasyPullRefreshView
import widget.LoadingButton
import app.ui.scaffoldContent as PageScaffold

/** The home tab's composables (callers write HomeScreen.x). */
object HomeScreen {
/** 首頁，支援下拉重新整理 */
@Composable
fun drawAlarmScreen() {
    // The three child composables are called without a view model, so each one gets its own from
    // its viewModel() default argument.
    val vm: AlarmViewModel = viewModel()
    PageScaffold(
        titleContent = { },
    ) { innerPadding ->
        val pullState = vm.isRefreshing
        // The refreshing flag is read from the view model during composition. The refresh callback
        // sets it to true before calling refresh(), and nothing in this code sets it back to
        // false.
        FantasyPullRefreshView(
            pullState,
            {
                vm.isRefreshing = true
                vm.refresh()
            },
        ) {
            // The 40dp spacing separates the three items. The padding adds 24dp on the start side,
            // plus 40dp and the navigation-bar height at the bottom, so the last item can scroll
            // above the bar.
            LazyColumn(
                modifier = Modifier.fadingEdges(),
                contentPadding = innerPadding.expand(
                    bottom = 40.dp,
                    extraBottom = AppUtils.getNavigationBarHeight,
                    horizontal = 24.dp,
                ),
                verticalArrangement = Arrangement.spacedBy(40.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                item { drawHomeTitle() }
                item { drawAlarmSettingsPanel() }
                item { drawAlarmContent() }
            }
        }
    }
}

/** 鬧鐘設定明細：左欄為標籤、右欄為目前的值 */
@Composable
fun drawAlarmContent(vm: AlarmViewModel = viewModel()) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Both columns have weight 1f, so each gets half the row minus the 12dp gap. Labels align
        // to End and values to Start, so they meet at the centre.
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.End,
            ) {
                Text(text = stringRes(R.string.work_title), style = AppTextLevel.f1.style.secondary())
                Text(text = stringRes(R.string.work_description), style = AppTextLevel.f1.style.secondary())
                Text(text = stringRes(R.string.work_date), style = AppTextLevel.f1.style.secondary())
            }
            // The values use the same 12dp spacing as the labels, so the nth value lines up with
            // the nth label when their lines have equal height.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(text = vm.alarmSetting.is_active_text, style = AppTextLevel.f1.style)
                Text(text = vm.alarmSetting.gender.text, style = AppTextLevel.f1.style)
                Text(text = vm.alarmSetting.voice_from.text, style = AppTextLevel.f1.style)
            }
        }

        ActionButton(stringRes(R.string.create_alarm_title)) { openEditSheet(vm) }
    }
}

@Composable
fun drawAlarmSettingsPanel(vm: AlarmViewModel = viewModel()) {
    OS9Back {
        Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // 未設定鬧鐘時間時顯示 00:00
            val time = vm.alarmSetting.alarm_time?.let {
                it.formatTime(timeFormatPattern())
            } ?: "00:00"
            Text(
                text = time,
                style = AppTextLevel.big2b.style.withSize(80)
            )
            // The countdown is formatted with the default locale's grouping separator before it
            // goes into the current_time string, so 12345 becomes "12,345" where the separator is
            // a comma.
            LabelText(
                formatStringRes(R.string.current_time, String.format("%,d", vm.countdownSeconds)),
                AppTextLevel.f2.style,
                false,
            )
            // With 4dp of arrangement spacing on each side, this spacer leaves 32dp between the
            // label and the button.
            Spacer(modifier = Modifier.height(24.dp))
            LoadingButton(
                onClick = { vm.onActionClick() },
                loading = vm.isLoading,
            ) { }
        }
    }
}

/** 首頁標題；設定中未提供時使用預設字串 */
@Composable
fun drawHomeTitle() {
    val homeTitle = AppDataManager.instance.getConfig().home_page_title
    // Only an empty title is replaced, so a title made of spaces is shown as it is. The config is
    // read again on each recomposition.
    Text(
        text = homeTitle.ifEmpty { stringRes(R.string.title_home) },
        style = AppTextLevel.big2b.style.bold()
    )
}

/** 以目前的鬧鐘設定開啟編輯面板 */
fun openEditSheet(vm: AlarmViewModel) {
    // A new editor screen is created on each call, and its alarmSetting is set before the push, so
    // the setting is in place when the screen is shown.
    val sheetProvider = AlarmEditorScreen()
    sheetProvider.alarmSetting = vm.alarmSetting
    NavigationController.push(sheetProvider)
}
}

/** A plain label; the toolkit has no counterpart for the flag, which is not used. */
@Composable
private fun LabelText(text: String, style: TextStyle, @Suppress("UNUSED_PARAMETER") flag: Boolean) = Text(text, style = style)

/** The list's padding: the scaffold's, plus room at the bottom and margins at the sides. */
private fun PaddingValues.expand(bottom: Dp, extraBottom: Dp, horizontal: Dp) =
    combinePadding(this, start = horizontal, bottom = bottom, extra = extraBottom)
