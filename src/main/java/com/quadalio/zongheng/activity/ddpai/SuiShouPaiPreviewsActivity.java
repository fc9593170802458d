/*
 * Lists downloaded dashcam images and videos in a grid, newest first, and lets the user open,
 * multi-select, delete or report them. queryFiles collects album ids (Other first, then one per
 * known camera), and queryAlbum fetches each album's downloaded images and videos. Subclasses
 * override either hook, and getTitleText, to narrow the screen. LoadTask runs the query and sort
 * off the main thread, then hands the list to DDPFileAdapter and scrolls to the path in the
 * filePath extra. The selection and no-file callbacks passed to the adapter update the select-all
 * box and delete count, or switch to the empty screen.
 */
package com.quadalio.zongheng.activity.ddpai;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.ddpai.adapter.DDPFileAdapter;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.event.ddp.RefreshEvent;
import com.quadalio.zongheng.event.ddp.VideoDelEvent;
import com.quadalio.zongheng.myinterface.OnDDPSelectFilesLinstener;
import com.quadalio.zongheng.myinterface.OnNoFileListener;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.ToastUtil;
import com.rendara.sdk.cam.resmgr.CameraResMgr;
import com.rendara.sdk.cam.resmgr.ICameraImageVideo;
import com.rendara.sdk.cam.resmgr.model.Album;
import com.rendara.sdk.cam.resmgr.model.BaseFile;
import com.rendara.sdk.cambase.CameraServer;
import com.rendara.sdk.cambase.model.Camera;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 随手拍预览：手机上已下载的记录仪图片和视频（所有相册，按时间倒序），
 * 可编辑多选、删除，单个视频可去违章举报；点击图片看大图，点击视频播放
 */
public class SuiShouPaiPreviewsActivity extends BaseActivity implements OnDDPSelectFilesLinstener, OnNoFileListener, View.OnClickListener {

