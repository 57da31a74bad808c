/*
 * Renders the login landing step: a header row without a back control, an icon button that starts
 * login, and a checkbox beside terms text with tappable links. Both view models come from the
 * Compose viewModel() default, so the screen shares their state with other screens that use the
 * same owner. Ticking the box writes LoginViewModel.agreed, and the checkbox reads that value back
 * on recomposition. Pressing the button checks that flag together with a persisted privacy flag.
 * It then either moves LoginViewModel.stage to phone number input or asks PrivacyViewModel to mark
 * the user as not agreed.
 */
package app.login

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.common.LocaleUtils
import app.common.TextStyles
import app.common2.KeyValueStore
import app.privacy.PrivacyViewModel
import app.theme.Typography as AppTypography
import app.theme.appColors
import app.ui.HtmlText as ClickableLoginTermsText
import app.ui.controls.IconButton
import app.ui.modifiers.ResImage
import app.ui.openUrl
import app.ui.scaffoldContent
import com.zalrelin.strangerbell.R
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.layout.fillMaxSize

/**
 * Design-time preview that wraps the screen in the scaffold with empty heading and footer slots.
 */
@Preview
@Composable
fun preview() {
    ScaffoldContent(
        heading = { },
        footer = { }
    ) {
        agreementScreen()
    }
}

/**
 * Parameters default to view models scoped to the current owner, and callers may pass their own
 * instances instead.
 */
@Composable
fun agreementScreen(
    loginViewModel: LoginViewModel = viewModel<LoginViewModel>(),
    privacyViewModel: PrivacyViewModel = viewModel<PrivacyViewModel>()
) {
    // The outer column fills the screen, paints the theme background and keeps clear of the
    // navigation bar, with its children spaced 24dp apart.
    Column(
        modifier = Modifier
            .baseScreen()
            .background(appColors().background)
            .fillMaxWidth()
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.spacedBy(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Header row with its back control hidden, as this is the first login step.
        LabeledRow(showBack = false)

        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The trailing content slot is left empty, so the button shows only its image
            // resource.
            updateIconButton(
                icon = 2131165423,
                onClick = { onLoginClicked(loginViewModel, privacyViewModel) }) { }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The checked state is read from the view model rather than held locally, so it
                // survives recomposition and is the same value the button checks.
                Checkbox(
                    checked = loginViewModel.agreed,
                    onCheckedChange = {
                        onAgreeToggled(loginViewModel, it)
                    },
                    colors = CheckboxDefaults.colors().copy(
                        checkedCheckmarkColor = appColors().onPrimary,
                        checkedBoxColor = appColors().primary,
                        checkedBorderColor = appColors().primary,
                        uncheckedBorderColor = appColors().primary
                    )
                )

                // The localized agreement string is filled with two link targets, and the HTML
                // text component styles them as links and passes the tapped target to openLink.
                ClickableLoginTermsText(
                    text = LocaleUtils.formatResString(
                        R.string.login_agreement_content,
                        "https://site.example/blog/yhxy",
                        "https://site.example/blog/yszc"
                    ),
                    style = TextStyles.style(AppTypography.f3.size),
                    linkStyle = TextStyles.linkStyle(AppTypography.f3.size),
                    onLinkClick = { openLink(it) }
                )
            }
        }
    }
}

// Goes on to phone number input only if privacy was accepted before and the box is ticked;
// otherwise asks for privacy consent.
private fun onLoginClicked(loginViewModel: LoginViewModel, privacyViewModel: PrivacyViewModel) {
    // Both this stored consent flag and the on-screen box must be true to proceed. For example, a
    // stored true with the box unticked still calls markDisagreed(true).
    val isAgreePrivacy = KeyValueStore.getInstance.getBoolean("kIsAgreePrivacy")
    if (!isAgreePrivacy || !loginViewModel.agreed) {
        privacyViewModel.markDisagreed(true)
    } else {
        loginViewModel.stage = LoginStep.phone_number_input
    }
}

/**
 * Flips the stored flag rather than copying the new value, and the checkbox then reads the flipped
 * value back.
 */
private fun onAgreeToggled(loginViewModel: LoginViewModel, it: Boolean) {
    loginViewModel.agreed = !loginViewModel.agreed
}

private fun openLink(url: String) {
    openUrl(url)
}

/** The landing step under the names its callers use. */
@Composable
fun PrivacyAgreementScreen() = agreementScreen()

/** The toolkit's icon button with a trailing slot, as the landing calls it. */
@Composable
private fun updateIconButton(icon: Int, onClick: () -> Unit, content: @Composable () -> Unit) =
    IconButton(onClick = onClick) {
        // Draws the image first, then any extra content, inside the button.
        ResImage(icon)
        content()
    }

/** The toolkit's scaffold under the slot names the preview uses. */
@Composable
private fun ScaffoldContent(
    heading: @Composable (Color) -> Unit,
    footer: @Composable (Color) -> Unit,
    content: @Composable (PaddingValues) -> Unit,
) = scaffoldContent(titleContent = heading, bottomContent = footer, content = content)

/** The landing fills the screen (not a haze source: haze can't measure on this Compose). */
private fun Modifier.baseScreen() = fillMaxSize()
