/*
 * Shows which of the device's phone contacts match accounts returned by the server. On init the
 * fragment shows a progress dialog and starts a background thread that reads the contacts, drops
 * entries with no number and posts the remaining numbers as a JSON array string to a Handler. The
 * Handler passes the string to getData unless the fragment is already destroyed. getData sends it
 * through the MyService request and, on success, labels each returned entry with the matching
 * contact name before loading the adapter. The contact list is shared between the thread and the
 * callback, and onDestroy sets a flag and cancels the pending request.
 */
package com.quadalio.zongheng.fragment.first;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.first.AddPhoneContactAdapter;
import com.quadalio.zongheng.apiservice.MyService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.entity.FooterEntity;
import com.quadalio.zongheng.entity.my.AddPhoneContactEntity;
import com.quadalio.zongheng.entity.setting.PhoneInfoEntity;
import com.quadalio.zongheng.recyclerview.PullRecyclerView;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.DeviceUtil;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 添加手机联系人
 */
public class AddPhoneContactFragment extends BaseFragment implements PullRecyclerView.OnRecyclerRefreshListener, View.OnClickListener {

    /**
     * Message code the worker thread uses for the contacts result; the Handler acts only on this
     * value.
     */
    private static final int PHONE = 1;
    private Toolbar toolbar;
    private PullRecyclerView pullRecyclerView;
    private LinearLayout ll_invite_friend;
    private Button btn_invite_friend;

    private AddPhoneContactAdapter adapter;
    /**
     * Kept so onDestroy can cancel the request while it is in flight.
     */
    private Call<BaseCallEntity<List<AddPhoneContactEntity>>> call;
    /**
     * Written by the worker thread in getPhoneData and read later in onSuc to look up names. After
     * filtering it holds only contacts whose number is non-empty, and TextUtils.isEmpty also
     * treats null as empty, so the equals call in onSuc always has a number to compare.
     */
    private List<PhoneInfoEntity> phoneInfos;

    private ProgressDialog progressDialog;
    /**
     * Set in onDestroy and checked in the Handler, so a contacts result still queued after
     * destruction does not start a request.
     */
    private boolean isdestory;

    public static AddPhoneContactFragment newInstance() {
        Bundle args = new Bundle();
        AddPhoneContactFragment fragment = new AddPhoneContactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_add_phone_contact;
    }

    @Override
    protected void init(View view) {
        initView(view);
    }

    private void initView(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        pullRecyclerView = (PullRecyclerView) view.findViewById(R.id.pullRecyclerView);
        ll_invite_friend = (LinearLayout) view.findViewById(R.id.ll_invite_friend);
        btn_invite_friend = (Button) view.findViewById(R.id.btn_invite_friend);
        initLazyView();
    }

    private void initLazyView() {
        setBaseBackToolbar(toolbar, "添加手机联系人");
        adapter = new AddPhoneContactAdapter(_mActivity);
        pullRecyclerView.setOnRefreshListener(this);
        pullRecyclerView.setLayoutManager(getLayoutManager());
        pullRecyclerView.setAdapter(adapter);

        // The list is filled once per fragment; no paging or pull gesture triggers a reload.
        pullRecyclerView.enableLoadMore(false);
        pullRecyclerView.enablePullToRefresh(false);

        btn_invite_friend.setOnClickListener(this);

        /**
         * 获取手机联系人
         */
        getPhoneData();

    }

