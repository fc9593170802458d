/*
 * Shows a full-width sheet at the bottom of the screen listing the reward ranking for one post.
 * The constructor builds the view and immediately starts an asynchronous request for that post's
 * list. The fetch therefore begins on construction rather than on show, and runs once per
 * instance. A non-empty successful result is handed to the adapter; every other outcome shows a
 * short message.
 */
package com.quadalio.zongheng.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.dialog.RewardRankAdapter;
import com.quadalio.zongheng.apiservice.PaiService;
import com.quadalio.zongheng.entity.pai.RewardRankEntity;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.DensityUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Use:          打赏排行榜弹窗
 */

public class RewardRankDialog extends Dialog {

    private Context mContext;
    private TextView tv_close;
    private RecyclerView recyclerView;
    private RewardRankAdapter adapter;
    /**
     * Kept so dismiss can cancel it.
     */
    private Call<BaseCallEntity<List<RewardRankEntity>>> call;

    public RewardRankDialog(Context context, int po_id) {
        super(context, R.style.DialogTheme);
        mContext = context;
        View mContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_reward_rank, null);
        setContentView(mContentView);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        // The sheet spans the full screen width, and its height follows the content.
        window.setLayout(DensityUtils.getScreenWidth(mContext), ViewGroup.LayoutParams.WRAP_CONTENT);
        initView(po_id);
    }

    private void initView(int po_id) {
        tv_close = (TextView) findViewById(R.id.tv_close);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adapter = new RewardRankAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        getData(po_id);
    }

    private void getData(int po_id) {
        call = RetrofitUtils.creatApi(PaiService.class).requestGoldList(po_id);
        call.enqueue(new MyCallback<BaseCallEntity<List<RewardRankEntity>>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<List<RewardRankEntity>>> response) {
                // An empty or missing list leaves the adapter unchanged.
                if (response.body().getData() != null && response.body().getData().size() > 0) {
                    adapter.addData(response.body().getData());
                }
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<List<RewardRankEntity>>> response) {
                // Shows the status code followed by the server's error text.
                ToastUtil.TShort(mContext, response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String errorMessage) {
                ToastUtil.TShort(mContext, errorMessage + "");
            }
        });
    }

    /**
     * Cancels the request if it is still running; Retrofit's cancel does nothing to a call that
     * has already completed. The list is requested only in the constructor, so showing the same
     * instance again does not reload it.
     */
    @Override
    public void dismiss() {
        if (call != null) {
            call.cancel();
        }
        super.dismiss();
    }
}
