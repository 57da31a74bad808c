/*
 * Singleton view model for the daily alarm: on creation it registers the alarm notification
 * channel and starts AlarmService, then tracks whether the notification-permission prompt should
 * show and schedules the alarm as daily WorkManager work. checkNotificationPermission and
 * requestNotificationPermission share isPromptShown and skipNextCheck, so the first check after a
 * system permission request does not reopen the prompt. fetchVoiceRecord loads a random voice
 * record from the network and passes it with the alarm time to scheduleNotificationWork, while
 * triggerAlarmReceiver clears notifications, work and the alarm.
 */
package com.zalrelin.strangerbell.manager

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PowerManager
import androidx.annotation.RequiresApi
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.viewModelScope
import androidx.work.Data
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import screens.BaseViewModel
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.AppUtils as AppInfoUtils
import com.zalrelin.components.network.moshi.addOtherAdapters
import com.zalrelin.strangerbell.R
import com.zalrelin.strangerbell.api.AudioAPI
import com.zalrelin.strangerbell.data.XMAlarmNotification
import com.zalrelin.strangerbell.data.XMAlarmSetting
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import app.common2.AppUtils
import app.common2.KeyValueStore
import app.common2.PushLogger
import kotlinx.coroutines.launch
import app.navigation2.NavigationController
import app.network.NetworkClient
import app.main.NotificationHelper
import app.main.PermissionHelper
import app.common.DateTimeUtils
import app.common.LocaleUtils
import java.time.LocalDate
import java.time.LocalDateTime
import java.util.concurrent.TimeUnit

class AlarmNotificationManager : BaseViewModel() {
    companion object {
        /**
         * Built with the companion, so the channel setup and service start in init run the first
         * time the companion is used.
         */
        val instance = AlarmNotificationManager()
    }

    /**
     * Compose state read by the UI; true shows the notification-permission prompt.
     */
    var isPromptShown by mutableStateOf(false)

    init {
        createNotificationChannel()
        val intent = Intent(AppUtils.getAppContext(), AlarmService::class.java)
        // Runs on every construction; in this code the class is only constructed through instance.
        AppUtils.getAppContext().startService(intent)
    }

    /**
     * Read from PowerManager on each access, so a change made in system settings shows without
     * restarting.
     */
    @get:RequiresApi(Build.VERSION_CODES.M)
    val isBatteryOptimizationIgnored
        get() = (AppUtils.getAppContext().getSystemService(Context.POWER_SERVICE) as PowerManager).isIgnoringBatteryOptimizations(
            AppInfoUtils.getAppPackageName()
        )

    /**
     * Set by the permission request callback and cleared by the next denied check.
     */
    private var skipNextCheck = false
    fun checkNotificationPermission() {
        // Checks run only while AppContext.instance.isSignedIn is true.
        if (!AppContext.instance.isSignedIn) return
        // Below Android 13 there is no runtime notification permission, so it counts as granted.
        val notifyPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            PermissionUtils.isGranted(Manifest.permission.POST_NOTIFICATIONS)
        else true

        if (notifyPermission) {
            PushLogger.log("通知权限已授权")
            isPromptShown = false
        } else {
            // The first denied check after a request clears the flag and returns without showing
            // the prompt; the next denied check shows it.
            if (skipNextCheck) {
                skipNextCheck = false
                return
            }
            if (!isPromptShown) isPromptShown = true
        }
    }

    /** The reminder sheet's "not now": false closes the prompt; nothing is requested. */
    fun setNotificationAllowed(allowed: Boolean) {
        // A true value changes nothing here.
        if (!allowed) isPromptShown = false
    }

    private fun createNotificationChannel() {
        val notificationManager =
            AppUtils.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notificationGroup =
            NotificationChannelGroup("groupId", "Alarm notification")
        notificationManager.createNotificationChannelGroup(notificationGroup)
        // Android keeps an existing channel's importance when it is created again with the same
        // id, so repeated setup only refreshes name, description and group.
        val serviceChannel = NotificationChannel(
            NotificationHelper.getChannelId(),
            NotificationHelper.getAlarmChannel(),
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = "for alarm notification"
            // Replaces the name passed to the constructor, so the channel shows as alarm tips.
            name = "alarm tips"
            group = "groupId"
        }
        notificationManager.createNotificationChannel(serviceChannel)
    }

