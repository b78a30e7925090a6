/*
 * Stand-in for me.yokeyword.fragmentation.SupportActivity (Fragmentation 0.10.x by YoKeyword, which Maven Central
 * doesn't serve), on framework fragments (android.app): a host activity whose pages are SupportFragments stacked in
 * one container through the fragment manager's back stack. Only the members the app calls.
 */
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;
import me.yokeyword.fragmentation.helper.FragmentLifecycleCallbacks;

public class SupportActivity extends Activity {
    private FragmentAnimator mFragmentAnimator;
    private final List<FragmentLifecycleCallbacks> mLifecycleCallbacks = new ArrayList<FragmentLifecycleCallbacks>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragmentAnimator = onCreateFragmentAnimator();
    }

    /**
     * Puts the first page into the container. Every page, the first included, is one back stack entry named by
     * its class, so popTo can find it and back at the first page finishes the activity.
     */
    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        String tag = toFragment.getClass().getName();
        getFragmentManager().beginTransaction()
                .add(containerId, toFragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * The animator the pages start from; a page's onCreateFragmentAnimator gets a copy of it.
     */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }

    public FragmentAnimator getFragmentAnimator() {
        if (mFragmentAnimator == null) {
            mFragmentAnimator = onCreateFragmentAnimator();
        }
        return mFragmentAnimator.copy();
    }

    public void registerFragmentLifecycleCallbacks(FragmentLifecycleCallbacks callback) {
        mLifecycleCallbacks.add(callback);
    }

    List<FragmentLifecycleCallbacks> getLifecycleCallbacks() {
        return mLifecycleCallbacks;
    }

    /**
     * The back key goes first to the top page; when it doesn't consume it, to onBackPressedSupport.
     */
    @Override
    public void onBackPressed() {
        SupportFragment top = getTopFragment();
        if (top != null && top.onBackPressedSupport()) {
            return;
        }
        onBackPressedSupport();
    }

    /**
     * Pops the top page, or finishes the activity at its first page.
     */
    public void onBackPressedSupport() {
        FragmentManager fm = getFragmentManager();
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStack();
        } else {
            finish();
        }
    }

    /**
     * The page added last and still in the container, or null.
     */
    public SupportFragment getTopFragment() {
        List<Fragment> added = getFragmentManager().getFragments();
        for (int i = added.size() - 1; i >= 0; i--) {
            Fragment fragment = added.get(i);
            if (fragment instanceof SupportFragment && !fragment.isRemoving()) {
                return (SupportFragment) fragment;
            }
        }
        return null;
    }
}
