/*
 * Returns the default SharedPreferences for the Koin Android context; as a single, it is the
 * instance that SettingsDefinition wraps and ArticlesViewModel receives.
 */
package app.di

import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PreferencesDefinition : (Scope, DefinitionParameters) -> SharedPreferences {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(scope.androidContext())
    }
}
