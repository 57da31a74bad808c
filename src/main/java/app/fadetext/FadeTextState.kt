package app.fadetext

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.TransformOrigin
import kotlin.time.Duration
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Holds the states for the text animation.
 */
class FadeTextState {
  private var active: Boolean = false
  private var job: Job? = null
  /**
   * Completed by the first text layout and never reset, so only the first start waits for layout.
   */
  private val gate: CompletableDeferred<Any> = CompletableDeferred()
  private val currentIndex: MutableState<Int> = mutableStateOf(-1)
  private var visibilities: List<MutableState<Boolean>>? = null

  /**
   * Height of the line of each character. The size is equal to the text length.
   */
  private var lineHeights: MutableList<Float>? = null

  /**
   * Center of each character as a fraction of the text size. The size is equal to the text length.
   */
  private var offsets: MutableList<TransformOrigin>? = null
  private var inDelay: Duration? = null
  private var outDelay: Duration? = null
  private val jobs: MutableSet<Job> = mutableSetOf()
  /**
   * True while no animation job is held. start runs only when it is true and sets it false, and
   * cancelJobs runs only when it is false and sets it true, so the two alternate.
   */
  private val idleFlow: MutableStateFlow<Boolean> = MutableStateFlow(true)
  private val doneFlow = MutableStateFlow(true)

  /**
   * These getters throw until the matching setter has run; FadeAnimatedText sets them all on its
   * first composition with this state.
   */
  internal fun getInDelay(): Duration = inDelay!!

  internal fun isActive(): Boolean = active

  internal fun getCurrentIndex(): Int = currentIndex.value

  internal fun getOutDelay(): Duration = outDelay!!

  internal fun getGate(): CompletableDeferred<Any> = gate

  /**
   * Height of the line of each character. The size is equal to the text length.
   */
  internal fun getLineHeights(): MutableList<Float> = lineHeights!!

  internal fun getIdleFlow(): StateFlow<Boolean> = idleFlow

  /**
   * Center of each character as a fraction of the text size. The size is equal to the text length.
   */
  internal fun getOffsets(): MutableList<TransformOrigin> = offsets!!

  internal fun getVisibilities(): List<MutableState<Boolean>> = visibilities!!

  internal fun setInDelay(value: Duration) {
    inDelay = value
  }

  internal fun setActive(value: Boolean) {
    active = value
  }

  public fun setCurrentIndex(value: Int) {
    currentIndex.value = value
  }

  internal fun setOutDelay(value: Duration) {
    outDelay = value
  }

  internal fun setLineHeights(value: MutableList<Float>) {
    lineHeights = value
  }

  internal fun setOffsets(value: MutableList<TransformOrigin>) {
    offsets = value
  }

  internal fun setVisibilities(value: List<MutableState<Boolean>>) {
    visibilities = value
  }

  /**
   * doneFlow is cleared after start, so the run counts as unfinished until the last character's
   * child job sets it again.
   */
  internal fun restart() {
    stop()
    start()
    doneFlow.update { false }
  }

  /**
   * Leaves every character hidden and the index at -1, so the next start begins from character 0.
   */
  internal fun stop() {
    cancelJobs()
    setCurrentIndex(-1)
    for (i in 0..<getVisibilities().size) {
      getVisibilities()[i].value = false
    }
    doneFlow.update { true }
  }

  private fun cancelJobs() {
    if (!getIdleFlow().value) {
      job?.cancel()
      job = null
      for (it in jobs) {
        it.cancel()
      }
      jobs.clear()
      idleFlow.update { true }
    }
  }

  @OptIn(DelicateCoroutinesApi::class)
  private fun start() {
    if (getIdleFlow().value) {
      job =
        GlobalScope.launch(Dispatchers.Default) {
          // Wait until the text has been laid out
          getGate().await()
          // A stopped state holds -1, which the coercion turns into 0; otherwise the loop resumes
          // from the current index.
          for (charIndex in getCurrentIndex().coerceIn(0, 65_536)..<getVisibilities().size) {
            if (coroutineContext.isActive) {
              // Character charIndex becomes visible about (charIndex + 1) * outDelay after the gate opens;
              // with 50 ms, character 2 appears at 150 ms.
              delay(getOutDelay())
              getVisibilities()[charIndex].value = true
              jobs.add(
                launch {
                  delay(getInDelay())
                  setCurrentIndex(charIndex)
                  delay(100)
                  getVisibilities()[charIndex].value = false
                  // Only the child that sets the last index marks the run done.
                  if (getCurrentIndex() == getVisibilities().size - 1) {
                    doneFlow.update { true }
                  }
                },
              )
            }
          }
        }
      idleFlow.update { false }
    }
  }
}

/** A FadeTextState kept across recompositions. */
@androidx.compose.runtime.Composable
fun rememberFadeTextState(): FadeTextState = androidx.compose.runtime.remember { FadeTextState() }
