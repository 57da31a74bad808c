/*
 * Declares a Retrofit service for the alarm: a GET returns the current XMAlarmSetting, and a POST
 * sends an AlarmUpdate.
 */
package com.zalrelin.strangerbell.api

import androidx.annotation.Keep
import com.zalrelin.components.network.NetworkResponse
import com.zalrelin.strangerbell.data.XMAlarmSetting
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import java.time.LocalTime

interface AlarmAPI {

    @GET("api/v1/alarm/setting")
    suspend fun getAlarmSetting(): NetworkResponse<XMAlarmSetting>

    /**
     * Every field except is_active defaults to null, so callers can leave them out. is_active has
     * no default and must always be passed, even if the value is null.
     */
    @Keep
    data class AlarmUpdate(
        val gender: Int? = null,
        val voice_from: String? = null,
        val alarm_time: LocalTime? = null,
        val is_active: Boolean?,
    )
    @POST("api/v1/alarm/update")
    suspend fun updateAlarm(@Body body: AlarmUpdate): NetworkResponse<Any>
}
