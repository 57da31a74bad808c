package app.login

import c7.a_2
import kotlinx.coroutines.CoroutineScope

class ConditionalInvokeCoroutine(
    private val condition: Boolean,
    private val one: a_2,
    private val two: a_2
) {
    /**
     * Only one of the two is ever called. The condition is fixed at construction.
     */
    fun invokeWithScope(scope: CoroutineScope) {
        if (condition) {
            one.j(1, scope)
        } else {
            two.f(scope)
        }
    }
}
