/*
 * Exercises the notifications screen through MainActivity and the app's Room database. Messages
 * are inserted directly, then the test walks from Home to the list and on to details, checking row
 * order, read flags and banner placement for free and pro users. The internal top-level helpers
 * are shared with the other tests in this package. offMain blocks until the io-thread work
 * returns, so later assertions see committed rows.
 */
package com.allatix.scanner

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.room.RoomSQLiteQuery
import app.dao.MessageDao
import app.dao.MessageLoader
import app.ui.notification.NotificationAdapter
import com.allatix.scanner.data.AppDatabase
import com.allatix.scanner.data.Message
import com.allatix.scanner.features.home.HomeFragment
import com.allatix.scanner.features.main.MainActivity
import com.allatix.scanner.features.notification.NotificationDetailsFragment
import com.allatix.scanner.features.notification.NotificationFragment
import com.android.billingclient.api.BillingResult
import com.google.android.gms.ads.AdView
import d.c.a.a.h_2
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import java.util.Date

/** The app's own database from Koin's graph. */
internal val db get() = GlobalContext.get().get<AppDatabase>()

/** Runs Room work off the main thread, as the app does. */
internal fun <T : Any> offMain(block: () -> T): T = Single.fromCallable(block).subscribeOn(Schedulers.io()).blockingGet()

/**
 * Day n after the epoch: day(3) is 259,200,000 ms, so a larger id is always a later message.
 */
internal fun day(n: Long) = Date(n * 86_400_000L)

/** The stored messages through the notifications screen's own query and loader. */
internal fun storedMessages(): List<Message> = offMain {
    MessageLoader(db.messageDao as MessageDao, RoomSQLiteQuery.acquire("SELECT * FROM items ORDER BY timestamp DESC", 0)).call()
}

/**
 * Id n becomes title "Tn", body "Body n" and timestamp day(n), so inserting 2, 3, 1 still lists as
 * 3, 2, 1.
 */
internal fun insertMessages(vararg ids: Long) = offMain { ids.forEach { db.messageDao.insert(Message(it, "T$it", "Body $it", "", timestamp = day(it))) } }

/** Waits until the nav host shows a fragment of type F with its view, and returns the view. */
internal inline fun <reified F : Fragment> AppTest.shown(a: MainActivity): View {
    // A lambda rather than a value, since each navigation replaces the primary navigation fragment
    // and a captured one would go stale.
    val current = { a.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!.childFragmentManager.primaryNavigationFragment }
    // Right after navigation the fragment may still be the old type, or the new one before it has
    // a view.
    waitUntil { (current() as? F)?.view != null }
    return current()!!.requireView()
}

internal fun View.click(id: Int) = findViewById<View>(id).performClick()

class NotificationTest : AppTest() {

    private fun openNotifications(a: MainActivity): RecyclerView {
        shown<HomeFragment>(a).click(R.id.btnRight)
        return shown<NotificationFragment>(a).findViewById(R.id.rvMessages)
    }

    private fun rowText(rows: RecyclerView, position: Int) =
        rows.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.title).text.toString()

    @Test
    fun listsNewestFirstOpensDetailsAndMarksAllRead() {
        insertMessages(2, 3, 1)
        val activity = startOnHome()
        val rows = openNotifications(activity)
        waitUntil { rows.findViewHolderForAdapterPosition(2) != null }
        assertEquals(listOf("Body 3", "Body 2", "Body 1"), (0..2).map { rowText(rows, it) })

        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val details = shown<NotificationDetailsFragment>(activity)
        assertEquals("T3", details.findViewById<TextView>(R.id.topTitle).text.toString())
        assertEquals("Body 3", details.findViewById<TextView>(R.id.txtBody).text.toString())
        // Compared newest first: opening message 3 marks only that message read.
        waitUntil { storedMessages().map { it.read } == listOf(true, false, false) }

        details.click(R.id.btnLeft)
        // btnRight on the list is expected to mark every stored message read.
        shown<NotificationFragment>(activity).click(R.id.btnRight)
        waitUntil { storedMessages().all { it.read } }
    }

    @Test
    fun bannersFillEveryFifthRowForNonProAndNoneForPro() {
        insertMessages(*(1..14L).toList().toLongArray())
        val activity = startOnHome()
        val rows = openNotifications(activity)
        val adapter = rows.adapter as NotificationAdapter
        waitUntil { adapter.items.size > 14 }
        val banners = adapter.items.indices.filter { adapter.items[it] is AdView }
        // Banners sit at positive multiples of 5. Here 14 messages plus 3 banners make 17 items,
        // with messages at 0–4, 6–9, 11–14 and 16.
        assertEquals(listOf(5, 10, 15), banners)
        assertEquals(banners, adapter.items.indices.filter { adapter.getItemViewType(it) == 1 })
        assertEquals((14L downTo 1).toList(), adapter.items.filterIsInstance<Message>().map { it.id })
        assertTrue(adapter.createViewHolder(rows, 1) is NotificationAdapter.BannerViewHolder)
        assertTrue(adapter.createViewHolder(rows, 0) is NotificationAdapter.MessageViewHolder)

        // From this call on the test expects pro behaviour, so banners must disappear.
        activity.f(BillingResult.a().a(), listOf(h_2("""{"productId":"scanner_pro"}""", "")))
        // Clearing re-emits the list, now without banners; a scroll right after sees the shorter list.
        shown<NotificationFragment>(activity).click(R.id.btnRight)
        waitUntil { adapter.items.size == 14 }
        // The last visible position is 13, the 14th message, so the layout already uses the
        // banner-free list rather than 17 items.
        rows.scrollBy(0, 100_000)
        assertEquals(13, (rows.layoutManager as LinearLayoutManager).findLastVisibleItemPosition())
        shown<NotificationFragment>(activity).click(R.id.btnLeft)
        val proRows = openNotifications(activity)
        val proAdapter = proRows.adapter as NotificationAdapter
        waitUntil { proAdapter.items.size == 14 }
        assertTrue(proAdapter.items.all { it is Message })
        proRows.scrollToPosition(5)
        waitUntil { proRows.findViewHolderForAdapterPosition(5) != null }
        // Index 5 held a banner before; now it is the sixth-newest message, id 9 (14, 13, 12, 11,
        // 10, 9).
        assertEquals("Body 9", rowText(proRows, 5))
        proRows.findViewHolderForAdapterPosition(5)!!.itemView.performClick()
        assertEquals("T9", shown<NotificationDetailsFragment>(activity).findViewById<TextView>(R.id.topTitle).text.toString())
    }
}
