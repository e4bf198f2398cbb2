/*
 * Hosts a bottom tab bar over a navigation host fragment, sells and restores the "scanner_pro"
 * item through billingClient, and paces interstitial ads and a rate/share prompt with counters
 * kept in FeatureStore. onCreate either saves a tapped push message to the database on a
 * background thread and returns early, or builds the tab UI, follows scan-icon changes, creates
 * the notification channel, connects billing while premium is not yet recorded, and starts loading
 * an interstitial. Purchases reach handlePurchase from f and onRestoreClicked, and both paths set
 * store.isPurchasedPremium. onOkClicked queries item details, and launchThePurchaseFlow opens the
 * buy screen. onDestroy closes the billing connection and disposes the shared CompositeDisposable.
 */
package com.allatix.scanner.features.main

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.navigation.NavController
import androidx.navigation.NavDeepLinkBuilder
import androidx.navigation.fragment.NavHostFragment

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProxyBillingActivity
import com.allatix.scanner.R
import com.allatix.scanner.data.AppDatabase
import com.allatix.scanner.data.Message
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.material.textview.MaterialTextView
import com.google.firebase.analytics.FirebaseAnalytics

import app.ui.main.IgnoreErrorConsumer
import app.ui.main.InsertResultConsumer
import app.ui.main.MainActivityRefresher
import app.ui.main.MessageInsertTask
import app.ui.main.NavigationListener
import app.ui.main.PremiumDialog
import app.ui.main.PremiumGuideDialog.PremiumGuideListener
import app.ui.main.PurchaseQueryListener
import app.ui.main.RateShareDialog
import app.ui.main.RateShareDialog.RateShareListener
import app.ui.main.ScanIconConsumer
import app.ui.main.ScanIconMapper
import app.ui.main.BillingSetupListener
import app.config.Constants
import app.config.ViewIds
import app.dao.FeatureStore
import app.di.AdListenerAdapter
import app.util.trackEvent

import d.c.a.a.b0
import d.c.a.a.c
import d.c.a.a.d0
import d.c.a.a.d_2
import d.c.a.a.f
import d.c.a.a.h0
import d.c.a.a.h_2
import d.c.a.a.i_2
import d.c.a.a.m_2
import d.c.a.a.n_2
import d.c.a.a.o_2
import d.c.a.a.p_2
import d.c.a.a.v
import d.c.a.a.x
import d.c.a.a.y

import helpers.longToast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.get
import timber.log.Timber

import java.util.concurrent.CancellationException
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import io.reactivex.Single

/**
 * OnClickListener serves the tab buttons registered in onCreate, the two dialog listener
 * interfaces supply onRateAppClicked, onShareAppClicked, onOkClicked and onRestoreClicked, and i_2
 * supplies f, which logs itself as the purchases-updated listener; billingClient is built with
 * this activity for both of its listener and context arguments.
 */
