/*
 * Hosts an H5 page in an X5 WebView under a custom toolbar and connects the page to native screens
 * and the share SDK. Launch extras supply the url, which is required, plus an optional title and
 * the optional JKBH and JDSBH values; if the bundle or the url is missing, the screen closes at
 * once. Calls from the page arrive as EventBus events handled on the main thread. They update the
 * toolbar, store share data, start a share, or open the address, scan, photo and file pickers.
 * Results come back through onActivityResult and go to the page through the static
 * QfH5JsScope.jsCallback or the stored shareInfoCallback. JavaScript is turned off in onStop and
 * back on in onResume and onActivityResult, and the EventBus registration lasts from onCreate to
 * onDestroy.
 */
package com.quadalio.zongheng.activity.home;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.my.MyShipAddressActivity;
import com.quadalio.zongheng.activity.photo.SelectPhotoActivity;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.entity.ShareEntity;
import com.quadalio.zongheng.entity.my.MyShippingAddressEntity;
import com.quadalio.zongheng.entity.photo.uploadImageBean;
import com.quadalio.zongheng.event.LoginEvent;
import com.quadalio.zongheng.event.my.VerifyNameEvent;
import com.quadalio.zongheng.event.webview.CaptureEvent;
import com.quadalio.zongheng.event.webview.QFH5_PageFinishedEvent;
import com.quadalio.zongheng.event.webview.QfH5_HideBrowserEvent;
import com.quadalio.zongheng.event.webview.QfH5_HideMenuEvent;
import com.quadalio.zongheng.event.webview.QfH5_HideRefreshEvent;
import com.quadalio.zongheng.event.webview.QfH5_JumpAddressEvent;
import com.quadalio.zongheng.event.webview.QfH5_OpenShareDialogEvent;
import com.quadalio.zongheng.event.webview.QfH5_OpenShareEvent;
import com.quadalio.zongheng.event.webview.QfH5_RefreshEvent;
import com.quadalio.zongheng.event.webview.QfH5_SetShareInfoEvent;
import com.quadalio.zongheng.event.webview.QfH5_SetTitleEvent;
import com.quadalio.zongheng.event.webview.QfH5_ShareResultEvent;
import com.quadalio.zongheng.event.webview.QfH5_UploadPaiResultEvent;
import com.quadalio.zongheng.js.InjectedChromeClient;
import com.quadalio.zongheng.js.JsCallback;
import com.quadalio.zongheng.js.QfH5JsScope;
import com.quadalio.zongheng.js.X5WebView;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.utils.BitmapUtils;
import com.quadalio.zongheng.utils.FileUtils;
import com.quadalio.zongheng.utils.LogUtil;
import com.quadalio.zongheng.utils.SharedPreferencesUtil;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.widgets.dialog.PhotoDialog;
import com.quadalio.zongheng.widgets.dialog.ShareDialog;
import com.quadalio.zongheng.widgets.dialog.VerifyNameDialog;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * The activity is its own click listener, and onClick routes each toolbar button by its view id.
 */
