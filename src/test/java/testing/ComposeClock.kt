package testing

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Moves both clocks together: Compose's frames and the main looper's (coroutine delays, handlers). */
fun AndroidComposeTestRule<*, *>.advance(ms: Long) {
    mainClock.advanceTimeBy(ms)
    ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)
}

/** Moves the clocks 100 ms at a time until [check] holds; the server answers in real time meanwhile. */
fun AndroidComposeTestRule<*, *>.waitFor(what: String, check: () -> Boolean) {
    val end = System.currentTimeMillis() + 30_000
    while (!check()) {
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
        advance(100)
        Thread.sleep(10)
    }
}

/** The first node showing [label], once one does. */
fun AndroidComposeTestRule<*, *>.text(label: String, substring: Boolean = false): SemanticsNodeInteraction {
    waitFor("'$label'") { onAllNodesWithText(label, substring).fetchSemanticsNodes().isNotEmpty() }
    return onAllNodesWithText(label, substring)[0]
}

/** Every node that takes a tap, on every root (sheets and popups too). */
fun AndroidComposeTestRule<*, *>.clickables(): List<SemanticsNodeInteraction> =
    onAllNodes(hasClickAction()).let { all -> all.fetchSemanticsNodes().indices.map { all[it] } }
