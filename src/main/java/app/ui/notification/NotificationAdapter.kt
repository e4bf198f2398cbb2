/*
 * Feeds a RecyclerView with a mixed list of messages and banner ads. getItemViewType picks type 0
 * or 1 from each item's class, and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder then either fills a message row or moves the AdView into the banner container.
 * Taps on a message row go to the MessageClickListener passed in at construction.
 */
package app.ui.notification

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config.ViewIds
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.allatix.scanner.R
import com.allatix.scanner.data.Message
import com.google.android.gms.ads.AdView
import com.google.android.material.textview.MaterialTextView

class NotificationAdapter(val listener: MessageClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds Message and AdView objects. getItemViewType returns 1 where an AdView sits, so the
     * casts in binding hold.
     */
    var items: ArrayList<Any> = arrayListOf()

    override fun getItemCount() = items.size

    // A row is a banner row only where an AdView sits.
    override fun getItemViewType(position: Int): Int =
        if (items[position] is AdView) 1 else 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemViewType = getItemViewType(position)
        val obj = items[position]
        // Type 0 only means the item is not an AdView, so this cast fails if items holds anything
        // other than a Message or an AdView.
        if (itemViewType == 0) {
            (holder as MessageViewHolder).bindViewHolder(obj as Message)
        } else if (obj is AdView) {
            val adContainer = holder.itemView as ViewGroup
            // A recycled banner container may still hold the ad from an earlier row; emptying it
            // keeps one ad per container.
            if (adContainer.childCount > 0) adContainer.removeAllViews()

            // An ad view can only have one parent, so detach it before reusing it.
            (obj.parent as ViewGroup?)?.removeView(obj)
            adContainer.addView(obj)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any viewType other than 0 gets the banner layout.
        return if (viewType == 0) {
            val view = inflater.inflate(R.layout.item_message, parent, false)
            MessageViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.item_banner, parent, false)
            BannerViewHolder(view)
        }

    }

    inner class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            itemView.setOnClickListener {

                // The position can be NO_POSITION during layout changes, or past the end if items
                // was replaced. Both cases are skipped, and a non-Message item at that position
                // yields null from the safe cast and is ignored.
                if (adapterPosition != RecyclerView.NO_POSITION && adapterPosition < items.size) {
                    (items[adapterPosition] as? Message)?.apply {
                        listener.onMessageClick(this)
                    }
                }
            }
        }

        fun bindViewHolder(message: Message) = with(itemView) {
            findViewById<MaterialTextView>(ViewIds.title).text = message.body
            // Shows the time relative to now; a timestamp 3 hours old reads like "3 hours ago".
            findViewById<TextView>(ViewIds.timestamp).text =
                DateUtils.getRelativeTimeSpanString(message.timestamp.time)

            // The placeholder shows while loading and also on failure, so a missing or bad
            // imageUrl still leaves an image in the row.
            Glide.with(itemView.context)
                .load(message.imageUrl)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(findViewById<ImageView>(ViewIds.ivBanner))
        }
    }

    interface MessageClickListener {
        fun onMessageClick(message: Message)
    }
}
