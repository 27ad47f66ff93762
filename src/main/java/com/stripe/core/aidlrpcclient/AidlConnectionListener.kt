/*
 * Callbacks for when an AIDL service connection is established or lost.
 */
package com.stripe.core.aidlrpcclient

interface AidlConnectionListener {
    fun onConnected()
    fun onDisconnected()
}
