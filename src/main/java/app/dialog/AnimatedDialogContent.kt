/*
 * Renders the dialog content and ties the shown flag to the content's lifetime. AnimatedVisibility
 * removes the content after its exit animation, which disposes the effect and sets shown to false,
 * closing the dialog.
 */
package app.dialog

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState

internal class AnimatedDialogContent(
    private val content: @Composable () -> Unit,
    private val shown: MutableState<Boolean>
) {
    @Composable
    fun renderContent(scope: AnimatedVisibilityScope) {
        content()
        // Keyed on Unit, so it is set up once per entry and disposed only when this content leaves
        // composition.
        DisposableEffect(Unit) {
            createDisposableEffect(shown, this)
        }
    }

    fun createDisposableEffect(shown: MutableState<Boolean>, scope: DisposableEffectScope): DisposableEffectResult =
        HideOnDisposeEffect(shown)

    private class HideOnDisposeEffect(private val shown: MutableState<Boolean>) : DisposableEffectResult {
        override fun dispose() {
            shown.value = false
        }
    }
}
