/*
 * Dagger singleton graph for the handoff client, built through Factory.create with the application
 * Context bound under ForApplication, the qualifier that RemoteReaderRequestContextProvider asks
 * for. It exposes the UpdaterRpcClient and the AppsOnDevicesUpdaterController. Each create call
 * builds a separate graph with its own singletons.
 */
package com.stripe.stripeterminal.handoffclient.appsondevices.dagger

import android.content.Context
import com.stripe.jvmcore.dagger.ForApplication
import com.stripe.stripeterminal.handoffclient.appsondevices.controller.AppsOnDevicesUpdaterController
import com.stripe.stripeterminal.handoffclient.appsondevices.controller.UpdaterRpcClient
import dagger.BindsInstance
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [AppsOnDevicesHandoffClientModule::class])
internal interface AppsOnDevicesHandoffClientComponent {
    fun updaterRpcClient(): UpdaterRpcClient

    fun appsOnDevicesUpdaterController(): AppsOnDevicesUpdaterController

    @Component.Factory
    interface Factory {
        fun create(@BindsInstance @ForApplication context: Context): AppsOnDevicesHandoffClientComponent
    }
}
