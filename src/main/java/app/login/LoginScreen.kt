package app.login

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import app.navigation2.NavigationController
import app.screen.ScreenContent
import app.theme.AppColors
import screens.ScreenBase

class LoginScreen : ScreenBase() {
    @Composable
    override fun Content() {
        // viewModel() ties the instance to the nearest ViewModelStoreOwner, so the stage outlives
        // recomposition.
        val viewModel: LoginViewModel = viewModel()

        // Swallow back presses while this is the only screen on the stack
        if (NavigationController.stackSize == 1) {
            // The empty callback still consumes each back press, so no other handler receives it.
            BackHandler { }
        }

        // Every stage change slides in from the right and exits left, going back included.
        AnimatedContent(
            targetState = viewModel.stage,
            modifier = Modifier.background(AppColors.colors().background).fillMaxSize(),
            transitionSpec = {
                fadeIn(initialAlpha = 0f) + slideInHorizontally(initialOffsetX = { it }) togetherWith
                        fadeOut(targetAlpha = 0f) + slideOutHorizontally(targetOffsetX = { -it })
            },
            label = "login_step",
            content = LoginStepContent.loginStepTransition,
        )

        // Dismissal calls setAgreed(true).
        ScreenContent(onDismiss = { viewModel.setAgreed(true) })
    }
}
