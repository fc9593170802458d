/*
 * Runs a practice session over one question category. onCreate reads the category and exam kind
 * from the intent, builds the views, then getData loads the signed-in user's saved answer records
 * for that category from the greenDAO store, or copies the category's question rows into new
 * records when none exist yet. The same entity list goes to a ViewPager adapter that draws one
 * page per question and to a grid adapter used as a jump list. Answering on a page changes the
 * entity, writes it back and calls onExamChangeListener, which moves the right, wrong and answered
 * counters. A background task picks the page to resume from, and the grid panel slides open and
 * shut by animating its height.
 */
package com.quadalio.zongheng.activity.home.exam;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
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
import com.quadalio.zongheng.activity.home.exam.adapter.SubjectAdapter;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.dao.ChildBeanDao;
import com.quadalio.zongheng.dao.ExamDbEntityDao;
import com.quadalio.zongheng.db.ChildBeanHelper;
import com.quadalio.zongheng.db.DbUtil;
import com.quadalio.zongheng.entity.home.exam.ChildBean;
import com.quadalio.zongheng.entity.home.exam.ExamDbEntity;
import com.quadalio.zongheng.myinterface.OnExamChangeListener;
import com.quadalio.zongheng.utils.DensityUtils;
import com.quadalio.zongheng.utils.ImageLoader;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.LogUtil;
import com.quadalio.zongheng.utils.SharedPreferencesUtil;
import com.quadalio.zongheng.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Acts as its own OnExamChangeListener: the pager adapter reports each graded answer here, and the
 * three counters and their labels are kept in step. initView must run before getData, because
 * getData pushes data into adapters that initView creates.
 */
public class FenLeiLianXiActivity extends BaseActivity implements OnExamChangeListener {

    private Toolbar toolbar;
    private ViewPager viewpager;
    /**
     * Replaced wholesale by the query result in getData; that same list object is then handed to
     * both adapters, so entity changes made by a page are visible here too, for example to the
     * clear action.
     */
    private List<ExamDbEntity> infos = new ArrayList<>();
    private FenLeiLianXiAdapter adapter;
    private SubjectAdapter subjectAdapter;
    /**
     * Both come from the intent in onCreate. category_id filters every query here; examwhat is
     * only copied onto newly created records. When the extra is absent examwhat becomes 0, not the
     * field's initial 1.
     */
    private int category_id = 0;
    private int examwhat = 1;
    private TextView tv_yes_num;
    private TextView tv_no_num;
    private TextView tv_all_num;
    private TextView tv_clear;
    private GridView gridView;
    private View view_bg;
    private LinearLayout ll_bottom;
    /**
     * Bottom bar totals: all_num is the record count, yes_num counts state 1 and no_num counts
     * state 2, so yes_num+no_num is the answered count shown before the slash.
     */
    private int all_num = 0;
    private int yes_num = 0;
    private int no_num = 0;
    private LinearLayout ll_exam_intros;
    private ViewStub vs_intros;

