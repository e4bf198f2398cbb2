/*
 * Callable that inserts its result through the fragment's DAO on the calling thread and returns
 * the insert's Long; the database must already be set.
 */
package app.scanner.live.callbacks

import com.allatix.scanner.data.AppDatabase
import com.allatix.scanner.data.ResultField
import com.allatix.scanner.features.live.LiveScanningFragment
import java.util.concurrent.Callable

class ResultInsertCallable(private val fragment: LiveScanningFragment, private val resultField: ResultField) : Callable<Long> {

    override fun call(): Long {
        return fragment.database.value!!.resultFieldDao.insert(resultField)
    }
}
