/*
 * Builds the settings screen. The outer fragment sets the title and embeds a preference fragment
 * in R.id.container. It also switches the upgrade button, hint and version badge between free and
 * pro from FeatureStore's premium flag. The nested SettingsPreferences inflates R.xml.preferences,
 * wires the rate and share entries, and reacts to shared-preference changes only between onResume
 * and onPause. Those changes drive Firebase Messaging topics: with notifications on, only the
 * topic equal to the saved carrier value stays subscribed, and turning notifications off
 * unsubscribes from every carrier topic.
 */
package com.allatix.scanner.features.settings

import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreferenceCompat
import com.allatix.scanner.R
import app.ui.main.PremiumGuideDialog
import app.dao.FeatureStore
import com.google.android.material.button.MaterialButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import app.util.trackEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.android.get
import timber.log.Timber

class SettingsFragment : androidx.fragment.app.Fragment(R.layout.fragment_settings) {
    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing stops the premium subscription from calling requireView() on a destroyed view,
        // which would throw, and the container stays reusable for the next view.
        disposables.clear()
    }

    private val disposables = CompositeDisposable()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        requireView().findViewById<TextView>(R.id.topTitle).setText(R.string.settings)


        // A restored or kept preference screen stays; only a new container gets one.
        if (childFragmentManager.findFragmentById(R.id.container) == null) childFragmentManager.beginTransaction().apply {
            add(R.id.container, SettingsPreferences())
            commit()
        }

        analytics.trackEvent("open_settings")

        requireView().findViewById<MaterialButton>(R.id.btnRight).let {
            it.visibility = View.GONE
        }


        with(requireView().findViewById<MaterialButton>(R.id.btnUpgrade)) {
            setOnClickListener {
                PremiumGuideDialog.show(requireActivity().supportFragmentManager)
            }
        }

        // Sets the badge from the stored flag right away, because the subscription below delivers
        // on the main thread only after this method returns.
        updateUpgradeUi(store.isPurchasedPremium.get())

        disposables.add(store.isPurchasedPremium.asObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { isPro ->
                updateUpgradeUi(isPro)
            })

    }

    /**
     * Both branches set text, icon and tint, so switching from free to pro or back leaves no stale
     * value from the other state.
     */
    private fun updateUpgradeUi(isPro: Boolean) {
        requireView().findViewById<MaterialButton>(R.id.btnUpgrade).visibility =
            if (!isPro) View.VISIBLE else View.GONE

        requireView().findViewById<TextView>(R.id.txtUpgradeGuide).visibility =
            if (!isPro) View.VISIBLE else View.GONE

        if (isPro) {

            requireView().findViewById<TextView>(R.id.txtVersion).text =
                getString(R.string.version_pro)

            requireView().findViewById<AppCompatImageView>(R.id.ivVersion).setImageResource(R.drawable.ic_star_ruby)


            requireView().findViewById<AppCompatImageView>(R.id.ivVersion)
                .setColorFilter(ContextCompat.getColor(requireContext(), R.color.fruit_salad))
        } else {
            requireView().findViewById<TextView>(R.id.txtVersion).text =
                getString(R.string.version_free)
            requireView().findViewById<AppCompatImageView>(R.id.ivVersion).setImageResource(R.drawable.ic_star)


            requireView().findViewById<AppCompatImageView>(R.id.ivVersion)
                .setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorAccent))
        }
    }

    private val analytics: FirebaseAnalytics by lazy { FirebaseAnalytics.getInstance(requireContext()) }
    private val store: FeatureStore by lazy { get<FeatureStore>() }

    class SettingsPreferences : PreferenceFragmentCompat(),
        SharedPreferences.OnSharedPreferenceChangeListener {

        override fun onDestroyView() {
            super.onDestroyView()
        }

        // The rate and share preferences lead to rate() and share().
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.preferences, rootKey)
            findPreference<Preference>("rate")?.setOnPreferenceClickListener { rate(); true }
            findPreference<Preference>("share")?.setOnPreferenceClickListener { share(); true }
        }

        private val analytics: FirebaseAnalytics by lazy { FirebaseAnalytics.getInstance(requireContext()) }

        private val messaging: FirebaseMessaging by lazy {
            synchronized(FirebaseMessaging::class.java) { FirebaseMessaging.getInstance() }
        }
        /**
         * Default shared preferences of the host activity; syncTopicSubscriptions reads the
         * "carrier" key from here.
         */
        private val prefs: SharedPreferences by lazy {
            PreferenceManager.getDefaultSharedPreferences(activity)
        }

        override fun onResume() {
            super.onResume()
            // Paired with the removal in onPause, so only changes made while this screen is in the
            // foreground update topics or summaries.
            preferenceScreen.sharedPreferences
                .registerOnSharedPreferenceChangeListener(this)

        }


        override fun onPause() {
            super.onPause()

            preferenceScreen.sharedPreferences
                .unregisterOnSharedPreferenceChangeListener(this)

        }

        private fun rate() {
            analytics.trackEvent("rate")
            try {
                // Any exception from starting the market intent, such as no store app being
                // installed, falls through to the web page.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.scanner")))
            } catch (e: Exception) {
                // Fall back to the web store page when no market app is installed
                openLink("https://play.google.com/store/apps/details?id=" + "com.example.scanner")
            }
        }

        private fun share() {
            analytics.trackEvent("share")
            // The download link is passed as the format argument of share_message.
            val message = getString(R.string.share_message, "https://share.example/download")
            ShareCompat.IntentBuilder.from(requireActivity())
                .setChooserTitle(R.string.share_title)
                .setType("text/plain")
                .setText(message)
                .startChooser()
        }

        fun openLink(url: String) {
            // Logged as "about" for every link, including the web fallback from rate().
            analytics.trackEvent("about")
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            val packageManager: PackageManager? = activity?.packageManager
            // If no app can open the URL, a toast is shown instead of starting an activity.
            if (intent.resolveActivity(packageManager!!) != null) {
                startActivity(intent)
            } else {
                Toast.makeText(context, getString(R.string.action_not_available), Toast.LENGTH_LONG).show()
            }
        }

        override fun onSharedPreferenceChanged(
            sharedPreferences: SharedPreferences?,
            key: String?
        ) {
            val pref = findPreference<Preference>(key!!)

            // Every ListPreference change re-syncs topics, not only a carrier change, because
            // syncTopicSubscriptions always rereads "carrier".
            if (pref is ListPreference) {

                val value = sharedPreferences?.getString(key, "all")

                syncTopicSubscriptions()
                // Set summary to be the user-description for the selected value
                val prefIndex = pref.findIndexOfValue(value)
                if (prefIndex >= 0) {
                    pref.summary = pref.entries[prefIndex]
                }
            }

            if (key == "notifications") {

                // The "notifications" key must be declared as a SwitchPreferenceCompat, or this
                // cast throws ClassCastException.
                val notifications =
                    findPreference<Preference>("notifications") as SwitchPreferenceCompat
                if (notifications.isChecked) {
                    syncTopicSubscriptions()
                } else {
                    // Turning notifications off unsubscribes from every carrier topic, whatever
                    // carrier is saved.
                    val list = resources.getStringArray(R.array.carrier_values)
                    list.forEach {
                        // Each call completes asynchronously and only its success flag is logged.
                        messaging.unsubscribeFromTopic(it)
                            .addOnCompleteListener { response ->
                                Timber.d("unsubscribeFromTopic: $it| ${response.isSuccessful}")
                            }
                    }
                }
            }
        }

        private fun syncTopicSubscriptions() {
            val notifications =
                findPreference<Preference>("notifications") as SwitchPreferenceCompat
            val value = prefs.getString("carrier", "all")
            // With notifications off, no subscription changes here; removal is left to the switch
            // handler above.
            if (!notifications.isChecked) {
                return
            }


            val list = resources.getStringArray(R.array.carrier_values)

            // Keeps exactly one matching topic. For carrier values [x, y, z] and a saved y, y is
            // subscribed and x and z are unsubscribed. A saved value that matches none of them
            // leaves every topic unsubscribed.
            list.forEach {
                if (it == value) {
                    messaging.subscribeToTopic(it).addOnCompleteListener { response ->
                        Timber.d("subscribeToTopic: $it| ${response.isSuccessful}")
                    }
                } else {
                    messaging.unsubscribeFromTopic(it).addOnCompleteListener { response ->
                        Timber.d("unsubscribeFromTopic: $it| ${response.isSuccessful}")
                    }
                }
            }
        }
    }
}
