package app.di

import org.koin.dsl.module

// Data module
val dataModule = module(false, false, ModuleDefinition.dataDefinition)

// Network module
val networkModule = module(false, false, ModuleDefinition.networkDefinition)
