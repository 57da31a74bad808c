package app.startup

import app.common2.KeyValueStore
import app.home.MainScreen
import app.login.DesktopScreen
import app.login.LoginScreen
import app.navigation2.NavigationController
import com.zalrelin.strangerbell.manager.AppContext
import app.welcome.WelcomeScreen

/**
 * Where the app goes once the welcome splash has run: a signed-in user to the main screen; on a
 * first run (the desk intro not seen yet, `has_review_macos9`) to the intro, which then opens the
 * sign-in; otherwise straight to the sign-in.
 */
object Startup {

    fun continueAfterWelcome() {
        // Only the splash on top moves on: a splash composed again while it leaves does nothing.
        if (NavigationController.navigator?.lastItem !is WelcomeScreen) return
        val next = when {
            AppContext.instance.isSignedIn -> MainScreen()
            !KeyValueStore.getInstance.getBoolean("has_review_macos9") -> DesktopScreen()
            else -> LoginScreen()
        }
        val splash = NavigationController.navigator?.lastItem?.key
        // The splash gives way for good: back never shows it again.
        NavigationController.navigator?.replace(next)
        // Sheets opened over the splash (an alarm's voice detail on a cold start) move to the
        // screen that follows it.
        NavigationController.stack.replaceAll { if (it.key == splash) it.copy(key = next.key) else it }
    }
}
