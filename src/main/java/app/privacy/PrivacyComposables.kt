package app.privacy

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.common.formatResString
import app.common.withSecondaryColor
import app.common.withTertiaryColor
import k5.Typography
import app.common2.openUrl
import app.ui.LinkList

private object LinksItem {
    /**
     * Kept as a val so the same lambda instance is handed to the LazyColumn item as its content.
     */
    val Content: @Composable LazyItemScope.() -> Unit = {
        LinkList(
            text = formatResString(
                R.string.privacy_agreement_links_text,
                "https://developer.example/blog/yszc", "https://developer.example/blog/yhxy",
                "https://developer.example/blog/yszc", "https://developer.example/blog/yhxy",
            ).trimIndent(),
            textStyle = Typography.f2().withTertiaryColor(),
            spanStyle = Typography.f2b().withSecondaryColor(),
            onClick = { uri ->
                openUrl(uri)
            }
        )
    }
}

private object PreviewContent {
    val Content: @Composable ColumnScope.() -> Unit = {

    }
}

internal object PrivacyComposables {
    val linksContent get() = LinksItem.Content
    val previewContent get() = PreviewContent.Content
}
