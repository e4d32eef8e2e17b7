package animation

import b0.V_2
import b0.c0_2
import b0.d_2
import b0.j_2
import b0.l_2
import b0.w_2
import cc.C_2
import e0.z0_2
import kotlin.jvm.internal.Ref
import kotlin.math.abs

 object Animate {

    @JvmField
    val defaultSpeed: Float = 400f

    /**
     * A zero target always returns zero; otherwise the sign of target picks C_2.l (positive) or
     * C_2.i (negative), with value passed first.
     */
    fun stepTowards(value: Float, target: Float): Float {
        // মানটা zero হয়ে থাক
        if (target == 0f) return 0f
        if (target > 0f) {
            return C_2.l(value, target)
        }
        return C_2.i(value, target)
    }

    /**
     * Runs d_2.d over animationState, passes each frame's offset through velocityDecay and reports
     * only the consumed part to onDelta. Returns previousValue minus the total consumed, with the
     * state from d_2.j.
     */
    suspend fun animateToValue(
        velocityDecay: z0_2,
        previousValue: Float,
        currentVelocity: Float,
        animationState: l_2,
        spec: V_2,
        onDelta: ((Float) -> Unit)
    ): AnimationOutcome {
        val updatedState = animationState

        val preTranslation = Ref.FloatRef()

        // Read before d_2.d runs. updatedState is the same object, so the later a() read sees it
        // after the run.
        val previousVal: Float = animationState.a().toFloat()

        // When a() is zero, Long.MIN_VALUE is passed below in place of animationState.d.
        val applyFromVelocity = animationState.a().toFloat() == 0f

        val predicate: (j_2<Float, *>) -> Unit = {
            val v: Float = stepTowards(it.e.value.toFloat(), currentVelocity)
            val actualDelta = v - preTranslation.element
            val consumed = velocityDecay.a(actualDelta)

            val consumedValue: Float = consumed
            onDelta.invoke(consumedValue)

            // If our velocity decay did not consume all of the delta, then we're done
            // with our fling.
            if (abs(actualDelta - consumed) > 0.5f) {
                // Leftover above 0.5 ends the run. For a delta of 10, consuming 9.4 leaves 0.6 and
                // stops it; consuming 9.6 does not.
                it.i.value = false
                (it.d as () -> Unit).invoke()
            }

            // The value was clamped towards the velocity, so the fling stops as well.
            else if (v != it.e.value.toFloat()) {
                it.i.value = false
                (it.d as () -> Unit).invoke()
            }

            preTranslation.element += consumed
        }

        // Fling using the existing value (i.e. position) and velocity
        d_2.d(
            animationState,
            c0_2(
                spec,
                animationState.a,
                animationState.b.value,
                previousValue,
                animationState.c
            ),
            if (applyFromVelocity) Long.MIN_VALUE else animationState.d,
            predicate
        )

        val actualVelocity = stepTowards(updatedState.a().toFloat(), previousVal)
        // For example, previousValue 100 with 60 consumed in total gives 40.
        val actualAnimationFactor = previousValue - preTranslation.element
        val endState1 =
            d_2.j(
                updatedState,
                actualVelocity,
                29
            )
        return AnimationOutcome(actualAnimationFactor, endState1)
    }

    /**
     * Like animateToValue, but once |value| reaches |previousValue| the frame is clamped with
     * stepTowards and the run is always stopped.
     */
    suspend fun animateFloatTo(
        velocityDecay: z0_2,
        previousValue: Float,
        animationState: l_2,
        spec: w_2,
        onDelta: (Float) -> Unit
    ): AnimationOutcome {
        val updatedState = animationState

        val preTranslation = Ref.FloatRef()

        val animateAbs: (j_2<Float, *>) -> Unit = {
            val v = it.e.value.toFloat()
            val flingDirection: Boolean = Math.abs(v) >= Math.abs(previousValue)
            if (flingDirection) {
                val c: Float = stepTowards(it.e.value.toFloat(), previousValue)
                val actualDelta = c - preTranslation.element
                val consumed = velocityDecay.a(actualDelta)

                val consumedValue: Float = consumed
                onDelta(consumedValue)

                // If our velocity decay did not consume all of the delta, then we're done
                // with our fling.
                if (abs(actualDelta - consumed) > 0.5f) {
                    it.i.value = false
                    (it.d as () -> Unit).invoke()
                }

                // The target has been reached, so the animation stops either way.
                it.i.value = false
                (it.d as () -> Unit).invoke()
                // This holds the absolute position, not a running sum of consumed amounts, so the
                // next delta is measured from it.
                preTranslation.element = c
            } else {
                val actualDelta = it.e.value.toFloat() - preTranslation.element
                val consumed = velocityDecay.a(actualDelta)

                val consumedValue: Float = consumed
                onDelta(consumedValue)

                // If our velocity decay did not consume all of the delta, then we're done
                // with our fling.
                if (abs(actualDelta - consumed) > 0.5f) {
                    it.i.value = false
                    (it.d as () -> Unit).invoke()
                }

                preTranslation.element = it.e.value.toFloat()
            }
        }

        // The flag is true only when a() is nonzero.
        d_2.f(
            updatedState,
            spec,
            animationState.a().toFloat() != 0f,
            animateAbs
        )

        // For example, previousValue 50 with a last stored position of 30 gives 20.
        val actualVelocity = previousValue - preTranslation.element

        return AnimationOutcome(actualVelocity, updatedState)
    }
}
