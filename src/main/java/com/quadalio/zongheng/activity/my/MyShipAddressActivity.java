/*
 * Shows the signed-in user's shipping addresses in a pull-to-refresh list loaded with Retrofit.
 * onCreate binds the views, and initLazyView reads the optional "aid" extra and wires the adapter
 * and click listeners. Each refresh calls getData, which either fills the adapter or shows an
 * inflated empty view; a failed load shows a retry screen that calls getData again. The manage and
 * add buttons open screens with request code 100, and a RESULT_OK result from them reloads the
 * list. Pressing back returns the address whose id matches aid, plus the last load error, to the
 * caller.
 */
package com.quadalio.zongheng.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.my.MyShipAddressAdapter;
import com.quadalio.zongheng.apiservice.MyService;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.entity.my.MyShippingAddressEntity;
import com.quadalio.zongheng.recyclerview.PullRecyclerView;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MyShipAddressActivity extends BaseActivity implements PullRecyclerView.OnRecyclerRefreshListener, View.OnClickListener {
    private Toolbar toolbar;
    private PullRecyclerView pullRecyclerView;
    private MyShipAddressAdapter adapter;
    private ViewStub vs_empty_view;
    private TextView tv_manager;
    private Button btn_add_address;
    /**
     * Id of the address to return on back press; it stays 0 when the screen is started without
     * extras.
     */
    private int aid;
    /**
     * Holds the most recent request only, because each getData call replaces it, so onDestroy
     * cancels just the last one.
     */
    private Call<BaseCallEntity<List<MyShippingAddressEntity>>> call;

    private MyService myService;
    /**
     * Cleared whenever the server answers and set to the failure text in onFail; it is sent back
     * as the "error" extra.
     */
    private String errorMessage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.fragment_my_ship_address);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        pullRecyclerView = (PullRecyclerView) findViewById(R.id.pullRecyclerView);
        tv_manager = (TextView) findViewById(R.id.tv_manager);
        btn_add_address = (Button) findViewById(R.id.btn_add_address);
        initLazyView();
    }

    private void initLazyView() {
        setBaseBackToolbar(toolbar, "收货地址");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            aid = bundle.getInt("aid");
        }

        adapter = new MyShipAddressAdapter(this);
        pullRecyclerView.setOnRefreshListener(this);
        pullRecyclerView.setLayoutManager(getLayoutManager());
        pullRecyclerView.setAdapter(adapter);
        // The loading overlay stays up until the first response dismisses it or replaces it with
        // the failed state.
        pullRecyclerView.setRefreshing();
        pullRecyclerView.enableLoadMore(false);
        mLoadingView.showLoading();
        tv_manager.setOnClickListener(this);
        btn_add_address.setOnClickListener(this);
    }


    /**
     * Loads the address list once per call; refresh, retry and a returning manage or add screen
     * all come through here.
     */
    private void getData() {
        call = RetrofitUtils.creatApi(MyService.class)
                .getMyShipAddressData();
        call.enqueue(new MyCallback<BaseCallEntity<List<MyShippingAddressEntity>>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<List<MyShippingAddressEntity>>> response) {
                mLoadingView.dismissLoadingView();
                pullRecyclerView.onRefreshCompleted();
                errorMessage = "";
                // A non-empty list replaces the adapter contents, and a null or empty list clears
                // them and shows the empty view. A non-null vs_empty_view means the stub was
                // inflated earlier, so its container must be hidden again.
                if (response.body().getData() != null && response.body().getData().size() > 0) {
                    if (vs_empty_view != null) {
                        findViewById(R.id.ll_empty_view).setVisibility(View.GONE);
                    }
                    adapter.clear();
                    adapter.addData(response.body().getData());
                }else {
                    adapter.clear();
                    showEmptyView();
                }
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<List<MyShippingAddressEntity>>> response) {
                pullRecyclerView.onRefreshCompleted();
                errorMessage = "";
                // The server answered but the response took the non-onSuc path, so its status and
                // error are shown and the failed screen offers a retry.
                Log.e("onSucOther", "error=" + response.body().getError());
                ToastUtil.TShort(MyShipAddressActivity.this, response.body().getStatus() + " " + response.body().getError());
                mLoadingView.showFailed();
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading();
                        getData();
                    }
                });
            }

            @Override
            public void onFail(String message) {
                pullRecyclerView.onRefreshCompleted();
                Log.e("onFail", "message=" + message);
                // Kept so the back press can pass the network failure text to the caller.
                errorMessage = message;
                ToastUtil.TShort(MyShipAddressActivity.this, "" + message);
                mLoadingView.showFailed();
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading();
                        getData();
                    }
                });
            }
        });
    }

    @Override
    public void onRefresh(int action) {
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the pending request keeps its callbacks from touching this screen's views
        // after destruction.
        if (call != null)
            call.cancel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code both buttons in onClick use, so a successful manage or add
        // result clears the list and reloads it.
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    adapter.clear();
                    getData();
                }
                break;
        }
    }


    @Override
    public void onClick(View v) {
        // Neither the manage screen nor the add screen opens without a login; the login screen
        // opens instead.
        if (!MyApplication.isLogin()) {
            IntentUtils.jumpLogin(this);
        } else {
            switch (v.getId()) {
                case R.id.tv_manager:
                    IntentUtils.jumpManageShipAddressActivity(this, 100);
                    break;
                case R.id.btn_add_address:
                    IntentUtils.jumpAddShipAddressActivity(this, 100, 0, null);
                    break;
            }
        }
    }

    private void showEmptyView() {
        // A ViewStub inflates only once, so the stub reference doubles as an "already inflated"
        // flag. The first call inflates it and sets the image and text, and later calls only make
        // the inflated container visible.
        if (vs_empty_view == null) {
            vs_empty_view = (ViewStub) findViewById(R.id.vs_empty_view);
            vs_empty_view.inflate();
            ImageView iv_empty_image = (ImageView) findViewById(R.id.iv_empty_image);
            iv_empty_image.setImageResource(R.mipmap.icon_address_empty);
            TextView tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);
            tv_empty_content.setText("还没有收货地址哦");
        }else {
            findViewById(R.id.ll_empty_view).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressedSupport() {
        Intent intent = getIntent();
        // Reuses the launching intent as the result and always reports RESULT_OK, even when no
        // address matches aid or the last load failed.
        intent.putExtra("address",adapter.getItemByAddressId(aid));
        intent.putExtra("error",errorMessage);
        setResult(RESULT_OK, intent);
        super.onBackPressedSupport();
    }

}