    /**
     * The dialog is created once and reused; it is shown here and dismissed by each of the three
     * callbacks in getData or by onDestroy.
     */
    private void getPhoneData() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(_mActivity);
        }
        progressDialog.setMessage("正在获取手机联系人");
        progressDialog.show();
        // Reading contacts runs off the calling thread; the result goes back through handler,
        // which is bound to the thread that constructed the fragment, before the network call and
        // view updates happen.
        new Thread() {
            @Override
            public void run() {
                // 获取手机联系人
                phoneInfos = DeviceUtil.getPhoneNumberFromMobile(_mActivity);
                JsonArray phoneJsonArray = new JsonArray();
                // 去掉没有号码的联系人
                Iterator<PhoneInfoEntity> iterator = phoneInfos.iterator();
                while (iterator.hasNext()) {
                    PhoneInfoEntity phone = iterator.next();
                    if (!TextUtils.isEmpty(phone.getNumber())) {
                        phoneJsonArray.add(phone.getNumber());
                    } else {
                        iterator.remove();
                    }
                }
                Message message = new Message();
                message.what = PHONE;
                // JsonArray.toString gives the JSON text, for example ["123","456"]; an empty
                // contact list gives [].
                message.obj = phoneJsonArray.toString();
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Receives the numbers and starts the server request on the handler's thread; messages with
     * any other what code are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PHONE:
                    if (!isdestory) {
                        String phones = (String) msg.obj;
                        getData(phones);
                    }
                    break;
            }
        }
    };

    /**
     * All three outcomes finish the refresh, set the footer state and dismiss the dialog.
     */
    private void getData(String phones) {
        Log.e("AddPhoneContactFragment", phones + "");
        call = RetrofitUtils.creatApi(MyService.class).getMobileBooksData(phones);
        call.enqueue(new MyCallback<BaseCallEntity<List<AddPhoneContactEntity>>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<List<AddPhoneContactEntity>>> response) {
                pullRecyclerView.onRefreshCompleted();
                // A non-empty list is loaded; an empty list reveals the invite panel instead; a
                // null data field changes neither, leaving only the footer update.
                if (response.body().getData() != null && response.body().getData().size() > 0) {
                    List<AddPhoneContactEntity> list = response.body().getData();
                    // For each returned member, the first contact whose number equals the member's
                    // mobile string supplies the displayed name. Numbers must match exactly, so
                    // the same number stored with different spacing or prefix does not match.
                    // Example: member mobile "456" and a contact named A with number "456" give
                    // "手机通讯录：A".
                    for (AddPhoneContactEntity entity : list) {
                        for (PhoneInfoEntity photoinfo : phoneInfos) {
                            if (photoinfo.getNumber().equals(entity.getMember_mobile())) {
                                entity.setPhone_name("手机通讯录：" + photoinfo.getName());
                                break;
                            }
                        }
                    }
                    // Cleared first so the list holds only this response.
                    adapter.clear();
                    adapter.addData(response.body().getData());
                } else if (response.body().getData() != null && response.body().getData().size() == 0) {
                    ll_invite_friend.setVisibility(View.VISIBLE);
                }
                adapter.notifyFooterState(new FooterEntity(2));
                progressDialog.dismiss();
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<List<AddPhoneContactEntity>>> response) {
                pullRecyclerView.onRefreshCompleted();
                adapter.notifyFooterState(new FooterEntity(3));
                // Shows the server's status and error text for a non-success reply.
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
                progressDialog.dismiss();
            }

            @Override
            public void onFail(String message) {
                pullRecyclerView.onRefreshCompleted();
                adapter.notifyFooterState(new FooterEntity(3));
                ToastUtil.TShort(_mActivity, "" + message);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Left empty; nothing in this fragment reloads on refresh.
     */
    @Override
    public void onRefresh(int action) {

    }

    @Override
    public void onDestroy() {
        // The flag stops a contacts result still in the Handler queue from starting a request, and
        // cancelling the call stops one already sent.
        isdestory = true;
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // Every click needs a logged-in user; without one the login screen opens and the invite
        // page does not.
        if (!MyApplication.isLogin()) {
            IntentUtils.jumpLogin(_mActivity);
            return;
        }
        switch (v.getId()) {
            case R.id.btn_invite_friend:
                // Opens the invite URL taken from the app-wide base settings in a web view screen.
                IntentUtils.jumpWebviewActivity(_mActivity,
                        MyApplication.getBaseSettingEntity().getInvite_url(), "");
                break;
        }
    }

    /**
     * 判断是否修改信息
     */
    public boolean isChanged() {
        // The adapter holds the change state, so init must have run first because that is where
        // the adapter is created.
        return adapter.isChanged();
    }
}
