/*
 * Shows the about screen by passing the fixed AboutPages content into scaffoldContent.
 */
package app.about

import androidx.compose.runtime.Composable
import app.ui.scaffoldContent
import screens.ScreenBase

class AboutScreen : ScreenBase() {
    @Composable
    override fun ScreenContent() {
        scaffoldContent(
            content = AboutPages.aboutScreenContent
        )
    }
}
