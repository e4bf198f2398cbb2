/*
 * A single shared RxJava error consumer that discards every Throwable it receives.
 */
package app.ui.main

import io.reactivex.functions.Consumer

class IgnoreErrorConsumer private constructor() : Consumer<Throwable> {

    override fun accept(t: Throwable?) {
        // errors are ignored
    }

    companion object {
        val instance = IgnoreErrorConsumer()
    }
}
