package com.zalrelin.components.network.moshi

import app.common.LocaleUtils
import com.zalrelin.strangerbell.R

/**
 * The voice gender of an alarm or a user. Sent as its Int value (see addOtherAdapters); random is
 * the default and the only choice open without VIP.
 */
enum class Gender(val value: Int, val text: String) {
    male(1, LocaleUtils.getResString(R.string.gender_male)),
    female(2, LocaleUtils.getResString(R.string.gender_female)),
    random(0, LocaleUtils.getResString(R.string.gender_random));

    companion object {
        /** The entry with this value; unknown values read as random. */
        fun fromValue(value: Int): Gender = entries.firstOrNull { it.value == value } ?: random
    }
}
