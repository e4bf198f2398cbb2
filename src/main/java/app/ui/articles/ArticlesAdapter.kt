/*
 * Binds a list of articles into RecyclerView rows, showing each article's title, short description
 * and a banner image loaded by Glide, and gives every row a click listener that opens its article.
 * The list is replaced by assigning articles, and nothing here calls a notify method, so the
 * caller refreshes the adapter after assigning.
 */
package app.ui.articles

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config.ViewIds
import app.util.inflate
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.allatix.scanner.R
import com.allatix.scanner.data.Article

class ArticlesAdapter : RecyclerView.Adapter<ArticleViewHolder>() {

    var articles: List<Article> = ArrayList()

    override fun getItemCount() = articles.size

    override fun onBindViewHolder(holder: ArticleViewHolder, position: Int) {
        articles[position].apply {
            holder.itemView.findViewById<TextView>(ViewIds.title).text = title
            holder.itemView.findViewById<TextView>(ViewIds.description).text = shortDescription
            // The image field is appended to a fixed content host path, and the placeholder is
            // shown both while loading and when loading fails.
            Glide.with(holder.itemView.context).load("https://content.example/${image}").placeholder(R.drawable.placeholder).error(R.drawable.placeholder).transition(DrawableTransitionOptions.withCrossFade()).into(holder.itemView.findViewById<ImageView>(ViewIds.banner))
        }
        // A new listener is made on every bind and captures the article at this position, so a
        // recycled view opens the article it currently shows.
        holder.itemView.setOnClickListener( OpenArticleListener( holder.itemView, holder, articles[ position ] ) )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ArticleViewHolder(parent.inflate(R.layout.item_article))
}
