/*
 * Practises a car-bank category and checks three things: what is recorded per question in the
 * greenDAO table, the counters on the category list, and how a later visit resumes. Right single
 * answers move the pager on by themselves, while wrong ones and multiple-choice answers need the
 * explicit moves made here. The records are read through record and states by question id, and
 * they survive closing both screens, so the reopened exam screen and practice screen show the
 * saved progress.
 */
package com.quadalio.zongheng.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.home.exam.ExamActivity;
import com.quadalio.zongheng.activity.home.exam.FenLeiLianXiActivity;
import com.quadalio.zongheng.db.DbUtil;
import com.quadalio.zongheng.entity.home.exam.ExamDbEntity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Practise a category; the answers are kept in greenDAO and practice resumes after the last answer. */
public class PractiseByCategoryTest extends ExamScreens {

	@Test
	public void answersAreRecordedAndPracticeResumes() throws Exception {
		MainActivity main = startApp();
		final ExamActivity exam = openExam(main);
		// "0/4" is the signal category's answered/total count, and "0/0" belongs to the category
		// with no questions.
		assertTrue(visibleTexts(exam).containsAll(java.util.Arrays.asList("道路交通信号（小车）", "0/4", "驾驶证申领与使用（小车）", "0/0")));
		((ViewPager) exam.findViewById(R.id.viewpager)).setCurrentItem(1); // 科目四
		waitFor(() -> visibleTexts(exam).contains("恶劣条件下的驾驶（小车）"));
		assertTrue(visibleTexts(exam).contains("安全行车常识（小车）"));
		((ViewPager) exam.findViewById(R.id.viewpager)).setCurrentItem(0);
		idle();
		clickText(exam, "驾驶证申领与使用（小车）"); // a category without questions
		assertEquals("暂无考题", ShadowToast.getTextOfLatestToast());

		clickText(exam, "道路交通信号（小车）");
		FenLeiLianXiActivity practice = next(exam, FenLeiLianXiActivity.class);
		ViewPager pager = (ViewPager) practice.findViewById(R.id.viewpager);
		page(pager, 1).findViewById(R.id.rb_2).performClick(); // right: goes on to question 2
		idle();
		// A right answer has moved the pager from item 0 to item 1 by itself.
		assertEquals(1, pager.getCurrentItem());
		page(pager, 2).findViewById(R.id.rb_2).performClick(); // wrong
		// A wrong answer does not advance, so the test moves to the third question itself.
		pager.setCurrentItem(2);
		idle();
		View multi = page(pager, 3);
		multi.findViewById(R.id.btn_ok).performClick(); // nothing ticked
		assertEquals("请先选择答案哦…", ShadowToast.getTextOfLatestToast());
		multi.findViewById(R.id.cb_1).performClick();
		multi.findViewById(R.id.cb_2).performClick();
		multi.findViewById(R.id.btn_ok).performClick(); // 1,2 against 1,2,3: wrong
		// Three of the four questions are answered.
		assertEquals("3/4", ((TextView) practice.findViewById(R.id.tv_all_num)).getText().toString());
		// The multiple-choice answer is stored as its ticked options joined with commas.
		assertEquals("1,2", record(110103).getMyAnswerString());
		// States per question: 1 right, 2 wrong, 2 wrong, and 0 unanswered for question 4.
		assertEquals(java.util.Arrays.asList(1, 2, 2, 0), states());
		practice.finish();
		exam.finish();

		main.findViewById(R.id.tv_exam).performClick(); // the bank is chosen now: straight to the stored categories
		final ExamActivity reopened = next(main, ExamActivity.class);
		assertTrue(visibleTexts(reopened).containsAll(java.util.Arrays.asList("道路交通信号（小车）", "3/4")));
		clickText(reopened, "道路交通信号（小车）");
		final FenLeiLianXiActivity again = next(reopened, FenLeiLianXiActivity.class);
		waitFor(() -> "已自动回到上次答题位置".equals(ShadowToast.getTextOfLatestToast()));
		// Item 3 is question 4, the one after the last answered question.
		assertEquals(3, ((ViewPager) again.findViewById(R.id.viewpager)).getCurrentItem());
		assertTrue(ShadowToast.showedToast("已经是最后一题了！"));
		// One right and two wrong, counted from the stored states.
		assertEquals("1", ((TextView) again.findViewById(R.id.tv_yes_num)).getText().toString());
		assertEquals("2", ((TextView) again.findViewById(R.id.tv_no_num)).getText().toString());
		screenshot(again, "practice_resumed");
		assertEquals("3/4", ((TextView) again.findViewById(R.id.tv_all_num)).getText().toString());
	}

	/**
	 * Returns the stored record of one question, looked up by its id.
	 */
	private static ExamDbEntity record(long id) {
		return DbUtil.getExamDbEntityHelper().query(id);
	}

	/**
	 * Collects the states of the signal category's four questions, ids 110101 to 110104, in order.
	 */
	private static List<Integer> states() {
		List<Integer> out = new ArrayList<>();
		for (long id = 110101; id <= 110104; id++) {
			out.add(record(id).getState());
		}
		return out;
	}
}
