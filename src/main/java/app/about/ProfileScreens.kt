/*
 * Builds a Compose profile and settings screen whose state lives in a SettingsViewModel. The
 * screen has a pull-to-refresh list, a logout confirmation dialog and an edit-profile sheet. The
 * view model's loading flag drives the refresh indicator, its setting items fill the list, its
 * logout-confirm flag controls the dialog, and its user info feeds the sheet. Account data comes
 * from AppContext.instance, which the pull-refresh handler asks to reload and the logout handler
 * calls into. Row taps are forwarded to the view model, and double-tapping the profile card pushes
 * a DebugView onto NavigationController.
 */
package app.about

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import app.debug.DebugView
import app.navigation2.NavigationController
import app.ui.controls.showAvatar
import app.ui.controls.XMTextButton as LabelButton
import app.ui.controls.XMIcon
import app.ui.AppDivider
import app.ui.longPressButton as drawButton
import app.ui.pullRefreshBox
import app.ui.scaffoldContent
import app.ui.modifiers.addDoubleClick as addDoubleClickDefault
import app.ui.modifiers.combinePadding
import app.common.DateTimeUtils.formatDateTime
import app.common.LocaleUtils
import app.common.withErrorColor
import app.theme.AppColors
import app.theme.Typography
import app.common.maskPhoneNumber
import app.common2.AppUtils
import androidx.compose.ui.graphics.Color
import com.zalrelin.strangerbell.R
import com.zalrelin.strangerbell.data.SettingItem
import com.zalrelin.strangerbell.data.UserInfo
import com.zalrelin.strangerbell.manager.AppContext
import kotlinx.coroutines.launch
import app.common.TextStyles

/**
 * viewModel() with no arguments returns the SettingsViewModel of the current ViewModelStoreOwner.
 * Other composables here that also call viewModel() under the same owner get this same instance.
 */
@Composable
fun ProfileScreen(
    viewModel: SettingsViewModel = viewModel()
) {

    // The list's item order is the on-screen order: profile card, one entry per setting group,
    // about, logout, then bottom spacer. The top padding is the top bar height plus 50 dp, so the
    // first item starts clear of the bar.
    scaffoldContent(
        titleContent = ListComposables.titleContent,
        content = { innerPadding ->

            val isRefreshing = viewModel.loading
            pullRefreshBox(
                refreshing = isRefreshing,
                onRefresh = { onPullRefresh(viewModel) },
                content = {

                    LazyColumn(
                        contentPadding = combinePadding(
                            innerPadding,
                            start = 24.dp,
                            extra = 12.dp,
                            top = AppUtils.getTopBarHeight + 50.dp
                        ),
                        verticalArrangement = Arrangement.spacedBy(32.dp)
                    ) {

                        // 用户头像和信息
                        item { ListComposables.profileCardItem(this) }

                        // 设置项列表
                        val items = viewModel.getSettingItems()
                        // No key is passed, so entries are tracked by position. An empty list from
                        // getSettingItems() simply adds no group entries between the card and the
                        // about item.
                        items(items) { group ->
                            SettingGroup(
                                group = group
                            )
                        }

                        // 关于信息
                        item { ListComposables.aboutItem(this) }

                        // 退出登录按钮
                        item { ListComposables.logoutItem(this) }

                        // 底部间距
                        item { ListComposables.bottomSpacerItem(this) }
                    }
                }
            )

            // 确认对话框
            val showDialog = viewModel.isLogoutConfirmVisible()
            ProfileControls.LogoutConfirmDialog(
                showDialog = showDialog,
                onDismiss = {
                    viewModel.setLogoutConfirmVisible(it)
                }
            )
            EditProfileSheet(
                info = viewModel.getUserInfo(),
                onDataChange = { updatedUserInfo ->
                    // 这里可以更新 ViewModel 中的用户信息
                    viewModel.setUserInfo(updatedUserInfo)
                }
            )
        }

    )

}

/**
 * 设置项
 */
@Composable
private fun SettingGroup(
    group: SettingItem
) {

    // Each child of the group becomes one row, with 12 dp between rows. A 2 dp divider follows the
    // rows even when children is empty, so an empty group still draws a lone divider.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {

        // 子设置项
        group.children.forEach { item ->

            SettingItemRow(
                item = item
            )
        }

        // 分隔线
        AppDivider(color = AppColors.colors().divider, thickness = 2.dp)

    }

}

/**
 * 退出登录
 */
@Composable
fun LogoutButton() {

    // A tap calls logout() straight away, going to AppContext.instance.logout(). It does not pass
    // through the view model's logout-confirm flag that ProfileScreen's dialog reads.
    LabelButton(
        text = LocaleUtils.getResString(R.string.logout),
        onClick = {

            logout()

        }
    )

}

// -----------------------------
// 各类功能处理
// -----------------------------

// 页面其他功能
/**
 * 头像
 */
