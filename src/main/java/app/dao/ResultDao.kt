package app.dao

import com.allatix.scanner.data.ResultField
import io.reactivex.Observable

/**
 * The scan results of the result_fields table, as AppDatabase hands them out; ResultFieldDao
 * writes and reads them.
 */
abstract class ResultDao {

    // Stores a result, replacing a stored one with the same value and type; returns the row id.
    abstract fun insert(resultField: ResultField): Long

    // The stored results, newest first, emitted again whenever the table changes.
    abstract fun getListItems(): Observable<List<ResultField>>
}
