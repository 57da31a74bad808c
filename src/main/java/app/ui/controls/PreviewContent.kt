/*
 * Holds fixed composable slots and a sample column that shows one instance of each control in this
 * package, with static values and no-op handlers, for visual checking. labelContent and
 * backBarContent are reused inside that column as button content and title content.
 */
package app.ui.controls

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.Composable

import com.zalrelin.components.network.moshi.Gender

import app.ui.modifiers.ResImage

import app.theme.Typography

import com.zalrelin.strangerbell.R

// Composable lambdas shared by the preview screen.
object PreviewContent {

    /**
     * Shifts the icon 6 dp right and 6 dp up, so it sits past the top-right corner of its own
     * slot.
     */
    val iconContent: @Composable () -> Unit = {
        ResImage(
            R.drawable.ic_upcoming,
            modifier = Modifier.offset(6.dp, (-6).dp).size(28.dp),
        )
    }

    /**
     * Draws nothing, for slots that must be filled but should stay blank.
     */
    val emptyContent: @Composable () -> Unit = {}

    val labelContent: @Composable () -> Unit = { 
        Text(
            text = "闹钟设定",
            style = Typography.f3.style,
        )
    }

    /**
     * Takes a BoxScope receiver, so it can only be invoked inside that scope.
     */
    val backBarContent: @Composable BoxScope.() -> Unit = {
        Text(
            "0s9 back",
            Modifier.padding(50.dp)
        )
    }

    /**
     * Needs a ColumnScope receiver, so it can only be called inside a Column, where the controls
     * stack vertically in call order. Toggles and status labels come in pairs to show both checked
     * states and both label colors.
     */
    val previewContent: @Composable ColumnScope.() -> Unit = {
        ToggleButton(
            checked = true,
            onChange = {},
        )
        ToggleButton(
            checked = false,
            onChange = {},
        )

        showOptions(
            options = Gender.entries,
            selected = Gender.random,
            label = { it.text },
            onSelected = {},
        )

        IconButton(
            false,
            onClick = {},
        )
        CustomButton(
            content = labelContent,
        )
        RetroProgressBar(
            progress = 0.5f,
        )

        StatusLabel(
            text = "买断编号\nNo.430",
        )
        StatusLabel(
            text = "买断编号\nNo.430",
            containerColor = LabelColors.highlight,
        )

        XMTextButton(
            text = "large",
            onClick = {},
        )
        OS9Back(
            titleContent = backBarContent,
        )
    }
}
