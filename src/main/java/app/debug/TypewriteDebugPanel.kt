package app.debug

import androidx.compose.runtime.Composable
import app.ui.scaffoldContent
import screens.ScreenBase

/**
 * Screen with page name DebugTypewriteText and an empty scaffold body.
 */
class TypewriteDebugPanel : ScreenBase() {
    @Composable
    override fun Content() = scaffoldContent(
        pageName = "DebugTypewriteText"
    ) {

    }
}
