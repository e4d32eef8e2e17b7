/*
 * Exercises coupon redemption on PromoCodeActivity and CouponCodeActivity against a local
 * CouponServer, started before each test from a temporary JSON file. serve and stop point the
 * client at that server through the coupon.server system property and then clear it. The apply and
 * claim helpers type a code into each screen, press its button and wait until the view model's
 * uiState has left both Processing and Loading. Only then does the test read toasts and started
 * activities. A coupon with a placement id leads to SubscriptionActivity with that id, an empty
 * one leads to HomeActivity, and an unknown or used code gives the errorcoupon toast.
 */
package com.mineto.belrilia

import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.mineto.belrilia.ui.CouponCodeActivity
import app.export.Loading
import com.mineto.belrilia.adapty.SubscriptionActivity
import com.mineto.belrilia.settings.SettingsActivity
import com.mineto.belrilia.ui.HomeActivity
import com.mineto.belrilia.ui.PromoCodeActivity
import coupon.CouponServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(AppRunner::class)
class PromoCodeTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Assigned in serve before each test and stopped in stop afterwards.
     */
    private lateinit var server: CouponServer

    /** The local coupon server holds a fresh paywall coupon and a gift; the client's setting points at it. */
    @Before
    fun serve() {
        // SPRING24 has a placement id and GIFT an empty one. Both start unused, and the file is
        // written anew for every test.
        val coupons = File.createTempFile("coupons", ".json").apply { writeText("""{"SPRING24": {"placement_id": "springpaywall", "used": false}, "GIFT": {"placement_id": "", "used": false}}""") }
        // start returns the running server, whose url is handed to the client below.
        server = CouponServer(coupons).start()
        System.setProperty("coupon.server", server.url)
    }

    @After
    fun stop() {
        server.stop()
        // Clearing the property stops one test's server address from leaking into the next.
        System.clearProperty("coupon.server")
    }

    private fun PromoCodeActivity.apply(code: String) {
        binding.promoCodeInput.setText(code)
        binding.applyButton.performClick()
        // Waits until uiState is neither Processing nor Loading; Processing is matched by type and
        // Loading by equality.
        waitFor { viewModelLazy.value.uiState.value !is app.export.Processing && viewModelLazy.value.uiState.value != Loading }
    }

    @Test
    fun aFreshCodeOpensItsPaywallOnceAndUnknownOrUsedCodesAreRefused() {
        val settings = launch(Intent(app, SettingsActivity::class.java)) as SettingsActivity
        settings.binding.backRow.performClick()
        val promo = launch(shadowOf(settings).nextStartedActivity) as PromoCodeActivity
        // The apply button starts out disabled while the input is empty.
        assertFalse(promo.binding.applyButton.isEnabled)

        promo.apply("NOPE")
        // An unknown code produces the errorcoupon toast.
        assertEquals(app.getString(R.string.errorcoupon), ShadowToast.getTextOfLatestToast())

        promo.apply("SPRING24")
        // The paywall is started for a result, so it is read from nextStartedActivityForResult.
        val paywall = shadowOf(promo).nextStartedActivityForResult.intent
        assertEquals(SubscriptionActivity::class.java.name, paywall.component!!.className)
        // placementID carries the coupon's placement_id, and source marks the promo-code route.
        assertEquals("springpaywall" to "promo_code", paywall.getStringExtra("placementID") to paywall.getStringExtra("source"))
        // The paywall's empty result leaves the screen as it is.
        shadowOf(promo).receiveResult(paywall, 300, Intent())
        assertFalse(promo.isFinishing)

        // A second screen retries SPRING24, which the server now treats as used.
        val again = launch(Intent(app, PromoCodeActivity::class.java)) as PromoCodeActivity
        // Clearing earlier toasts ensures the assertion can only see this attempt's toast.
        ShadowToast.reset()
        again.apply("SPRING24")
        assertEquals(app.getString(R.string.errorcoupon), ShadowToast.getTextOfLatestToast())
        // After the refusal the button is enabled again, ready for another try.
        assertTrue(again.binding.applyButton.isEnabled)
    }

    @Test
    fun aCouponWithoutAPaywallGoesStraightToTheMainScreen() {
        val promo = launch(Intent(app, PromoCodeActivity::class.java)) as PromoCodeActivity
        promo.apply("GIFT")
        // GIFT has an empty placement id, so no paywall is shown: HomeActivity starts and the
        // promo screen finishes.
        assertEquals(HomeActivity::class.java.name, shadowOf(promo).nextStartedActivity.component!!.className)
        assertTrue(promo.isFinishing)
    }

    /** The Compose node tagged [tag] on the coupon screen. */
    private fun CouponCodeActivity.node(tag: String): SemanticsNode {
        // Idling the main looper lets composition settle before the semantics tree is read.
        shadowOf(Looper.getMainLooper()).idle()
        // The content view's first child is the ComposeView, and its first child is the root that
        // implements ViewRootForTest.
        val root = (window.decorView.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ComposeView).getChildAt(0) as ViewRootForTest
        // A depth-first search that returns the first node whose TestTag equals tag. The !! below
        // fails when no node carries the tag.
        fun find(node: SemanticsNode): SemanticsNode? =
            if (node.config.getOrNull(SemanticsProperties.TestTag) == tag) node else node.children.firstNotNullOfOrNull(::find)
        return find(root.semanticsOwner.unmergedRootSemanticsNode)!!
    }

    private fun CouponCodeActivity.claim(code: String) {
        // The code is entered through the node's SetText semantics action rather than through a
        // view.
        node("code").config[SemanticsActions.SetText].action!!(AnnotatedString(code))
        node("claim").config[SemanticsActions.OnClick].action!!()
        waitFor { viewModel.uiState.value !is app.export.Processing && viewModel.uiState.value != Loading }
        // A second idle after the wait lets the screen act on the final state before toasts or
        // started activities are checked.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theCouponScreenAnswersItsActionAndRedeemsTheSameWay() {
        // The intent names only the action and this package, so resolveActivity checks that the
        // manifest maps it to CouponCodeActivity.
        val intent = Intent("com.mineto.belrilia.action.COUPON_CODE").setPackage(app.packageName)
        val target = app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        assertEquals(CouponCodeActivity::class.java.name, target)
        val coupon = launch(intent.setClassName(app, target)) as CouponCodeActivity

        coupon.claim("NOPE")
        assertEquals(app.getString(R.string.errorcoupon), ShadowToast.getTextOfLatestToast())
        coupon.claim("SPRING24")
        // Unlike PromoCodeActivity's start for a result, this paywall is recorded as a plain
        // started activity.
        val paywall = shadowOf(coupon).nextStartedActivity
        assertEquals("springpaywall" to "promo_code", paywall.getStringExtra("placementID") to paywall.getStringExtra("source"))
        // The node tagged back finishes the activity.
        coupon.node("back").config[SemanticsActions.OnClick].action!!()
        assertTrue(coupon.isFinishing)
    }
}
