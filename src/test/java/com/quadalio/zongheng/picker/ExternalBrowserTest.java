/*
 * Checks that tapping a search result meant for the outside browser starts an ACTION_VIEW intent
 * with its link. It also checks that a link without a scheme starts nothing and shows an error
 * toast. First it registers a browser activity for http and https in Robolectric's package
 * manager, so only those links resolve.
 */
package com.quadalio.zongheng.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.quadalio.zongheng.AppTestBase;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.home.HomeSearchActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A search result whose connect_to is 2 (stubs/data/backend/browser.json) opens its link in the phone's
 * browser; a link the browser can't take (no scheme) shows "Url错误".
 */
public class ExternalBrowserTest extends AppTestBase {

	@Test
	public void businessLinksOpenInTheBrowser() throws Exception {
		// The phone has a browser for web links, and starting an intent nobody handles fails as on a phone.
		ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		web.addDataScheme("https");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);
		// With checkActivities on, starting an intent that no activity resolves throws
		// ActivityNotFoundException instead of being recorded. The scheme-less link therefore
		// leaves nothing in the started queue.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

		final MainActivity main = startApp();
		((android.view.ViewGroup) main.findViewById(R.id.ll_bottom_bar)).getChildAt(0).performClick();
		signIn(main, "车友小王", "123456");
		main.findViewById(R.id.imv_search).performClick();
		final HomeSearchActivity search = next(main, HomeSearchActivity.class);
		EditText box = (EditText) search.findViewById(R.id.et_content);
		box.setText("途安");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The search is fired through the editor action, as the keyboard's search key would fire
		// it. The wait ends once the results show the shop entry.
		waitFor(() -> visibleTexts(search).contains("途安车载商城"));

		clickText(search, "途安车载官网");
		Intent opened = shadowOf(search).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://www.tuan-auto.example/", opened.getDataString());

		clickText(search, "途安车载商城");
		// A null here means no intent was recorded for the scheme-less link.
		assertNull(shadowOf(search).getNextStartedActivity());
		assertEquals("Url错误", ShadowToast.getTextOfLatestToast());
	}
}
