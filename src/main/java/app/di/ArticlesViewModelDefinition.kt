/*
 * Builds an ArticlesViewModel from the Koin scope, passing the Application, the RestService single
 * from the network module and the SharedPreferences single from the data module, so both modules
 * must be loaded.
 */
package app.di

import android.content.SharedPreferences
import app.dao.RestService
import app.ui.articles.ArticlesViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ArticlesViewModelDefinition : (Scope, DefinitionParameters) -> ArticlesViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ArticlesViewModel {
        return ArticlesViewModel(
            scope.androidApplication(),
            scope.get<RestService>(),
            scope.get<SharedPreferences>()
        )
    }
}
