/*
 * Nudges a horizontal RecyclerView so the item at adapter position 7 is centred, then posts a
 * ScrollBackRunnable that scrolls back by the same amount. The forward scroll takes 500 ms and the
 * return is posted after 800 ms, which leaves a short pause at the centred position. Both kinds do
 * the same work; kind 0 posts the return with direction 0 and any other kind with direction 1.
 */
package app.tabs;

import app.list.ControlsBinding;

import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class ScrollRunnable implements Runnable {
    public final int kind;
    public final ControlsBinding binding;

    public ScrollRunnable(ControlsBinding binding, int kind) {
        this.kind = kind;
        this.binding = binding;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                ControlsBinding e2 = this.binding;
                RecyclerView recyclerView = e2.recyclerView;

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                // A layout manager that is not a LinearLayoutManager, or no layout manager at all,
                // turns this into a no-op.
                LinearLayoutManager linearLayoutManager = (layoutManager instanceof LinearLayoutManager)
                        ? (LinearLayoutManager) layoutManager
                        : null;

                if (linearLayoutManager != null) {

                    // findViewByPosition finds only views that are currently laid out, so if item
                    // 7 is off screen or missing, nothing scrolls.
                    View item = linearLayoutManager.findViewByPosition(7);

                    if (item != null) {
                        int parentWidth = recyclerView.getWidth();

                        int itemStart = linearLayoutManager.getDecoratedLeft(item);
                        int itemWidth = linearLayoutManager.getDecoratedRight(item);

                        // itemWidth holds the right edge, so this is the item's midpoint. For
                        // example, left 900, right 1200 and a 1080-wide list give a centre of
                        // 1050, a parent centre of 540 and a scrollX of 510, which moves the item
                        // left into the middle.
                        int itemCenter = (itemStart + itemWidth) / 2;
                        int parentCenter = parentWidth / 2;

                        int scrollX = itemCenter - parentCenter;

                        recyclerView.smoothScrollBy(scrollX, 0, new LinearInterpolator(), 500);

                        // The same scrollX goes to the return runnable, so the list ends where it
                        // started.
                        recyclerView.postDelayed(new ScrollBackRunnable(e2, scrollX, 0), 800);
                    }
                }
                return;

            default:

                ControlsBinding yielded = this.binding;
                RecyclerView listWrapper = yielded.recyclerView;

                RecyclerView.LayoutManager target = listWrapper.getLayoutManager();
                LinearLayoutManager targetLayout = (target instanceof LinearLayoutManager)
                        ? (LinearLayoutManager) target
                        : null;

                if (targetLayout != null) {
                    View displayItem = targetLayout.findViewByPosition(7);

                    if (displayItem != null) {
                        int totalWidth = listWrapper.getWidth();

                        int left = targetLayout.getDecoratedLeft(displayItem);
                        int width = targetLayout.getDecoratedRight(displayItem);

                        int leftMargin = (left + width) / 2;
                        int rightMargin = totalWidth / 2;

                        int requiredShift = leftMargin - rightMargin;

                        listWrapper.smoothScrollBy(
                                requiredShift,
                                0,
                                new LinearInterpolator(),
                                500
                        );

                        int computeScroll = requiredShift;

                        listWrapper.postDelayed(new ScrollBackRunnable(yielded, computeScroll, 1), 800);
                    }
                }
        }
    }
}
