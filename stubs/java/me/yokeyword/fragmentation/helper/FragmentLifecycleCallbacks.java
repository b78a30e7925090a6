/*
 * Stand-in for me.yokeyword.fragmentation.helper.FragmentLifecycleCallbacks (Fragmentation 0.10.x, not on Maven
 * Central): the lifecycle hooks a SupportActivity reports for its SupportFragments. Only the members the app calls;
 * each does nothing unless overridden.
 */
package me.yokeyword.fragmentation.helper;

import android.os.Bundle;

import me.yokeyword.fragmentation.SupportFragment;

public class FragmentLifecycleCallbacks {

    public void onFragmentSupportVisible(SupportFragment fragment) {
    }

    public void onFragmentCreated(SupportFragment fragment, Bundle savedInstanceState) {
    }

    public void onFragmentEnterAnimationEnd(SupportFragment fragment, Bundle savedInstanceState) {
    }

    public void onFragmentHiddenChanged(SupportFragment fragment, boolean hidden) {
    }

    public void onFragmentLazyInitView(SupportFragment fragment, Bundle savedInstanceState) {
    }
}
