package com.quadalio.zongheng.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.home.VehicleMapActivity;
import com.quadalio.zongheng.activity.home.VehicleViolationActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** An appeal from the violation map, with its reason sent through UpLoadService (type 105). */
// BitmapFactory.decodeFile of the native graphics needs java.io opened to Robolectric (not in the build's argLine).
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.LEGACY)
public class AppealTest extends VehicleTestBase {

	@Test
	public void appealWithAPhoto() throws Exception {
		gallery(new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera/crossing.jpg"));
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

		// The add tile opens the photo picker: a photo of the crossing.
		GridView grid = (GridView) map.findViewById(R.id.photo_gridview);
		grid.performItemClick(cell(grid, 0), 0, 0);
		pickPhotos(map, 1);
		cell(grid, 0); // the picked photo shows

		reason.setText("当时路口信号灯故障一直闪烁黄灯，交警现场指挥车辆通行，我是按照交警手势通过路口的");
		// Where the photo can't reach the OSS endpoint, the appeal says so and stays to send again.
		clickText(map, "提交");
		runStartedServicesWithoutOss(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
		clickText(map, "提交");
		runStartedServices();
		waitFor(() -> "申诉成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("申诉成功", ShadowToast.getTextOfLatestToast());
		JsonObject appeal = backend.db.getAsJsonArray("appeals").get(0).getAsJsonObject();
		assertEquals("3204001001", appeal.get("JKBH").getAsString());
		assertEquals(1, appeal.getAsJsonArray("evidences").size());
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
