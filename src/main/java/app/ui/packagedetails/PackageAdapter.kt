/*
 * Shows package items in a RecyclerView list. Each row shows the title, price, time and data of
 * one entry in filteredItems, tinted and given an icon by carrier. Row and register-button taps go
 * to a Listener. Callers assign the lists and then call notifyDataSetChanged themselves, since
 * setting them does not refresh the list.
 */
package app.ui.packagedetails

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.config.ViewIds
import com.allatix.scanner.R
import com.allatix.scanner.data.PackageItem
import com.google.android.material.button.MaterialButton
import app.util.inflate

class PackageAdapter constructor(private val listener : Listener)
    : RecyclerView.Adapter<PackageViewHolder>() {

    /**
     * The full list is never read inside this class; only filteredItems drives what is shown.
     */
    var items: List<PackageItem> = ArrayList()
    var filteredItems: List<PackageItem> = ArrayList()

    /**
     * Positions index filteredItems, so the row count must come from that list and not from items.
     */
    override fun getItemCount() = filteredItems.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PackageViewHolder(parent.inflate(R.layout.item_package))

    override fun onBindViewHolder(holder: PackageViewHolder, position: Int) {
        filteredItems[position].run {
            holder.itemView.findViewById<TextView>(ViewIds.name).text = title
            holder.itemView.findViewById<TextView>(ViewIds.price).text =
                holder.itemView.context.getString(R.string.price, price)
            holder.itemView.findViewById<TextView>(ViewIds.time).text = time
            // A data value containing "G" or "MB" is formatted with the data string resource,
            // while any other value is shown as-is. For example, "500MB" is formatted and
            // "Unlimited" is not.
            if (data.contains("G") || data.contains("MB"))
                holder.itemView.findViewById<TextView>(ViewIds.data).text =
                    holder.itemView.context.getString(R.string.data, data)
            else
                holder.itemView.findViewById<TextView>(ViewIds.data).text = data

            // Carriers are told apart by their declaration order
            val color = when (carrier.ordinal) {
                // Only ordinals 0 and 2 get their own colors. Ordinal 1, and any carrier added
                // later, falls through to the default blue.
                0 -> ContextCompat.getColor(holder.itemView.context, R.color.green_2)
                2 -> ContextCompat.getColor(holder.itemView.context, R.color.blue_2)
                else -> ContextCompat.getColor(holder.itemView.context, R.color.blue)
            }
            // The same color tints the name and the register button, so both follow the carrier.
            holder.itemView.findViewById<TextView>(ViewIds.name).setTextColor(color)

            holder.itemView.findViewById<MaterialButton>(ViewIds.btnRegister)
                .setBackgroundColor(color)

            // The icon uses the same ordinal mapping as the color, so the two must be changed
            // together if carriers are reordered.
            val icon = when (carrier.ordinal) {
                0 -> R.drawable.viettel
                2 -> R.drawable.mobiphone
                else -> R.drawable.vinaphone
            }
            holder.itemView.findViewById<ImageView>(ViewIds.icon).setImageResource(icon)

            // Listeners are set again on each bind because holders are reused. Each lambda
            // captures the item bound at this position.
            holder.itemView.setOnClickListener { listener.onItemClick(this) }
            holder.itemView.findViewById<MaterialButton>(ViewIds.btnRegister).setOnClickListener {
                listener.onRegisterClick(this)
            }
        }
    }

    interface Listener {
        fun onItemClick(item: PackageItem)
        fun onRegisterClick(item: PackageItem)
    }
}
