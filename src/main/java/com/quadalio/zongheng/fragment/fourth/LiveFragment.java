/*
 * Loads one list of live entries from DiscoveryService.getDiscovery(0) and shows it in a
 * pull-to-refresh list. The same getData path runs on first setup, on every pull or load-more
 * gesture, on each LoginEvent, and when the user taps the loading view's failed state. The
 * fragment registers with EventBus in init and unregisters in onDestroy, which also cancels the
 * last request. The first time it is shown, while the "live_intros" preference reads false, it
 * posts an IntrosEvent and then sets that flag.
 */
package com.quadalio.zongheng.fragment.fourth;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.live.LiveFragmentAdapter;
import com.quadalio.zongheng.apiservice.DiscoveryService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.entity.live.LiveEntity;
import com.quadalio.zongheng.event.LoginEvent;
import com.quadalio.zongheng.event.home.BaseSettingEvent;
import com.quadalio.zongheng.event.home.IntrosEvent;
import com.quadalio.zongheng.recyclerview.PullRecyclerView;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.LogUtil;
import com.quadalio.zongheng.utils.SharedPreferencesUtil;
import com.quadalio.zongheng.utils.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 直播首页Fragment
 */
public class LiveFragment extends BaseFragment implements PullRecyclerView.OnRecyclerRefreshListener {
    private Toolbar toolbar;
    /**
     * Holds only the most recent request; getData overwrites it on each call, so onDestroy can
     * cancel only that one.
     */
    private Call<BaseCallEntity<List<LiveEntity>>> liveCall;
    private PullRecyclerView pullRecyclerView;
    private LiveFragmentAdapter adapter;

    public static LiveFragment newInstance() {
        Bundle args = new Bundle();
        LiveFragment fragment = new LiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_live;
    }

    @Override
    protected void init(View view) {
        // This registration lets onMessageEvent receive LoginEvent, and it is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        initView(view);
    }

    private void initView(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        pullRecyclerView = (PullRecyclerView) view.findViewById(R.id.pullRecyclerView);
        initLazyView();
    }

    private void initLazyView() {
        // The menu listener returns true for every item, so each click counts as handled even when
        // the id is not the scan action.
        setToolbarWithoutBack(toolbar, "", R.menu.menu_live_fragment, new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_scanning:
                        // Request code 0 is passed through unchanged to the capture screen helper.
                        IntentUtils.jumpCaptureActivity(_mActivity, 0);
                        break;
                }
                return true;
            }
        });
        adapter = new LiveFragmentAdapter(_mActivity);
        pullRecyclerView.setOnRefreshListener(this);
        pullRecyclerView.setLayoutManager(getLayoutManager());
        pullRecyclerView.setAdapter(adapter);
        // The refresh indicator and the loading overlay are both raised before the first request;
        // the callbacks below take them down again.
        pullRecyclerView.setRefreshing();
        mLoadingView.showLoading();
        getData();
    }

    private void getData() {
        // The page argument is fixed at 0, so every call reloads the same first page and nothing
        // is appended.
        liveCall = RetrofitUtils.creatApi(DiscoveryService.class).getDiscovery(0);
        liveCall.enqueue(new MyCallback<BaseCallEntity<List<LiveEntity>>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<List<LiveEntity>>> response) {
                mLoadingView.dismissLoadingView();
                pullRecyclerView.onRefreshCompleted();
                // Null data leaves the current list as it is; otherwise clearing before adding
                // replaces the list, so a repeated refresh does not duplicate rows.
                if (response.body().getData() != null) {
                    adapter.clear();
                    adapter.addData(response.body().getData());
                }
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<List<LiveEntity>>> response) {
                pullRecyclerView.onRefreshCompleted();
                // Shows the body's status and error together, then switches the overlay to its
                // failed state with a retry handler.
                ToastUtil.TShort(_mActivity, "" + response.body().getStatus() + " " + response.body().getError());
                mLoadingView.showFailed();
                // The retry listener is set again on each failure; it shows loading, calls getData
                // again and, while base settings are still missing, asks for them.
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading();
                        getData();
                        //基础设置尚未获取时，重新获取
                        if (MyApplication.getIsGetBaseSetting() == 0) {
                            EventBus.getDefault().post(new BaseSettingEvent());
                        }
                    }
                });
            }

            @Override
            public void onFail(String message) {
                pullRecyclerView.onRefreshCompleted();
                ToastUtil.TShort(_mActivity, "" + message);
                mLoadingView.showFailed();
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading();
                        getData();
                        //基础设置尚未获取时，重新获取
                        if (MyApplication.getIsGetBaseSetting() == 0) {
                            EventBus.getDefault().post(new BaseSettingEvent());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onRefresh(int action) {
        getData();
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, which the loading view and list calls
     * inside getData's callbacks rely on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent event) {
        mLoadingView.showLoading();
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the request still in flight when the fragment is destroyed.
        if (liveCall != null) liveCall.cancel();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            //相当于Fragment的onPause
            LogUtil.d("LiveFragment", "onHiddenChanged onPause==>" + hidden);
        } else {
            //相当于Fragment的onResume
            LogUtil.d("LiveFragment", "onHiddenChanged onResume==>" + hidden);
            //首次显示时发送引导页事件
            if (!SharedPreferencesUtil.getBoolean("live_intros")) {
                // The flag is saved right after posting, so the intro event goes out once for as
                // long as the stored flag stays true.
                EventBus.getDefault().post(new IntrosEvent(3));
                SharedPreferencesUtil.saveBoolean("live_intros", true);
            }
        }
    }
}
