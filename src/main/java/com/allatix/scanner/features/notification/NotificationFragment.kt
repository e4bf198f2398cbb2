/*
 * Lists stored notification messages newest first in a RecyclerView, opening a details screen when
 * one is tapped. A Room flowable re-queries the items table whenever it changes. Each result
 * replaces the adapter's list on the main thread, inserts AdView banners for non-premium users and
 * starts loading them one after another. After a short delay the empty-state text is shown or
 * hidden. The banners in the list are paused, resumed and destroyed with the fragment, and a
 * top-right button clears notifications in the background.
 */
package com.allatix.scanner.features.notification

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.room.RoomSQLiteQuery
import androidx.room.RxRoom
import com.allatix.scanner.R
import app.config.ViewIds
import app.dao.FeatureStore
import app.dao.MessageDao
import app.dao.MessageLoader
import app.ui.notification.ActionNotificationDetails
import app.ui.notification.ClearNotificationsCallable
import app.ui.notification.NotificationAdapter
import com.allatix.scanner.data.AppDatabase
import com.allatix.scanner.data.Message
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.material.button.MaterialButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.android.gms.ads.AdRequest
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.inject
import timber.log.Timber
import java.util.concurrent.TimeUnit

class NotificationFragment : Fragment(R.layout.fragment_notification),
    NotificationAdapter.MessageClickListener {

    internal val database: AppDatabase by inject()

    private val analytics by lazy { FirebaseAnalytics.getInstance(requireContext()) }


    /**
     * Created once with the fragment and kept across view recreation. Its items list holds both
     * Message objects and AdView banners, which the lifecycle methods pick out with
     * filterIsInstance.
     */
    private val adapter = NotificationAdapter(this)

    private val disposables = CompositeDisposable()
    private val settings: FeatureStore by inject()

    /**
     * Loads banners one at a time. Index 5 goes first, then the item five further on once that
     * banner loads or fails, matching the insert positions 5, 10, 15. The chain stops at the end
     * of the list or at an index that holds no AdView.
     */
    private fun setupAdAt(index: Int) {
        if (index >= adapter.items.size) return
        val obj = adapter.items[index]
        if (obj is AdView) {
            // Once this banner is done, load the next one further down the list
            obj.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    setupAdAt(index + 5)
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    setupAdAt(index + 5)
                }
            }
            obj.loadAd(AdRequest.Builder().build())
        }
    }


    /**
     * The adapter outlives the view, so it is detached from the RecyclerView before its banners
     * are destroyed. Clearing the disposables stops the Room stream, so no later emission reaches
     * the gone view.
     */
    override fun onDestroyView() {
        requireView().findViewById<RecyclerView>(ViewIds.rvMessages).adapter = null
        adapter.items.filterIsInstance<AdView>().forEach {
            it.destroy()
        }
        super.onDestroyView()
        disposables.clear()
    }

    override fun onMessageClick(message: Message) {
        findNavController().navigate(ActionNotificationDetails(message))
    }

    /**
     * Forwards the pause to every banner in the list, and onResume does the reverse.
     */
    override fun onPause() {
        adapter.items.filterIsInstance<AdView>().forEach {
            it.pause()
        }
        super.onPause()
    }

    override fun onResume() {

        adapter.items.filterIsInstance<AdView>().forEach {
            it.resume()
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        view.findViewById<TextView>(ViewIds.topTitle).setText(R.string.notifications)

        with(view.findViewById<MaterialButton>(ViewIds.btnLeft)) {
            visibility = View.VISIBLE
            setOnClickListener { findNavController().navigateUp() }
        }

        with(view.findViewById<MaterialButton>(ViewIds.btnRight)) {
            setIconResource(R.drawable.ic_playlist_add_check_black_24dp)
            visibility = View.VISIBLE
            setOnClickListener {
                // The list is not changed here. It changes only when the Room stream below emits
                // again.
                disposables.add(Single.fromCallable(ClearNotificationsCallable(this@NotificationFragment))
                    .subscribeOn(Schedulers.io())
                    .subscribe())
            }
        }


        with(view.findViewById<RecyclerView>(ViewIds.rvMessages)) {
            layoutManager = LinearLayoutManager(context)
            adapter = this@NotificationFragment.adapter
            setHasFixedSize(true)

            val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            addItemDecoration(dividerItemDecoration)
        }

        // RxRoom.createFlowable runs the query on subscription and again whenever the items table
        // is invalidated, so each write to it rebuilds the list.
        val loadItems =
            RxRoom.createFlowable(
                database,
                arrayOf("items"),
                MessageLoader(
                    database.messageDao as MessageDao,
                    RoomSQLiteQuery.acquire("SELECT * FROM items ORDER BY timestamp DESC", 0)
                )
            )
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map { ArrayList(it) }.map {
                    // This runs on the main thread because it changes the adapter's backing list
                    // and creates views. The banners it drops are destroyed first.
                    adapter.items.filterIsInstance<AdView>().forEach { it.destroy() }
                    adapter.items.clear()
                    adapter.items.addAll(it)
                    // The !! makes a null premium flag throw inside the stream, which ends it
                    // through the error handler.
                    if (!settings.isPurchasedPremium.get()!!) {
                        // Insert a banner after every fifth message
                        val widgetsCount = adapter.items.size
                        if (widgetsCount > 5) {
                            // Each insert shifts the later items. With 12 messages, banners land
                            // at indices 5 and 10, giving 14 items. With 5 or fewer messages, no
                            // banners are added. Every fifth row of the grown list holds one.
                            for (i in 5..(widgetsCount - 2) / 4 * 5 step 5) {
                                adapter.items.add(i, AdView(requireContext()).apply {
                                    adSize = AdSize.BANNER
                                    adUnitId = getString(R.string.ad_banner_unit)
                                })
                            }

                        }
                        // Called even when no banner was inserted. With five or fewer items, index
                        // 5 is past the end and nothing loads.
                        setupAdAt(5)
                    }
                    // Notified at once, so no scroll or layout meets the new list before the
                    // adapter knows of it.
                    adapter.notifyDataSetChanged()

                    // Here it is still the list from Room, so the flag is true only when there are
                    // no messages, whatever banners were added.
                    return@map it.isEmpty()
                }.observeOn(Schedulers.io())

        // The empty message follows after the delay, on the main thread, once the list has been
        // replaced and the adapter notified.
        disposables.add(loadItems.delay(300, TimeUnit.MILLISECONDS, Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Notifies again after the delay, then shows the empty text only when the emitted
                // flag is true.
                adapter.notifyDataSetChanged()
                view.findViewById<TextView>(ViewIds.txtMessage).visibility =
                    if (it) View.VISIBLE else View.GONE
            }, {
                Timber.e("Load items error.")
            }))

        analytics.logEvent("open_notification", Bundle.EMPTY)
    }

}
