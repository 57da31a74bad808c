/*
 * Keeps the main screen's Compose state: the selected tab, starting at home, and a sheet flag
 * starting false.
 */
package app.home

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.feature.MainTab
import screens.BaseViewModel

class MainViewModel : BaseViewModel() {
    var selectedTab by mutableStateOf(MainTab.home)
    var sheetVisible by mutableStateOf(false)
}
