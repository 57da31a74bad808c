package app.ui.controls

import androidx.compose.foundation.layout.e_2
import androidx.compose.foundation.layout.f_2
import androidx.compose.foundation.layout.g_2
import androidx.compose.runtime.Composable

import c1.i_2

import com.zalrelin.components.network.moshi.Gender

import app.ui.modifiers.ResImage

import K0.f0_2

import k5.Typography

import p0.h_2
import p0.n_2

// Composable lambdas shared by the preview screen.
object PreviewContent {

    /**
     * The drawable is bundled with the app; this preview draws it with no click handling.
     */
    val iconContent: @Composable () -> Unit = {
        ResImage(
            image = com.zalrelin.special.R.drawable.ic_upcoming,
            modifier = g_2.o(
                e_2.b(i_2.a_5, W1.h_2.g(6f), W1.h_2.g(-6f)),
                W1.h_2.g(28f),
            ),
        )
    }

    /**
     * Draws nothing, for slots that must be filled but should show nothing.
     */
    val emptyContent: @Composable () -> Unit = {}

    val labelContent: @Composable () -> Unit = { 
        f0_2.b(
            text = "闹钟设定",
            style = Typography.labelStyle(),
        )
    }

    /**
     * Takes an h_2 receiver, so it can only be invoked inside that scope.
     */
    val backBarContent: @Composable h_2.() -> Unit = {
        f0_2.b(
            "0s9 back",
            f_2.i(i_2.a_5, W1.h_2.g(50f))
        )
    }

    /**
     * Every handler is an empty lambda, so interacting with these controls changes nothing. Each
     * toggle state and both label colours are shown side by side for comparison.
     */
    val previewContent: @Composable n_2.() -> Unit = {
        ToggleButton(
            checked = true,
            onChange = {},
        )
        ToggleButton(
            checked = false,
            onChange = {},
        )

        SegmentedOptions(
            options = Gender.entries,
            selected = Gender.random,
            text = { it.text },
            onSelect = {},
        )

        IconButton(
            false,
            onClick = {},
        )
        CustomButton(
            content = labelContent,
        )
        IconSpacer(
            size = 0.5f,
        )

        StatusLabel(
            text = "买断编号\nNo.430",
        )
        StatusLabel(
            text = "买断编号\nNo.430",
            containerColor = LabelColors.highlight,
        )

        LabelButton(
            label = "large",
            onClick = {},
        )
        OS9Back(
            titleContent = backBarContent,
        )
    }
}
