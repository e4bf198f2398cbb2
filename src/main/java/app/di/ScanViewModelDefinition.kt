/*
 * Builds a ScanViewModel from the Application and the FeatureStore single, which needs
 * RxSharedPreferences and SharedPreferences, so the data module must be loaded first.
 */
package app.di

import app.dao.FeatureStore
import app.scanner.live.callbacks.ScanViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ScanViewModelDefinition : (Scope, DefinitionParameters) -> ScanViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ScanViewModel {
        return ScanViewModel(
            scope.androidApplication(),
            scope.get<FeatureStore>()
        )
    }
}
