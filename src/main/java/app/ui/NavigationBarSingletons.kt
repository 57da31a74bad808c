package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import app.navigation2.NavigationController
import app.navigation2.TransitionType
import app.ui.controls.XMButtons

object NavigationBarSingletons {

    object NavigationBarContent {
        @Composable
        fun drawNavigationBarContent(
            scope: RowScope,
        ) = XMButtons.XMIcon(
            resourceId = 2131165413,
            size = 16,
            onClick = { setVerticalOrientation() },
        )

        /**
         * Goes back to the previous destination using the vertical transition type.
         */
        private fun setVerticalOrientation() {
            NavigationController.goBack(
                transitionType = TransitionType.vertical,
            )
        }
    }

    val navigationBarContent: @Composable (RowScope.() -> Unit) =
        { NavigationBarContent.drawNavigationBarContent(this) }
}
