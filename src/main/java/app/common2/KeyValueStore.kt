package app.common2

import android.os.Parcelable
import androidx.lifecycle.ViewModel
import com.tencent.mmkv.MMKV

/**
 * One shared instance through the private constructor. getInstance is created when the companion
 * initializes.
 */
class KeyValueStore private constructor() : ViewModel() {
    companion object {
        val getInstance: KeyValueStore = KeyValueStore()
        // Other names callers use for the same instance.
        val sharedInstance: KeyValueStore get() = getInstance
        val shared: KeyValueStore get() = getInstance
        /**
         * Calls getAppContext(), so Koin must already be started.
         */
        fun logRootDir() {
            PushLogger.log("FantasyKV root: ${MMKV.initialize(AppUtils.getAppContext())}")
        }
    }

    private fun createStore(): MMKV {
        return MMKV.mmkvWithID("fantasy")
    }

    /**
     * Opened on the first access to store, not when the instance is constructed.
     */
    val store: MMKV by lazy { createStore() }

    /**
     * Affects reads only. While true, the getters return false, 0 or "" whatever is stored. put is
     * not checked.
     */
    var disabled = false

    /** KeyValueStore.getInstance() reads as the instance itself. */
    operator fun invoke(): KeyValueStore = this

    /**
     * Runs before Koin starts, so it needs no context: reads stay off until start().
     */
    fun init() {
        disabled = true
    }

    /**
     * Runs once the app is set up: opens MMKV under the app's files dir and turns reads on.
     */
    fun start() {
        logRootDir()
        disabled = false
    }

    fun getBoolean(key: String, def: Boolean = false): Boolean {
        if (disabled) {
            return false
        }
        return store.decodeBool(key, def)
    }

    fun getInt(key: String, def: Int = 0): Int {
        if (disabled) {
            return 0
        }
        return store.decodeInt(key, def)
    }

    fun getString(key: String, def: String = ""): String {
        if (disabled) {
            return ""
        }
        // A null result falls back to def.
        return store.decodeString(key) ?: def
    }

    /**
     * Only String, Boolean, Int and Parcelable are written. Any other type, such as Long or Float,
     * returns false and stores nothing.
     */
    fun put(key: String, value: Any): Boolean {
        return when (value) {
            is String -> store.encode(key, value)
            is Boolean -> store.encode(key, value)
            is Int -> store.encode(key, value)
            is Parcelable -> store.encode(key, value)
            else -> false
        }
    }

}
