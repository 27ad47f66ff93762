/*
 * Exception that carries a TerminalErrorCode alongside its message and a cause, which is required
 * but may be null.
 */
package com.stripe.stripeterminal.external.models

class TerminalException(
    val errorCode: TerminalErrorCode,
    message: String,
    cause: Throwable?
) : Exception(message, cause)

enum class TerminalErrorCode {
    READER_COMMUNICATION_ERROR,
    UNEXPECTED_SDK_ERROR
}
