/*
 * Turns raw reply bytes into a typed response: onResponse decodes them with the given ProtoAdapter
 * and passes the result to handleResponse. Nothing in this class calls handleException.
 */
package com.stripe.stripeterminal.handoffclient.appsondevices.controller

import com.squareup.wire.ProtoAdapter
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.wirecrpc.ResponseListener

abstract class UpdaterAidlRpcListener<T>(private val responseAdapter: ProtoAdapter<T>) : ResponseListener {
    override fun onResponse(response: ByteArray) = handleResponse(responseAdapter.decode(response))

    abstract fun handleResponse(response: T)

    abstract fun handleException(exception: TerminalException)
}