    fun triggerAlarmReceiver() {
        viewModelScope.launch {
            // Clears shown notifications, all WorkManager work of the app and the alarm held by
            // AlarmReceiver, so nothing stays pending.
            NotificationManagerCompat.from(AppUtils.getAppContext()).cancelAll()
            WorkManager.getInstance(AppUtils.getAppContext()).cancelAllWork()
            AlarmReceiver.cancelAlarm()
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun scheduleNotificationWork(alarmNotification: XMAlarmNotification, context: Context = AppUtils.getAppContext()) {
        // Invalid notifications schedule nothing.
        if (!alarmNotification.valid) return

        var scheduledDateTime = LocalDateTime.of(LocalDate.now(), alarmNotification.dateTime!!)
        val lastListened = AppDataManager.instance.lastListened()
        // A listen today means today's alarm is done: with an alarm at 07:00 and a listen today at
        // 06:30, the time moves to 07:00 tomorrow.
        if (lastListened != null && DateTimeUtils.isToday(lastListened)) {
            scheduledDateTime = scheduledDateTime.plusDays(1)
        }
        val delaySeconds = DateTimeUtils.secondsUntil(scheduledDateTime)
        val workManager = WorkManager.getInstance(context)
        // Cancelling all work first leaves a single alarm request; it also removes any other work
        // of the app.
        workManager.cancelAllWork()

        // After waiting delaySeconds for the first run, the work repeats once a day.
        val workRequest = PeriodicWorkRequestBuilder<XMNotificationWorker>(1, TimeUnit.DAYS)
            .setInitialDelay(delaySeconds, TimeUnit.SECONDS)

        // The whole notification is handed to the worker as JSON
        val json = Moshi.Builder().add(KotlinJsonAdapterFactory()).addOtherAdapters().build()
            .adapter(XMAlarmNotification::class.java).toJson(alarmNotification)
        val data = Data.Builder()
            .putString("json", json)
        workRequest.setInputData(data.build())

        // 提交任务
        workManager.enqueue(workRequest.build())
    }

    fun fetchVoiceRecord(setting: XMAlarmSetting) {
        viewModelScope.launch {
            val voiceRecord = NetworkClient.getRetrofit().create(AudioAPI::class.java)
                .getRandomAudio()
                .data
            // With no record from the server, a dialog shows and nothing is scheduled.
            if (voiceRecord == null) {
                showDeniedDialog()
                return@launch
            }
            this@AlarmNotificationManager.scheduleNotificationWork(
                XMAlarmNotification(
                    setting.alarm_time,
                    voiceRecord
                )
            )
        }
    }

    private fun showDeniedDialog() {
        NavigationController.confirmDialogModel.show(
            title = LocaleUtils.getResString(R.string.dialog_need_to_agree_title),
            message = LocaleUtils.getResString(R.string.dialog_need_to_agree_message),
            positiveTitle = LocaleUtils.getResString(R.string.dialog_got_it))
    }

    private fun showPermissionRationale() {
        NavigationController.confirmDialogModel.show(
            title = LocaleUtils.getResString(R.string.permission_notification_denied_title),
            message = LocaleUtils.getResString(R.string.permission_notification_denied_message),
            note = LocaleUtils.getResString(R.string.action_cancel),
            positiveTitle = LocaleUtils.getResString(R.string.dialog_open_in_settings),
            onPositive = { PermissionUtils.launchAppDetailsSettings() }
        )
    }

    fun requestNotificationPermission() {
        // The prompt closes before either path, so the rationale dialog or the system request
        // takes its place.
        isPromptShown = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // A stored true under the notification key sends the user to the app settings instead
            // of the system request.
            val shouldShowRationale = KeyValueStore.getInstance().getBoolean(
                PermissionHelper.getNotificationKey(),
                false
            )
            if (shouldShowRationale) {
                showPermissionRationale()
            } else {
                // The callback marks the next denied check to be skipped, as
                // checkNotificationPermission reads it.
                PermissionHelper.requestNotification { skipNextCheck = true }
            }
        }
    }
}
