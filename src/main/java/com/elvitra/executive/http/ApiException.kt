package com.elvitra.executive.http

/**
 * A failed request as the app reports it: code is the HTTP status, or one of the codes below for
 * failures that never got an HTTP answer; message is the text to show.
 */
class ApiException(val code: Int, message: String?, cause: Throwable? = null) : Exception(message, cause) {

    companion object {
        const val UNKNOWN = 1000
        const val PARSE_ERROR = 1001
        const val NETWORK_ERROR = 1002
    }
}
