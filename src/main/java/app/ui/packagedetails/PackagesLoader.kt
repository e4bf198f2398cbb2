/*
 * Reads the packages raw resource as text and parses it into Packages with the fragment's lazily
 * created Gson.
 */
package app.ui.packagedetails

import com.allatix.scanner.R
import com.allatix.scanner.data.Packages
import com.allatix.scanner.features.packages.PackagesFragment
import java.util.concurrent.Callable

class PackagesLoader constructor(private val fragment: PackagesFragment): Callable<Packages> {
    /**
     * use closes the reader even if reading throws. The whole file is held in memory before
     * parsing.
     */
    override fun call(): Packages = fragment.resources.openRawResource(R.raw.packages)
            .bufferedReader().use { reader ->
                reader.readText()
            }.let {
                fragment.gsonLazy.value.fromJson(it, Packages::class.java)
            }
}
