/*
 * Gathers app-wide helpers: Compose getters that turn system bar insets and the screen
 * configuration into dp sizes, fixed spacing values, the app Context taken from ContextProvider,
 * and small wrappers for vibration, delays and number formatting. The getters marked @Composable
 * read LocalDensity or LocalConfiguration, so they can only be read during composition. The
 * function forms of the screen and top bar sizes just forward to the properties of the same name.
 */
package app.common2

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.statusBars
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ext.px2dp
import app.files.appStorage
import app.files.clearStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.DecimalFormat

object AppUtils {

@get:Composable
val getStatusBarHeight: Dp
    get() = WindowInsets.statusBars.getTop(LocalDensity.current).px2dp()

@get:Composable
val getNavigationBarHeight: Dp
    get() = WindowInsets.navigationBars.getBottom(LocalDensity.current).px2dp()

/**
 * Adds a fixed 56dp bar and smallSpacing to the status bar inset; with a 24dp status bar this
 * gives 24 + 34 + 56 = 114dp.
 */
@get:Composable
val getTopBarHeight: Dp
    get() = getStatusBarHeight + smallSpacing + 56.dp

val smallSpacing: Dp
    get() = 34.dp

val mediumSpacing: Dp
    get() = 51.dp

val largeSpacing: Dp
    get() = 212.dp

/**
 * True on API 31 (Android 12) and later.
 */
val isAndroid12Plus: Boolean
    get() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
    }

@get:Composable
val getScreenHeightDp: Int
    get() {
        val configuration = LocalConfiguration.current
        return configuration.screenHeightDp
    }

@Composable
fun getScreenHeightDp(): Int = getScreenHeightDp

@Composable
fun getScreenWidthDp(): Int = getScreenWidthDp

@Composable
fun getTopBarHeight(): Dp = getTopBarHeight

@get:Composable
val getScreenWidthDp: Int
    get() {
        val configuration = LocalConfiguration.current
        return configuration.screenWidthDp
    }

/**
 * ContextProvider resolves the Context from Koin, so this works only after Koin has been started.
 */
fun getAppContext(): Context {
    return ContextProvider.context
}

/**
 * Without the JvmName, Java would see this getter as getAppContext(), which clashes with the
 * function above.
 */
@get:JvmName("appContext")
val appContext: Context
    get() = getAppContext()

fun resetAppState() {
    clearStorage(appStorage())
}

fun getVibrator(): Vibrator {
    return getAppContext().getSystemService(Vibrator::class.java) as Vibrator
}

fun isFeatureEnabled(): Boolean {
    return false
}


/**
 * Only the wait runs on Dispatchers.IO. The caller resumes in its own context once `long`
 * milliseconds have passed.
 */
suspend fun delayFor(long: Long): Unit = withContext(Dispatchers.IO) {
    delay(long)
}

/**
 * Returns at once. Each call launches the vibration on a new main-thread scope.
 */
fun vibrateEffect(effect: Int = VibrationEffect.EFFECT_CLICK) {
    MainScope().launch {
        getVibrator().vibrate(
            VibrationEffect.createPredefined(effect)
        )
    }
}

/**
 * Widens to Double and formats with DecimalFormat. For example, formatFloat(3.14159f, "0.00")
 * gives "3.14".
 */
fun formatFloat(amount: Float, pattern: String): String {
    return formatNumber(amount.toDouble(), pattern)
}

fun formatNumber(amount: Double, pattern: String): String {
    return DecimalFormat(pattern).format(amount)
}

/**
 * Converts with the current composition density; at density 2.0, dpToPx(10) returns 20f.
 */
@Composable
fun dpToPx(dpValue: Int): Float {
    return LocalDensity.current.run { dpValue.dp.toPx() }
}
}
