package app.about

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.common.LocaleUtils
import app.common2.AppUtils
import app.dialog.confirmDialog
import app.navigation2.NavigationController
import app.ui.ToastType
import app.ui.modifiers.ResImage
import com.zalrelin.strangerbell.R
import com.zalrelin.strangerbell.manager.AppContext

/** Links and intents of the settings rows and the debug menu. */
object AppLinks {
    fun openUrl(url: String) = app.ui.openUrl(url)

    private fun start(intent: Intent): Boolean = try {
        AppUtils.getAppContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        true
    } catch (e: ActivityNotFoundException) {
        NavigationController.showToast(LocaleUtils.getResString(R.string.no_app_for_link), ToastType.error)
        false
    }

    /** Writes to support in the user's mail app. */
    fun openSupportEmail() {
        val address = LocaleUtils.getResString(R.string.support_email)
        start(
            Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address"))
                .putExtra(Intent.EXTRA_SUBJECT, LocaleUtils.getResString(R.string.app_name))
        )
    }

    /** Deletes the app's cache files and says how much was freed. */
    fun clearCache() {
        val context = AppUtils.getAppContext()
        val dirs = listOfNotNull(context.cacheDir, context.externalCacheDir)
        val freed = dirs.sumOf { dir -> dir.walkBottomUp().filter { it.isFile }.sumOf { it.length() } }
        dirs.forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
        NavigationController.showToast(
            LocaleUtils.formatResString(R.string.cache_cleared, "%.1f".format(freed / 1024.0 / 1024.0)),
            ToastType.success
        )
    }

    /** Opens the app's page in the app market, else on the web. */
    fun rateApp() {
        val id = AppUtils.getAppContext().packageName
        if (!start(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id")))) {
            start(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$id")))
        }
    }

    /** Shares the app's name and page with the system share sheet. */
    fun shareApp() {
        val text = LocaleUtils.getResString(R.string.share_app_text)
        start(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), null))
    }

    /** Opens the users' QQ group in QQ. */
    fun joinQqGroup() {
        val group = LocaleUtils.getResString(R.string.qq_group_number)
        start(Intent(Intent.ACTION_VIEW, Uri.parse("mqqapi://card/show_pslcard?src_type=internal&version=1&card_type=group&uin=$group")))
    }
}

/** Dialogs and toggles of the profile tab. */
object ProfileControls {
    /** The sign-out confirmation: confirming signs out, either button closes it (onDismiss(false)). */
    @Composable
    fun LogoutConfirmDialog(showDialog: Boolean, onDismiss: (Boolean) -> Unit) {
        confirmDialog(
            visible = showDialog,
            onDismiss = { onDismiss(false) },
            title = LocaleUtils.getResString(R.string.logout_confirm_title),
            message = LocaleUtils.getResString(R.string.logout_confirm_message),
            note = LocaleUtils.getResString(R.string.cancel),
            positiveTitle = LocaleUtils.getResString(R.string.logout),
            onPositive = { AppContext.instance.logout() }
        )
    }

    @Composable
    fun Toggle(checked: Boolean, onChange: (Boolean) -> Unit) {
        Switch(checked = checked, onCheckedChange = onChange)
    }
}

/** The profile tab shown with a sample user (previews). */
object ProfilePreviews {
    @Composable
    fun Show() {
        val content = ListComposables.userPreviewContent
        Column(Modifier.fillMaxSize()) { content() }
    }
}

enum class AboutBadge(val icon: Int) {
    yazhouyun(R.drawable.badge_yazhouyun),
    jyxc(R.drawable.badge_jyxc),
}

/** Partner badges at the foot of the about page. */
object AboutBadges {
    @Composable
    fun show(badge: AboutBadge) {
        ResImage(badge.icon, Modifier.height(28.dp), contentDescription = badge.name)
    }
}
