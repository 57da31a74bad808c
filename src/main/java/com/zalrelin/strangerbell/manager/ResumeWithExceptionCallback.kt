/*
 * Resumes the waiting coroutine normally with a failed `Result` built from the error text, instead
 * of throwing.
 */
package com.zalrelin.strangerbell.manager

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ResumeWithExceptionCallback(
    private val continuation: Continuation<Result<String>>
) : (String?) -> Unit {
    override fun invoke(error: String?) {
        continuation.resume(Result.failure(Throwable(error)))
    }
}
