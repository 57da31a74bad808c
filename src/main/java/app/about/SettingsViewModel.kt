/*
 * Holds the settings screen's state and turns a tapped setting into an action. Three Compose
 * states hold the setting list, the user being edited and whether the logout confirmation shows;
 * each is exposed both as a public field and through getters or setters. onSettingClick matches
 * the tapped item's name against localized strings. It then edits state, navigates, opens a link,
 * or hands off to AppLinks, ShareTarget or ReminderManager.
 */
package app.about

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.common.LocaleUtils
import app.syrelio.MembershipScreen
import app.syrelio.SubscriptionScreen
import app.login.DesktopScreen
import app.navigation2.NavigationController
import app.navigation2.TransitionType
import com.zalrelin.strangerbell.R
import com.zalrelin.strangerbell.data.SettingItem
import com.zalrelin.strangerbell.data.UserInfo
import com.zalrelin.strangerbell.manager.AppContext
import com.zalrelin.strangerbell.manager.ReminderManager
import screens.BaseViewModel

public class SettingsViewModel : BaseViewModel() {
    /**
     * Starts from SettingItem.defaultItems, and nothing in this class changes it afterwards.
     */
    @JvmField
    public val settingItems: MutableState<List<SettingItem>> = mutableStateOf(SettingItem.defaultItems)
    /**
     * Null until a profile item is tapped; onSettingClick then fills it with a copy of the current
     * user.
     */
    @JvmField
    public val userInfo: MutableState<UserInfo?> = mutableStateOf<UserInfo?>(null)
    @JvmField
    public val logoutConfirmVisible: MutableState<Boolean> = mutableStateOf(false)

   public fun getUserInfo(): UserInfo? = userInfo.value
   public fun getSettingItems(): List<SettingItem> = settingItems.value
    public fun isLogoutConfirmVisible(): Boolean = logoutConfirmVisible.value

   /**
    * Setters write the backing MutableState, so Compose code reading these fields sees the new
    * value.
    */
   public fun setUserInfo(info: UserInfo?) { userInfo.value = info }
   public fun setLogoutConfirmVisible(value: Boolean) { logoutConfirmVisible.value = value }

   public fun onSettingClick(item: SettingItem) {
        val name = item.name
        // Each check loads a localized string, so matching follows the current locale. The first
        // matching branch wins, and a name that matches no branch does nothing. The user info and
        // user photo items both lead to the same edit state.
        if (name == LocaleUtils.getResString(R.string.setting_item_user_info) ||
            name == LocaleUtils.getResString(R.string.setting_item_user_photo))  {
            // Editing works on a copy of the current user
            val info = AppContext.instance.userInfo.copy()
            setUserInfo(info)
        } else if (name == LocaleUtils.getResString(R.string.setting_item_contact_prompt)) {
           AppLinks.openUrl("https://chimeapp.example/blog/androidjiaocheng")
        } else if (name == LocaleUtils.getResString(R.string.setting_item_sound_prompt)) {
           AppLinks.openUrl("https://chimeapp.example/blog/soundjiaocheng")
        }else if (name == LocaleUtils.getResString(R.string.setting_item_id)) {
            // VIP users get the subscription screen pushed on top of settings.
            if (AppContext.instance.userInfo.is_vip) {
              NavigationController.push(SubscriptionScreen())
            } else {
                // Non-VIP users get the membership screen as a screen of its own rather than as a
                // sheet pushed over this one.
                NavigationController.replaceTop(
                  MembershipScreen(), TransitionType.vertical
                )
            }
        }else if (name == LocaleUtils.getResString(R.string.setting_item_reminders)) {
           NavigationController.push(AboutScreen())
        }else if (name == LocaleUtils.getResString(R.string.widget_install)) {
           // The desktop screen is created with setReplay(true) and replaces the top screen with a
           // vertical transition instead of being pushed.
           NavigationController.replaceTop(
               DesktopScreen().apply { setReplay(true) },
               TransitionType.vertical)
        } else if (name == LocaleUtils.getResString(R.string.setting_item_contact_us)) {
           AppLinks.openSupportEmail()
        } else if (name == LocaleUtils.getResString(R.string.setting_item_clear_cache)) {
          AppLinks.clearCache()
        } else if (name == ShareTarget.blog.label()) {
           AppLinks.openUrl(ShareTarget.blog.url)
        } else if (name == ShareTarget.twitter.label()) {
            ShareTarget.twitter.share()
        } else if (name == LocaleUtils.getResString(R.string.setting_item_red_book)) {
           ShareTarget.redbook.share()
        } else if (name == LocaleUtils.getResString(R.string.setting_item_privacy)) {
           AppLinks.openUrl("https://chimeapp.example/blog/yszc")
        } else if (name == LocaleUtils.getResString(R.string.setting_item_log_out)) {
            // Logging out here only raises logoutConfirmVisible; nothing else is done in this method.
            setLogoutConfirmVisible(true)
        }else if (name == LocaleUtils.getResString(R.string.setting_item_rating)) {
           AppLinks.rateApp()
        }else if (name == LocaleUtils.getResString(R.string.reminders_refresh)) {
            ReminderManager.instance().refresh()
        }
    }
}
