/*
 * Writes a debug log line with the topic name and whether the unsubscribe task succeeded, once the
 * task completes.
 */
package app.notify.topic

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import timber.log.Timber

class TopicUnsubscribeListener<TResult>(private val topic: String) :
    OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        Timber.d("unsubscribeFromTopic: $topic| ${task.isSuccessful}")
    }

}
