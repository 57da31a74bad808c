/*
 * Shows a sheet for editing a UserInfo that is opened with dismissible set to false, and offers a
 * photo picker and a save action. The sheet content keeps three remembered states: the edited
 * user, the picked photo and a loading flag. It hands the first two, with the picker launcher, to
 * ProfileEditSheetContent for rendering. Tapping the sheet's action starts saveProfile in
 * AppDataManager's scope with the original info, the callback and all three states.
 */
package app.about

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.viewModelScope
import github.leavesczy.matisse.Matisse
import github.leavesczy.matisse.MediaResource
import kotlinx.coroutines.CoroutineScope
import app.common.LocaleUtils
import app.common2.SelectedMedia as PickedPhoto
import app.common2.rememberPhotoPicker
import app.feature.ContentSheet
import app.ui.showDataSheet
import com.zalrelin.strangerbell.R
import com.zalrelin.strangerbell.data.UserInfo
import com.zalrelin.strangerbell.manager.AppDataManager
import kotlinx.coroutines.launch

@Composable
fun EditProfileSheet(info:UserInfo?,
                     onDataChange: (UserInfo?) -> Unit,) {
     // Inside content, the remembered states survive recomposition but start afresh each time the
     // content re-enters composition. The picker keeps only the first result, so an empty pick
     // sets pic back to null. The value of isLoading is passed to ContentSheet as its selected
     // flag.
     showDataSheet (
         data = info,
         onDataChange = onDataChange,
          dismissible = false,
         content = {
             val user: MutableState<UserInfo> = remember { mutableStateOf(it) }
             val pic: MutableState<PickedPhoto?> = remember { mutableStateOf<PickedPhoto?>(null) }
             val launcher: ManagedActivityResultLauncher<Matisse, List<MediaResource>?> = rememberPhotoPicker(
                 onResult = { results: List<PickedPhoto> ->
                     pic.value = results.firstOrNull()
                 },
             )
             val isLoading: MutableState<Boolean> = remember { mutableStateOf(false) }
       ContentSheet(
            content = {
                ProfileEditSheetContent(launcher, pic, user).renderEditSheet()
            },
            title = LocaleUtils.getResString(R.string.dimens_edit),
            selected = isLoading.value,
            onClick = {
                val scope: CoroutineScope = AppDataManager.instance.viewModelScope
                scope.launch {
                    // This runs in AppDataManager's scope, so the save outlives the
                    // sheet leaving composition. It gets both the original info and the edited
                    // user.
                    saveProfile(info,onDataChange,user,pic,isLoading)
                }
            }
       )
         }
         )
}
