/*
 * Lets the user pick images from device storage or take a new photo, and hands the result back
 * through the application-wide selected-image list. On creation a background thread scans
 * MediaStore, groups images by parent directory and posts DATA_LOADED to a main-looper handler.
 * That handler fills the grid, builds the folder popup and sets the commit button. The grid
 * adapter reports selection changes as CHANGE_NUM messages to the same handler, which also runs
 * the camera permission check and the camera launch. Preview and camera results arrive in
 * onActivityResult, which either updates the adapter's selection or writes into the shared list
 * and finishes with RESULT_OK.
 */
package com.quadalio.zongheng.activity.photo;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.entity.photo.FolderBean;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.LogUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectPhotoActivity extends BaseActivity {
    /**
     * Handler message code for a change in selection count; the new count travels in arg1 and is
     * shown by setCommitText(int).
     */
    public static final int CHANGE_NUM=5678;//选中或取消选中浏览图片

    /**
     * Request code for the camera intent; its result adds mFilePath to the shared list and
     * finishes.
     */
    private static final int TAKEPHOTO = 0x20e;//拍照
    /**
     * Request code for the preview screen; its result carries the updated selection under the
     * "list" extra.
     */
    private static final int SELECTPHOTO = 0x20f;//选择照片
    /**
     * Static, so it outlives one instance, but initView overwrites it from the "maxcount" extra
     * each time, falling back to 9. It is passed to every PhotoAdapter and sets the remaining
     * count in setCommitText(int).
     */
    private static int MaxSelectCount=9;//最多能选中多少张图片
    /**
     * Request code shared by the AndPermission camera request and its settings dialog.
     */
    private static final int PERMISSON_TAKEPHOTO=0x210;//拍照权限
    private RelativeLayout mBottomLy;//底部布局
    private TextView tv_back;//返回键
    private Button btn_commit;//提交按钮
    private GridView gridView;//用于展示照片
    private ProgressDialog mProgressDialog;//时加载状态框
    private Button btn_dirname;//文件夹名称
    /**
     * Sent by the scanning thread once allpath, allpicSize and mFolderBeans are filled.
     */
    private static final int DATA_LOADED = 0x110;//照片读取完毕
    /**
     * Set during the scan to the directory with the most images, and later to the folder picked in
     * the popup.
     */
    private File mCurrentDir;//当前文件夹路径
    /**
     * Bare file names of the picked folder, not full paths; the adapter gets the folder path
     * separately.
     */
    private List<String> mImgs=new ArrayList<String>();//图片数据
    /**
     * Largest per-directory image count seen so far in the scan; used only to choose mCurrentDir.
     */
    private int mMaxCOunt;//最多图片数量
    /**
     * After the scan, index 0 is the all-images entry and the rest are directories in reverse
     * order of first appearance.
     */
    private List<FolderBean> mFolderBeans=new ArrayList<FolderBean>();//文件夹数据
    /**
     * Saved in onSaveInstanceState so the camera result can still find the file if the activity is
     * recreated while the camera is open.
     */
    private String mFilePath;//图片地址,拍摄照片专用
    private TextView tv_yulan;//预览图片

    //设置完成按钮
    private void setCommitText() {
        int size;

        // Counts the adapter's current selection; the catch covers the case where no images were
        // found and data2View never created the adapter, leaving the count at 0.
        try {
            size = adapter.getmSelectPath().size();
        } catch (Exception e) {
            size = 0;
        }
        if (size > 0) {
            btn_commit.setEnabled(true);
            tv_yulan.setEnabled(true);
            // The label shows the count picked now over the room left: with 2 picked and 3 already
            // in the shared list it reads 完成(2/6).
            btn_commit.setText("完成" + "(" + size + "/" + (9-MyApplication.getInstance().
                    getmSeletedImg().size()) + ")");
        } else {
            btn_commit.setEnabled(false);
            btn_commit.setText("完成");
            tv_yulan.setEnabled(false);
        }
    }
    /**
     * Takes the count directly, from CHANGE_NUM or a preview result; with num 3, MaxSelectCount 9
     * and 1 image already held, the label reads 完成(3/8).
     */
    private void setCommitText(int num){
        LogUtil.e("setCommitText","num==>"+num);
        if (num>0){
            tv_yulan.setEnabled(true);
            btn_commit.setEnabled(true);
            btn_commit.setText("完成" + "(" + num + "/" +(MaxSelectCount-MyApplication.getInstance().
                    getmSeletedImg().size()) + ")");
        }else {
            btn_commit.setEnabled(false);
            tv_yulan.setEnabled(false);
            btn_commit.setText("完成");
        }
    }
    //记录所有图片地址
    private List<String> allpath=new ArrayList<>();
    //记录所有图片数量
    private int allpicSize=0;


    /**
     * Rebuilt whenever a folder is chosen; stays null when the scan finds no images.
     */
    protected PhotoAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending camera file path before the layout and the scan start.
        if (savedInstanceState != null) {
            mFilePath = savedInstanceState.getString("mFilePath");
        }
        setContentView(R.layout.activity_selectphoto);
        initView();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mFilePath", mFilePath);
    }

    private void initView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        gridView = (GridView) findViewById(R.id.gridView);
        btn_dirname = (Button) findViewById(R.id.btn_dirname);
        tv_yulan = (TextView) findViewById(R.id.tv_yulan);
        mBottomLy = (RelativeLayout)findViewById(R.id.bottom_ly);
        if (getIntent()!=null){
            // Read before any adapter is built, since data2View passes it on.
            MaxSelectCount=getIntent().getIntExtra("maxcount",9);
        }
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        /**
         * 完成操作
         */
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Appends rather than replaces, so images chosen earlier stay in the shared list.
                MyApplication.getInstance().getmSeletedImg().addAll(adapter.getmSelectPath());
                setResult(RESULT_OK);
                finish();
            }
        });
        /**
         * 图片预览
         */
        tv_yulan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the selection into an ArrayList for the intent; the preview answers under
                // SELECTPHOTO.
                ArrayList<String> lists=new ArrayList<String>(adapter.getmSelectPath());
                IntentUtils.jumpPhoto_Select_Preview(SelectPhotoActivity.this,lists,SELECTPHOTO);
            }
        });
        /**
         * 展示文件夹列表
         */
        btn_dirname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // popwindow is assigned by initPopwindow when DATA_LOADED is handled.
                popwindow.setAnimationStyle(R.style.dir_popupwindow_anim);
                popwindow.showAsDropDown(mBottomLy, 0, 0);
                lightOff();
            }
        });
        // Starts the scan last, after all listeners are in place.
        initDatas();

    }

    /**
     * 一开始获取图片数据
     */
    private void initDatas() {
        // Without mounted external storage no scan runs, so no DATA_LOADED arrives and the grid
        // stays empty.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            Toast.makeText(this, "当前存储卡不可用!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Dismissed in the DATA_LOADED handler once the scan thread finishes.
        mProgressDialog = ProgressDialog.show(this, null, "正在扫描手机中图片...");

        new Thread()
        {
            @Override
            public void run()
            {
                // Queries the external image table for JPEG, PNG and GIF rows ordered by
                // DATE_TAKEN ascending; data2View later reverses allpath so the newest comes
                // first.
                Uri mImgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver cr = SelectPhotoActivity.this.getContentResolver();
                //按拍摄时间排序
                Cursor cursor = cr.query(mImgUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png", "image/gif"},
                        MediaStore.Images.Media.DATE_TAKEN);

                // Directories already turned into a FolderBean, so each directory is counted once.
                Set<String> mDirPath=new HashSet<String>();
                //设置所有文件夹
                final FolderBean allFolderBean=new FolderBean();
                allFolderBean.setName("所有图片");
               // Example: rows /a/1.jpg, /a/2.png, /b/3.gif, with two images on disk in /a and one
               // in /b, give mFolderBeans [b, a], allpicSize 3 and mCurrentDir /a.
               while (cursor.moveToNext()){
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));//获取路径
                    if (TextUtils.isEmpty(path))
                        continue;
                    File parentFile=new File(path).getParentFile();//获取上级目录
                    File file = new File(path);
                    // Skips rows with no parent directory or whose file is empty or absent, since
                    // length() is 0 for a missing file.
                    if(TextUtils.isEmpty(path)||null==parentFile||file.length()<=0)
                        continue;
                    String filter=path.toLowerCase();
                    // The extension check only decides entry into allpath; a row with another
                    // extension can still create its directory's FolderBean.
                    if (filter.endsWith(".jpg") || filter.endsWith(".jpeg") || filter.endsWith(".png")
                            || filter.endsWith(".gif")){
                        allpath.add(path);
                    }
                    String dirPath=parentFile.getAbsolutePath();
                    // Later images in an already seen directory stop here, after being added to
                    // allpath above.
                    if (mDirPath.contains(dirPath)){
                        continue;
                    }else {
                        mDirPath.add(dirPath);
                    }
                    FolderBean folderBean=new FolderBean();
                    folderBean.setDir(dirPath);
                    folderBean.setFirstImgPath(path);
                    // The directory is already marked as seen, so one that cannot be listed gets
                    // no FolderBean at all.
                    if ((parentFile.list()==null)){
                        continue;
                    }
                    // Counts matching files on disk, which may include files MediaStore did not
                    // return, so allpicSize can differ from allpath.size().
                    int picSize=parentFile.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            String filter=filename.toLowerCase();
                            if (filter.endsWith(".jpg") || filter.endsWith(".jpeg") || filter.endsWith(".png")
                                    || filter.endsWith(".gif"))
                                return true;
                            return false;
                        }
                    }).length;
                    allpicSize=allpicSize+picSize;
                    folderBean.setCount(picSize);
                    // Inserted at the front, so later directories appear first.
                    mFolderBeans.add(0,folderBean);

                    // The strict comparison keeps the first directory on a tie.
                    if (picSize>mMaxCOunt){
                        mMaxCOunt=picSize;
                        LogUtil.e("picSize","picSize==>"+picSize+"=="+parentFile.list().length+"");
                        mCurrentDir=parentFile;
                    }
                }
                cursor.close();
                for (int i=0;i<allpath.size();i++){
                }
                //所有图片列表
                allFolderBean.setAllpath(allpath);
                // The all-images entry holds every path and the summed directory counts, and goes
                // to index 0, where data2View expects it.
                allFolderBean.setCount(allpicSize);
                mFolderBeans.add(0,allFolderBean);

                // View work is handed to the main-looper handler instead of being done on this
                // thread.
                mHandler.sendEmptyMessage(DATA_LOADED);
            }
        }.start();
    }

    private void data2View()
    {
        // Returning here leaves adapter null; setCommitText() then falls back to 0.
        if (allpath.isEmpty()||allpicSize==0)
        {
            Toast.makeText(this, "未扫描到任何图片", Toast.LENGTH_SHORT).show();
            return;
        }
        // Turns the ascending DATE_TAKEN order into newest first, and the all-images cover becomes
        // that newest path.
        Collections.reverse(allpath);
        mFolderBeans.get(0).setFirstImgPath(allpath.get(0));
        LogUtil.e("data2View","mImgs.size==>"+mImgs.size());
        LogUtil.e("data2View","allpicSize==>"+allpicSize);
        // The "allimgs" marker goes with full paths; no earlier selection exists yet, hence null.
        adapter = new PhotoAdapter(this, allpath, "allimgs", null,mHandler,this,MaxSelectCount);
        gridView.setAdapter(adapter);
        btn_dirname.setText("" + mFolderBeans.get(0).getName());
    }

    private ListImageDirPopWindow popwindow;

    private void initPopwindow()
    {
        // Shares the mFolderBeans list built by the scan.
        popwindow = new ListImageDirPopWindow(this, mFolderBeans);
        popwindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {

            @Override
            public void onDismiss()
            {
                lightOn();

            }
        });
        popwindow.setOnDirSelectedListener(new ListImageDirPopWindow.OnDirSelectedListener()
        {
            @Override
            public void onSelected(FolderBean folderBean)
            {
                // A folder switch only happens once an adapter and its selection exist; otherwise
                // the popup just closes.
                if (adapter != null && adapter.getmSelectPath()!=null){
                    // The current selection is handed to the new adapter, so picks carry over
                    // across folders.
                    List<String> mImgPaths=adapter.getmSelectPath();
                    // The all-images entry is recognised by its display name.
                    if (folderBean.getName().equals("所有图片")){
                        adapter = new PhotoAdapter(SelectPhotoActivity.this, allpath,
                                "allimgs",mImgPaths,mHandler,SelectPhotoActivity.this,MaxSelectCount);
                    }else {
                        mCurrentDir = new File(folderBean.getDir());
                        // Lists the folder on disk again instead of reusing scan results, keeping
                        // image extensions only, then reverses the order File.list returned.
                        mImgs= Arrays.asList(mCurrentDir.list(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String filename) {
                                String filter=filename.toLowerCase();
                                if (filter.endsWith(".jpg") || filter.endsWith(".jpeg") || filter.endsWith(".png")
                                        || filter.endsWith(".gif"))
                                    return true;
                                return false;
                            }
                        }));
                        Collections.reverse(mImgs);
                        adapter = new PhotoAdapter(SelectPhotoActivity.this, mImgs,
                                mCurrentDir.getAbsolutePath(),mImgPaths,mHandler,SelectPhotoActivity.this,MaxSelectCount);
                    }
                    gridView.setAdapter(adapter);
                    btn_dirname.setText("" + folderBean.getName());

                }
                popwindow.dismiss();
            }
        });
    }
    /**
     * 内部消息处理类,用来处理所有消息
     */
    private Handler mHandler = new Handler(Looper.getMainLooper())
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                //执行图片加载初始化
                case DATA_LOADED:
                    // Order matters: data2View creates the adapter, initPopwindow needs the folder
                    // list, and setCommitText reads the adapter's selection.
                    data2View();
                    initPopwindow();
                    setCommitText();
                    mProgressDialog.dismiss();

                    break;
                case 0x61f://检查拍照权限

                    // Requests CAMERA only when missing; a grant returns through
                    // listener.onSucceed, which sends 0x632 just like the already-granted branch.
                    if (!AndPermission.hasPermission(SelectPhotoActivity.this, Manifest.permission.CAMERA)) {
                        AndPermission.with(SelectPhotoActivity.this)
                                .requestCode(PERMISSON_TAKEPHOTO)
                                .permission(Manifest.permission.CAMERA)
                                .callback(listener)
                                .start();
                    }else {
                        mHandler.sendEmptyMessage(0x632);
                    }

                    break;
                case 0x632://处理拍照
                    String status = Environment.getExternalStorageState();

                    // Returns from handleMessage without launching the camera.
                    if (!status.equals(Environment.MEDIA_MOUNTED))
                    {
                        LogUtil.i("onActivityResult","请检查SD卡是否可用");
                        Toast.makeText(SelectPhotoActivity.this, "请检查SD卡是否可用", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Photos go into a folder named by the app_name_pinyin string under external
                    // storage, created on first use.
                    mFilePath = Environment.getExternalStorageDirectory().getPath();
                    mFilePath += "/"+getResources().getString(R.string.app_name_pinyin);
                    LogUtil.e("onActivityResult","mFilePath==>"+mFilePath);
                    File file = new File(mFilePath);

                    if (!file.exists())
                    {
                        file.mkdirs();
                    }
                    // A millisecond timestamp names the file, and the full path stays in mFilePath
                    // for onActivityResult.
                    mFilePath += "/" + System.currentTimeMillis() + ".jpg";
                    LogUtil.e("onActivityResult","mFilePath2==>"+mFilePath);
                    Intent intents = new Intent("android.media.action.IMAGE_CAPTURE");//通过IMAGE_CAPTURE 调用系统拍照
                    intents.addCategory(Intent.CATEGORY_DEFAULT);

                    file = new File(mFilePath);

                    Uri uri;
                    /**
                     * 以下代码解决 android7.0拍照 FileUriExposedException 异常
                     */
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {/**Build.VERSION.SDK_INT 当前版本*/
                        uri = Uri.fromFile(file);
                        intents.putExtra(MediaStore.EXTRA_OUTPUT, uri);//指定照片保存路径（SD卡）

                    } else {
                        //兼容android7.0 使用共享文件的形式
                        ContentValues contentValues = new ContentValues(1);
                        // On N and above the path is registered in MediaStore, and the returned
                        // content Uri is used as the output instead of a file Uri.
                        contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                        uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        intents.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    }
                    // The result returns to onActivityResult under TAKEPHOTO.
                    startActivityForResult(intents, TAKEPHOTO);
                    break;

                case CHANGE_NUM://选中或取消选中图片
                    // arg1 holds the adapter's new selection count.
                    setCommitText(msg.arg1);

                    break;
            }

        }
    };




    private void lightOn()
    {

    }

    private void lightOff()
    {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("onActivityResult", "收到了onActivityResult\nresultCode==>" + resultCode + "\nrequestCode==>" + requestCode);

        boolean close;
        // Cancelled results are ignored, leaving the current selection as it is.
        if (resultCode == RESULT_OK) {


            switch (requestCode) {
                case TAKEPHOTO ://保存拍照后的照片
                    try {
                        // The photo joins the shared list directly, bypassing the grid's
                        // selection, and the screen closes.
                        MyApplication.getInstance().
                                getmSeletedImg().add(mFilePath);

                        //扫描图片
                        Intent intent2 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        // Asks the media scanner to index the new file so it shows up in later
                        // scans.
                        Uri uri=Uri.fromFile(new File(mFilePath));
                        intent2.setData(uri);
                        sendBroadcast(intent2);
                        setResult(RESULT_OK);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SELECTPHOTO://预览图片操作

                    LogUtil.i("onActivityResult", "SELECTPHOTO");
                    // The preview's list replaces the adapter selection; a null list leaves it
                    // unchanged.
                    ArrayList<String> infos = data.getStringArrayListExtra("list");
                    if (infos!=null){
                        int size = infos.size();
                        LogUtil.i("SELECTPHOTO","size==>"+size);
                        adapter.setmSelectPath(infos);
                        setCommitText(size);
                    }



                    break;
                case 888://预览图片回传主界面

                    LogUtil.i("onActivityResult", "888");
                    // close true means the preview finished the selection: the shared list is
                    // replaced by the returned paths with duplicates dropped, then this screen
                    // closes too.
                    close =  data.getBooleanExtra("close",false);
                    List<String> paths=data.getStringArrayListExtra("simage");
                LogUtil.i("888","close==>"+close);
                    if (close){

                        // Clearing first drops images held from before, unless they are among the
                        // returned paths.
                        MyApplication.getInstance().getmSeletedImg().clear();
                        for (int i=0;i<paths.size();i++){
                            if (!MyApplication.getInstance().getmSeletedImg().contains(paths.get(i))){
                                MyApplication.getInstance().getmSeletedImg().add(paths.get(i));
                            }
                        }
                        setResult(RESULT_OK);
                        finish();


                    }else {
                        // Otherwise only the count and the adapter selection are updated, and
                        // picking continues.
                        setCommitText(paths.size());
                        adapter.setmSelectPath(paths);

                    }
                    break;
            }
        }
    }


    /**
     * Receives the outcome of the camera permission request started in the 0x61f branch.
     */
    private PermissionListener listener = new PermissionListener() {


        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // 权限申请成功回调。
            mHandler.sendEmptyMessage(0x632);


        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (AndPermission.hasAlwaysDeniedPermission(SelectPhotoActivity.this, deniedPermissions)) {
                // 用AndPermission默认的提示语。
                AndPermission.defaultSettingDialog(SelectPhotoActivity.this, PERMISSON_TAKEPHOTO).show();
            }
        }
    };



}
