/*
 * Sends an ImageReq over an HttpURLConnection and wraps the reply in an HttpResponse.
 * performRequest merges the request's headers with the extra map. It opens a connection with the
 * request timeout and caching off, adds the headers, and then sets the method and writes any body
 * before it reads the status. The status, the body stream and the first value of each response
 * header go into the HttpResponse. The body stream stays open for the caller, for example for
 * saveAs, which closes it.
 */
package com.selsavex.common.il

import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Performs requests over an [HttpURLConnection].
 */
class HurlStack {

    companion object {
        val HEADER_CONTENT_TYPE = "Content-Type"

        /**
         * Falls back to the error stream when reading the input stream throws IOException, as
         * HttpURLConnection does for error statuses such as 404. This keeps the body of a failed
         * reply readable.
         */
        fun entityFromConnection(connection: HttpURLConnection): HttpEntity {
            val entity = HttpEntity()
            var inputStream: InputStream?
            try {
                inputStream = connection.inputStream
            } catch (ioe: IOException) {
                inputStream = connection.errorStream
            }

            entity.content = inputStream
            entity.setContentLength(connection.contentLength.toLong())
            entity.setContentEncoding(connection.contentEncoding)
            entity.setContentType(connection.contentType)
            return entity
        }

        /**
         * 参数处理
         */
        @Throws(IOException::class)
        fun setConnectionParametersForRequest(
            connection: HttpURLConnection,
            request: ImageReq
        ) {
            // AUTO chooses POST when the request has a body and GET otherwise. The Content-Type is
            // added before the output stream is opened, because opening that stream connects and
            // further request properties are then rejected.
            when (request.method) {
                Method.AUTO -> {
                    val postBody = request.body
                    if (postBody != null) {
                        // Prepare output. There is no need to set Content-Length explicitly,
                        // since this is handled by HttpURLConnection using the size of the prepared
                        // output stream.
                        connection.doOutput = true
                        connection.requestMethod = "POST"
                        connection.addRequestProperty(HEADER_CONTENT_TYPE, request.bodyContentType)
                        val out = DataOutputStream(connection.outputStream)
                        out.write(postBody)
                        out.close()
                    } else {
                        connection.requestMethod = "GET"
                    }
                }
                Method.GET -> // Not necessary to set the request method because connection defaults to GET but
                    // being explicit here.
                    connection.requestMethod = "GET"
                Method.DELETE -> connection.requestMethod = "DELETE"
                Method.POST -> {
                    connection.requestMethod = "POST"
                    addBodyIfExists(connection, request)
                }
                Method.PUT -> {
                    connection.requestMethod = "PUT"
                    addBodyIfExists(connection, request)
                }
                Method.HEAD -> connection.requestMethod = "HEAD"
                Method.OPTIONS -> connection.requestMethod = "OPTIONS"
                Method.TRACE -> connection.requestMethod = "TRACE"
                Method.PATCH -> {
                    connection.requestMethod = "PATCH"
                    addBodyIfExists(connection, request)
                }
                else -> throw IllegalStateException("Unknown method type.")
            }
        }

        @Throws(IOException::class)
        fun addBodyIfExists(connection: HttpURLConnection, request: ImageReq) {
            val postBody = request.body
            if (postBody != null) {
                connection.doOutput = true
                connection.addRequestProperty(HEADER_CONTENT_TYPE, request.bodyContentType)
                val out = DataOutputStream(connection.outputStream)
                out.write(postBody)
                out.close()
            }
        }
    }

    /**
     * Opens an [HttpURLConnection] for the given URL.
     *
     * @return an open connection
     * @throws IOException
     */
    @Throws(IOException::class)
    fun createConnection(url: URL): HttpURLConnection {
        return url.openConnection() as HttpURLConnection
    }

    @Throws(IOException::class)
    fun openConnection(url: URL, request: ImageReq): HttpURLConnection {
        val connection = createConnection(url)
        // One value bounds both connecting and each single read, so a slow download can take
        // longer than timeoutMs in total.
        val timeoutMs = request.timeoutMs
        connection.connectTimeout = timeoutMs
        connection.readTimeout = timeoutMs
        connection.useCaches = false
        connection.doInput = true

        return connection
    }

    @Throws(IOException::class)
    fun performRequest(request: ImageReq, map: Map<String, String>?): HttpResponse {
        val urlString = request.url
        val headers = HashMap<String, String>()
        if (request.headers != null) {
            headers.putAll(request.headers!!)
        }
        // Entries from map are put last, so they override request headers that have the same name.
        map?.let { headers.putAll(it) }

        val url = URL(urlString)
        val connection = openConnection(url, request)
        val headerNames = headers.keys.iterator()
        while (headerNames.hasNext()) {
            val headerName = headerNames.next()
            connection.addRequestProperty(headerName, headers[headerName] as String)
        }

        // Must come after the header loop, because writing a body opens the output stream and the
        // connection then accepts no more request properties.
        setConnectionParametersForRequest(connection, request)
        // Initialize HttpResponse with data from the HttpURLConnection.
        if (connection.responseCode == -1) {
            // -1 is returned by getResponseCode() if the response code could not be retrieved.
            // Signal to the caller that something was wrong with the connection.
            throw IOException("Could not retrieve response code from HttpUrlConnection.")
        }
        // The first responseCode call sends the request and waits for the status line; this second
        // call returns the stored value.
        val responseCode = connection.responseCode

        val responseMessage = connection.responseMessage
        val response = HttpResponse(responseCode, responseMessage)
        response.entity = entityFromConnection(connection)

        // Only the first value of each header is kept, so a header repeated in the reply, such as
        // several Set-Cookie lines, becomes a single Header.
        val responseHeaders = connection.headerFields.entries.iterator()
        while (responseHeaders.hasNext()) {
            val entry = responseHeaders.next()
            // HTTP response message has null key
            if (entry.key != null) {
                response.addHeader(Header(entry.key, entry.value[0]))
            }
        }
        return response
    }


}
