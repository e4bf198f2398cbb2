/*
 * Fetches the system Vibrator from the Application's services; the non-null cast makes a missing
 * service fail at creation rather than later.
 */
package app.di

import android.content.Context
import android.os.Vibrator
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object VibratorDefinition : (Scope, DefinitionParameters) -> Vibrator {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Vibrator {
        return scope.androidApplication().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }
}
