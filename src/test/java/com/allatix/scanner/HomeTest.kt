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
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.nio.file.Files
import java.nio.file.Paths

class HomeTest : AppTest() {

    @Test
    fun homeListsServerArticlesAndOpensOne() {
        val data = Paths.get("stubs/articles.json")
        val server = ArticlesServer.start(System.getProperty("articles.port").toInt(), data,
            Paths.get(System.getProperty("articles.keystore")), "changeit")
        val rows = try {
            val activity = startOnHome()
            val list = activity.findViewById<RecyclerView>(R.id.rvArticles)
            waitUntil { list.adapter!!.itemCount > 0 }
            list
        } finally {
            server.stop()
        }
        val articles = Gson().fromJson(Files.newBufferedReader(data), JsonArray::class.java)
        assertEquals(articles.size(), rows.adapter!!.itemCount)
        val first = articles[0].asJsonObject
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(first["title"].asString, row.findViewById<TextView>(R.id.title).text.toString())

        val browser = ComponentName("org.example.browser", "Browser")
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(browser)
            addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("http"); addDataScheme("https")
            })
        }
        row.performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(first["url"].asString + "?hidetoolbar=1", opened.dataString)
    }
}
