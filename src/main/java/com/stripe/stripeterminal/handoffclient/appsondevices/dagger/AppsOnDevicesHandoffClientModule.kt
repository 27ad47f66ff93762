/*
 * Dagger module that wires the updater RPC stack from the bottom up. The connection listener feeds
 * the service connection, which backs an AidlRpcClient exposed as AidlWireClient. That client and
 * an Updater server descriptor build UpdaterRpcClient, which the controller receives. The
 * listener, connection, wire client and RPC client are singletons, so every controller shares one
 * connection. The controller is unscoped and built anew for each injection, and the Updater
 * descriptor is resolved by probing which updater package is installed.
 */
package com.stripe.stripeterminal.handoffclient.appsondevices.dagger

import android.content.Context
import android.content.pm.PackageManager
import com.stripe.core.aidlrpc.AidlServers
import com.stripe.core.aidlrpc.dagger.AidlRpcModule
import com.stripe.core.aidlrpcclient.AidlConnectionListener
import com.stripe.core.aidlrpcclient.AidlRpcClient
import com.stripe.core.aidlrpcclient.AidlServiceConnection
import com.stripe.crpcclient.CrpcRequestContextProvider
import com.stripe.jvmcore.dagger.Aidl
import com.stripe.jvmcore.dagger.ForApplication
import com.stripe.jvmcore.logging.terminal.log.LoggerFactory
import com.stripe.stripeterminal.handoffclient.appsondevices.UpdaterAidlConnectionListener
import com.stripe.stripeterminal.handoffclient.appsondevices.controller.AppsOnDevicesUpdaterController
import com.stripe.stripeterminal.handoffclient.appsondevices.controller.DefaultAppsOnDevicesUpdaterController
import com.stripe.stripeterminal.handoffclient.appsondevices.controller.UpdaterRpcClient
import com.stripe.stripeterminal.internal.common.crpc.RemoteReaderRequestContextProvider
import com.stripe.wirecrpc.AidlWireClient
import dagger.Module
import dagger.Provides
import dagger.Reusable
import javax.inject.Singleton

@Module(
    includes = [AidlRpcModule::class]
)
internal class AppsOnDevicesHandoffClientModule {

    companion object {
        /**
         * Probed in list order, so if both packages were installed the first one listed would be
         * chosen.
         */
        private val UPDATER_PACKAGE_NAMES = listOf(
            "com.stripe.updater",
            "com.priv.stripe.updater.verifone"
        )

        /**
         * Returns the first installed package from the list. For example, if only the second is
         * installed, the first lookup throws NameNotFoundException, which is ignored, and the
         * second lookup returns its name.
         */
        private fun findUpdaterPackageName(context: Context): String {
            val pm = context.packageManager
            for (packageName in UPDATER_PACKAGE_NAMES) {
                try {
                    // Flag 0 requests no extra package details; only presence matters, and the
                    // lookup throws when the package is absent.
                    return pm.getPackageInfo(packageName, 0).packageName
                } catch (e: PackageManager.NameNotFoundException) {
                    // No-op, this is expected if this is not the package we are looking for
                }
            }

            // Reached only when no listed package is installed; it throws while the Updater server
            // is being provided, so injection of anything depending on it fails.
            throw IllegalStateException("Unable to find Updater. The AoD SDK can only be used on a Stripe Android reader.")
        }
    }

    @Provides
    @Singleton
    fun provideUpdaterAidlServiceConnection(
        updaterConnectionListener: AidlConnectionListener,
        loggerFactory: LoggerFactory
    ): AidlServiceConnection {
        // Shares the singleton connection listener from provideAidlConnectionListener, so
        // connection events reach one listener instance.
        return AidlServiceConnection(
            aidlConnectionListener = updaterConnectionListener,
            clientIdentifier = "AppsOnDevicesClient",
            loggerFactory = loggerFactory
        )
    }

    @Provides
    @Singleton
    fun provideUpdaterAidlWireClient(
        @ForApplication context: Context,
        @Aidl crpcRequestContextProvider: CrpcRequestContextProvider,
        aidlServiceConnection: AidlServiceConnection,
        loggerFactory: LoggerFactory
    ): AidlWireClient {
        return AidlRpcClient(
            context = context,
            crpcRequestContextProvider = crpcRequestContextProvider,
            aidlServiceConnection = aidlServiceConnection,
            loggerFactory = loggerFactory
        )
    }

    @Provides
    @Reusable
    internal fun provideUpdaterServer(@ForApplication context: Context): AidlServers.Updater {
        return AidlServers.Updater(findUpdaterPackageName(context))
    }

    /**
     * Singleton so every consumer shares one RPC client over the single wire client.
     */
    @Provides
    @Singleton
    internal fun provideUpdaterRpcClient(
        updaterAidlWireClient: AidlWireClient,
        updaterAidlServer: AidlServers.Updater
    ): UpdaterRpcClient {
        return UpdaterRpcClient(
            updaterAidlWireClient = updaterAidlWireClient,
            updaterServer = updaterAidlServer
        )
    }

    /**
     * Unscoped: each injection creates a new controller, but all of them share the singleton RPC
     * client and connection.
     */
    @Provides
    internal fun provideAppsOnDevicesUpdaterController(
        updaterRpcClient: UpdaterRpcClient,
        updaterAidlServer: AidlServers.Updater,
        loggerFactory: LoggerFactory
    ): AppsOnDevicesUpdaterController {
        return DefaultAppsOnDevicesUpdaterController(
            updaterRpcClient = updaterRpcClient,
            loggerFactory = loggerFactory,
            updaterServer = updaterAidlServer
        )
    }

    @Aidl
    @Provides
    fun provideCrpcRequestContextProvider(
        remoteReaderRequestContextProvider: RemoteReaderRequestContextProvider,
    ): CrpcRequestContextProvider {
        return remoteReaderRequestContextProvider
    }

    @Provides
    @Singleton
    internal fun provideAidlConnectionListener(
        loggerFactory: LoggerFactory
    ): AidlConnectionListener {
        return UpdaterAidlConnectionListener(
            logger = loggerFactory.create(UpdaterAidlConnectionListener::class)
        )
    }
}
