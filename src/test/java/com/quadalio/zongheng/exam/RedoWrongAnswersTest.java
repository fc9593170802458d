/*
 * Answers three questions of a category wrong, then opens 错题练习, which shows just those three.
 * Answering all three right marks each record right (state 1) and empties the wrong-answer list,
 * so a second visit shows 0/0 and the empty-list hint. The bracketed numbers in the comments are
 * the right answers.
 */
package com.quadalio.zongheng.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.home.exam.CuotiLianXiActivity;
import com.quadalio.zongheng.activity.home.exam.ExamActivity;
import com.quadalio.zongheng.activity.home.exam.FenLeiLianXiActivity;
import com.quadalio.zongheng.db.DbUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The questions answered wrong in practice come back in 错题练习; a right answer takes them out. */
public class RedoWrongAnswersTest extends ExamScreens {

	@Test
	public void wrongAnswersAreRedone() throws Exception {
		ExamActivity exam = openExam(startApp());
		clickText(exam, "道路交通信号（小车）");
		FenLeiLianXiActivity practice = next(exam, FenLeiLianXiActivity.class);
		ViewPager pager = (ViewPager) practice.findViewById(R.id.viewpager);
		page(pager, 1).findViewById(R.id.rb_1).performClick(); // wrong (2)
		page(pager, 2).findViewById(R.id.rb_2).performClick(); // wrong (1)
		pager.setCurrentItem(2);
		idle();
		page(pager, 3).findViewById(R.id.cb_1).performClick();
		page(pager, 3).findViewById(R.id.btn_ok).performClick(); // wrong (1,2,3)
		practice.finish();

		clickText(exam, "错题练习");
		CuotiLianXiActivity redo = next(exam, CuotiLianXiActivity.class);
		pager = (ViewPager) redo.findViewById(R.id.viewpager);
		// Only the three wrong questions are listed, none of them answered yet.
		assertEquals("0/3", ((TextView) redo.findViewById(R.id.tv_all_num)).getText().toString());
		page(pager, 1).findViewById(R.id.rb_2).performClick();
		idle();
		page(pager, 2).findViewById(R.id.rb_1).performClick();
		// Both right single answers advance the pager by themselves, to item 2.
		idle();
		assertEquals(2, pager.getCurrentItem());
		View multi = page(pager, 3);
		multi.findViewById(R.id.btn_ok).performClick(); // nothing ticked
		// This screen uses its own prompt text, which differs from the practice screen's.
		assertEquals("请先选择答案哦……", ShadowToast.getTextOfLatestToast());
		multi.findViewById(R.id.cb_1).performClick();
		multi.findViewById(R.id.cb_2).performClick();
		multi.findViewById(R.id.cb_3).performClick();
		multi.findViewById(R.id.btn_ok).performClick();
		// A right answer on the last question shows the last-question toast in place of moving on.
		assertEquals("已经最后一题啦……", ShadowToast.getTextOfLatestToast());
		assertEquals("3", ((TextView) redo.findViewById(R.id.tv_yes_num)).getText().toString());
		// Each redone question is now stored as right.
		for (long id = 110101; id <= 110103; id++) {
			assertEquals(1, DbUtil.getExamDbEntityHelper().query(id).getState());
		}
		redo.finish();

		clickText(exam, "错题练习");
		redo = next(exam, CuotiLianXiActivity.class);
		// With no wrong records left, the list is empty and shows its placeholder text.
		assertEquals("0/0", ((TextView) redo.findViewById(R.id.tv_all_num)).getText().toString());
		assertTrue(visibleTexts(redo).contains("您在练习中产生的错题，都会保存到这里"));
	}
}
