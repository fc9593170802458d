/*
 * Runs a practice session over the questions the current user previously answered wrongly, one
 * question per ViewPager page. onCreate calls initView and then getData, in that order, because
 * getData filters on examwhat and fills the adapters that initView creates. getData loads entities
 * with state 2, resets them to unanswered in memory, and hands the same list to the pager adapter
 * and to the grid adapter. The inner adapter renders each page by question type, grades the user's
 * choice, and writes the result back through DbUtil. It reports each graded answer through
 * OnExamChangeListener so the activity can update its right, wrong and answered counters, while
 * the bottom bar opens an animated grid for jumping to a question.
 */
package com.quadalio.zongheng.activity.home.exam;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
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
import com.quadalio.zongheng.activity.home.exam.adapter.SubjectAdapter;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.dao.ExamDbEntityDao;
import com.quadalio.zongheng.db.DbUtil;
import com.quadalio.zongheng.entity.home.exam.ExamDbEntity;
import com.quadalio.zongheng.myinterface.OnExamChangeListener;
import com.quadalio.zongheng.utils.DensityUtils;
import com.quadalio.zongheng.utils.ImageLoader;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.LogUtil;
import com.quadalio.zongheng.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * Implements OnExamChangeListener so the pager adapter can report every graded answer back here,
 * which is the only place where the right and wrong counters change besides the load and clear
 * paths.
 */
public class CuotiLianXiActivity extends BaseActivity implements OnExamChangeListener {

