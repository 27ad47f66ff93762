/*
 * Exception that tags each RPC failure with an AidlRpcErrorCode: connection failure, unexpected
 * disconnect or request failure.
 */
package com.stripe.core.aidlrpc

class AidlRpcException(
    val errorCode: AidlRpcErrorCode,
    message: String,
    cause: Throwable? = null
) : Exception(message, cause)

enum class AidlRpcErrorCode {
    CONNECTION_FAILURE,
    UNEXPECTED_DISCONNECT,
    REQUEST_FAILURE
}
