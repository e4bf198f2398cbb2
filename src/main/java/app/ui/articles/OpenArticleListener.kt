/*
 * Handles a tap on an article row by logging a read event with the article's link and then opening
 * that link with a hidetoolbar=1 query parameter. Opening prefers a Chrome custom tab, built by
 * hand from the custom tabs intent extras. If Chrome offers no such service, it falls back to any
 * app that can view the URL, or to a toast when none can.
 */
package app.ui.articles

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.allatix.scanner.R
import com.allatix.scanner.data.Article

class OpenArticleListener( private val view: View, private val holder: ArticleViewHolder, private val article: Article ) : View.OnClickListener {
    override fun onClick(view: View) {
        holder.analytics.logEvent( "read_article", bundleOf("link" to article.url, "type" to "articles"))
        // The context comes from the view passed to the constructor, not the clicked view
        // parameter, and appendQueryParameter keeps any existing query parameters.
        this.view.context.openCustomTab( Uri.parse(article.url).buildUpon().appendQueryParameter("hidetoolbar", "1").build().toString() )
    }
}

// Opens the url in a Chrome custom tab when Chrome offers that service, else in any app that can view it
private fun Context.openCustomTab( url: String ) {
    val serviceIntent = Intent("android.support.customtabs.action.CustomTabsService")
    serviceIntent.setPackage("com.android.chrome")
    // Asks whether the Chrome package exports the custom tabs service, and an empty or null result
    // sends the URL to the plain view intent.
    val services = packageManager.queryIntentServices(serviceIntent, 0)
    if ( !services.isNullOrEmpty() ) {
        val tabIntent = Intent(Intent.ACTION_VIEW)
        // Forces the alpha byte to 0xff so the toolbar color is fully opaque; for example,
        // 0x803F51B5 becomes 0xFF3F51B5.
        val toolbarColor = ContextCompat.getColor(this, R.color.colorPrimary) or 0xff000000.toInt()
        val secondaryToolbarColor = ContextCompat.getColor(this, R.color.colorPrimary)
        tabIntent.putExtra("android.support.customtabs.extra.SHARE_MENU_ITEM", true)
        tabIntent.putExtra("android.support.customtabs.extra.ENABLE_URLBAR_HIDING", true)
        tabIntent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1)
        // The session extra must be present, even with a null binder, for the browser to treat the
        // intent as a custom tab.
        if ( !tabIntent.hasExtra("android.support.customtabs.extra.SESSION") ) {
            val session = Bundle()
            session.putBinder("android.support.customtabs.extra.SESSION", null)
            tabIntent.putExtras(session)
        }
        tabIntent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true)
        val colors = Bundle()
        colors.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", toolbarColor)
        colors.putInt("android.support.customtabs.extra.SECONDARY_TOOLBAR_COLOR", secondaryToolbarColor)
        tabIntent.putExtras(colors)
        tabIntent.data = Uri.parse(url)
        ContextCompat.startActivity(this, tabIntent, null)
    } else {
        val viewIntent = Intent(Intent.ACTION_VIEW)
        viewIntent.data = Uri.parse(url)
        // Checks for a handler first, because startActivity throws when no app can view the URL.
        if ( viewIntent.resolveActivity(packageManager) != null ) {
            startActivity(viewIntent)
        } else {
            Toast.makeText(this, getString(R.string.action_not_available), Toast.LENGTH_LONG).show()
        }
    }
}
