package app.ui.modifiers

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

suspend fun FocusManager.clearFocusAfterDelay(
    keyboardController: SoftwareKeyboardController? = null,
    delay: Long = 50L
) {
    // The keyboard is hidden before focus is cleared; with a null controller only focus is
    // cleared.
    // Waits on the caller's dispatcher: the keyboard and focus are touched on the main thread.
    kotlinx.coroutines.delay(delay)
    if (keyboardController != null) {
        keyboardController.hide()
    }
    this.clearFocus()
}