    /**
     * Created lazily on first use and then shared by every option on every page the adapter
     * builds; the first is the tick for a right option, the second the cross for a wrong one.
     */
    private Drawable drawable_yes;
    private Drawable drawable_no;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_fenleilianxi);
        category_id = getIntent().getIntExtra("category_id", 0);
        // A missing extra gives 0 for both values; category 0 then simply matches whatever rows
        // carry that id.
        examwhat = getIntent().getIntExtra("examwhat", 0);
        // Order matters: getData calls addData on adapter and subjectAdapter, which are only
        // assigned inside initView.
        initView();
        getData();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        view_bg = findViewById(R.id.view_bg);
        tv_yes_num = (TextView) findViewById(R.id.tv_yes_num);
        tv_no_num = (TextView) findViewById(R.id.tv_no_num);
        tv_all_num = (TextView) findViewById(R.id.tv_all_num);
        tv_clear = (TextView) findViewById(R.id.tv_clear);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ll_exam_intros = (LinearLayout) findViewById(R.id.ll_exam_intros);
        gridView = (GridView) findViewById(R.id.gridView);
        setBaseBackToolbar(toolbar, "分类练习");
        // The grid is fixed at three fifths of the screen height, the same target animOpen grows
        // it to. Integer division runs first, so a 1920 px screen gives 1920/5 = 384, times 3 =
        // 1152 px.
        gridView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.getScreenHeight(this)/5*3));
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Shown whenever the final page is selected, whether by swiping, by nextItem after
                // a right answer, or by tapping the last grid cell.
                if (position == infos.size()-1){
                    ToastUtil.TLong(FenLeiLianXiActivity.this, "已经是最后一题了！");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The activity registers itself before the pager gets the adapter, so pages built from the
        // start can report answers.
        adapter = new FenLeiLianXiAdapter(this);
        adapter.setOnExamChangeListener(this);
        viewpager.setAdapter(adapter);

        subjectAdapter = new SubjectAdapter(this);
        gridView.setAdapter(subjectAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a cell closes the panel and jumps to that question; the grid is filled
                // from the same list, so the cell position is used directly as the page index.
                if (viewpager!=null){
                    animClose(gridView);
                    viewpager.setCurrentItem(position);
                }
            }
        });
        // The dimmed backdrop behind the panel catches taps outside it and closes the panel.
        view_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animClose(gridView);
            }
        });

        ll_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility is the open flag. animClose sets GONE only when its animation ends,
                // so a tap while the panel is still shrinking sees VISIBLE and starts another
                // close rather than an open.
                if (gridView.getVisibility()==View.VISIBLE){
                    animClose(gridView);
                }else {
                    animOpen(gridView);
                }
            }
        });

        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing needs a signed-in user; without one the login screen opens and no
                // record is touched.
                if (!MyApplication.isLogin()) {
                    IntentUtils.jumpLogin(FenLeiLianXiActivity.this);
                    return;
                }
                if (infos!=null){
                    final AlertDialog.Builder builder = new AlertDialog.Builder(FenLeiLianXiActivity.this);
                    builder.setMessage("确定清空此分类下的答题记录？");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Resets every record of this category in memory to unanswered,
                            // meaning state 0, single choice 0 and an empty multiple-choice
                            // string, then writes the whole list in one update call.
                            for (int i = 0; i < infos.size(); i++) {
                                infos.get(i).setState(0);
                                infos.get(i).setMyAnswer(0);
                                infos.get(i).setMyAnswerString("");
                            }
                            DbUtil.getExamDbEntityHelper().update(infos);
                            // The counters drop to zero while all_num keeps the list size, so with
                            // 20 questions the label reads "0/20".
                            yes_num = 0;
                            no_num = 0;
                            tv_yes_num.setText("0");
                            tv_no_num.setText("0");
                            tv_all_num.setText("0/"+infos.size());
                            // The grid is told to redraw so its cells reflect the reset states.
                            subjectAdapter.notifyDataSetChanged();
                            // Setting the adapter again makes the pager drop and rebuild its pages
                            // from the reset entities, so pages that were answered come back with
                            // live controls and fresh listeners.
                            viewpager.setAdapter(adapter);
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        });
        // Placeholder values until getData fills in the real counts.
        tv_yes_num.setText("0");
        tv_no_num.setText("0");
        tv_all_num.setText("0/0");
        // The guide overlay appears only on the first visit: the flag is saved before inflating,
        // so it is not shown again even if the screen is left at once.
        if (!SharedPreferencesUtil.getBoolean("exam_intros")){
            SharedPreferencesUtil.saveBoolean("exam_intros",true);
            vs_intros = (ViewStub) findViewById(R.id.vs_intros);
            vs_intros.inflate();
            // The lookup is repeated after inflate so it finds the view the stub has just added to
            // the hierarchy.
            ll_exam_intros = (LinearLayout) findViewById(R.id.ll_exam_intros);
            ll_exam_intros.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the overlay only hides it for this screen instance; the saved flag
                    // already keeps it from returning.
                    ll_exam_intros.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Records are matched on user uid, category and IsMoNiKaoShi 0, so this screen sees only
        // this user's rows for the category where that flag is 0, and counts below use the same
        // filter.
        QueryBuilder<ExamDbEntity> builder = DbUtil.getExamDbEntityHelper().queryBuilder();
        // 先从本地读取数据库
        infos = builder.where(ExamDbEntityDao.Properties.Uid.eq(MyApplication.getUserinfo().getUid()), ExamDbEntityDao.Properties.Category_id.eq(category_id),ExamDbEntityDao.Properties.IsMoNiKaoShi.eq(0)).list();
        // Existing records: both adapters get them and a background task works out where to
        // resume. The resume task starts only in this branch, so a freshly built set opens on the
        // first page.
        if (infos != null && infos.size()>0){
            LogUtil.e("getData", "存在用户uid的题库");
            LogUtil.e("allexams", "allexams size==>" + infos.size());
            adapter.addData(infos);
            subjectAdapter.addData(infos);
            task = new jumpPositionTask();
            task.execute(infos);
        }else {
            LogUtil.e("getData", "不存在用户uid的题库");
            // No records yet: each question row of the category is copied into a new record for
            // this user with state 0, no answers, IsMoNiKaoShi 0 and the intent's examwhat, so the
            // next visit's query finds them.
            ChildBeanHelper childBeanHelper = DbUtil.getChildBeanHelper();
            List<ChildBean> allChild = childBeanHelper.queryBuilder().where(ChildBeanDao.Properties.Category_id.eq(category_id)).list();
            LogUtil.e("getData", "infos size==>" + infos.size());
            List<ExamDbEntity> examDbEntities = new ArrayList<>();
            for (int i = 0; i < allChild.size(); i++) {
                ChildBean info = allChild.get(i);
                ExamDbEntity examDbEntity = new ExamDbEntity();
                examDbEntity.setUid(MyApplication.getUserinfo().getUid());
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
                examDbEntity.setState(0);
                examDbEntity.setMyAnswer(0);
                examDbEntity.setMyAnswerString("");
                examDbEntity.setIsMoNiKaoShi(0);
                examDbEntity.setExamWhat(examwhat);
                // 存储到ExamDbEntity
                examDbEntities.add(examDbEntity);
            }
            // 保存到数据库
            DbUtil.getExamDbEntityHelper().save(examDbEntities);
            // infos is the empty query result at this point, so after addAll it holds exactly the
            // new records, in the order the question query returned them.
            infos.addAll(examDbEntities);
            adapter.addData(infos);
            subjectAdapter.addData(infos);
        }
        // 当前测试库的全部题目
        if (infos == null){
            all_num = 0;
        }else {
            // all_num is the denominator of the answered label and stays fixed for the life of the
            // screen.
            all_num = infos.size();
        }
        // The display reads answered/total; the answered count is set once the counts below are read.
        tv_all_num.setText("0/"+all_num);

        // 当前测试库的错题数量
        QueryBuilder<ExamDbEntity> noBuilder = DbUtil.getExamDbEntityHelper().queryBuilder();
        // Both counts come from fresh count queries rather than from scanning infos; for a newly
        // built set both are 0. State 2 marks a wrong answer.
        no_num = (int) noBuilder.where(ExamDbEntityDao.Properties.Uid.eq(MyApplication.getUserinfo().getUid()),ExamDbEntityDao.Properties.Category_id.eq(category_id),ExamDbEntityDao.Properties.State.eq(2),ExamDbEntityDao.Properties.IsMoNiKaoShi.eq(0)).count();
        tv_no_num.setText(""+no_num);

        // 当前测试库的做对的数量
        QueryBuilder<ExamDbEntity> yesBuilder = DbUtil.getExamDbEntityHelper().queryBuilder();
        // State 1 marks a right answer; for example 7 right and 3 wrong out of 25 records shows
        // "10/25".
        yes_num = (int) yesBuilder.where(ExamDbEntityDao.Properties.Uid.eq(MyApplication.getUserinfo().getUid()),ExamDbEntityDao.Properties.Category_id.eq(category_id),ExamDbEntityDao.Properties.State.eq(1),ExamDbEntityDao.Properties.IsMoNiKaoShi.eq(0)).count();
        tv_yes_num.setText(""+yes_num);
        tv_all_num.setText(yes_num+no_num+"/"+all_num);
    }

    /**
     * 接口回调
     */
    @Override
    public void onExamChangeListener(int position, boolean isok) {
        // Called once per graded answer, because each page disables its controls after the first
        // choice; the answered count shown is always the sum of both counters.
        if (isok) {
            yes_num++;
            tv_yes_num.setText(""+yes_num);
        }else {
            no_num++;
            tv_no_num.setText(""+no_num);

        }
        // For example after 4 right and 2 wrong out of 30, one more right answer shows "7/30".
        tv_all_num.setText(yes_num+no_num+"/"+all_num);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending resume jump from touching the pager after the screen is gone;
        // once cancelled, AsyncTask does not call onPostExecute.
        if (task!=null){
            task.cancel(true);
        }
    }

    /**
     * 问答列表adapter
     */
    public class FenLeiLianXiAdapter extends PagerAdapter {

        private Context mContext;
        /**
         * Holds the list given to addData by reference, not a copy, so setState and setMyAnswer on
         * a page change the same entities the activity and the clear action use.
         */
        private List<ExamDbEntity> infos;
        private LayoutInflater inflater;
        /**
         * The activity, which receives the position and correctness after each graded answer;
         * every call site checks it for null first.
         */
        private OnExamChangeListener onExamChangeListener;

        public void setOnExamChangeListener(OnExamChangeListener onExamChangeListener){
            this.onExamChangeListener = onExamChangeListener;
        }
        public FenLeiLianXiAdapter(Context context) {
            this.mContext = context;
            this.infos = new ArrayList<>();
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // One page per record; an empty list gives a pager with no pages.
            return infos == null ? 0 : infos.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // The default PagerAdapter result is POSITION_UNCHANGED, so notifyDataSetChanged alone
            // does not rebuild pages that already exist; the clear action resets them by setting
            // the adapter again.
            return super.getItemPosition(object);
        }

        public void addData(List<ExamDbEntity> infos) {
            // A null list is ignored and the previous one kept.
            if (infos != null) {
                this.infos = infos;
                notifyDataSetChanged();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its root view, the same object instantiateItem adds and
            // returns.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view the pager hands back, which is the root view added in
            // instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Type picks the layout: 1 is single choice with four radio buttons, 2 is true or
            // false with two, 3 is multiple choice with four check boxes and a confirm button.
            // Answered records (state above 0) are drawn read-only with marks and the explanation;
            // unanswered ones get a listener that grades the first choice.
            final ExamDbEntity info = infos.get(position);
            // 通过type判断：1单选 2判断 3多选
            View view = null;
            switch (info.getType()) {
                case 1:
                    view = inflater.inflate(R.layout.item_fenleilianxi_danxuan,container,false);
                    TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                    TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
                    final SimpleDraweeView sdv_image = (SimpleDraweeView) view.findViewById(R.id.sdv_image);
                    final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
                    final RadioButton rb_1 = (RadioButton) view.findViewById(R.id.rb_1);
                    final RadioButton rb_2 = (RadioButton) view.findViewById(R.id.rb_2);
                    final RadioButton rb_3 = (RadioButton) view.findViewById(R.id.rb_3);
                    final RadioButton rb_4 = (RadioButton) view.findViewById(R.id.rb_4);
                    final TextView tv_reason = (TextView) view.findViewById(R.id.tv_reason);
                    final LinearLayout ll_reason = (LinearLayout) view.findViewById(R.id.ll_reason);
                    ll_reason.setVisibility(View.GONE);
                    // The leading spaces indent the title; the number shown is position+1, so page
                    // 0 reads "1、" before the question text.
                    tv_title.setText("       "+(position+1)+"、"+ info.getQuestion());
                    tv_type.setText(""+info.getType_text());
                    // An empty or null image hides the image view; otherwise the image is loaded
                    // through the helper that also plays animated images.
                    if (TextUtils.isEmpty(info.getImage())){
                        sdv_image.setVisibility(View.GONE);
                    }else {
                        sdv_image.setVisibility(View.VISIBLE);
                        ImageLoader.loadExamImageWithGif(sdv_image,""+info.getImage());
                    }
                    radioGroup.setVisibility(View.VISIBLE);
                    rb_1.setText(""+info.getOption1());
                    rb_2.setText(""+info.getOption2());
                    rb_3.setText(""+info.getOption3());
                    rb_4.setText(""+info.getOption4());

                    Log.e("rb_1",""+rb_1.getHeight());
                    Log.e("rb_2",""+rb_2.getHeight());
                    Log.e("rb_3",""+rb_3.getHeight());
                    Log.e("rb_4",""+rb_4.getHeight());

                    // 此问题已经回答过
                    if (info.getState()>0){
                        // Answered pages are read-only: no listener is attached in this branch,
                        // and all buttons are disabled.
                        setRadioGroupEnabled(radioGroup,false);
                        // 答题解析
                        ll_reason.setVisibility(View.VISIBLE);
                        // The explanation is stored as HTML and rendered through Html.fromHtml.
                        tv_reason.setText(Html.fromHtml(""+info.getExplain()));
                        if (info.getState()==1){
                            // 正确答案
                            switch (info.getMyAnswer()){
                                case 1:
                                    setRadioButtonState(rb_1,true);
                                    break;
                                case 2:
                                    setRadioButtonState(rb_2,true);
                                    break;
                                case 3:
                                    setRadioButtonState(rb_3,true);
                                    break;
                                case 4:
                                    setRadioButtonState(rb_4,true);
                                    break;
                            }
                        }else {
                            // 错误答案
                            switch (info.getMyAnswer()){
                                case 1:
                                    setRadioButtonState(rb_1,false);
                                    break;
                                case 2:
                                    setRadioButtonState(rb_2,false);
                                    break;
                                case 3:
                                    setRadioButtonState(rb_3,false);
                                    break;
                                case 4:
                                    setRadioButtonState(rb_4,false);
                                    break;
                            }
                            try {
                                int yesAnswer = Integer.valueOf(info.getAnswer());
                                switch (yesAnswer){
                                    case 1:
                                        setRadioButtonState(rb_1,true);
                                        break;
                                    case 2:
                                        setRadioButtonState(rb_2,true);
                                        break;
                                    case 3:
                                        setRadioButtonState(rb_3,true);
                                        break;
                                    case 4:
                                        setRadioButtonState(rb_4,true);
                                        break;
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }else {
                        // 此问题还没有回答过
                        LogUtil.e("onCheckedChanged", "没有回答过问题");
                        // Kept in a final local so the listener can look up the correct and chosen
                        // buttons by id inside this page.
                        final View finalView = view;
                        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                // 选择之后禁用radioButton
                                setRadioGroupEnabled(group,false);
                                String answer = info.getAnswer();
                                // 记录自己选择的答案：1、2、3、4
                                info.setMyAnswer(getmyAnswer(checkedId));
                                // 显示答题解析
                                ll_reason.setVisibility(View.VISIBLE);
                                tv_reason.setText(Html.fromHtml(""+info.getExplain()));
                                // The stored answer is compared as the text "1", "2" or "3"; any
                                // other value is treated as option 4. For example answer "2" with
                                // rb_3 checked sets state 2, crosses rb_3 and ticks rb_2.
                                if (answer.equals("1")) {
                                    // A、正确答案为1
                                    if (rb_1.getId() == checkedId) {
                                        // 回答正确
                                        info.setState(1);
                                        // 记录当前问答状态
                                        if (onExamChangeListener != null) {
                                            onExamChangeListener.onExamChangeListener(position, true);
                                        }
                                        // 显示正确答案
                                        setRadioButtonState(rb_1,true);
                                        // 下一题
                                        nextItem(position);
                                    } else {
                                        // 回答错误
                                        info.setState(2);
                                        // 记录当前问答状态
                                        if (onExamChangeListener != null) {
                                            onExamChangeListener.onExamChangeListener(position, false);
                                        }
                                        // Ticks the correct button and crosses the chosen one,
                                        // both looked up inside this page.
                                        showRadioError(finalView,rb_1.getId(),checkedId);
                                    }
                                } else if (answer.equals("2")) {
                                    // B、正确答案为2
                                    if (rb_2.getId() == checkedId) {
                                        // 回答正确
                                        info.setState(1);
                                        // 记录当前问答状态
                                        if (onExamChangeListener != null) {
                                            onExamChangeListener.onExamChangeListener(position, true);
                                        }
                                        // 显示正确答案
                                        setRadioButtonState(rb_2,true);
                                        // 下一题
                                        nextItem(position);
                                    } else {
                                        // 回答错误
                                        info.setState(2);
                                        // 记录当前问答状态
                                        if (onExamChangeListener != null) {
                                            onExamChangeListener.onExamChangeListener(position, false);
                                        }
                                        showRadioError(finalView,rb_2.getId(),checkedId);
                                    }
                                } else if (answer.equals("3")) {
                                    // C、正确答案为3
                                    if (rb_3.getId() == checkedId) {
                                        // 回答正确
                                        info.setState(1);
                                        // 记录当前问答状态
                                        if (onExamChangeListener != null) {
                                            onExamChangeListener.onExamChangeListener(position, true);
                                        }
                                        // 显示正确答案
                                        setRadioButtonState(rb_3,true);
                                        // 下一题
                                        nextItem(position);
                                    } else {
                                        // 回答错误
                                        info.setState(2);
                                        // 记录当前问答状态
                                        if (onExamChangeListener != null) {
                                            onExamChangeListener.onExamChangeListener(position, false);
                                        }
                                        showRadioError(finalView,rb_3.getId(),checkedId);
                                    }
                                } else {
                                    // D、正确答案为4
                                    if (rb_4.getId() == checkedId) {
                                        // 回答正确
                                        info.setState(1);
                                        // 记录当前问答状态
                                        if (onExamChangeListener != null) {
                                            onExamChangeListener.onExamChangeListener(position, true);
                                        }
                                        // 显示正确答案
                                        setRadioButtonState(rb_4,true);
                                        // 下一题
                                        nextItem(position);
                                    } else {
                                        // 回答错误
                                        info.setState(2);
                                        // 记录当前问答状态
                                        if (onExamChangeListener != null) {
                                            onExamChangeListener.onExamChangeListener(position, false);
                                        }
                                        showRadioError(finalView,rb_4.getId(),checkedId);
                                    }
                                }
                                // 更新数据库
                                DbUtil.getExamDbEntityHelper().update(info);
                            }
                        });
                    }
                    break;
                case 2:
                    // True or false pages follow the single-choice rules with only two options.
                    view = inflater.inflate(R.layout.item_fenleilianxi_panduan,container,false);
                    TextView tv_title1 = (TextView) view.findViewById(R.id.tv_title);
                    TextView tv_type1 = (TextView) view.findViewById(R.id.tv_type);
                    final SimpleDraweeView sdv_image1 = (SimpleDraweeView) view.findViewById(R.id.sdv_image);
                    final RadioGroup radioGroup1 = (RadioGroup) view.findViewById(R.id.radioGroup);
                    final RadioButton rb_11 = (RadioButton) view.findViewById(R.id.rb_1);
                    final RadioButton rb_21 = (RadioButton) view.findViewById(R.id.rb_2);
                    final TextView tv_reason1 = (TextView) view.findViewById(R.id.tv_reason);
                    final LinearLayout ll_reason1 = (LinearLayout) view.findViewById(R.id.ll_reason);
                    ll_reason1.setVisibility(View.GONE);
                    tv_title1.setText("       "+(position+1)+"、"+ info.getQuestion());
                    tv_type1.setText(""+info.getType_text());
                    if (TextUtils.isEmpty(info.getImage())){
                        sdv_image1.setVisibility(View.GONE);
                    }else {
                        sdv_image1.setVisibility(View.VISIBLE);
                        ImageLoader.loadExamImageWithGif(sdv_image1,""+info.getImage());
                    }
                    rb_11.setText(""+info.getOption1());
                    rb_21.setText(""+info.getOption2());

                    // 此问题已经回答过
                    if (info.getState()>0){
                        // Disabling both buttons directly has the same effect as disabling the
                        // group's children.
                        rb_11.setEnabled(false);
                        rb_21.setEnabled(false);
                        // 答题解析
                        ll_reason1.setVisibility(View.VISIBLE);
                        tv_reason1.setText(Html.fromHtml(""+info.getExplain()));
                        if (info.getState()==1){
                            // 正确答案
                            switch (info.getMyAnswer()){
                                case 1:
                                    setRadioButtonState(rb_11,true);
                                    break;
                                case 2:
                                    setRadioButtonState(rb_21,true);
                                    break;
                            }
                        }else {
                            // 错误答案
                            switch (info.getMyAnswer()){
                                case 1:
                                    setRadioButtonState(rb_11,false);
                                    break;
                                case 2:
                                    setRadioButtonState(rb_21,false);
                                    break;
                            }
                            try {
                                // As above, the correct option comes from parsing the answer text;
                                // a value other than 1 or 2 places no tick.
                                int yesAnswer = Integer.valueOf(info.getAnswer());
                                switch (yesAnswer){
                                    case 1:
                                        setRadioButtonState(rb_11,true);
                                        break;
                                    case 2:
                                        setRadioButtonState(rb_21,true);
                                        break;
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                        }
                    }else {
                        // 此问题还没有回答过
                        final View finalView1 = view;
                        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                // 选择之后禁用radioButton
                                setRadioGroupEnabled(group,false);
                                // 记录自己选择的答案：1、2
                                info.setMyAnswer(getmyAnswer(checkedId));
                                String answer = info.getAnswer();
                                // 显示答题解析
                                ll_reason1.setVisibility(View.VISIBLE);
                                tv_reason1.setText(Html.fromHtml(""+info.getExplain()));
                                // Only "1" and "2" are handled; with any other stored answer the
                                // page shows the explanation and saves the chosen number, but sets
                                // no state and reports nothing to the counters.
                                if (answer.equals("1")) {
                                    // A、正确答案为1
                                    if (rb_11.getId() == checkedId) {
                                        // 回答正确
                                        info.setState(1);
                                        // 记录当前问答状态
                                        if (onExamChangeListener != null) {
                                            onExamChangeListener.onExamChangeListener(position, true);
                                        }
                                        // 显示正确答案
                                        setRadioButtonState(rb_11,true);
                                        // 下一题
                                        nextItem(position);
                                    } else {
                                        // 回答错误
                                        info.setState(2);
                                        // 记录当前问答状态
                                        if (onExamChangeListener != null) {
                                            onExamChangeListener.onExamChangeListener(position, false);
                                        }
                                        showRadioError(finalView1,rb_11.getId(),checkedId);
                                    }
                                } else if (answer.equals("2")) {
                                    // B、正确答案为2
                                    if (rb_21.getId() == checkedId) {
                                        // 回答正确
                                        info.setState(1);
                                        // 记录当前问答状态
                                        if (onExamChangeListener != null) {
                                            onExamChangeListener.onExamChangeListener(position, true);
                                        }
                                        // 显示正确答案
                                        setRadioButtonState(rb_21,true);
                                        // 下一题
                                        nextItem(position);
                                    } else {
                                        // 回答错误
                                        info.setState(2);
                                        // 记录当前问答状态
                                        if (onExamChangeListener != null) {
                                            onExamChangeListener.onExamChangeListener(position, false);
                                        }
                                        showRadioError(finalView1,rb_21.getId(),checkedId);
                                    }
                                }
                                // 更新数据库
                                DbUtil.getExamDbEntityHelper().update(info);
                            }
                        });
                    }
                    break;
                case 3:
                    view = inflater.inflate(R.layout.item_fenleilianxi_duoxuan,container,false);
                    TextView tv_title3 = (TextView) view.findViewById(R.id.tv_title);
                    TextView tv_type3 = (TextView) view.findViewById(R.id.tv_type);
                    SimpleDraweeView sdv_image3 = (SimpleDraweeView) view.findViewById(R.id.sdv_image);
                    final CheckBox cb_1 = (CheckBox) view.findViewById(R.id.cb_1);
                    final CheckBox cb_2 = (CheckBox) view.findViewById(R.id.cb_2);
                    final CheckBox cb_3 = (CheckBox) view.findViewById(R.id.cb_3);
                    final CheckBox cb_4 = (CheckBox) view.findViewById(R.id.cb_4);
                    final TextView tv_reason3 = (TextView) view.findViewById(R.id.tv_reason);
                    // The confirm button is the only trigger for grading a multiple-choice page;
                    // toggling boxes alone changes nothing stored.
                    final Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
                    final LinearLayout ll_reason3 = (LinearLayout) view.findViewById(R.id.ll_reason);
                    ll_reason3.setVisibility(View.GONE);

                    tv_title3.setText("       "+(position+1)+"、"+ info.getQuestion());
                    tv_type3.setText(""+info.getType_text());
                    if (TextUtils.isEmpty(info.getImage())){
                        sdv_image3.setVisibility(View.GONE);
                    }else {
                        sdv_image3.setVisibility(View.VISIBLE);
                        ImageLoader.loadExamImageWithGif(sdv_image3,""+info.getImage());
                    }
                    cb_1.setText(""+info.getOption1());
                    cb_2.setText(""+info.getOption2());
                    cb_3.setText(""+info.getOption3());
                    cb_4.setText(""+info.getOption4());

                    // 此问题已经回答过
                    if (info.getState()>0){
                        // Hiding the button and disabling every box makes an answered page
                        // read-only.
                        btn_ok.setVisibility(View.GONE);
                        cb_1.setEnabled(false);
                        cb_2.setEnabled(false);
                        cb_3.setEnabled(false);
                        cb_4.setEnabled(false);
                        // 答题解析
                        ll_reason3.setVisibility(View.VISIBLE);
                        tv_reason3.setText(Html.fromHtml(""+info.getExplain()));
                        // Both strings are comma lists such as "1,3". The cross list is the user's
                        // choices minus the correct ones: chosen "1,3" with answer "1,2" ticks 1
                        // and 2 and crosses 3. A right answer leaves the choice string empty, so
                        // no option is crossed.
                        List<String> yes_answers = Arrays.asList(info.getAnswer().split(","));
                        List<String> myAnswers = Arrays.asList(info.getMyAnswerString().split(","));
                        // 自己选择了但不是正确答案的选项
                        List<String> allanswers = new ArrayList<>();
                        allanswers.addAll(yes_answers);
                        allanswers.addAll(myAnswers);
                        // removeAll drops every occurrence of each correct option, leaving only
                        // the wrong picks.
                        allanswers.removeAll(yes_answers);
                        for (int i = 0; i < yes_answers.size(); i++) {
                            String ans = yes_answers.get(i);
                            if ("1".equals(ans)){
                                setCheckBoxState(cb_1,true);
                            }else if ("2".equals(ans)){
                                setCheckBoxState(cb_2,true);
                            }else if ("3".equals(ans)){
                                setCheckBoxState(cb_3,true);
                            }else if ("4".equals(ans)){
                                setCheckBoxState(cb_4,true);
                            }
                        }
                        // Crosses are drawn after ticks, but the two lists never share an option,
                        // so no mark is overwritten.
                        for (int i = 0; i < allanswers.size(); i++) {
                            String ans = allanswers.get(i);
                            if ("1".equals(ans)){
                                setCheckBoxState(cb_1,false);
                            }else if ("2".equals(ans)){
                                setCheckBoxState(cb_2,false);
                            }else if ("3".equals(ans)){
                                setCheckBoxState(cb_3,false);
                            }else if ("4".equals(ans)){
                                setCheckBoxState(cb_4,false);
                            }
                        }
                    }else {
                        // 此问题还没有回答过
                        btn_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirming with nothing checked shows a hint and leaves the page
                                // open for another try.
                                if (!cb_1.isChecked() && !cb_2.isChecked() && !cb_3.isChecked() && !cb_4.isChecked()) {
                                    ToastUtil.TShort(mContext, "请先选择答案哦…");
                                } else {
                                    // 隐藏按钮
                                    btn_ok.setVisibility(View.GONE);
                                    // 选择之后禁用checkBox
                                    cb_1.setEnabled(false);
                                    cb_2.setEnabled(false);
                                    cb_3.setEnabled(false);
                                    cb_4.setEnabled(false);
                                    // 显示答题解析
                                    ll_reason3.setVisibility(View.VISIBLE);
                                    tv_reason3.setText(Html.fromHtml("" + info.getExplain()));
                                    // 得到选择之后的答案，如：1,2
                                    String answer = "";
                                    if (cb_1.isChecked()) {
                                        answer = answer + "1";
                                    }
                                    if (cb_2.isChecked()) {
                                        answer = answer + (answer.isEmpty() ? "2" : ",2");
                                    }
                                    if (cb_3.isChecked()) {
                                        answer = answer + (answer.isEmpty() ? "3" : ",3");
                                    }
                                    if (cb_4.isChecked()) {
                                        answer = answer + (answer.isEmpty() ? "4" : ",4");
                                    }
                                    // 与正确答案比较
                                    if (answer.equals(info.getAnswer())) {
                                        // 回答正确
                                        info.setState(1);
                                        // 记录当前问答状态
                                        if (onExamChangeListener != null) {
                                            onExamChangeListener.onExamChangeListener(position, true);
                                        }
                                        // 选对的（如果你选择了）对钩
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
                                        nextItem(position);
                                    } else {
                                        // 回答错误
                                        info.setState(2);
                                        // The chosen string is stored only for wrong answers; a
                                        // rebuilt page uses it to redraw the crosses.
                                        info.setMyAnswerString(answer);
                                        // 记录当前问答状态
                                        if (onExamChangeListener != null) {
                                            onExamChangeListener.onExamChangeListener(position, false);
                                        }

                                        // 正确答案打对钩，选了但不正确的选项打错号
                                        List<String> selans = Arrays.asList(answer.split(","));
                                        List<String> answers = Arrays.asList(info.getAnswer().split(","));

                                        // similar ends as the intersection of chosen and correct;
                                        // different is the union minus similar and then minus
                                        // correct, which leaves the wrongly chosen options. Chosen
                                        // "1,3" with correct "1,2": similar {1}, different {1,2,3}
                                        // then {2,3} then {3}.
                                        Collection<String> similar = new HashSet<>(selans);
                                        Collection<String> different = new HashSet<>();
                                        different.addAll(selans);
                                        different.addAll(answers);
                                        similar.retainAll(answers);
                                        different.removeAll(similar);
                                        different.removeAll(answers);
                                        LogUtil.e("intersect", "different==>" + different.size() + "==>" + different.toString());

                                        // Every correct option is ticked, including ones the user
                                        // missed, then each wrong pick is crossed.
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
                                        if (!(different==null || different.isEmpty())){
                                            for (int i = 0; i < different.size(); i++) {
                                                // HashSet order is unspecified, which does not
                                                // matter here since each element marks a different
                                                // box.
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
                                    }
                                    // 更新数据库
                                    DbUtil.getExamDbEntityHelper().update(info);
                                }
                            }
                        });
                    }
                    break;
            }
            // The built page is attached to the pager and returned as its key object, which
            // isViewFromObject compares against.
            container.addView(view);
            return view;
        }

        private void setCheckBoxState(CheckBox cb, boolean isok) {
            // Colors the text and puts the icon on the left. setCompoundDrawables draws with the
            // drawable's existing bounds, so bounds are set once from its minimum size when the
            // shared instance is first created.
            if (isok){
                // 对钩
                cb.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                if (drawable_yes==null){
                    drawable_yes = ContextCompat.getDrawable(mContext,R.mipmap.ddp_allfile_cb_checked);
                    drawable_yes.setBounds(0, 0, drawable_yes.getMinimumWidth(), drawable_yes.getMinimumHeight());
                }
                cb.setCompoundDrawables(drawable_yes, null, null, null);
            }else {
                // 错号
                cb.setTextColor(ContextCompat.getColor(mContext, R.color.color_ef5c5c));
                if (drawable_no==null){
                    drawable_no = ContextCompat.getDrawable(mContext,R.mipmap.icon_exam_failed);
                    drawable_no.setBounds(0, 0, drawable_no.getMinimumWidth(), drawable_no.getMinimumHeight());
                }
                cb.setCompoundDrawables(drawable_no, null, null, null);
            }
        }

        /**
         * The radio button counterpart, using the same shared tick and cross instances.
         */
        private void setRadioButtonState(RadioButton rb, boolean isok) {
            if (isok){
                // 对钩
                rb.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                if (drawable_yes==null){
                    drawable_yes = ContextCompat.getDrawable(mContext,R.mipmap.ddp_allfile_cb_checked);
                    drawable_yes.setBounds(0, 0, drawable_yes.getMinimumWidth(), drawable_yes.getMinimumHeight());
                }
                rb.setCompoundDrawables(drawable_yes, null, null, null);
            }else {
                // 错号
                rb.setTextColor(ContextCompat.getColor(mContext, R.color.color_ef5c5c));
                if (drawable_no==null){
                    drawable_no = ContextCompat.getDrawable(mContext,R.mipmap.icon_exam_failed);
                    drawable_no.setBounds(0, 0, drawable_no.getMinimumWidth(), drawable_no.getMinimumHeight());
                }
                rb.setCompoundDrawables(drawable_no, null, null, null);
            }

        }

        private void nextItem(int position) {
            if (viewpager != null) {
                // Moves only when a next page exists; with 10 pages, answering page 9 shows the
                // last-question notice instead.
                if (getCount() > position + 1) {
                    viewpager.setCurrentItem(position + 1);
                }else {
                    ToastUtil.TShort(mContext, "已经最后一题啦……");
                }
            }
        }

        /**
         * Ids are resolved inside the given page view, so the tick and cross land on this page's
         * buttons even though every page uses the same ids.
         */
        private void showRadioError(View view, int okid, int checkedId) {
            RadioButton radioButton = (RadioButton) view.findViewById(okid);
            RadioButton errorbutton = (RadioButton) view.findViewById(checkedId);
            setRadioButtonState(radioButton,true);
            setRadioButtonState(errorbutton,false);
        }
        private int getmyAnswer(int checkId){
            // Any id other than the four buttons falls back to 1.
            int i=1;
            switch (checkId){
                case R.id.rb_1:
                    i=1;
                    break;
                case R.id.rb_2:
                    i=2;
                    break;
                case R.id.rb_3:
                    i=3;
                    break;
                case R.id.rb_4:
                    i=4;
                    break;
            }
            return i;
        }

        private void setRadioGroupEnabled(RadioGroup group,boolean enabled){
            // Walks the group's direct children and disables each one so no further choice can be
            // made on this page.
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setEnabled(false);
            }
        }
    }

    /**
     * Kept so onDestroy can cancel it; it stays null when getData created new records.
     */
    private jumpPositionTask task;

    /**
     * 上次答题位置
     */
    class jumpPositionTask extends AsyncTask<List<ExamDbEntity>,Integer,Integer>{
        @Override
        protected Integer doInBackground(List<ExamDbEntity>... params) {
            // Resume index: the last record with state above 0, moved one on when a later record
            // exists. States [1,2,0,0] give 1, then 2; an all-unanswered list gives 0; a fully
            // answered list of 3 stays at 2.
            List<ExamDbEntity> datas = params[0];
            int position = 0;
            if (datas!=null){
                for (int i = 0; i < datas.size(); i++) {
                    // state：0未答 1答对 2答错
                    int state = datas.get(i).getState();
                    if (state>0){
                        position = i;
                    }
                }
                // The state check keeps an all-unanswered list on page 0 instead of moving to page
                // 1.
                if (position+1<datas.size() && datas.get(position).getState()>0){
                    position = position+1;
                }
            }
            return position;
        }

        @Override
        protected void onPostExecute(Integer position) {
            // Runs on the main thread after the scan, so the pager is changed there.
            if (viewpager != null) {
                viewpager.setCurrentItem(position);
            }
            // The notice shows whatever the position is, including 0.
            ToastUtil.TShort(MyApplication.getmContext(),"已自动回到上次答题位置");
        }
    }

    /**
     * Shows the backdrop and panel first, then grows the panel's height from 0 to three fifths of
     * the screen over 300 ms.
     */
    private void animOpen(final View view){
        view_bg.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
        int height = DensityUtils.getScreenHeight(this);
        ValueAnimator va = createDropAnim(view, 0, height/5*3);
        va.start();
    }

    private void animClose(final View view){
        view_bg.setVisibility(View.GONE);
        // Shrinks from the panel's current measured height; GONE is set only when the animation
        // ends so the shrink stays visible.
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
        // Each frame writes the animated integer into the view's layout height and reapplies the
        // params, which requests a new layout; the run lasts 300 ms.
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
}
