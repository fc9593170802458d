/*
 * Files an accident report end to end. Sending while signed out leads to sign-in, and then lanes,
 * severities, text, a camera photo and a nearby place are filled in. The camera works through a
 * registered media provider and a resolvable capture activity, and the photo is a file the test
 * writes where the app looks for it. Sending is tried first with the photo upload cut off and then
 * again normally, and the stored report is checked field by field.
 */
package com.quadalio.zongheng.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.login.LoginActivity;
import com.quadalio.zongheng.activity.map.MapReportActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** An accident report with lanes, severity, a photo and a place picked on the map. */
// BitmapFactory.decodeFile of the native graphics needs java.io opened to Robolectric (not in the build's argLine);
// the legacy graphics decode the photo here.
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.LEGACY)
public class TrafficReportTest extends MapTestBase {

	@Test
	public void accidentReportWithPhotoAndPickedPlace() throws Exception {
		MainActivity main = startApp();
		openMapTab(main).getView().findViewById(R.id.imb_report).performClick();
		final MapReportActivity report = next(main, MapReportActivity.class);
		clickText(report, "事故");
		assertTrue(visibleTexts(report).contains("事故"));
		// Sending before sign-in opens the login screen, and the same form is used again after
		// signIn.
		clickText(report, "上报");
		next(report, LoginActivity.class);
		signIn(main, "车友小王", "123456");

		clickText(report, "中间\n车道");
		clickText(report, "多车事故"); // the second and third severity, not the first
		clickText(report, "严重事故");
		((EditText) report.findViewById(R.id.et_detail)).setText("两车追尾，占用中间车道");

		// The photo: the camera writes the file the app named.
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// MediaProvider serves the media store authority so that the app's insert for a new image
		// gets a Uri back.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaProvider());
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "com.android.camera";
		camera.activityInfo.name = "Camera";
		// A camera activity is registered for the capture intent with the default category so that
		// the app can resolve one; if none resolves, the latest toast becomes the failure message
		// below.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).addCategory(Intent.CATEGORY_DEFAULT), camera);
		report.findViewById(R.id.smv_image).performClick();
		Intent shot = shadowOf(report).getNextStartedActivity();
		assertTrue(ShadowToast.getTextOfLatestToast(), shot != null);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		// A 64 by 48 JPEG is written at the app's temp avatar path, the file the app named for the
		// camera.
		try (FileOutputStream out = new FileOutputStream(MyApplication.getInstance().getTempAvatarPath())) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result is RESULT_OK with no data, so the app finds the photo by its own path and not
		// in the result intent.
		shadowOf(report).receiveResult(shot, Activity.RESULT_OK, null);
		idle();

		// The place: picked from the POIs around me.
		clickText(report, "位置：");
		final RecyclerView pois = ((com.quadalio.zongheng.recyclerview.PullRecyclerView) report.findViewById(R.id.pullRecyclerView)).getRecyclerView();
		// At least two rows must be present because the row at index 1 is the one picked.
		waitFor(() -> pois.getChildCount() > 1);
		String place = ((TextView) pois.getChildAt(1).findViewById(R.id.tv_title)).getText().toString();
		pois.getChildAt(1).findViewById(R.id.btn_location).performClick();
		idle();
		assertEquals(place, ((TextView) report.findViewById(R.id.tv_address_detail)).getText().toString());

		screenshot(report, "traffic_report_filled");
		// Where the photo can't reach the OSS endpoint, the waiting dialog closes and the form stays to send again.
		clickText(report, "上报");
		// The services started by the send run with the OSS endpoint unreachable until the waiting
		// dialog is no longer showing.
		runStartedServicesWithoutOss(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(!ShadowDialog.getLatestDialog().isShowing() && !report.isFinishing());
		clickText(report, "上报");
		runStartedServices();
		waitFor(() -> report.isFinishing());
		assertEquals("上报成功", ShadowToast.getTextOfLatestToast());
		JsonObject stored = backend.db.getAsJsonArray("traffic_reports").get(0).getAsJsonObject();
		// The expected values are type 1 for 事故, street_position 3 for the middle lane, and effect
		// [2,3] for the second and third severities clicked.
		assertEquals(1, stored.get("event_type").getAsInt());
		assertEquals("3", stored.get("street_position").getAsString());
		assertEquals("[2,3]", stored.get("effect").getAsString());
		assertEquals(place, stored.get("address").getAsString());
		// attach holds a JSON array written as a string, and the path of its first entry is the
		// uploaded photo.
		String photo = new com.google.gson.JsonParser().parse(stored.get("attach").getAsString()).getAsJsonArray()
				.get(0).getAsJsonObject().get("path").getAsString();
		// The upload may be stored under the bare path or with the zongheng-private prefix, so
		// either one counts.
		assertTrue(photo, photo.startsWith("trafficreport/") && (backend.hasUpload(photo) || backend.hasUpload("zongheng-private/" + photo)));
	}

	/** The device's media store as the app's camera call expects it: it takes a file path for a new image. */
	static class MediaProvider extends android.content.ContentProvider {
		/**
		 * Every method except insert and getType answers with nothing: true, null or zero.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(android.net.Uri u) { return "image/jpeg"; }
		/**
		 * For a base Uri u, the new image is u with 1 appended as a path segment.
		 */
		@Override public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return android.net.Uri.withAppendedPath(u, "1"); }
		@Override public int delete(android.net.Uri u, String s, String[] a) { return 0; }
		@Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
	}
}
