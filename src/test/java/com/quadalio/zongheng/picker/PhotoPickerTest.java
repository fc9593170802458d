package com.quadalio.zongheng.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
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
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 93: the Pai tab's publish button opens the photo picker over the phone's MediaStore images (8 in DCIM/Camera,
 * 2 in Pictures/Screenshots): selection up to 9, the one-photo view, the preview, the folders, and the selection
 * handed back in MyApplication.getmSeletedImg.
 */
// The thumbnails are decoded with the legacy graphics (see PaiPublishPhotoTest).
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PhotoPickerTest extends AppTestBase {

	@Test
	public void pickNinePhotosAcrossFolders() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final java.util.List<String> rows = new java.util.ArrayList<>();
		File root = Environment.getExternalStorageDirectory();
		for (int i = 1; i <= 8; i++) {
			rows.add(image(new File(root, "DCIM/Camera/IMG_" + i + ".jpg")));
		}
		String shot1 = image(new File(root, "Pictures/Screenshots/S_1.png")), shot2 = image(new File(root, "Pictures/Screenshots/S_2.png"));
		rows.add(shot1);
		rows.add(shot2);
		// The phone's MediaStore: its image rows, in the order they were taken.
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
				for (String path : rows) {
					c.addRow(new Object[] {path});
				}
				return c;
			}

			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public String getType(Uri uri) {
				return null;
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});

		MainActivity main = startApp();
		signIn(main, "小林", "123456");
		((ViewGroup) main.findViewById(R.id.ll_bottom_bar)).getChildAt(2).performClick();
		idle();
		main.findViewById(R.id.btn_pai).performClick();
		PaiPublishActivity publish = next(main, PaiPublishActivity.class);
		final SelectPhotoActivity picker = next(publish, SelectPhotoActivity.class);
		final GridView grid = (GridView) picker.findViewById(R.id.gridView);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(11, grid.getAdapter().getCount());
		assertEquals("所有图片", ((TextView) picker.findViewById(R.id.btn_dirname)).getText().toString());

		// Cells 1-9 (cell 0 is the camera); the 10th is one too many.
		for (int i = 1; i <= 10; i++) {
			cell(grid, i).findViewById(R.id.id_item_select).performClick();
			idle();
		}
		assertEquals("已达到最高选择数量", ShadowToast.getTextOfLatestToast());
		assertEquals("完成(9/9)", ((TextView) picker.findViewById(R.id.btn_commit)).getText().toString());

		// The 10th photo on its own: choosing it there is refused too.
		cell(grid, 10).findViewById(R.id.item_image).performClick();
		FilePhotoSeeSelectedActivity one = next(picker, FilePhotoSeeSelectedActivity.class);
		one.findViewById(R.id.rel_select).performClick();
		assertEquals("您最多只能选择9张照片", ShadowToast.getTextOfLatestToast());
		one.onBackPressedSupport();
		shadowOf(picker).receiveResult(one.getIntent(),
				shadowOf(one).getResultCode(), shadowOf(one).getResultIntent());

		picker.findViewById(R.id.tv_yulan).performClick();
		PreviewPhotoActivity preview = next(picker, PreviewPhotoActivity.class);
		assertEquals("1/9", ((TextView) preview.findViewById(R.id.tv_select)).getText().toString());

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

	/** The grid's cell at this position, scrolled into view as a finger would. */
	private static android.view.View cell(GridView grid, int position) {
		grid.setSelection(position);
		grid.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
				android.view.View.MeasureSpec.makeMeasureSpec(1600, android.view.View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 1080, 1600);
		return grid.getChildAt(position - grid.getFirstVisiblePosition());
	}

	private static String image(File f) throws Exception {
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.GREEN);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(f.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f.getAbsolutePath();
	}
}
