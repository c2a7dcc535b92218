/*
 * Starts Koin once per process with the application context and appModule, before any activity is
 * created, so koinViewModel lookups in the UI can resolve.
 */
package com.telvoto.socketchat

import android.app.Application
import com.telvoto.socketchat.di.appModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class SocketChatApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@SocketChatApplication)
            modules(appModule)
        }
    }
}
