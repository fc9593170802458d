/*
 * Shows drafts stored in the local database in a swipe-menu list whose single right-side action
 * deletes a draft. onRefresh reads the drafts from the database again on every onResume and on
 * each pull, and then marks the loaded entries as read. A delete removes the row from the database
 * first and then from the adapter, and an emptied list brings in an empty-state view that is
 * inflated once from a stub and only toggled after that. A user who is not logged in is sent to
 * the login screen.
 */
package com.quadalio.zongheng.activity.my;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.my.MyDraftAdapter;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.db.DBService;
import com.quadalio.zongheng.entity.pai.PaiUploadEntity;
import com.quadalio.zongheng.utils.DensityUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.List;

/**
 * 我的草稿箱
 */
public class MyDraftActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{

    private Toolbar toolbar;
    private SwipeMenuRecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private MyDraftAdapter listAdapter;
    /**
     * Stays null until the empty view is first inflated, so other methods use null to tell whether
     * ll_empty_view exists yet.
     */
    private ViewStub vs_empty_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_my_draft);

        // Without a login, the login screen opens and finish() is requested; the rest of onCreate
        // still runs, because finish() only asks the activity to close.
        if (!MyApplication.isLogin()){
            IntentUtils.jumpLogin(MyDraftActivity.this);
            finish();
        }

        initView();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recyclerView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        initLazyView();
    }

    private void initLazyView() {
        setBaseBackToolbar(toolbar, "草稿箱");
        listAdapter = new MyDraftAdapter(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));// 布局管理器。
        mRecyclerView.setHasFixedSize(true);// 如果Item够简单，高度是确定的，打开FixSize将提高性能。
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());// 设置Item默认动画，加也行，不加也行。
        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        mRecyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        mRecyclerView.setAdapter(listAdapter);// 菜单须在 setAdapter 之前设置

        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(this);

    }

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // Each delete button is 65 dp wide, converted to pixels for the screen density, and
            // fills the full row height.
            int width = DensityUtils.dip2px(MyDraftActivity.this, 65);
            int height = ViewGroup.LayoutParams.MATCH_PARENT;

            SwipeMenuItem deleteItem = new SwipeMenuItem(MyDraftActivity.this)
                    .setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)))
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setTextSize(16)
                    .setWidth(width)
                    .setHeight(height);
            // Only one item is added, so it sits at menu position 0, which is the position the
            // click listener checks.
            swipeRightMenu.addMenuItem(deleteItem);// 添加一个按钮到右侧侧菜单。
        }
    };

    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            // The menu is closed first so that it does not stay open over a row that is about to
            // be removed.
            closeable.smoothCloseMenu();

            if (menuPosition == 0) {
                if (!MyApplication.isLogin()) {
                    IntentUtils.jumpLogin(MyDraftActivity.this);
                } else {
                    // The database row goes first, keyed by the draft's id, while the adapter
                    // still holds the item at this position; deleting from the adapter first would
                    // shift the positions.
                    DBService.deletePaiUploadEntity(listAdapter.getItem(adapterPosition).getId());
                    listAdapter.deleteItem(adapterPosition);
                    if (listAdapter.getItemCount() == 0) {
                        showEmptyView();
                    }
                }
            }
        }
    };

    /**
     * A stub can be inflated only once, so the first call inflates it and sets the message, and
     * later calls just make ll_empty_view visible again; either way the refresh spinner stops.
     */
    private void showEmptyView() {
        if (vs_empty_view == null) {
            vs_empty_view = (ViewStub) findViewById(R.id.vs_empty_view);
            vs_empty_view.inflate();

            TextView tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);
            tv_empty_content.setText("还没有草稿\n取消发送或发送失败的内容会保存为草稿");
        } else {
            findViewById(R.id.ll_empty_view).setVisibility(View.VISIBLE);
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        List<PaiUploadEntity> paiUploadList = DBService.getAllPaiUploadEntityByUid();
        if (paiUploadList != null && paiUploadList.size() > 0) {
            // The empty view is hidden only if it was ever inflated; before that, ll_empty_view is
            // not in the layout.
            if (vs_empty_view != null) {
                findViewById(R.id.ll_empty_view).setVisibility(View.GONE);
            }
            listAdapter.addData(paiUploadList);
        } else {
            showEmptyView();
        }
        mSwipeRefreshLayout.setRefreshing(false);
        // 改变所有Entity为已读状态
        DBService.changePaiUploadEntityReadStatus(paiUploadList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume picks up drafts that were saved or changed while another screen
        // was open.
        onRefresh();
    }
}
