/*
 * RxJava consumer of a Long that logs a fixed debug message and ignores the value.
 */
package app.scanner.live.callbacks

import io.reactivex.functions.Consumer
import timber.log.Timber

object InsertResultLogger : Consumer<Long> {

    override fun accept(t: Long) {
        Timber.d("Insert result")
    }
}
