package com.selsavex.common.il

/**
 * An HTTP response: status code, headers and entity.
 */
class HttpResponse(
    /** The HTTP status code.  */
    val statusCode: Int,
    responseMessage: String
) {

    /** The HTTP response headers.  */
    val headers: ArrayList<Header> by lazy {
        // Built on first access, so a response without headers allocates no list.
        ArrayList()
    }

    /** The response body.  */
    var entity: HttpEntity? = null
    /**
     * Add a single header to this response.
     */
    fun addHeader(h: Header) {
        headers.add(h)
    }
}