@Composable
fun UserProfileCard(
    userInfo: UserInfo = AppContext.instance.userInfo
) {

    // The default argument reads AppContext.instance.userInfo each time the card is composed. A
    // double-click anywhere in the column opens the debug view. In the date line below, a null
    // created_time yields an empty string, leaving only a leading space before the localized
    // label.
    Column(
        modifier = Modifier
            .addDoubleClickDefault(onDoubleClick = { onProfileDoubleClick() })
            .fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {

        // 用户头像
        // A tap on the avatar shows it full size.
        Box(Modifier.clickable(enabled = userInfo.avatar.isNotBlank()) {
            // The click is enabled only for a non-blank avatar, so the gallery always receives a
            // one-element list holding that avatar.
            NavigationController.galleryViewModel.show(listOf(userInfo.avatar))
        }) { showAvatar(userInfo.avatar, 88) }

        // The user name and a status icon sit side by side, centered vertically.
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {

            // 用户名
            Text(
                text = userInfo.username,
                style = Typography.big2.textStyle
            )

            // 会员图标
            if (userInfo.is_vip) {

                // VIP users get icon_vip tinted white.
                XMIcon(
                    icon = R.drawable.icon_vip,
                    tint = Color.White,
                )

            } else {

                // Non-VIP users get icon_crown tinted with the theme's iconTint colour.
                XMIcon(
                    icon = R.drawable.icon_crown,
                    tint = AppColors.colors().iconTint
                )

            }

        }

        // 日期
        Text(
            text = "${userInfo.created_time?.let { createdTime -> createdTime.formatDateTime(LocaleUtils.dateFormatPattern()) } ?: ""} ${LocaleUtils.getResString(R.string.account_created)}",
            style = TextStyles.withErrorColor(Typography.f3.textStyle)
        )

    }

}

/**
 * 单个设置项
 */
@Composable
private fun SettingItemRow(
    item: SettingItem,
    viewModel: SettingsViewModel = viewModel(),
    appContext: AppContext = AppContext.instance
) {

    // The whole row is one button; its click goes through onSettingClick to the view model.
    drawButton(
        onClick = {
            onSettingClick(viewModel, item)
        },
        content = {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {


                // item.name is compared with localized strings resolved on each composition. A
                // match therefore needs the SettingItem names to come from the same locale's
                // resources. Any name matching neither string falls to else and is shown as is.
                when (item.name) {
                    // The password row shows the password_setting_needs text instead of its own
                    // name.
                    LocaleUtils.getResString(R.string.password_setting) -> {

                        // 密码设置处理逻辑
                        Text(
                            text = LocaleUtils.getResString(R.string.password_setting_needs),
                            style = Typography.f1.textStyle
                        )

                    }
                    // The login-number row shows the masked phone_number from AppContext instead
                    // of its own name.
                    LocaleUtils.getResString(R.string.login_digits) -> {

                        // 显示脱敏后的手机号
                        Text(
                            text = maskPhoneNumber(appContext.userInfo.phone_number),
                            style = Typography.f1.textStyle
                        )

                    }
                    else -> {

                        // 普通设置项
                        Text(
                            text = item.name,
                            style = Typography.f1.textStyle
                        )

                    }
                }


            }
        }
    )

}

/**
 * 关于应用
 */
@Composable
fun AboutSection() {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 版本号
        Text(
            text = "Version 1.0.1(10006)",
            style = TextStyles.withErrorColor(Typography.f2.textStyle)
        )
        // 版权信息
        Text(
            text = LocaleUtils.getResString(R.string.all_rights_reserved),
            style = TextStyles.withErrorColor(Typography.f2.textStyle)
        )
        // 隐私政策
        Text(
            text = LocaleUtils.getResString(R.string.user_privacy_policy),
            style = TextStyles.withErrorColor(Typography.f2.textStyle)
        )
    }
}

// -----------------------------
// 各类事件处理
// -----------------------------

// 双击头像
private fun onProfileDoubleClick() {

    // 打开调试界面
    NavigationController.push(DebugView())

}

// 下拉刷新
private fun onPullRefresh(
    viewModel: SettingsViewModel
) {
    // The refresh runs in viewModelScope, so it is cancelled when the view model is cleared. The
    // flag is set inside the coroutine, which makes the indicator's state follow this job.
    viewModel.viewModelScope.launch {

        // 显示加载状态
        viewModel.loading = true

        // 刷新用户信息
        AppContext.instance.refreshUserInfo()

        // Reset only after refreshUserInfo returns, so the indicator stays up for the whole
        // refresh.
        viewModel.loading = false

    }
}

// 设置项点击
private fun onSettingClick(
    viewModel: SettingsViewModel,
    item: SettingItem
) {

    // Handling stays in the view model; this wrapper only adapts the row's click lambda.
    viewModel.onSettingClick(item)

}

// 退出登录
private fun logout() {
    // The single logout path used by LogoutButton.
    AppContext.instance.logout()
}
