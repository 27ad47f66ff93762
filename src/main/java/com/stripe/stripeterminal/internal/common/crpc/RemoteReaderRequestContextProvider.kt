/*
 * Uses the host app's package name as the request context, so each request parcel carries the
 * calling application's package name.
 */
package com.stripe.stripeterminal.internal.common.crpc

import android.content.Context
import com.stripe.crpcclient.CrpcRequestContextProvider
import com.stripe.jvmcore.dagger.ForApplication
import javax.inject.Inject

class RemoteReaderRequestContextProvider @Inject constructor(
    @param:ForApplication private val context: Context
) : CrpcRequestContextProvider {
    override fun requestContext(): String = context.packageName
}
