package com.allatix.scanner

import app.di.dataModule
import app.di.networkModule

import i.s.b

import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

class ScannerApp : b() {

    override fun onCreate() {
        // The base class's own setup runs first, before Koin starts.
        super.onCreate()
        // Sets up dependency injection: Android context, INFO logging and the app's modules
        startKoin {
            androidContext(this@ScannerApp)
            androidLogger(Level.INFO)
            // startKoin may run only once per process, so both modules load here together.
            modules(listOf(dataModule, networkModule))
        }
    }
}
