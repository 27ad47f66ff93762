/*
 * Holds an UpdaterRpcClient, a LoggerFactory and an AidlServers.Updater target as constructor
 * state for an AppsOnDevicesUpdaterController implementation.
 */
package com.stripe.stripeterminal.handoffclient.appsondevices.controller

import com.stripe.core.aidlrpc.AidlServers
import com.stripe.jvmcore.logging.terminal.log.LoggerFactory

internal class DefaultAppsOnDevicesUpdaterController(
    private val updaterRpcClient: UpdaterRpcClient,
    private val loggerFactory: LoggerFactory,
    private val updaterServer: AidlServers.Updater
) : AppsOnDevicesUpdaterController
