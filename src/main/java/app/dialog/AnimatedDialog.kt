/*
 * Shows a Compose dialog whose content scales and fades in and out, and keeps the dialog window
 * until the exit animation ends. The outer shown flag turns on when visible becomes true, which
 * opens the Dialog. Inside it, a second flag flips after the first composition so
 * AnimatedVisibility has a false-to-true change to animate. When visible turns false,
 * AnimatedVisibility plays the exit and then removes its content, whose dispose hook in
 * AnimatedDialogContent clears shown and so removes the Dialog.
 */
package app.dialog

import android.view.ViewParent
import android.view.Window
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import app.ui.modifiers.addDebouncedClick as addDebouncedClickOptions
import androidx.compose.ui.platform.LocalInspectionMode

@Composable
fun showAnimatedDialog(
    visible: Boolean,
    onDismiss: () -> Unit,
    dismissible: Boolean = true,
    content: @Composable () -> Unit
) {
    val defaultState = LocalInspectionMode.current
    val shown = remember { mutableStateOf(defaultState) }
    // This effect only ever sets shown to true. Turning it off is left to the content's dispose
    // hook, so the exit animation can finish before the window goes away.
    LaunchedEffect(visible) {
        if (visible) shown.value = true
    }
    if (shown.value) {
        Dialog(
            onDismissRequest = onDismiss,
            properties = DialogProperties(
                dismissOnBackPress = dismissible,
                dismissOnClickOutside = dismissible,
                usePlatformDefaultWidth = false
            )
        ) {
            // SideEffect writes the dim amount and the window animation setting after every
            // successful composition of the dialog.
            val window = resolveWindow()
            SideEffect {
                window?.setDimAmount(0.2f)
                window?.setWindowAnimations(-1)
            }
            // Starts at the LocalInspectionMode value and becomes true after the first
            // composition. AnimatedVisibility then sees false turn to true and plays the enter
            // animation. If the local value is true, the dialog appears without animating.
            val dialogShown = remember { mutableStateOf(defaultState) }
            LaunchedEffect(Unit) {
                dialogShown.value = true
            }
            // A full-size box behind the content. Clicking it calls onDismiss only when
            // dismissible, the same as the back-press and outside-click settings.
            Box(
                modifier = Modifier
                    .addDebouncedClickOptions(null, onClick = { if (dismissible) onDismiss() })
                    .fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // The content shows only while the dialog has composed once and the caller still
                // passes visible. It scales in from 0.7 and scales out to 0.7.
                AnimatedVisibility(
                    visible = dialogShown.value && visible,
                    enter = fadeIn(
                        spring(stiffness = 10000f)
                    ) + scaleIn(
                        spring(dampingRatio = 0.5f, stiffness = 400.0f), 0.7f
                    ),
                    exit = fadeOut() + scaleOut(targetScale = 0.7f)
                ) {
                    val content = AnimatedDialogContent(content, shown)
                    content.renderContent(this)
                }
            }
        }
    }
}

/** Returns the window of the enclosing dialog, or null outside a dialog. */
@Composable
fun resolveWindow(): Window? {
    val parent: ViewParent? = LocalView.current.parent
    return (parent as? DialogWindowProvider)?.window
}
