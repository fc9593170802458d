/*
 * Submits a text report about a post or one of its replies. The target comes from the "po_id" and
 * "po_reply_id" arguments, both defaulting to 0. A TextWatcher enables the report button and
 * switches its colour only while the text field is non-empty. Clicking it sends the user to login
 * when not logged in; otherwise it sends paiReport and closes the host activity once the report
 * succeeds.
 */
package com.quadalio.zongheng.fragment.pai;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.apiservice.PaiService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import retrofit2.Call;
import retrofit2.Response;

/**
 * description: 举报
 */

public class PaiReportFragment extends BaseFragment implements View.OnClickListener {

    private Toolbar toolbar;
    private EditText edit_report;
    private TextView tv_report;
    /**
     * Both ids are read from the arguments in initLazyView and are sent together to paiReport.
     */
    private int po_id;
    private int po_reply_id;

    /**
     * Kept so onDestroy can cancel a report still in flight.
     */
    private Call<BaseCallEntity> baseCallEntityCall;

    public static PaiReportFragment newInstance(Bundle bundle) {
        PaiReportFragment fragment = new PaiReportFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_pai_report;
    }

    @Override
    protected void init(View view) {
        initView(view);
    }

    private void initView(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        edit_report = (EditText) view.findViewById(R.id.edit_report);
        tv_report = (TextView) view.findViewById(R.id.tv_report);
        initLazyView();
    }

    private void initLazyView() {
        setBaseBackToolbar(toolbar,"举报");
        po_id = getArguments().getInt("po_id",0);
        po_reply_id = getArguments().getInt("po_reply_id",0);
        // Starts disabled because the text field starts empty; afterTextChanged turns it on once
        // something is typed.
        tv_report.setEnabled(false);
        tv_report.setOnClickListener(this);
        edit_report.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text, even a single space, enables the button; clearing the field
                // disables it again and greys its colour.
                if(s.length() > 0){
                    tv_report.setEnabled(true);
                    tv_report.setTextColor(getResources().getColor(R.color.color_222222));
                }else {
                    tv_report.setEnabled(false);
                    tv_report.setTextColor(getResources().getColor(R.color.color_cccccc));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The login check comes before the id switch, so any click while logged out goes to the
        // login screen.
        if (!MyApplication.isLogin()) {
            IntentUtils.jumpLogin(_mActivity);
        } else {
            switch (v.getId()){
                case R.id.tv_report://举报
                    // Checks the text again at click time, so no empty report is sent.
                    if(!TextUtils.isEmpty(edit_report.getText())){
                        hideSoftInput();
                        baseCallEntityCall = RetrofitUtils.creatApi(PaiService.class).paiReport(po_id,po_reply_id,edit_report.getText().toString());
                        baseCallEntityCall.enqueue(new MyCallback<BaseCallEntity>() {
                            @Override
                            public void onSuc(Response<BaseCallEntity> response) {
                                ToastUtil.TShort(_mActivity,"举报成功");
                                // Finishing the host activity closes this screen after a
                                // successful report.
                                _mActivity.finish();
                            }

                            @Override
                            public void onSucOther(Response<BaseCallEntity> response) {
                                // On a non-success status the screen stays open, so the user can
                                // edit the text and try again.
                                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
                            }

                            @Override
                            public void onFail(String msg) {
                                ToastUtil.TShort(_mActivity, msg + "");
                            }
                        });
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(baseCallEntityCall != null){
            baseCallEntityCall.cancel();
        }
    }
}
