// Stands in for the view accessors the Kotlin Android Extensions plugin generates for fragment_package_details.
package kotlinx.android.synthetic.main.fragment_package_details

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.allatix.scanner.R
import com.google.android.gms.ads.AdView
import com.google.android.material.button.MaterialButton

/**
 * Each accessor looks its view up again on every read, so it only works while the fragment has a
 * view. Before onCreateView or after onDestroyView, requireView throws IllegalStateException, and
 * a layout without the id fails the !! with a NullPointerException.
 */
val Fragment.btnLeft: MaterialButton get() = requireView().findViewById<MaterialButton>(R.id.btnLeft)!!
val Fragment.btnRight: MaterialButton get() = requireView().findViewById<MaterialButton>(R.id.btnRight)!!
val Fragment.btnRegister: MaterialButton get() = requireView().findViewById<MaterialButton>(R.id.btnRegister)!!
val Fragment.topTitle: TextView get() = requireView().findViewById<TextView>(R.id.topTitle)!!
/**
 * name, data, time and the other short names are extensions on every Fragment in files that import
 * this package. A fragment's own member with the same name always wins over them.
 */
val Fragment.name: TextView get() = requireView().findViewById<TextView>(R.id.name)!!
val Fragment.data: TextView get() = requireView().findViewById<TextView>(R.id.data)!!
val Fragment.price: TextView get() = requireView().findViewById<TextView>(R.id.price)!!
val Fragment.time: TextView get() = requireView().findViewById<TextView>(R.id.time)!!
val Fragment.description: TextView get() = requireView().findViewById<TextView>(R.id.description)!!
val Fragment.guideline: TextView get() = requireView().findViewById<TextView>(R.id.guideline)!!
val Fragment.details: TextView get() = requireView().findViewById<TextView>(R.id.details)!!
val Fragment.icon: ImageView get() = requireView().findViewById<ImageView>(R.id.icon)!!
/**
 * Like the others, this is not cached, so holding the returned AdView past onDestroyView keeps a
 * dead view.
 */
val Fragment.adView: AdView get() = requireView().findViewById<AdView>(R.id.adView)!!
