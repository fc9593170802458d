/*
 * Shows the home screen: a swipe-to-refresh list whose content comes from one home index request,
 * plus two toolbar entries. init registers the fragment on the default EventBus and binds the
 * views, then shows the loading overlay and makes the first request. Swipes, retry clicks and four
 * subscribed events all run the same getData. Each successful response goes to the shared
 * HomeFragmentAdapter, and every outcome turns the refresh spinner off. onDestroy cancels the
 * stored request and unregisters from EventBus, pairing with the register in init.
 */
package com.quadalio.zongheng.fragment.first;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.first.HomeFragmentAdapter;
import com.quadalio.zongheng.apiservice.HomeService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.entity.home.HomeEntity;
import com.quadalio.zongheng.event.LoginEvent;
import com.quadalio.zongheng.event.LoginOutEvent;
import com.quadalio.zongheng.event.home.AddCarEvent;
import com.quadalio.zongheng.event.home.BaseSettingEvent;
import com.quadalio.zongheng.event.home.IntrosEvent;
import com.quadalio.zongheng.event.my.UploadIDCardEvent;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.SharedPreferencesUtil;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class HomeFragment extends BaseFragment {
    private TextView tv_qiandao;
    private ImageView imv_search;
    private SwipeRefreshLayout home_swipeRefreshLayout;
    private RecyclerView recyclerview_home;
    private HomeFragmentAdapter adapter;
    /**
     * Holds only the most recent home request; getData overwrites it on each call, and onDestroy
     * cancels whatever it points to at that moment.
     */
    private Call<BaseCallEntity<HomeEntity>> homecall;

    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public HomeFragment() {
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_home;
    }

    @Override
    protected void init(View view) {
        // Registration must happen before any event is posted for the four onMessageEvent handlers
        // below to run; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        initView(view);
    }

    private void initView(View view) {
        tv_qiandao = (TextView) view.findViewById(R.id.tv_qiandao);
        imv_search = (ImageView) view.findViewById(R.id.imv_search);
        home_swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.home_swipeRefreshLayout);
        recyclerview_home = (RecyclerView) view.findViewById(R.id.recyclerview_home);

        initToolbar();
        initSwipeRefreshLayout();
        initRecyclerView();

        // The overlay stays up until a callback in getData dismisses it or switches it to the
        // failed state.
        mLoadingView.showLoading();
        getData();
    }

    private void initToolbar() {
        tv_qiandao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users are routed through Utils.toTypeIntent with the fixed arguments
                // shown; anyone else is sent to the login screen instead.
                if (MyApplication.isLogin()) {
                    Utils.toTypeIntent(_mActivity, 1001, 0, "", "");
                } else {
                    IntentUtils.jumpLogin(_mActivity);//跳转到登录页面
                }
            }
        });
        imv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.jumpHomeSearchActivity(_mActivity);//跳转到搜索页面
            }
        });
    }

    private void initSwipeRefreshLayout() {
        home_swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        home_swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe calls getData directly, without the loading overlay, so existing content
                // stays visible while the spinner runs.
                getData();
            }
        });
    }

    private void initRecyclerView() {
        recyclerview_home.setLayoutManager(new LinearLayoutManager(_mActivity));
        adapter = new HomeFragmentAdapter(_mActivity);
        recyclerview_home.setAdapter(adapter);
        recyclerview_home.setItemAnimator(new DefaultItemAnimator());
    }

    private void getData() {
        homecall = RetrofitUtils.creatApi(HomeService.class).getIndex();
        homecall.enqueue(new MyCallback<BaseCallEntity<HomeEntity>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<HomeEntity>> response) {
                // The whole HomeEntity from the body is handed to the adapter, which is then set
                // on the list again before the spinner and overlay are cleared.
                adapter.addData(response.body().getData());
                recyclerview_home.setAdapter(adapter);
                setSwipeRefreshLayoutStatus(false);

                mLoadingView.dismissLoadingView();

                // The flag is written only after a successful load, so a failed first load does
                // not use up the single IntrosEvent.
                if (SharedPreferencesUtil.getBoolean("home_intros") == false) {//只发送一次首页intros事件
                    EventBus.getDefault().post(new IntrosEvent(0));
                    SharedPreferencesUtil.saveBoolean("home_intros", true);
                }
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<HomeEntity>> response) {
                // onSucOther and onFail share the same recovery: toast, stop the spinner, show the
                // failed overlay and install a retry listener; they differ only in the toast text.
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
                setSwipeRefreshLayoutStatus(false);

                mLoadingView.showFailed();
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading();
                        getData();

                        // Besides retrying the home data, a retry also posts BaseSettingEvent
                        // while MyApplication reports getIsGetBaseSetting() as 0.
                        if(MyApplication.getIsGetBaseSetting() == 0) EventBus.getDefault().post(new BaseSettingEvent());
                    }
                });
            }

            @Override
            public void onFail(String message) {
                ToastUtil.TShort(_mActivity, message + "");
                setSwipeRefreshLayoutStatus(false);

                mLoadingView.showFailed();
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading();
                        getData();

                        if(MyApplication.getIsGetBaseSetting() == 0) EventBus.getDefault().post(new BaseSettingEvent());
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only the request referenced by homecall is cancelled; null means getData never ran.
        if (homecall != null) homecall.cancel();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The null check covers a resume before initView has bound the layout.
        if (home_swipeRefreshLayout != null && home_swipeRefreshLayout.isRefreshing() == true) setSwipeRefreshLayoutStatus(false);//停止仍在转动的刷新图标
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent event) {//登录事件回调
        // Login shows the full loading overlay before reloading, unlike the add-car, ID-card and
        // logout events, which reload behind the current content.
        mLoadingView.showLoading();
        getData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AddCarEvent event) {//新增车辆事件回调
        getData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UploadIDCardEvent event) {//上传身份证成功时刷新
        // Failed uploads leave the home data as it is; only a successful one reloads.
        if (event.isSuccess() == true) {
            getData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginOutEvent event) {//退出登录后刷新首页数据
        getData();
    }


    /**
     * Null-safe so the network callbacks and onResume can call it when no layout is bound; every
     * caller here passes false.
     */
    private void setSwipeRefreshLayoutStatus(boolean status) {
        if(home_swipeRefreshLayout != null) home_swipeRefreshLayout.setRefreshing(status);//设置首页转动图标状态
    }
}
