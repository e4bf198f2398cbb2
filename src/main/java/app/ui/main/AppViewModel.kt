/*
 * Declares an application-scoped view model built from an Application and an AppDatabase.
 */
package app.ui.main

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.allatix.scanner.data.AppDatabase

class AppViewModel(app: Application, database: AppDatabase) : AndroidViewModel(app)
