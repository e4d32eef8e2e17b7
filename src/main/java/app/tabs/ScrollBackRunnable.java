/*
 * Scrolls a binding's RecyclerView horizontally by the negative of a stored offset, over 500 ms
 * with a linear interpolator, which undoes an earlier scroll of that offset. ScrollRunnable posts
 * it 800 ms after its forward scroll.
 */
package app.tabs;

import app.list.ControlsBinding;

import android.view.animation.LinearInterpolator;

public final class ScrollBackRunnable implements Runnable {
    public final int direction;
    public final ControlsBinding binding;
    public final int offset;

    public ScrollBackRunnable(ControlsBinding binding, int offset, int direction) {
        this.direction = direction;
        this.binding = binding;
        this.offset = offset;
    }

    @Override
    public void run() {
        // Both direction values run the same scroll. For example, an offset of 510 scrolls by -510
        // either way.
        switch (direction) {
            case 0:

                ControlsBinding destination = this.binding;
                destination.recyclerView.smoothScrollBy(
                        -this.offset,
                        0,
                        new LinearInterpolator(),
                        500
                );
                return;

            default:

                ControlsBinding mapping = this.binding;

                int target = -this.offset;

                mapping.recyclerView.smoothScrollBy(
                        target,
                        0,
                        new LinearInterpolator(),
                        500
                );
        }
    }
}
