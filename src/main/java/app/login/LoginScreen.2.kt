package app.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.common.LocaleUtils
import app.common.withErrorColor
import app.ui.Typography
import app.ui.components.TypewriterText
import app.ui.components.drawInputField
import app.ui.controls.CustomButton
import app.ui.modifiers.clearFocusAfterDelay
import app.ui.modifiers.combinePadding
import app.ui.scaffold.scaffoldContent

@Composable
fun LoginScreen(viewModel: LoginViewModel = viewModel()) {
    scaffoldContent(
        drawTopBar = PhoneStepComposables.phoneStepTitle,
        drawBottomBar = {
            Box(Modifier.fillMaxSize().navigationBarsPadding().imePadding().padding(bottom = 24.dp), contentAlignment = Alignment.Center) {
                // Valid only at exactly 11 characters. The input handler caps phone at 11 digits,
                // so this means a full-length number. The button shows loading while
                // requestSmsCode or login has status set to loading.
                CustomButton(loading = viewModel.status.isLoading(), isValid = viewModel.phone.length == 11, onClick = {
                    viewModel.requestSmsCode()
                }, tip = PhoneStepComposables.phoneStepHint)
            }
        },
        drawBody = {
            val focusRequester = remember { FocusRequester() }
            val keyboardController = LocalSoftwareKeyboardController.current
            LaunchedEffect(Unit) {
                // Keyed on Unit, this runs once when the body enters composition, not on each
                // recomposition.
                clearFocusAfterDelay(focusRequester, keyboardController)
            }

            Column(
                Modifier.padding(combinePadding(it, bottom = 24.dp)),
                verticalArrangement = Arrangement.spacedBy(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                TypewriterText(text = LocaleUtils.getResString(R.string.login_phone_title), style = Typography.big2b.textStyle())

                val label = LocaleUtils.getResString(R.string.phone_number)
                drawInputField(viewModel.phone, label, fontSize = Typography.big2.textStyle(), modifier = Modifier.focusRequester(focusRequester), onValueChange = {
                    if (it.all(Char::isDigit)) {
                        viewModel.phone = it.take(11)
                    }
                })

                Text(LocaleUtils.getResString(R.string.login_phone_hint), style = Typography.f3.textStyle().withErrorColor())
            }
        },
    )
}
