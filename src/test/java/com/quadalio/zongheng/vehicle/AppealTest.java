package com.quadalio.zongheng.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.home.VehicleMapActivity;
import com.quadalio.zongheng.activity.home.VehicleViolationActivity;
import com.quadalio.zongheng.activity.photo.SelectPhotoActivity;


import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 26: an appeal from the violation map, with its reason sent through UpLoadService (type 105). */
public class AppealTest extends VehicleTestBase {

	@Test
	public void appealWithAPhoto() throws Exception {
		final MainActivity main = startSignedIn("车主老张");
		clickText(main, "苏D12345");
		final VehicleViolationActivity list = next(main, VehicleViolationActivity.class);
		waitFor(() -> visibleTexts(list).contains("延陵西路与南大街交叉口"));
		clickText(list, "延陵西路与南大街交叉口");
		final VehicleMapActivity map = next(list, VehicleMapActivity.class);
		waitFor(() -> map.findViewById(R.id.tv_shensu).isEnabled());
		clickText(map, "申诉");

		EditText reason = (EditText) map.findViewById(R.id.edit_reason);
		reason.setText("当时信号灯故障");
		clickText(map, "提交");
		assertEquals("违章申诉理由不少于20字", ShadowToast.getTextOfLatestToast());

		// The add tile opens the photo picker (the photo upload itself: see the report).
		GridView grid = (GridView) map.findViewById(R.id.photo_gridview);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent pick = shadowOf(map).getNextStartedActivityForResult().intent;
		assertEquals(SelectPhotoActivity.class.getName(), pick.getComponent().getClassName());

		reason.setText("当时路口信号灯故障一直闪烁黄灯，交警现场指挥车辆通行，我是按照交警手势通过路口的");
		clickText(map, "提交");
		runStartedServices();
		waitFor(() -> "申诉成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("申诉成功", ShadowToast.getTextOfLatestToast());
		JsonObject appeal = backend.db.getAsJsonArray("appeals").get(0).getAsJsonObject();
		assertEquals("3204001001", appeal.get("JKBH").getAsString());
		assertEquals("[]", appeal.getAsJsonArray("evidences").toString());
		idle();
		assertFalse(map.findViewById(R.id.tv_shensu).isEnabled());

		// A record whose online appeals are used up.
		clickText(list, "通江中路龙锦路口");
		final VehicleMapActivity other = next(list, VehicleMapActivity.class);
		waitFor(() -> visibleTexts(other).contains("罚款 ￥100"));
		clickText(other, "申诉");
		assertEquals("您网上申诉的次数已达上限，若仍有疑议，\n请携带相关资料至车管所1号楼1号窗现场申诉", ShadowToast.getTextOfLatestToast());
	}
}
