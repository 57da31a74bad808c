/*
 * Declares a Retrofit service for phone login. requestSmsCode posts a phone number, and
 * signupAndLogin posts that number with an SMS code and returns a TokenModel.
 */
package com.zalrelin.strangerbell.api

import androidx.annotation.Keep
import com.zalrelin.components.network.NetworkResponse
import com.zalrelin.strangerbell.data.TokenModel
import retrofit2.http.Body
import retrofit2.http.POST

interface LoginAPI {
    @Keep
    data class RequestSmsCodeBody(val phone_number: String?)

    @POST("api/v1/login/request_sms_code")
    suspend fun requestSmsCode(@Body body: RequestSmsCodeBody): NetworkResponse<Any>

    /**
     * Both fields are nullable, so the body can be built without checking its inputs. Any check on
     * empty or null values has to happen before this call.
     */
    @Keep
    data class SignupAndLoginWithMobilePhoneAndSmsCodeBody(
        val phone_number: String?,
        val sms_code: String?,
    )

    @POST("api/v1/login/signup_and_login_with_mobile_phone_and_sms_code")
    suspend fun signupAndLogin(@Body body: SignupAndLoginWithMobilePhoneAndSmsCodeBody): NetworkResponse<TokenModel>
}
