/*
 * Compares the packages screen with the bundled packages resource parsed by Gson: each carrier tab
 * must list exactly that carrier's titles, in file order. It also checks that Register starts an
 * SMS intent and that the chosen tab is kept in the "carrier_tab" preference. Finally it checks
 * that fresh data pushed through PackagesConsumer is filtered per tab.
 */
package com.allatix.scanner

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.packagedetails.PackagesConsumer
import com.allatix.scanner.data.Carrier
import com.allatix.scanner.data.PackageItem
import com.allatix.scanner.data.Packages
import com.allatix.scanner.features.main.MainActivity
import com.allatix.scanner.features.packages.PackageDetailsFragment
import com.allatix.scanner.features.packages.PackagesFragment
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

class PackagesTest : AppTest() {

    /**
     * Lazy, so the resource is read once, on first use inside a test.
     */
    private val json by lazy {
        Gson().fromJson(app.resources.openRawResource(R.raw.packages).reader(), Packages::class.java).items
    }

    /**
     * Keeps file order, because the assertions compare whole lists exactly.
     */
    private fun titles(carrier: Carrier) = json.filter { it.carrier == carrier }.map { it.title }

    private fun openPackages(activity: MainActivity): PackagesFragment {
        activity.findViewById<View>(R.id.btnPackages).performClick()
        val host = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!
        // Items arrive after the fragment appears, so the wait holds until its adapter is
        // non-empty.
        waitUntil { (host.childFragmentManager.primaryNavigationFragment as? PackagesFragment)?.adapter?.items?.isNotEmpty() == true }
        return host.childFragmentManager.primaryNavigationFragment as PackagesFragment
    }

    private fun shown(activity: MainActivity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.rvPackages)
        // Re-evaluated on every poll. Any null holder means that row is not laid out yet, so the
        // wait ends only once every row is bound.
        val rows = { (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it) } }
        waitUntil { null !in rows() }
        return rows().map { it!!.itemView.findViewById<TextView>(R.id.name).text.toString() }
    }

    private fun tabs(activity: MainActivity) = activity.findViewById<TabLayout>(R.id.tabs)

    @Test
    fun carrierTabsShowTheirPackagesAndRegisterSendsSms() {
        val activity = startOnHome()
        openPackages(activity)
        assertEquals(titles(Carrier.Viettel), shown(activity))
        tabs(activity).getTabAt(1)!!.select()
        assertEquals(titles(Carrier.Vinaphone), shown(activity))

        val sms = ComponentName("org.example.sms", "Sms")
        // Registers an activity for ACTION_SENDTO with the smsto scheme, so the Register intent
        // has something to resolve to.
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(sms)
            addIntentFilterForActivity(sms, IntentFilter(Intent.ACTION_SENDTO).apply {
                addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("smsto")
            })
        }
        val item = json.first { it.carrier == Carrier.Vinaphone }
        // Row 0 of the Vinaphone tab is the first Vinaphone item in the file, which is the item
        // read above.
        activity.findViewById<RecyclerView>(R.id.rvPackages).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<View>(R.id.btnRegister).performClick()
        val sent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, sent.action)
        assertEquals("smsto:${item.phone}", sent.dataString)
        assertEquals(item.syntax_register, sent.getStringExtra("sms_body"))

        // Back from a package's details, the screen again follows the pro status: free shows upgrade.
        activity.findViewById<RecyclerView>(R.id.rvPackages).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shown<PackageDetailsFragment>(activity)
        navController(activity).navigateUp()
        val packages = shown<PackagesFragment>(activity)
        // Lets pending main-thread updates run before btnLeft is checked.
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, packages.findViewById<View>(R.id.btnLeft).visibility)
    }

    @Test
    fun carrierFilterStoresTheTabAndFiltersTheFullList() {
        prefs.edit().putString("carrier_tab", Carrier.Mobifone.name).commit()
        val activity = startOnHome()
        val fragment = openPackages(activity)
        // Tab positions follow Carrier.values() (0 Viettel, 1 Vinaphone, 2 Mobifone), so the
        // stored Mobifone must select tab 2.
        assertEquals(2, tabs(activity).selectedTabPosition)
        assertEquals(titles(Carrier.Mobifone), shown(activity))

        tabs(activity).getTabAt(0)!!.select()
        assertEquals(Carrier.Viettel.name, prefs.getString("carrier_tab", null))
        assertEquals(titles(Carrier.Viettel), shown(activity))

        // Items of a carrier with no tab (Unknown) show on none; each tab filters the full list.
        val unknown = json[0].copy(title = "X", carrier = Carrier.Unknown)
        // Hands the consumer a list with the Unknown item first; the second argument is null.
        PackagesConsumer(fragment).accept(Packages("1", "d", arrayListOf(unknown, *json.toTypedArray())), null)
        assertEquals(titles(Carrier.Viettel), shown(activity))
        // No tab is added for the Unknown carrier.
        assertEquals(3, tabs(activity).tabCount)
        // Starts at 2 so that every select changes the tab, since tab 0 is already selected.
        for (tab in 2 downTo 0) {
            tabs(activity).getTabAt(tab)!!.select()
            assertEquals(titles(Carrier.values()[tab]), shown(activity))
        }
    }
}
