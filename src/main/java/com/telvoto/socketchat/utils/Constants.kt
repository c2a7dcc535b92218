/*
 * Holds the shared socket port and finds an IPv4 address of this device to show to others. It
 * takes the first IPv4 address on any interface that is up and not loopback.
 */
package com.telvoto.socketchat.utils

import android.content.Context
import java.net.Inet4Address
import java.net.NetworkInterface

object Constants {
    /** The TCP port the server listens on and clients connect to. */
    const val PORT = 8080

    /**
     * This device's IPv4 address on the local network, or the loopback address when it has none.
     */
    fun getLocalIPAddress(context: Context): String =
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .filter { it.isUp && !it.isLoopback }
            .flatMap { it.inetAddresses.toList() }
            .firstOrNull { it is Inet4Address }?.hostAddress ?: "127.0.0.1"
}
