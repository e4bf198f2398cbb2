/*
 * Runs the home screen against a local HTTPS articles server that serves a stub file. It then
 * checks that the list matches the stub, that OkHttp's log holds no article url, and that tapping
 * a row opens the article in a browser.
 */
package com.allatix.scanner

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import articles.ArticlesServer
import com.google.gson.Gson
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.nio.file.Files
import java.nio.file.Paths
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

class HomeTest : AppTest() {

    @Test
    fun homeListsServerArticlesAndOpensOne() {
        val data = Paths.get("stubs/articles.json")
        // The port and keystore path come from system properties; if either is unset, this line
        // throws a NullPointerException.
        val server = ArticlesServer.start(System.getProperty("articles.port").toInt(), data,
            Paths.get(System.getProperty("articles.keystore")), "changeit")
        val logged = mutableListOf<String>()
        // Collects every message OkHttp's logger writes through java.util.logging, for the body
        // check below.
        val okHttpLog = object : Handler() {
            override fun publish(record: LogRecord) { logged += record.message }
            override fun flush() {}
            override fun close() {}
        }
        Logger.getLogger("okhttp3.OkHttpClient").addHandler(okHttpLog)
        // The finally block stops the server and removes the handler even when the wait times out,
        // so later tests don't inherit them.
        val rows = try {
            val activity = startOnHome()
            val list = activity.findViewById<RecyclerView>(R.id.rvArticles)
            waitUntil { list.adapter!!.itemCount > 0 }
            list
        } finally {
            server.stop()
            Logger.getLogger("okhttp3.OkHttpClient").removeHandler(okHttpLog)
        }
        // Reads the same stub file, so the expected count and first title follow the data rather
        // than fixed numbers.
        val articles = Gson().fromJson(Files.newBufferedReader(data), JsonArray::class.java)
        assertEquals(articles.size(), rows.adapter!!.itemCount)
        val first = articles[0].asJsonObject
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(first["title"].asString, row.findViewById<TextView>(R.id.title).text.toString())
        // A build that is not debuggable writes no response body to the log.
        assertTrue(logged.none { first["url"].asString in it })

        // A made-up browser that accepts http and https VIEW intents, so the row's click has an
        // activity to resolve to.
        val browser = ComponentName("org.example.browser", "Browser")
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(browser)
            addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("http"); addDataScheme("https")
            })
        }
        row.performClick()
        // Robolectric records the started intent instead of launching it.
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // The article's url with ?hidetoolbar=1 appended.
        assertEquals(first["url"].asString + "?hidetoolbar=1", opened.dataString)
    }
}
