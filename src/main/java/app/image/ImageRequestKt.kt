/*
 * Builds remembered image requests and holds small size, scaling and loader defaults for image
 * composables.
 */
package app.image

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Constraints

/**
 * Data that already has the request type is returned unchanged; anything else is rebuilt only when
 * the context or data changes.
 */
@Composable
fun rememberImageRequest(data: Any?): T3.g_2 =
    when (data) {
        is T3.g_2 -> data
        else -> {
            val ctx = LocalContext.current
            remember(ctx, data) { T3.g_2.a_2(ctx).d(data).a() }
        }
    }

/**
 * Both sides must reach 0.5, so 0.4 by 100 is not visible.
 */
internal fun Size.isVisibleSize(): Boolean = width >= 0.5 && height >= 0.5

internal fun ContentScale.contentScaleFor() =
    when (this) {
        // Fit and Inside map to FIT; every other scale maps to FILL.
        ContentScale.Fit, ContentScale.Inside -> U3.g_2.FIT
        else -> U3.g_2.FILL
    }

internal val DefaultLoader = U3.j_2.a(U3.h_2.d)
internal val ZeroSize = Constraints.fixed(0, 0)