class MainActivity
    : AppCompatActivity(),
    View.OnClickListener,
    RateShareListener,
    PremiumGuideListener,
    i_2 {

    companion object {

        /**
         * Wraps skuDetails in a list, validates it, fills a parameter object, and then produces a
         * BillingResult inside the labelled run block, either from an early guard or from the
         * buy-intent request, which on success starts ProxyBillingActivity from the given
         * activity; afterwards only result code 7 changes stored state. Requires billingClient to
         * be a d_2 and connected, otherwise v.l is returned without any request.
         */
        fun launchThePurchaseFlow(activity: MainActivity, skuDetails: d.c.a.a.j_2) {
            val skuDetailsParams = arrayListOf(skuDetails)
            if (skuDetailsParams.isEmpty()) {
                throw IllegalArgumentException("SkuDetails must be provided.")
            }
            // Every entry must be non-null, otherwise IllegalArgumentException is thrown before
            // any billing call.
            for (skuDetailsItem in skuDetailsParams) {
                if (skuDetailsItem == null) {
                    throw IllegalArgumentException("SKU cannot be null.")
                }
            }
            val firstSkuDetails = skuDetailsParams[0]
            // The type string from b() selects the subscription guard below and is passed to
            // whichever request task is built.
            val firstSkuType = firstSkuDetails.b()

            // With several entries, all must share firstSkuType and the same c() package, where
            // null and empty count as the same "none" value: for example "" with null passes, but
            // "" with "x" throws.
            val multiItemParams = skuDetailsParams.size > 1
            if (multiItemParams) {
                for (skuDetailsItem in skuDetailsParams) {
                    if (firstSkuType != skuDetailsItem.b()) {
                        throw IllegalArgumentException("SKUs should have the same type.")
                    }
                }
                val firstSkuPackageName = firstSkuDetails.c()
                for (skuDetailsItem in skuDetailsParams) {
                    if ((firstSkuPackageName.isNullOrEmpty() != skuDetailsItem.c().isNullOrEmpty()) ||
                        (!firstSkuPackageName.isNullOrEmpty() &&
                                firstSkuPackageName != skuDetailsItem.c())
                    ) {
                        throw IllegalArgumentException("All SKUs must have the same package name.")
                    }
                }
            }
            val paramsBuilder = f(null)
            paramsBuilder.a = null
            paramsBuilder.b = null
            paramsBuilder.e = null
            paramsBuilder.c = null
            paramsBuilder.d = null
            paramsBuilder.f = 0
            paramsBuilder.g = skuDetailsParams
            paramsBuilder.h = false
            // The cast throws ClassCastException unless the lazy billingClient is a d_2, which its
            // initializer provides.
            val billingClient = activity.billingClient as d_2
            // Each guard leaves the block with return@launch and its own result, after passing
            // that result to billingClient.b; reaching the end yields v.k.
            val responseCode: BillingResult = run launch@{
                if (!billingClient.a()) {
                    val result = v.l
                    billingClient.b(result)
                    return@launch result
                }
                val skuList = ArrayList<d.c.a.a.j_2>()
                skuList.addAll(paramsBuilder.g)
                // Only the "subs" type needs billingClient.h to be true; the "inapp" item queried
                // in onOkClicked is not affected by this guard.
                if (firstSkuType == "subs" && !billingClient.h) {
                    d.f.b.b.i.m.b.h("BillingClient", "Current client doesn't support subscriptions.")
                    val result = v.n
                    billingClient.b(result)
                    return@launch result
                }
                // c was set to null above, so this guard is passed here and the p_2 branch is used
                // when j is false.
                val hasOldSku = paramsBuilder.c != null
                if (hasOldSku && !billingClient.i) {
                    d.f.b.b.i.m.b.h("BillingClient", "Current client doesn't support subscriptions update.")
                    val result = v.o
                    billingClient.b(result)
                    return@launch result
                }
                // True only when every item's c() is non-empty, and with the defaults above it
                // alone decides hasExtraParams: one item with package "x" gives true, so
                // billingClient.j must be true or v.h is returned.
                var allHavePackageName = true
                for (skuDetailsItem in paramsBuilder.g) {
                    if (skuDetailsItem.c().isEmpty()) {
                        allHavePackageName = false
                        break
                    }
                }
                val hasExtraParams = paramsBuilder.h || paramsBuilder.b != null || paramsBuilder.a != null ||
                        paramsBuilder.e != null || paramsBuilder.f != 0 || allHavePackageName
                if (hasExtraParams && !billingClient.j) {
                    d.f.b.b.i.m.b.h(
                        "BillingClient",
                        "Current client doesn't support extra params for buy intent."
                    )
                    val result = v.h
                    billingClient.b(result)
                    return@launch result
                }
                // Joins the items' string forms with ", ", so two items give "A, B"; the result is
                // used only in log text.
                var skuNames = ""
                for (index in 0 until skuList.size) {
                    skuNames = skuNames + skuList[index]
                    if (index < skuList.size - 1) {
                        skuNames = skuNames + ", "
                    }
                }
                d.f.b.b.i.m.b.e(
                    "BillingClient",
                    "Constructing buy intent for $skuNames, item type: $firstSkuType"
                )
                // Picks one of three request tasks: with j, a bundle-based n_2; otherwise m_2 when
                // an old item is set, else p_2. Each is submitted through billingClient.c with a
                // 5000 ms limit, and the returned Future is awaited below.
                val future: Future<*> = if (billingClient.j) {
                    val bundle = Bundle()
                    // Optional keys are added only when their source value is non-empty or set, so
                    // an unset field leaves no key in the bundle.
                    bundle.putString("playBillingLibraryVersion", billingClient.b_3)
                    if (paramsBuilder.f != 0) {
                        bundle.putInt("prorationMode", paramsBuilder.f)
                    }
                    if (!TextUtils.isEmpty(paramsBuilder.b)) {
                        bundle.putString("accountId", paramsBuilder.b)
                    }
                    if (!TextUtils.isEmpty(paramsBuilder.e)) {
                        bundle.putString("obfuscatedProfileId", paramsBuilder.e)
                    }
                    if (paramsBuilder.h) {
                        bundle.putBoolean("vr", true)
                    }
                    if (!TextUtils.isEmpty(paramsBuilder.c)) {
                        bundle.putStringArrayList("skusToReplace", arrayListOf<String>(paramsBuilder.c))
                    }
                    if (!TextUtils.isEmpty(paramsBuilder.d)) {
                        bundle.putString("oldSkuPurchaseToken", paramsBuilder.d)
                    }
                    // enablePendingPurchases is sent only when both l and p are true on the
                    // client.
                    if (billingClient.l && billingClient.p) {
                        bundle.putBoolean("enablePendingPurchases", true)
                    }
                    // The token comes from the first item's b JSON; optString gives an empty
                    // string when the key is missing, which skips the entry.
                    if (!firstSkuDetails.b.optString("skuDetailsToken").isEmpty()) {
                        bundle.putString("skuDetailsToken", firstSkuDetails.b.optString("skuDetailsToken"))
                    }
                    if (!TextUtils.isEmpty(firstSkuDetails.c())) {
                        bundle.putString("skuPackageName", firstSkuDetails.c())
                    }
                    if (!TextUtils.isEmpty(billingClient.r)) {
                        bundle.putString("accountName", billingClient.r)
                    }
                    // The first item is the main request, and the a() values of the rest go into
                    // additionalSkus, so a list of three sends two extras.
                    if (skuList.size > 1) {
                        val additionalSkus = ArrayList<String>(skuList.size - 1)
                        for (index in 1 until skuList.size) {
                            additionalSkus.add(skuList[index].a())
                        }
                        bundle.putStringArrayList("additionalSkus", additionalSkus)
                    }
                    // Traced: l true gives 9; otherwise h true gives 7; otherwise 6. With h false
                    // as set above, a client with l false sends 6.
                    val apiVersion = if (billingClient.l) 9 else if (paramsBuilder.h) 7 else 6
                    billingClient.c(
                        n_2(billingClient, apiVersion, firstSkuDetails, firstSkuType, paramsBuilder, bundle),
                        5000L,
                        null
                    )
                } else if (hasOldSku) {
                    billingClient.c(m_2(billingClient, paramsBuilder, firstSkuDetails), 5000L, null)
                } else {
                    billingClient.c(p_2(billingClient, firstSkuDetails, firstSkuType), 5000L, null)
                }
                try {
                    // Waits up to 5000 ms; if the result is not a Bundle, the cast failure falls
                    // into the generic Exception branch and yields v.l.
                    val buyIntentBundle = future.get(5000L, TimeUnit.MILLISECONDS) as Bundle
                    val code = d.f.b.b.i.m.b.a(buyIntentBundle, "BillingClient")
                    val debugMessage = d.f.b.b.i.m.b.g(buyIntentBundle, "BillingClient")
                    // A non-zero code becomes a BillingResult with the bundle's debug message, is
                    // passed to billingClient.d_5.b_3.a.f with a null purchase list, and is
                    // returned instead of opening the buy screen.
                    if (code != 0) {
                        d.f.b.b.i.m.b.h(
                            "BillingClient",
                            "Unable to buy item, Error response code: $code"
                        )
                        val resultBuilder = BillingResult.a()
                        resultBuilder.a = code
                        resultBuilder.b = debugMessage
                        val result = resultBuilder.a()
                        billingClient.d_5.b_3.a.f(result, null)
                        return@launch result
                    }
                    // On code 0, the buy PendingIntent and the client's result receiver s are
                    // handed to ProxyBillingActivity, started from the given activity; the block
                    // then ends with v.k.
                    val intent = Intent(activity, ProxyBillingActivity::class.java)
                    intent.putExtra("result_receiver", billingClient.s)
                    intent.putExtra("BUY_INTENT", buyIntentBundle.getParcelable<PendingIntent>("BUY_INTENT"))
                    activity.startActivity(intent)
                } catch (e: TimeoutException) {
                    d.f.b.b.i.m.b.h(
                        "BillingClient",
                        "Time out while launching billing flow: ; for sku: $skuNames; try to reconnect"
                    )
                    val result = v.m
                    billingClient.b(result)
                    return@launch result
                } catch (e: CancellationException) {
                    d.f.b.b.i.m.b.h(
                        "BillingClient",
                        "Time out while launching billing flow: ; for sku: $skuNames; try to reconnect"
                    )
                    val result = v.m
                    billingClient.b(result)
                    return@launch result
                } catch (e: Exception) {
                    d.f.b.b.i.m.b.h(
                        "BillingClient",
                        "Exception while launching billing flow: ; for sku: $skuNames; try to reconnect"
                    )
                    val result = v.l
                    billingClient.b(result)
                    return@launch result
                }
                v.k
            }

            // Response code 7: the item is already owned.
            if (responseCode.a == 7) {
                activity.store.isPurchasedPremium.set(true)
            }
            // No other code changes stored state here, so a cancelled or failed launch leaves
            // isPurchasedPremium as it was.
            Timber.d("launchThePurchaseFlow: ${responseCode.a} : ${responseCode.b}")
        }

    }

    // Resolved on first use, which is the tab highlighting in onClick.
    val accentColor by lazy { ContextCompat.getColor(this, R.color.colorAccent) }
    // Collects the Rx subscriptions made in onCreate so that onDestroy can dispose all of them at
    // once.
    private val disposables = CompositeDisposable()
    // Resolved from Koin only when value is first read.
    val appDatabase: Lazy<AppDatabase> = lazy {
        get<AppDatabase>()
    }
    // Holds isPurchasedPremium, adCount, isShare and scanType, which are read and written by the
    // purchase, ad, prompt and scan-icon code in this class.
    private val store: FeatureStore by lazy {
        get<FeatureStore>()
    }
    private val tracker by lazy { FirebaseAnalytics.getInstance(this) }
    // Starts at btnHome; onClick compares it with the tapped view to ignore repeated taps and to
    // reset the previous tab's colours.
    var selectedTabId = R.id.btnHome
    // Created on first access, so onCreate's setup, the purchase calls and onDestroy share one d_2
    // instance for the life of this activity.
    private val billingClient: c by lazy {
        val activity = this@MainActivity
        if (activity == null) {
            throw IllegalArgumentException("Please provide a valid Context.")
        }
        if (activity == null) {
            throw IllegalArgumentException("Please provide a valid listener for purchases updates.")
        }
        d_2(true, activity, activity)
    }
    // Must be assigned before loadInterstitialAd or showInterstitialAd runs; onCreate assigns it
    // only on the UI path, after the push-message branch has returned.
    lateinit var mInterstitialAd: InterstitialAd

    // Acts only on "scanner_pro". An unacknowledged purchase is sent for acknowledgement with a
    // callback that records premium and shows PremiumDialog; a missing "acknowledged" key counts
    // as true. An acknowledged purchase records premium directly. f passes acknowledgeNow false,
    // and onRestoreClicked passes true.
    fun handlePurchase(purchase: h_2, acknowledgeNow: Boolean) {
        Timber.d("Purchased: ${purchase.c.optString("productId")}")
        if (purchase.c.optString("productId") != "scanner_pro") {
            return
        }
        if (!purchase.c.optBoolean("acknowledged", true)) {
            // After logging the result's a and b, the callback sets isPurchasedPremium and shows
            // PremiumDialog unless one is already present.
            val alreadyAcknowledgedListener =
                d.c.a.a.b { result ->
                    Timber.d("acknowledgePurchase: ${result.a} : ${result.b}")
                    store.isPurchasedPremium.set(true)
                    PremiumDialog.showIfAbsent(supportFragmentManager)
                }
            // Reads "token", falling back to "purchaseToken"; an empty value reaches the isEmpty
            // branch below and is reported as v.i.
            val token = purchase.c.optString("token", purchase.c.optString("purchaseToken"))
            val billingClient = this.billingClient as d_2
            requireNotNull(token) { "Purchase token must be set" }
            val params = d.c.a.a.a(null)
            params.a = token
            // Branches are tried in order: not connected gives v.l, an empty token gives v.i, l
            // false gives v.b; otherwise a d0 task is submitted with a 30000 ms limit and an h0
            // callback, and only a null Future leads to billingClient.e() here.
            when {
                !billingClient.a() -> {
                    alreadyAcknowledgedListener.a(v.l)
                }
                TextUtils.isEmpty(params.a) -> {
                    d.f.b.b.i.m.b.h(
                        "BillingClient",
                        "Please provide a valid purchase token."
                    )
                    alreadyAcknowledgedListener.a(v.i)
                }
                !billingClient.l -> {
                    alreadyAcknowledgedListener.a(v.b)
                }
                (billingClient.c(
                    d0(billingClient, params, alreadyAcknowledgedListener),
                    30000L, h0(alreadyAcknowledgedListener)
                )) == null -> {
                    alreadyAcknowledgedListener.a(billingClient.e())
                }
            }
        } else {
            // Only the first call flips the flag, and the dialog is shown only then and only when
            // acknowledgeNow is true, so a repeated restore shows nothing.
            if (!store.isPurchasedPremium.get()) {
                store.isPurchasedPremium.set(true)
                if (acknowledgeNow)
                    PremiumDialog.showIfAbsent(supportFragmentManager)
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // The !! throws NullPointerException if the layout holds no fragment under
        // ViewIds.navHostFragment.
        val navigationHostFragment: Fragment = supportFragmentManager.findFragmentById(ViewIds.navHostFragment)!!
        val navController: NavController = NavHostFragment.findNavController(navigationHostFragment)
        return navController.navigateUp()
    }

    // Requests details for the single "scanner_pro" item as type "inapp" through a z task with a
    // 30000 ms limit, and results go to PurchaseQueryListener. When not connected, the listener
    // receives v.l with a null list; when c returns null, it receives billingClient.e().
    override fun onOkClicked() {
        val skuList = listOf("scanner_pro")
        // Copied into an ArrayList because the request task takes that type.
        val skuListCopy = ArrayList(skuList)
        val billingClient = this.billingClient as d_2
        val skuDetailsResponseListener = PurchaseQueryListener(this)
        if (!billingClient.a()) {
            skuDetailsResponseListener.a(v.l, null)
        } else if (TextUtils.isEmpty("inapp")) {
            d.f.b.b.i.m.b.h("BillingClient", "Please fix the input params. SKU type can't be empty.")
            skuDetailsResponseListener.a(v.g, null)
        } else if (billingClient.c(
                d.c.a.a.z(billingClient, "inapp", skuListCopy, null, skuDetailsResponseListener),
                30000L,
                b0(skuDetailsResponseListener)
            ) == null
        ) {
            skuDetailsResponseListener.a(billingClient.e(), null)
        }
    }

    // Dispatches on result.a: 0 with a non-null list sends each purchase to handlePurchase without
    // the dialog flag, 1 shows the cancel toast, 7 does nothing, and any other code shows the
    // error toast; 0 with a null list also does nothing.
    override fun f(
        result: BillingResult,
        purchases: List<h_2>?
    ) {
        Timber.d("PurchasesUpdatedListener billingResult: ${result.a}: ${result.b}")

        when (result.a) {
            0 -> if (purchases != null) {
                for (purchase in purchases) {
                    handlePurchase(purchase, false)
                }
            }
            1 -> longToast(getString(R.string.msg_cancel))
            7 -> {
            }
            else -> longToast(getString(R.string.msg_error))
        }

    }

    override fun onRateAppClicked() {
        // Clearing isShare stops showInterstitialAd from offering the rate/share dialog again.
        store.isShare.set(false)
        tracker.logEvent("rate", Bundle.EMPTY)
        val appPackageName = "com.allatix.scanner"
        // Tries the market: URI first; if starting it throws, for example because no app handles
        // it, the web address is used, and only if nothing resolves that either is a toast shown.
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appPackageName")
                )
            )
        } catch (ex: Exception) {
            val webUrl = "https://app-link.example/download" + appPackageName
            tracker.trackEvent("about")
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(webUrl)
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            } else {
                Toast.makeText(this, getString(R.string.action_not_available), Toast.LENGTH_LONG)
                    .show()
            }
        }
    }

    // Each call sends a fresh default AdRequest into the single mInterstitialAd, so it must run
    // after onCreate has assigned that field, as the final onCreate call does.
    fun loadInterstitialAd() {
        val adRequest = AdRequest
            .Builder()
            .build()

        mInterstitialAd.loadAd(adRequest)
        Timber.e("loadInterstitialAd")
    }

    // Starts a new task stack that opens notificationDetailsFragment through the nav_main graph,
    // rather than navigating this activity's controller; bundleOf throws IllegalArgumentException
    // if Message is of a type a Bundle cannot hold.
    fun openNotificationDetails(message: Message) {
        val arguments = bundleOf("message" to message)
        val deepLinkBuilder = NavDeepLinkBuilder(this)
        deepLinkBuilder.setGraph(R.navigation.nav_main)
        deepLinkBuilder.setDestination(R.id.notificationDetailsFragment)
        // Also puts the arguments in the intent as "android-support-nav:controller:deepLinkExtras".
        deepLinkBuilder.setArguments(arguments)
        deepLinkBuilder.createTaskStackBuilder().startActivities()
    }

    // Does nothing for premium users. Otherwise adCount rises by one per call until it reaches 3:
    // from 0, three calls take it to 3, and the fourth shows the ad if loaded and resets it to 0,
    // so at most every fourth call shows an ad. The reset also happens when no ad is loaded.
    fun showInterstitialAd(showToast: Boolean) {
        if (!store.isPurchasedPremium.get()) {
            val adCount = store.adCount.get().toInt()
            if (adCount >= 3) {
                Timber.d("Ad count: 0")
                if (mInterstitialAd.isLoaded) {
                    mInterstitialAd.show()
                    if (showToast) longToast(
                        getString(R.string.msg_ad_support)
                    )
                }
                store.adCount.set(0)
            } else {
                // The rate/share dialog is offered on the call that finds the counter at 1, and
                // only while isShare is true; the rate and share handlers clear isShare.
                if (adCount == 1 && store.isShare.get()) {
                    val fragmentManager = supportFragmentManager
                    if (fragmentManager != null) {
                        // FragmentTransaction.commit throws IllegalStateException once state has
                        // been saved, which is one case the catch absorbs.
                        try {
                            val transaction: FragmentTransaction = fragmentManager.beginTransaction()
                            transaction.add(RateShareDialog(), "ShareRateDialog")
                            transaction.commit()
                        } catch (e: Exception) {
                            // The dialog is optional; failures are ignored.
                        }
                    }
                }
                Timber.d("Ad count: ${adCount + 1}")
                store.adCount.set(adCount + 1)
            }
        }
    }

    // Queries owned "inapp" purchases with an o_2 task and blocks the calling thread for up to
    // 5000 ms on the Future. Timeout or cancellation gives v.m, and other failures give v.j. Only
    // code 0 with a non-null list is acted on: an empty list shows the not-owned toast, and
    // otherwise each purchase goes to handlePurchase with acknowledgeNow true.
    override fun onRestoreClicked() {
        Timber.d("isReady: ${billingClient.a()}")
        val billingClient = this.billingClient as d_2
        val purchasesResult: h_2.a = if (!billingClient.a()) {
            h_2.a(v.l, null)
        } else if (TextUtils.isEmpty("inapp")) {
            d.f.b.b.i.m.b.h("BillingClient", "Please provide a valid SKU type.")
            h_2.a(v.g, null)
        } else {
            val future: Future<*> = billingClient.c(o_2(billingClient, "inapp"), 5000L, null)
            try {
                future.get(5000L, TimeUnit.MILLISECONDS) as h_2.a
            } catch (e: TimeoutException) {
                h_2.a(v.m, null)
            } catch (e: CancellationException) {
                h_2.a(v.m, null)
            } catch (e: Exception) {
                h_2.a(v.j, null)
            }
        }
        // b is the BillingResult in the purchases result, and its a code is tested against 0
        // below.
        Timber.d("responseCode: ${purchasesResult.b.a}")

        if (purchasesResult.b.a == 0
            && purchasesResult.a != null
        ) {
            if (purchasesResult.a?.isEmpty()!!) {
                longToast(getString(R.string.msg_not_own))
            } else
                for (purchase in purchasesResult.a!!) {
                    handlePurchase(purchase, true)
                }

        }

    }

    override fun onShareAppClicked() {
        // Like the rate handler, clears isShare so the prompt is not offered again.
        store.isShare.set(false)
        tracker.logEvent("share", Bundle.EMPTY)
        val downloadUrl = "https://app-link.example/download"
        // The download link is inserted into the share_message string resource, and the text is
        // sent through a plain-text chooser.
        val text = getString(R.string.share_message, downloadUrl)
        ShareCompat.IntentBuilder.from(this)
            .apply {
                setChooserTitle(R.string.share_title)
                setType("text/plain")
                setText(text)
                startChooser()
            }
    }

    // A tap on the current tab is ignored. Other taps map to a navigation action, and any view not
    // matched, such as btnHome, pops back to home. Traced from btnHome to btnHistory: navigate
    // with action_history, btnHome turns white, btnHistory takes accentColor, and selectedTabId
    // becomes btnHistory.
    override fun onClick(view: View) {
        val navigationHostFragment: Fragment = supportFragmentManager.findFragmentById(ViewIds.navHostFragment)!!
        val navController: NavController = NavHostFragment.findNavController(navigationHostFragment)
        if (view.id == selectedTabId) {
            return
        }
        val action = when (view) {
            // The when compares the tapped view with the cached instances, so the cache must hold
            // the same view objects that received the click listener.
            findCachedView(ViewIds.btnPackages) -> {
                R.id.action_packages
            }
            findCachedView(ViewIds.btnScan) -> {
                R.id.action_live
            }
            findCachedView(ViewIds.btnHistory) -> {
                R.id.action_history
            }
            findCachedView(ViewIds.btnSettings) -> {
                R.id.action_setting
            }
            else -> {
                R.id.action_pop_up_to_home
            }
        }
        navController.navigate(action, null, null, null)
        // The scan button is an AppCompatImageView, not a MaterialTextView, so it is left out of
        // both recolouring steps to avoid a failed cast.
        if (selectedTabId != R.id.btnScan) {
            with(findViewById<MaterialTextView>(selectedTabId)) {
                setTextColor(Color.WHITE)
                TextViewCompat.setCompoundDrawableTintList(this, ColorStateList.valueOf(Color.WHITE))
            }
        }
        if (view.id != R.id.btnScan) {
            with(view as MaterialTextView) {
                setTextColor(accentColor)
                TextViewCompat.setCompoundDrawableTintList(this, ColorStateList.valueOf(accentColor))
            }
        }
        selectedTabId = view.id
    }


    // Extras carrying "google.message_id" mean the launch came from a push message: the message is
    // saved and the method returns before setContentView, so no tabs, billing or ads are set up on
    // that path.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.extras != null && intent?.extras?.containsKey("google.message_id") == true) {
            intent?.extras?.let {
                // Missing keys fall back to defaults, with the id defaulting to "0"; a non-numeric
                // id makes toLong throw NumberFormatException.
                val extraId: String = it.getString("message_id", "0")
                val bannerUrl: String = it.getString("banner_url", "")
                val button: String = it.getString("button", "")
                val link: String = it.getString("link", "")
                val title: String = it.getString("title", "")
                val body: String = it.getString("body", "")
                val message = Message(
                    extraId.toLong(),
                    title,
                    body,
                    bannerUrl,
                    button,
                    link
                )

                // MessageInsertTask runs on the io scheduler, InsertResultConsumer receives its
                // result on the main thread, and errors go to IgnoreErrorConsumer.
                val disposable = Single
                    .fromCallable(
                        MessageInsertTask(
                            message,
                            this
                        )
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        InsertResultConsumer(
                            message,
                            this
                        ),
                        IgnoreErrorConsumer.instance
                    )


                disposables.add(disposable)
            }
            return
        }
        // The layout must be set before findCachedView runs, because findViewById returns null
        // without it.
        setContentView(R.layout.activity_main)
        (findCachedView(ViewIds.btnHome) as MaterialTextView).setOnClickListener(this)
        (findCachedView(ViewIds.btnPackages) as MaterialTextView).setOnClickListener(this)
        (findCachedView(ViewIds.btnScan) as AppCompatImageView).setOnClickListener(this)
        (findCachedView(ViewIds.btnHistory) as MaterialTextView).setOnClickListener(this)
        (findCachedView(ViewIds.btnSettings) as MaterialTextView).setOnClickListener(
            this
        )
        val navigationHostFragment: Fragment = supportFragmentManager.findFragmentById(ViewIds.navHostFragment)!!
        val navController: NavController = NavHostFragment.findNavController(navigationHostFragment)
        navController.addOnDestinationChangedListener(NavigationListener(this))
        // Each scanType change is mapped by ScanIconMapper.instance and handed to ScanIconConsumer
        // on the main thread; requireNotNull fails with "mapper is null" before subscribing if no
        // mapper exists.
        val scanIconSource = store.scanType.asObservable()
        requireNotNull(ScanIconMapper.instance) { "mapper is null" }
        val disposable = scanIconSource.map(ScanIconMapper.instance)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ScanIconConsumer(this))
        disposables.add(disposable)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Android O requires a Notification Channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Timber.d("initNotification")
            val channelId = getString(R.string.notification_channel_id)
            val channelName = getString(R.string.notification_channel_name)
            val notificationChannel =
                NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
            // Configure the notification channel.
            notificationChannel.enableLights(true)
            notificationChannel.enableVibration(true)
            // Values alternate wait and vibrate durations in milliseconds, beginning with a wait.
            notificationChannel.vibrationPattern =
                longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
            notificationChannel.lightColor = Color.RED
            // Creating a channel whose id already exists does not change its lights or vibration
            // settings, so these values take effect only on first creation.
            notificationManager.createNotificationChannel(notificationChannel)
        }
        // Connect to the billing service unless the pro version is already owned.
        if (!store.isPurchasedPremium.get()) {
            val billingSetupListener = BillingSetupListener(this)
            val billingClient = this.billingClient as d_2
            // billingClient.a holds the connection state: 1 means connecting and 3 means closed,
            // per the logs. Other values start a new setup, which sets 1, and every failure branch
            // below resets it to 0 and reports v.c to the listener.
            if (billingClient.a()) {
                d.f.b.b.i.m.b.e("BillingClient", "Service connection is valid. No need to re-initialize.")
                billingSetupListener.onBillingSetupFinished(v.k)
            } else {
                val state = billingClient.a
                if (state == 1) {
                    d.f.b.b.i.m.b.h(
                        "BillingClient",
                        "Client is already in the process of connecting to billing service."
                    )
                    billingSetupListener.onBillingSetupFinished(v.d_5)
                } else if (state == 3) {
                    d.f.b.b.i.m.b.h(
                        "BillingClient",
                        "Client was already closed and can't be reused. Please create another instance."
                    )
                    billingSetupListener.onBillingSetupFinished(v.l)
                } else {
                    billingClient.a = 1
                    val broadcastManager: x = billingClient.d_5
                    val purchasesReceiver: y = broadcastManager.b_3
                    val context: Context = broadcastManager.a
                    val filter = IntentFilter("com.android.vending.billing.PURCHASES_UPDATED")
                    // The b_3 flag ensures the purchases-updated receiver is registered at most
                    // once for this receiver object.
                    if (!purchasesReceiver.b_3) {
                        context.registerReceiver(purchasesReceiver.c.b_3, filter)
                        purchasesReceiver.b_3 = true
                    }
                    d.f.b.b.i.m.b.e("BillingClient", "Starting in-app billing setup.")
                    // The connection object stored in g is used by bindService below and is
                    // detached and unbound in onDestroy.
                    billingClient.g = billingClient.a(billingSetupListener, null)
                    val serviceIntent = Intent("com.android.vending.billing.InAppBillingService.BIND")
                    serviceIntent.setPackage("com.android.vending")
                    // Only the first resolved service is considered, and it must belong to
                    // "com.android.vending" and have a class name before an explicit intent is
                    // built.
                    val services: List<ResolveInfo>? =
                        billingClient.e.packageManager.queryIntentServices(serviceIntent, 0)
                    if (services != null && !services.isEmpty()) {
                        val serviceInfo: ServiceInfo? = services[0].serviceInfo
                        if (serviceInfo != null) {
                            val packageName = serviceInfo.packageName
                            val name = serviceInfo.name
                            if ("com.android.vending" == packageName && name != null) {
                                val componentName = ComponentName(packageName, name)
                                val explicitIntent = Intent(serviceIntent)
                                explicitIntent.component = componentName
                                explicitIntent.putExtra("playBillingLibraryVersion", billingClient.b_3)
                                if (billingClient.e.bindService(explicitIntent, billingClient.g, 1)) {
                                    d.f.b.b.i.m.b.e("BillingClient", "Service was bonded successfully.")
                                } else {
                                    d.f.b.b.i.m.b.h("BillingClient", "Connection to Billing service is blocked.")
                                    billingClient.a = 0
                                    d.f.b.b.i.m.b.e("BillingClient", "Billing service unavailable on device.")
                                    billingSetupListener.onBillingSetupFinished(v.c)
                                }
                            } else {
                                d.f.b.b.i.m.b.h("BillingClient", "The device doesn't have valid Play Store.")
                                billingClient.a = 0
                                d.f.b.b.i.m.b.e("BillingClient", "Billing service unavailable on device.")
                                billingSetupListener.onBillingSetupFinished(v.c)
                            }
                        } else {
                            billingClient.a = 0
                            d.f.b.b.i.m.b.e("BillingClient", "Billing service unavailable on device.")
                            billingSetupListener.onBillingSetupFinished(v.c)
                        }
                    } else {
                        billingClient.a = 0
                        d.f.b.b.i.m.b.e("BillingClient", "Billing service unavailable on device.")
                        billingSetupListener.onBillingSetupFinished(v.c)
                    }
                }
            }
        }
        // Initialize the mobile ads SDK once.
        MobileAds.initialize(this)
        // Requests from the listed device ids receive test ads.
        val requestConfiguration = RequestConfiguration.Builder()
            .setTestDeviceIds(Constants.TEST_DEVICE_IDS).build()
        MobileAds.setRequestConfiguration(requestConfiguration)
        // Built only on the UI path of onCreate; its ad listener wraps MainActivityRefresher for
        // this activity.
        mInterstitialAd = InterstitialAd(this)
            .apply {
                adUnitId = getString(R.string.ad_fullscreen_unit)
                adListener =
                    AdListenerAdapter(
                        MainActivityRefresher(
                            this@MainActivity
                        )
                    )
            }
        loadInterstitialAd()
    }

    // Reading billingClient here creates it if it was never used, for example when premium was
    // already owned. The steps detach the connection object under its lock, unbind only when both
    // g and f are set, and shut down executor q. Failures are logged, and the finally block sets
    // state 3, so this client is never reconnected. Rx subscriptions are disposed before
    // super.onDestroy.
    override fun onDestroy() {
        val billingClient = this.billingClient as d_2
        try {
            billingClient.d_5.a()
            if (billingClient.g != null) {
                val serviceConnection = billingClient.g
                synchronized(serviceConnection.a) {
                    serviceConnection.c = null
                    serviceConnection.b_3 = true
                }
            }
            if (billingClient.g != null && billingClient.f != null) {
                d.f.b.b.i.m.b.e("BillingClient", "Unbinding from service.")
                billingClient.e.unbindService(billingClient.g)
                billingClient.g = null
            }
            billingClient.f = null
            if (billingClient.q != null) {
                billingClient.q.shutdownNow()
                billingClient.q = null
            }
        } catch (e: Exception) {
            d.f.b.b.i.m.b.h(
                "BillingClient",
                "There was an exception while ending connection: $e"
            )
        } finally {
            billingClient.a = 3
        }
        disposables.dispose()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Runs after super.onPause, giving no enter animation and a fade-out for the departing
        // screen.
        overridePendingTransition(0, android.R.anim.fade_out)
    }

    override fun onResume() {
        super.onResume()
    }

    // Created on the first lookup and kept for the life of the activity.
    private var viewCache: HashMap<Int, View?>? = null

    // Non-null views are kept after the first findViewById; getOrPut treats a stored null as
    // missing, so a lookup that found nothing is retried on the next call.
    fun findCachedView(id: Int): View? {
        return (viewCache ?: HashMap<Int, View?>().also {
            viewCache = it
        }).getOrPut(id, { findViewById(id) })
    }
}
