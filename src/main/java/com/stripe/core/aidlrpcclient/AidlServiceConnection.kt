/*
 * Keeps the binder from Android's service connection callbacks, setting it on connect and clearing
 * it on disconnect, and only then notifies the AidlConnectionListener. AidlRpcClient reads this
 * same field and also clears it on unbind.
 */
package com.stripe.core.aidlrpcclient

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.stripe.jvmcore.logging.terminal.log.LoggerFactory

class AidlServiceConnection(
    private val aidlConnectionListener: AidlConnectionListener,
    private val clientIdentifier: String,
    loggerFactory: LoggerFactory
) : ServiceConnection {
    private val logger = loggerFactory.create(AidlServiceConnection::class)

    var binder: IBinder? = null

    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        logger.info("$clientIdentifier connected to $name")
        binder = service
        aidlConnectionListener.onConnected()
    }

    override fun onServiceDisconnected(name: ComponentName) {
        logger.info("$clientIdentifier disconnected from $name")
        // This runs when the service's process goes away; clearing the binder makes later requests
        // fail as not bound.
        binder = null
        aidlConnectionListener.onDisconnected()
    }
}
