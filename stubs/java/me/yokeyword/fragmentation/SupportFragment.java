/*
 * Stand-in for me.yokeyword.fragmentation.SupportFragment (Fragmentation 0.10.x by YoKeyword, which Maven Central
 * doesn't serve), on framework fragments (android.app): a page of a SupportActivity. start() stacks a page over this
 * one (this one hidden) as a back stack entry named by the page's class; pop/popTo/startWithPop take entries off.
 * Only the members the app calls. Animations are not played (see FragmentAnimator), so the enter animation "ends"
 * once the page's view is up.
 */
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;
import me.yokeyword.fragmentation.helper.FragmentLifecycleCallbacks;

public class SupportFragment extends Fragment {
    private FragmentAnimator mFragmentAnimator;
    private boolean mEnterAnimationEnded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragmentAnimator = onCreateFragmentAnimator();
        for (FragmentLifecycleCallbacks callback : callbacks()) {
            callback.onFragmentCreated(this, savedInstanceState);
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mEnterAnimationEnded) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mEnterAnimationEnded || !isAdded() || getView() == null) {
                    return;
                }
                mEnterAnimationEnded = true;
                onEnterAnimationEnd(savedInstanceState);
                for (FragmentLifecycleCallbacks callback : callbacks()) {
                    callback.onFragmentEnterAnimationEnd(SupportFragment.this, savedInstanceState);
                    callback.onFragmentLazyInitView(SupportFragment.this, savedInstanceState);
                    callback.onFragmentSupportVisible(SupportFragment.this);
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        for (FragmentLifecycleCallbacks callback : callbacks()) {
            callback.onFragmentHiddenChanged(this, hidden);
            if (!hidden) {
                callback.onFragmentSupportVisible(this);
            }
        }
    }

    /**
     * Called once the page has come in.
     */
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
    }

    /**
     * The page's own animator; by default a copy of the activity's.
     */
    protected FragmentAnimator onCreateFragmentAnimator() {
        Activity activity = getActivity();
        if (activity instanceof SupportActivity) {
            return ((SupportActivity) activity).getFragmentAnimator();
        }
        return new FragmentAnimator();
    }

    /**
     * The back key while this page is on top: true consumes it; false lets the activity pop or finish.
     */
    public boolean onBackPressedSupport() {
        return false;
    }

    /**
     * Shows toFragment over this page, in the same container.
     */
    public void start(SupportFragment toFragment) {
        String tag = toFragment.getClass().getName();
        getFragmentManager().beginTransaction()
                .add(getId(), toFragment, tag)
                .hide(this)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * Replaces this page by toFragment: this page leaves the stack, toFragment comes over the page below it.
     */
    public void startWithPop(SupportFragment toFragment) {
        FragmentManager fm = getFragmentManager();
        SupportFragment preFragment = getPreFragment();
        String tag = toFragment.getClass().getName();
        fm.popBackStack();
        FragmentTransaction transaction = fm.beginTransaction().add(getId(), toFragment, tag);
        if (preFragment != null) {
            transaction.hide(preFragment);
        }
        transaction.addToBackStack(tag).commit();
    }

    /**
     * Takes this page off and shows the one below it.
     */
    public void pop() {
        getFragmentManager().popBackStack();
    }

    /**
     * Takes off every page above the latest page of class targetFragmentClass, and that page too when
     * includeTargetFragment is true. Nothing happens when no such page is on the stack.
     */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        getFragmentManager().popBackStack(targetFragmentClass.getName(),
                includeTargetFragment ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }

    /**
     * The page below this one in its container, or null when this is the first page.
     */
    public SupportFragment getPreFragment() {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return null;
        }
        List<Fragment> added = fm.getFragments();
        int index = added.indexOf(this);
        for (int i = index - 1; i >= 0; i--) {
            Fragment fragment = added.get(i);
            if (fragment instanceof SupportFragment && fragment.getId() == getId()) {
                return (SupportFragment) fragment;
            }
        }
        return null;
    }

    /**
     * A result for a page that started this one for a result. This stand-in has no startForResult (the app never
     * calls it), so no page waits for one and the result goes nowhere, as in the library.
     */
    public void setFragmentResult(int resultCode, Bundle bundle) {
    }

    /**
     * The result of a page started for a result (see setFragmentResult).
     */
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    private List<FragmentLifecycleCallbacks> callbacks() {
        Activity activity = getActivity();
        if (activity instanceof SupportActivity) {
            return ((SupportActivity) activity).getLifecycleCallbacks();
        }
        return java.util.Collections.emptyList();
    }
}
