/*
 * Shows a two-column, paged grid of hot posts for one of three periods (today, this week, this
 * month), which the user picks from a drop-down under the title. The field currentIndex records
 * the chosen period, and onRefresh reads it to pick getTodayData, getWeeklyData or getMonthlyData.
 * The field page is reset to 0 on pull-to-refresh and raised by one on every other refresh action,
 * and each loader sends it to the server. A first-page success replaces the adapter's list, and
 * later pages are appended. todayHotCall holds whichever request was sent last, so it can be
 * cancelled when the period changes or the activity is destroyed.
 */
package com.quadalio.zongheng.activity.pai;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.pai.PaiTodayHotActivityAdapter;
import com.quadalio.zongheng.apiservice.PaiService;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.entity.FooterEntity;
import com.quadalio.zongheng.entity.PaiTodayHotEntity;
import com.quadalio.zongheng.recyclerview.MyStaggeredGridLayoutManager;
import com.quadalio.zongheng.recyclerview.PullRecyclerView;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 派今日热门列表页
 */
public class PaiTodayHotActivity extends BaseActivity implements PullRecyclerView.OnRecyclerRefreshListener
{

    /**
     * Title labels indexed by currentIndex: 0 is today, 1 is this week, 2 is this month.
     */
    private static final String[] type_str = {"今日热门", "本周热门", "本月热门"};
    private PullRecyclerView pullRecyclerView;

    /**
     * Zero-based page sent to the server. A page-0 success clears the adapter before it adds
     * items.
     */
    private int page = 0; // 页码
    private PaiTodayHotActivityAdapter adapter;
    private PopupWindow popupWindow;

    private Toolbar toolbar;
    private TextView tv_title;
    private ImageView iv_publish; // 发布的图片标志
    /**
     * Period shown in the title. Only changeTitle writes it, and onRefresh reads it to choose the
     * loader.
     */
    private int currentIndex = 0;

