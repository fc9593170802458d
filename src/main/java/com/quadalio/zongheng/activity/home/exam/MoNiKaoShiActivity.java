/*
 * Runs a mock theory exam. onCreate reads parent_id and car_type, builds the views, and getData
 * fetches the questions, hands one list to both the page adapter and the answer-sheet grid, and
 * starts the countdown. Each answered page reports right or wrong to onExamChangeListener, which
 * updates the counters, and wrong answers are also saved locally. parent_id 1 gives 45 minutes,
 * one point per right answer and a warning at 11 wrong; other values give 30 minutes, two points
 * each and a warning at 6 wrong. submitExam is reached from the hand-in button, a dialog or the
 * timer; it sends on the score and elapsed time and closes the screen.
 */
package com.quadalio.zongheng.activity.home.exam;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.home.exam.adapter.SubjectMoNiKaoShiAdapter;
import com.quadalio.zongheng.apiservice.ExamService;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.dao.ExamDbEntityDao;
import com.quadalio.zongheng.db.DbUtil;
import com.quadalio.zongheng.entity.home.exam.ExamDbEntity;
import com.quadalio.zongheng.entity.home.exam.MoNiKaoShiEntity;
import com.quadalio.zongheng.myinterface.OnExamChangeListener;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.DensityUtils;
import com.quadalio.zongheng.utils.ImageLoader;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.LogUtil;
import com.quadalio.zongheng.utils.TimeUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 类描述：模拟考试
 */
public class MoNiKaoShiActivity extends BaseActivity implements OnExamChangeListener{

    private Toolbar toolbar;

    private LinearLayout ll_bottom;
    /**
     * These views hold the right-answer count, the wrong-answer count, the "answered/total"
     * progress, the hand-in button and the remaining-time label.
     */
    private TextView     tv_yes_num, tv_no_num, tv_all_num, tv_jiaojuan, tv_time;
    /**
     * The answer-sheet grid's height is driven by animOpen and animClose. Tapping a cell jumps the
     * pager to that question.
     */
    private GridView gridView;

    private ViewPager viewpager;
    /**
     * Dim background that is shown while the answer sheet is open; tapping it closes the sheet.
     */
    private View view_bg;

    /**
     * getData replaces this whole list with the server's list. The entity objects in it are the
     * ones both adapters hold, so state the pager adapter writes on an entity lives on these same
     * objects.
     */
    private List<MoNiKaoShiEntity> datas = new ArrayList<>();
    /**
     * Exam kind from the intent, 0 if missing. A value of 1 selects the 45-minute,
     * one-point-per-question rules, and a value of 4 makes saved wrong answers carry examWhat 3.
     */
    private int                    parent_id;
    /**
     * Vehicle type from the intent. It is only forwarded to the exam request.
     */
    private int                    car_type;
    /**
     * Question count from the last successful load. It is 0 until the load succeeds, and also when
     * the server sends no list.
     */
    private int                    all_num;
    /**
     * Running tallies fed by onExamChangeListener. A question is counted once because its page
     * disables input after the first answer.
     */
    private int                    yes_num, no_num;

