/*
 * Runs a phone-number and SMS-code login flow, with Compose state for the phone, code, agreement
 * flag and current LoginStep. requestSmsCode asks the server for a code and, on success, advances
 * the step with nextStage. A collector started in init watches code and stage together and calls
 * login once the code has four or more characters at vcode_input. login posts phone and code, then
 * stores the returned token and notifies the session.
 */
package app.login

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.viewModelScope
import app.common2.AppUtils
import app.common2.PushLogger
import app.navigation2.NavigationController
import app.network.NetworkClient
import app.ui.ToastType
import com.zalrelin.strangerbell.api.LoginAPI
import com.zalrelin.strangerbell.data.TokenModel
import com.zalrelin.strangerbell.manager.AppContext
import com.zalrelin.strangerbell.manager.SessionStore
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import screens.BaseViewModel
import screens.LoadStatus

class LoginViewModel : BaseViewModel() {
    var agreed by mutableStateOf(false)
    var stage by mutableStateOf(LoginStep.login_landing)
    var phone by mutableStateOf("")
    var code by mutableStateOf("")

    init {
        // Prefill test credentials when the flag is on
        if (AppUtils.isFeatureEnabled()) {
            // With this flag on, code already has four characters, so reaching vcode_input starts
            // login with no typing.
            phone = "13000000000"
            code = "9999"
        }

        // Log in automatically once a 4-digit code is entered on the code input stage
        viewModelScope.launch {
            // combine emits whenever either value changes, so typing "12345" calls login at "1234"
            // and again at "12345".
            combine(snapshotFlow { code }, snapshotFlow { stage }) { code, stage ->
                code.length >= 4 && stage == LoginStep.vcode_input
            }.collect { canAutoLogin ->
                if (canAutoLogin) {
                    PushLogger.log("验证码满4位自动登录")
                    login()
                }
            }
        }
    }

    /**
     * Moves to the next LoginStep in declaration order. On the last entry the stage stays
     * unchanged.
     */
    fun nextStage() {
        val stages = LoginStep.entries
        val index = stages.indexOf(stage)
        // index >= 0 leaves the stage alone if it is not among the entries.
        if (index >= 0 && index < stages.size - 1) {
            stage = stages[index + 1]
        }
    }

    fun requestSmsCode() {
        viewModelScope.launch {
            status = LoadStatus.loading
            val loginAPI = NetworkClient.retrofit.create(LoginAPI::class.java)
            val body = LoginAPI.RequestSmsCodeBody(phone)
            val smsReply = loginAPI.requestSmsCode(body)
            // Loading is cleared before the reply is checked, so a failed request ends loading and
            // keeps the current stage.
            status = LoadStatus.ok
            if (smsReply.isSuccess) {
                NavigationController.showToast("验证码已经发送。", ToastType.success)
                nextStage()
            }
        }
    }

    fun login() {
        viewModelScope.launch {
            status = LoadStatus.loading
            val loginAPI = NetworkClient.retrofit.create(LoginAPI::class.java)
            val body = LoginAPI.SignupAndLoginWithMobilePhoneAndSmsCodeBody(phone, code)
            val loginReply = loginAPI.signupAndLogin(body)
            if (loginReply.isSuccess && loginReply.data != null) {
                // The token is saved before refresh and onLoginSuccess run.
                AppContext.instance.saveToken(loginReply.data as TokenModel)
                AppContext.instance.refresh()
                SessionStore.onLoginSuccess()
            }
            // The 200 ms wait runs whether or not login succeeded, and only then is loading
            // cleared.
            delay(200)
            status = LoadStatus.ok
        }
    }
}
