/*
 * Robolectric tests that drive UpdaterRpcClient through a freshly built Dagger component against
 * an updater package installed by StandInUpdater, which echoes each request body back. The shared
 * listener decodes replies as AnyMessage into answer and stores failures in failure, so the
 * assertions read those fields after each request.
 */
package com.stripe.stripeterminal.handoffclient.appsondevices.controller

import android.content.ComponentName
import android.os.Binder
import android.os.DeadObjectException
import android.os.Looper
import android.os.Parcel
import com.squareup.wire.AnyMessage
import com.stripe.core.aidlrpc.AidlServers
import com.stripe.core.aidlrpc.AidlServices
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.handoffclient.appsondevices.dagger.DaggerAppsOnDevicesHandoffClientComponent
import com.stripe.updater.StandInUpdater
import okio.ByteString.Companion.encodeUtf8
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UpdaterRpcClientTest {
    private val app = RuntimeEnvironment.getApplication()
    private val request = AnyMessage("example.Ping", "ping".encodeUtf8())
    private var answer: AnyMessage? = null
    private var failure: TerminalException? = null
    private val listener = object : UpdaterAidlRpcListener<AnyMessage>(AnyMessage.ADAPTER) {
        override fun handleResponse(response: AnyMessage) { answer = response }
        override fun handleException(exception: TerminalException) { failure = exception }
    }

    /**
     * Each call builds a new graph, so no singleton state carries over between calls.
     */
    private fun component() = DaggerAppsOnDevicesHandoffClientComponent.factory().create(app)

    @Test
    fun example() {
        StandInUpdater.install(app, "com.stripe.updater")
        val updaterRpcClient = component().updaterRpcClient()
        updaterRpcClient.bindToService("com.stripe.updater").use {
            // Robolectric delivers onServiceConnected on the main looper, so idling it sets the
            // binder before the request is made.
            shadowOf(Looper.getMainLooper()).idle()
            updaterRpcClient.makeRequest(AidlServices.UPDATER, "Ping", request, listener)
        }
        println("Updater answered $answer")
        // The updater echoes the encoded body, so decoding the reply gives back the original
        // request.
        assertEquals(request, answer)
        // Closing the handle returned by bindToService must unbind exactly once.
        assertEquals(1, shadowOf(app).unboundServiceConnections.size)
    }

    @Test(expected = IllegalStateException::class)
    fun `without an updater the controller is not injected`() {
        // With no updater installed, getting the controller is expected to throw
        // IllegalStateException.
        component().appsOnDevicesUpdaterController()
    }

    @Test
    fun `failed requests reach handleException`() {
        val updater = "com.priv.stripe.updater.verifone"
        StandInUpdater.install(app, updater)
        val updaterRpcClient = component().updaterRpcClient()
        // A request made before any bind must be reported through handleException rather than
        // thrown.
        updaterRpcClient.makeRequest(AidlServices.UPDATER, "Ping", request, listener)
        assertEquals("Failed to send request to handoff reader", failure?.message)

        val deadUpdater = object : Binder() {
            // DeadObjectException is a RemoteException, so this transaction fails as a disconnect.
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int) = throw DeadObjectException()
        }
        val updaterService = ComponentName(updater, AidlServers.Updater(updater).className)
        shadowOf(app).setComponentNameAndServiceForBindService(updaterService, deadUpdater)
        updaterRpcClient.bindToService(updater)
        shadowOf(Looper.getMainLooper()).idle()
        updaterRpcClient.makeRequest(AidlServices.UPDATER, "Ping", request, listener)
        assertEquals("Service unexpectedly disconnected", failure?.message)

        // Makes bindService return false, which the client must surface as a TerminalException.
        shadowOf(app).declareComponentUnbindable(updaterService)
        assertThrows(TerminalException::class.java) { updaterRpcClient.bindToService(updater) }
    }
}
