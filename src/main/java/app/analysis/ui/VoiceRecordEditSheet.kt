package app.analysis.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import com.zalrelin.strangerbell.R
import com.zalrelin.strangerbell.data.XMVoiceRecord
import com.zalrelin.strangerbell.manager.AppDataManager
import app.common.LocaleUtils
import components.ActionRow
import kotlinx.coroutines.launch
import app.navigation2.NavigationController
import sheet.XMEditSheet
import theme.AppColors
import ui.XMButton
import ui.XMModalSheet

/**
 * Edit sheet for a voice record; both the save action and the confirmed share action pass the
 * sheet's current record to onDataChange.
 */
@Composable
fun showEditSheet(voiceRecord:XMVoiceRecord?,onDataChange: (XMVoiceRecord)->Unit) {

    XMModalSheet(voiceRecord,onDataChange) {
        // Seeded once from the record the modal supplies; later recompositions do not reset it.
        var record by remember { mutableStateOf(it) }
        var isLoading by remember { mutableStateOf(false) }


        XMEditSheet( LocaleUtils.getResString(R.string.save) ,
            isLoading,true ,
            remember(onDataChange) {
                {
                    // Launched in AppDataManager's scope so the callback is not tied to this
                    // composable's lifetime.
                    AppDataManager.getInstance().viewModelScope.launch {
                        isLoading = true
                        onDataChange(record)
                        isLoading = false
                    }
                }
            }
        ) {
            Spacer(Modifier.height(16.dp))

            ActionRow(LocaleUtils.getResString(R.string.edit_approved_title)) {
            }

            Spacer(Modifier.height(24.dp))

            ActionRow(LocaleUtils.getResString(R.string.edit_approved_desc)) {
            }

            Spacer(Modifier.height(24.dp))

            val color= AppColors.get().value
            // Keyed on color because the lambda captures it as the confirm colour; without the key
            // a theme change would leave the old colour.
            XMButton(
                onClick = remember(color, onDataChange) {
                    {
                        // Sharing needs a second confirmation; onDataChange runs only from
                        // onConfirm.
                        NavigationController.getBottomBar().showWithDefaults(
                            title = LocaleUtils.getResString(R.string.edit_confirm_title),
                            message = LocaleUtils.getResString(R.string.edit_confirm_desc),
                            confirmText = LocaleUtils.getResString(R.string.share),
                            confirmColor = color,
                            onConfirm = {
                                AppDataManager.getInstance().viewModelScope.launch {
                                    isLoading = true
                                    onDataChange(record)
                                    isLoading = false
                                }
                            }
                        )
                    }
                }
            ) {
            }
        }
    }

}
