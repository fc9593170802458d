package com.quadalio.zongheng.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.activity.home.VehicleViolationActivity;
import com.quadalio.zongheng.activity.home.WebviewActivity;
import com.quadalio.zongheng.photoview.PhotoViewActivity;
import com.quadalio.zongheng.entity.AttachEntity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The current violations of a bound car, opened from its home card, with photos and payment. */
public class ViolationsTest extends VehicleTestBase {

	@Test
	public void currentViolationsOfMyCar() throws Exception {
		final MainActivity main = startSignedIn("车主老张");
		clickText(main, "苏D12345");
		final VehicleViolationActivity list = next(main, VehicleViolationActivity.class);
		waitFor(() -> visibleTexts(list).contains("延陵西路与南大街交叉口"));
		List<String> texts = visibleTexts(list);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("苏D12345", "未处理违法 2", "罚款 ￥300",
				"延陵西路与南大街交叉口", "驾驶机动车违反道路交通信号灯通行", "通江中路龙锦路口", "机动车违反规定停放")));

		// The ad bar opens its page only when tapped.
		assertEquals(null, shadowOf(list).getNextStartedActivity());
		clickText(list, "违法处理须知：记分违法请到窗口处理");
		assertEquals(backend.baseUrl() + "files/vehicle/notice.html", next(list, WebviewActivity.class).getIntent().getStringExtra("url"));

		// Not payable online: a notice.
		clickText(list, "驾驶机动车违反道路交通信号灯通行");
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		tap(notice, "知道了");

		// Payable: the pay page with the record's numbers.
		clickText(list, "机动车违反规定停放");
		WebviewActivity pay = next(list, WebviewActivity.class);
		assertEquals(backend.baseUrl() + "files/vehicle/pay.html", pay.getIntent().getStringExtra("url"));
		assertEquals("320400100000002", pay.getIntent().getStringExtra("JDSBH"));

		// The scene photos of the first record.
		clickText(list, "查看照片");
		PhotoViewActivity photos = next(list, PhotoViewActivity.class);
		@SuppressWarnings("unchecked")
		List<AttachEntity> attach = (List<AttachEntity>) photos.getIntent().getSerializableExtra("attach");
		assertEquals(2, attach.size());
		assertEquals(backend.baseUrl() + "files/vehicle/evidence1.png", attach.get(0).getUrl());
	}
}