    /**
     * Builds one page per question and reports each first answer back to this activity.
     */
    private FenLeiLianXiAdapter          adapter;
    private SubjectMoNiKaoShiAdapter subjectAdapter;
    /**
     * Kept so that onDestroy can cancel the request if the screen closes before the response
     * arrives.
     */
    private Call<BaseCallEntity<List<MoNiKaoShiEntity>>> call;
    /**
     * Created only after a successful load, so it stays null if loading fails. onDestroy checks it
     * for null for that reason.
     */
    private MyCountDownTimer myCountDownTimer;
    /**
     * Milliseconds left at the latest tick. submitExam subtracts this from the full time limit to
     * get the time used.
     */
    private long longtime;
    /**
     * Makes sure the too-many-wrong dialog appears at most once per exam.
     */
    private boolean isNeedNoWarn = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_monikaoshi);

        // Both extras fall back to 0 when they are missing. A parent_id of 0 selects the 30-minute
        // rules.
        parent_id = getIntent().getIntExtra("parent_id", 0);
        car_type = getIntent().getIntExtra("car_type", 0);

        // Views and adapters must exist before getData runs, because its callback writes directly
        // into the adapters and the text views.
        initView();
        getData();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_time = (TextView) findViewById(R.id.tv_time);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        view_bg = findViewById(R.id.view_bg);
        tv_yes_num = (TextView) findViewById(R.id.tv_yes_num);
        tv_no_num = (TextView) findViewById(R.id.tv_no_num);
        tv_all_num = (TextView) findViewById(R.id.tv_all_num);
        tv_jiaojuan = (TextView) findViewById(R.id.tv_jiaojuan);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        gridView = (GridView) findViewById(R.id.gridView);


        // Sets up the toolbar with a back action and the screen title.
        setBaseBackToolbar(toolbar, "模拟考试");
        // The grid height is fixed to three fifths of the screen, with integer division done
        // first. For example, a 1920 px screen gives 1920 / 5 = 384, then 384 × 3 = 1152 px.
        // animOpen animates to this same value.
        gridView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.getScreenHeight(this) / 5 * 3));

        //试题 viewpager
        adapter = new FenLeiLianXiAdapter(MoNiKaoShiActivity.this);
        // The activity listens for every answered question so that the counters and warnings stay
        // in step with the pages.
        adapter.setOnExamChangeListener(this);
        viewpager.setAdapter(adapter);
        //gridview
        subjectAdapter = new SubjectMoNiKaoShiAdapter(MoNiKaoShiActivity.this);
        gridView.setAdapter(subjectAdapter);
        // Tapping a cell closes the sheet and moves the pager to the same index. This works
        // because both adapters were given the same list in the same order.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (viewpager != null) {
                    animClose(gridView);
                    viewpager.setCurrentItem(position);
                }
            }
        });

        view_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animClose(gridView);
            }
        });

        // The bottom bar toggles the sheet by checking the grid's visibility. animClose only sets
        // the grid to GONE once its animation has ended.
        ll_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gridView.getVisibility() == View.VISIBLE) {
                    animClose(gridView);
                } else {
                    animOpen(gridView);
                }
            }
        });
        tv_jiaojuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handing in requires a login. Without one, the user is sent to the login screen
                // and nothing is submitted.
                if(!MyApplication.isLogin()){
                    IntentUtils.jumpLogin(MoNiKaoShiActivity.this);
                    return;
                }
                if (datas != null) {
                    // Counts the unanswered questions. For example, 100 questions with 60 right
                    // and 5 wrong leaves 35, which opens the confirm dialog; with 0 left the exam
                    // is submitted straight away.
                    int noexam=all_num-yes_num-no_num;
                    if (noexam>0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MoNiKaoShiActivity.this);
                        builder.setMessage("您还有"+noexam+"题未完成，是否仍然交卷？");
                        // In this dialog the negative button submits and the positive button only
                        // closes the dialog.
                        builder.setNegativeButton("交卷", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                submitExam();
                            }
                        });
                        builder.setPositiveButton("继续答题", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }

                        });
                        builder.create().show();
                    }else {
                        submitExam();
                    }

                }
            }
        });

        // Starting counter text, shown until getData reports the real question count.
        tv_yes_num.setText("0");
        tv_no_num.setText("0");
        tv_all_num.setText("0/0");
    }


    private void getData() {
        // Requests the question list for this exam kind and vehicle type. The call is stored so it
        // can be cancelled later.
        call = RetrofitUtils.creatApi(ExamService.class).getExamMoNi(parent_id,car_type);
        call.enqueue(new MyCallback<BaseCallEntity<List<MoNiKaoShiEntity>>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<List<MoNiKaoShiEntity>>> response) {
                // Overwrites the field with the server list. On a null list all_num becomes 0, and
                // the pager adapter keeps its own empty list because its addData ignores null.
                datas = response.body().getData();
                all_num = datas == null ? 0 : datas.size();
                tv_all_num.setText("0/" + all_num);

                // Both adapters receive the same list instance, so page index and grid position
                // always refer to the same question.
                adapter.addData(datas);
                subjectAdapter.addData(datas);

                // The countdown starts only once the questions have arrived. parent_id 1 gives 45
                // × 60 × 1000 = 2,700,000 ms; any other value gives 1,800,000 ms. Either way it
                // ticks every second.
                if (parent_id == 1) {//45分钟
                    myCountDownTimer = new MyCountDownTimer( 45 * 60 * 1000, 1000);
                }else{//30分钟
                    myCountDownTimer = new MyCountDownTimer( 30 * 60 * 1000, 1000);
                }
                myCountDownTimer.start();
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<List<MoNiKaoShiEntity>>> response) {
                // Handles the branch MyCallback routes away from onSuc, and shows the body's
                // status and error fields.
                ToastUtil.TShort(MoNiKaoShiActivity.this, response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String message) {
                // Concatenating with "" turns a null message into the text "null" for the toast.
                ToastUtil.TShort(MoNiKaoShiActivity.this, "" + message);
            }
        });

    }

    @Override
    public void onExamChangeListener(int position, boolean isok) {
        // Called by the pager adapter once per answered question with its outcome. It bumps one
        // counter and refreshes the progress; for example, 7 right and 2 wrong out of 100 shows
        // "9/100".
        if (isok) {
            yes_num++;
            tv_yes_num.setText(""+yes_num);
        }else{
            no_num++;
            tv_no_num.setText(""+no_num);
        }

        tv_all_num.setText((yes_num+no_num) + "/"+ all_num);

        //弹框提示是否交卷
        if (parent_id==1){
            // The check fires at exactly 11 wrong in the 45-minute exam. The score shown is one
            // point per right answer, matching submitExam.
            if (isNeedNoWarn && no_num==11){//已答错11题
                // The flag is cleared before the dialog is built, so later wrong answers never
                // open it again.
                isNeedNoWarn = false;
                AlertDialog.Builder builder = new AlertDialog.Builder(MoNiKaoShiActivity.this);
                builder.setMessage("您已答错11题，考试得分"+yes_num + "分，是否继续答题？");
                builder.setNegativeButton("继续答题", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // Here, unlike the hand-in dialog, the positive button submits the exam.
                builder.setPositiveButton("交卷", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        submitExam();
                    }

                });
                builder.create().show();
            }
        }else{
            // In the other exams the threshold is 6 wrong, and the score shown is doubled. For
            // example, 20 right shows 40, the same formula submitExam uses.
            if (isNeedNoWarn && no_num==6){//已答错6题
                isNeedNoWarn = false;
                AlertDialog.Builder builder = new AlertDialog.Builder(MoNiKaoShiActivity.this);
                builder.setMessage("您已答错6题，考试得分"+(yes_num * 2) + "分，是否继续答题？");
                builder.setNegativeButton("继续答题", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("交卷", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        submitExam();
                    }

                });
                builder.create().show();
            }

        }

    }

    @Override
    public void onBackPressedSupport() {
        // Back press asks before leaving. Giving up calls only finish, not submitExam, so no
        // result screen opens.
        AlertDialog.Builder builder = new AlertDialog.Builder(MoNiKaoShiActivity.this);
        builder.setMessage("一旦放弃考试\n本次成绩即为0分");

        builder.setNegativeButton("放弃", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setPositiveButton("继续答题", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        builder.create().show();
    }

    //分类练习
    public class FenLeiLianXiAdapter extends PagerAdapter {

        /**
         * Receives one callback per question, the first time it is answered. While this is null,
         * answers are still graded and saved but not counted.
         */
        private OnExamChangeListener onExamChangeListener;

        public void setOnExamChangeListener(OnExamChangeListener onExamChangeListener) {
            this.onExamChangeListener = onExamChangeListener;
        }

        private Context                    mContext;
        /**
         * Starts empty. addData replaces it by reference, so it becomes the activity's own list
         * object.
         */
        private List<MoNiKaoShiEntity>     infos; //全部试题数据结构
        private LayoutInflater             inflater;

        public FenLeiLianXiAdapter(Context mContext) {
            this.mContext = mContext;
            this.infos = new ArrayList<>();
            inflater = LayoutInflater.from(mContext);

        }

        @Override
        public int getCount() {
            // A null list would count as zero pages. addData never assigns null, so the list only
            // grows from empty to the server list.
            return infos == null ? 0 : infos.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Null input is ignored, so earlier data stays. Otherwise the reference is taken over and
         * notifyDataSetChanged makes the pager rebuild its pages.
         */
        public void addData(List<MoNiKaoShiEntity> infos) {
            if (infos != null) {
                this.infos = infos;
                notifyDataSetChanged();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key is its own view, as returned by instantiateItem, so they are
            // compared by identity.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages that scroll out of range are removed and later rebuilt by instantiateItem.
            // That is why each answer is stored on the entity (state, myAnswer, myAnswerString)
            // and not in the views.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is built by branching on type: 1 is single choice, 2 is true/false, 3 is
            // multiple choice. State 0 means unanswered, and input listeners are wired; 1 (right)
            // or 2 (wrong) rebuilds the marked result with input disabled.
            final MoNiKaoShiEntity info = infos.get(position);
            View view = null;
            int yes_answer;
            switch (info.getType()) {
                case 1://单选
                    view = inflater.inflate(R.layout.item_fenleilianxi_danxuan, container, false);
                    final TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                    final TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
                    final SimpleDraweeView sdv_image = (SimpleDraweeView) view.findViewById(R.id.sdv_image);
                    final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
                    final RadioButton rb_1 = (RadioButton) view.findViewById(R.id.rb_1);
                    final RadioButton rb_2 = (RadioButton) view.findViewById(R.id.rb_2);
                    final RadioButton rb_3 = (RadioButton) view.findViewById(R.id.rb_3);
                    final RadioButton rb_4 = (RadioButton) view.findViewById(R.id.rb_4);
                    final TextView tv_reason = (TextView) view.findViewById(R.id.tv_reason);
                    final LinearLayout ll_reason = (LinearLayout) view.findViewById(R.id.ll_reason);

                    ll_reason.setVisibility(View.GONE);

                    // Questions are numbered from 1 by their page position.
                    tv_title.setText("       " + (position + 1) + "、" + info.getQuestion());
                    tv_type.setText("" + info.getType_text());
                    if (TextUtils.isEmpty(info.getImage())) {
                        sdv_image.setVisibility(View.GONE);
                    } else {
                        sdv_image.setVisibility(View.VISIBLE);
                        ImageLoader.loadGif(sdv_image, "" + info.getImage());
                    }
                    radioGroup.setVisibility(View.VISIBLE);
                    rb_1.setText("" + info.getOption1());
                    rb_2.setText("" + info.getOption2());
                    rb_3.setText("" + info.getOption3());
                    rb_4.setText("" + info.getOption4());

                    // Rebuilding an answered page. A right answer marks only the user's option
                    // green. A wrong answer marks the user's option red and the stored correct
                    // option green.
                    if (info.getState() > 0) {
                        setRadioGroupEnabled(radioGroup, false);
                        ll_reason.setVisibility(View.VISIBLE);
                        tv_reason.setText(Html.fromHtml(info.getExplain() + ""));
                        if (info.getState() == 1) {
                            switch (info.getMyAnswer()) {
                                case 1:
                                    setRadioButtonState(rb_1, true);
                                    break;
                                case 2:
                                    setRadioButtonState(rb_2, true);
                                    break;
                                case 3:
                                    setRadioButtonState(rb_3, true);
                                    break;
                                case 4:
                                    setRadioButtonState(rb_4, true);
                                    break;
                            }
                        } else {
                            switch (info.getMyAnswer()) {
                                case 1:
                                    setRadioButtonState(rb_1, false);
                                    break;
                                case 2:
                                    setRadioButtonState(rb_2, false);
                                    break;
                                case 3:
                                    setRadioButtonState(rb_3, false);
                                    break;
                                case 4:
                                    setRadioButtonState(rb_4, false);
                                    break;
                            }
                            try {
                                // The answer holds the option number as text, for example "3" →
                                // rb_3. Non-numeric text is caught here, and the page then shows
                                // only the red mark.
                                yes_answer = Integer.valueOf(info.getAnswer());
                                switch (yes_answer) {
                                    case 1:
                                        setRadioButtonState(rb_1, true);
                                        break;
                                    case 2:
                                        setRadioButtonState(rb_2, true);
                                        break;
                                    case 3:
                                        setRadioButtonState(rb_3, true);
                                        break;
                                    case 4:
                                        setRadioButtonState(rb_4, true);
                                        break;
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        LogUtil.e("onCheckedChanged", "没有回答过问题");
                        final View finalView = view;
                        // Fires once per page. The first check disables every button, so the
                        // entity state, the counters and the database each see a question only
                        // once.
                        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                setRadioGroupEnabled(group, false);
                                String answer = info.getAnswer();
                                // getmyAnswer maps the checked button id back to 1–4, so a rebuilt
                                // page can show the same choice.
                                info.setMyAnswer(getmyAnswer(checkedId));
                                ll_reason.setVisibility(View.VISIBLE);
                                tv_reason.setText(Html.fromHtml(info.getExplain() + ""));
                                // The answer is compared as text. "1" to "3" select that option,
                                // and any other value is treated as option 4. A wrong pick marks
                                // the chosen button red and the correct one green, then saves the
                                // question locally.
                                if (answer.equals("1")) {
                                    if (rb_1.getId() == checkedId) {
                                        info.setState(1);
                                        if (onExamChangeListener != null) {
                                            onExamChangeListener.onExamChangeListener(position, true);
                                        }
                                        setRadioButtonState(rb_1, true);
                                    } else {
                                        info.setState(2);
                                        if (onExamChangeListener != null) {
                                            onExamChangeListener.onExamChangeListener(position, false);
                                        }
                                        showRadioError(finalView, rb_1.getId(), checkedId);
                                        queryExamDbIsExist(info);
                                    }
                                } else if (answer.equals("2")) {
                                    if (rb_2.getId() == checkedId) {
                                        info.setState(1);
                                        if (onExamChangeListener != null) {
                                            onExamChangeListener.onExamChangeListener(position, true);
                                        }
                                        setRadioButtonState(rb_2, true);
                                    } else {
                                        info.setState(2);
                                        if (onExamChangeListener != null) {
                                            onExamChangeListener.onExamChangeListener(position, false);
                                        }
                                        showRadioError(finalView, rb_2.getId(), checkedId);
                                        queryExamDbIsExist(info);
                                    }
                                } else if (answer.equals("3")) {
                                    if (rb_3.getId() == checkedId) {
                                        info.setState(1);
                                        if (onExamChangeListener != null) {
                                            onExamChangeListener.onExamChangeListener(position, true);
                                        }
                                        setRadioButtonState(rb_3, true);
                                    } else {
                                        info.setState(2);
                                        if (onExamChangeListener != null) {
                                            onExamChangeListener.onExamChangeListener(position, false);
                                        }
                                        showRadioError(finalView, rb_3.getId(), checkedId);
                                        queryExamDbIsExist(info);
                                    }
                                } else {
                                    if (rb_4.getId() == checkedId) {
                                        info.setState(1);
                                        if (onExamChangeListener != null) {
                                            onExamChangeListener.onExamChangeListener(position, true);
                                        }
                                        setRadioButtonState(rb_4, true);
                                    } else {
                                        info.setState(2);
                                        if (onExamChangeListener != null) {
                                            onExamChangeListener.onExamChangeListener(position, false);
                                        }
                                        showRadioError(finalView, rb_4.getId(), checkedId);
                                        queryExamDbIsExist(info);
                                    }
                                }
                                //下一题
                                nextItem(position);
                            }
                        });

                    }
                    break;
                case 2://判断
                    view = inflater.inflate(R.layout.item_fenleilianxi_panduan, container, false);

                    final TextView tv_title_panduan = (TextView) view.findViewById(R.id.tv_title);
                    final TextView tv_type_panduan = (TextView) view.findViewById(R.id.tv_type);
                    final SimpleDraweeView sdv_image_panduan = (SimpleDraweeView) view.findViewById(R.id.sdv_image);
                    final RadioGroup radioGroup_panduan = (RadioGroup) view.findViewById(R.id.radioGroup);
                    final RadioButton rb_panduan_1 = (RadioButton) view.findViewById(R.id.rb_1);
                    final RadioButton rb_panduan_2 = (RadioButton) view.findViewById(R.id.rb_2);
                    final TextView tv_reason_panduan = (TextView) view.findViewById(R.id.tv_reason);
                    final LinearLayout ll_reason_panduan = (LinearLayout) view.findViewById(R.id.ll_reason);

                    ll_reason_panduan.setVisibility(View.GONE);

                    tv_title_panduan.setText("       " + (position + 1) + "、" + info.getQuestion());
                    tv_type_panduan.setText("" + info.getType_text());
                    if (TextUtils.isEmpty(info.getImage())) {
                        sdv_image_panduan.setVisibility(View.GONE);
                    } else {
                        sdv_image_panduan.setVisibility(View.VISIBLE);
                        ImageLoader.loadGif(sdv_image_panduan, "" + info.getImage());
                    }
                    rb_panduan_1.setText("" + info.getOption1());
                    rb_panduan_2.setText("" + info.getOption2());

                    // Rebuilding a true/false page, which only has options 1 and 2. The buttons
                    // are disabled one by one here.
                    if (info.getState() > 0) {
                        rb_panduan_1.setEnabled(false);
                        rb_panduan_2.setEnabled(false);

                        ll_reason_panduan.setVisibility(View.VISIBLE);
                        tv_reason_panduan.setText(Html.fromHtml(info.getExplain() + ""));
                        if (info.getState() == 1) {
                            switch (info.getMyAnswer()) {
                                case 1:
                                    setRadioButtonState(rb_panduan_1, true);
                                    break;
                                case 2:
                                    setRadioButtonState(rb_panduan_2, true);
                                    break;
                            }
                        } else {
                            switch (info.getMyAnswer()) {
                                case 1:
                                    setRadioButtonState(rb_panduan_1, false);
                                    break;
                                case 2:
                                    setRadioButtonState(rb_panduan_2, false);
                                    break;
                            }

                            try {
                                yes_answer = Integer.valueOf(info.getAnswer());
                                switch (yes_answer) {
                                    case 1:
                                        setRadioButtonState(rb_panduan_1, true);
                                        break;
                                    case 2:
                                        setRadioButtonState(rb_panduan_2, true);
                                        break;
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                        }
                    } else {
                        final View finalView = view;
                        radioGroup_panduan.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                setRadioGroupEnabled(group, false);

                                // The choice is stored before grading, so a rebuilt page can show
                                // it.
                                info.setMyAnswer(getmyAnswer(checkedId));

                                String answer = info.getAnswer();
                                ll_reason_panduan.setVisibility(View.VISIBLE);
                                tv_reason_panduan.setText(Html.fromHtml(info.getExplain() + ""));

                                // Only "1" and "2" are graded. Any other answer text sets no
                                // state, reports nothing and saves nothing.
                                if (answer.equals("1")) {
                                    if (rb_panduan_1.getId() == checkedId) {
                                        info.setState(1);
                                        if (onExamChangeListener != null) {
                                            onExamChangeListener.onExamChangeListener(position, true);
                                        }
                                        setRadioButtonState(rb_panduan_1, true);
                                    } else {
                                        info.setState(2);
                                        if (onExamChangeListener != null) {
                                            onExamChangeListener.onExamChangeListener(position, false);
                                        }
                                        showRadioError(finalView, rb_panduan_1.getId(), checkedId);
                                        queryExamDbIsExist(info);
                                    }
                                } else if (answer.equals("2")) {
                                    if (rb_panduan_2.getId() == checkedId) {
                                        info.setState(1);
                                        if (onExamChangeListener != null) {
                                            onExamChangeListener.onExamChangeListener(position, true);
                                        }
                                        setRadioButtonState(rb_panduan_2, true);
                                    } else {
                                        info.setState(2);
                                        if (onExamChangeListener != null) {
                                            onExamChangeListener.onExamChangeListener(position, false);
                                        }
                                        showRadioError(finalView, rb_panduan_2.getId(), checkedId);
                                        queryExamDbIsExist(info);
                                    }
                                }

                                //下一题
                                nextItem(position);
                            }
                        });
                    }
                    break;
                case 3://多选
                    view = inflater.inflate(R.layout.item_fenleilianxi_duoxuan, container, false);

                    final TextView tv_title_duoxuan = (TextView) view.findViewById(R.id.tv_title);
                    final TextView tv_type_duoxuan = (TextView) view.findViewById(R.id.tv_type);
                    final SimpleDraweeView sdv_image_duoxuan = (SimpleDraweeView) view.findViewById(R.id.sdv_image);

                    final CheckBox cb_1 = (CheckBox) view.findViewById(R.id.cb_1);
                    final CheckBox cb_2 = (CheckBox) view.findViewById(R.id.cb_2);
                    final CheckBox cb_3 = (CheckBox) view.findViewById(R.id.cb_3);
                    final CheckBox cb_4 = (CheckBox) view.findViewById(R.id.cb_4);
                    final TextView tv_reason_duoxuan = (TextView) view.findViewById(R.id.tv_reason);
                    final Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
                    final LinearLayout ll_reason_duoxuan = (LinearLayout) view.findViewById(R.id.ll_reason);
                    ll_reason_duoxuan.setVisibility(View.GONE);

                    tv_title_duoxuan.setText("       " + (position + 1) + "、" + info.getQuestion());
                    tv_type_duoxuan.setText("" + info.getType_text());
                    if (TextUtils.isEmpty(info.getImage())) {
                        sdv_image_duoxuan.setVisibility(View.GONE);
                    } else {
                        sdv_image_duoxuan.setVisibility(View.VISIBLE);
                        ImageLoader.loadGif(sdv_image_duoxuan, "" + info.getImage());
                    }
                    cb_1.setText("" + info.getOption1());
                    cb_2.setText("" + info.getOption2());
                    cb_3.setText("" + info.getOption3());
                    cb_4.setText("" + info.getOption4());

                    // Rebuilding a multiple-choice page. The confirm button is hidden and the
                    // boxes disabled, then every correct option is marked green and every wrong
                    // pick red.
                    if (info.getState() > 0) {
                        btn_ok.setVisibility(View.GONE);
                        cb_1.setEnabled(false);
                        cb_2.setEnabled(false);
                        cb_3.setEnabled(false);
                        cb_4.setEnabled(false);

                        ll_reason_duoxuan.setVisibility(View.VISIBLE);
                        tv_reason_duoxuan.setText(Html.fromHtml(info.getExplain() + ""));

                        // Answers are comma-separated option numbers. allanswers ends up holding
                        // the user's picks that are not correct; for example, correct "1,3" with
                        // picks "1,2" gives ["2"], and removeAll drops every copy. Only the
                        // wrong-answer path below stores myAnswerString.
                        List<String> yes_answers = Arrays.asList(info.getAnswer().split(","));
                        List<String> myAnswers = TextUtils.isEmpty(info.getMyAnswerString()) ? new ArrayList<String>() : Arrays.asList(info.getMyAnswerString().split(","));

                        List<String> allanswers = new ArrayList<String>();
                        allanswers.addAll(yes_answers);
                        allanswers.addAll(myAnswers);
                        allanswers.removeAll(yes_answers);//选错的答案

                        for (int i = 0; i < yes_answers.size(); i++) {
                            String ans = yes_answers.get(i);
                            if ("1".equals(ans)) {
                                setCheckBoxState(cb_1, true);
                            } else if ("2".equals(ans)) {
                                setCheckBoxState(cb_2, true);
                            } else if ("3".equals(ans)) {
                                setCheckBoxState(cb_3, true);
                            } else if ("4".equals(ans)) {
                                setCheckBoxState(cb_4, true);
                            }
                        }
                        for (int i = 0; i < allanswers.size(); i++) {
                            String ans = allanswers.get(i);
                            if ("1".equals(ans)) {
                                setCheckBoxState(cb_1, false);
                            } else if ("2".equals(ans)) {
                                setCheckBoxState(cb_2, false);
                            } else if ("3".equals(ans)) {
                                setCheckBoxState(cb_3, false);
                            } else if ("4".equals(ans)) {
                                setCheckBoxState(cb_4, false);
                            }
                        }
                    } else {
                        // Grading waits for the confirm button. If no box is checked, it only
                        // shows a hint and the page stays open.
                        btn_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (!cb_1.isChecked() && !cb_2.isChecked() && !cb_3.isChecked() && !cb_4.isChecked()) {
                                    ToastUtil.TShort(mContext, "请先选择答案哦……");
                                    return;
                                }

                                btn_ok.setVisibility(View.GONE);
                                cb_1.setEnabled(false);
                                cb_2.setEnabled(false);
                                cb_3.setEnabled(false);
                                cb_4.setEnabled(false);
                                ll_reason_duoxuan.setVisibility(View.VISIBLE);
                                tv_reason_duoxuan.setText(Html.fromHtml(info.getExplain() + ""));


                                // Builds the picks in option order with commas. For example, boxes
                                // 2 and 4 give ",2,4", which the next step trims to "2,4".
                                String answer = "";
                                if (cb_1.isChecked()) {
                                    answer += "1";
                                }
                                if (cb_2.isChecked()) {
                                    answer += ",2";
                                }
                                if (cb_3.isChecked()) {
                                    answer += ",3";
                                }
                                if (cb_4.isChecked()) {
                                    answer += ",4";
                                }
                                //未选第一项时去掉开头的逗号
                                if (answer.startsWith(",")) {
                                    answer = answer.substring(1);
                                }
                                // This is an exact string comparison. It matches only when the
                                // stored answer uses the same ascending, comma-only form.
                                if (answer.equals(info.getAnswer())) {
                                    info.setState(1);
                                    if (onExamChangeListener != null) {
                                        onExamChangeListener.onExamChangeListener(position, true);
                                    }
                                    if (cb_1.isChecked()) {
                                        setCheckBoxState(cb_1, true);
                                    }
                                    if (cb_2.isChecked()) {
                                        setCheckBoxState(cb_2, true);
                                    }
                                    if (cb_3.isChecked()) {
                                        setCheckBoxState(cb_3, true);
                                    }
                                    if (cb_4.isChecked()) {
                                        setCheckBoxState(cb_4, true);
                                    }
                                } else {
                                    info.setState(2);
                                    // Only wrong answers store the picked string, which the
                                    // rebuild branch above reads back.
                                    info.setMyAnswerString(answer);
                                    if (onExamChangeListener != null) {
                                        onExamChangeListener.onExamChangeListener(position, false);
                                    }
                                    List<String> selans = Arrays.asList(answer.split(","));
                                    List<String> answers = Arrays.asList(info.getAnswer().split(","));

                                    // different ends up as the picks outside the correct set:
                                    // union minus intersection minus correct answers. For example,
                                    // picks {1,2} with correct {1,3} gives {2}.
                                    Collection<String> similar = new HashSet<String>(selans);
                                    Collection<String> different = new HashSet<String>();
                                    different.addAll(selans);
                                    different.addAll(answers);
                                    similar.retainAll(answers);
                                    different.removeAll(similar);
                                    different.removeAll(answers);
                                    LogUtil.e("intersect", "different==>" + different.size() + "==>" + different.toString());

                                    // All correct options are marked green first, then the wrong
                                    // picks red. A correct option the user missed is therefore
                                    // shown green only.
                                    for (int i = 0; i < answers.size(); i++) {
                                        String ans = answers.get(i);
                                        if ("1".equals(ans)) {
                                            setCheckBoxState(cb_1, true);
                                        } else if ("2".equals(ans)) {
                                            setCheckBoxState(cb_2, true);
                                        } else if ("3".equals(ans)) {
                                            setCheckBoxState(cb_3, true);
                                        } else if ("4".equals(ans)) {
                                            setCheckBoxState(cb_4, true);
                                        }
                                    }


                                    if (different != null && !different.isEmpty()) {
                                        for (int i = 0; i < different.size(); i++) {
                                            // toArray is rebuilt on every pass. HashSet order is
                                            // unspecified, but each element is visited once.
                                            String fail = (String) different.toArray()[i];
                                            if ("1".equals(fail)) {
                                                setCheckBoxState(cb_1, false);
                                            } else if ("2".equals(fail)) {
                                                setCheckBoxState(cb_2, false);
                                            } else if ("3".equals(fail)) {
                                                setCheckBoxState(cb_3, false);
                                            } else if ("4".equals(fail)) {
                                                setCheckBoxState(cb_4, false);
                                            }
                                        }
                                    }
                                    // Only wrongly answered questions reach the local database.
                                    queryExamDbIsExist(info);

                                }

                                //下一题
                                nextItem(position);
                            }
                        });
                    }

                    break;
            }

            // The inflated page is attached to the pager and returned as its key.
            container.addView(view);
            return view;
        }

        /**
         * 将答错的题目保存或更新到数据库
         */
        private void queryExamDbIsExist(MoNiKaoShiEntity info) {
            // Copies each field of the question into a new record tagged as mock-exam. It updates
            // the row if one exists for the same user, category and question id, and saves a new
            // one otherwise. Any exception, including one from reading the user info, is printed
            // and swallowed so answering continues.
            try {
                ExamDbEntity examDbEntity = new ExamDbEntity();
                examDbEntity.setUid(MyApplication.getInstance().getUserinfo().getUid());
                examDbEntity.setId(info.getId());
                examDbEntity.setCategory_id(info.getCategory_id());
                examDbEntity.setType(info.getType());
                examDbEntity.setType_text(info.getType_text());
                examDbEntity.setQuestion(info.getQuestion());
                examDbEntity.setImage(info.getImage());
                examDbEntity.setOption1(info.getOption1());
                examDbEntity.setOption2(info.getOption2());
                examDbEntity.setOption3(info.getOption3());
                examDbEntity.setOption4(info.getOption4());
                examDbEntity.setAnswer_num(info.getAnswer_num());
                examDbEntity.setAnswer(info.getAnswer());
                examDbEntity.setExplain(info.getExplain());
                examDbEntity.setState(info.getState());
                examDbEntity.setMyAnswer(info.getMyAnswer());
                examDbEntity.setMyAnswerString(info.getMyAnswerString());
                examDbEntity.setIsMoNiKaoShi(1);
                // examWhat is 3 for parent_id 4 and 0 for every other exam kind.
                examDbEntity.setExamWhat(parent_id==4?3:0);

                // The lookup key is user id plus category id plus question id. A question
                // therefore keeps a single row per user, updated on each later wrong answer.
                if (DbUtil.getExamDbEntityHelper().queryBuilder()
                        .where(ExamDbEntityDao.Properties.Uid.eq(MyApplication.getInstance().getUserinfo().getUid()),
                                ExamDbEntityDao.Properties.Category_id.eq(info.getCategory_id()),
                                ExamDbEntityDao.Properties.Id.eq(info.getId()))
                        .count() > 0) {
                    LogUtil.e("queryExamDbIsExist", "题目存在,则更新");
                    DbUtil.getExamDbEntityHelper().queryBuilder()
                            .where(ExamDbEntityDao.Properties.Uid.eq(MyApplication.getInstance().getUserinfo().getUid()),
                                    ExamDbEntityDao.Properties.Category_id.eq(info.getCategory_id()),
                                    ExamDbEntityDao.Properties.Id.eq(info.getId()))
                            .count();
                    // The record carries the same id as the stored row, so the update targets that
                    // row.
                    DbUtil.getExamDbEntityHelper().update(examDbEntity);
                } else {
                    LogUtil.e("queryExamDbIsExist", "题目不存在，则保存");
                    DbUtil.getExamDbEntityHelper().save(examDbEntity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Right answers get the primary color and the checked icon; wrong answers get the red
         * color and the failed icon. setBounds is required because setCompoundDrawables draws at
         * the drawable's existing bounds.
         */
        private void setCheckBoxState(CheckBox cb, boolean isok) {
            if (isok) {
                cb.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.ddp_allfile_cb_checked);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                cb.setCompoundDrawables(drawable, null, null, null);
            } else {
                cb.setTextColor(ContextCompat.getColor(mContext, R.color.color_ef5c5c));
                Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_exam_failed);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                cb.setCompoundDrawables(drawable, null, null, null);
            }
        }

        /**
         * Applies the same right/wrong marking as setCheckBoxState, for radio buttons.
         */
        private void setRadioButtonState(RadioButton rb, boolean isok) {
            if (isok) {
                rb.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.ddp_allfile_cb_checked);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                rb.setCompoundDrawables(drawable, null, null, null);
            } else {
                rb.setTextColor(ContextCompat.getColor(mContext, R.color.color_ef5c5c));
                Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_exam_failed);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                rb.setCompoundDrawables(drawable, null, null, null);
            }
        }

        /**
         * Moves to the following page. On the last page it shows a toast and stays put.
         */
        private void nextItem(int position) {
            if (viewpager != null) {
                if (getCount() > position + 1) {
                    viewpager.setCurrentItem(position + 1);
                } else {
                    ToastUtil.TShort(mContext, "已经最后一题啦……");
                }
            }
        }

        private void showRadioError(View view, int okid, int checkedId) {
            // Looks both buttons up inside the given page, because the same ids repeat across
            // pages. It marks the correct one green and the chosen one red.
            RadioButton radioButton = (RadioButton) view.findViewById(okid);
            RadioButton errorbutton = (RadioButton) view.findViewById(checkedId);
            setRadioButtonState(radioButton, true);
            setRadioButtonState(errorbutton, false);
        }

        private int getmyAnswer(int checkId) {
            // Maps rb_1 to rb_4 to 1–4. Any other id returns the starting value 1.
            int myanswer = 1;
            switch (checkId) {
                case R.id.rb_1:
                    myanswer = 1;
                    break;
                case R.id.rb_2:
                    myanswer = 2;
                    break;
                case R.id.rb_3:
                    myanswer = 3;
                    break;
                case R.id.rb_4:
                    myanswer = 4;
                    break;
            }
            return myanswer;
        }
        private void setRadioGroupEnabled(RadioGroup group, boolean enabled)
        {
            // Disables every child of the group.
            for (int i=0; i < group.getChildCount(); i++)
            {
                group.getChildAt(i).setEnabled(false);
            }
        }
    }


    //倒计时
    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            // Counts down from millisInFuture and calls onTick every countDownInterval. getData
            // creates it with 1000 ms steps.
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
                // Stores the remaining time for submitExam and shows it formatted.
                longtime = millisUntilFinished;
                tv_time.setText("剩余" + TimeUtils.formatTimeExam(millisUntilFinished));
        }

        @Override
        public void onFinish() {
            // The time-up dialog cannot be cancelled, so the only way forward is its button, which
            // submits.
            tv_time.setText("剩余00:00");
            AlertDialog.Builder builder = new AlertDialog.Builder(MoNiKaoShiActivity.this);
            builder.setCancelable(false);
            builder.setMessage("时间到，已自动为您交卷");
            builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    submitExam();
                }
            });

            builder.create().show();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer and the request stops their callbacks from touching this screen's
        // views after it is destroyed.
        if (myCountDownTimer != null){
            myCountDownTimer.cancel();
        }
        if (call != null){
            call.cancel();
        }

    }

    //底部控制器显示
    private void animOpen(View view) {
        // Shows the dim background and the grid, then grows the grid from 0 to three fifths of the
        // screen height, the same size set in initView.
        view_bg.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
        int height = DensityUtils.getScreenHeight(this);
        ValueAnimator va = createDropAnim(view, 0, height / 5 * 3);
        va.start();
    }

    private void animClose(final View view) {
        // The background hides at once. The grid shrinks from its current height and is set to
        // GONE only when the animation ends.
        view_bg.setVisibility(View.GONE);
        int origHeight = view.getHeight();
        ValueAnimator va = createDropAnim(view, origHeight, 0);
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        va.start();
    }

    private ValueAnimator createDropAnim(final View view, int start, int end) {
        // A 300 ms integer animation that writes each value into the view's layout height, so the
        // view resizes on every frame.
        ValueAnimator va = ValueAnimator.ofInt(start, end);
        va.setDuration(300);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return va;
    }

    private void submitExam(){
        Intent intent = new Intent(MoNiKaoShiActivity.this,SubmitExamActivity.class);
        Bundle bundle = new Bundle();
        // The score is one point per right answer for parent_id 1 and two otherwise; for example,
        // 40 right gives 40 or 80.
        bundle.putInt("score",parent_id==1?(yes_num):(yes_num*2));
        // Time used is the full limit minus the last remaining time. For example, a 30-minute exam
        // with 600,000 ms left gives 1,200,000 ms.
        bundle.putLong("time",parent_id==1?(45*60*1000-longtime):(30*60*1000-longtime));
        intent.putExtra("bundle",bundle);
        startActivity(intent);
        // Finishing here means pressing back on the result screen does not return to this exam.
        finish();
    }
}
