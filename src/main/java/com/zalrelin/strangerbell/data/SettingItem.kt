package com.zalrelin.strangerbell.data

import annotations.Stable
import app.common.getResString
import app.feature.ShareTarget
import com.zalrelin.strangerbell.R

/**
 * One node of the settings tree. An empty children list marks a leaf, and icon stays null unless
 * given.
 */
@Stable
data class SettingItem (
    val name: String,
    val icon: Int? = null,
    val children: List<SettingItem> = emptyList()
) {
    companion object {
        // Rebuilt on every access so the texts follow the current resources
        val defaultItems: List<SettingItem>
            get() = buildDefaultItems()

        /**
         * The tree is always two levels deep: five sections each hold their rows, and no row has
         * children or an icon.
         */
        fun buildDefaultItems(): List<SettingItem> {
            // Every call resolves the strings again and returns new lists, so results compare by
            // value, not by identity. Two rows take their text from ShareTarget.displayName rather
            // than string resources.
            return listOf(
                // 支持
                SettingItem(
                    getResString(R.string.support),
                    children = listOf(
                        SettingItem(getResString(R.string.community)),
                        SettingItem(getResString(R.string.problem_feedback))
                    )
                ),
                // 更多
                SettingItem(
                    getResString(R.string.more),
                    children = listOf(
                        SettingItem(getResString(R.string.rate_us)),
                        SettingItem(getResString(R.string.contact))
                    )
                ),
                // 法律隐私
                SettingItem(
                    getResString(R.string.privacy_settings),
                    children = listOf(
                        SettingItem(getResString(R.string.privacy_policy))
                    )
                ),
                // 更多内容/应用
                SettingItem(
                    getResString(R.string.more_contents_apps),
                    children = listOf(
                        SettingItem(getResString(R.string.invite_friends)),
                        SettingItem(getResString(R.string.redeem_gift_code)),
                        SettingItem(getResString(R.string.share_to_instagram)),
                        SettingItem(getResString(R.string.share_to_wechat)),
                        SettingItem(ShareTarget.twitter.displayName()),
                        SettingItem(ShareTarget.redbook.displayName()),
                        SettingItem(getResString(R.string.share_to_tiktok)),
                        SettingItem(getResString(R.string.text_to_speech))
                    )
                ),
                // 应用信息
                SettingItem(
                    getResString(R.string.app_info),
                    children = listOf(
                        SettingItem(getResString(R.string.help)),
                        SettingItem(getResString(R.string.acknowledgments)),
                        SettingItem(getResString(R.string.terms_of_service))
                    )
                )
            )
        }
    }
}
