/*
 * Plain holder for a package row; binding looks up its views.
 */
package app.ui.packagedetails

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PackageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