    private Toolbar toolbar;
    private ViewPager viewpager;
    private CuotiLianXiAdapter adapter;
    /**
     * This list is shared by reference with the pager adapter after getData, so state changes made
     * while answering are visible to the clear handler's loop.
     */
    private List<ExamDbEntity> infos = new ArrayList<>();
    private TextView tv_yes_num;
    private TextView tv_no_num;
    private TextView tv_all_num;
    private View view_bg;
    private LinearLayout ll_bottom;
    private GridView gridView;
    private SubjectAdapter subjectAdapter;
    private TextView tv_clear;
    /**
     * all_num is the number of loaded questions, while yes_num and no_num count this session's
     * right and wrong answers; the answered total shown is yes_num + no_num over all_num.
     */
    private int all_num = 0,
            yes_num = 0,
            no_num = 0;
    /**
     * Holds the category filter passed to the database query; an intent value of 1 becomes 3, and
     * every other value becomes 0.
     */
    private int examwhat;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views by id, and initView must finish
        // before getData, which needs examwhat and the adapters.
        setContentViewWhite(R.layout.activity_cuotilianxi);
        initView();
        getData();
    }

    private void initView() {
        // The raw extra is remapped a few lines below; getData depends on that remapped value.
        examwhat = getIntent().getIntExtra("examwhat", 0);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        viewpager = (ViewPager) findViewById(R.id.viewpager);

        view_bg = findViewById(R.id.view_bg);
        tv_yes_num = (TextView) findViewById(R.id.tv_yes_num);
        tv_no_num = (TextView) findViewById(R.id.tv_no_num);
        tv_all_num = (TextView) findViewById(R.id.tv_all_num);
        tv_clear = (TextView) findViewById(R.id.tv_clear);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        gridView = (GridView) findViewById(R.id.gridView);
        setBaseBackToolbar(toolbar, "错题练习");
        // Maps the incoming extra onto the value stored in the ExamWhat column: 1 gives 3, and
        // anything else, including a missing extra (default 0), gives 0.
        if (examwhat == 1) {
            examwhat = 3;
        } else examwhat = 0;

        // The grid gets a fixed height of three fifths of the screen, and the integer division
        // runs first. For example, a height of 1920 gives 1920/5 = 384, times 3 = 1152. animOpen
        // animates to the same value.
        gridView.setLayoutParams(new LinearLayout.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT, DensityUtils.getScreenHeight(this) / 5 * 3));
        adapter = new CuotiLianXiAdapter(this);
        adapter.setOnExamChangeListener(this);
        viewpager.setAdapter(adapter);
        subjectAdapter = new SubjectAdapter(this);
        gridView.setAdapter(subjectAdapter);
        // Tapping a cell in the grid closes the drawer and jumps the pager to that position, so
        // grid positions are assumed to match pager positions because both adapters receive the
        // same list.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (viewpager != null) {
                    animClose(gridView);
                    viewpager.setCurrentItem(position);
                }
            }
        });
        // view_bg is the dimmed backdrop shown while the grid is open; tapping it closes the grid.
        view_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animClose(gridView);
            }
        });

        // The bottom bar toggles the grid based on its current visibility. animClose sets the grid
        // to GONE only when its animation ends, so a second tap during the close animation still
        // sees VISIBLE and closes again.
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

        // Clearing requires a logged-in user; otherwise the user is sent to login and nothing is
        // reset.
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyApplication.isLogin()) {
                    IntentUtils.jumpLogin(CuotiLianXiActivity.this);
                    return;
                }
                if (infos != null) {
                    final AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(CuotiLianXiActivity.this);
                    builder.setMessage("确定清空此分类下的答题记录？");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // On confirm, each question's state, chosen index and chosen string are zeroed
                    // and the whole list is written back through the helper. The counters and
                    // labels return to zero, but all_num keeps the list size, so the label reads,
                    // for example, 0/12.
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            for (int i = 0; i < infos.size(); i++) {
                                infos.get(i).setState(0);
                                infos.get(i).setMyAnswer(0);
                                infos.get(i).setMyAnswerString("");
                                DbUtil.getExamDbEntityHelper().update(infos);
                            }
                            yes_num = 0;
                            no_num = 0;
                            tv_yes_num.setText("0");
                            tv_no_num.setText("0");
                            tv_all_num.setText("0/" + infos.size());
                            subjectAdapter.notifyDataSetChanged();
                            // Re-setting the adapter forces every page to be rebuilt.
                            // notifyDataSetChanged alone would keep existing pages, because
                            // getItemPosition returns the PagerAdapter default, which reports
                            // items as unchanged, and those pages would keep showing old answers.
                            viewpager.setAdapter(adapter);
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        });

        // Placeholder counter text until getData fills in the real total.
        tv_yes_num.setText("0");
        tv_no_num.setText("0");
        tv_all_num.setText("0/0");
    }

    /**
     * Queries wrong-answer records (state 2) for the current user's uid and the remapped examwhat
     * category. Correctly answered records are saved with state 1 and so drop out of the next
     * query.
     */
    private void getData() {
        infos = DbUtil.getExamDbEntityHelper().queryBuilder()
                .where(ExamDbEntityDao.Properties.Uid.eq((MyApplication.getUserinfo().getUid())), ExamDbEntityDao.Properties.State.eq(2),
                        ExamDbEntityDao.Properties.ExamWhat.eq(examwhat)).list();
        // Loaded records are reset to unanswered only in memory. This makes instantiateItem take
        // its answering path and attach input listeners; the database keeps state 2 until the user
        // answers again.
        if (infos != null && infos.size() > 0) {
            LogUtil.e("getData", "存在用户uid的题库");
            LogUtil.e("allexams", "allexams size==>" + infos.size());
            for (int i = 0; i < infos.size(); i++) {
                ExamDbEntity info = infos.get(i);
                info.setMyAnswerString("");
                info.setMyAnswer(0);
                info.setState(0);
            }
            adapter.addData(infos);
            subjectAdapter.addData(infos);
        } else {
            LogUtil.e("getData", "不存在用户uid的题库");
            mLoadingView.showEmpty("您在练习中产生的错题，都会保存到这里");
        }
        // Guards against a null query result so the total label reads 0/0 rather than failing.
        all_num = infos == null ? 0 : infos.size();
        tv_all_num.setText("0/" + all_num);
        no_num = 0;
        tv_no_num.setText(no_num + "");
        yes_num = 0;
        tv_yes_num.setText(yes_num + "");
    }

    /**
     * Called once per graded question. For example, after 2 right and 1 wrong out of 10 loaded,
     * the labels read 2, 1 and 3/10.
     */
    @Override
    public void onExamChangeListener(int position, boolean isok) {
        if (isok) {
            yes_num++;
            tv_yes_num.setText(yes_num + "");
        } else {
            no_num++;
            tv_no_num.setText(no_num + "");
        }
        tv_all_num.setText((yes_num + no_num) + "/" + (all_num));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds one page per question. A page either takes an answer (state 0), or shows a stored
     * result (state 1 means right, state 2 means wrong) with the explanation visible.
     */
    public class CuotiLianXiAdapter extends PagerAdapter {
        private Context mContext;
        /**
         * Replaced by reference in addData; it starts empty so getCount is 0 before data arrives.
         */
        private List<ExamDbEntity> infos;
        private LayoutInflater inflater;
        private OnExamChangeListener onExamChangeListener;

        public void setOnExamChangeListener(OnExamChangeListener onExamChangeListener) {
            this.onExamChangeListener = onExamChangeListener;
        }

        public CuotiLianXiAdapter(Context mContext) {
            this.mContext = mContext;
            this.infos = new ArrayList<>();
            this.inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return infos == null ? 0 : infos.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returns the PagerAdapter default, which treats existing pages as unchanged;
            // refreshing their contents therefore needs the adapter to be set again, as the clear
            // handler does.
            return super.getItemPosition(object);
        }

        /**
         * A null list is ignored and the previous list is kept; otherwise the given list object
         * itself is kept, not a copy.
         */
        public void addData(List<ExamDbEntity> infos) {
            if (infos != null) {
                this.infos = infos;
                notifyDataSetChanged();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added and returned as the key.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ExamDbEntity info = infos.get(position);
            View view = null;
            switch (info.getType()) {
                case 1:
                    view = inflater.inflate(R.layout.item_fenleilianxi_danxuan, container, false);
                    TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                    TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
                    SimpleDraweeView sdv_image = (SimpleDraweeView) view.findViewById(R.id.sdv_image);
                    final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
                    final RadioButton rb_1 = (RadioButton) view.findViewById(R.id.rb_1);
                    final RadioButton rb_2 = (RadioButton) view.findViewById(R.id.rb_2);
                    final RadioButton rb_3 = (RadioButton) view.findViewById(R.id.rb_3);
                    final RadioButton rb_4 = (RadioButton) view.findViewById(R.id.rb_4);
                    final TextView tv_reason = (TextView) view.findViewById(R.id.tv_reason);
                    final LinearLayout ll_reason = (LinearLayout) view.findViewById(R.id.ll_reason);
                    // The explanation starts hidden and is shown only once the question is graded
                    // or already has a result.
                    ll_reason.setVisibility(View.GONE);
                    // Numbers questions from 1, so position 0 is titled 1、 followed by the
                    // question text.
                    tv_title.setText("       " + (position + 1) + "、" + info.getQuestion());
                    tv_type.setText("" + info.getType_text());
                    if (TextUtils.isEmpty(info.getImage())) {
                        sdv_image.setVisibility(View.GONE);
                    } else {
                        sdv_image.setVisibility(View.VISIBLE);
                        ImageLoader.load(sdv_image, "" + info.getImage());
                    }
                    radioGroup.setVisibility(View.VISIBLE);
                    rb_1.setText("" + info.getOption1());
                    rb_2.setText("" + info.getOption2());
                    rb_3.setText("" + info.getOption3());
                    rb_4.setText("" + info.getOption4());
                    // Answered questions are locked. A right answer highlights only the stored
                    // choice. A wrong one first marks the stored choice as failed, then the parsed
                    // correct option as right, so both appear.
                    if (info.getState() > 0) {
                        setRadioGroupEnabled(radioGroup, false);
                        ll_reason.setVisibility(View.VISIBLE);
                        tv_reason.setText(Html.fromHtml("" + info.getExplain()));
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
                            // If the stored answer is not an integer, the exception is printed and
                            // no correct option is highlighted, while the chosen option stays
                            // marked as failed.
                            try {
                                int yesAnswer = Integer.valueOf(info.getAnswer());
                                switch (yesAnswer) {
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
                        final View finalView = view;
                        LogUtil.e("onCheckedChanged", "没有回答过问题");
                        // The listener is attached only for unanswered pages. The first check
                        // disables every button in the group, so at most one choice per page is
                        // graded.
                        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                setRadioGroupEnabled(group, false);
                                final String answer = info.getAnswer();
                                // The chosen index is derived from the checked button's id, not
                                // its position in the group.
                                info.setMyAnswer(getmyAnswer(checkedId));
                                ll_reason.setVisibility(View.VISIBLE);
                                tv_reason.setText(Html.fromHtml("" + info.getExplain()));
                                // The answer text is compared to the digits 1 to 3. Any other
                                // value falls into the last branch and is treated as option 4. A
                                // right choice sets state 1, reports true and moves to the next
                                // page; a wrong one sets state 2, reports false and marks both
                                // buttons.
                                if (answer.equals("1")) {
                                    if (rb_1.getId() == checkedId) {
                                        info.setState(1);
                                        if (onExamChangeListener != null)
                                            onExamChangeListener.onExamChangeListener(position, true);
                                        setRadioButtonState(rb_1, true);
                                        nextItem(position);
                                    } else {
                                        info.setState(2);
                                        if (onExamChangeListener != null)
                                            onExamChangeListener.onExamChangeListener(position, false);
                                        showRadioError(finalView, rb_1.getId(), checkedId);
                                    }
                                } else if (answer.equals("2")) {
                                    if (rb_2.getId() == checkedId) {
                                        info.setState(1);
                                        if (onExamChangeListener != null)
                                            onExamChangeListener.onExamChangeListener(position, true);
                                        setRadioButtonState(rb_2, true);
                                        nextItem(position);
                                    } else {
                                        info.setState(2);
                                        if (onExamChangeListener != null)
                                            onExamChangeListener.onExamChangeListener(position, false);
                                        showRadioError(finalView, rb_2.getId(), checkedId);
                                    }
                                } else if (answer.equals("3")) {
                                    if (rb_3.getId() == checkedId) {
                                        info.setState(1);
                                        if (onExamChangeListener != null)
                                            onExamChangeListener.onExamChangeListener(position, true);
                                        setRadioButtonState(rb_3, true);
                                        nextItem(position);
                                    } else {
                                        info.setState(2);
                                        if (onExamChangeListener != null)
                                            onExamChangeListener.onExamChangeListener(position, false);
                                        showRadioError(finalView, rb_3.getId(), checkedId);
                                    }
                                } else {
                                    if (rb_4.getId() == checkedId) {
                                        info.setState(1);
                                        if (onExamChangeListener != null)
                                            onExamChangeListener.onExamChangeListener(position, true);
                                        setRadioButtonState(rb_4, true);
                                        nextItem(position);
                                    } else {
                                        info.setState(2);
                                        if (onExamChangeListener != null)
                                            onExamChangeListener.onExamChangeListener(position, false);
                                        showRadioError(finalView, rb_4.getId(), checkedId);
                                    }
                                }
                                // Persists the new state and chosen index, so a correctly answered
                                // question, now state 1, is no longer returned by the state-2
                                // query in getData.
                                DbUtil.getExamDbEntityHelper().update(info);
                            }
                        });
                    }
                    break;
                case 2:
                    view = inflater.inflate(R.layout.item_fenleilianxi_panduan, container, false);
                    TextView tv_title2 = (TextView) view.findViewById(R.id.tv_title);
                    TextView tv_type2 = (TextView) view.findViewById(R.id.tv_type);
                    SimpleDraweeView sdv_image2 = (SimpleDraweeView) view.findViewById(R.id.sdv_image);
                    final RadioGroup radioGroup2 = (RadioGroup) view.findViewById(R.id.radioGroup);
                    final RadioButton rb_1_2 = (RadioButton) view.findViewById(R.id.rb_1);
                    final RadioButton rb_2_2 = (RadioButton) view.findViewById(R.id.rb_2);
                    final TextView tv_reason2 = (TextView) view.findViewById(R.id.tv_reason);
                    final LinearLayout ll_reason2 = (LinearLayout) view.findViewById(R.id.ll_reason);
                    ll_reason2.setVisibility(View.GONE);
                    tv_title2.setText("       " + (position + 1) + "、" + info.getQuestion());
                    tv_type2.setText("" + info.getType_text());
                    if (TextUtils.isEmpty(info.getImage())) {
                        sdv_image2.setVisibility(View.GONE);
                    } else {
                        sdv_image2.setVisibility(View.VISIBLE);
                        ImageLoader.load(sdv_image2, "" + info.getImage());
                    }
                    rb_1_2.setText("" + info.getOption1());
                    rb_2_2.setText("" + info.getOption2());
                    // A judgement question answered earlier has its two options disabled directly
                    // and is redrawn the same way as a single choice: the stored choice is shown,
                    // plus the correct option when the stored result was wrong.
                    if (info.getState() > 0) {
                        rb_1_2.setEnabled(false);
                        rb_2_2.setEnabled(false);
                        ll_reason2.setVisibility(View.VISIBLE);
                        tv_reason2.setText(Html.fromHtml("" + info.getExplain()));
                        if (info.getState() == 1) {
                            switch (info.getMyAnswer()) {
                                case 1:
                                    setRadioButtonState(rb_1_2, true);
                                    break;
                                case 2:
                                    setRadioButtonState(rb_2_2, true);
                                    break;
                            }
                        } else {
                            switch (info.getMyAnswer()) {
                                case 1:
                                    setRadioButtonState(rb_1_2, false);
                                    break;
                                case 2:
                                    setRadioButtonState(rb_2_2, false);
                                    break;
                            }
                            try {
                                int yesAnswer = Integer.valueOf(info.getAnswer());
                                switch (yesAnswer) {
                                    case 1:
                                        setRadioButtonState(rb_1_2, true);
                                        break;
                                    case 2:
                                        setRadioButtonState(rb_2_2, true);
                                        break;
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        final View finalView2 = view;
                        // Grades the first selection. If the stored answer is neither 1 nor 2, no
                        // branch runs, so no state or counter changes, but the chosen index is
                        // still written to the database.
                        radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                setRadioGroupEnabled(group, false);
                                info.setMyAnswer(getmyAnswer(checkedId));
                                final String answer = info.getAnswer();
                                ll_reason2.setVisibility(View.VISIBLE);
                                tv_reason2.setText(Html.fromHtml("" + info.getExplain()));
                                if (answer.equals("1")) {
                                    if (rb_1_2.getId() == checkedId) {
                                        info.setState(1);
                                        if (onExamChangeListener != null)
                                            onExamChangeListener.onExamChangeListener(position, true);
                                        setRadioButtonState(rb_1_2, true);
                                        nextItem(position);
                                    } else {
                                        info.setState(2);
                                        if (onExamChangeListener != null)
                                            onExamChangeListener.onExamChangeListener(position, false);
                                        showRadioError(finalView2, rb_1_2.getId(), checkedId);
                                    }
                                } else if (answer.equals("2")) {
                                    if (rb_2_2.getId() == checkedId) {
                                        info.setState(1);
                                        if (onExamChangeListener != null)
                                            onExamChangeListener.onExamChangeListener(position, true);
                                        setRadioButtonState(rb_2_2, true);
                                        nextItem(position);
                                    } else {
                                        info.setState(2);
                                        if (onExamChangeListener != null)
                                            onExamChangeListener.onExamChangeListener(position, false);
                                        showRadioError(finalView2, rb_2_2.getId(), checkedId);
                                    }
                                }
                                DbUtil.getExamDbEntityHelper().update(info);
                            }
                        });
                    }
                    break;
                case 3:
                    view = inflater.inflate(R.layout.item_fenleilianxi_duoxuan, container, false);
                    TextView tv_title3 = (TextView) view.findViewById(R.id.tv_title);
                    TextView tv_type3 = (TextView) view.findViewById(R.id.tv_type);
                    SimpleDraweeView sdv_image3 = (SimpleDraweeView) view.findViewById(R.id.sdv_image);
                    final CheckBox cb_1 = (CheckBox) view.findViewById(R.id.cb_1);
                    final CheckBox cb_2 = (CheckBox) view.findViewById(R.id.cb_2);
                    final CheckBox cb_3 = (CheckBox) view.findViewById(R.id.cb_3);
                    final CheckBox cb_4 = (CheckBox) view.findViewById(R.id.cb_4);
                    final TextView tv_reason3 = (TextView) view.findViewById(R.id.tv_reason);
                    final Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
                    final LinearLayout ll_reason3 = (LinearLayout) view.findViewById(R.id.ll_reason);
                    ll_reason3.setVisibility(View.GONE);
                    tv_title3.setText("       " + (position + 1) + "、" + info.getQuestion());
                    tv_type3.setText("" + info.getType_text());
                    if (TextUtils.isEmpty(info.getImage())) {
                        sdv_image3.setVisibility(View.GONE);
                    } else {
                        sdv_image3.setVisibility(View.VISIBLE);
                        ImageLoader.load(sdv_image3, "" + info.getImage());
                    }
                    cb_1.setText("" + info.getOption1());
                    cb_2.setText("" + info.getOption2());
                    cb_3.setText("" + info.getOption3());
                    cb_4.setText("" + info.getOption4());
                    // For a stored result, right options are highlighted first. Then every option
                    // the user picked that is not in the answer is marked failed. With a stored
                    // answer of 2,4 and a chosen string of 2,3, allanswers becomes [2,4,2,3];
                    // removeAll drops every 2 and 4, leaving [3].
                    if (info.getState() > 0) {
                        btn_ok.setVisibility(View.GONE);
                        cb_1.setEnabled(false);
                        cb_2.setEnabled(false);
                        cb_3.setEnabled(false);
                        cb_4.setEnabled(false);
                        ll_reason3.setVisibility(View.VISIBLE);
                        tv_reason3.setText(Html.fromHtml("" + info.getExplain()));
                        List<String> yes_answers = Arrays.asList(info.getAnswer().split(","));
                        // When the chosen string is empty, as after a correct answer or a reset,
                        // split returns a single empty element. It matches no option, so only the
                        // right options get highlighted.
                        List<String> myAnswers = Arrays.asList(info.getMyAnswerString().split(","));
                        // 用户选了但不在正确答案中的选项
                        List<String> allanswers = new ArrayList<>();
                        allanswers.addAll(yes_answers);
                        allanswers.addAll(myAnswers);
                        allanswers.removeAll(yes_answers);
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
                        // Grading waits for the confirm button. It does nothing but show a hint
                        // when no box is checked, so an empty submission is never stored.
                        btn_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (cb_1.isChecked()|| cb_2.isChecked()|| cb_3.isChecked()|| cb_4.isChecked()) {
                                    btn_ok.setVisibility(View.GONE);
                                    cb_1.setEnabled(false);
                                    cb_2.setEnabled(false);
                                    cb_3.setEnabled(false);
                                    cb_4.setEnabled(false);
                                    ll_reason3.setVisibility(View.VISIBLE);
                                    tv_reason3.setText(Html.fromHtml("" + info.getExplain()));
                                    // Builds the chosen string in ascending option order. Ticking
                                    // boxes 2 and 4 yields ",2,4", and the leading comma is then
                                    // stripped to give 2,4.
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
                                    // 未选第一项时去掉开头多余的逗号
                                    if (answer.startsWith(",")) {
                                        answer = answer.substring(1);
                                    }
                                    // 用户回答正确
                                    if (answer.equals(info.getAnswer())) {
                                        info.setState(1);
                                        if (onExamChangeListener != null)
                                            onExamChangeListener.onExamChangeListener(position, true);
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
                                        // A wrong answer stores the chosen string, which the
                                        // stored-result branch later uses to redraw the failed
                                        // options.
                                        info.setState(2);
                                        info.setMyAnswerString(answer);
                                        if (onExamChangeListener != null)
                                            onExamChangeListener.onExamChangeListener(position, false);

                                        // Computes the picked options that are not correct. For
                                        // picks 2,3 against the answer 2,4: similar = {2}, the
                                        // union is {2,3,4}, removing similar gives {3,4}, and
                                        // removing the answers leaves {3}. Correct options are
                                        // then drawn as right, and only 3 is drawn as failed.
                                        List<String> selans = Arrays.asList(answer.split(","));
                                        List<String> answers = Arrays.asList(info.getAnswer().split(","));
                                        // 交集--相同数据部分
                                        Collection<String> similar = new HashSet<String>(selans);
                                        Collection<String> different = new HashSet<String>();
                                        // 并集
                                        different.addAll(selans);
                                        different.addAll(answers);
                                        similar.retainAll(answers);
                                        // 交集在不同部分去除(差关系)
                                        different.removeAll(similar);
                                        // 只留下用户选错的选项
                                        different.removeAll(answers);
                                        LogUtil.e("intersect", "different==>" + different.size() + "==>" + different.toString());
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
                                    // Stores the graded result for both outcomes. The toast branch
                                    // returns before this line, so nothing is written until a real
                                    // answer exists.
                                    DbUtil.getExamDbEntityHelper().update(info);
                                } else {
                                    ToastUtil.TShort(mContext, "请先选择答案哦……");
                                    return;
                                }

                            }
                        });

                    }
                    break;
            }
            container.addView(view);
            return view;
        }

        /**
         * The colour and icon are set directly instead of checked state: colorPrimary with the
         * check icon for right, and color_ef5c5c with the failure icon for wrong. A right option
         * that was not ticked still looks selected.
         */
        private void setCheckBoxState(CheckBox checkBox, boolean isok) {
            if (isok) {
                checkBox.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                checkBox.setButtonDrawable(R.mipmap.ddp_allfile_cb_checked);
            } else {
                checkBox.setTextColor(ContextCompat.getColor(mContext, R.color.color_ef5c5c));
                checkBox.setButtonDrawable(R.mipmap.icon_exam_failed);
            }
        }

        /**
         * Works the same way as setCheckBoxState but for radio options, and it is used both for
         * live grading and for redrawing stored results.
         */
        private void setRadioButtonState(RadioButton radioButton, boolean isok) {
            if (isok) {
                radioButton.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                radioButton.setButtonDrawable(R.mipmap.ddp_allfile_cb_checked);
            } else {
                radioButton.setTextColor(ContextCompat.getColor(mContext, R.color.color_ef5c5c));
                radioButton.setButtonDrawable(R.mipmap.icon_exam_failed);
            }
        }

        /**
         * Moves to the next page only if one exists. With 5 pages and position 4, 5 > 5 is false,
         * so a toast says this is the last question instead of moving.
         */
        private void nextItem(int position) {
            if (CuotiLianXiActivity.this.viewpager != null) {
                if (getCount() > position + 1)
                    CuotiLianXiActivity.this.viewpager.setCurrentItem(position + 1);
                else
                    ToastUtil.TShort(mContext, "已经最后一题啦……");
            }
        }

        /**
         * Looks up both buttons by id inside the page's own view, since every page reuses the same
         * ids. It draws the correct option first and the picked one second.
         */
        private void showRadioError(View view, int okid, int checkedId) {
            RadioButton radioButton = (RadioButton) view.findViewById(okid);
            RadioButton errorbutton = (RadioButton) view.findViewById(checkedId);
            setRadioButtonState(radioButton, true);
            setRadioButtonState(errorbutton, false);
        }

        /**
         * Maps the four option ids to 1–4; any other id keeps the initial value 1. Judgement pages
         * reuse rb_1 and rb_2, so they yield 1 or 2.
         */
        private int getmyAnswer(int checkId) {
            int i = 1;
            switch (checkId) {
                case R.id.rb_1:
                    i = 1;
                    break;
                case R.id.rb_2:
                    i = 2;
                    break;
                case R.id.rb_3:
                    i = 3;
                    break;
                case R.id.rb_4:
                    i = 4;
                    break;
            }
            return i;
        }

        /**
         * Disables each child of the group, which prevents any later selection on that page from
         * firing another grading pass.
         */
        private void setRadioGroupEnabled(RadioGroup group, boolean enabled) {
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setEnabled(false);
            }
        }

    }


    /**
     * Shows the backdrop and the grid, then grows the grid's height from 0 to three fifths of the
     * screen, using the same integer arithmetic as the initial layout size.
     */
    private void animOpen(final View view) {
        view_bg.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
        int height = DensityUtils.getScreenHeight(this);
        ValueAnimator va = createDropAnim(view, 0, height / 5 * 3);
        va.start();
    }


    /**
     * Hides the backdrop at once but keeps the grid visible while it shrinks from its current
     * height to 0. The grid becomes GONE only in onAnimationEnd, so the shrink stays visible.
     */
    private void animClose(final View view) {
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

    // 属性动画
    private ValueAnimator createDropAnim(final View view, int start, int end) {
        // Animates an integer height over 300 ms and writes each value into the view's layout
        // params. Re-applying the params on every frame is what triggers the relayout that makes
        // the height change visible.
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
