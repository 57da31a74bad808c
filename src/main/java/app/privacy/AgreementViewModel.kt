package app.privacy

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.common2.KeyValueStore
import screens.BaseViewModel

/**
 * Privacy consent. Agreeing is stored (`kIsAgreePrivacy`, read by the sign-in landing); the consent
 * popup shows while it is not stored, or while consent is asked for again.
 */
class AgreementViewModel : BaseViewModel() {
    private var consented by mutableStateOf(KeyValueStore.getInstance.getBoolean(KEY))
    private var disagreed by mutableStateOf(false)

    fun isAgreed(): Boolean = consented

    fun isDisagreed(): Boolean = disagreed

    /**
     * true asks for consent again (the landing's login without it): the popup shows until agree()
     * is called.
     */
    fun markDisagreed(value: Boolean) {
        disagreed = value
    }

    fun agree() {
        KeyValueStore.getInstance.put(KEY, true)
        consented = true
        disagreed = false
    }

    companion object {
        const val KEY = "kIsAgreePrivacy"
    }
}

/** The landing's name for the same consent state. */
typealias PrivacyViewModel = AgreementViewModel
