package com.quadalio.zongheng.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadalio.zongheng.AppTestBase;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.pai.PaiPublishActivity;
import com.quadalio.zongheng.activity.photo.FilePhotoSeeSelectedActivity;
import com.quadalio.zongheng.activity.photo.PreviewPhotoActivity;
import com.quadalio.zongheng.activity.photo.SelectPhotoActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The Pai tab's publish button opens the photo picker over the phone's MediaStore images (8 in DCIM/Camera,
 * 2 in Pictures/Screenshots): selection up to 9, the one-photo view, the preview, the folders, and the selection
 * handed back in MyApplication.getmSeletedImg.
 */
// The thumbnails are decoded with the legacy graphics (see PaiPublishPhotoTest).
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PhotoPickerTest extends AppTestBase {

	@Test
	public void pickNinePhotosAcrossFolders() throws Exception {
		File root = Environment.getExternalStorageDirectory();
		File[] photos = new File[10];
		for (int i = 1; i <= 8; i++) {
			photos[i - 1] = new File(root, "DCIM/Camera/IMG_" + i + ".jpg");
		}
		photos[8] = new File(root, "Pictures/Screenshots/S_1.png");
		photos[9] = new File(root, "Pictures/Screenshots/S_2.png");
		String shot2 = photos[9].getAbsolutePath();
		gallery();

		MainActivity main = startApp();
		signIn(main, "小林", "123456");
		((ViewGroup) main.findViewById(R.id.ll_bottom_bar)).getChildAt(2).performClick();
		idle();
		main.findViewById(R.id.btn_pai).performClick();
		PaiPublishActivity publish = next(main, PaiPublishActivity.class);
		// No images yet: the folders list only "所有图片", and choosing it just closes the list.
		SelectPhotoActivity empty = next(publish, SelectPhotoActivity.class);
		waitFor(() -> "未扫描到任何图片".equals(ShadowToast.getTextOfLatestToast()));
		empty.findViewById(R.id.btn_dirname).performClick();
		idle();
		PopupWindow folders = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView all = (ListView) folders.getContentView().findViewById(R.id.lv_dir);
		assertEquals(1, all.getAdapter().getCount());
		all.performItemClick(null, 0, 0);
		idle();
		assertFalse(folders.isShowing());
		clickText(empty, "返回");

		// With the images there, the publisher's add cell opens the picker again.
		gallery(photos);
		GridView added = (GridView) publish.findViewById(R.id.photo_gridview);
		added.performItemClick(cell(added, 0), 0, 0);
		final SelectPhotoActivity picker = next(publish, SelectPhotoActivity.class);
		final GridView grid = (GridView) picker.findViewById(R.id.gridView);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(11, grid.getAdapter().getCount());
		assertEquals("所有图片", ((TextView) picker.findViewById(R.id.btn_dirname)).getText().toString());

		// Cells 1-9 (cell 0 is the camera); the 10th is one too many.
		for (int i = 1; i <= 10; i++) {
			tile(grid, i).findViewById(R.id.id_item_select).performClick();
			idle();
		}
		assertEquals("已达到最高选择数量", ShadowToast.getTextOfLatestToast());
		assertEquals("完成(9/9)", ((TextView) picker.findViewById(R.id.btn_commit)).getText().toString());

		// The 10th photo on its own: choosing it there is refused too.
		tile(grid, 10).findViewById(R.id.item_image).performClick();
		FilePhotoSeeSelectedActivity one = next(picker, FilePhotoSeeSelectedActivity.class);
		one.findViewById(R.id.rel_select).performClick();
		assertEquals("您最多只能选择9张照片", ShadowToast.getTextOfLatestToast());
		one.onBackPressedSupport();
		shadowOf(picker).receiveResult(one.getIntent(),
				shadowOf(one).getResultCode(), shadowOf(one).getResultIntent());

		picker.findViewById(R.id.tv_yulan).performClick();
		PreviewPhotoActivity preview = next(picker, PreviewPhotoActivity.class);
		assertEquals("1/9", ((TextView) preview.findViewById(R.id.tv_select)).getText().toString());
		// Deleting the first photo there leaves 8 picked; picking it again makes 9.
		preview.findViewById(R.id.btn_del).performClick();
		preview.onBackPressedSupport();
		shadowOf(picker).receiveResult(preview.getIntent(),
				shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
		idle();
		assertEquals("完成(8/9)", ((TextView) picker.findViewById(R.id.btn_commit)).getText().toString());
		tile(grid, 1).findViewById(R.id.id_item_select).performClick();
		idle();
		assertEquals("完成(9/9)", ((TextView) picker.findViewById(R.id.btn_commit)).getText().toString());

		// The folders: all images, then each directory with its count.
		picker.findViewById(R.id.btn_dirname).performClick();
		idle();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView dirs = (ListView) popup.getContentView().findViewById(R.id.lv_dir);
		assertEquals(3, dirs.getAdapter().getCount());
		int screenshots = -1;
		for (int i = 0; i < dirs.getAdapter().getCount(); i++) {
			TextView name = dirs.getAdapter().getView(i, null, dirs).findViewById(R.id.tv_dir_name);
			if ("Screenshots".equals(name.getText().toString())) {
				screenshots = i;
			}
		}
		dirs.performItemClick(null, screenshots, screenshots);
		idle();
		assertEquals("Screenshots", ((TextView) picker.findViewById(R.id.btn_dirname)).getText().toString());
		assertEquals(3, grid.getAdapter().getCount());

		picker.findViewById(R.id.btn_commit).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(9, MyApplication.getmSeletedImg().size());
		assertTrue(MyApplication.getmSeletedImg().toString(), MyApplication.getmSeletedImg().contains("file://" + shot2));
	}
}
