/*
 * Lists the stored scan results and opens a details screen for the item tapped. Two subscriptions
 * feed the screen. The premium flag shows or hides the premium button. The result DAO's observable
 * is read on the io scheduler, copied into an ArrayList and delivered on the main thread to the
 * adapter and the empty-state views. Both subscriptions sit in one CompositeDisposable, which is
 * cleared when the view is destroyed.
 */
package com.allatix.scanner.features.history

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.ViewIds
import app.dao.FeatureStore
import app.ui.history.ActionHistoryDetails
import app.ui.history.BarcodeAdapter
import app.ui.main.PremiumGuideDialog
import com.allatix.scanner.R
import com.allatix.scanner.data.AppDatabase
import com.allatix.scanner.data.ResultField
import com.google.android.material.button.MaterialButton
import com.victor.loading.rotate.RotateLoading
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.inject
import timber.log.Timber

class HistoryFragment : Fragment(R.layout.fragment_history), BarcodeAdapter.OnItemClickListener {
    /**
     * Created with the fragment, so the same adapter serves every view the fragment builds.
     */
    private val adapter: BarcodeAdapter = BarcodeAdapter(this)
    private val databaseLazy: Lazy<AppDatabase> = inject()
    private val repositoryLazy: Lazy<FeatureStore> = inject()
    private val disposables = CompositeDisposable()

    override fun onItemClick(field: ResultField) {
        val direction = ActionHistoryDetails(field)
        findNavController().navigate(direction)
    }

    /**
     * Gives the subscriber an ArrayList of its own for each list the DAO emits.
     */
    private object ListCopier : Function<List<ResultField>, ArrayList<ResultField>> {
        override fun apply(t: List<ResultField>): ArrayList<ResultField> {
            return ArrayList(t)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(ViewIds.topTitle).setText(R.string.history)
        requireView().findViewById<MaterialButton>(ViewIds.btnRight).isVisible = false

        requireView().findViewById<RecyclerView>(ViewIds.rvBarcode).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@HistoryFragment.adapter
            setHasFixedSize(true)
        }

        requireView().findViewById<MaterialButton>(ViewIds.btnLeft).apply {
            setIconResource(R.drawable.ic_premium)
            setOnClickListener {
                val activity = requireActivity()
                PremiumGuideDialog.show(activity.supportFragmentManager)
            }
        }

        // The premium button is hidden once premium is bought and shown again if the flag turns
        // false.
        disposables.add(repositoryLazy.value.isPurchasedPremium.asObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { isPurchased: Boolean ->
                    requireView().findViewById<MaterialButton>(ViewIds.btnLeft).isVisible = !isPurchased
                })

        val fieldDao = databaseLazy.value.resultFieldDao
        val items: Observable<ArrayList<ResultField>> = fieldDao.getListItems()
                .subscribeOn(Schedulers.io())
                .map(ListCopier)
                .observeOn(AndroidSchedulers.mainThread())
        // Each emission replaces the whole list, and an empty list hides the recycler and shows
        // the message instead. The loader stops on success and on error alike.
        disposables.add(items.subscribe({ list: ArrayList<ResultField> ->
            adapter.items = list
            adapter.notifyDataSetChanged()

            requireView().findViewById<RecyclerView>(ViewIds.rvBarcode).isVisible = !list.isEmpty()
            requireView().findViewById<TextView>(ViewIds.txtMessage).isVisible = list.isEmpty()

            requireView().findViewById<RotateLoading>(ViewIds.loadingUi).stop()
        }, { _: Throwable ->
            Timber.e("Load items error.")
            requireView().findViewById<RotateLoading>(ViewIds.loadingUi).stop()
        }))
    }

    override fun onDestroyView() {
        // The adapter outlives the view, so the list lets go of it and the old views can go.
        requireView().findViewById<RecyclerView>(ViewIds.rvBarcode).adapter = null
        super.onDestroyView()
        // Clearing disposes both subscriptions so that no callback calls requireView after the
        // view is gone, and the disposable stays usable for the next view.
        disposables.clear()
    }
}
