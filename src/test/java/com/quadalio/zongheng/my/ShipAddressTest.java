/*
 * Drives the signed-in user's shipping-address screens from the My tab and checks each change
 * against the backend's addresses table, not only the screen. From the detail page it opens the
 * address list, makes the second address default and deletes the first through a confirm dialog.
 * It then adds one: a save with no area is refused with a toast, and so is a save with a too-short
 * detail. After a district is picked through the province and city pages, the third save succeeds.
 * Listed rows carry a longer prefix than the stored area, so list texts and mine() strings differ.
 */
package com.quadalio.zongheng.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.my.AddShipAddressActivity;
import com.quadalio.zongheng.activity.my.AddressProvinceActivity;
import com.quadalio.zongheng.activity.my.ManageShipAddressActivity;
import com.quadalio.zongheng.activity.my.MyPersonDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShipAddressTest extends MyPages {

	/**
	 * Builds a compact view of user 800's addresses in stored order: area and address joined, plus
	 * "*" when is_default is 1. For example, area 新北区, address 太湖东路9号公司前台 and is_default 1 give
	 * 新北区太湖东路9号公司前台*. Rows of other uids are skipped.
	 */
	static List<String> mine() {
		List<String> out = new ArrayList<>();
		for (JsonElement e : backend.db.getAsJsonArray("addresses")) {
			JsonObject a = e.getAsJsonObject();
			if (a.get("uid").getAsInt() == 800) {
				out.add(a.get("area").getAsString() + a.get("address").getAsString() + (a.get("is_default").getAsInt() == 1 ? "*" : ""));
			}
		}
		return out;
	}

	@Test
	public void addressesAreListedMadeDefaultDeletedAndAdded() throws Exception {
		MainActivity main = myTab();
		main.findViewById(R.id.rl_user_info).performClick();
		MyPersonDetailActivity detail = next(main, MyPersonDetailActivity.class);
		detail.findViewById(R.id.ll_my_ship_address).performClick();
		ManageShipAddressActivity manage = next(detail, ManageShipAddressActivity.class);
		assertTrue(visibleTexts(manage).toString(), visibleTexts(manage).containsAll(java.util.Arrays.asList(
				"江苏省常州市天宁区青洋北路88号3幢", "江苏省常州市新北区太湖东路9号公司前台")));

		// Taps the default control of the second row; once the queued work runs, exactly that
		// address carries the star.
		row(manage, "江苏省常州市新北区太湖东路9号公司前台").findViewById(R.id.ll_default).performClick();
		idle();
		assertEquals("[天宁区青洋北路88号3幢, 新北区太湖东路9号公司前台*]", mine().toString());
		row(manage, "江苏省常州市天宁区青洋北路88号3幢").findViewById(R.id.tv_delete).performClick();
		// Deletion goes through the dialog's confirm button; the row leaves the backend only after
		// that press and an idle.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		idle();
		assertEquals("[新北区太湖东路9号公司前台*]", mine().toString());

		manage.findViewById(R.id.btn_add_address).performClick();
		AddShipAddressActivity add = next(manage, AddShipAddressActivity.class);
		((EditText) add.findViewById(R.id.et_name)).setText("张明");
		((EditText) add.findViewById(R.id.et_phone)).setText("13900000800");
		((EditText) add.findViewById(R.id.et_detail)).setText("南大街100号");
		// Save is already enabled with no area chosen, so the area check happens on click, as the
		// toast and the unchanged list below show.
		assertTrue(add.findViewById(R.id.btn_save).isEnabled());
		add.findViewById(R.id.btn_save).performClick();
		idle();
		assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
		assertEquals("[新北区太湖东路9号公司前台*]", mine().toString());
		add.findViewById(R.id.ll_area).performClick();
		AddressProvinceActivity area = next(add, AddressProvinceActivity.class);
		assertTrue(visibleTexts(area).containsAll(java.util.Arrays.asList("江苏省", "上海市", "浙江省")));
		tap(area, "江苏省");
		tap(area, "常州市");
		assertTrue(visibleTexts(area).containsAll(java.util.Arrays.asList("天宁区", "钟楼区", "新北区", "武进区")));
		tap(area, "钟楼区");
		assertTrue(area.isFinishing());
		// The picker finished itself after the district tap; its result is handed to the add page
		// by hand, because Robolectric does not route results between activities.
		shadowOf(add).receiveResult(area.getIntent(), Activity.RESULT_OK, shadowOf(area).getResultIntent());

		((EditText) add.findViewById(R.id.et_detail)).setText("南大街");
		// 南大街 has three characters, under the five the toast asks for, and the toast is read
		// without idling; 南大街100号, with seven characters, then passes.
		add.findViewById(R.id.btn_save).performClick();
		assertEquals("请填写详细地址，不少于5个字", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_detail)).setText("南大街100号");
		add.findViewById(R.id.btn_save).performClick();
		idle();
		assertEquals("地址新增成功", ShadowToast.getTextOfLatestToast());
		// The new address goes after the existing one, stores only the picked district as its area
		// and is not made default.
		assertEquals("[新北区太湖东路9号公司前台*, 钟楼区南大街100号]", mine().toString());
	}
}
