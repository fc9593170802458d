/*
 * Puts two cached images in place and opens the dashcam home, where the SDK licence check fails
 * with a toast. Connecting is refused first for a missing WiFi name, then with error 131841 shown
 * in tv_state. The album row's counts come from the SDK's own thread, so the test refreshes until
 * they read two images, then opens that album and checks that it lists both files.
 */
package com.quadalio.zongheng.dashcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.ddpai.SSPAllFilesActivity;
import com.quadalio.zongheng.activity.ddpai.SuiShouPaiMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DashcamHomeTest extends DashcamTestBase {

	@Test
	public void theLicenceCheckRefusesTheCameraAndTheAlbumsShowTheLocalFiles() throws Exception {
		cached("image", "G_20170101120000_1.JPG");
		cached("image", "G_20170101120500_2.JPG");
		final SuiShouPaiMainActivity home = openDashcam(startApp());
		assertTrue(ShadowToast.showedToast("Ddp SDK authorization illegal."));

		clickText(home, "连接记录仪");
		assertEquals("请输入记录仪WiFi名称", ShadowToast.getTextOfLatestToast());

		((EditText) home.findViewById(R.id.et_ssid)).setText("vyou_1234");
		((EditText) home.findViewById(R.id.et_pwd)).setText("12345678");
		clickText(home, "连接记录仪");
		idle();
		// The connection fails because the licence was refused, and the state line shows the SDK's
		// error code.
		assertEquals("记录仪SDK未授权，连接被拒绝（错误码：131841）", ((TextView) home.findViewById(R.id.tv_state)).getText().toString());

		// The SDK records the cached files on a thread of its own; the album row counts them.
		for (int i = 0; i < 50 && !visibleTexts(home).contains("other  图片2  视频0"); i++) {
			// Each round posts a RefreshEvent so the home screen reads the counts again; it waits
			// at most 50 × 100 ms, about 5 s, after which clickText fails if the row never
			// appeared.
			org.greenrobot.eventbus.EventBus.getDefault().post(new com.quadalio.zongheng.event.ddp.RefreshEvent());
			Thread.sleep(100);
			idle();
		}
		clickText(home, "other  图片2  视频0");
		final SSPAllFilesActivity files = next(home, SSPAllFilesActivity.class);
		// A thumbnail view exists only once the grid has laid out an item.
		waitFor(() -> files.findViewById(R.id.sdv_thumb) != null);
		// Two entries, one for each cached file.
		assertEquals(2, ((android.widget.AdapterView<?>) files.findViewById(R.id.gv_files)).getAdapter().getCount());
	}
}
