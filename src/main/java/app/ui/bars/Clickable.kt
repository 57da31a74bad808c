/*
 * Adds a click handler to a modifier chain with no visual press feedback, by calling the library
 * clickable with a null indication.
 */
package app.ui.bars

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

// Clickable without any indication
@Composable
fun Modifier.clickable(
    onClick: () -> Unit
): Modifier {
    // Remembered so the same interaction source survives recomposition.
    val interactionSource = remember { MutableInteractionSource() }

    return this.then(
        Modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClickLabel = null,
            onClick = onClick
        )
    )
}
