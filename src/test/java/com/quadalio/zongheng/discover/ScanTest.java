/*
 * Opens the QR scanner from the Discover toolbar and feeds its camera preview with NV21 frames
 * built by frame, first a blank one and then one that encodes a backend link. A blank frame must
 * leave the scanner open with no activity started. The coded frame must open the web view at
 * exactly the encoded link. The preview size is read from the scanner's own camera so that the
 * frames match what the decoder expects.
 */
package com.quadalio.zongheng.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quadalio.zongheng.AppTestBase;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.home.WebviewActivity;
import com.quadalio.zongheng.activity.live.CaptureActivity;
import com.quadalio.zongheng.fragment.fourth.LiveFragment;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;

public class ScanTest extends AppTestBase {

	@Test
	public void theScanMenuDecodesACameraFrameAndOpensTheLink() throws Exception {
		MainActivity main = startApp();
		((ViewGroup) main.findViewById(R.id.ll_bottom_bar)).getChildAt(3).performClick();
		idle();
		Toolbar toolbar = null;
		for (android.support.v4.app.Fragment tab : main.getSupportFragmentManager().getFragments()) {
			if (tab instanceof LiveFragment) {
				toolbar = (Toolbar) tab.getView().findViewById(R.id.toolbar);
			}
		}
		toolbar.getMenu().performIdentifierAction(R.id.action_scanning, 0);
		CaptureActivity capture = next(main, CaptureActivity.class);

		// The scanner keeps its camera in a private field, read here by reflection so the test can
		// drive its preview callback.
		Field f = CaptureActivity.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(capture);
		// Frames must be exactly this preview size, because the decoder reads the buffer with
		// these dimensions.
		Camera.Size size = camera.getParameters().getPreviewSize();

		// A frame with nothing in it: the scan goes on.
		shadowOf(camera).invokePreviewCallback(frame(null, size));
		assertFalse(capture.isFinishing());
		assertNull(shadowOf(capture).getNextStartedActivity());

		String link = backend.baseUrl() + "files/h5/activity.html";
		shadowOf(camera).invokePreviewCallback(frame(link, size));
		WebviewActivity web = next(capture, WebviewActivity.class);
		assertEquals(link, web.getIntent().getStringExtra("url"));
	}

	/** An NV21 preview frame: the luminance of a QR code of the text (or a blank frame), then neutral chroma. */
	private static byte[] frame(String text, Camera.Size size) throws Exception {
		// NV21 is a full-size luminance plane followed by a half-size chroma plane; for 640×480
		// that is 307200 + 153600 = 460800 bytes.
		byte[] data = new byte[size.width * size.height * 3 / 2];
		// 128 is neutral chroma, and only the luminance part is overwritten below, so the chroma
		// half keeps this value.
		Arrays.fill(data, (byte) 128);
		// The code is drawn square, at the top-left, using the shorter side so that it fits either
		// orientation.
		int side = Math.min(size.width, size.height);
		BitMatrix code = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Pixels outside the code's square, or all pixels when code is null, are light.
				boolean dark = code != null && x < side && y < side && code.get(x, y);
				// Dark modules become luminance 0 and everything else 255, giving the decoder full
				// contrast.
				data[y * size.width + x] = (byte) (dark ? 0 : 255);
			}
		}
		return data;
	}
}
