/*
 * Stores the composable lambdas that MainScreen passes to its scaffold slots, its AnimatedContent
 * and its bottom sheet, so each is a single value kept in one object.
 */
package app.home

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.about.ProfileScreen
import app.alarm.HomeScreen
import app.analysis.ui.MainScreen as PublishedScreen
import app.feature.MainTab
import app.friends.FriendsScreen
import app.welcome.ReminderPermissionScreen

object ScreenLambdas {

    /**
     * Takes the colour the title slot supplies and draws nothing.
     */
    val emptyLambda = @Composable { _: Color -> }
    val tabBarLambda = @Composable { _: Color -> MainTabBar.showTabs() }
    /**
     * AnimatedContent calls this with each tab it shows, and each branch composes that tab's
     * screen.
     */
    val tabLambda: @Composable (AnimatedContentScope.(MainTab) -> Unit) = { tab ->
        when (tab) {
            MainTab.home -> HomeScreen.drawAlarmScreen()
            MainTab.published -> PublishedScreen()
            MainTab.record -> FriendsScreen.show()
            MainTab.profile -> ProfileScreen()
        }
    }
    val modalSheetLambda: @Composable ColumnScope.() -> Unit = {
        ReminderPermissionScreen()
    }
    val previewLambda: @Composable BoxScope.() -> Unit = {}
}
