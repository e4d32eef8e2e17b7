/*
 * Click handler for the tools screen that opens one tool activity per kind: 0 CompassActivity, 1
 * LevelActivity, 2 RulerActivity, and any other value RingActivity. Each branch gets the hosting
 * activity through requireActivity, builds an explicit intent with no extras and starts it from
 * the fragment.
 */
package app.tabs;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mineto.belrilia.tools.CompassActivity;
import com.mineto.belrilia.tools.LevelActivity;
import com.mineto.belrilia.tools.RingActivity;
import com.mineto.belrilia.tools.RulerActivity;

public final class ToolLauncher implements View.OnClickListener {
    public final int kind;
    public final ToolsFragment fragment;

    public ToolLauncher(ToolsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Fragment host = this.fragment;
        switch (kind) {
            case 0:

                // requireActivity throws IllegalStateException if the fragment is detached, so a
                // late click fails instead of starting anything.
                FragmentActivity dockActivity = host.requireActivity();
                Intent trackingIntent = new Intent(dockActivity, CompassActivity.class);
                host.startActivity(trackingIntent);
                return;

            case 1:

                FragmentActivity selectionContext = host.requireActivity();
                Intent selectionIntent = new Intent(selectionContext, LevelActivity.class);
                host.startActivity(selectionIntent);
                return;

            case 2:

                FragmentActivity activity = host.requireActivity();
                Intent intent = new Intent(activity, RulerActivity.class);
                host.startActivity(intent);
                return;

            // Any kind outside 0 to 2, including a negative one, opens RingActivity.
            default:

                FragmentActivity target = host.requireActivity();
                Intent outputIntent = new Intent(target, RingActivity.class);
                host.startActivity(outputIntent);
        }
    }
}
