/*
 * Shows the categories of one question bank as a pull-to-refresh list, reading from the local
 * database when it has rows and otherwise downloading them. getData picks the branch: with stored
 * rows it shows them and asks the server whether a newer bank exists through checkUpdate; with
 * none it downloads the list chosen by examType, saves each entity and its children, then shows
 * them. A shared progress dialog and the refresh spinner are cleared in each network callback.
 * examType comes from preferences at start and is replaced by ExamTypeChangedEvent, with EventBus
 * registered in initView and unregistered in onDestroy.
 */
package com.quadalio.zongheng.fragment.first.exam;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.apiservice.ExamService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.dao.ExamDbEntityDao;
import com.quadalio.zongheng.db.DbUtil;
import com.quadalio.zongheng.db.ExamFourEntityHelper;
import com.quadalio.zongheng.entity.home.exam.ExamDbEntity;
import com.quadalio.zongheng.entity.home.exam.ExamFourEntity;
import com.quadalio.zongheng.event.home.ExamTypeChangedEvent;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.LogUtil;
import com.quadalio.zongheng.utils.SharedPreferencesUtil;
import com.quadalio.zongheng.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own refresh listener, so a swipe runs the same getData path as the first load.
 */
public class Exam_FourFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private Exam_FourFragmentAdapter adapter;
    /* 题库类型 0 代表选择  */
    private int examType = 0;
    /**
     * Latest download request, kept so onDestroy can cancel it; getData reassigns it on each
     * download.
     */
    private Call<List<ExamFourEntity>> call;
    /**
     * Latest update-check request, kept for cancellation in onDestroy.
     */
    private Call<BaseCallEntity<String>> updateCall;
    /**
     * Created on first use by showDialog and reused afterwards; dismissDialog is a no-op while it
     * is null.
     */
    private ProgressDialog progressDialog;

    /**
     * The Bundle is empty and this class reads no arguments from it.
     */
    public static Exam_FourFragment newInstance() {
        Bundle args = new Bundle();
        Exam_FourFragment fragment = new Exam_FourFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_examfour;
    }

    @Override
    protected void init(View view) {
        initView(view);
    }

    /**
     * Registers with EventBus before anything else, so onDestroy must run for the matching
     * unregister.
     */
    private void initView(View rootView) {
        EventBus.getDefault().register(this);
        // A stored type of 0 leads to the selection screen opened at the end of this method.
        examType = SharedPreferencesUtil.getInt("examType");
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        adapter = new Exam_FourFragmentAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(_mActivity, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
        //没有选择考试类型 自动跳入选择类型
        if (examType == 0) {
            IntentUtils.jumpExamActivity(_mActivity);
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        //获取数据
        getData();
    }

    private void getData() {
        ExamFourEntityHelper examFourEntityHelper = DbUtil.getExamFourEntityHelper();
        // Any stored row counts as an existing bank: with 10 rows it only checks for updates and
        // re-queries the database, and no download happens.
        if (examFourEntityHelper.count() > 0) {
            /* 题库存在 */
            LogUtil.e("getData", "科目四题库存在");
            //只检查更新
            checkUpdate();
            // Empties the current list; addData then swaps in the fresh query result and notifies
            // the view.
            adapter.clear();
            adapter.addData(examFourEntityHelper.queryAll());
        } else {
            /* 题库不存在 */
            LogUtil.e("getData", "科目四题库不存在");
            // Shown before the request so both onResponse and onFailure can dismiss it.
            showDialog("正在下载题库……");
            // Types 1 to 3 fetch from a URL taken from the base settings, and type 4 calls its own
            // endpoint with no URL. Any other value, including 0, falls to default and fetches the
            // same list as type 1.
            switch (examType) {
                case 1:
                    call = RetrofitUtils.creatApiNoBaseUrl(ExamService.class)
                            .getExam14List(MyApplication.getBaseSettingEntity().getExam_1_4_json());
                    break;
                case 2:
                    call = RetrofitUtils.creatApiNoBaseUrl(ExamService.class)
                            .getExam24List(MyApplication.getBaseSettingEntity().getExam_2_4_json());
                    break;
                case 3:
                    call = RetrofitUtils.creatApiNoBaseUrl(ExamService.class)
                            .getExam34List(MyApplication.getBaseSettingEntity().getExam_3_4_json());
                    break;
                case 4:
                    call = RetrofitUtils.creatApiNoBaseUrl(ExamService.class)
                            .getExam44List();
                    break;
                default:
                    call = RetrofitUtils.creatApiNoBaseUrl(ExamService.class)
                            .getExam14List(MyApplication.getBaseSettingEntity().getExam_1_4_json());
                    break;
            }
            // Retrofit on Android runs these callbacks on the main thread, so they may touch the
            // adapter and show toasts directly.
            call.enqueue(new Callback<List<ExamFourEntity>>() {
                @Override
                public void onResponse(Call<List<ExamFourEntity>> call, Response<List<ExamFourEntity>> response) {
                    int httpcode = response.raw().code();
                    // Only HTTP 200 counts as success. A 200 with a null body saves nothing but
                    // still stops the spinner and closes the dialog below.
                    if (httpcode == 200) {
                        if (response == null || response.body() == null) {
                        } else {
                            List<ExamFourEntity> infos = response.body();
                            if (infos == null) {
                                ToastUtil.TShort(_mActivity, "请求数据为空");
                                return;
                            }
                            /* 记录更新时间 */
                            SharedPreferencesUtil.saveLong("ExamFourTime", System.currentTimeMillis());
                            DbUtil.getExamFourEntityHelper().save(infos);
                            /* 保存子 */
                            for (int i = 0; i < infos.size(); i++) {
                                DbUtil.getChildBeanHelper().save(infos.get(i).getChild());
                            }
                            // Shows the downloaded list object itself rather than re-reading it
                            // from the database.
                            adapter.addData(infos);
                        }
                    } else {
                        ToastUtil.TShort(_mActivity, "response error,detail = " + httpcode);
                    }
                    stopRefresh();
                    dismissDialog();
                }

                @Override
                public void onFailure(Call<List<ExamFourEntity>> call, Throwable t) {
                    // Calls cancelled in onDestroy end up here; returning early avoids toasts and
                    // view updates on a destroyed fragment.
                    if (call.isCanceled()) {
                        return;
                    }
                    // Appending "" turns a null message into the text "null" instead of passing
                    // null.
                    ToastUtil.TShort(_mActivity, t.getMessage() + "");
                    stopRefresh();
                    dismissDialog();
                }
            });
        }
    }

    /**
     * 只检查更新
     */
    private void checkUpdate() {
        // Sends the current type, the literal 4, and the last download time, or whatever getLong
        // returns if no download was recorded.
        updateCall = RetrofitUtils.creatApi(ExamService.class).getExamUpdate(examType, 4, SharedPreferencesUtil.getLong("ExamFourTime"));
        updateCall.enqueue(new MyCallback<BaseCallEntity<String>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<String>> response) {
                //有更新
                AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity);
                builder.setTitle("题库有更新，是否更新？");
                builder.setMessage("更新后，将清空当前的做题记录和错题记录");
                builder.setNegativeButton("暂不", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // Deletes entities, answer records and children before calling getData, so count()
                // returns 0 and a fresh download starts. Reversing the order would just show the
                // old rows again.
                builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showDialog("正在清空记录……");
                        DbUtil.getExamFourEntityHelper().deleteAll();
                        DbUtil.getExamDbEntityHelper().deleteAll();
                        DbUtil.getChildBeanHelper().deleteAll();
                        getData();
                    }
                });
                builder.create().show();
                // The spinner and dialog are cleared while the confirmation alert stays open.
                stopRefresh();
                dismissDialog();
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<String>> response) {
                //无更新
                stopRefresh();
                dismissDialog();
            }

            @Override
            public void onFail(String message) {
                stopRefresh();
                dismissDialog();
            }
        });
    }

    @Override
    public void onRefresh() {
        getData();
    }

    private void showDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(_mActivity);
        }
        // The concatenation makes sure a String is passed even for a null argument.
        progressDialog.setMessage("" + message);
        progressDialog.show();
    }

    private void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Delivered on the main thread. If the bank already has rows, getData keeps showing them and
     * only the update check uses the new type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExamTypeChangedEvent(ExamTypeChangedEvent event) {
        this.examType = event.getExamtype();
        getData();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Unregisters and cancels the pending calls; a cancelled call's onFailure returns early
     * because isCanceled() is true.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (call != null) {
            call.cancel();
        }
        if (updateCall != null) {
            updateCall.cancel();
        }
    }

    private void stopRefresh() {
        // Guard for callbacks that arrive before initView has found the layout.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Holds the list shown by this fragment; addData stores the caller's list reference rather
     * than a copy.
     */
    private class Exam_FourFragmentAdapter extends RecyclerView.Adapter<Exam_FourFragmentAdapter.ItemViewholder> {

        private List<ExamFourEntity> infos = new ArrayList<>();

        @Override
        public ItemViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_examonefragment, parent, false);
            return new ItemViewholder(view);
        }

        @Override
        public void onBindViewHolder(ItemViewholder holder, int position) {
            final ExamFourEntity info = infos.get(position);
            // Labels are 1-based: position 0 shows "1".
            holder.tv_pos.setText(position + 1 + "");
            holder.tv_title.setText("" + info.getTitle());
            LogUtil.e("childsize", "size==>" + (info.getChild() == null ? 0 : info.getChild().size()));
            // Categories with null children count as size 0, which the click handler treats as
            // having no questions.
            final int allsize = (info.getChild() == null) ? 0 : info.getChild().size();
            /* 查询答题记录 */
            QueryBuilder<ExamDbEntity> qb = DbUtil.getExamDbEntityHelper().queryBuilder();
            // Counts the current user's records in this category whose state is 1 or 2. With 3
            // such records and 20 children the label reads "3/20". The query runs on each bind.
            int answerexam = (int) qb.where(ExamDbEntityDao.Properties.Uid.eq(MyApplication.getUserinfo().getUid()),
                    ExamDbEntityDao.Properties.Category_id.eq(info.getCategory_id()),
                    qb.or(ExamDbEntityDao.Properties.State.eq(1),
                            ExamDbEntityDao.Properties.State.eq(2))).count();
            holder.tv_count.setText(answerexam + "/" + allsize);
            /* 做题 */
            holder.rel_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login is checked before the size, so a logged-out user goes to login even
                    // for an empty category.
                    if (!MyApplication.isLogin()) {
                        IntentUtils.jumpLogin(_mActivity);
                    } else {
                        if (allsize <= 0) {
                            ToastUtil.TLong(_mActivity, "暂无考题");
                        } else {
                            // Opens practice for this category id with the fixed mode value 3.
                            IntentUtils.jumpFenLeiLianXiActivity(_mActivity, info.getCategory_id(), 3);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null list; addData never assigns null, so the list stays non-null.
            return infos == null ? 0 : infos.size();
        }

        /**
         * Empties the list in place without notifying; the caller is expected to follow with
         * addData.
         */
        public void clear() {
            if (infos != null) {
                infos.clear();
            }
        }

        public void addData(List<ExamFourEntity> infos) {
            // A null argument leaves the current list and the view unchanged.
            if (infos != null) {
                this.infos = infos;
                notifyDataSetChanged();
            }
        }

        private List<ExamFourEntity> getDatas() {
            return infos;
        }

        /**
         * Caches the row views from item_examonefragment so each bind avoids repeated findViewById
         * calls.
         */
        class ItemViewholder extends RecyclerView.ViewHolder {

            RelativeLayout rel_root;
            TextView tv_pos;
            TextView tv_title;
            TextView tv_count;

            public ItemViewholder(View itemView) {
                super(itemView);
                rel_root = (RelativeLayout) itemView.findViewById(R.id.rel_root);
                tv_pos = (TextView) itemView.findViewById(R.id.tv_pos);
                tv_title = (TextView) itemView.findViewById(R.id.tv_title);
                tv_count = (TextView) itemView.findViewById(R.id.tv_count);
            }
        }
    }

}
