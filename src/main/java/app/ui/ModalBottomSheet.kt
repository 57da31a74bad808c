/*
 * Wraps the Material 3 modal bottom sheet so that a Boolean owned by the caller drives it, and the
 * caller hears about changes. One launched effect animates the sheet state toward `visible`. A
 * second effect reports the settled sheet visibility back through onVisibleChange. Once the sheet
 * is hidden and settled, it leaves composition. A remembered cancelable flag feeds
 * confirmValueChange, so a non-cancelable sheet refuses to move to Hidden.
 */
package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.SheetValue
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalInspectionMode
import app.theme.appColors
import app.theme.scrimColor

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ModalBottomSheet(
    visible: Boolean,
    onVisibleChange: (visible: Boolean) -> Unit,
    cancelable: Boolean = true,
    content: @Composable ColumnScope.() -> Unit,
) {
    // In previews the content is shown inline instead of inside a sheet
    if (LocalInspectionMode.current && visible) {
        Column(modifier = Modifier.fillMaxWidth()) {
            content()
        }
        return
    }
    // This is held in state because the confirmValueChange lambda is captured once when the sheet
    // state is remembered, and the effect below keeps the flag current.
    val cancelableState = remember { mutableStateOf(cancelable) }
    // Disable hiding the sheet if it is not cancelable
    val confirmCancelSheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = { cancelableState.value || it != SheetValue.Hidden }
    )
    LaunchedEffect(visible, cancelable) {
        if (visible) {
            cancelableState.value = cancelable
            confirmCancelSheetState.show()
        } else {
            // The flag is reset to true before hide(), because otherwise confirmValueChange would
            // reject the Hidden target of a non-cancelable sheet and the programmatic close would
            // fail.
            cancelableState.value = true
            confirmCancelSheetState.hide()
        }
    }

    // Update visible state
    LaunchedEffect(confirmCancelSheetState.currentValue, confirmCancelSheetState.targetValue) {
        // This reports only settled values: while the sheet animates from Hidden to Expanded,
        // nothing is sent until both values read Expanded.
        if (confirmCancelSheetState.currentValue == confirmCancelSheetState.targetValue) {
            val actualVisible = confirmCancelSheetState.isVisible
            if (actualVisible != visible) {
                onVisibleChange(actualVisible)
            }
        }
    }

    // The sheet stays composed while a hide animation is still running.
    if (!visible && confirmCancelSheetState.currentValue == confirmCancelSheetState.targetValue && !confirmCancelSheetState.isVisible) {
        return
    }

    // Dismissal by back press follows cancelable, and onDismissRequest leaves clearing `visible`
    // to the caller.
    ModalBottomSheet(
        onDismissRequest = {
            onVisibleChange(false)
        },
        sheetState = confirmCancelSheetState,
        containerColor = Color.Transparent,
        contentColor = appColors().textColor,
        scrimColor = appColors().scrimColor(),
        dragHandle = { BottomSheetDefaults.DragHandle() },
        contentWindowInsets = { WindowInsets(0, 0, 0, 0) },
        properties = ModalBottomSheetProperties(shouldDismissOnBackPress = cancelable),
    ) {
        content()
    }
}
