/*
 * Builds the main tabbed screen: a scaffold with the tab bar at the bottom and a body that
 * cross-fades to the screen for the view model's selectedTab. Picking a tab in the bar writes
 * selectedTab, and AnimatedContent swaps the body in response. Over the scaffold it shows a bottom
 * sheet driven by the shared AlarmNotificationManager.instance.isPromptShown flag, then the update
 * dialog.
 */
package app.home

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import app.feature.MainTab
import com.zalrelin.strangerbell.manager.AlarmNotificationManager
import app.ui.showVisibilitySheet
import app.ui.scaffoldContent
import screens.ScreenBase
import version.VersionUpdateDialog as UpdateSheet
import androidx.compose.foundation.layout.Column

class MainScreen : ScreenBase() {

    @Composable
    override fun ScreenContent() {
        // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so
        // MainTabBar.showTabs, called with its default argument under the same owner, reads and
        // writes this same selectedTab.
        val viewModel: MainViewModel = viewModel()
        scaffoldContent(
            bottomContent = ScreenLambdas.tabBarLambda,
            titleContent = ScreenLambdas.emptyLambda
        ) {
            // Animated per-screen content based on MainTabBar selection
            AnimatedContent(
                targetState = viewModel.selectedTab,
                modifier = Modifier.fillMaxSize(),
                transitionSpec = {
                    tabTransition(this)
                },
                label = "_main",
                content = ScreenLambdas.tabLambda
            )
        }

        // إظهار النموذج الأسفل
        showVisibilitySheet(
            visible = AlarmNotificationManager.instance.isPromptShown,
            onVisibleChange = { disableReminders(it) },
            content = { Column { ScreenLambdas.modalSheetLambda(this) } }

        )

        UpdateSheet()

    }

    companion object {
        /**
         * Clears the shared prompt flag whatever Boolean the sheet reports, so any visibility
         * change the sheet signals hides it.
         */
        private fun disableReminders(
            viewModel: Boolean
        ) {
            // Writing the flag makes the sheet's visible argument false on the next read.
            AlarmNotificationManager.instance.isPromptShown = false
        }

        // Simple cross-fade
        private fun tabTransition(
            it: AnimatedContentTransitionScope<MainTab>
        ) = fadeIn() togetherWith fadeOut()
    }
}
