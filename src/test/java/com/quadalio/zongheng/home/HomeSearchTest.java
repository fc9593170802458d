/*
 * Follows HomeSearchActivity through searches made signed out and signed in, checking the
 * search-history table in DbUtil at each step. A search is started by setting et_content and
 * sending IME_ACTION_SEARCH, and the test waits for the results by their visible text. Signed out,
 * nothing is stored. Signed in, the 常州 and 雨天 queries leave two rows, and 清空搜索记录 with the dialog's
 * OK empties the table. After switching to another account, the first account's query is not
 * listed.
 */
package com.quadalio.zongheng.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.quadalio.zongheng.AppTestBase;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.home.HomeSearchActivity;
import com.quadalio.zongheng.activity.home.NewsDetailActivity;
import com.quadalio.zongheng.db.DbUtil;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HomeSearchTest extends AppTestBase {

	@Test
	public void searchUsersBusinessesAndNewsKeepAndClearHistory() throws Exception {
		final MainActivity main = startApp();
		// Signed out, a search shows its results and keeps no history.
		main.findViewById(R.id.imv_search).performClick();
		final HomeSearchActivity signedOut = next(main, HomeSearchActivity.class);
		((EditText) signedOut.findViewById(R.id.et_content)).setText("雨天");
		((EditText) signedOut.findViewById(R.id.et_content)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> visibleTexts(signedOut).contains("雨天行车注意事项"));
		screenshot(signedOut, "home_search_signed_out");
		assertEquals(0, DbUtil.getSearchTextEntityHelper().count());
		signedOut.finish();
		signIn(main, "车友小王", "123456");
		((android.view.ViewGroup) main.findViewById(R.id.ll_bottom_bar)).getChildAt(0).performClick();
		main.findViewById(R.id.imv_search).performClick();
		final HomeSearchActivity search = next(main, HomeSearchActivity.class);
		EditText box = (EditText) search.findViewById(R.id.et_content);

		// An empty query sends nothing and stores nothing.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle();
		assertEquals(0, DbUtil.getSearchTextEntityHelper().count());

		box.setText("常州");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> visibleTexts(search).contains("常州车友会"));
		List<String> texts = visibleTexts(search);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("常州交警", "常州车友会", "常州老司机",
				"常州天宁汽车维修中心", "常州武进洗车美容店", "常州交警：国庆假期出行提示")));
		// Only one search has run while signed in, so the first row of queryAll is that query.
		assertEquals("常州", DbUtil.getSearchTextEntityHelper().queryAll().get(0).getSearchText());
		// A news result opens its article.
		clickText(search, "常州交警：国庆假期出行提示");
		next(search, NewsDetailActivity.class).finish();


		box.setText("雨天");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> visibleTexts(search).contains("雨天行车注意事项"));
		// After the box is cleared, the main looper is advanced by a second so any delayed
		// reaction to the text change runs before the count is read. The two rows are the 常州 and
		// 雨天 queries.
		box.setText("");
		org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		idle();
		assertEquals(2, DbUtil.getSearchTextEntityHelper().count());
		clickText(search, "清空搜索记录");
		((com.quadalio.zongheng.widgets.dialog.Custom2btnDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
		idle();
		assertEquals(0, DbUtil.getSearchTextEntityHelper().count());
		assertTrue(visibleTexts(search).contains("暂无搜索记录"));

		// Another user signed in on the same phone does not see the first one's history.
		box.setText("常州");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> visibleTexts(search).contains("常州车友会"));
		clickText(search, "取消");
		clickText(main, "我的");
		signOut(main);
		signIn(main, "小林", "123456");
		((android.view.ViewGroup) main.findViewById(R.id.ll_bottom_bar)).getChildAt(0).performClick();
		main.findViewById(R.id.imv_search).performClick();
		HomeSearchActivity other = next(main, HomeSearchActivity.class);
		// The 常州 query stored under the first account must not appear in the history shown to 小林.
		assertFalse(visibleTexts(other).toString(), visibleTexts(other).contains("常州"));
	}
}
