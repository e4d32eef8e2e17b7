/*
 * Runs the onboarding screen: a ViewPager2 of intro videos, a fading title and description, a row
 * of dot indicators, and skip and continue buttons. onCreate binds the views by hand, builds three
 * IntroItem entries and links page changes to showIntroItem and updatePageIndicator so the text
 * and dots follow swipes. continueAfterIntro opens HomeActivity when isSubscribed is true;
 * otherwise it opens SubscriptionActivity for a result. A result code of 300 is then handled in
 * onActivityResult. The lifecycle methods pause and restart videoView, and onResume also requests
 * the Adapty profile each time.
 */
package com.mineto.belrilia.ui

import app.actions.IntroItem
import app.actions.IntroTextAnimationListener
import app.actions.IntroVideoAdapter
import app.binding.ActivityIntroBinding
import app.graph.PaywallConfig
import app.events.ActionRunnable
import app.export.PreferenceViewModel
import app.injection.ActivityComponentBase
import app.actions.IntroClickListener
import app.ruler.core.OneDimensionalBarcodeWriter
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.VideoView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowInsetsControllerCompat
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import com.adapty.Adapty
import com.mineto.belrilia.R
import com.mineto.belrilia.adapty.SubscriptionActivity

class IntroActivity : ActivityComponentBase(2) {

    /**
     * Assigned in onCreate only after all seven child views are found. Reading it before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityIntroBinding

    /**
     * Defaults to false, so continueAfterIntro sends the user to the paywall unless this flag has
     * been set to true first.
     */
    var isSubscribed = false

    /**
     * Nullable, so the safe calls in onPause and onResume do nothing while no video view has been
     * set.
     */
    var videoView: VideoView? = null

    /**
     * Indexed by ViewPager2 page position, so page 0 maps to the first video and its strings.
     */
    lateinit var introItems: List<IntroItem>

    val viewModel: PreferenceViewModel by viewModels()

