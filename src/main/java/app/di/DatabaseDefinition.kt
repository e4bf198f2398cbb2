/*
 * Opens the Room database file named by DB_NAME; the builder gets the application context rather
 * than the scope's context, so this long-lived single never holds onto an Activity.
 */
package app.di

import android.content.Context
import androidx.room.Room
import com.allatix.scanner.data.AppDatabase
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

private const val DB_NAME = "scanner_app.db"

object DatabaseDefinition : (Scope, DefinitionParameters) -> AppDatabase {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): AppDatabase {
        val context: Context = scope.androidContext().applicationContext
        return Room.databaseBuilder(context, AppDatabase::class.java, DB_NAME)
            // Build database
            .build()
    }
}
