/*
 * Sets the home fragment's pull-to-refresh spinner, doing nothing if the view is gone or lacks the
 * layout.
 */
package app.ui.articles

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.config.ViewIds
import com.allatix.scanner.features.home.HomeFragment

internal class SetRefreshingRunnable(private val fragment: HomeFragment, val refreshing: Boolean ) : Runnable {
    override fun run() { fragment.view?.findViewById<SwipeRefreshLayout?>( ViewIds.refreshLayout )?.isRefreshing = refreshing }
}
