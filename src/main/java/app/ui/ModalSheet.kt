package app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.unit.dp
import app.common2.AppUtils
import app.ui.modifiers.addDebouncedClickOptions
import app.ui.theme.currentAppTheme
import app.ui.theme.sheetScrimColor
import app.ui.ModalSheet

/**
 * Shows a sheet while data is non-null and passes that value to content. By default, dismissing
 * clears data to null.
 */
@Composable
fun <T> showDataSheet(
    data: T?,
    onDataChange: (T?) -> Unit,
    dismissible: Boolean = true,
    onDismiss: () -> Unit = { onDataChange(null) },
    color: Color = sheetScrimColor(currentAppTheme()),
    content: @Composable BoxScope.(T) -> Unit
) {
    // In previews the content is shown directly instead of inside a sheet
    if (LocalInspectionMode.current && data != null) {
        // In a preview with null data, this branch is skipped and ModalSheet is still called.
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            content(data)
        }
        return
    }
    ModalSheet(
        data,
        { newData ->
            AppUtils.resetAppState()
            // Every value the sheet reports resets app state before the caller sees it.
            // showVisibilitySheet does no such reset.
            onDataChange(newData)
        },
        dismissible,
        onDismiss,
        BottomSheetDefaults.ExpandedShape,
        0.dp,
        Color.Transparent,
        scrimColor = color
    ) { sheetData ->
        Box(Modifier.addDebouncedClickOptions(showIndication = false, onClick = {})) {
            content(sheetData)
        }
    }
}

/**
 * Boolean form of showDataSheet. By default, dismissing sets visible to false.
 */
@Composable
fun showVisibilitySheet(
    visible: Boolean,
    onVisibleChange: (Boolean) -> Unit,
    dismissible: Boolean = true,
    onDismiss: () -> Unit = { onVisibleChange(false) },
    color: Color = sheetScrimColor(currentAppTheme()),
    content: @Composable BoxScope.() -> Unit
) {
    // In previews the content is shown directly instead of inside a sheet
    if (LocalInspectionMode.current && visible) {
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            content()
        }
        return
    }
    ModalSheet(
        visible,
        { onVisibleChange(it) },
        dismissible,
        onDismiss,
        BottomSheetDefaults.ExpandedShape,
        0.dp,
        Color.Transparent,
        scrimColor = color
    ) {
        Box(Modifier.addDebouncedClickOptions(showIndication = false, onClick = {})) {
            content()
        }
    }
}
