/*
 * AUTO plus eight HTTP method names, and ImageReq always uses AUTO.
 */
package com.selsavex.common.il

enum class Method {
    AUTO, GET, POST, PUT, DELETE, HEAD, OPTIONS, TRACE, PATCH
}
