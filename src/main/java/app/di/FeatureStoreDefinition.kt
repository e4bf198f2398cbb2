package app.di

import app.dao.FeatureStore
import com.f2prateek.rx.preferences2.RxSharedPreferences
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FeatureStoreDefinition : (Scope, DefinitionParameters) -> FeatureStore {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): FeatureStore {
        // Needs the RxSharedPreferences single, so SettingsDefinition must be registered too.
        val settings = scope.get<RxSharedPreferences>()
        return FeatureStore(settings)
    }
}
