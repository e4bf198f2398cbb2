package app.di

import android.content.SharedPreferences
import d.e.a.a.g_2
import i.a0.u
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SettingsDefinition : (Scope, DefinitionParameters) -> g_2 {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): g_2 {
        // Requires PreferencesDefinition in a loaded module; its single goes to g_2.
        val prefs = scope.get<SharedPreferences>()
        u.r(prefs, "preferences == null")
        return g_2(prefs)
    }
}
