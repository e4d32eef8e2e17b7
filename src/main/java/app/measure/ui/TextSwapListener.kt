/*
 * Finishes a tab swap when the animation ends. The from view becomes the selected tab with opaque
 * black text, and the to view loses its background and turns white. Both views then move to their
 * final X positions.
 */
package app.measure.ui

import android.animation.Animator
import android.widget.TextView
import com.mineto.belrilia.R

class TextSwapListener(val fromView: TextView, val fromX: Float, val toView: TextView, val toX: Float) : Animator.AnimatorListener {
    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        fromView.setBackgroundResource(R.drawable.tab_selected)
        fromView.setTextColor(-0x1000000)
        toView.setTextColor(-0x1)
        fromView.setX(fromX)
        toView.setX(toX)
        toView.setBackground(null)
    }
}
