/*
 * Describes an app release with its download URL, version name and number, a force-update flag and
 * release notes. Every property is a var and can be reassigned.
 */
package com.zalrelin.strangerbell.data

import app.common.randomDaoPhrase
import androidx.annotation.Keep

@Keep
data class APPVersionInfo(
    var url_android: String = "",
    var version_name: String = "",
    var version_number: Int = 100,
    var force_update: Boolean = false,
    var release_notes: List<String> = listOf(),
) {
    companion object {
        /**
         * The range 0..3 is inclusive, so the mock has four random release notes.
         */
        private val mock = APPVersionInfo(
            url_android = "",
            version_name = "1.0.0",
            version_number = 100,
            force_update = false,
            release_notes = (0..3).map { randomDaoPhrase(10) },
        )
    }
}
