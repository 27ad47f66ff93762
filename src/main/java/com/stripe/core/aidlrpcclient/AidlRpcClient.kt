/*
 * Sends Wire messages to a bound service as one Binder transaction and passes the raw reply bytes
 * to a ResponseListener. Binding only starts the connection. The binder arrives later in the
 * shared AidlServiceConnection, so makeRequest fails as not bound until onServiceConnected has
 * run. The order of fields in the request Parcel must match the order in which the server reads
 * them.
 */
package com.stripe.core.aidlrpcclient

import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.Parcel
import android.os.RemoteException
import com.squareup.wire.Message
import com.stripe.core.aidlrpc.AidlRpcErrorCode
import com.stripe.core.aidlrpc.AidlRpcException
import com.stripe.crpcclient.CrpcRequestContextProvider
import com.stripe.jvmcore.logging.terminal.log.LoggerFactory
import com.stripe.wirecrpc.AidlWireClient
import com.stripe.wirecrpc.ResponseListener

class AidlRpcClient(
    private val context: Context,
    private val crpcRequestContextProvider: CrpcRequestContextProvider,
    private val aidlServiceConnection: AidlServiceConnection,
    loggerFactory: LoggerFactory
) : AidlWireClient {
    private val logger = loggerFactory.create(AidlRpcClient::class)

    override fun bindToService(action: String, packageNameOverride: String, className: String) {
        logger.info("Binding to $packageNameOverride/$className")
        val intent = Intent(action).setClassName(packageNameOverride, className)
        // BIND_AUTO_CREATE starts the service if it is not running; a false return is reported as
        // CONNECTION_FAILURE.
        if (!context.bindService(intent, aidlServiceConnection, Context.BIND_AUTO_CREATE)) {
            throw AidlRpcException(AidlRpcErrorCode.CONNECTION_FAILURE, "Unable to bind to $packageNameOverride/$className")
        }
    }

    override fun unbindFromService() {
        context.unbindService(aidlServiceConnection)
        // A client-initiated unbind does not trigger onServiceDisconnected, so the binder is
        // cleared here to stop later requests from using a stale binder.
        aidlServiceConnection.binder = null
    }

    override fun makeRequest(
        service: String,
        method: String,
        requestBody: Message<*, *>,
        responseListener: ResponseListener
    ) {
        val binder = aidlServiceConnection.binder
            ?: throw AidlRpcException(AidlRpcErrorCode.REQUEST_FAILURE, "Not bound to $service")
        logger.info("Request $service/$method")
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        val response = try {
            data.writeString(service)
            data.writeString(method)
            data.writeString(crpcRequestContextProvider.requestContext())
            data.writeByteArray(requestBody.encode())
            // Flags 0 makes this a blocking two-way call, so reply is filled when it returns.
            binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0)
            reply.createByteArray() ?: ByteArray(0)
        } catch (e: RemoteException) {
            throw AidlRpcException(AidlRpcErrorCode.UNEXPECTED_DISCONNECT, "$service disconnected", e)
        } finally {
            data.recycle()
            reply.recycle()
        }
        // This call sits outside the try, so an exception from the listener is not wrapped as a
        // disconnect, and it runs after both parcels are recycled.
        responseListener.onResponse(response)
    }
}
