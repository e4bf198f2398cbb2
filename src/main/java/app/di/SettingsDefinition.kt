/*
 * Wraps the SharedPreferences single in RxSharedPreferences, which FeatureStoreDefinition then
 * consumes.
 */
package app.di

import android.content.SharedPreferences
import com.f2prateek.rx.preferences2.RxSharedPreferences
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SettingsDefinition : (Scope, DefinitionParameters) -> RxSharedPreferences {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RxSharedPreferences {
        // Requires PreferencesDefinition in a loaded module; its single goes to RxSharedPreferences.
        val prefs = scope.get<SharedPreferences>()
        requireNotNull(prefs) { "preferences == null" }
        // Registered as a single, this wrapper is created once, so every FeatureStore reads
        // through the same instance.
        return RxSharedPreferences.create(prefs)
    }
}
