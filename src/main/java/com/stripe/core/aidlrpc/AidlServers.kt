/*
 * Names a bindable service component; Updater fixes the class, and the caller supplies the
 * package.
 */
package com.stripe.core.aidlrpc

sealed class AidlServers(val packageName: String, val className: String) {
    class Updater(packageName: String) : AidlServers(packageName, "com.stripe.updater.rpc.UpdaterRpcService")
}