public class WebviewActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = WebviewActivity.class.getSimpleName();
    /**
     * Request code for the address picker; its result goes to the page as JSON with status 1, 0 or
     * 2, depending on the returned address id and error extra.
     */
    private static final int REQUEST_ADDRESS = 100;
    /**
     * Request codes for the ID-photo flow started by VerifyNameEvent; both results end in
     * compressImage on success or cancelVerifyDialog otherwise.
     */
    private static final int REQUEST_PHOTO_IDCARD = 4;//选择相册
    private static final int REQUEST_CAMERA_IDCARD = 5;//打开相机

    private X5WebView x5_webview;
    private ProgressBar progressbar;
    private TextView tv_title;
    private ImageButton imv_left, imv_close;
    private ImageView iv_more, iv_refresh;
    private Toolbar toolbar;
    private LinearLayout rel_root;

    private String url;
    private String title;
    private String shareTitle;
    private String shareContent;
    private String shareImageUrl;
    private String shareLink;
    /**
     * Optional launch extras, empty by default, passed to the web view before the first load.
     */
    private String JKBH, JDSBH;
    /**
     * Callback the page supplied with its share info; shareFail and shareSuccess answer through it
     * only when fromNewJs is true.
     */
    private JsCallback shareInfoCallback;
    /**
     * Chooses how a finished share is reported: through shareInfoCallback when true, or by running
     * the page's global QF.shareCallback function when false.
     */
    private boolean fromNewJs;
    private boolean isClickRefresh = false;

    /**
     * Created lazily by the more button or by the share events, then reused, so share data set
     * earlier stays on it.
     */
    private ShareDialog shareDialog;

    //Android低版本webview打开H5
    private ValueCallback<Uri> mUploadMessage;
    //Android高版本webview打开H5
    private ValueCallback<Uri[]> mfilePathCallback;
    /**
     * Request code for the single-Uri chooser; the next two serve the Uri-array chooser, through
     * the album and camera buttons of photoDialog respectively.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    private static final int NEWFILECHOOSER_RESULTCODE = 2;
    private static final int NEWFILECHOOSER_CAMREA_RESULTCODE = 3;
    //分享时的dialog
    private ProgressDialog progressDialog;
    private PhotoDialog photoDialog;
    /**
     * Stays true while photoDialog is open with no button pressed, so its dismiss listener knows
     * to answer the pending chooser with null; each button sets it false before dismissing.
     */
    private boolean isNeedToSetNull = true;
    private Call<BaseCallEntity> call;
    private VerifyNameDialog verifyNameDialog;
    private boolean isNeedDialogCallback;//图片选择dialog关闭时是否需要回调取消，显示时为true，选择了相册或拍照后为false

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window format and features are set before super.onCreate and setContentViewWhite,
        // because a window feature must be requested before content is added.
        setAppTheme();
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.fragment_webview);
        // Registered before initView starts the first load, so events raised by the page are
        // received; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        initView();
    }

    //设置窗口格式、无标题栏并开启硬件加速
    private void setAppTheme() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            // The hardware-acceleration flag exists from API 11 on; any failure while setting it
            // is only logged, and creation goes on.
            if (Build.VERSION.SDK_INT >= 11) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //从系统页面返回时重新开启x5内核的JavaScript
        if (x5_webview != null) {
            // onStop turns JavaScript off when another screen covers this one, and this result can
            // arrive before onResume runs, so it is turned back on here first.
            x5_webview.getSettings().setJavaScriptEnabled(true);
            x5_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        }
        // Every result, whatever its requestCode, is passed to the share SDK first so the SDK's
        // own share and authorization flows can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case REQUEST_ADDRESS:
                // Only a successful result that carries data is answered; a cancelled pick sends
                // nothing back to the page.
                if (data != null && resultCode == RESULT_OK) {
                    MyShippingAddressEntity address = (MyShippingAddressEntity) data.getSerializableExtra("address");
                    // A missing address is replaced by an empty entity so the JSON can still be
                    // built from its default field values.
                    if (address == null) {
                        address = new MyShippingAddressEntity();
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", address.getAddress_id() + "");
                    jsonObject.put("province", address.getProvince());
                    jsonObject.put("city", address.getCity());
                    jsonObject.put("area", address.getArea());
                    jsonObject.put("address", address.getAddress());
                    jsonObject.put("receiver", address.getReceiver());
                    jsonObject.put("mobile", address.getMobile());

                    try {
                        // Status rule: a positive address id sends 1; otherwise the reply is 0
                        // with an empty error when there is no error extra, or 2 with the error
                        // text. For example, id 0 with error extra "x" sends 2 with error "x".
                        if (address.getAddress_id() > 0) {
                            QfH5JsScope.jsCallback.apply(1, jsonObject);
                        } else {
                            String error = data.getStringExtra("error");
                            if (error == null || TextUtils.isEmpty(error)) {
                                jsonObject.put("error", "");
                                QfH5JsScope.jsCallback.apply(0, jsonObject);
                            } else {
                                jsonObject.put("error", error);
                                QfH5JsScope.jsCallback.apply(2, jsonObject);
                            }
                        }
                    } catch (JsCallback.JsCallbackException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case FILECHOOSER_RESULTCODE:
                //回传选择的文件，并允许再次选择
                if (mUploadMessage != null) {
                    // A cancel or missing data sends null. Clearing the field lets openFileChooser
                    // accept the next request, because it ignores new calls while one is pending.
                    mUploadMessage.onReceiveValue(data == null || resultCode != RESULT_OK ? null : data.getData());
                    mUploadMessage = null;
                }
                break;
            case NEWFILECHOOSER_RESULTCODE:
                if (resultCode == RESULT_OK) {
                    //mfilePathCallback.onReceiveValue(av) 传入的Uri要为content类型
                    String dataString = data == null ? null : data.getDataString();
                    // An empty data string means nothing was picked, so control falls through to
                    // the null answer below; either way the callback is cleared so the page's file
                    // input is not left waiting.
                    if (!TextUtils.isEmpty(dataString)) {
                        Uri[] av = {Uri.parse(dataString)};
                        mfilePathCallback.onReceiveValue(av);
                        mfilePathCallback = null;
                    } else if (mfilePathCallback != null) {
                        mfilePathCallback.onReceiveValue(null);
                        mfilePathCallback = null;
                    }
                } else {
                    if (mfilePathCallback != null) {
                        Uri[] av = null;
                        mfilePathCallback.onReceiveValue(av);
                        mfilePathCallback = null;
                    }
                }
                break;
            case NEWFILECHOOSER_CAMREA_RESULTCODE:
                // 处理相机返回的数据
                if (resultCode == RESULT_OK) {
                    // The camera button of photoDialog saved the temp file path under "temppath";
                    // an empty string means no capture path was stored.
                    String dataString = SharedPreferencesUtil.getString("temppath");
                    if (!dataString.equals("")) {
                        //拍照文件的Uri需要为content类型uri
                        Uri[] av = {getImageContentUri(this, new File(dataString))};
                        // The one-element array holds null when getImageContentUri finds neither a
                        // MediaStore row nor the file on disk.
                        mfilePathCallback.onReceiveValue(av);
                        mfilePathCallback = null;
                    }
                } else {
                    if (mfilePathCallback != null) {
                        Uri[] av = null;
                        mfilePathCallback.onReceiveValue(av);
                        mfilePathCallback = null;
                    }
                }
                break;
            // 选择照片后压缩并回调H5
            case REQUEST_PHOTO_IDCARD:
                // The photo picker writes its picks into a list held by MyApplication, which is
                // cleared before launch; only the first entry is used, since the picker is opened
                // with maxcount 1.
                if (resultCode == RESULT_OK && MyApplication.getmSeletedImg().size() > 0) {
                    //选择好的图片
                    String path = MyApplication.getmSeletedImg().get(0);
                    compressImage(path);
                } else {
                    // A cancel or an empty selection reports status "2" to the page and clears the
                    // static callback.
                    cancelVerifyDialog();
                }
                break;
            case REQUEST_CAMERA_IDCARD:
                // 处理相机返回的数据
                if (resultCode == RESULT_OK) {
                    String path = "";
                    // When EXTRA_OUTPUT is given, the camera often returns no data, so the path
                    // that openCamera stored is used; otherwise the path is resolved from the
                    // returned Uri.
                    if (data == null || data.getData() == null) {
                        path = MyApplication.getInstance().getTempAvatarPath();
                    } else {
                        Uri selectedImage = data.getData();// 获取系统返回的照片的Uri
                        path = BitmapUtils.getFilePathFromUri(WebviewActivity.this, selectedImage);// 从返回的data中获得图片的path
                    }
                    compressImage(path);
                } else {
                    cancelVerifyDialog();
                }
                break;
        }
    }

    /**
     * Compresses the image at path, base64-encodes the saved copy with its header and answers the
     * page with status "1" and an image field. An empty path or an empty compressed file path
     * sends nothing and keeps the callback. After an attempt, the static callback is cleared even
     * if apply threw, so it is used only once.
     */
    private void compressImage(String path){
        if (!TextUtils.isEmpty(path)) {
            //压缩并保存图片
            uploadImageBean bean = BitmapUtils.saveCompressImage(path);
            if (!TextUtils.isEmpty(bean.getFilepath())) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    String encodeImage="";
                    encodeImage= FileUtils.encodeBase64FileWithHead(bean.getFilepath());
                    jsonObject.put("image",encodeImage );
                    QfH5JsScope.jsCallback.apply("1",jsonObject);
                } catch (JsCallback.JsCallbackException e) {
                    e.printStackTrace();
                }catch (Exception e) {
                    e.printStackTrace();
                }
                QfH5JsScope.jsCallback = null;
            }
        }
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Removes the toolbar's default start inset so the custom title bar fills the full width.
        toolbar.setContentInsetsAbsolute(0, 0);
        x5_webview = (X5WebView) findViewById(R.id.x5_webview);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        rel_root = (LinearLayout) findViewById(R.id.rel_root);

        imv_close = (ImageButton) findViewById(R.id.imv_close);
        imv_left = (ImageButton) findViewById(R.id.imv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
        // Injects QfH5JsScope into pages under the name "QFH5"; the same client also handles
        // progress, title, file choosers, alerts and fullscreen video.
        x5_webview.setWebChromeClient(new CustomChromeCLient("QFH5", QfH5JsScope.class));
        initLazyView();
    }

    private void initLazyView() {
        Bundle bundle = getIntent().getExtras();

        // With no extras or no url, the screen leaves through onBackPressedSupport; the web view
        // has no history at that point, so the activity finishes.
        if (bundle == null) {
            ToastUtil.TShort(this, "参数错误");
            onBackPressedSupport();
            return;
        }
        url = bundle.getString("url", "");//Webview类型的h5链接地址,不能为空
        if (TextUtils.isEmpty(url)) {
            ToastUtil.TShort(this, "url不能为空");
            onBackPressedSupport();
            return;
        }
        title = bundle.getString("title", "");//title 可以为空，
        JKBH = bundle.getString("JKBH", "");//JKBH 可以为空
        JDSBH = bundle.getString("JDSBH", "");//JDSBH 可以为空
        tv_title.setText(title);

        imv_left.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        iv_refresh.setOnClickListener(this);
        imv_close.setOnClickListener(this);
        // Close and refresh start hidden: close appears after the first back step inside the page,
        // refresh when the page asks for it. More stays disabled until QFH5_PageFinishedEvent
        // arrives.
        imv_close.setVisibility(View.GONE);
        iv_refresh.setVisibility(View.GONE);
        x5_webview.setJKBHAndJDSBH(JKBH, JDSBH);
        iv_more.setEnabled(false);

        x5_webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads go to whichever app handles ACTION_VIEW for the URL; appending ""
                // turns a null url into the text "null" instead of a null argument.
                Uri uri = Uri.parse(url + "");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        //设置头部cookie,同时loadurl
        x5_webview.setCookieAndThirdTokenAndLoadUrl(url);
    }

    /**
     * Builds the photo-source dialog for onShowFileChooser. It is created once and reused until
     * onDestroy clears it, and every button clears isNeedToSetNull before dismissing, so the
     * dismiss listener does not answer a second time.
     */
    public void initFileChooseDialog() {
        photoDialog = new PhotoDialog(this);
        photoDialog.setOnClickListenter(new PhotoDialog.OnWebClickListenter() {
            @Override
            public void onClickCamrea(View v) {
                isNeedToSetNull = false;
                //启动系统相机
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.addCategory(Intent.CATEGORY_DEFAULT);
                String mTmpFile = FileUtils.createTmpFile(WebviewActivity.this).getAbsolutePath();

                //将拍照临时照片的地址保存以下，见onActivityResult()
                SharedPreferencesUtil.saveString("temppath", mTmpFile);
                if (Build.VERSION.SDK_INT < 24) {
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mTmpFile)));
                } else {
                    //兼容android7.0 通过MediaStore获取content类型的Uri
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, mTmpFile);
                    Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                }
                // The camera result returns as NEWFILECHOOSER_CAMREA_RESULTCODE and is read back
                // through the "temppath" value saved above.
                startActivityForResult(Intent.createChooser(cameraIntent, "File Chooser"), NEWFILECHOOSER_CAMREA_RESULTCODE);
                photoDialog.dismiss();
            }

            @Override
            public void onClickAlbum(View v) {
                isNeedToSetNull = false;
                //启动系统图库
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                // The album result returns as NEWFILECHOOSER_RESULTCODE, carrying the picked item
                // as its data string.
                startActivityForResult(Intent.createChooser(i, "File Chooser"), NEWFILECHOOSER_RESULTCODE);
                photoDialog.dismiss();
            }

            @Override
            public void onClickCancel(View v) {
                isNeedToSetNull = false;
                // Cancel answers the pending callback with null at once instead of leaving it to
                // the dismiss listener.
                if (mfilePathCallback != null) {
                    Uri[] avn = null;
                    mfilePathCallback.onReceiveValue(avn);
                    mfilePathCallback = null;
                }
                photoDialog.dismiss();
            }
        });
        photoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.e("setOnDismissListener", "isNeedToSetNull:" + isNeedToSetNull);
                //如果此时isNeedToSetNull 为 true，说明没有点击任何按钮就关闭了dialog
                if (mfilePathCallback != null && isNeedToSetNull) {
                    Uri[] avn = null;
                    mfilePathCallback.onReceiveValue(avn);
                    mfilePathCallback = null;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_close:
                // Close finishes the screen whatever the page history holds, with the slide
                // animation.
                hideSoftInput();
                finish();
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.imv_left:
                hideSoftInput();
                // Back steps through page history first and shows the close button so the user can
                // leave in one tap; with no history left, it finishes.
                if (x5_webview != null && x5_webview.canGoBack()) {
                    x5_webview.goBack();
                    imv_close.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
                break;
            case R.id.iv_more:
                if (shareDialog == null) {
                    shareDialog = new ShareDialog(this);
                }
                // When the dialog's type is 7, the current page is shared with the toolbar title
                // as both title and text; an empty title means data has not arrived yet, so a
                // toast is shown and the dialog is not opened.
                if (shareDialog.getType() == 7) {
                    if (TextUtils.isEmpty(tv_title.getText())) {
                        ToastUtil.TShort(this, "正在从服务器获取数据中，请稍等。。。");
                        return;
                    }
                    shareDialog.setWebPicData(tv_title.getText().toString(), tv_title.getText().toString(), x5_webview.getUrl());
                }
                shareDialog.show();
                break;
            case R.id.iv_refresh:
                // Reloads the URL now shown, falling back to the launch url when the web view
                // reports none, through the same loading call as the first load.
                isClickRefresh = true;
                if (!TextUtils.isEmpty(x5_webview.getUrl())) {
                    x5_webview.setCookieAndThirdTokenAndLoadUrl(x5_webview.getUrl());
                } else {
                    x5_webview.setCookieAndThirdTokenAndLoadUrl(url);
                }
                break;

            default:
                break;
        }
    }

    /*-----------------------------------以下为H5调用安卓的方法----------------------------------*/
    //H5调用刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QfH5_RefreshEvent event) {
        Log.d(TAG, "QfH5_RefreshEvent");
        // Same reload rule as the refresh button: the current URL if there is one, otherwise the
        // launch url.
        if (!TextUtils.isEmpty(x5_webview.getUrl())) {
            x5_webview.setCookieAndThirdTokenAndLoadUrl(x5_webview.getUrl());
        } else {
            x5_webview.setCookieAndThirdTokenAndLoadUrl(url);
        }
    }

    //H5页面加载完成
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QFH5_PageFinishedEvent event) {
        Log.d(TAG, "QfH5_RefreshEvent");
        // Enables the more button, which stays disabled from initLazyView until the page signals
        // that loading has finished.
        iv_more.setEnabled(true);

    }

    //通知登录成功
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent event) {
        Log.d(TAG, "LoginEvent");
        // After login, the page reloads by the same rule as refresh, again going through
        // setCookieAndThirdTokenAndLoadUrl.
        if (!TextUtils.isEmpty(x5_webview.getUrl())) {
            x5_webview.setCookieAndThirdTokenAndLoadUrl(x5_webview.getUrl());
        } else {
            x5_webview.setCookieAndThirdTokenAndLoadUrl(url);
        }
    }

    //调用H5指定的分享平台
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QfH5_OpenShareEvent event) {
        Log.d(TAG, "QfH5_OpenShareEvent");
        //platform= 1:微信朋友圈 2:微信好友 3:新浪微博 4:QQ好友 5:QQ空间
        SnsPlatform mPlatform;
        // Maps the page's platform numbers 1 to 5 onto SHARE_MEDIA constants. Any other number
        // answers shareInfoCallback with "0" and an error, if a callback is set, and the share
        // stops.
        switch (event.getPlatform()) {
            case 1:
                mPlatform = SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform();
                break;
            case 2:
                mPlatform = SHARE_MEDIA.WEIXIN.toSnsPlatform();
                break;
            case 3:
                mPlatform = SHARE_MEDIA.SINA.toSnsPlatform();
                break;
            case 4:
                mPlatform = SHARE_MEDIA.QQ.toSnsPlatform();
                break;
            case 5:
                mPlatform = SHARE_MEDIA.QZONE.toSnsPlatform();
                break;
            default:
                try {
                    JSONObject jsonObject = new JSONObject();
                    String error = "分享平台错误，platforum:0不存在";
                    jsonObject.put("error", error + "");
                    if (shareInfoCallback != null) {
                        shareInfoCallback.apply("0", jsonObject);
                    }
                } catch (JsCallback.JsCallbackException e) {
                    e.printStackTrace();
                }
                return;
        }
        // Missing share fields fall back in order: link to the current URL, title to the page
        // title, image to the launcher icon, and description to the title. The fallbacks are
        // written back to the fields, so later shares reuse them, and appending "" turns a null
        // URL or title into the text "null".
        if (TextUtils.isEmpty(shareLink)) {
            shareLink = x5_webview.getUrl() + "";
        }
        UMWeb web = new UMWeb(shareLink);
        if (TextUtils.isEmpty(shareTitle)) {
            shareTitle = x5_webview.getTitle() + "";
        }
        web.setTitle(shareTitle + "");//标题
        if (TextUtils.isEmpty(shareImageUrl)) {
            web.setThumb(new UMImage(this, R.mipmap.ic_launcher));  //缩略图
        } else {
            web.setThumb(new UMImage(this, shareImageUrl));  //缩略图
        }
        if (TextUtils.isEmpty(shareContent)) {
            shareContent = shareTitle + "";
        }
        web.setDescription(shareContent + "");//描述

        // Progress and the outcome of this share are reported through shareListener.
        new ShareAction(this)
                .withMedia(web)
                .setPlatform(mPlatform.mPlatform)
                .setCallback(shareListener)
                .share();
    }

    //调用H5的时候 显示分享对话框
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QfH5_OpenShareDialogEvent event) {
        Log.d(TAG, "QfH5_OpenShareDialogEvent");
        // Share data is set only when this handler creates the dialog; an existing dialog keeps
        // whatever QfH5_SetShareInfoEvent last gave it.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
            if (TextUtils.isEmpty(shareTitle)) {
                shareTitle = x5_webview.getTitle() + "";
            }
            if (TextUtils.isEmpty(shareContent)) {
                shareContent = shareTitle + "";
            }
            if (TextUtils.isEmpty(shareLink)) {
                shareLink = x5_webview.getUrl() + "";
            }
            shareDialog.setWebData(new ShareEntity(shareTitle, shareContent, shareLink, shareImageUrl, 0, 0, 0));
        }
        shareDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QfH5_SetShareInfoEvent event) {
        Log.d(TAG, "QfH5_SetShareInfoEvent");
        // Stores the page's share data, shows the more button and pushes the data to the dialog,
        // creating the dialog if needed. Each value has "" appended, so a null field is stored as
        // the text "null", which the isEmpty fallbacks elsewhere leave as it is.
        iv_more.setVisibility(View.VISIBLE);
        shareTitle = event.getTitle() + "";
        shareImageUrl = event.getImage() + "";
        shareLink = event.getUrl() + "";
        shareContent = event.getDescription() + "";
        // The callback and flag kept here decide how shareFail and shareSuccess answer later.
        shareInfoCallback = event.getShareInfoCallback();
        fromNewJs = event.isFromNewJS();
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
        }
        shareDialog.setWebData(new ShareEntity(shareTitle, shareContent, shareLink, shareImageUrl, 0, 0, 0));
    }

    //设置分享回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QfH5_ShareResultEvent event) {
        Log.d(TAG, "QfH5_SetShareInfoEvent");
        // A null platform means failure and is answered with the event's message; otherwise the
        // event is handled like a successful share from the SDK.
        if (event.getPlatform() == null) {
            shareFail(event.getMessage());
        } else {
            shareSuccess(event.getPlatform());
        }
    }

    //隐藏更多按钮
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QfH5_HideMenuEvent event) {
        LogUtil.e("webview", "hideMenuEvent===>>hideMenu_value: " + event.getHideMenu());
        // Only the value 1 hides the more button; any other value shows it.
        if (event.getHideMenu() == 1) {
            iv_more.setVisibility(View.GONE);
        } else {
            iv_more.setVisibility(View.VISIBLE);
        }
    }

    //隐藏分享浏览器
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QfH5_HideBrowserEvent event) {
        // Ignored when no share dialog exists yet, so a browser setting sent before the dialog is
        // created is lost.
        if (shareDialog != null) {
            shareDialog.hideBrowser(event.getHide());
        }
    }

    //设置标题
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QfH5_SetTitleEvent event) {
        // Replaces the toolbar title; onReceivedTitle can overwrite it again when the page reports
        // a new title.
        if (tv_title != null) {
            tv_title.setText(event.getTitle());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    //选择地址
    public void onMessageEvent(QfH5_JumpAddressEvent event) {
        // Opens the address list with the page's aid; the pick is answered in onActivityResult
        // under REQUEST_ADDRESS.
        Intent intent = new Intent(this, MyShipAddressActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("aid", event.getAid());
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_ADDRESS);
    }

    // 隐藏刷新按钮
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QfH5_HideRefreshEvent event) {
        if (event.getHide() == 1) {
            iv_refresh.setVisibility(View.GONE);
        } else {
            iv_refresh.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QfH5_UploadPaiResultEvent event) {
        // 上传结果返回
        if (event.getSid() == 0) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("error", event.getMessage());
            try {
                QfH5JsScope.jsCallback.apply("0", jsonObject);
            } catch (JsCallback.JsCallbackException e) {
                e.printStackTrace();
            }
        } else {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sid", event.getSid());
            jsonObject.put("uid", MyApplication.getInstance().getUserinfo().getUid());
            try {
                QfH5JsScope.jsCallback.apply("1", jsonObject);
            } catch (JsCallback.JsCallbackException e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CaptureEvent event) {
        if (event != null) {
            // A non-empty result other than that exact marker string is sent as status 1 with the
            // raw text; an empty result or the marker is reported as cancelled with status 2.
            if (!TextUtils.isEmpty(event.getUrl()) && !event.getUrl().equals("quadalio##1024")) {
                try {
                    QfH5JsScope.jsCallback.apply(1, event.getUrl());
                } catch (JsCallback.JsCallbackException e) {
                    e.printStackTrace();
                }
            } else {
                JSONObject errorobj = new JSONObject();
                errorobj.put("error", "取消了扫一扫");
                try {
                    QfH5JsScope.jsCallback.apply(2, errorobj);
                } catch (JsCallback.JsCallbackException e) {
                    e.printStackTrace();
                }
            }

        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(VerifyNameEvent event) {
        //显示图片来拍照或选择跳转页面
        if (event != null) {
            // One dialog is reused, and its button and dismiss listeners are set again on each
            // event, replacing the earlier ones.
            if (verifyNameDialog == null) {
                verifyNameDialog = new VerifyNameDialog(this);
            }
            verifyNameDialog.showDialog(event.getImage(), event.getContent());
            // Set after showDialog and cleared by either button before it dismisses, so only a
            // dismissal without a choice reports cancellation.
            isNeedDialogCallback = true;
            //相册
            verifyNameDialog.getBtn_open_photo_gallery().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isNeedDialogCallback = false;
                    // Clears the shared selection list so an old pick is not read in
                    // onActivityResult.
                    MyApplication.clearSelectedImg();
                    Intent intent = new Intent(WebviewActivity.this, SelectPhotoActivity.class);
                    intent.putExtra("maxcount", 1);
                    startActivityForResult(intent, REQUEST_PHOTO_IDCARD);
                    verifyNameDialog.dismiss();
                }
            });
            //拍照
            verifyNameDialog.getBtn_take_picture().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isNeedDialogCallback = false;
                    // The temp path is cleared before openCamera stores a new one, so a path from
                    // an earlier capture is never reused.
                    MyApplication.getInstance().setTempAvatarPath("");
                    openCamera(REQUEST_CAMERA_IDCARD);
                    verifyNameDialog.dismiss();
                }
            });
            verifyNameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (isNeedDialogCallback) {
                        cancelVerifyDialog();
                    }
                }
            });
        }
    }

    //取消选择时回调H5
    private void cancelVerifyDialog() {
        // Sends status "2" with a cancel message once and clears the static callback, so later
        // calls do nothing until the page sets a new one.
        if (QfH5JsScope.jsCallback != null) {
            JSONObject errorobj = new JSONObject();
            errorobj.put("error", "取消了选择");
            try {
                QfH5JsScope.jsCallback.apply("2", errorobj);
            } catch (JsCallback.JsCallbackException e) {
                e.printStackTrace();
            }
            QfH5JsScope.jsCallback = null;
        }
    }

    @Override
    public void onResume() {

        //重新开启x5内核的JavaScript
        if (x5_webview != null) {
            // Pairs with onStop, which turns JavaScript off while the screen is hidden.
            x5_webview.getSettings().setJavaScriptEnabled(true);
            x5_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        }

        // A verify dialog still open on return is closed; its dismiss listener then reports a
        // cancel only if no button was chosen.
        if (verifyNameDialog != null && verifyNameDialog.isShowing()) {
            verifyNameDialog.dismiss();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        //页面不可见时停掉x5内核的js执行
        if (x5_webview != null) {
            x5_webview.getSettings().setJavaScriptEnabled(false);
            x5_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        }

        // Share progress dialogs are closed so they are not left showing over a stopped screen.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        if (shareDialog != null) {
            shareDialog.dismissProgressDialog();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (photoDialog != null) {
            photoDialog.dismiss();
            photoDialog = null;
        }
        // Unregistering here stops events reaching an activity that has been destroyed.
        EventBus.getDefault().unregister(this);
        try {
            // The decor view is emptied, then the web view is hidden, cleared and destroyed; any
            // exception is only logged, so onDestroy still returns normally.
            ViewGroup view = (ViewGroup) getWindow().getDecorView();
            view.removeAllViews();
            if (x5_webview != null)
                x5_webview.setVisibility(View.GONE);
            if (x5_webview != null)
                x5_webview.removeAllViews();
            if (x5_webview != null)
                x5_webview.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressedSupport() {
        try {
            if (x5_webview != null && x5_webview.canGoBack()) {
                x5_webview.goBack();
                imv_close.setVisibility(View.VISIBLE);
            } else {
                finish();
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * Reports failure only when the page used the newer interface, and then relies on
     * shareInfoCallback having been set by QfH5_SetShareInfoEvent; older pages get no failure
     * notice.
     */
    private void shareFail(String message) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("error", message);
        if (fromNewJs) {
            try {
                shareInfoCallback.apply("0", jsonObject);
            } catch (JsCallback.JsCallbackException e) {
                e.printStackTrace();
            }
        }
    }

    private void shareSuccess(SHARE_MEDIA platform) {
        try {
            // Turns the platform back into the same 1 to 5 numbering that QfH5_OpenShareEvent
            // uses; any other platform sends nothing. For example, WEIXIN gives type 2.
            int platType;
            if (platform.toSnsPlatform() == SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform()) {
                platType = 1;
            } else if (platform.toSnsPlatform() == SHARE_MEDIA.WEIXIN.toSnsPlatform()) {
                platType = 2;
            } else if (platform.toSnsPlatform() == SHARE_MEDIA.SINA.toSnsPlatform()) {
                platType = 3;
            } else if (platform.toSnsPlatform() == SHARE_MEDIA.QQ.toSnsPlatform()) {
                platType = 4;
            } else if (platform.toSnsPlatform() == SHARE_MEDIA.QZONE.toSnsPlatform()) {
                platType = 5;
            } else return;
            final org.json.JSONObject jsonObject = new org.json.JSONObject();
            jsonObject.put("type", platType);
            //fromNewJS = false,调用老js中的方法。
            if (fromNewJs) {
                // Either reply is posted on the web view and runs 500 ms later on the main thread,
                // after the progress dialog has been dismissed.
                x5_webview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            shareInfoCallback.apply("1", jsonObject);
                        } catch (JsCallback.JsCallbackException e) {
                            e.printStackTrace();
                        }
                    }
                }, 500);
            } else {
                final int platTypeCopy = platType;
                x5_webview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Older pages receive the number through a global JavaScript function; for
                        // example, QZONE runs javascript:QF.shareCallback(5).
                        x5_webview.loadUrl("javascript:QF.shareCallback(" + platTypeCopy + ")");
                    }
                }, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chrome client that injects the bridge class and handles page-level UI: loading progress,
     * title, alerts, geolocation, file choosers and fullscreen video.
     */
    public class CustomChromeCLient extends InjectedChromeClient {


        public CustomChromeCLient(String injectedName, Class injectedCls) {
            super(injectedName, injectedCls);
        }


        @Override
        public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message message) {
            LogUtil.e("onCreateWindow", "执行了onCreateWindow");
            // Points the new-window transport back at the same web view, so a page opening a
            // window loads its target in place instead of in a second view.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) message.obj;
            transport.setWebView(webView);
            message.sendToTarget();
            return super.onCreateWindow(webView, isDialog, isUserGesture, message);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback geolocationPermissionsCallback) {
            //允许网页获取定位
            geolocationPermissionsCallback.invoke(origin, true, false);
            // The grant above passes retain as false, so the permission is not remembered and is
            // granted again on the next request.
            super.onGeolocationPermissionsShowPrompt(origin, geolocationPermissionsCallback);
        }


        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            LogUtil.e("onShowFileChooser==>", "执行了");
            // A chooser that is still pending is answered with null before the new callback
            // replaces it, because the page waits on each callback until it receives a value.
            if (mfilePathCallback != null) {
                mfilePathCallback.onReceiveValue(null);
            }
            mfilePathCallback = valueCallback;
            isNeedToSetNull = true;
            if (null == photoDialog) {
                initFileChooseDialog();
            }
            photoDialog.show();
            // isNeedToSetNull is true before and after show, so a dismissal with no button pressed
            // answers the callback with null.
            isNeedToSetNull = true;
            // Returning true tells the engine the app will deliver the result through
            // valueCallback.
            return true;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
            Log.i("ChromeClient", "openFileChooser enter");
            openFileChooser(uploadFile, acceptType);

        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            // While one request is pending, later ones are ignored until FILECHOOSER_RESULTCODE
            // returns and clears the field; acceptType is not used, and the picker always asks for
            // images.
            if (mUploadMessage == null) {
                mUploadMessage = uploadMsg;
                LogUtil.e("openFileChooser==>", "执行了");
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "choose files"), FILECHOOSER_RESULTCODE);
            }
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            try {
                if (progressbar != null) {
                    // Progress snaps to three steps: for example 45 shows 80, 85 shows 90, and 95
                    // shows 100 but stays visible; only exactly 100 hides the bar.
                    if (newProgress <= 80) {
                        progressbar.setProgress(80);
                    } else if (newProgress <= 90) {
                        progressbar.setProgress(90);
                    } else {
                        progressbar.setProgress(100);
                    }
                    if (newProgress == 100) {
                        progressbar.setVisibility(View.GONE);
                    } else {
                        progressbar.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView webView, String receviedTitle) {
            LogUtil.i("onReceivedTitle", receviedTitle + "");
            try {
                if (!TextUtils.isEmpty(receviedTitle)) {
                    // The terms page's file-name title is swapped for a fixed title. An empty
                    // received title keeps the current one, falling back to a fixed default text
                    // when none is set.
                    if (receviedTitle.equals("fuwutiaokuan.html")) {
                        title = "服务条款";
                    } else {
                        title = receviedTitle + "";
                    }
                    tv_title.setText(title);
                } else {
                    if (TextUtils.isEmpty(title)) {
                        title = "详情";
                    }
                    tv_title.setText(title);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onReceivedTitle(webView, receviedTitle);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message,
                                        JsResult result) {
            return super.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsAlert(WebView view, final String url, final String message, final JsResult result) {
            // 拦截一切alert类型的弹框，使用android的AlertDialog来代替
            LogUtil.e("onJsAlert", "onJsAlert");
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(WebviewActivity.this)
                        .setTitle("提示").setMessage(message)
                        .setPositiveButton("好", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming releases the page's blocked alert call; the dialog
                                // cannot be cancelled, so this button is the only way out.
                                result.confirm();
                            }

                        });
                builder.setCancelable(false);
                builder.create();
                builder.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns true even when building the dialog failed, which tells the engine the alert
            // was handled natively.
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        /**
         * State kept between onShowCustomView and onHideCustomView for fullscreen video.
         */
        IX5WebChromeClient.CustomViewCallback callback;
        View myVideoView;

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            //播放视频全屏
            ViewGroup viewGroup = (ViewGroup) x5_webview.getParent();
            // The web view is swapped out of its parent for the video view, and onHideCustomView
            // swaps it back.
            viewGroup.removeView(x5_webview);
            viewGroup.addView(view);
            myVideoView = view;
            callback = customViewCallback;

        }

        @Override
        public void onHideCustomView() {
            //这个是退出播放视频
            if (callback != null) {
                // Tells the engine fullscreen has ended before the views are swapped back.
                callback.onCustomViewHidden();
                callback = null;
            }
            if (myVideoView != null) {
                ViewGroup viewGroup = (ViewGroup) myVideoView.getParent();
                viewGroup.removeView(myVideoView);
                // addView without an index places the web view last among the parent's children.
                viewGroup.addView(x5_webview);
            }
        }
    }


    /**
     * Callbacks for ShareAction: each outcome closes the progress dialog opened in onStart and
     * reports through shareSuccess or shareFail.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(WebviewActivity.this);
            }
            progressDialog.setMessage("正在分享中");
            progressDialog.show();
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            progressDialog.dismiss();
            shareSuccess(platform);
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            progressDialog.dismiss();
            shareFail("" + t.getMessage());
        }
        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            progressDialog.dismiss();
            shareFail("怎么取消了呢？朋友们都在翘首以待喔！");
        }
    };


    public Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            cursor.close();
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Launches the camera with a temp output file whose path is stored in MyApplication for the
     * REQUEST_CAMERA_IDCARD result. It needs mounted external storage and an app that handles the
     * capture intent, and shows a toast when either is missing; exceptions are only logged.
     */
    private void openCamera(int code) {
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.addCategory(Intent.CATEGORY_DEFAULT);
                if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                    String mTmpFile = FileUtils.createTmpFile(this).getAbsolutePath();
                    Log.e("openCamera", "mTmpFile==>" + mTmpFile);
                    MyApplication.getInstance().setTempAvatarPath(mTmpFile);
                    if (Build.VERSION.SDK_INT < 24) {
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mTmpFile)));
                    } else {
                        //兼容android7.0 通过MediaStore获取content类型的Uri
                        ContentValues contentValues = new ContentValues(1);
                        contentValues.put(MediaStore.Images.Media.DATA, mTmpFile);
                        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    }
                    // Unlike the chooser camera in initFileChooseDialog, this intent is started
                    // directly, without a chooser wrapping it.
                    startActivityForResult(cameraIntent, code);

                } else {
                    Toast.makeText(this, "没有系统相机", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, R.string.read_sdcard_failure, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
