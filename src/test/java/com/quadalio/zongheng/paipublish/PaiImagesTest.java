/*
 * Opens the second photo of a feed post's nine-image grid full-screen, checks the index label and
 * the pager page, then saves it twice: first with a plain file standing where the album folder
 * goes, so the save fails, then with that file removed, so one non-empty image lands in the new
 * folder.
 */
package com.quadalio.zongheng.paipublish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.photoview.MultiTouchViewPager;
import com.quadalio.zongheng.photoview.PhotoViewActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A post's photos open full-screen from its nine-image grid, and the shown one is saved to the gallery. */
public class PaiImagesTest extends PaiPublishTestBase {

	@Test
	public void theTappedPhotoShowsFullScreenAndIsSaved() throws Exception {
		MainActivity main = startApp();
		openFeed(main);
		View row = row(main, "绕行晋陵路");
		GridView grid = grid(row.findViewById(R.id.bgaNinePhotoLayout));
		// Position 1 is the second photo, shown as 2/2 because the label counts from one, with the
		// pager on page 1.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		final PhotoViewActivity photos = next(main, PhotoViewActivity.class);
		assertEquals("2/2", ((TextView) photos.findViewById(R.id.tv_index)).getText().toString());
		assertEquals(1, ((MultiTouchViewPager) photos.findViewById(R.id.viewPager)).getCurrentItem());

		// The album folder can't be made (a file holds its name): the save fails.
		File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "zongheng");
		album.getParentFile().mkdirs();
		// createNewFile returns false when the name already exists, so this also proves the folder
		// was not there yet.
		assertTrue(album.createNewFile());
		// Cleared so the wait below sees only the save's toast.
		ShadowToast.reset();
		photos.findViewById(R.id.imv_save).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("保存失败", ShadowToast.getTextOfLatestToast());

		assertTrue(album.delete());
		photos.findViewById(R.id.imv_save).performClick();
		// The previous toast is still 保存失败, so the wait ends on the first different one.
		waitFor(() -> !"保存失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("保存到相册成功", ShadowToast.getTextOfLatestToast());
		File[] saved = album.listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].length() > 0);
	}

	/**
	 * Depth-first search returning the first GridView at or under v, or null, so the grid is found
	 * however deeply the nine-photo layout nests it.
	 */
	private static GridView grid(View v) {
		if (v instanceof GridView) {
			return (GridView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				GridView g = grid(((ViewGroup) v).getChildAt(i));
				if (g != null) {
					return g;
				}
			}
		}
		return null;
	}
}
