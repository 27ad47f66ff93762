/*
 * Handles updater connection changes by logging them; when given to AidlServiceConnection, these
 * callbacks fire after its binder is set or cleared.
 */
package com.stripe.stripeterminal.handoffclient.appsondevices

import com.stripe.core.aidlrpcclient.AidlConnectionListener
import com.stripe.jvmcore.logging.terminal.log.Logger

internal class UpdaterAidlConnectionListener(private val logger: Logger) : AidlConnectionListener {
    override fun onConnected() = logger.info("Connected to the updater")

    override fun onDisconnected() = logger.info("Disconnected from the updater")
}
