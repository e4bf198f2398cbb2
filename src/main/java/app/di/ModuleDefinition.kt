/*
 * Fills a Koin module with definitions chosen by kind. Kind 0 registers the data-side singles and
 * three view-model definitions. Kind 1 registers the HTTP client and REST service singles. The two
 * companion instances are what AppModules passes to module().
 */
package app.di

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

class ModuleDefinition(val kind: Int) : (Module) -> Unit {
    override fun invoke(module: Module) {
        when (kind) {
            // Every single here has createdAtStart = false, so each is built on first request;
            // that is why listing order need not follow dependencies, e.g. FeatureStore needing
            // Settings.
            0 -> {
                // Database
                module.single(override = false, createdAtStart = false, definition = DatabaseDefinition)

                // Shared Preferences
                module.single(override = false, createdAtStart = false, definition = PreferencesDefinition)

                // Vibrator
                module.single(override = false, createdAtStart = false, definition = VibratorDefinition)

                // Preferences wrapper
                module.single(override = false, createdAtStart = false, definition = SettingsDefinition)

                // Feature store
                module.single(override = false, createdAtStart = false, definition = FeatureStoreDefinition)

                // Gson
                module.single(override = false, createdAtStart = false, definition = GsonDefinition)

                // Articles
                module.viewModel(override = false, definition = ArticlesViewModelDefinition)

                // Scan feature
                module.viewModel(override = false, definition = ScanViewModelDefinition)

                // Main screen
                module.viewModel(override = false, definition = AppViewModelDefinition)
            }

            // ArticlesViewModel from kind 0 asks for the RestService registered here, so both
            // modules must be loaded together.
            1 -> {
                // Http client
                module.single(override = false, createdAtStart = false, definition = HttpClientDefinition)

                // Service
                module.single(override = false, createdAtStart = false, definition = RestServiceDefinition)
            }

            else -> throw NullPointerException()
        }
    }

    companion object {
        @JvmField
        val dataDefinition = ModuleDefinition(0)

        @JvmField
        val networkDefinition = ModuleDefinition(1)
    }
}
