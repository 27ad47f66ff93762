// A plain stand-in for the updater app, which exists only on a reader: it installs the updater on the
// Robolectric device and answers each request with the request's own body.
package com.stripe.updater

import android.app.Application
import android.content.ComponentName
import android.content.pm.PackageInfo
import android.os.Binder
import android.os.Parcel
import com.stripe.core.aidlrpc.AidlServers
import org.robolectric.Shadows.shadowOf

object StandInUpdater {
    fun install(app: Application, packageName: String) {
        shadowOf(app.packageManager).installPackage(PackageInfo().also { it.packageName = packageName })
        val updater = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                data.readString() // service descriptor
                data.readString() // method
                data.readString() // request context
                reply!!.writeByteArray(data.createByteArray())
                return true
            }
        }
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(packageName, AidlServers.Updater(packageName).className),
            updater
        )
    }
}
