package app.debug

import androidx.compose.runtime.Composable
import app.ui.scaffoldContent
import screens.ScreenBase

internal class DebugCarouselPreview : ScreenBase() {

    @Composable
    override fun Content() {
        // No itemContent is passed, so that slot keeps scaffoldContent's default.
        scaffoldContent(
            title = "DebugCarousel",
            contentContent = CarouselComposables.content,
        )
    }

}
