// Stands in for the view accessors the Kotlin Android Extensions plugin generates for fragment_onboarding.
package kotlinx.android.synthetic.main.fragment_onboarding

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.allatix.scanner.R
import me.relex.circleindicator.CircleIndicator
import particles.ParticleView

val Fragment.viewPager: ViewPager get() = requireView().findViewById<ViewPager>(R.id.viewPager)!!
val Fragment.indicator: CircleIndicator get() = requireView().findViewById<CircleIndicator>(R.id.indicator)!!
val Fragment.particleView: ParticleView get() = requireView().findViewById<ParticleView>(R.id.particleView)!!
