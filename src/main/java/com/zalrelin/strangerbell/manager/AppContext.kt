package com.zalrelin.strangerbell.manager

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import app.common2.KeyValueStore
import app.network.NetworkClient
import com.zalrelin.strangerbell.api.UserAPI
import com.zalrelin.strangerbell.data.TokenModel
import com.zalrelin.strangerbell.data.UserInfo
import kotlinx.coroutines.CompletableDeferred

/**
 * The session: the token and the signed-in user. Callers' AppManager and UserManager stand for
 * this same current user.
 */
class AppContext private constructor() : ViewModel() {
    companion object {
        val instance: AppContext by lazy { AppContext() }
        private const val TOKEN_KEY = "token"
    }

    /** Bearer token, "" when signed out. */
    var token: String by mutableStateOf("")
        private set

    /** The signed-in user, an empty UserInfo when signed out. */
    var userInfo: UserInfo by mutableStateOf(UserInfo())

    /** True while a session is held (a token is stored). */
    val isSignedIn: Boolean
        get() = token.isNotEmpty()

    private val initDone = CompletableDeferred<Unit>()

    /** Reads the stored token and, when there is one, loads the user and the app data. */
    suspend fun prepare() {
        token = KeyValueStore.getInstance.getString(TOKEN_KEY)
        if (token.isNotEmpty()) refresh()
        initDone.complete(Unit)
    }

    /** Returns once prepare has run. */
    suspend fun awaitInit() {
        initDone.await()
    }

    suspend fun refresh() {
        refreshUserInfo()
        AppDataManagerLoadTask(AppDataManager.instance).run()
    }

    suspend fun refreshUserInfo() {
        if (token.isEmpty()) return
        NetworkClient.getRetrofit().create(UserAPI::class.java).getMe().data?.let { userInfo = it }
    }

    fun saveToken(model: TokenModel) {
        token = model.access_token
        KeyValueStore.getInstance.put(TOKEN_KEY, token)
    }

    /** Forgets the token and the user; a session that was held returns to sign-in. */
    fun logout() {
        val hadSession = token.isNotEmpty()
        token = ""
        KeyValueStore.getInstance.put(TOKEN_KEY, "")
        userInfo = UserInfo()
        if (hadSession) SessionStore.onLogout()
    }
}
