/*
 * Shows a mock exam's result. It reads the score and elapsed time from a Bundle nested in the
 * fragment's arguments and shows them. It then chooses between two layouts, using 90 as the pass
 * mark, and loads the user's icon into the image view of the layout it shows.
 */
package com.quadalio.zongheng.fragment.first.exam;

import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.utils.ImageLoader;
import com.quadalio.zongheng.utils.TimeUtils;

public class SubmitExamFragment extends BaseFragment {
    private Toolbar toolbar;
    private SimpleDraweeView simpleDraweeView;
    private SimpleDraweeView simpleDraweeView2;
    private PercentRelativeLayout perrel_1;
    private PercentRelativeLayout perrel_2;
    private TextView tv_score;
    private TextView tv_time;
    private int score = 0;

    /**
     * The given Bundle must itself hold a Bundle under the key "bundle", because initView reads
     * the score and time from that inner Bundle.
     */
    public static SubmitExamFragment newInstance(Bundle bundle) {

        SubmitExamFragment fragment = new SubmitExamFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_submitexam;
    }

    @Override
    protected void init(View view) {
        initView(view);
    }

    private void initView(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.simpleDraweeView);
        simpleDraweeView2 = (SimpleDraweeView) view.findViewById(R.id.simpleDraweeView2);
        perrel_1 = (PercentRelativeLayout) view.findViewById(R.id.perrel_1);
        perrel_2 = (PercentRelativeLayout) view.findViewById(R.id.perrel_2);
        tv_score = (TextView) view.findViewById(R.id.tv_score);
        tv_time = (TextView) view.findViewById(R.id.tv_time);

        // A missing "score" or "time" entry falls back to 0.
        final Bundle bundle = getArguments().getBundle("bundle");
        setBaseBackToolbar(toolbar, "模拟考试");
        score = bundle.getInt("score",0);
        tv_score.setText(score+"");
        tv_time.setText(""+ TimeUtils.formatTimeExam2(bundle.getLong("time",0)));
        // A score of 90 shows the first layout, while 89 shows the second; only the visible layout
        // gets the icon.
        if(score>=90){
            perrel_1.setVisibility(View.VISIBLE);
            perrel_2.setVisibility(View.GONE);
            ImageLoader.load(simpleDraweeView,""+ MyApplication.getInstance().getUserinfo().getIcon());
        }else{
            perrel_2.setVisibility(View.VISIBLE);
            perrel_1.setVisibility(View.GONE);
            ImageLoader.load(simpleDraweeView2,""+ MyApplication.getInstance().getUserinfo().getIcon());
        }


    }

}
