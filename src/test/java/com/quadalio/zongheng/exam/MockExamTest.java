/*
 * Switches the open exam screen from the car bank to the truck bank, then sits that bank's mock
 * exam from the cover screen. It answers three of the 8 questions, two single-choice and one
 * multiple-choice, and hands in early. The result screen shows a score of 2 and a fail. The bank
 * switch must be confirmed first, because the paper is fetched for the bank stored at the time the
 * exam starts.
 */
package com.quadalio.zongheng.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.home.exam.ChangeExamTypeActivity;
import com.quadalio.zongheng.activity.home.exam.ExamActivity;
import com.quadalio.zongheng.activity.home.exam.ExamCoverActivity;
import com.quadalio.zongheng.activity.home.exam.MoNiKaoShiActivity;
import com.quadalio.zongheng.activity.home.exam.SubmitExamActivity;
import com.quadalio.zongheng.db.DbUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A timed mock exam from the server's paper, handed in early, and its score. */
public class MockExamTest extends ExamScreens {

	@Test
	public void aMockExamIsScored() throws Exception {
		final ExamActivity exam = openExam(startApp());
		// The bank switched on the open exam screen (小车 to 货车) is the one the paper comes from.
		clickText(exam, "切换题库");
		ChangeExamTypeActivity change = next(exam, ChangeExamTypeActivity.class);
		// sdv_2 is the second tile, the truck bank.
		change.findViewById(R.id.sdv_2).performClick();
		clickText(change, "确定");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> visibleTexts(exam).contains("道路通行规定（货车）"));
		clickText(exam, "模拟考试");
		ExamCoverActivity cover = next(exam, ExamCoverActivity.class);
		// The cover lists the subject title, the signed-in user's name, and the values 100 and 45.
		assertTrue(visibleTexts(cover).containsAll(java.util.Arrays.asList("科目一模拟考试", "驾考学员小李", "100", "45")));
		clickText(cover, "开始考试");
		final MoNiKaoShiActivity test = next(cover, MoNiKaoShiActivity.class);
		// tv_all_num reads answered/total, so "0/8" means the 8-question paper has loaded and
		// nothing is answered yet.
		waitFor(() -> "0/8".equals(((TextView) test.findViewById(R.id.tv_all_num)).getText().toString()));
		assertTrue(((TextView) test.findViewById(R.id.tv_time)).getText().toString().startsWith("剩余"));
		screenshot(test, "mock_exam_after_switch");
		ViewPager pager = (ViewPager) test.findViewById(R.id.viewpager);
		// Each single-choice answer is followed by idle so that the pager's move to the next page
		// runs before the next page is looked up.
		page(pager, 1).findViewById(R.id.rb_2).performClick(); // right
		idle();
		page(pager, 2).findViewById(R.id.rb_2).performClick(); // wrong: kept as a wrong question
		idle();
		page(pager, 3).findViewById(R.id.cb_1).performClick();
		page(pager, 3).findViewById(R.id.cb_2).performClick();
		page(pager, 3).findViewById(R.id.cb_3).performClick();
		page(pager, 3).findViewById(R.id.btn_ok).performClick(); // right
		// After these answers, question record 210102 has its mock-exam flag set to 1.
		assertEquals(1, DbUtil.getExamDbEntityHelper().query(210102L).getIsMoNiKaoShi());

		clickText(test, "交卷"); // 5 questions left
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("您还有5题未完成，是否仍然交卷？", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 交卷
		idle();
		SubmitExamActivity result = next(test, SubmitExamActivity.class);
		// The score is 2 with 3 answered and 2 of them right, and perrel_2 being visible goes with
		// the failed result shown.
		assertEquals("2", ((TextView) result.findViewById(R.id.tv_score)).getText().toString());
		assertEquals(View.VISIBLE, result.findViewById(R.id.perrel_2).getVisibility());
		assertTrue(visibleTexts(result).contains("考试未通过"));
		assertTrue(test.isFinishing());
	}
}
