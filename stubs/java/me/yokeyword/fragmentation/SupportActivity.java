/* Stand-in for the Fragmentation library (me.yokeyword.fragmentation): the host activity of the small
 * working replacement in SupportFragment. The back key goes to the top fragment (its children first) through
 * onBackPressedSupport; when no fragment takes it, onBackPressedSupport here pops the fragment stack, and
 * finishes the activity when only the root is left. Only the members the app calls, plus the two the
 * tab host (MainActivity) switches tabs with. */
package me.yokeyword.fragmentation;

import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        if (SupportFragment.dispatchBack(getSupportFragmentManager())) return;
        onBackPressedSupport();
    }

    /** Reached when no fragment handled back: pops the top fragment, or finishes at the root. */
    public void onBackPressedSupport() {
        if (!SupportFragment.popTop(getSupportFragmentManager())) {
            ActivityCompat.finishAfterTransition(this);
        }
    }

    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        SupportFragment.loadRoot(getSupportFragmentManager(), containerId, toFragment);
    }

    /** Adds all fragments to the container as roots and shows only the one at showPosition. */
    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... toFragments) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            SupportFragment f = toFragments[i];
            ft.add(containerId, f, f.getClass().getName());
            if (i != showPosition) ft.hide(f);
        }
        ft.commitNowAllowingStateLoss();
    }

    /** Shows one root fragment and hides another (tab switching). */
    public void showHideFragment(SupportFragment showFragment, SupportFragment hideFragment) {
        if (showFragment == hideFragment) return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction().show(showFragment);
        if (hideFragment != null) ft.hide(hideFragment);
        ft.commitNowAllowingStateLoss();
    }
}
