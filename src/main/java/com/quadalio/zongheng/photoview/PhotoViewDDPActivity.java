/*
 * Shows the files in the application-wide selection list as swipeable full-screen pages, with
 * delete, share and save actions. initView reads that shared list and the "position" intent extra,
 * gives the list to the pager adapter and moves to that page. Delete asks for confirmation, then
 * runs a background task that removes the selection through CameraResMgr, posts a RefreshEvent and
 * closes the screen. onDestroy clears the shared list.
 */
package com.quadalio.zongheng.photoview;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rendara.sdk.cam.resmgr.CameraResMgr;
import com.rendara.sdk.cam.resmgr.model.BaseFile;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.entity.AttachEntity;
import com.quadalio.zongheng.event.ddp.RefreshEvent;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PhotoViewDDPActivity extends BaseActivity {

	private ImageView imv_del, imv_share, imv_save;
	private MultiTouchViewPager viewPager;
	private DraweePagerAdapter adapter;
	private CameraResMgr cameraResMgr;
	private DeleteImageTask task;
	/**
	 * The list returned by MyApplication.getmSeletedBaseFile(); the adapter keeps the same
	 * reference when it is non-empty.
	 */
	private List<BaseFile> infos;
	private int position;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoviewddp);
		cameraResMgr = CameraResMgr.instance();
		initView();
	}

	private void initView() {
		imv_del = (ImageView) findViewById(R.id.imv_del);
		imv_share = (ImageView) findViewById(R.id.imv_share);
		imv_save = (ImageView) findViewById(R.id.imv_save);
		viewPager = (MultiTouchViewPager) findViewById(R.id.viewPager);
		adapter = new DraweePagerAdapter(this);
		viewPager.setAdapter(adapter);
		infos = MyApplication.getmSeletedBaseFile();
		// Defaults to page 0 when the extra is absent; it is applied after setData so the pager
		// already has its items.
		position = getIntent().getIntExtra("position", 0);
		adapter.setData(infos);
		viewPager.setCurrentItem(position);
		imv_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(PhotoViewDDPActivity.this);
				builder.setMessage("确定删除吗?");
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The delete task starts only when the camera resource manager was
						// obtained; otherwise the dialog just closes.
						if (cameraResMgr != null) {
							task = new DeleteImageTask();
							task.execute();
						}
						dialog.dismiss();
					}
				});
				builder.create().show();

			}
		});
		imv_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Replaces the shared image selection with the first file's path before the
				// publish screen is opened.
				MyApplication.clearSelectedImg();
				MyApplication.getmSeletedImg().add(infos.get(0).filePath);
				IntentUtils.jumpPai_Publish(PhotoViewDDPActivity.this,0,"",false,true,0,"");
				onBackPressedSupport();
			}
		});
		imv_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks the media scanner to index the file at its current path; nothing is copied
				// here.
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				File file = new File(infos.get(0).filePath);
				Uri uri = Uri.fromFile(file);
				intent.setData(uri);
				sendBroadcast(intent);
				ToastUtil.TShort(PhotoViewDDPActivity.this,"保存到相册成功");
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the shared selection this screen was opened with, so the list is not carried
		// over after it closes.
		MyApplication.clearSeletedBaseFile();
	}

	/**
	 * Pages over a list of BaseFile, building one PhotoImageView per page from each file path.
	 */
	public class DraweePagerAdapter extends PagerAdapter {

		private PhotoViewDDPActivity activity;
		private List<BaseFile> infos = new ArrayList<>();


		public DraweePagerAdapter(PhotoViewDDPActivity activity) {
			this.activity = activity;
		}

		/**
		 * Null or empty input is ignored and the previous list is kept; the starting list is
		 * empty, so getCount is 0 until data arrives.
		 */
		public void setData(List<BaseFile> datas) {
			if (datas == null||datas.isEmpty())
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
			// instantiateItem returns the page view itself as the key, so a reference comparison
			// is enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container,int position,Object object){
			// Undoes the addView done in instantiateItem for the same page.
			container.removeView((View)object);
		}

		@Override
		public Object instantiateItem(ViewGroup viewGroup, int position) {
			PhotoImageView photoImageView = new PhotoImageView(viewGroup.getContext());
			AttachEntity attachEntity = new AttachEntity();
			attachEntity.setUrl(infos.get(position).filePath);
			attachEntity.setType(1);
			photoImageView.loadImage(attachEntity,activity);
			viewGroup.addView(photoImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return photoImageView;
		}

	}

	/**
	 * Runs the delete off the main thread; result 1 means the delete was issued and 0 means there
	 * was no manager.
	 */
	class DeleteImageTask extends AsyncTask<Void, Integer, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			if(cameraResMgr!=null){
				// Passes the whole shared selection list, not only the file on the visible page.
				cameraResMgr.delete(MyApplication.getmSeletedBaseFile());
				return 1;
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if(result==1){
				ToastUtil.TShort(PhotoViewDDPActivity.this,"删除成功");
			}else{
				ToastUtil.TShort(PhotoViewDDPActivity.this,"删除失败");
			}
			// The refresh event is posted and the screen closed whether the result was 1 or 0.
			EventBus.getDefault().post(new RefreshEvent());
			onBackPressedSupport();
		}
	}
}
