/*
 * Dagger module class for the AIDL RPC layer, declared with no bindings.
 */
package com.stripe.core.aidlrpc.dagger

import dagger.Module

@Module
class AidlRpcModule
