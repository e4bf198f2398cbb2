/*
 * Stateless RxJava error consumer that logs each Throwable at error level through Timber.
 */
package app.scanner.live.callbacks

import io.reactivex.functions.Consumer
import timber.log.Timber

object ErrorLogDispatcher : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        Timber.e(t)
    }
}
