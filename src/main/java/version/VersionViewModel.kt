package version

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.pm.PackageInfoCompat
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import app.common.LocaleUtils
import app.common2.AppUtils
import app.ui.openUrl
import app.navigation2.NavigationController
import com.zalrelin.strangerbell.R
import com.zalrelin.strangerbell.data.APPVersionInfo
import com.zalrelin.strangerbell.manager.AppDataManager
import kotlinx.coroutines.launch
import screens.BaseViewModel

/**
 * The app-update check: the newest Android version named by the server config, kept while it is
 * newer than this build (the manifest's versionCode).
 */
class VersionViewModel : BaseViewModel() {
    var versionInfo by mutableStateOf<APPVersionInfo?>(null)
    private var manualCheck = false

    /** A manual check (debug menu) also says when there is nothing newer. */
    fun setManualCheck(manual: Boolean) {
        manualCheck = manual
    }

    fun checkUpdate(force: Boolean) {
        viewModelScope.launch {
            val latest = AppDataManager.instance.loadConfig(force)?.android_version
            val context = AppUtils.getAppContext()
            val current = PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))
            if (latest != null && latest.version_number > current) versionInfo = latest
            else if (manualCheck) NavigationController.showToast(LocaleUtils.getResString(R.string.version_latest))
        }
    }
}

/** Checks once when shown; a newer version opens the confirm dialog (forced updates offer no "later"). */
@Composable
fun VersionUpdateDialog(vm: VersionViewModel = viewModel()) {
    LaunchedEffect(Unit) { vm.checkUpdate(false) }
    val info = vm.versionInfo ?: return
    LaunchedEffect(info) {
        NavigationController.confirmDialogModel.show(
            title = LocaleUtils.formatResString(R.string.version_new_title, info.version_name),
            message = info.release_notes.joinToString("\n"),
            note = if (info.force_update) null else LocaleUtils.getResString(R.string.version_later),
            positiveTitle = LocaleUtils.getResString(R.string.version_update_now),
            onPositive = { openUrl(info.url_android, 1) },
        )
    }
}
