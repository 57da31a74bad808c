package app.about

import androidx.compose.runtime.Composable
import app.ui.ScaffoldContent
import screens.ScreenBase

/**
 * Reached from the reminders settings row.
 */
class SettingsScreenPreview : ScreenBase() {
    @Composable
    override fun Content() {
        // Content comes from AboutPages on each composition.
        ScaffoldContent(
            customize = AboutPages.instance.getAboutScreenContent()
        )
    }
}
