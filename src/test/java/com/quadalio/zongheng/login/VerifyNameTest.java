/*
 * Walks a signed-in member through real-name verification. The profile screen shows the unverified
 * state and opens the form. The home tab's add-car card asks for verification first and launches
 * the verify screen. The form refuses a 17-digit id and accepts an 18-digit one, then takes three
 * photos from a seeded gallery. A first submit without OSS access closes the waiting dialog and
 * keeps the form. A second submit uploads all three photos and leaves the member at is_identified
 * 2 with three distinct stored files.
 */
package com.quadalio.zongheng.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.login.VerifyNameActivity;
import com.quadalio.zongheng.activity.my.MyPersonDetailActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

// BitmapFactory.decodeFile of the native graphics needs java.io opened to Robolectric (not in the build's argLine).
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class VerifyNameTest extends LoginTestBase {

	@Test
	public void theNameIdAndThreePhotosGoToReview() throws Exception {
		MainActivity main = startApp();
		signIn(main, "车友小李", "abc123");
		// My → 个人资料: 实名认证 reads 未认证 and opens the form.
		main.findViewById(R.id.rl_user_info).performClick();
		final MyPersonDetailActivity detail = next(main, MyPersonDetailActivity.class);
		// The status label is filled in after the screen opens, so it is polled before being
		// asserted.
		waitFor(() -> "未认证".equals(((TextView) detail.findViewById(R.id.tv_authentication)).getText().toString()));
		assertEquals("未认证", ((TextView) detail.findViewById(R.id.tv_authentication)).getText().toString());
		clickText(detail, "实名认证");
		// shown() skips hidden views, so a non-null result means the form's name field is actually
		// on screen.
		assertTrue(shown(detail, R.id.et_name) != null);
		detail.finish();

		// Home: the member must verify before adding a car.
		((ViewGroup) main.findViewById(R.id.ll_bottom_bar)).getChildAt(0).performClick();
		waitFor(() -> main.findViewById(R.id.cardview_addcar) != null);
		main.findViewById(R.id.cardview_addcar).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Started as a new task (IntentUtils.jumpVerifyNameActivity).
		final VerifyNameActivity verify = Robolectric.buildActivity(VerifyNameActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		idle();

		((EditText) verify.findViewById(R.id.et_name)).setText("李小梅");
		((EditText) verify.findViewById(R.id.et_card)).setText("32040219900315002");
		// Seventeen digits is one short of the required 18, so the verify button is refused with
		// the length toast.
		assertEquals("身份证号码长度应为18位", toastAfter(() -> verify.findViewById(R.id.btn_verify).performClick()));
		((EditText) verify.findViewById(R.id.et_card)).setText("320402199003150021");
		clickText(verify, "认证");
		// The photo slots appear once the name step is accepted, so the test polls for them.
		waitFor(() -> verify.findViewById(R.id.tv_upload_front) != null);
		idle();

		// Each photo is picked from the gallery, where the newest (the licence) comes first.
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		gallery(new File(camera, "front.jpg"), new File(camera, "back.jpg"), new File(camera, "licence.jpg"));
		String[] slots = {"点击上传身份证正面", "点击上传身份证反面", "点击上传驾驶证"};
		for (int i = 0; i < slots.length; i++) {
			clickText(verify, slots[i]);
			clickText(ShadowDialog.getLatestDialog(), "相册");
			// 3 - i gives positions 3, 2 and 1, so with the newest file first the front photo
			// fills the first slot and the licence fills the last.
			pickPhotos(verify, 3 - i);
		}
		assertTrue(shown(verify, R.id.btn_verify).isEnabled());
		// Where the photos can't reach the OSS endpoint, the waiting dialog closes and the form stays to send again.
		clickText(verify, "提交审核");
		// Runs the started services with OSS unreachable, until the waiting dialog hides.
		runStartedServicesWithoutOss(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(!ShadowDialog.getLatestDialog().isShowing() && !verify.isFinishing());
		clickText(verify, "提交审核");
		runStartedServices();
		waitFor(verify::isFinishing);

		JsonObject me = member("13900000100");
		assertEquals(2, me.get("is_identified").getAsInt());
		JsonObject id = me.getAsJsonObject("identification");
		assertEquals("李小梅", id.get("real_name").getAsString());
		assertEquals("320402199003150021", id.get("id_code").getAsString());
		java.util.Set<String> photos = new java.util.HashSet<>();
		for (String k : new String[] {"idfront", "idback", "drivefront"}) {
			assertTrue(k, backend.hasUpload(id.get(k).getAsString()));
			photos.add(id.get(k).getAsString());
		}
		// A set of the three stored names: size 3 shows each slot uploaded a different file, and
		// the identification JSON is printed on failure.
		assertEquals(id.toString(), 3, photos.size());
	}
}
