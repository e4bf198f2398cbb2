/*
 * Adapts a Kotlin lambda to Runnable, invoking it once per run call.
 */
package app.ui.onboarding

class InvokeRunnable(private val action: () -> Unit) : Runnable {

    override fun run() {
        action()
    }
}
