// Stands in for the view accessors the Kotlin Android Extensions plugin generates for fragment_splash.
package kotlinx.android.synthetic.main.fragment_splash

import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.allatix.scanner.R

val Fragment.ivLogo: ImageView get() = requireView().findViewById<ImageView>(R.id.ivLogo)!!
