/*
 * Shows the exam's question categories, taken from the local database when it already holds them
 * and otherwise downloaded from the network and saved there. initView reads the exam type from
 * shared preferences and either opens the exam picker (type 0) or calls getData. Pull-to-refresh
 * and ExamTypeChangedEvent events also call getData. When local data exists, checkUpdate asks the
 * server about changes since the stored download time; if the user confirms, it wipes the tables
 * and calls getData again so the bank is downloaded afresh. The inner adapter shows each category
 * with a count of answered records over its total questions.
 */
package com.quadalio.zongheng.fragment.first.exam;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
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
import com.quadalio.zongheng.db.ExamOneEntityHelper;
import com.quadalio.zongheng.entity.home.exam.ExamDbEntity;
import com.quadalio.zongheng.entity.home.exam.ExamOneEntity;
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

public class Exam_OneFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Pending download request, kept so onDestroy can cancel it; it is replaced on each download.
     */
    private Call<List<ExamOneEntity>> call;
    /**
     * Selects the download endpoint in getData; 0 means no type has been chosen yet.
     */
    private int examType = 0;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private Exam_OneFragmentAdapter adapter;
    private ProgressDialog progressDialog;
    /**
     * Pending update check, kept so onDestroy can cancel it.
     */
    private Call<BaseCallEntity<String>> updateCall;

    public static Exam_OneFragment newInstance() {
        Bundle args = new Bundle();
        Exam_OneFragment fragment = new Exam_OneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_examone;
    }

    @Override
    protected void init(View view) {
        initView(view);
    }

    private void initView(View rootView) {
        // Registration here is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        examType = SharedPreferencesUtil.getInt("examType");
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        adapter = new Exam_OneFragmentAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(_mActivity, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
        // With no stored type the list stays empty and the user is sent to choose one, and an
        // ExamTypeChangedEvent later triggers the load.
        if (examType == 0) {
            IntentUtils.jumpExamActivity(_mActivity);
        } else {
            getData();
        }

    }

    /**
     * Uses the database count to pick the branch: a non-empty table is shown at once and an update
     * check starts, while an empty one starts a network download whose callback saves and shows
     * the result.
     */
    private void getData() {
        ExamOneEntityHelper examOneEntityHelper = DbUtil.getExamOneEntityHelper();

        if (examOneEntityHelper.count() > 0) {
            LogUtil.e("getData", "科目一题库存在");
            // checkUpdate runs asynchronously, and its callbacks are what stop the refresh spinner
            // on this branch.
            checkUpdate();
            // Empties the adapter's current list before it is swapped for the query result.
            adapter.clear();
            adapter.addData(examOneEntityHelper.queryAll());
        } else {
            LogUtil.e("getData", "科目一题库不存在");
            showDialog("正在下载题库……");
            // Types 1 to 3 pass a URL taken from the app's base settings, type 4 calls its
            // endpoint with no argument, and any other value falls back to the type-1 request.
            switch (examType) {
                case 1:
                    //网络请求
                    call = RetrofitUtils.creatApiNoBaseUrl(ExamService.class).getExam11List(MyApplication.getBaseSettingEntity().getExam_1_1_json());
                    break;
                case 2:
                    //网络请求
                    call = RetrofitUtils.creatApiNoBaseUrl(ExamService.class).getExam21List(MyApplication.getBaseSettingEntity().getExam_2_1_json());
                    break;
                case 3:
                    //网络请求
                    call = RetrofitUtils.creatApiNoBaseUrl(ExamService.class).getExam31List(MyApplication.getBaseSettingEntity().getExam_3_1_json());
                    break;
                case 4:
                    //网络请求
                    call = RetrofitUtils.creatApiNoBaseUrl(ExamService.class).getExam41List();
                    break;
                default:
                    //网络请求
                    call = RetrofitUtils.creatApiNoBaseUrl(ExamService.class).getExam11List(MyApplication.getBaseSettingEntity().getExam_1_1_json());
                    break;
            }
            call.enqueue(new Callback<List<ExamOneEntity>>() {
                @Override
                public void onResponse(Call<List<ExamOneEntity>> call, Response<List<ExamOneEntity>> response) {
                    // Only HTTP 200 is stored; any other status is shown to the user as a toast
                    // with its code.
                    int httpcode = response.raw().code();
                    if (httpcode == 200) {
                        // A missing body leaves the list as it was, but still reaches the spinner
                        // and dialog cleanup below.
                        if (response == null || response.body() == null) {
                        } else {
                            List<ExamOneEntity> infos = response.body();
                            if (infos == null) {
                                ToastUtil.TShort(_mActivity, "请求数据为空");
                                return;
                            }
                            // Records the download time that checkUpdate later sends to the
                            // server.
                            SharedPreferencesUtil.saveLong("ExamOneTime", System.currentTimeMillis());
                            DbUtil.getExamOneEntityHelper().save(infos);
                            // Child lists are stored separately from their parent categories, with
                            // one save per category.
                            for (int i = 0; i < infos.size(); i++) {
                                DbUtil.getChildBeanHelper().save(infos.get(i).getChild());
                            }
                            adapter.addData(infos);
                        }

                    } else {
                        ToastUtil.TShort(_mActivity, "response error,detail = " + httpcode);
                    }
                    stopRefresh();
                    dismissDialog();
                }

                @Override
                public void onFailure(Call<List<ExamOneEntity>> call, Throwable t) {
                    // A cancelled call comes from onDestroy, so it returns without touching the
                    // views or the activity.
                    if (call.isCanceled()) {
                        return;
                    }
                    ToastUtil.TShort(_mActivity, "" + t.getMessage());
                    stopRefresh();
                    dismissDialog();
                }
            });
        }


    }

    private void checkUpdate() {
        // Sends the exam type, the constant 1 and the stored download time.
        updateCall = RetrofitUtils.creatApi(ExamService.class).getExamUpdate(examType, 1, SharedPreferencesUtil.getLong("ExamOneTime"));
        updateCall.enqueue(new MyCallback<BaseCallEntity<String>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<String>> response) {
                // Asks the user whether to replace the bank; choosing the negative button only
                // closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity);
                builder.setTitle("题库有更新，是否更新？");

                builder.setMessage("更新后，将清空当前的做题记录和错题记录");

                builder.setNegativeButton("暂不", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //删除已做题目记录，以及题库，然后重新下载题库，完成后，显示对应的题数
                        showDialog("正在清空记录……");
                        // Deleting the question table first makes getData take its download branch
                        // instead of reloading the old rows; saved answer records and children are
                        // removed too.
                        DbUtil.getExamOneEntityHelper().deleteAll();
                        DbUtil.getExamDbEntityHelper().deleteAll();
                        DbUtil.getChildBeanHelper().deleteAll();
                        getData();
                    }
                });
                builder.create().show();

                // The spinner and progress dialog are cleared as soon as the question appears, not
                // after the user answers it.
                stopRefresh();
                dismissDialog();
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<String>> response) {
                stopRefresh();
                dismissDialog();
                //题库没有更新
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

    /**
     * Reuses one lazily created ProgressDialog, so later calls only change its message.
     */
    private void showDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(_mActivity);
        }
        progressDialog.setMessage("" + message);
        progressDialog.show();
    }

    private void dismissDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Runs on the main thread because getData updates the adapter and can show a dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExamTypeChangedEvent(ExamTypeChangedEvent event) {
        LogUtil.e("Exam_OneFragment", "收到了onExamTypeChangedEvent");
        examType = event.getExamtype();
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling makes the download callback return early through its isCanceled check.
        if (call != null) {
            call.cancel();
        }
        if (updateCall != null) {
            updateCall.cancel();
        }
    }

    /**
     * Holds the category list currently shown; addData replaces it rather than appending.
     */
    private class Exam_OneFragmentAdapter extends RecyclerView.Adapter<Exam_OneFragmentAdapter.ItemViewholder> {
        private List<ExamOneEntity> infos = new ArrayList<>();

        @Override
        public ItemViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_examonefragment, parent, false);
            return new ItemViewholder(view);
        }

        @Override
        public void onBindViewHolder(ItemViewholder holder, final int position) {
            final ExamOneEntity info = infos.get(position);
            // Shows a 1-based position, so position 0 is displayed as 1.
            holder.tv_pos.setText("" + (position + 1));
            holder.tv_title.setText("" + info.getTitle());
            // A category with no child list counts as 0 questions.
            final int allsize = info.getChild() == null ? 0 : info.getChild().size();
            QueryBuilder<ExamDbEntity> qb = DbUtil.getExamDbEntityHelper().queryBuilder();
            // answered questions of this category for the current user
            int answerexam = (int) qb.where(ExamDbEntityDao.Properties.Uid.eq(MyApplication.getUserinfo().getUid()), ExamDbEntityDao.Properties.Category_id.eq(info.getCategory_id()), qb.or(ExamDbEntityDao.Properties.State.eq(1), ExamDbEntityDao.Properties.State.eq(2))).count();
            // For example, 3 matching records in a category of 20 questions show as "3/20".
            holder.tv_count.setText(answerexam + "/" + allsize);
            holder.rel_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening a category requires a logged-in user; otherwise the login screen
                    // opens instead.
                    if (!MyApplication.isLogin()) {
                        IntentUtils.jumpLogin(_mActivity);
                        return;
                    }

                    // Categories with 0 questions show a toast instead of opening the practice
                    // screen.
                    if (allsize <= 0) {
                        ToastUtil.TLong(_mActivity, "暂无考题");
                        return;
                    }

                    IntentUtils.jumpFenLeiLianXiActivity(_mActivity,info.getCategory_id(),0);
                }
            });
        }

        @Override
        public int getItemCount() {
            return infos == null ? 0 : infos.size();
        }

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

        public void clear() {
            if (infos != null) {
                infos.clear();
            }
        }

        /**
         * Keeps the caller's list itself as the backing list; a null list is ignored and leaves
         * the current data shown.
         */
        public void addData(List<ExamOneEntity> infos) {
            if (infos != null) {
                this.infos = infos;
                notifyDataSetChanged();
            }
        }

        private List<ExamOneEntity> getDatas() {
            return infos;
        }
    }


    private void stopRefresh() {
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
    }

}
