/*
 * Shows a two-column grid of packages filtered by a carrier tab, and stores the chosen tab in
 * FeatureStore so the next view starts on it. onViewCreated wires everything: the grid uses the
 * fragment-level adapter, PackagesLoader runs in the background and hands its result to
 * PackagesConsumer on the main thread, and each tab change refilters adapter.items into
 * adapter.filteredItems. Adapter callbacks either open an SMS app to register a package or
 * navigate to its details. Every Rx subscription goes into one CompositeDisposable, which is
 * cleared when the view goes away.
 */
package com.allatix.scanner.features.packages

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allatix.scanner.R
import com.allatix.scanner.data.Carrier
import com.allatix.scanner.data.PackageItem
import app.ui.main.PremiumGuideDialog
import app.dao.FeatureStore
import app.ui.packagedetails.ActionPackageDetails
import app.ui.packagedetails.PackageAdapter
import app.ui.packagedetails.PackagesConsumer
import app.ui.packagedetails.PackagesLoader
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import helpers.longToast
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.get
import timber.log.Timber

class PackagesFragment : Fragment(R.layout.fragment_packages),
    PackageAdapter.Listener {

    /**
     * A Lazy holder rather than a delegate, so the Koin lookup of Gson happens only when its value
     * is first read.
     */
    val gsonLazy = lazy { get<Gson>() }

    /**
     * Created once per fragment instance, so it outlives each view and is attached again in
     * onViewCreated.
     */
    val adapter = PackageAdapter(this)
    private val disposables = CompositeDisposable()

    override fun onDestroyView() {
        // Detaching drops the link from the long-lived adapter to the old RecyclerView; this runs
        // before super while requireView() still returns the view.
        requireView().findViewById<RecyclerView>(R.id.rvPackages).adapter = null
        super.onDestroyView()

        // clear() disposes the loader and premium subscriptions but, unlike dispose(), leaves the
        // container usable for the next onViewCreated.
        disposables.clear()
    }

    override fun onRegisterClick(item: PackageItem) {
        analytics.logEvent("register_package", bundleOf("title" to item.title, "carrier" to item.carrier.name))
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            // The URI scheme for text messages is "smsto:" (not "sms:"!)
            data = Uri.parse("smsto:${item.phone}")

            // The pre-filled message is attached as an extra
            // with the key "sms_body" (not "body"!)
            putExtra("sms_body", item.syntax_register)
        }
        val activity = requireActivity()
        // Checking for a handler first avoids an ActivityNotFoundException when no app accepts
        // smsto; the user gets a toast instead.
        if (intent.resolveActivity(activity.packageManager) != null) {
            startActivity(intent)
        } else {
            longToast(getString(R.string.action_not_available))

        }
    }

    override fun onItemClick(item: PackageItem) {
        Timber.d("onItemClick: ${item.title}")
        val directions = ActionPackageDetails(item)
        val controller = findNavController()
        // Navigate only when the action is reachable and its destination is not already shown
        val action = controller.currentDestination?.getAction(directions.actionId)
            ?: controller.graph.getAction(directions.actionId)
        // A quick second tap finds the details screen already current and is ignored, so the
        // screen is not pushed twice.
        if (action != null && controller.currentDestination?.id != action.destinationId) {
            controller.navigate(directions)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        requireView().findViewById<TextView>(R.id.topTitle).setText(R.string.packages)

        requireView().findViewById<RecyclerView>(R.id.rvPackages).let { v ->
            v.layoutManager = GridLayoutManager(v.context, 2)
            v.adapter = adapter
            v.setHasFixedSize(true)
        }


        val defaultTab =
            Carrier.valueOf(store.carrierTab.get())
        // Tabs must be in the same order as the Carrier constants: a stored third constant,
        // ordinal 2, selects the third tab. This runs before the listener is added, so it neither
        // refilters nor writes to the store.
        requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(defaultTab.ordinal)?.select()
        requireView().findViewById<TabLayout>(R.id.tabs)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // The tab label must spell a Carrier constant name exactly, or valueOf throws
                    // IllegalArgumentException.
                    val carrier = Carrier.valueOf(
                        String.format(
                            "%s",
                            tab?.text
                        )
                    )

                    store.carrierTab.set(carrier.name)
                    // Filtering always starts from the full items list, so switching tabs never
                    // narrows a list that is already filtered.
                    adapter.items.filter { it.carrier == carrier }.also {
                        adapter.filteredItems = it
                        adapter.notifyDataSetChanged()
                    }
                    (requireView()
                        .findViewById<RecyclerView>(R.id.rvPackages)).scrollToPosition(0)

                }
            })


        requireView().findViewById<MaterialButton>(R.id.btnLeft).let {
            it.setIconResource(R.drawable.ic_premium)
            it.setOnClickListener { _ ->
                PremiumGuideDialog.show(requireActivity().supportFragmentManager)
            }
        }


        // The premium button shows only while the store reports no purchase.
        disposables.add(store.isPurchasedPremium.asObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { isPro ->
                requireView().findViewById<MaterialButton>(R.id.btnLeft).visibility =
                    if (!isPro) View.VISIBLE else View.GONE
            })


        // If the view is destroyed before the load finishes, the cleared disposable drops the
        // result.
        disposables.add(Single.fromCallable(PackagesLoader(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                PackagesConsumer(this)
            ))

    }

    /**
     * Resolved on first use through requireContext(), so it must not be read before the fragment
     * is attached.
     */
    private val analytics: FirebaseAnalytics by lazy { FirebaseAnalytics.getInstance(requireContext()) }
    val store: FeatureStore by lazy { get<FeatureStore>() }
}
