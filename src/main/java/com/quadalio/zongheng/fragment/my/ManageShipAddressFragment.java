/*
 * Lists the user's shipping addresses in a pull-to-refresh list and opens the add-address screen.
 * Each refresh calls getData. A non-empty result goes to the adapter. An empty result clears the
 * adapter and shows an empty-state view, which is inflated from a ViewStub on first use and only
 * made visible afterwards. When a delete leaves the adapter with no items, the empty view appears
 * and a HasAddressEvent with 0 is posted on the default EventBus. The add screen is opened with
 * request code 100, and a RESULT_OK from it passes RESULT_OK up and reloads.
 */
package com.quadalio.zongheng.fragment.my;

import android.app.Activity;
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
import com.quadalio.zongheng.adapter.my.ManageShipAddressAdapter;
import com.quadalio.zongheng.apiservice.MyService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.entity.my.MyShippingAddressEntity;
import com.quadalio.zongheng.event.my.HasAddressEvent;
import com.quadalio.zongheng.recyclerview.PullRecyclerView;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/** 管理收货地址
 */
public class ManageShipAddressFragment extends BaseFragment implements PullRecyclerView.OnRecyclerRefreshListener,View.OnClickListener{
    private Toolbar toolbar;
    private PullRecyclerView pullRecyclerView;
    private ManageShipAddressAdapter adapter;
    private Button btn_add_address;

    /**
     * Replaced on each getData call; onDestroy cancels the latest one.
     */
    private Call<BaseCallEntity<List<MyShippingAddressEntity>>> call;
    /**
     * The root view is kept so that showEmptyView and the request callbacks can find views after
     * init.
     */
    private View view_inflater;
    /**
     * Null until the first showEmptyView call, so it also marks whether the empty view has been
     * inflated.
     */
    private ViewStub vs_empty_view;
    public static ManageShipAddressFragment newInstance() {

        Bundle args = new Bundle();

        ManageShipAddressFragment fragment = new ManageShipAddressFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_manage_ship_address;
    }

    @Override
    protected void init(View view) {
        view_inflater=view;
        toolbar= (Toolbar) view.findViewById(R.id.toolbar);
        pullRecyclerView= (PullRecyclerView) view.findViewById(R.id.pullRecyclerView);
        btn_add_address= (Button) view.findViewById(R.id.btn_add_address);
        initLazyView();
    }

    private void initLazyView() {
        setBaseBackToolbar(toolbar,"管理收货地址");

        adapter=new ManageShipAddressAdapter(this);
        pullRecyclerView.setOnRefreshListener(this);
        pullRecyclerView.setLayoutManager(getLayoutManager());
        pullRecyclerView.setAdapter(adapter);
        pullRecyclerView.setRefreshing();
        // Paging is switched off; getData requests the whole list with no page argument.
        pullRecyclerView.enableLoadMore(false);

        // The loading view covers the list until the first success dismisses it, or until a
        // failure switches it to failed.
        mLoadingView.showLoading();

        btn_add_address.setOnClickListener(this);
        adapter.setOnClickDeleteListener(new ManageShipAddressAdapter.OnClickDeleteListener() {
            @Override
            public void onClick() {
                // Checked each time the adapter reports a delete. Only when no rows remain does it
                // show the empty view and post the event.
                if(adapter.getItemCount()==0){
                    showEmptyView();
                    EventBus.getDefault().post(new HasAddressEvent(0));
                }
            }
        });
    }

    @Override
    public void onRefresh(int action) {
        getData();
    }

    private void getData() {
        call= RetrofitUtils.creatApi(MyService.class).getMyShipAddressData();
        call.enqueue(new MyCallback<BaseCallEntity<List<MyShippingAddressEntity>>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<List<MyShippingAddressEntity>>> response) {
                mLoadingView.dismissLoadingView();
                pullRecyclerView.onRefreshCompleted();
                // A non-null vs_empty_view means the empty layout was inflated earlier, so it is
                // hidden before rows are handed to the adapter.
                if(response.body().getData()!=null&&response.body().getData().size()>0){
                    if(vs_empty_view!=null){
                        view_inflater.findViewById(R.id.ll_empty_view).setVisibility(View.GONE);
                    }
                    adapter.addData(response.body().getData());
                }else{
                    // The adapter is cleared and notified so rows from an earlier load disappear
                    // before the empty view shows.
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                    showEmptyView();
                }
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<List<MyShippingAddressEntity>>> response) {
                // On a server-reported error, the refresh indicator stops and the status and error
                // are shown. The loading view then shows failed, and tapping it shows loading and
                // calls getData again.
                pullRecyclerView.onRefreshCompleted();
                Log.e("onSucOther","error="+response.body().getError());
                ToastUtil.TShort(_mActivity,response.body().getStatus()+" "+response.body().getError());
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
                // A transport failure takes the same recovery path as a server error: a toast, the
                // failed state, and a tap to retry.
                pullRecyclerView.onRefreshCompleted();
                Log.e("onFail","message="+message);

                ToastUtil.TShort(_mActivity,""+message);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // Matches the request code 100 passed to jumpAddShipAddressActivity in onClick.
            case 100:
                if(resultCode== Activity.RESULT_OK){
                    _mActivity.setResult(Activity.RESULT_OK);
                    getData();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if(MyApplication.getInstance().isLogin()){
            switch (v.getId()){
                case R.id.btn_add_address:
                    // Passes this fragment so the result comes back to onActivityResult with
                    // request code 100.
                    IntentUtils.jumpAddShipAddressActivity(this,100,0,null);
                    break;
            }
        }else{
            IntentUtils.jumpLogin(_mActivity);
        }
    }

    private void showEmptyView() {
        if(vs_empty_view==null){
            // The stub is inflated only once. Calling inflate again on a stub already replaced in
            // the hierarchy throws IllegalStateException, so later calls only toggle
            // ll_empty_view.
            vs_empty_view = (ViewStub) view_inflater.findViewById(R.id.vs_empty_view);
            vs_empty_view.inflate();
            ImageView iv_empty_image = (ImageView) view_inflater.findViewById(R.id.iv_empty_image);
            iv_empty_image.setImageResource(R.mipmap.icon_address_empty);
            TextView tv_empty_content= (TextView) view_inflater.findViewById(R.id.tv_empty_content);
            tv_empty_content.setText("还没有收货地址哦");
        }else{
            view_inflater.findViewById(R.id.ll_empty_view).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the list request still in flight when the fragment is destroyed.
        if(call!=null){
            call.cancel();
        }
    }
}
