/*
 * Maps each AIDL service to the descriptor string that names it.
 */
package com.stripe.core.aidlrpc

enum class AidlServices(val descriptor: String) {
    UPDATER("com.stripe.updater.rpc.UpdaterService")
}
