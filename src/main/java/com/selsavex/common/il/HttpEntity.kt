/*
 * Wraps a response body stream so that closing the entity closes the stream, with any close
 * exception swallowed.
 */
package com.selsavex.common.il

import java.io.Closeable
import java.io.InputStream

class HttpEntity : Closeable{
    override fun close() {
        content?.safeClose()
    }

    var content: InputStream? = null
    fun setContentEncoding(contentEncoding: String?) {

    }

    fun setContentLength(contentLength: Long) {

    }

    fun setContentType(contentType: String?) {

    }
}
