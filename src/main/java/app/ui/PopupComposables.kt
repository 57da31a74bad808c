package app.ui

import androidx.compose.runtime.Composable
import layout.ContentScope

object PopupComposables {

  val emptyContent: @Composable () -> Unit = {}

  val sheetContent: @Composable ContentScope.() -> Unit = {}

  /**
   * The sheet is always visible, with empty content and a no-op change handler.
   */
  val previewContent: @Composable ContentScope.() -> Unit = {
    XMModalSystemSheet(visible = true, onValueChange = {}, content = sheetContent)
  }
}
