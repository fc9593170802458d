package com.quadalio.zongheng.exam;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadalio.zongheng.AppTestBase;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.home.exam.ChangeExamTypeActivity;
import com.quadalio.zongheng.activity.home.exam.ExamActivity;

/** The way into the exam screens that the exam tests share. */
abstract class ExamScreens extends AppTestBase {

	/** Signs in, taps the home module "驾考", takes the first bank (小车) and waits for its categories. */
	static ExamActivity openExam(MainActivity main) throws Exception {
		signIn(main, "驾考学员小李", "123456");
		waitFor(() -> MyApplication.getIsGetBaseSetting() == 2);
		((ViewGroup) main.findViewById(R.id.ll_bottom_bar)).getChildAt(0).performClick();
		idle();
		main.findViewById(R.id.tv_exam).performClick();
		ChangeExamTypeActivity choose = next(main, ChangeExamTypeActivity.class);
		clickText(choose, "确定");
		final ExamActivity exam = next(choose, ExamActivity.class);
		waitFor(() -> visibleTexts(exam).contains("道路通行规定（小车）"));
		return exam;
	}

	/** The page of question n (from 1) in a question pager. */
	static View page(ViewPager pager, int n) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView title = (TextView) pager.getChildAt(i).findViewById(R.id.tv_title);
			if (title != null && title.getText().toString().trim().startsWith(n + "、")) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page " + n);
	}
}
