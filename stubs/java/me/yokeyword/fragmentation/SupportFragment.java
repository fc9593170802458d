/* Stand-in for the Fragmentation library (me.yokeyword.fragmentation): a small working replacement on the
 * support library FragmentManager. Fragments are stacked in their container: start adds the new fragment,
 * hides the previous one and records a back-stack entry; pop reverses it and hands a result set with
 * setFragmentResult to the fragment that called startForResult. onSupportVisible/onSupportInvisible follow
 * resume/pause, hide/show and the ViewPager visibility hint; onLazyInitView runs once, on first visibility.
 * Only the members the app calls. */
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class SupportFragment extends Fragment {
    static final String ARG_REQUEST_CODE = "fragmentation_arg_request_code";
    static final String ARG_RESULT_CODE = "fragmentation_arg_result_code";
    static final String ARG_RESULT_DATA = "fragmentation_arg_result_data";
    static final String ARG_CALLER = "fragmentation_arg_caller";

    protected SupportActivity _mActivity;

    private boolean mSupportVisible;
    private boolean mLazyInitDone;
    private Bundle mSavedState;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SupportActivity) {
            _mActivity = (SupportActivity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisibleToUser()) dispatchSupportVisible(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchSupportVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) dispatchSupportVisible(!hidden && isVisibleToUser());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) dispatchSupportVisible(isVisibleToUser && isVisibleToUser());
    }

    /** Called once, the first time this fragment becomes visible (after its view exists). */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    public final boolean isSupportVisible() {
        return mSupportVisible;
    }

    /** Back press handed to the top fragment first; true means it was handled here. */
    public boolean onBackPressedSupport() {
        return false;
    }

    /** Delivered when a fragment started with startForResult is popped. */
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        loadRoot(getChildFragmentManager(), containerId, toFragment);
    }

    public void start(SupportFragment toFragment) {
        startFrom(this, toFragment);
    }

    public void startForResult(SupportFragment toFragment, int requestCode) {
        Bundle args = argsOf(toFragment);
        args.putInt(ARG_REQUEST_CODE, requestCode);
        getFragmentManager().putFragment(args, ARG_CALLER, this);
        startFrom(this, toFragment);
    }

    /** Starts toFragment in place of this one: this fragment leaves the stack. */
    public void startWithPop(SupportFragment toFragment) {
        FragmentManager fm = getFragmentManager();
        int containerId = getId();
        if (fm.getBackStackEntryCount() == 0) {
            // this is the root of its container: toFragment becomes the new root
            fm.beginTransaction().remove(this)
                    .add(containerId, toFragment, toFragment.getClass().getName())
                    .commitNowAllowingStateLoss();
            return;
        }
        popTop(fm);
        SupportFragment top = topFragment(fm);
        if (top != null) {
            startFrom(top, toFragment);
        } else {
            loadRoot(fm, containerId, toFragment);
        }
    }

    /** Leaves the top fragment of this fragment's container, back to the one below it. */
    public void pop() {
        popTop(getFragmentManager());
    }

    public void setFragmentResult(int resultCode, Bundle bundle) {
        Bundle args = argsOf(this);
        args.putInt(ARG_RESULT_CODE, resultCode);
        args.putBundle(ARG_RESULT_DATA, bundle);
    }

    protected void hideSoftInput() {
        Activity activity = getActivity();
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        if (view == null) view = getView();
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected void showSoftInput(final View view) {
        if (view == null || getActivity() == null) return;
        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        view.requestFocus();
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
    }

    // ---- visibility ----

    private boolean isVisibleToUser() {
        if (isHidden() || !getUserVisibleHint()) return false;
        Fragment parent = getParentFragment();
        if (parent == null) return true;
        return parent instanceof SupportFragment ? ((SupportFragment) parent).mSupportVisible : parent.isVisible();
    }

    private void dispatchSupportVisible(boolean visible) {
        if (visible == mSupportVisible) return;
        mSupportVisible = visible;
        if (visible) {
            if (!mLazyInitDone) {
                mLazyInitDone = true;
                onLazyInitView(mSavedState);
            }
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        if (!isAdded()) return;
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (!(child instanceof SupportFragment)) continue;
            SupportFragment c = (SupportFragment) child;
            if (!visible) {
                c.dispatchSupportVisible(false);
            } else if (c.isResumed() && c.isVisibleToUser()) {
                c.dispatchSupportVisible(true);
            }
        }
    }

    // ---- stack operations shared with SupportActivity ----

    static Bundle argsOf(Fragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
            fragment.setArguments(args);
        }
        return args;
    }

    static void loadRoot(FragmentManager fm, int containerId, SupportFragment toFragment) {
        fm.beginTransaction().add(containerId, toFragment, toFragment.getClass().getName()).commitNowAllowingStateLoss();
    }

    static void startFrom(SupportFragment from, SupportFragment toFragment) {
        FragmentManager fm = from.getFragmentManager();
        int containerId = from.getId();
        String tag = toFragment.getClass().getName();
        FragmentTransaction ft = fm.beginTransaction()
                .add(containerId, toFragment, tag)
                .hide(from)
                .addToBackStack(tag);
        ft.commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    /** The fragment the user sees in this manager: the last added one that is not hidden. */
    static SupportFragment topFragment(FragmentManager fm) {
        List<Fragment> list = fm.getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            if (f instanceof SupportFragment && f.isAdded() && !f.isHidden()) return (SupportFragment) f;
        }
        return null;
    }

    /** Pops the last back-stack entry and hands the popped fragment's result to its caller. */
    static boolean popTop(FragmentManager fm) {
        if (fm.getBackStackEntryCount() == 0) return false;
        SupportFragment popped = topFragment(fm);
        Bundle args = popped != null ? popped.getArguments() : null;
        SupportFragment caller = null;
        if (args != null && args.containsKey(ARG_REQUEST_CODE)) {
            try {
                Fragment f = fm.getFragment(args, ARG_CALLER);
                if (f instanceof SupportFragment) caller = (SupportFragment) f;
            } catch (IllegalStateException e) {
                // the caller is gone: the result has nobody to go to
            }
        }
        fm.popBackStackImmediate();
        if (caller != null) {
            caller.onFragmentResult(args.getInt(ARG_REQUEST_CODE),
                    args.getInt(ARG_RESULT_CODE, Activity.RESULT_CANCELED), args.getBundle(ARG_RESULT_DATA));
        }
        return true;
    }

    /** Hands a back press to the top fragment, its children first; pops a child stack if they don't take it. */
    static boolean dispatchBack(FragmentManager fm) {
        SupportFragment top = topFragment(fm);
        if (top == null) return false;
        if (top.isAdded()) {
            FragmentManager child = top.getChildFragmentManager();
            if (dispatchBack(child)) return true;
            if (popTop(child)) return true;
        }
        return top.onBackPressedSupport();
    }
}
