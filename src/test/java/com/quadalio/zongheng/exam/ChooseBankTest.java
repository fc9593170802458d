/*
 * Walks the bank-choice screen twice: the first visit takes the highlighted car bank, and a
 * practice answer leaves exam records; a later switch to motorcycle first asks for confirmation.
 * Cancelling leaves the records and the stored examType as they were, while confirming empties the
 * records, stores the new bank and closes the screen after its progress dialog. tiles reads each
 * tile's shown colour so the test can notice a tile switching to its selected picture.
 */
package com.quadalio.zongheng.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadalio.zongheng.AppTestBase;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.home.exam.ChangeExamTypeActivity;
import com.quadalio.zongheng.activity.home.exam.ExamActivity;
import com.quadalio.zongheng.activity.home.exam.FenLeiLianXiActivity;
import com.quadalio.zongheng.db.DbUtil;
import com.quadalio.zongheng.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Choose a question bank; switching asks first, then deletes the answer records. */
public class ChooseBankTest extends AppTestBase {

	/**
	 * The four bank tiles, in screen order: car, truck, bus and motorcycle.
	 */
	private static final int[] TILES = {R.id.sdv_1, R.id.sdv_2, R.id.sdv_3, R.id.sdv_4};

	/** What the four tiles show: each a picture, in a colour of its own. */
	private static List<Integer> tiles(ChangeExamTypeActivity screen) throws Exception {
		// shownColour gives one colour per tile; the checks that follow require each to be fully
		// opaque and all four to differ.
		List<Integer> colours = new ArrayList<>();
		for (int id : TILES) {
			colours.add(shownColour(screen.findViewById(id)));
			assertEquals(255, Color.alpha(colours.get(colours.size() - 1)));
		}
		// Four distinct colours show that each tile draws its own picture and not a shared
		// placeholder.
		assertEquals(4, new HashSet<>(colours).size());
		return colours;
	}

	@Test
	public void switchingTheBankAsksThenDeletesTheRecords() throws Exception {
		MainActivity main = startApp();
		signIn(main, "驾考学员小李", "123456");
		// The base settings must have loaded, to state 2, before the exam module can be opened.
		waitFor(() -> MyApplication.getIsGetBaseSetting() == 2);
		((ViewGroup) main.findViewById(R.id.ll_bottom_bar)).getChildAt(0).performClick();
		idle();
		main.findViewById(R.id.tv_exam).performClick();
		ChangeExamTypeActivity choose = next(main, ChangeExamTypeActivity.class);
		// The four banks are picture tiles, the highlighted one 小车.
		List<Integer> tiles = tiles(choose);
		screenshot(choose, "exam_choose_bank");
		clickText(choose, "确定"); // first visit: the highlighted bank, 小车
		final ExamActivity exam = next(choose, ExamActivity.class);
		waitFor(() -> visibleTexts(exam).contains("道路通行规定（小车）"));
		assertTrue(visibleTexts(exam).contains("道路交通信号（小车）"));
		clickText(exam, "道路交通信号（小车）"); // practise the first category
		next(exam, FenLeiLianXiActivity.class).finish();
		// Opening the practice screen for "道路交通信号（小车）" creates its 4 question records.
		assertEquals(4, DbUtil.getExamDbEntityHelper().count());

		clickText(exam, "切换题库");
		final ChangeExamTypeActivity change = next(exam, ChangeExamTypeActivity.class);
		// Tapping 货车, 客车, then 摩托车: each tapped tile turns to its selected picture.
		for (int i = 1; i < TILES.length; i++) {
			change.findViewById(TILES[i]).performClick();
			idle();
			List<Integer> now = tiles(change);
			// Only the tapped tile's colour is checked, since tiles are compared with the colours
			// of the previous round.
			assertNotEquals(tiles.get(i), now.get(i));
			tiles = now;
		}
		screenshot(change, "exam_choose_bank_motorcycle");
		clickText(change, "确定");
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("切换题库将删除之前的答题记录，是否确定切换？", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 取消: nothing changes
		idle();
		assertEquals(4, DbUtil.getExamDbEntityHelper().count());
		// examType is still 1, the car bank.
		assertEquals(1, SharedPreferencesUtil.getInt("examType"));

		clickText(change, "确定");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> visibleTexts(exam).contains("道路交通信号（摩托车）"));
		assertEquals(0, DbUtil.getExamDbEntityHelper().count());
		// The motorcycle bank, the fourth tile, is stored as 4, and the earlier 4 records are
		// gone.
		assertEquals(4, SharedPreferencesUtil.getInt("examType"));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the progress dialog closes the screen a second later
		assertTrue(change.isFinishing());
		// The exam screen has reloaded its categories for the new bank.
		assertTrue(visibleTexts(exam).contains("道路通行规定（摩托车）"));
	}
}
