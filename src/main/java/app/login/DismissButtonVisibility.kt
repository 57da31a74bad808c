package app.login

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

internal class DismissButtonVisibility(
    private val viewModel: OnboardingViewModel
) {
    @Composable
    fun renderDismissButton(scope: AnimatedVisibilityScope) {
        LongPressButton(action = {
            dismiss(viewModel)
        }, color = AppColors.current.primary
            .copy(alpha = 0.66f),
            contentColor = AppColors.current.onPrimary,
            enabled = true,
            text = DialogComposables.dialogButtonPaddedLabel
        )
    }

    private companion object {
        fun dismiss(viewModel: OnboardingViewModel) {
            viewModel.startSecretFlow()
        }
    }
}
