/*
 * Shows one notification message passed in through navigation arguments, filling the title, body
 * and banner image. A button that opens the message's link appears only when the message has a
 * link. Opening the view also marks the message read on a background thread, loads a banner ad
 * unless premium was purchased, and logs an analytics event. The read-marking subscription lives
 * in a disposable container that onDestroyView clears, which ties that work to the view's
 * lifetime.
 */
package com.allatix.scanner.features.notification

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.allatix.scanner.R
import app.config.ViewIds
import app.dao.FeatureStore
import app.ui.notification.MarkMessageReadCallable
import app.ui.notification.NotificationDetailsFragmentArgs
import com.allatix.scanner.data.AppDatabase
import com.google.android.gms.ads.AdView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.google.firebase.analytics.FirebaseAnalytics
import app.util.trackEvent
import com.google.android.gms.ads.AdRequest
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.inject

class NotificationDetailsFragment : Fragment(R.layout.fragment_notification_details) {

    internal val database: AppDatabase by inject()

    /**
     * Created on first use, and requireContext throws unless the fragment is attached by then.
     */
    private val analytics by lazy { FirebaseAnalytics.getInstance(requireContext()) }

    private val disposables = CompositeDisposable()

    private val args: NotificationDetailsFragmentArgs by navArgs()

    private val settings: FeatureStore by inject()
    /**
     * Starts the view intent only if some installed activity can handle the link. Otherwise a long
     * toast says the action is not available, so startActivity never sees an unhandled link.
     */
    private fun openLink(fragment: NotificationDetailsFragment, link: String) {
        val appIntent = Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(link) }
        if (appIntent.resolveActivity(requireActivity().packageManager) != null) {
            fragment.startActivity(appIntent)
        } else {
            Toast.makeText(fragment.requireContext(), fragment.getString(R.string.action_not_available), Toast.LENGTH_LONG)
                .show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        with(view.findViewById<MaterialButton>(ViewIds.btnLeft)) {
            visibility = View.VISIBLE
            setOnClickListener { findNavController().navigateUp() }
        }

        val message = args.message

        view.findViewById<TextView>(ViewIds.topTitle).text = message.title
        view.findViewById<MaterialTextView>(ViewIds.txtBody).text = message.body

        // Without a link the action button keeps its layout state. Its label is replaced only by a
        // non-empty button text, so an empty one keeps the layout's label.
        if (message.link.isNotEmpty()) {
            if (message.button.isNotEmpty())
                view.findViewById<MaterialButton>(ViewIds.btnAction).text = message.button
            view.findViewById<MaterialButton>(ViewIds.btnAction).apply {
                visibility = View.VISIBLE
                setOnClickListener { openLink(this@NotificationDetailsFragment, message.link) }
            }
        }


        // The placeholder shows while loading and stays if the load fails, and the request follows
        // this fragment's lifecycle.
        Glide.with(this).load(message.imageUrl).placeholder(R.drawable.placeholder)
            .error(R.drawable.placeholder).transition(DrawableTransitionOptions.withCrossFade())
            .into(view.findViewById<ImageView>(ViewIds.ivBanner))


        // Runs the read-marking on the IO scheduler, away from the main thread.
        disposables.add(Single.fromCallable(MarkMessageReadCallable(this, message))
            .subscribeOn(Schedulers.io())
            .subscribe())

        if (!settings.isPurchasedPremium.get()!!) {
            view.findViewById<AdView>(ViewIds.adNotification).loadAd(AdRequest.Builder().build())
        }

        analytics.trackEvent("notification_detail")
    }
}
