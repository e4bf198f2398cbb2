/*
 * Receives the loaded Packages and fills the fragment's adapter. All items go into items, and only
 * those matching the carrier named by the store's current tab go into filteredItems.
 */
package app.ui.packagedetails

import com.allatix.scanner.data.Carrier
import com.allatix.scanner.data.Packages
import com.allatix.scanner.features.packages.PackagesFragment
import io.reactivex.functions.BiConsumer

class PackagesConsumer constructor(private val fragment: PackagesFragment)
    : BiConsumer<Packages, Throwable> {
    override fun accept(packages: Packages?, error: Throwable?) {
        // Carrier.valueOf throws if the tab value is not exactly one of the enum's names.
        val carrier = Carrier.valueOf(fragment.store.carrierTab.get())
        fragment.adapter.items = packages?.items!!
        fragment.adapter.filteredItems = packages.items.filter { it.carrier == carrier }
        fragment.adapter.notifyDataSetChanged()
    }
}
