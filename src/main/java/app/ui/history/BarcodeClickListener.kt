/*
 * Forwards a row tap to the adapter's listener with the item at the stored position.
 */
package app.ui.history

import android.view.View

class BarcodeClickListener( private val adapter: BarcodeAdapter, private val position: Int ) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.listener.onItemClick( adapter.items[ position ] )
    }
}
