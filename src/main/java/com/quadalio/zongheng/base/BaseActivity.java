/*
 * Connects each screen's lifecycle to shared app services and builds a status cover over its
 * layout. setContentView must run before the toolbar setters: it creates mLoadingView, and the
 * setters then hand it the toolbar so the cover can lay itself out below it. The show calls set a
 * state that both the cover's text and its tap routing read, and dismissLoadingView clears that
 * state.
 */
package com.quadalio.zongheng.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.recyclerview.ILayoutManager;
import com.quadalio.zongheng.recyclerview.MyLinearLayoutManager;
import com.quadalio.zongheng.widgets.AtyContainer;
import com.umeng.analytics.MobclickAgent;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Base of the app's screens: keeps the activity in AtyContainer while it lives, reports pages to
 * Umeng, puts a loading/failed/empty cover (mLoadingView) over the content, and styles the back
 * toolbars. Subclasses register with EventBus themselves.
 */
public class BaseActivity extends SupportActivity {

    /**
     * Used by styleBackToolbar: the green toolbar background, and the dark foreground used on
     * white toolbars.
     */
    static final int COLOR_GREEN = Color.parseColor("#2eb66a");
    static final int COLOR_TITLE = Color.parseColor("#222222");

    /**
     * Cover over the content view; created by setContentView, hidden until a show call.
     */
    protected LoadingView mLoadingView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is added here and removed in onDestroy, so the container tracks it from
        // creation to destruction.
        AtyContainer.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page timing starts here and stops in onPause; the two calls must stay paired.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        AtyContainer.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // android.R.id.content is the frame holding the inflated layout; the cover is added as its
        // last child so it draws on top of that layout.
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        // Only this int overload creates the cover. A screen set up another way keeps mLoadingView
        // null, which is why the toolbar setters check it.
        mLoadingView = new LoadingView(this);
        content.addView(mLoadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 白色状态栏（深色图标），再设置布局
     */
    protected void setContentViewWhite(int layoutResID) {
        if (Build.VERSION.SDK_INT >= 21) {
            // A white status bar needs API 21. The dark-icon flag needs API 23 and is OR'd in so
            // other system UI flags stay set.
            getWindow().setStatusBarColor(Color.WHITE);
        }
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // This goes through the overridden setContentView, so the cover is still created.
        setContentView(layoutResID);
    }

    /**
     * 白底返回标题栏：深色标题和返回箭头，点击返回走 onBackPressed
     */
    protected void setBaseBackToolbar(Toolbar toolbar, String title) {
        styleBackToolbar(toolbar, title, false, backListener);
        // Must run after setContentView; before that mLoadingView is null, and the cover would lay
        // itself over the toolbar.
        if (mLoadingView != null) mLoadingView.setTopView(toolbar);
    }

    /**
     * 绿底返回标题栏：白色标题和返回箭头
     */
    protected void setBaseBackToolbarGreen(Toolbar toolbar, String title) {
        styleBackToolbar(toolbar, title, true, backListener);
        if (mLoadingView != null) mLoadingView.setTopView(toolbar);
    }

    /**
     * This is an instance field initializer, so it is already set when either setter runs, even
     * though it is declared below them.
     */
    private final View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    protected void hideSoftInput() {
        View view = getCurrentFocus();
        // With no focused view, the decor view still supplies the window token the input manager
        // needs.
        if (view == null) view = getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 列表默认的布局管理器：纵向线性
     */
    protected ILayoutManager getLayoutManager() {
        return new MyLinearLayoutManager(this);
    }

    static void styleBackToolbar(Toolbar toolbar, String title, boolean green, View.OnClickListener onBack) {
        if (toolbar == null) return;
        // Example: green gives a green bar with a white title and arrow. Otherwise the background
        // is left unchanged and both title and arrow use COLOR_TITLE.
        int fg = green ? Color.WHITE : COLOR_TITLE;
        if (green) toolbar.setBackgroundColor(COLOR_GREEN);
        toolbar.setTitle(title == null ? "" : title);
        toolbar.setTitleTextColor(fg);
        Drawable arrow = ContextCompat.getDrawable(toolbar.getContext(), R.drawable.abc_ic_ab_back_material);
        if (arrow != null) {
            // mutate keeps the tint from spreading to other users of the same arrow drawable, and
            // wrap lets DrawableCompat apply the tint on older API levels.
            arrow = DrawableCompat.wrap(arrow.mutate());
            DrawableCompat.setTint(arrow, fg);
            toolbar.setNavigationIcon(arrow);
        }
        toolbar.setNavigationOnClickListener(onBack);
    }

    /**
     * Loading / failed / empty cover laid over a screen's content. The no-argument calls leave the
     * back toolbar (if one was set) uncovered; passing true covers the whole area.
     */
    public static class LoadingView extends FrameLayout {
        private final LinearLayout panel;
        private final ProgressBar progressBar;
        private final TextView textView;
        private View topView;
        private boolean cover;
        private OnClickListener onFailedClickListener;
        private OnClickListener onEmptyClickListener;
        private int state; // 0 hidden, 1 loading, 2 failed, 3 empty

        public LoadingView(Context context) {
            super(context);
            setVisibility(GONE);
            setClickable(true); // swallows touches meant for the covered content
            setBackgroundColor(Color.parseColor("#f2f2f2"));
            panel = new LinearLayout(context);
            panel.setOrientation(LinearLayout.VERTICAL);
            panel.setGravity(Gravity.CENTER);
            progressBar = new ProgressBar(context);
            panel.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.parseColor("#999999"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(pad, pad, pad, pad);
            panel.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            addView(panel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Taps are routed by the current state: failed and empty each call their own listener,
            // while loading and hidden do nothing.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (state == 2 && onFailedClickListener != null) onFailedClickListener.onClick(v);
                    else if (state == 3 && onEmptyClickListener != null) onEmptyClickListener.onClick(v);
                }
            });
        }

        void setTopView(View topView) {
            this.topView = topView;
        }

        public void showLoading() {
            showLoading(false);
        }

        public void showLoading(boolean cover) {
            show(1, cover, "加载中...");
        }

        public void showFailed() {
            showFailed(false);
        }

        public void showFailed(boolean cover) {
            showFailed(cover, null);
        }

        public void showFailed(boolean cover, String message) {
            // A null or empty message falls back to the default failure text, and a retry hint
            // line is always appended.
            show(2, cover, (message == null || message.length() == 0 ? "加载失败" : message) + "\n点击重试");
        }

        public void showEmpty(String message) {
            // This overload always leaves the toolbar uncovered.
            show(3, false, message);
        }

        public void showEmpty(boolean cover) {
            show(3, cover, "暂无数据");
        }

        public void dismissLoadingView() {
            // Resetting the state also keeps a later click from reaching the failed or empty
            // listener.
            state = 0;
            setVisibility(GONE);
        }

        public void setOnFailedClickListener(OnClickListener listener) {
            onFailedClickListener = listener;
        }

        public void setOnEmptyClickListener(OnClickListener listener) {
            onEmptyClickListener = listener;
        }

        private void show(int state, boolean cover, String text) {
            this.state = state;
            this.cover = cover;
            // The spinner shows only while loading; failed and empty show text alone.
            progressBar.setVisibility(state == 1 ? VISIBLE : GONE);
            textView.setText(text);
            setVisibility(VISIBLE);
            // bringToFront keeps the cover above views added to the content frame after it, and
            // requestLayout makes onLayout recompute the top offset for the new cover flag.
            bringToFront();
            requestLayout();
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // Sits below the toolbar unless asked to cover it, so back stays reachable.
            if (!(getParent() instanceof View) || !(getLayoutParams() instanceof MarginLayoutParams)) return;
            int offset = 0;
            if (!cover && topView != null && topView.isShown()) {
                int[] parent = new int[2];
                int[] bar = new int[2];
                ((View) getParent()).getLocationInWindow(parent);
                topView.getLocationInWindow(bar);
                // The offset is the toolbar's bottom minus the parent's top, in window
                // coordinates. A parent at 75 px and a toolbar at 75 px that is 168 px tall give
                // 168. A toolbar above the parent yields 0 through the max.
                offset = Math.max(0, bar[1] + topView.getHeight() - parent[1]);
            }
            final MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
            // The margin is written only when it changes, and setLayoutParams is posted rather
            // than called during this layout pass, which keeps layout from looping.
            if (offset != lp.topMargin) {
                lp.topMargin = offset;
                post(new Runnable() {
                    @Override
                    public void run() {
                        setLayoutParams(lp);
                    }
                });
            }
        }
    }
}
