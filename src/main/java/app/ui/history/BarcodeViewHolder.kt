/*
 * Plain holder for one history row's inflated view; the adapter looks up child views itself.
 */
package app.ui.history

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class BarcodeViewHolder( view: View ) : RecyclerView.ViewHolder( view )
