/*
 * Wraps a response body so that every read of its stream reports the running byte count, the total
 * length and end-of-stream to a ProgressListener. Length and content type come from the wrapped
 * body.
 */
package com.zalrelin.components.network.interceptor

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Source
import okio.buffer

class ProgressResponseBody(

        internal val responseBody: ResponseBody,
        internal val progressListener: ProgressListener
) : ResponseBody() {
    private var bufferedSource: BufferedSource? = null

    override fun source(): BufferedSource {
        // The counting source is built once and cached, so every read goes through one stream and
        // one running total.
        if (bufferedSource == null) {
            bufferedSource = source(responseBody.source()).buffer()
        }
        return bufferedSource!!
    }


    private fun source(source: Source): Source {
        return object : ForwardingSource(source) {
            var totalBytesRead = 0L

            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesRead = super.read(sink, byteCount)
                // For a 1000-byte body read as 400, then 600, then -1, the updates report 400,
                // then 1000, then 1000 with done set to true.
                totalBytesRead += if (bytesRead == -1L) 0 else bytesRead
                progressListener.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1L)
                return bytesRead
            }
        }
    }

    override fun contentLength(): Long {
        return responseBody.contentLength()
    }

    override fun contentType(): MediaType? {
        return responseBody.contentType()
    }
}
