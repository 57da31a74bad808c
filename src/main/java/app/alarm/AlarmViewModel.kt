package app.alarm

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import app.analysis.ui.VoiceDetailScreen
import app.common.DateTimeUtils
import app.common2.AppUtils
import app.common2.KeyValueStore
import app.ui.openUrl
import app.events.EventBus
import app.navigation2.NavigationController
import app.network.NetworkClient
import com.zalrelin.strangerbell.api.AlarmAPI
import com.zalrelin.strangerbell.api.AudioAPI
import com.zalrelin.strangerbell.data.XMAlarmSetting
import com.zalrelin.strangerbell.manager.AlarmNotificationManager
import com.zalrelin.strangerbell.manager.AppContext
import com.zalrelin.strangerbell.manager.AppDataManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import screens.BaseViewModel
import java.time.LocalDate
import java.time.LocalDateTime

/**
 * Holds the alarm setting, a per-second countdown and an opening flag (last-listened voice) as
 * Compose state, so the UI recomposes when any of them changes.
 */
class AlarmViewModel : BaseViewModel() {
    private val alarmSetting = mutableStateOf(XMAlarmSetting())
    private val secondsLeft = mutableLongStateOf(0L)
    private val openingLast = mutableStateOf(false)

    init {
        // This code will run as soon as the ViewModel is created
        viewModelScope.launch {
            // StartupJob only launches child coroutines and returns, so its jobs run until
            // viewModelScope is cancelled.
            StartupJob().invoke(this)
        }

        // The one instance outlives sign-in and sign-out: it loads the setting of each session.
        viewModelScope.launch {
            snapshotFlow { AppContext.instance.token }.collect { if (it.isNotEmpty()) loadAlarmSetting() }
        }
    }

    private fun loadAlarmSetting() {
        viewModelScope.launch {
            val apiService = NetworkClient.instance.retrofit.create(AlarmAPI::class.java)
            // When the response has no data, the default XMAlarmSetting stays in place and loading
            // still ends.
            val alarmSetting = apiService.getAlarmSetting().data
            if (alarmSetting != null) {
                this@AlarmViewModel.setAlarmSetting(alarmSetting)
                // An active setting from the server is scheduled as a saved one is.
                if (alarmSetting.is_active) AlarmNotificationManager.instance.fetchVoiceRecord(alarmSetting)
            }
            loading = false
        }
    }

    // The names the home tab reads these members by.
    var isRefreshing: Boolean by this::loading
    val countdownSeconds: Long get() = getSecondsLeft()
    val isLoading: Boolean get() = isOpeningLast()
    fun refresh() = loadAlarmSetting()
    fun onActionClick() = openLastListened()

    fun getSecondsLeft(): Long {
        return secondsLeft.longValue
    }

    fun isOpeningLast(): Boolean {
        return openingLast.value
    }

    fun getAlarmSetting(): XMAlarmSetting {
        return alarmSetting.value
    }

    fun openLastListened() {
        viewModelScope.launch {
            // The openingLast flag stays set while the last-listened record is fetched, and is cleared
            // whether or not a record was found.
            this@AlarmViewModel.setOpeningLast(true)
            val apiService = NetworkClient.instance.retrofit.create(AudioAPI::class.java)
            val lastVoiceRecord = apiService.getLastListened().data
            if (lastVoiceRecord != null) {
                val voiceDetail = VoiceDetailScreen().apply {
                    voiceId = lastVoiceRecord.id
                }
                NavigationController.push(voiceDetail)
            }

            setOpeningLast(false)
        }
    }

    fun setSecondsLeft(value: Long) {
        secondsLeft.longValue = value
    }

    fun setOpeningLast(value: Boolean) {
        openingLast.value = value
    }

    fun setAlarmSetting(value: XMAlarmSetting) {
        alarmSetting.value = value
    }

    inner class StartupJob {
        //Watch alarm setting changes and update
        inner class SaveSettingJob {
            inner class SaveSettingAction : FlowCollector<XMAlarmSetting> {
                override suspend fun emit(value: XMAlarmSetting) {
                    save(value)
                }

                private suspend fun save(setting: XMAlarmSetting) {
                    AppDataManager.instance.updateAlarmSetting(setting)
                }
            }

            private fun readAlarmSetting(): XMAlarmSetting {
                return getAlarmSetting()
            }

            suspend fun invoke(coroutineScope: CoroutineScope) {
                // snapshotFlow emits the current setting on collection, then each later value that
                // is not equal to the previous one. That includes values set by SettingSyncJob.
                snapshotFlow {
                    readAlarmSetting()
                }.collect(SaveSettingAction())
            }
        }

        // Updating tick
        inner class AlarmTimeUpdater {
            suspend fun invoke(coroutineScope: CoroutineScope) {
                // Recomputes once a second. While alarm_time is null, secondsLeft keeps its last
                // value (0 before the first tick).
                while (coroutineScope.isActive) {
                    val localTime = getAlarmSetting().alarm_time
                    if (localTime != null) {
                        var localDateTime = LocalDateTime.of(LocalDate.now(), localTime)

                        // Already heard today: the next ring is tomorrow (the scheduler's rule)
                        val lastHeard =
                            AppDataManager.instance.lastListened()
                        // The alarm time is first placed on today's date. It moves one day forward
                        // when today's alarm was already listened to.
                        if (lastHeard != null && DateTimeUtils.isToday(lastHeard)) {
                            localDateTime = localDateTime.plusDays(1)
                        }
                        val remaining = DateTimeUtils.secondsUntil(localDateTime)
                        setSecondsLeft(remaining)
                    }
                    delay(1000)
                }
            }
        }

        // Subscribe to setting changes
        inner class SettingSyncJob {
            inner class ApplySettingAction : FlowCollector<XMAlarmSetting> {
                override suspend fun emit(value: XMAlarmSetting) {
                    apply(value)
                }

                private suspend fun apply(setting: XMAlarmSetting) {
                    setAlarmSetting(setting)
                    if (setting.is_active) {
                        // This reads the setting that was just stored by setAlarmSetting above.
                        AlarmNotificationManager.instance.fetchVoiceRecord(getAlarmSetting())

                        // The guide page opens at most once, because the flag is stored after it
                        // is opened.
                        if (!KeyValueStore.shared.getBoolean("DidSeeGuide")) {
                            openUrl("https://alarmapp.example/blog/androidjiaocheng")
                            KeyValueStore.shared.put("DidSeeGuide", true)
                        }
                    } else {
                        AlarmNotificationManager.instance.triggerAlarmReceiver()
                    }
                }
            }

            suspend fun invoke(coroutineScope: CoroutineScope) {
                EventBus.subscribe<XMAlarmSetting>("UpdateAlarmSetting")
                    .collect(ApplySettingAction())
            }
        }

        suspend fun invoke(coroutineScope: CoroutineScope) {
            // Local saving of setting changes runs only when the feature is enabled. The countdown
            // and sync jobs always run.
            if (AppUtils.isFeatureEnabled()) {
                coroutineScope.launch {
                    SaveSettingJob().invoke(this)
                }
            }

            coroutineScope.launch {
                AlarmTimeUpdater().invoke(this)
            }

            coroutineScope.launch {
                SettingSyncJob().invoke(this)
            }
        }
    }
}

/** The home tab reads the setting as a property. */
val AlarmViewModel.alarmSetting: XMAlarmSetting
    get() = getAlarmSetting()

/** The activity's AlarmViewModel: MainActivity and the home tab share this one instance. */
@Composable
fun activityAlarmViewModel(): AlarmViewModel =
    viewModel(LocalContext.current as ComponentActivity)
