/*
 * Shows the login step where the user types a four-digit code sent to their phone, and lets them
 * go back to phone number entry. All state lives in LoginViewModel: the screen reads phone, code
 * and status, writes code on each edit, calls login from the bottom button, and sets stage to
 * return to phone input. The private scaffoldContent wrapper only maps this screen's slot names
 * onto the toolkit scaffold's parameters.
 */
package app.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.common.LocaleUtils
import app.common.maskPhoneNumber
import app.common.withErrorColor
import app.theme.Typography
import app.ui.InputField
import app.ui.components.TypewriterText
import app.ui.controls.CustomButton
import app.ui.modifiers.addDebouncedClickOptions
import app.ui.modifiers.clearFocusAfterDelay
import app.ui.modifiers.combinePadding
import app.ui.scaffoldContent
import com.zalrelin.strangerbell.R
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import app.common.TextStyles.withErrorColor

@Composable
fun SmsCodeContent(
    viewModel: LoginViewModel = viewModel()
) {
    scaffoldContent(
        topBarImpl = {},
        bottomBarImpl = { _ ->
            Box(modifier = Modifier
                .fillMaxWidth()
                .imePadding()
                .navigationBarsPadding()
                .padding(bottom = 24.dp)
            ) {
                // The button is enabled only when code has exactly four characters, and the input
                // filter never stores more than four. So "12" keeps it disabled and "1234" enables
                // it.
                CustomButton(
                    isLoading = viewModel.status.isLoading,
                    enabled = viewModel.code.length == 4,
                    onClick = { viewModel.login() }
                ) {
                    Text(text = LocaleUtils.getResString(R.string.next))
                }
            }
        },
        contentImpl = { paddingValues ->
            val codeFocusRequester = remember{ FocusRequester() }
            val keyboardController = LocalSoftwareKeyboardController.current
            val focusManager = LocalFocusManager.current
            LaunchedEffect(Unit) {
                // LaunchedEffect keyed on Unit runs once when the content enters composition, not
                // on recompositions. It hands the keyboard controller to the clearFocusAfterDelay
                // helper. codeFocusRequester is attached to the field below but never asked for
                // focus here.
                focusManager.clearFocusAfterDelay(keyboardController)
            }
            Column(
                modifier = Modifier
                    .padding(combinePadding(paddingValues, bottom = 24.dp))
                ,
                verticalArrangement = Arrangement.spacedBy(24.dp)
            ) {
                // The phone number goes through maskPhoneNumber before it is formatted into the
                // string resource, so the raw value from the view model is never shown.
                TypewriterText(
                    text = LocaleUtils.formatResString(R.string.phone_number_email_info, maskPhoneNumber(viewModel.phone)),
                    style = Typography.big2b.returnStyle(),
                )
                InputField(
                    text = viewModel.code,
                    placeholder = LocaleUtils.getResString(R.string.dash_4),
                    textStyle = Typography.big2.returnStyle(),
                    modifier = Modifier.focusRequester(codeFocusRequester),
                    onValueChange = {
                        // Digits only, at most four of them
                        if (it.all { c -> c.isDigit() }) {
                            // A value with any non-digit is dropped whole, so pasting "12a4"
                            // leaves code unchanged, while pasting "123456" stores "1234". An
                            // empty string passes the all check, so clearing the field works.
                            viewModel.code = it.take(4)
                        }
                    }
                )
                Text(
                    text = LocaleUtils.getResString(R.string.wrong_phone_number),
                    style = withErrorColor(
                        Typography.f3.returnStyle()
                    ),
                    modifier = Modifier.addDebouncedClickOptions {
                        // The tap is debounced. Code is cleared before the stage changes, so
                        // returning to this step starts with an empty field and a disabled button.
                        viewModel.apply{
                            code = ""
                            stage = LoginStep.phone_number_input
                        }
                    }
                )
            }
        }
    )
}

/** The toolkit's scaffold under the slot names this step uses. */
@Composable
private fun scaffoldContent(
    topBarImpl: @Composable (Color) -> Unit,
    bottomBarImpl: @Composable (Color) -> Unit,
    contentImpl: @Composable (PaddingValues) -> Unit,
) = scaffoldContent(titleContent = topBarImpl, bottomContent = bottomBarImpl, content = contentImpl)
