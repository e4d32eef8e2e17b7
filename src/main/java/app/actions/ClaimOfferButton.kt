package app.actions

import androidx.compose.foundation.layout.FillElement
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier

class ClaimOfferButton(val codeState: w0.X_2) : (RowScope, w0.m_2, Int) -> Unit {
    override fun invoke(scope: RowScope, composer: w0.m_2, changed: Int) {
        // When changed masked with 0x11 equals 16 and the composer check passes, this pass does no
        // work.
        if (changed and 0x11 == 16 && (composer as w0.p).x()) {
            (composer as w0.p).L()
        } else {
            // Centered box filling the button, holding the label
            val fillModifier: FillElement = androidx.compose.foundation.layout.c_2.c
            val measurePolicy = h0.n_2.e(I0.b.e, false)
            val composerImpl = composer as w0.p
            val compositeKeyHash = composerImpl.P
            val locals = composerImpl.m()
            val modifier: Modifier = I0.a_2.d(fillModifier, composer)
            val factory = g1.i_2.b
            composerImpl.U()
            if (composerImpl.O) {
                composerImpl.l(factory)
            } else {
                composerImpl.d0()
            }
            w0.d_2.Q(measurePolicy, g1.i_2.e, composer)
            w0.d_2.Q(locals, g1.i_2.d, composer)
            val keyHashSetter = g1.i_2.f
            // The key hash is written on insert, or when the stored one differs.
            if (composerImpl.O || composerImpl.G() != compositeKeyHash) {
                M9.a_2.o(compositeKeyHash, composerImpl, compositeKeyHash, keyHashSetter)
            }
            w0.d_2.Q(modifier, g1.i_2.c, composer)
            // codeState must hold a String, because the cast throws otherwise. A non-empty code
            // selects the first colour, and an empty one the second.
            t0.M0_2.a(
                "Claim Offer", null,
                if ((codeState.getValue() as String).length > 0) P0.q_2.b else P0.q_2.c,
                w5.k_2.p(16), u1.l_2.d, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                composer, 199686, 0, 131026
            )
            composerImpl.p(true)
        }
    }
}
