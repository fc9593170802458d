package com.quadalio.zongheng.paipublish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.my.MyDraftActivity;
import com.quadalio.zongheng.activity.pai.PaiDetailsActivity;
import com.quadalio.zongheng.activity.pai.PaiPublishVideoActivity;
import com.quadalio.zongheng.db.DBService;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/**
 * A video draft (as the video publisher keeps it after a trim) reopens from My → 草稿箱 with its text and
 * topic. Without a network publishing only says so; then UpLoadService puts the video and its cover to the OSS
 * endpoint and po/publishpo stores the video post.
 */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.LEGACY)
public class PaiPublishVideoTest extends PaiPublishTestBase {

	@Test
	public void aVideoDraftIsPublishedWithItsCover() throws Exception {
		MainActivity main = startApp();
		signIn(main, "小林", "123456");
		File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.mp4");
		Files.copy(PaiPublishVideoTest.class.getResourceAsStream("/video/drive.mp4"), video.toPath());
		DBService.insertPaiUploadEntity(2, 2, "", "高架上的晚霞", "[\"2\"]", "[\"爱车\"]", video.getPath(), "", "", "");
		((ViewGroup) main.findViewById(R.id.ll_bottom_bar)).getChildAt(4).performClick();
		idle();
		main.findViewById(R.id.tv_my_draft).performClick();
		MyDraftActivity drafts = next(main, MyDraftActivity.class);
		clickText(drafts, "高架上的晚霞");
		final PaiPublishVideoActivity typed = next(drafts, PaiPublishVideoActivity.class);
		waitFor(() -> ((EditText) typed.findViewById(R.id.edittext)).getText().toString().contains("#爱车#"));
		// Text typed before the topic stays in the draft kept on back (是): 草稿箱 shows it again.
		((EditText) typed.findViewById(R.id.edittext)).setText("高架上的晚霞#爱车# ");
		typed.onBackPressed();
		inDialog(R.id.ok).performClick();
		main.findViewById(R.id.tv_my_draft).performClick();
		drafts = next(main, MyDraftActivity.class);
		clickText(drafts, "高架上的晚霞");
		final PaiPublishVideoActivity publish = next(drafts, PaiPublishVideoActivity.class);
		waitFor(() -> ((EditText) publish.findViewById(R.id.edittext)).getText().toString().contains("#爱车#"));

		ConnectivityManager cm = (ConnectivityManager) publish.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		clickText(publish, "发布");
		assertEquals("网络未连接，请连接网络", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(network);
		clickText(publish, "发布");
		next(publish, PaiDetailsActivity.class);

		// The media framework decodes nothing here: the retriever gets the first frame and size a device reads.
		Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.RED);
		ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, frame);
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
		runStartedServices();
		waitFor(() -> posted("高架上的晚霞") != null);
		JsonObject attach = posted("高架上的晚霞").getAsJsonArray("attach").get(0).getAsJsonObject();
		assertEquals(3, attach.get("type").getAsInt());
		assertEquals("48", attach.get("height").getAsString());
		assertTrue(attach.get("thumb_url").getAsString().endsWith(".jpg"));
		try (InputStream in = new URL(attach.get("url").getAsString().replace("{base}", backend.baseUrl())).openStream()) {
			assertArrayEquals(Files.readAllBytes(video.toPath()), in.readAllBytes());
		}

		// A video whose first frame can't be read goes up with no cover, but still with the video.
		File dark = new File(video.getParent(), "dark.mp4");
		Files.copy(video.toPath(), dark.toPath());
		DBService.insertPaiUploadEntity(2, 2, "", "隧道里", "[\"2\"]", "[\"爱车\"]", dark.getPath(), "", "", "");
		main.findViewById(R.id.tv_my_draft).performClick();
		drafts = next(main, MyDraftActivity.class);
		clickText(drafts, "隧道里");
		final PaiPublishVideoActivity unframed = next(drafts, PaiPublishVideoActivity.class);
		waitFor(() -> ((EditText) unframed.findViewById(R.id.edittext)).getText().toString().contains("#爱车#"));
		clickText(unframed, "发布");
		next(unframed, PaiDetailsActivity.class);
		runStartedServices();
		waitFor(() -> posted("隧道里") != null);
		assertEquals(3, posted("隧道里").getAsJsonArray("attach").get(0).getAsJsonObject().get("type").getAsInt());
	}
}
