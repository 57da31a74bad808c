/*
 * Resumes the waiting coroutine with a successful `Result` that holds the uploaded object's path.
 */
package com.zalrelin.strangerbell.manager

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ResumeWithValueCallback(
    private val continuation: Continuation<Result<String>>
) : (String) -> Unit {
    override fun invoke(result: String) {
        continuation.resume(Result.success(result))
    }
}
