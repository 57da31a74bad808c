package app.ui.modifiers

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import app.common2.AppUtils

suspend fun FocusManager.clearFocusAfterDelay(
    keyboardController: SoftwareKeyboardController? = null,
    delay: Long = 50L
) {
    // The keyboard is hidden before focus is cleared; with a null controller only focus is
    // cleared.
    AppUtils.delayFor(delay)
    if (keyboardController != null) {
        keyboardController.hide()
    }
    this.clearFocus()
}
