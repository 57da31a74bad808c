package app.common

import app.config.ApiConfig
import kotlin.random.Random

private const val PHRASE_CHARS = "道法自然上善若水知足常乐静观其变清风明月春夏秋冬日出而作晨光微露早安新天"

/**
 * Placeholder text of [length] random characters, for mocks and debug panels.
 */
fun randomDaoPhrase(length: Int): String = (1..length).map { PHRASE_CHARS.random() }.joinToString("")

/**
 * Placeholder avatar URL on the app's own backend.
 */
fun randomImageUrl(): String = "${ApiConfig.baseUrl()}mock/avatar_${Random.nextInt(1, 100)}.png"

/**
 * Keeps the first 3 and last 4 digits: "13812345678" gives "138****5678". Shorter numbers are
 * returned unchanged.
 */
fun maskPhoneNumber(phone: String?): String {
    val p = phone ?: return ""
    return if (p.length < 8) p else p.take(3) + "*".repeat(p.length - 7) + p.takeLast(4)
}
