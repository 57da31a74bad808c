package app.image

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalContext

/**
 * Holds a [I3.h_2] for the composition; without one, the instance for the current context is used.
 */
@JvmInline
value class ImageLoaderCompositionLocal(
    private val delegate: ProvidableCompositionLocal<I3.h_2?> = staticCompositionLocalOf { null }
) {
    // Falls back to I3.a_2.a with LocalContext only when no value has been provided for this
    // local.
    val current: I3.h_2
        @Composable
        @ReadOnlyComposable
        get() = delegate.current ?: I3.a_2.a(LocalContext.current)
}
