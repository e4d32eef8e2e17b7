/*
 * Click handler for the host fragment's navigation controls, chosen by kind: 0 and 2 open
 * SubscriptionActivity with different extras, 1 opens ManageProjectActivity, and any other kind
 * opens SearchActivity. Each branch gets the activity through requireActivity, which throws
 * IllegalStateException if the fragment is no longer attached. A click after detach therefore
 * fails rather than being ignored.
 */
package app.tabs;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mineto.belrilia.adapty.SubscriptionActivity;
import com.mineto.belrilia.search.SearchActivity;
import com.mineto.belrilia.ui.ManageProjectActivity;

import app.belrilia.handlers.ActivityHelper;
import app.paywall.AnalyticsLogger;

import kotlin.Pair;

import kotlin.collections.MapsKt;

public final class NavigationClickListener implements View.OnClickListener {
    public final int kind;
    public final HomeFragment host;

    public NavigationClickListener(HomeFragment host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        Fragment fragment = this.host;
        switch (kind) {
            case 0:

                // getClass() throws NullPointerException if host is null, before any intent is
                // built.
                fragment.getClass();


                FragmentActivity dayActivity = fragment.requireActivity();


                Intent offerIntent = new Intent(dayActivity, SubscriptionActivity.class);
                offerIntent.putExtra("source", "home_offer_button");
                offerIntent.putExtra("placementID", "offerpaywall");
                fragment.startActivity(offerIntent);
                return;

            case 1:

                FragmentActivity ctx = fragment.requireActivity();
                Intent targetIntent = new Intent(ctx, ManageProjectActivity.class);
                fragment.startActivity(targetIntent);
                return;

            case 2:

                FragmentActivity context = fragment.requireActivity();
                Intent subscriptionIntent = new Intent(context, SubscriptionActivity.class);
                subscriptionIntent.putExtra("source", "home_screen");
                fragment.startActivity(subscriptionIntent);
                // The analytics event is logged after startActivity, and it records the same
                // source value that was put on the intent.
                AnalyticsLogger.logAnalyticsEvent("clicked_limited_offer", MapsKt.mapOf(new Pair<>("source", "home_screen")));
                return;

            default:

                FragmentActivity activity = fragment.requireActivity();
                Intent searchIntent = new Intent(activity, SearchActivity.class);
                fragment.startActivity(searchIntent);
                // The helper runs only on API level 34 and above; earlier versions just start the
                // search screen.
                if (Build.VERSION.SDK_INT >= 34) {
                    ActivityHelper.afterActivityStart(fragment.requireActivity());
                }
        }
    }
}
