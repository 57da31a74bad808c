/*
 * Lays out the profile edit form as two titled sections, photo and name, with a 16 dp gap between
 * them. The class only holds the picker launcher and the two states from EditProfileSheet and
 * passes them on, so both sections edit the same user state that the sheet later saves.
 */
package app.about

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.common.LocaleUtils
import github.leavesczy.matisse.Matisse
import github.leavesczy.matisse.MediaResource
import app.common2.SelectedMedia as PickedPhoto
import com.zalrelin.strangerbell.R
import com.zalrelin.strangerbell.data.UserInfo

class ProfileEditSheetContent(
    private val launcher: ManagedActivityResultLauncher<Matisse, List<MediaResource>?>,
    private val pic: MutableState<PickedPhoto?>,
    private val user: MutableState<UserInfo>
) {
    @Composable
    fun renderEditSheet() {
        SheetSection.Section(
            content = {
                ProfilePhotoContent(
                    launcher, pic, user
                ).renderPhoto()
            },
            title = LocaleUtils.getResString(R.string.profile_photo)
        )

        Spacer(modifier = Modifier.height(16.dp))

        // The name field gets only the user state, because the launcher and picked photo are
        // needed just by the photo section.
        SheetSection.Section(
            content = {
                ProfileNameField(user)
            },
            title = LocaleUtils.getResString(R.string.setting_item_user_info)

        )
    }
}
