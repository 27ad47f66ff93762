/*
 * Contract for binding to an AIDL service, sending Wire messages over it and unbinding;
 * ResponseListener receives each reply as raw bytes.
 */
package com.stripe.wirecrpc

import com.squareup.wire.Message

interface AidlWireClient {
    fun bindToService(action: String, packageNameOverride: String, className: String)

    fun unbindFromService()

    fun makeRequest(
        service: String,
        method: String,
        requestBody: Message<*, *>,
        responseListener: ResponseListener
    )
}

fun interface ResponseListener {
    fun onResponse(response: ByteArray)
}