    /**
     * Shared by all three loaders, because they return the same response type.
     */
    private Call<BaseCallEntity<List<PaiTodayHotEntity>>> todayHotCall;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_paitodayhot);


        initView();

        // The first load is started here with page 0, behind the full-screen loading view that the
        // success path dismisses.
        mLoadingView.showLoading(true);
        getTodayData();
    }

    @Override
    protected void onDestroy()
    {
        // Cancels any request still pending when the screen goes away.
        if (todayHotCall != null) todayHotCall.cancel();
        super.onDestroy();
    }

    private void initView()
    {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_title = (TextView) findViewById(R.id.tv_title);
        pullRecyclerView = (PullRecyclerView) findViewById(R.id.pullRecyclerView);
        iv_publish = (ImageView) findViewById(R.id.iv_publish);
        // Passes an empty title because the period name is shown in tv_title, which also opens the
        // period drop-down.
        setBaseBackToolbar(toolbar, "");
        tv_title.setText(type_str[0]);
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTodayHotPopWindow(tv_title);
            }
        });
        iv_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing needs a login. Otherwise the user is sent to the login screen and no
                // images are cleared.
                if (!MyApplication.isLogin()) { // 没有登录
                    IntentUtils.jumpLogin(PaiTodayHotActivity.this);
                } else { // 已经登录
                    // Clears any previously selected images before the publish screen opens, so it
                    // starts with none chosen.
                    MyApplication.clearSelectedImg();
                    IntentUtils.jumpPai_Publish(PaiTodayHotActivity.this, 0, "", false, false, 0, "");
                }
            }
        });

        adapter = new PaiTodayHotActivityAdapter(this);
        // Makes this activity the refresh listener, so pull and load-more actions reach onRefresh.
        pullRecyclerView.setOnRefreshListener(this);
        // Two columns, stacked vertically, in a staggered grid.
        pullRecyclerView.setLayoutManager(new MyStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        pullRecyclerView.setAdapter(adapter);

        pullRecyclerView.setRefreshing();
    }

    /** 点击热门的下拉框 */
    private void showTodayHotPopWindow(TextView view)
    {
        // The popup and its two listeners are built only once and then reused. changeTitle
        // relabels the same two TextViews each time, so they always show the two periods that are
        // not in the title.
        if (popupWindow == null)
        {
            View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_hot_with_choose, null);
            final TextView tv_first = (TextView) contentView.findViewById(R.id.tv_first);
            final TextView tv_second = (TextView) contentView.findViewById(R.id.tv_second);
            tv_first.setText(type_str[1]);
            tv_second.setText(type_str[2]);

            // The fourth argument makes the popup focusable, so it takes key and touch focus while
            // shown.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);

            // Setting a background, even a fully transparent one, is what lets a focusable
            // PopupWindow close on an outside touch or on back on older platform versions.
            ColorDrawable dw = new ColorDrawable(0x00000000);
            popupWindow.setBackgroundDrawable(dw);

            tv_first.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is emptied and page reset before changeTitle, so the new period
                    // starts from its first page, not from the old one's page count.
                    adapter.clear();
                    page = 0;
                    // Passes the option's current label, not a fixed index, because the labels
                    // rotate after each pick.
                    String content = tv_first.getText().toString();
                    changeTitle(content, tv_first, tv_second);
                    popupWindow.dismiss();
                }
            });

            tv_second.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.clear();
                    page = 0;
                    String content = tv_second.getText().toString();
                    changeTitle(content, tv_first, tv_second);
                    popupWindow.dismiss();
                }
            });

        }
        popupWindow.showAsDropDown(view);
    }

    /**
     * Matches the picked label against type_str to set currentIndex, then relabels the options.
     * Example: the title shows today and the user taps tv_first (this week). currentIndex becomes
     * 1, the title becomes this week, tv_first becomes today and tv_second stays this month. Any
     * label that matches neither of the first two falls through to the month branch.
     */
    private void changeTitle(String content, TextView tv_first, TextView tv_second)
    {
        // Cancels the old period's pending request first, so its late result is not added to the
        // list for the new period.
        if (todayHotCall != null) todayHotCall.cancel();
        if (content.equals(type_str[0])) {
            currentIndex = 0;
            tv_title.setText(type_str[0]);
            tv_first.setText(type_str[1]);
            tv_second.setText(type_str[2]);
            // Starts the list's refreshing state only after currentIndex has changed, so a refresh
            // that follows asks for the newly chosen period.
            pullRecyclerView.setRefreshing();
        } else if (content.equals(type_str[1])) {
            currentIndex = 1;
            tv_title.setText(type_str[1]);
            tv_first.setText(type_str[0]);
            tv_second.setText(type_str[2]);
            pullRecyclerView.setRefreshing();
        } else {
            currentIndex = 2;
            tv_title.setText(type_str[2]);
            tv_first.setText(type_str[0]);
            tv_second.setText(type_str[1]);
            pullRecyclerView.setRefreshing();
        }
    }

    /**
     * Requests the current page of today's hot list. Its three callbacks share their handling with
     * getWeeklyData and getMonthlyData, except that the weekly loader also looks at page size.
     */
    private void getTodayData()
    {
        todayHotCall = RetrofitUtils.creatApi(PaiService.class).getTodayHot(page);
        todayHotCall.enqueue(new MyCallback<BaseCallEntity<List<PaiTodayHotEntity>>>() {
            @Override
            public void onSuc(retrofit2.Response<BaseCallEntity<List<PaiTodayHotEntity>>> response) {
                mLoadingView.dismissLoadingView();

                List<PaiTodayHotEntity> infos = response.body().getData();
                // An empty or null page turns load-more off. Content already shown stays, because
                // clear is only reached on the non-empty path.
                if (infos == null || infos.isEmpty()) { // 网络OK、业务逻辑OK，但是无数据
                    pullRecyclerView.enableLoadMore(false);
                    adapter.notifyFooterState(new FooterEntity(2));
                } else {
                    if (page == 0) adapter.clear(); // 第一页
                    adapter.addDatas(infos);
                    // Load-more stays on after any non-empty page, so the end of the list is only
                    // detected when a later page comes back empty.
                    pullRecyclerView.enableLoadMore(true);
                    adapter.notifyFooterState(new FooterEntity(0));
                }
                pullRecyclerView.onRefreshCompleted();
            }

            @Override
            public void onSucOther(retrofit2.Response<BaseCallEntity<List<PaiTodayHotEntity>>> response) {
                // The server answered, but not with a normal result. This is handled like a
                // network failure except for the toast text.
                ToastUtil.TShort(PaiTodayHotActivity.this, "执行了onSucOther");
                adapter.notifyFooterState(new FooterEntity(3));
                pullRecyclerView.onRefreshCompleted();
                mLoadingView.showFailed();
                // Each failure replaces the retry listener. Retry calls the same loader again with
                // the unchanged page value, so a failed load-more retries that same page.
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading();
                        getTodayData();
                    }
                });
            }

            @Override
            public void onFail(String message) {
                ToastUtil.TShort(PaiTodayHotActivity.this, "" + message);
                adapter.notifyFooterState(new FooterEntity(3));
                pullRecyclerView.onRefreshCompleted();
                mLoadingView.showFailed();
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading();
                        getTodayData();
                    }
                });
            }
        });
    }

    /** 获得本周热门 */
    private void getWeeklyData()
    {
        todayHotCall = RetrofitUtils.creatApi(PaiService.class).getWeeklyHot(page);
        todayHotCall.enqueue(new MyCallback<BaseCallEntity<List<PaiTodayHotEntity>>>() {

            @Override
            public void onSuc(retrofit2.Response<BaseCallEntity<List<PaiTodayHotEntity>>> response) {
                mLoadingView.dismissLoadingView();
                List<PaiTodayHotEntity> infos = response.body().getData();
                if (infos == null || infos.isEmpty()) { // 网络OK、业务逻辑OK，但是无数据
                    pullRecyclerView.enableLoadMore(false);
                    adapter.notifyFooterState(new FooterEntity(2));
                } else {
                    if (page == 0) adapter.clear(); // 第一页
                    adapter.addDatas(infos);
                    // A page of 10 or more items keeps load-more on. A page of 9 or fewer is taken
                    // as the last one, so its items are shown, load-more is turned off and the
                    // footer gets the same state as an empty result. Example: 10 items leaves
                    // load-more on, and 9 items ends the list.
                    if (infos.size() > 9) { // 大于9
                        pullRecyclerView.enableLoadMore(true);
                        adapter.notifyFooterState(new FooterEntity(0));
                    } else { // 小于等于9条，没有更多或无数据
                        pullRecyclerView.enableLoadMore(false);
                        adapter.notifyFooterState(new FooterEntity(2));
                    }
                }
                pullRecyclerView.onRefreshCompleted();
            }

            @Override
            public void onSucOther(retrofit2.Response<BaseCallEntity<List<PaiTodayHotEntity>>> response) {
                ToastUtil.TShort(PaiTodayHotActivity.this, "执行了onSucOther");
                adapter.notifyFooterState(new FooterEntity(3));
                pullRecyclerView.onRefreshCompleted();
                mLoadingView.showFailed();
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading();
                        // Retries the weekly list, not today's, so the retry matches the period
                        // that failed.
                        getWeeklyData();
                    }
                });
            }

            @Override
            public void onFail(String message) {
                ToastUtil.TShort(PaiTodayHotActivity.this, "" + message);
                adapter.notifyFooterState(new FooterEntity(3));
                pullRecyclerView.onRefreshCompleted();
                mLoadingView.showFailed();
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading();
                        getWeeklyData();
                    }
                });
            }
        });
    }

    /** 获得本月热门 */
    private void getMonthlyData()
    {
        todayHotCall = RetrofitUtils.creatApi(PaiService.class).getMonthlyHot(page);
        todayHotCall.enqueue(new MyCallback<BaseCallEntity<List<PaiTodayHotEntity>>>() {

            @Override
            public void onSuc(retrofit2.Response<BaseCallEntity<List<PaiTodayHotEntity>>> response) {
                mLoadingView.dismissLoadingView();
                List<PaiTodayHotEntity> infos = response.body().getData();
                if (infos == null || infos.isEmpty()) { // 网络OK、业务逻辑OK，但是无数据
                    pullRecyclerView.enableLoadMore(false);
                    adapter.notifyFooterState(new FooterEntity(2));
                } else {
                    if (page == 0) adapter.clear(); // 第一页
                    adapter.addDatas(infos);
                    pullRecyclerView.enableLoadMore(true);
                    adapter.notifyFooterState(new FooterEntity(0));
                }
                pullRecyclerView.onRefreshCompleted();
            }

            @Override
            public void onSucOther(retrofit2.Response<BaseCallEntity<List<PaiTodayHotEntity>>> response) {
                ToastUtil.TShort(PaiTodayHotActivity.this, "执行了onSucOther");
                adapter.notifyFooterState(new FooterEntity(3));
                pullRecyclerView.onRefreshCompleted();
                mLoadingView.showFailed();
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading();
                        getMonthlyData();
                    }
                });
            }

            @Override
            public void onFail(String message) {
                ToastUtil.TShort(PaiTodayHotActivity.this, "" + message);
                adapter.notifyFooterState(new FooterEntity(3));
                pullRecyclerView.onRefreshCompleted();
                mLoadingView.showFailed();
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading();
                        getMonthlyData();
                    }
                });
            }
        });
    }


    /**
     * Example: after two load-mores page is 2. A pull sets it back to 0, and the page-0 success
     * then clears the list before adding the fresh items.
     */
    @Override
    public void onRefresh(int action)
    {
        // Any action other than pull-to-refresh is treated as a load-more and moves to the next
        // page.
        if (action == PullRecyclerView.ACTION_PULL_TO_REFRESH) { // 下拉刷新
            page = 0;
        } else {
            page++;
        }

        // Index 0 is today and index 1 is this week. Any other value loads the monthly list.
        if (currentIndex == 0) { // 今日
            getTodayData();
        } else if (currentIndex == 1) { // 本周
            getWeeklyData();
        } else { // 本月
            getMonthlyData();
        }
    }
}
