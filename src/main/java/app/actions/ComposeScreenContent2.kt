/*
 * Supplies two composable bodies, chosen by mode. Mode 0 builds the coupon-code screen of a
 * CouponCodeActivity, and any other mode builds a status-bar-padded column for a MeasureActivity
 * with a block that animates in and out. In mode 0 the view model's uiState feeds a remembered
 * MutableState through a producer started by LaunchedEffect. The screen's back, redeem and
 * subscribe callbacks sit in remembered slots and are rebuilt only when the activity instance
 * changes. In the other mode a layout node is opened by hand, given its measure policy, locals,
 * key hash and modifier, filled, then closed with endNode. Each branch casts the activity, so it
 * must be the type that mode expects.
 */
package app.actions

import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsetsHolder
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.mineto.belrilia.ui.CouponCodeActivity
import com.mineto.belrilia.ui.MeasureActivity
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Holds the activity and a mode fixed at construction; invoke receives the composer and the
 * caller's change flags and emits the matching body.
 */
class ComposeScreenContent2(
    val activity: ComponentActivity,
    val mode: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        flags: Int,
    ) {
        // The mode never changes after construction, so a given instance always composes the same
        // branch.
        when (mode) {
            0 -> {
                // The body runs unless the low two bits of flags equal 2 while the composer is
                // skipping; in that case the previous output is kept.
                if (flags and 3 != 2 || !composer.skipping) {
                    // This cast throws ClassCastException if mode 0 is used with any other
                    // activity type.
                    val activity = this.activity as CouponCodeActivity
                    val value = activity.viewModel
                    val context = EmptyCoroutineContext
                    val uiState = value.uiState
                    // The current value seeds the produced state on first composition, so the
                    // screen has data before the collecting effect has run.
                    val stateValue = uiState.value
                    // Collects the view model's state into a remembered MutableState
                    val changed = composer.changedInstance(context) or composer.changedInstance(uiState)
                    var couponCodeEffect = composer.rememberedValue()
                    // The producer is rebuilt when the context or the uiState object differs by
                    // identity from the last pass, or when the slot is still empty; otherwise the
                    // remembered one is reused.
                    if (changed || couponCodeEffect == Composer.Empty) {
                        couponCodeEffect = CouponCodeEffect(context, uiState)
                        composer.updateRememberedValue(couponCodeEffect)
                    }
                    val producer = couponCodeEffect as Function2<Any?, Any?, Any?>
                    var producedState = composer.rememberedValue()
                    // Unlike the producer, the state holder is created once and never replaced, so
                    // new values land in the same MutableState instead of resetting it.
                    if (producedState == Composer.Empty) {
                        // Structural equality means assigning a value equal to the current one
                        // does not trigger recomposition.
                        producedState = mutableStateOf<Any?>(stateValue, structuralEqualityPolicy())
                        composer.updateRememberedValue(producedState)
                    }
                    val state = producedState as MutableState<Any?>
                    val producerChanged = composer.changedInstance(producer)
                    var launcher = composer.rememberedValue()
                    // The launcher wraps the state and the producer and is replaced only when the
                    // producer instance changes.
                    if (producerChanged || launcher == Composer.Empty) {
                        launcher = ProduceStateEffect(state, producer)
                        composer.updateRememberedValue(launcher)
                    }
                    // Keyed on uiState and context, the collecting coroutine restarts only when
                    // one of them changes, and it is cancelled when this content leaves the
                    // composition.
                    LaunchedEffect(uiState, context, launcher as Function2<Any?, Any?, Any?>, composer)
                    // Remembered slots are read by position, so each callback sits in its own
                    // replace group in a fixed order; reordering these blocks would hand one
                    // callback another's cached value.
                    composer.startReplaceGroup(-1559173221)
                    val backChanged = composer.changedInstance(activity)
                    var backAction = composer.rememberedValue()
                    if (backChanged || backAction == Composer.Empty) {
                        // Rebuilt only when the activity instance changes, so the screen receives
                        // a stable lambda across recompositions.
                        backAction = CouponCodeBackAction(12, activity)
                        composer.updateRememberedValue(backAction)
                    }
                    val function1 = backAction as () -> Unit
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(-1559170588)
                    val redeemChanged = composer.changedInstance(activity)
                    var couponCodeCallback = composer.rememberedValue()
                    if (redeemChanged || couponCodeCallback == Composer.Empty) {
                        // Mode 0 of CouponCodeCallback passes the entered code to the view model's
                        // redeemCoupon.
                        couponCodeCallback = CouponCodeCallback(activity, 0)
                        composer.updateRememberedValue(couponCodeCallback)
                    }
                    val redeemCallback = couponCodeCallback as (String) -> Unit
                    composer.endReplaceGroup()
                    // The screen reads the produced state rather than uiState directly, so it
                    // follows the collector's updates; the cast fails if any other type is
                    // emitted.
                    val couponState = state.value as app.export.CouponCodeUiState
                    composer.startReplaceGroup(-1559164959)
                    val subscribeChanged = composer.changedInstance(activity)
                    var subscribeCallback = composer.rememberedValue()
                    if (subscribeChanged || subscribeCallback == Composer.Empty) {
                        // Mode 1 of CouponCodeCallback opens the subscription screen with the
                        // string as its placement ID.
                        subscribeCallback = CouponCodeCallback(activity, 1)
                        composer.updateRememberedValue(subscribeCallback)
                    }
                    val openSubscription = subscribeCallback as (String) -> Unit
                    composer.endReplaceGroup()
                    CouponCodeScreen(
                        function1,
                        redeemCallback,
                        couponState,
                        openSubscription,
                        composer,
                        0
                    )
                } else {
                    // Nothing is emitted here; the composer keeps what the previous pass produced.
                    composer.skipToGroupEnd()
                }
            }

            else -> {
                if (flags and 3 != 2 || !composer.skipping) {
                    // Read before the node opens, because the remembered slide-offset function
                    // below depends on it.
                    val density = composer.consume(LocalDensity)
                    val insetsHolder = WindowInsetsHolder.current(composer)
                    val insetsDensity = composer.consume(LocalDensity)
                    val statusBars = insetsHolder.statusBars
                    // The status-bar insets become padding at the current density, so the column
                    // starts below the status bar; it then fills the width and adds 12 dp on every
                    // side.
                    val node = Modifier
                        .padding(statusBars.asPaddingValues(insetsDensity))
                        .fillMaxWidth()
                        .padding(12.dp)
                    // Column layout node, centered horizontally
                    val measurePolicy = columnMeasurePolicy(
                        Arrangement.Top,
                        Alignment.CenterHorizontally,
                        composer,
                        48
                    )
                    // The key hash and composition locals are captured before the node starts, so
                    // they describe this call site.
                    val compositeKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = composer.materialize(node)
                    val factory = ComposeUiNode.Constructor
                    composer.startReusableNode()
                    // On the first composition a new node is created; on later passes the existing
                    // node at this position is reused.
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is written only when the node is new or the stored hash
                    // differs.
                    if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                        ComposeNodeUpdates.applyKeyHash(compositeKeyHash, composer, compositeKeyHash, setKeyHash)
                    }
                    // Once the modifier is set, the children below are emitted into this node
                    // until endNode.
                    Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                    Spacer(Modifier.height(50.dp), composer)
                    val activity = this.activity as MeasureActivity
                    // Its current value decides whether the animated block is shown.
                    val value = activity.isProcessing.value
                    composer.startReplaceGroup(-352689381)
                    val densityChanged = composer.changed(density)
                    var visibilityCallback = composer.rememberedValue()
                    // The slide offset depends on density, so the callback is rebuilt whenever
                    // density changes.
                    if (densityChanged || visibilityCallback == Composer.Empty) {
                        visibilityCallback = VisibilityCallback(19, density)
                        composer.updateRememberedValue(visibilityCallback)
                    }
                    val initialOffsetY = visibilityCallback as (Int) -> Int
                    composer.endReplaceGroup()
                    // On entry the block slides in from the offset the callback computes from the
                    // full height, while expanding and fading in; on exit it slides out with the
                    // default offset, shrinking and fading.
                    val enter = slideInVertically(initialOffsetY = initialOffsetY) +
                        expandVertically() +
                        fadeIn()
                    val exit = slideOutVertically() +
                        shrinkVertically() +
                        fadeOut()
                    // AnimatedVisibility keeps the content composed during the exit animation and
                    // removes it once it is hidden.
                    AnimatedVisibility(
                        visible = value,
                        enter = enter,
                        exit = exit,
                        content = AnimationHelper.noop,
                        composer = composer,
                        changed = 1597446
                    )
                    // Closes the node opened by startReusableNode; an unmatched start would break
                    // the composition's group structure.
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
