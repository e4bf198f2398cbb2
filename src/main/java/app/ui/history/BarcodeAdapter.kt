/*
 * Shows scan history as RecyclerView rows, each with the scanned value, a relative time and an
 * icon chosen by barcode type. A tap goes through a per-row click listener that looks the item up
 * by position and hands it to the OnItemClickListener given at construction.
 */
package app.ui.history

import android.text.format.DateUtils
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.config.ViewIds
import app.util.inflate
import com.allatix.scanner.R
import com.allatix.scanner.data.ResultField
import com.allatix.scanner.data.ResultType
import com.google.android.material.textview.MaterialTextView

class BarcodeAdapter( val listener: OnItemClickListener ) : RecyclerView.Adapter<BarcodeViewHolder>() {

    /**
     * Replaced by assignment, and the adapter does not notify itself, so callers refresh it after
     * setting the list.
     */
    var items : List<ResultField> = ArrayList()

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: BarcodeViewHolder, position: Int) {
        items[position].apply {
            holder.itemView.findViewById<MaterialTextView>(ViewIds.title).text = value
            // Formatted relative to now, so a scan made five minutes ago reads like "5 minutes
            // ago".
            holder.itemView.findViewById<MaterialTextView>(ViewIds.subtitle).text = DateUtils.getRelativeTimeSpanString( timestamp.time )
            if (type == ResultType.QR_CODE) {
                // icon for QR codes
                holder.itemView.findViewById<ImageView>(ViewIds.icon).setImageResource(R.drawable.ic_qrcode_scan)
                holder.itemView.findViewById<ImageView>(ViewIds.icon).setBackgroundResource(R.color.colorAccent)
            } else {
                // icon for other barcode types
                holder.itemView.findViewById<ImageView>(ViewIds.icon).setImageResource(R.drawable.ic_barcode_scan)
                holder.itemView.findViewById<ImageView>(ViewIds.icon).setBackgroundResource(R.color.fruit_salad)
            }
        }
        // The listener stores the bound position rather than the item and reads items only when
        // the row is clicked.
        holder.itemView.setOnClickListener( BarcodeClickListener( this, position ) )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BarcodeViewHolder(parent.inflate( R.layout.item_barcode ))


    /**
     * Implemented by the screen hosting the list to react to a chosen scan result.
     */
    interface OnItemClickListener {
        fun onItemClick(field: ResultField)
    }
}
