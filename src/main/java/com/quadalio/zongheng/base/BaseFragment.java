package com.quadalio.zongheng.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quadalio.zongheng.recyclerview.ILayoutManager;
import com.quadalio.zongheng.recyclerview.MyLinearLayoutManager;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Base of the app's fragments: inflates getLayoutID(), lays the loading/failed/empty cover
 * (mLoadingView) over it, then hands the inflated view to init. Subclasses register with EventBus
 * themselves.
 */
public abstract class BaseFragment extends SupportFragment {

    /**
     * Cover over this fragment's view; null until onCreateView.
     */
    protected BaseActivity.LoadingView mLoadingView;

    public abstract int getLayoutID();

    /**
     * Binds the views of the inflated layout; runs inside onCreateView, after mLoadingView exists.
     */
    protected abstract void init(View view);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        View view = inflater.inflate(getLayoutID(), root, false);
        root.addView(view);
        mLoadingView = new BaseActivity.LoadingView(inflater.getContext());
        root.addView(mLoadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        init(view);
        return root;
    }

    /**
     * 白底返回标题栏：点击返回交给 activity 的返回处理（先问当前 fragment）
     */
    protected void setBaseBackToolbar(Toolbar toolbar, String title) {
        BaseActivity.styleBackToolbar(toolbar, title, false, backListener);
        if (mLoadingView != null) mLoadingView.setTopView(toolbar);
    }

    /**
     * 绿底返回标题栏
     */
    protected void setBaseBackToolbarGreen(Toolbar toolbar, String title) {
        BaseActivity.styleBackToolbar(toolbar, title, true, backListener);
        if (mLoadingView != null) mLoadingView.setTopView(toolbar);
    }

    /**
     * 无返回键的标题栏（tab 页），带菜单
     */
    protected void setToolbarWithoutBack(Toolbar toolbar, String title, int menuRes, Toolbar.OnMenuItemClickListener listener) {
        toolbar.setTitle(title);
        toolbar.inflateMenu(menuRes);
        toolbar.setOnMenuItemClickListener(listener);
        if (mLoadingView != null) mLoadingView.setTopView(toolbar);
    }

    private final View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() != null) getActivity().onBackPressed();
        }
    };

    /**
     * 列表默认的布局管理器：纵向线性
     */
    protected ILayoutManager getLayoutManager() {
        return new MyLinearLayoutManager(getContext());
    }
}
