/*
 * Shows an edit sheet for one voice record inside showDataSheet and keeps a local copy of that
 * record, which the two text fields replace through copy() as the user types. Edits stay in that
 * local state until the save action or the confirmed share action passes the copy to onDataChange.
 * Each of those calls runs in a coroutine on the AppDataManager view model scope, with isLoading
 * raised around it.
 */
package app.analysis.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import app.common.withErrorColor
import app.common.withOnSurfaceColor
import app.theme.Typography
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
import app.theme.AppColors
import app.ui.longPressButton
import app.ui.showDataSheet

/**
 * Edit sheet for a voice record; the save action passes the edited record to onDataChange, the
 * confirmed share action passes it made public, and dismissing passes null. onDelete, when given,
 * adds a delete button.
 */
@Composable
fun showEditSheet(voiceRecord:XMVoiceRecord?, onDelete: (() -> Unit)? = null, onDataChange: (XMVoiceRecord?)->Unit) {

    showDataSheet(voiceRecord,onDataChange) {
        // The remember call has no keys, so the copy is seeded once from the record that
        // showDataSheet passes in, and later recompositions keep the user's edits instead of
        // resetting them.
        var record by remember { mutableStateOf(it) }
        var isLoading by remember { mutableStateOf(false) }


        // The save lambda is remembered per onDataChange, so XMEditSheet receives a stable
        // callback. It reads record only when it runs, so it sends the latest edits.
        XMEditSheet( LocaleUtils.getResString(R.string.save) ,
            isLoading,true ,
            remember(onDataChange) {
                {
                    AppDataManager.instance.viewModelScope.launch {
                        isLoading = true
                        onDataChange(record)
                        isLoading = false
                    }
                }
            }
        ) {
            Spacer(Modifier.height(16.dp))

            ActionRow(LocaleUtils.getResString(R.string.edit_approved_title)) {
                // Each keystroke replaces the whole record with a copy carrying the new name, and
                // that state change recomposes the field with the updated text.
                BasicTextField(record.name, { record = record.copy(name = it) }, textStyle = Typography.f1.style.withOnSurfaceColor())
            }

            Spacer(Modifier.height(24.dp))

            ActionRow(LocaleUtils.getResString(R.string.edit_approved_desc)) {
                // Works the same way as the name field, but for content. Both fields feed the same
                // record, so a save sends both edits together.
                BasicTextField(record.content, { record = record.copy(content = it) }, textStyle = Typography.f1.style.withOnSurfaceColor())
            }

            Spacer(Modifier.height(24.dp))

            // The color is captured as a value so that the dialog callback uses the color from
            // this composition. It is also a key of the remembered click lambda, so the lambda is
            // rebuilt when the color changes.
            val color= AppColors.current.primary
            longPressButton(
                onClick = remember(color, onDataChange) {
                    {
                        // Sharing needs a second confirmation; onDataChange runs only from
                        // onPositive.
                        NavigationController.confirmDialogModel.show(
                            title = LocaleUtils.getResString(R.string.edit_confirm_title),
                            message = LocaleUtils.getResString(R.string.edit_confirm_desc),
                            positiveTitle = LocaleUtils.getResString(R.string.share),
                            messageColor = color,
                            onPositive = {
                                AppDataManager.instance.viewModelScope.launch {
                                    isLoading = true
                                    // Only the share path forces is_public to true. The save path
                                    // sends the record with whatever is_public value it came in
                                    // with, since this sheet never edits that flag.
                                    onDataChange(record.copy(is_public = true))
                                    isLoading = false
                                }
                            }
                        )
                    }
                }
            ) {
                NavigationBarPreviews.xmButtonContent(this)
            }
            if (onDelete != null) {
                // onDelete is wired straight to the button with no confirmation dialog, unlike
                // sharing, which waits for onPositive.
                longPressButton(onClick = onDelete) {
                    Text(LocaleUtils.getResString(R.string.voice_delete), style = Typography.f1.style.withErrorColor())
                }
            }
        }
    }

}
