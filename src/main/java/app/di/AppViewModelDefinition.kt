/*
 * Builds each AppViewModel for Koin from the application and the database that Koin already holds.
 */
package app.di

import app.ui.main.AppViewModel
import com.allatix.scanner.data.AppDatabase
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * A function object, so it can be passed wherever Koin takes a definition lambda.
 */
object AppViewModelDefinition : (Scope, DefinitionParameters) -> AppViewModel {
    /**
     * The definition parameters are not read; get throws if no AppDatabase is registered.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AppViewModel {
        // Every AppViewModel shares the one AppDatabase single built by DatabaseDefinition.
        return AppViewModel(
            scope.androidApplication(),
            scope.get<AppDatabase>()
        )
    }
}
