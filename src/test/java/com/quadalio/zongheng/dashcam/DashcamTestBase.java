package com.quadalio.zongheng.dashcam;

import com.quadalio.zongheng.AppTestBase;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.activity.ddpai.SuiShouPaiMainActivity;
import com.quadalio.zongheng.common.AppConfig;

import java.io.File;
import java.io.FileOutputStream;

/** The dash-camera home from the home tab's 随手拍, with files already in the SDK's local cache. */
abstract class DashcamTestBase extends AppTestBase {

	/** A file as the camera's downloads leave it: DIR is "image" or "video", kept in the "other" album. */
	protected static File cached(String dir, String name) throws Exception {
		File file = new File(AppConfig.BASE_PATH + "ddpaiSDK/" + dir + "/other/" + name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[2000]);
		}
		return file;
	}

	protected static SuiShouPaiMainActivity openDashcam(final MainActivity main) throws Exception {
		waitFor(() -> visibleTexts(main).contains("随手拍"));
		clickText(main, "随手拍");
		return next(main, SuiShouPaiMainActivity.class);
	}
}