    /**
     * Acts only on result code 300. Any other result leaves the user on the intro screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 300) {
            val intent = Intent(this, HomeActivity::class.java)
            startActivity(intent)
            finish()
            // When the paywall flag is off, this reads timer_end with a default of 0. For a
            // non-negative value, it opens the offer paywall on top of home. prefs!! throws if
            // prefs is null.
            if (!PaywallConfig.enabled) {
                val offerTimerEnd = OneDimensionalBarcodeWriter.prefs!!.getLong("timer_end", 0)
                if (offerTimerEnd >= 0) {
                    val intent = Intent(this, SubscriptionActivity::class.java)
                    intent.putExtra("source", "home_offer_button")
                    intent.putExtra("placementID", "offerpaywall")
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Each required child is looked up in a fixed order, and id always holds the last ID tried. If
     * a lookup fails, the exception therefore names that view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflater = layoutInflater
        val view = inflater.inflate(R.layout.activity_intro, null, false)
        var id = R.id.call_now
        val buttonBar = ViewBindings.findChildViewById<View>(view, id) as LinearLayout?
        if (buttonBar != null) {
            id = R.id.desc
            val descriptionView = ViewBindings.findChildViewById<View>(view, id) as TextView?
            if (descriptionView != null) {
                id = R.id.funId_2
                val indicatorLayout = ViewBindings.findChildViewById<View>(view, id) as LinearLayout?
                if (indicatorLayout != null) {
                    id = R.id.id_consp
                    val skipView = ViewBindings.findChildViewById<View>(view, id) as TextView?
                    if (skipView != null) {
                        id = R.id.imply
                        val nextView = ViewBindings.findChildViewById<View>(view, id) as TextView?
                        if (nextView != null) {
                            id = R.id.p_2
                            val titleView = ViewBindings.findChildViewById<View>(view, id) as TextView?
                            if (titleView != null) {
                                id = R.id.videoQueue
                                val viewPager = ViewBindings.findChildViewById<View>(view, id) as ViewPager2?
                                if (viewPager != null) {
                                    val root = view as ConstraintLayout
                                    // The call_now bar is checked for presence but is not passed
                                    // into the binding.
                                    binding = ActivityIntroBinding(root, descriptionView, indicatorLayout, skipView, nextView, titleView, viewPager)
                                    setContentView(root)
                                    introItems = listOf(
                                        IntroItem("intro_video1", getString(R.string.landing_page_title_1), getString(R.string.landing_page_description_1)),
                                        IntroItem("intro_video2", getString(R.string.landing_page_title_2), getString(R.string.landing_page_description_2)),
                                        IntroItem("intro_video3", getString(R.string.landing_page_title_3), getString(R.string.landing_page_description_3))
                                    )

                                    // The stable and fullscreen layout flags, together with a
                                    // transparent status bar, let the content draw behind the
                                    // status bar.
                                    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    window.statusBarColor = Color.TRANSPARENT

                                    val window: Window = getWindow()
                                    val decorView: View = getWindow().getDecorView()

                                    val windowController = WindowInsetsControllerCompat(window, decorView)
                                    // Setting this to false gives light status bar icons, so they
                                    // stay visible over the dark edge-to-edge content.
                                    windowController.isAppearanceLightStatusBars = false

                                    val introVideoAdapter = IntroVideoAdapter(this, introItems)

                                    binding.viewPager.adapter = introVideoAdapter

                                    // Keeps the text and dots in step when the user swipes. The
                                    // page index is passed straight to both methods.
                                    binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                                        override fun onPageSelected(position: Int) {
                                            super.onPageSelected(position)
                                            showIntroItem(position)
                                            updatePageIndicator(position)
                                        }
                                    })

                                    // Initially show the first intro item
                                    showIntroItem(DEFAULT_PAGE)

                                    // Creates one dot per intro item, so three items give three
                                    // ImageViews. Each dot has a square size and a start and end
                                    // margin taken from dimension resources.
                                    val indicatorSize = introItems.size
                                    val indicators = Array(indicatorSize) { ImageView(this).apply {
                                        val dotSize = resources.getDimensionPixelSize(R.dimen.indicator_size)
                                        layoutParams = ViewGroup.MarginLayoutParams(dotSize, dotSize).apply {
                                            marginStart = resources.getDimensionPixelSize(R.dimen.indicator_margin)
                                            marginEnd = resources.getDimensionPixelSize(R.dimen.indicator_margin)
                                        }
                                    } }
                                    // The dots must be added before updatePageIndicator runs,
                                    // because it walks the layout's children. With no children it
                                    // would change nothing.
                                    indicators.forEach { binding.indicatorLayout.addView(it) }
                                    // Set initial state of the page indicator
                                    updatePageIndicator(DEFAULT_PAGE)

                                    // Skip and continue share one listener class and differ only
                                    // by the integer argument.
                                    binding.skipView.setOnClickListener(IntroClickListener(this, 1))

                                    binding.nextView.text = getString(R.string.Continue)
                                    binding.nextView.setOnClickListener(IntroClickListener(this, 0))
                                    // Set to false here on creation and to true in
                                    // continueAfterIntro.
                                    viewModel.setActive(false)
                                    return
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. The message ends with the full resource
        // name of the failing ID, in package:type/entry form.
        val name = view.getResources().getResourceName(id)
        val sb = StringBuilder("Missing required view with ID: ")
        sb.append(name)
        throw NullPointerException(sb.toString())
    }

    override fun onPause() {
        super.onPause()
        // Pauses playback while the activity is not in the foreground. onResume restarts it.
        videoView?.pause()
    }

    override fun onResume() {
        super.onResume()
        // Set again on every resume, before the profile request starts.
        PaywallConfig.homePageKey = "onboarding_screen"
        videoView?.start()
        // The profile result is delivered to ActionRunnable, which is built with the code 23 and
        // this activity.
        Adapty.getProfile(ActionRunnable(23, this))
    }

    /**
     * Reads isSubscribed as it stands at the moment of the call.
     */
    fun continueAfterIntro() {
        viewModel.setActive(true)
        if (isSubscribed) {
            val intent = Intent(this, HomeActivity::class.java)
            startActivity(intent)
            finish()
        } else {
            val intent = Intent(this, SubscriptionActivity::class.java)
            intent.putExtra("source", "onboarding")
            // Starts the paywall with request code 300 instead of calling finish, so the intro
            // stays on the back stack until onActivityResult sees result code 300.
            startActivityForResult(intent, 300)

        }
    }

    /**
     * Position must lie between 0 and the last index of introItems, or the lookup throws
     * IndexOutOfBoundsException.
     */
    fun showIntroItem(position: Int) {
        val item = introItems[position]

        val fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in)
        // This method sets no text itself. The item goes only to the animation listener.
        fadeIn.setAnimationListener(IntroTextAnimationListener(this, item))

        binding.titleView.startAnimation(fadeIn)
        // A single fade_in Animation instance drives both text views.
        binding.descriptionView.startAnimation(fadeIn)
    }



    /**
     * For example, with three dots and position 1, dot 1 gets active_dot and dots 0 and 2 get
     * inactive_dot. The drawables are loaded fresh on each call.
     */
    fun updatePageIndicator(position: Int) {
        for (i in 0 until binding.indicatorLayout.childCount) {
            val imageView = binding.indicatorLayout.getChildAt(i) as ImageView
            if (i == position) {
                imageView.setImageDrawable(getDrawable(R.drawable.active_dot));
            } else {
                imageView.setImageDrawable(getDrawable(R.drawable.inactive_dot));
                }
        }
    }

    companion object {
        /**
         * The first page, used for the initial text and dots.
         */
        const val DEFAULT_PAGE = 0
    }

}
