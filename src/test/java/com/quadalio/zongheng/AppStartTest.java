package com.quadalio.zongheng;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.quadalio.zongheng.activity.login.LoginActivity;
import com.quadalio.zongheng.activity.start.StartActivity;
import com.yanzhenjie.permission.PermissionActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

public class AppStartTest extends AppTestBase {

	@Test
	public void splashRunsIntoMainAndEachTabShowsItsFirstPage() throws Exception {
		final MainActivity main = startApp();
		waitFor(() -> visibleTexts(main).contains("常州交警：国庆假期出行提示"));
		List<String> home = visibleTexts(main);
		assertTrue(home.toString(), home.contains("常州交警：国庆假期出行提示") && home.contains("电动自行车新规解读"));

		// Each tab's first-use guide; the map's highlights its search button.
		clickText(main, "我知道了");
		ViewGroup bar = (ViewGroup) main.findViewById(R.id.ll_bottom_bar);
		bar.getChildAt(1).performClick();
		idle();
		screenshot(main, "map_guide");
		assertTrue(visibleTexts(main).toString(), visibleTexts(main).containsAll(java.util.Arrays.asList("搜索", "地图：点这里搜索地点，\n查路线、去导航")));
		clickText(main, "我知道了");
		assertTrue(!visibleTexts(main).contains("我知道了"));

		bar.getChildAt(2).performClick();
		waitFor(() -> visibleTexts(main).contains("车友小王"));
		List<String> pai = visibleTexts(main);
		assertTrue(pai.toString(), pai.contains("随手拍") && pai.contains("爱车") && pai.contains("车友小王"));

		bar.getChildAt(3).performClick();
		waitFor(() -> visibleTexts(main).contains("热门活动"));
		List<String> discover = visibleTexts(main);
		assertTrue(discover.toString(), discover.contains("热门活动") && discover.contains("安全驾驶知识"));

		// "My" needs a signed-in user: a signed-out tap opens login.
		bar.getChildAt(4).performClick();
		next(main, LoginActivity.class);

		// Back on a new splash before its jump: once it is gone, no MainActivity opens.
		ActivityController<StartActivity> splash = Robolectric.buildActivity(StartActivity.class).setup();
		splash.get().onBackPressed();
		assertTrue(splash.get().isFinishing());
		splash.pause().stop().destroy();
		ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());

		// One permission denied at the splash's request, not with "don't ask again" (the first PermissionActivity
		// checks for a rationale, the second asks): the splash still runs into MainActivity.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
		Activity denied = Robolectric.buildActivity(StartActivity.class).setup().get();
		next(denied, PermissionActivity.class);
		next(denied, PermissionActivity.class).onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA},
				new int[] {PackageManager.PERMISSION_DENIED});
		intoMain(denied);
	}
}
