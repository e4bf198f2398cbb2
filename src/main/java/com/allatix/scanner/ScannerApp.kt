package com.allatix.scanner

import app.di.dataModule
import app.di.networkModule

import androidx.multidex.MultiDexApplication

import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

class ScannerApp : MultiDexApplication() {

    override fun onCreate() {
        // The base class's own setup runs first, before Koin starts.
        super.onCreate()
        // Sets up dependency injection: Android context, ERROR logging and the app's modules.
        // Koin 2.2 times module loading at INFO and below through a kotlin.time call that newer
        // Kotlin runtimes no longer have, so a lower level fails at start.
        startKoin {
            androidContext(this@ScannerApp)
            androidLogger(Level.ERROR)
            // startKoin may run only once per process, so both modules load here together.
            modules(listOf(dataModule, networkModule))
        }
    }
}
