package app.di

import app.dao.FeatureStore
import d.e.a.a.g_2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ScanRepositoryDefinition : (Scope, DefinitionParameters) -> FeatureStore {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): FeatureStore {
        // Needs the g_2 single, so SettingsDefinition must be registered too.
        val settings = scope.get<g_2>()
        return FeatureStore(settings)
    }
}
