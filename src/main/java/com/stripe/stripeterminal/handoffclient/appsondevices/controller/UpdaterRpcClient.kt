/*
 * Wraps the AIDL wire client that talks to the updater service and turns its AidlRpcException
 * failures into TerminalException. Failures are surfaced in a different way on each path: binding
 * throws the translated exception, a request hands it to the request's listener, and unbinding
 * drops it. Callers bind first and hold the returned Closeable, and closing it later unbinds
 * through the same wire client.
 */
package com.stripe.stripeterminal.handoffclient.appsondevices.controller

import com.squareup.wire.Message
import com.stripe.core.aidlrpc.AidlRpcErrorCode
import com.stripe.core.aidlrpc.AidlRpcException
import com.stripe.core.aidlrpc.AidlServers
import com.stripe.core.aidlrpc.AidlServices
import com.stripe.stripeterminal.external.models.TerminalErrorCode
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.wirecrpc.AidlWireClient
import java.io.Closeable

internal class UpdaterRpcClient(
    private val updaterAidlWireClient: AidlWireClient,
    private val updaterServer: AidlServers.Updater,
) {
    /**
     * Any translated exception from binding is thrown here; the returned handle only unbinds when
     * closed.
     */
    fun bindToService(packageNameOverride: String): Closeable {
        // The helper returns the translated exception instead of throwing it, so it is rethrown
        // here; on success it returns null and nothing is thrown.
        withTranslatedExceptions {
            updaterAidlWireClient.bindToService(
                action = "com.stripe.terminal.handoffclient.appsondevices.updaterclient.RPC_REQUEST",
                packageNameOverride = packageNameOverride,
                className = updaterServer.className
            )
        }?.let { throw it }

        // Closing the returned handle unbinds from the updater service
        return Closeable { unbindFromService() }
    }

    private fun unbindFromService() {
        // The translated exception is discarded here, so closing the handle from bindToService
        // does not throw AidlRpcException.
        withTranslatedExceptions {
            updaterAidlWireClient.unbindFromService()
        }
    }

    fun makeRequest(
        service: AidlServices,
        method: String,
        message: Message<*, *>,
        listener: UpdaterAidlRpcListener<*>
    ) {
        // A failed send does not throw to the caller; the translated exception is passed to the
        // listener's handleException, so callers see errors only through the listener.
        val exception = withTranslatedExceptions {
            updaterAidlWireClient.makeRequest(
                service = service.descriptor,
                method = method,
                requestBody = message,
                responseListener = listener
            )
        }
        if (exception != null) {
            listener.handleException(exception)
        }
    }

    /**
     * Runs the block and returns null if it completes, or the translated TerminalException if it
     * throws AidlRpcException; any other exception propagates unchanged. The when is used as an
     * expression, so it must cover every error code. CONNECTION_FAILURE maps to
     * READER_COMMUNICATION_ERROR, and both UNEXPECTED_DISCONNECT and REQUEST_FAILURE map to
     * UNEXPECTED_SDK_ERROR with distinct messages.
     */
    private fun withTranslatedExceptions(block: () -> Unit): TerminalException? {
        try {
            block()
            return null
        } catch (e: AidlRpcException) {
            return when (e.errorCode) {
                AidlRpcErrorCode.CONNECTION_FAILURE -> TerminalException(
                    TerminalErrorCode.READER_COMMUNICATION_ERROR,
                    "Failed to connect to reader. The AoD SDK may only be used inside a POS application running on a Stripe smart reader.",
                    e
                )
                AidlRpcErrorCode.UNEXPECTED_DISCONNECT -> TerminalException(
                    TerminalErrorCode.UNEXPECTED_SDK_ERROR,
                    "Service unexpectedly disconnected",
                    e
                )
                AidlRpcErrorCode.REQUEST_FAILURE -> TerminalException(
                    TerminalErrorCode.UNEXPECTED_SDK_ERROR,
                    "Failed to send request to handoff reader",
                    e
                )
            }
        }
    }
}
