package app.provider

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.bottomnavigation.BottomNavigationView

/** Home's views (layout activity_home), as HomeActivity looks them up. */
class ActivityHomeBinding(
    val root: ConstraintLayout,
    val bottomNavigation: BottomNavigationView,
    val tooglePrem: LottieAnimationView,
    val vp2: ViewPager2
)
