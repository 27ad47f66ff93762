/*
 * Supplies the context string that AidlRpcClient writes into each request parcel.
 */
package com.stripe.crpcclient

interface CrpcRequestContextProvider {
    fun requestContext(): String
}
