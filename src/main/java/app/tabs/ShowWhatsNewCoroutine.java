/*
 * Coroutine body for a two-argument suspend lambda that shows a bottom sheet from the settings
 * fragment's activity. invoke builds a fresh instance through create and runs invokeSuspend at
 * once, so the sheet is shown synchronously. ReferrerSource.instance is returned as the completed
 * result.
 */
package app.tabs;

import androidx.fragment.app.FragmentActivity;

import app.coroutines.LambdaContinuationImpl;

import app.folder.ProjectOptionsFragment;

import app.common.ReferrerSource;

import app.scope.FlowResult;

import app.continuation.Resumable;
import app.functions.BinaryFunction;
import app.result.ResultChecks;
import app.suspend.SuspendMarker;

public final class ShowWhatsNewCoroutine extends LambdaContinuationImpl implements BinaryFunction {
    public final SettingsFragment fragment;

    public ShowWhatsNewCoroutine(SettingsFragment settingsFragment, Resumable completion) {
        super(2, completion);
        this.fragment = settingsFragment;
    }

    @Override
    public final Resumable create(Object obj, Resumable completion) {
        return new ShowWhatsNewCoroutine(this.fragment, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a FlowResult, or the cast throws ClassCastException; it is
        // not used in any other way.
        ShowWhatsNewCoroutine viewItem = (ShowWhatsNewCoroutine) create((FlowResult) obj, (Resumable) obj2);
        ReferrerSource result = ReferrerSource.instance;
        viewItem.invokeSuspend(result);
        return result;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        SuspendMarker COROUTINE_SUSPENDED = SuspendMarker.COROUTINE_SUSPENDED;
        ResultChecks.throwOnFailure(obj);

        ProjectOptionsFragment overlay = new ProjectOptionsFragment();

        SettingsFragment visitIndex = this.fragment;
        // requireActivity throws IllegalStateException if the settings fragment is detached when
        // the body runs.
        FragmentActivity owner = visitIndex.requireActivity();
        overlay.r(owner.j(), "WhatsNewBottomSheet");

        return ReferrerSource.instance;
    }
}