    protected Toolbar toolbar;
    private TextView tv_edit;
    private GridView gv_files;
    private LinearLayout ll_bottom;
    private CheckBox cb_all;
    private Button btn_delete, btn_report;
    /**
     * Protected so subclasses can reach the grid data; the adapter also holds select mode and the
     * current selection.
     */
    protected DDPFileAdapter adapter;
    protected CameraResMgr cameraResMgr;
    /**
     * The latest load in flight. loadFiles cancels it before starting another, so a cancelled
     * older query never reaches onPostExecute and cannot overwrite newer results.
     */
    private LoadTask loadTask;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_suishoupai_previews);
        cameraResMgr = CameraResMgr.instance();
        initView();
        EventBus.getDefault().register(this);
        loadFiles();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        gv_files = (GridView) findViewById(R.id.gv_files);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        cb_all = (CheckBox) findViewById(R.id.cb_all);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        btn_report = (Button) findViewById(R.id.btn_report);
        // getTitleText is called during onCreate, so an override must not depend on state set
        // later.
        setBaseBackToolbar(toolbar, getTitleText());
        adapter = new DDPFileAdapter(this, this, this);
        gv_files.setAdapter(adapter);
        tv_edit.setOnClickListener(this);
        cb_all.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        btn_report.setOnClickListener(this);
        gv_files.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BaseFile file = adapter.getItem(position);
                // In select mode a tap only toggles selection; outside it, videos open in the
                // player and images open the photo viewer.
                if (adapter.isSelectMode()) {
                    adapter.toggle(file);
                } else if (file.isVideo()) {
                    IntentUtils.jumpVideoViewActivity(SuiShouPaiPreviewsActivity.this, file.filePath, file.fileName, 0);
                } else {
                    // 大图页删除/分享都只针对全局选中列表里的这一张
                    MyApplication.clearSeletedBaseFile();
                    MyApplication.getmSeletedBaseFile().add(file);
                    IntentUtils.jumpPhotoViewDDPActivity(SuiShouPaiPreviewsActivity.this);
                }
            }
        });
    }

    protected String getTitleText() {
        return "随手拍预览";
    }

    /**
     * 读取要显示的文件，默认取所有相册里未删除的图片和视频
     */
    protected List<BaseFile> queryFiles() {
        // Ids are kept as long and deduplicated before querying, so an album shared by two cameras
        // is read once.
        List<Long> albumIds = new ArrayList<>();
        albumIds.add(Album.getOther().id);
        for (Camera camera : CameraServer.intance().getCameras()) {
            Album album = Album.get(camera);
            if (album != null && !albumIds.contains(album.id)) albumIds.add(album.id);
        }
        List<BaseFile> list = new ArrayList<>();
        for (long albumId : albumIds) {
            // Narrowed to int to match queryAlbum's parameter.
            list.addAll(queryAlbum((int) albumId));
        }
        return list;
    }

    protected List<BaseFile> queryAlbum(int albumId) {
        List<BaseFile> list = new ArrayList<>();
        // 只显示已下载到手机的文件
        list.addAll(cameraResMgr.getImages(albumId, ICameraImageVideo.COMPLETE.DOWN_OK, 0));
        // Images go in before videos; LoadTask's sort is stable, so this order only survives for
        // files with equal times.
        list.addAll(cameraResMgr.getVideos(albumId, ICameraImageVideo.COMPLETE.DOWN_OK, 0));
        return list;
    }

    protected void loadFiles() {
        if (loadTask != null) loadTask.cancel(true);
        loadTask = new LoadTask();
        loadTask.execute();
    }

    class LoadTask extends AsyncTask<Void, Void, List<BaseFile>> {
        @Override
        protected List<BaseFile> doInBackground(Void... params) {
            List<BaseFile> list = queryFiles();
            Collections.sort(list, new Comparator<BaseFile>() {
                @Override
                public int compare(BaseFile o1, BaseFile o2) {
                    // Sorts by time, descending. For times 5 and 9, compare(5, 9) returns 1, so
                    // the file with time 9 comes first; equal times return 0.
                    return o1.time == o2.time ? 0 : (o1.time < o2.time ? 1 : -1);
                }
            });
            return list;
        }

        @Override
        protected void onPostExecute(List<BaseFile> list) {
            // Results are dropped if the screen is closing.
            if (isFinishing()) return;
            adapter.setData(list);
            // 从首页进来时定位到传入的那个文件
            String filePath = getIntent().getStringExtra("filePath");
            if (!TextUtils.isEmpty(filePath)) {
                // Linear search for the first matching path; if none matches, the grid stays at
                // the top.
                for (int i = 0; i < list.size(); i++) {
                    if (filePath.equals(list.get(i).filePath)) {
                        gv_files.setSelection(i);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit:
                // Toggling edit mode flips the label between 取消 and 编辑 and shows the bottom bar
                // only while selecting.
                adapter.setSelectMode(!adapter.isSelectMode());
                tv_edit.setText(adapter.isSelectMode() ? "取消" : "编辑");
                ll_bottom.setVisibility(adapter.isSelectMode() ? View.VISIBLE : View.GONE);
                break;
            case R.id.cb_all:
                // Uses the check box state after the click, so a tap on an unchecked box selects
                // every item.
                adapter.selectAll(cb_all.isChecked());
                break;
            case R.id.btn_delete:
                deleteSelected();
                break;
            case R.id.btn_report:
                List<BaseFile> selected = adapter.getSelected();
                // Reporting needs exactly one selected item, and it must be a video; zero items,
                // several items or one image only show a toast.
                if (selected.size() != 1 || !selected.get(0).isVideo()) {
                    ToastUtil.TShort(this, "请选择一个视频进行举报");
                    return;
                }
                // Passes the file's duration along, and the crop screen uses it as the starting
                // total length.
                IntentUtils.jumpVideoCropActivity(this, selected.get(0).filePath, selected.get(0).duration);
                break;
        }
    }

    private void deleteSelected() {
        // Copies the selection, so later changes in the adapter do not alter what the dialog
        // deletes.
        final List<BaseFile> selected = new ArrayList<>(adapter.getSelected());
        if (selected.isEmpty()) {
            ToastUtil.TShort(this, "请选择要删除的文件");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定删除选中的" + selected.size() + "个文件吗?");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        // Runs off the main thread; onPostExecute follows once delete returns.
                        cameraResMgr.delete(selected);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        ToastUtil.TShort(SuiShouPaiPreviewsActivity.this, "删除成功");
                        // Clears the selection. RefreshEvent then makes this screen and the
                        // landing screen reload, since both subscribe to it.
                        adapter.selectAll(false);
                        EventBus.getDefault().post(new RefreshEvent());
                    }
                }.execute();
            }
        });
        builder.create().show();
    }

    @Override
    public void onSelectClick(boolean selectAll, BaseFile baseFile) {
        // The adapter's selectAll flag drives the check box, and the button shows the current
        // selection count, e.g. 删除(3) for three files.
        cb_all.setChecked(selectAll);
        btn_delete.setText("删除(" + adapter.getSelected().size() + ")");
    }

    @Override
    public void noFileListener() {
        // 没有文件了：换成空状态页
        IntentUtils.jumpSuiShouPaiEnptyActivity(this);
        // Finishing after starting the empty screen means back from there does not return to this
        // empty grid.
        finish();
    }

    @Override
    public void noSelectAll() {
        cb_all.setChecked(false);
        // Resets the button to its plain label with no count.
        btn_delete.setText("删除");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        loadFiles();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(VideoDelEvent event) {
        loadFiles();
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending load so its result is not delivered to a destroyed activity.
        if (loadTask != null) loadTask.cancel(true);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
