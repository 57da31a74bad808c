package app.login

import androidx.compose.runtime.Composable

internal class ScreenSlotLambda(
    private val screen: DecktopScreen
) {
    @Composable
    fun renderBody(color: Long) {
        screen.Footer()
    }
}
