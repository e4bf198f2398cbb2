/*
 * Holds an article row's view and a lazily fetched analytics instance, which the row's click
 * listener uses to log reads.
 */
package app.ui.articles

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics

class ArticleViewHolder(view: View) : RecyclerView.ViewHolder( view ) {

    val analytics by lazy { FirebaseAnalytics.getInstance( itemView.context ) }

}
