/*
 * Shows a list of image attachments full screen in a swipeable pager and saves the current one to
 * the device gallery. onCreate reads the list and the start index from the intent. initView
 * finishes at once when the list is empty; otherwise it hands that same list to
 * DraweePagerAdapter, which builds one PhotoImageView per page. Page changes refresh the index
 * label, the save button runs SaveImageTask on the current page's URL, and onDestroy cancels that
 * task.
 */
package com.quadalio.zongheng.photoview;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.entity.AttachEntity;
import com.quadalio.zongheng.utils.ToastUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图（可缩放、左右切换），并可保存当前图片到相册。
 * Extras: "position" 第几张图，"attach" 图片列表(List&lt;AttachEntity&gt;)。
 */
public class PhotoViewActivity extends BaseActivity {

	private MultiTouchViewPager viewPager;
	private TextView tv_index;
	private ImageView imv_save;
	private DraweePagerAdapter adapter;
	/**
	 * Starts as an empty list so that initView's emptiness check also covers an intent without the
	 * "attach" extra. After onCreate it is the same list object the adapter holds, so
	 * viewPager.getCurrentItem() can index it directly.
	 */
	private List<AttachEntity> infos = new ArrayList<>();
	private int position;
	private SaveImageTask task;

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoview);
		List<AttachEntity> attach = (List<AttachEntity>) getIntent().getSerializableExtra("attach");
		if (attach != null) {
			infos = attach;
		}
		position = getIntent().getIntExtra("position", 0);
		initView();
	}

	private void initView() {
		viewPager = (MultiTouchViewPager) findViewById(R.id.viewPager);
		tv_index = (TextView) findViewById(R.id.tv_index);
		imv_save = (ImageView) findViewById(R.id.imv_save);
		if (infos.isEmpty()) {
			ToastUtil.TShort(this, "图片不能为空哦");
			finish();
			return;
		}
		// A start index outside the list, for example 5 with three images, falls back to the first
		// page instead of being passed to the pager.
		if (position < 0 || position >= infos.size()) {
			position = 0;
		}
		adapter = new DraweePagerAdapter(this);
		viewPager.setAdapter(adapter);
		adapter.setData(infos);
		// Must follow setData, because ViewPager ignores setCurrentItem while the adapter count is
		// 0.
		viewPager.setCurrentItem(position);
		setIndex(position);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				setIndex(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		imv_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One save at a time; taps while a download runs are ignored.
				if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
					return;
				}
				String url = infos.get(viewPager.getCurrentItem()).getUrl();
				if (TextUtils.isEmpty(url)) {
					ToastUtil.TShort(PhotoViewActivity.this, "未获取到地址");
					return;
				}
				task = new SaveImageTask();
				task.execute(url);
			}
		});
	}

	/**
	 * Shown 1-based: page 0 of 9 reads "1/9". Hidden for a single image.
	 */
	private void setIndex(int index) {
		if (infos.size() > 1) {
			tv_index.setVisibility(View.VISIBLE);
			tv_index.setText((index + 1) + "/" + infos.size());
		} else {
			tv_index.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// cancel(true) interrupts the download thread and makes AsyncTask skip onPostExecute, so
		// no toast or scan broadcast follows after the screen is gone; the copy loop also checks
		// isCancelled() to drop its partial file.
		if (task != null) {
			task.cancel(true);
		}
		super.onDestroy();
	}

	public class DraweePagerAdapter extends PagerAdapter {

		private PhotoViewActivity activity;
		private List<AttachEntity> infos = new ArrayList<>();

		public DraweePagerAdapter(PhotoViewActivity activity) {
			this.activity = activity;
		}

		/**
		 * A null or empty list is ignored and the previous data stays in place, so this method
		 * never drops the count to zero.
		 */
		public void setData(List<AttachEntity> datas) {
			if (datas == null || datas.isEmpty())
				return;
			this.infos = datas;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * Each page is a new PhotoImageView that loads its attachment and is returned as the page
		 * key itself; isViewFromObject matches by identity, and destroyItem removes that same view
		 * from the container.
		 */
		@Override
		public Object instantiateItem(ViewGroup viewGroup, int position) {
			PhotoImageView photoImageView = new PhotoImageView(viewGroup.getContext());
			photoImageView.loadImage(infos.get(position), activity);
			viewGroup.addView(photoImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return photoImageView;
		}

	}

	/**
	 * Copies the image (http(s) or local) into Pictures/zongheng, then asks the media scanner to add
	 * it to the gallery. Returns the saved path, or null on failure.
	 */
	class SaveImageTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			// A bare path is read as a local file.
			if (!url.contains("://")) {
				url = "file://" + url;
			}
			InputStream in = null;
			OutputStream out = null;
			File file = null;
			try {
				File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "zongheng");
				// If the folder is missing and cannot be created, the task returns null, which
				// onPostExecute reports as a failed save.
				if (!dir.exists() && !dir.mkdirs()) {
					return null;
				}
				// The extension comes from anywhere in the lowercased URL: ".../a.GIF?w=1" gives
				// ".gif", while ".../a.png" is saved as ".jpg". The millisecond timestamp gives
				// each save its own name unless two saves fall in the same millisecond.
				String suffix = url.toLowerCase().contains(".gif") ? ".gif" : ".jpg";
				file = new File(dir, "zongheng_" + System.currentTimeMillis() + suffix);
				in = new BufferedInputStream(new URL(url).openStream());
				out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					// Cancellation is checked once per 8192-byte chunk. out is closed and set to
					// null so the finally block does not close it a second time, and the partial
					// file is deleted.
					if (isCancelled()) {
						out.close();
						out = null;
						file.delete();
						return null;
					}
					out.write(buffer, 0, len);
				}
				out.flush();
				return file.getAbsolutePath();
			} catch (Exception e) {
				e.printStackTrace();
				// A read or write error also deletes the partially written file before null is
				// returned.
				if (file != null) {
					file.delete();
				}
				return null;
			} finally {
				try {
					if (in != null) in.close();
					if (out != null) out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onPostExecute(String path) {
			if (TextUtils.isEmpty(path)) {
				ToastUtil.TShort(PhotoViewActivity.this, "保存失败");
				return;
			}
			// The scan broadcast for the new file is what lets the gallery list it; a null or
			// empty path skips it and shows the failure toast instead.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.fromFile(new File(path)));
			sendBroadcast(intent);
			ToastUtil.TShort(PhotoViewActivity.this, "保存到相册成功");
		}
	}
}
