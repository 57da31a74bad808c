package app.about

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.common2.PickedPhoto
import app.common2.openAlbum
import app.ui.LongPressButton
import com.zalrelin.strangerbell.data.UserInfo

/**
 * The launcher is star-projected because it is only used to open the album.
 */
class ProfileTitleContent(
    private val launcher: ManagedActivityResultLauncher<*, *>,
    private val pic: MutableState<PickedPhoto?>,
    private val user: MutableState<UserInfo>,
) {

    @Composable
    internal fun renderTitle() {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // A tap opens the album; the pick reaches pic through the launcher's result callback.
            LongPressButton.drawButton(
                onClick = {
                    launcher.openAlbum()
                },
                content = {
                    ProfileTitleLabel(
                        pic, user
                    )
                }
            )
        }
    }
}
