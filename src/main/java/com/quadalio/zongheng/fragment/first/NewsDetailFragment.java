/*
 * Shows one news item inside an X5 web view and connects that page to native features. The
 * fragment fetches the item's HTML with Retrofit, renders it, and builds a ShareDialog from the
 * returned share data. It then handles EventBus events on the main thread to share, retitle, hide
 * buttons, reload, pick an address or take an ID photo. Results go back to the page through a
 * JsCallback: either the one stored from the last share-info event, or the static
 * QfH5JsScope.jsCallback. Activity results are matched to those flows by request code.
 * Registration happens in init and must be paired with the unregister in onDestroy.
 */
package com.quadalio.zongheng.fragment.first;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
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
import com.quadalio.zongheng.apiservice.HomeService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.entity.ShareEntity;
import com.quadalio.zongheng.entity.home.NewsDetailEntity;
import com.quadalio.zongheng.entity.my.MyShippingAddressEntity;
import com.quadalio.zongheng.entity.photo.uploadImageBean;
import com.quadalio.zongheng.event.LoginEvent;
import com.quadalio.zongheng.event.my.VerifyNameEvent;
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
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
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
import retrofit2.Response;

/**
 * Acts as the click listener for all four toolbar buttons, dispatching on view id in onClick.
 */
public class NewsDetailFragment extends BaseFragment implements View.OnClickListener {

    private final static String TAG = NewsDetailFragment.class.getSimpleName();
    /**
     * Kept so onDestroy can cancel a request still in flight; each retry in getData overwrites it.
     */
    private Call<BaseCallEntity<NewsDetailEntity>> call;
    /**
     * Comes from the "news_id" argument and defaults to 0 when absent; it is also passed to
     * ShareDialog.setNewsData.
     */
    private int newsId;
    /**
     * Holds the HTML text returned by getHtml, not an address; the reload paths pass it to
     * setCookieAndThirdTokenAndLoadUrl when the web view reports no URL.
     */
    private String url;
    private TextView tv_title;
    private ImageButton imv_left;
    private ImageButton imv_close;
    private ImageView iv_more;
    private ImageView iv_refresh;
    private ProgressBar progressbar;
    private X5WebView x5_webview;
    /**
     * Created lazily, either by the detail response or by a share-info event. While it is null,
     * the more button and the open-share-dialog event only show a toast.
     */
    private ShareDialog shareDialog;
    private Toolbar toolbar;
    private LinearLayout rel_root;
    private boolean isClickRefresh = false;

    /**
     * The bundle should carry an int "news_id"; if it is missing, initLazyView still requests id
     * 0.
     */
    public static NewsDetailFragment newInstance(Bundle bundle){
        NewsDetailFragment homeNewsDetailFragment = new NewsDetailFragment();
        homeNewsDetailFragment.setArguments(bundle);
        return homeNewsDetailFragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_webview;
    }

    @Override
    protected void init(View view) {
        EventBus.getDefault().register(this);
        initView(view);
    }

    private void initView(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // Removes the toolbar's default start and end insets so the custom buttons sit flush with
        // the edges.
        toolbar.setContentInsetsAbsolute(0,0);
        x5_webview = (X5WebView) view.findViewById(R.id.x5_webview);
        rel_root = (LinearLayout) view.findViewById(R.id.rel_root);
        imv_close = (ImageButton) view.findViewById(R.id.imv_close);
        imv_left = (ImageButton) view.findViewById(R.id.imv_left);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        iv_more = (ImageView) view.findViewById(R.id.iv_more);
        iv_refresh = (ImageView) view.findViewById(R.id.iv_refresh);
        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        // Installs the chrome client that exposes QfH5JsScope to the page under the name "QFH5";
        // the static QfH5JsScope.jsCallback used throughout this class belongs to that class.
        x5_webview.setWebChromeClient(new CustomChromeCLient("QFH5", QfH5JsScope.class));
        initLazyView();
    }

    private void initLazyView() {
        newsId = getArguments().getInt("news_id", 0);
        imv_left.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        iv_refresh.setOnClickListener(this);
        imv_close.setOnClickListener(this);
        // Close stays hidden until the user first goes back inside the web view's history. Refresh
        // stays hidden until a hide-refresh event arrives with a value other than 1.
        imv_close.setVisibility(View.GONE);
        iv_refresh.setVisibility(View.GONE);
        // The loading overlay stays up until getData's callback dismisses it or replaces it with
        // an empty or failed state.
        mLoadingView.showLoading();
        tv_title.setText("新闻详情");
        getData(newsId);
        // Any download the page starts is handed to the system as an ACTION_VIEW intent for the
        // URL, so another app handles it.
        x5_webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(""+url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
   }

   /**
    * Enqueues the detail request asynchronously and handles three outcomes. On success, HTML is
    * rendered and share data is attached. On onSucOther or onFail, the failed view is shown with a
    * retry listener. Retrying calls this method again with the same id.
    */
   public void getData(final int news_id){
       call = RetrofitUtils.creatApi(HomeService.class).getNewsDetail(news_id);
       call.enqueue(new MyCallback<BaseCallEntity<NewsDetailEntity>>() {
           @Override
           public void onSuc(Response<BaseCallEntity<NewsDetailEntity>> response) {
               // Dismisses the overlay first, because the branches below may immediately show the
               // empty state in its place.
               mLoadingView.dismissLoadingView();
               if (response.body().getData() != null){
                   if (!TextUtils.isEmpty(response.body().getData().getHtml())){
                       url = response.body().getData().getHtml();
                       // Renders the returned HTML string directly, with an empty base URL and no
                       // history URL, rather than navigating to an address.
                       x5_webview.loadDataWithBaseURL("", url , "text/html", "utf-8", null);
                   }else {
                       mLoadingView.showEmpty("新闻不存在");
                   }

                   // Share data is applied even when the HTML was empty. If a share-info event
                   // already created the dialog, that dialog is reused and given the news data as
                   // well.
                   if (response.body().getData().getShare() != null){
                       if (shareDialog == null)
                           shareDialog = new ShareDialog(_mActivity);
                       shareDialog.setNewsData(newsId,response.body().getData().getShare());
                   }
               }else {
                   mLoadingView.showEmpty("新闻不存在");
               }
           }

           @Override
           public void onSucOther(Response<BaseCallEntity<NewsDetailEntity>> response) {
               ToastUtil.TShort(_mActivity,""+response.body().getStatus()+" "+response.body().getError());
               mLoadingView.showFailed();
               // Retrying shows the loading overlay again and calls getData with the same id,
               // replacing the stored Call.
               mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       mLoadingView.showLoading();
                       getData(news_id);
                   }
               });
           }

           @Override
           public void onFail(String mess) {
               ToastUtil.TShort(_mActivity,""+mess);
               mLoadingView.showFailed();
               mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       mLoadingView.showLoading();
                       getData(news_id);
                   }
               });
           }
       });
   }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_left:
                hideSoftInput();
                // Walks back through web-view history first and only finishes the activity when
                // there is none. After the first step back, the close button is shown so the user
                // can leave in one tap. onBackPressedSupport repeats this rule.
                if (x5_webview !=null && x5_webview.canGoBack()){
                    x5_webview.goBack();
                    imv_close.setVisibility(View.VISIBLE);
                }else {
                    _mActivity.finish();
                }
                break;
            case R.id.iv_more:
                if (shareDialog == null){
                    ToastUtil.TShort(_mActivity,"正在从服务器获取数据中，请稍等。。。");
                }else {
                    shareDialog.show();
                }
                break;
            case R.id.iv_refresh:
                isClickRefresh = true;
                // Prefers the web view's current URL so a page reached by navigation is reloaded.
                // It falls back to the stored HTML field when getUrl is empty.
                if (!TextUtils.isEmpty(x5_webview.getUrl())){
                    x5_webview.setCookieAndThirdTokenAndLoadUrl(x5_webview.getUrl());
                }else {
                    x5_webview.setCookieAndThirdTokenAndLoadUrl(url);
                }
                break;
            case R.id.imv_close:
                hideSoftInput();
                _mActivity.finish();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QfH5_RefreshEvent refreshEvent) {
        Log.d(TAG, "QfH5_RefreshEvent");
        if (!TextUtils.isEmpty(x5_webview.getUrl())){
            x5_webview.setCookieAndThirdTokenAndLoadUrl(x5_webview.getUrl());
        }else {
            x5_webview.setCookieAndThirdTokenAndLoadUrl(url);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent loginEvent) {
        Log.d(TAG, "LoginEvent");
        if (!TextUtils.isEmpty(x5_webview.getUrl())){
            x5_webview.setCookieAndThirdTokenAndLoadUrl(x5_webview.getUrl());
        }else {
            x5_webview.setCookieAndThirdTokenAndLoadUrl(url);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QfH5_OpenShareEvent  event) {
        Log.d(TAG, "QfH5_OpenShareEvent");
        SnsPlatform mPlatform = null;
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
                    jsonObject.put("error", ""+error);
                    if (shareInfoCallback != null)
                        shareInfoCallback.apply("0", jsonObject);
                } catch (JsCallback.JsCallbackException e) {
                    e.printStackTrace();
                }

                return;
        }

        // Each missing value is filled in and written back to its field, so later shares keep it.
        // A missing link uses the current URL, a missing title a fixed one, a missing image the
        // launcher icon, and missing content the title.
        if (TextUtils.isEmpty(shareLink)) {
            shareLink = "" + x5_webview.getUrl();
        }
        UMWeb web = new UMWeb(shareLink);
        // Values stored by the share-info event are built with "" + value, so a null from the
        // event arrives here as the text "null". That text is not empty and skips these defaults.
        if (TextUtils.isEmpty(shareTitle)) {
            shareTitle = "新闻详情";
        }
        web.setTitle("" + shareTitle);//标题

        if (TextUtils.isEmpty(shareImageUrl)) {
            web.setThumb(new UMImage(_mActivity, R.mipmap.ic_launcher));  //缩略图
        } else {
            web.setThumb(new UMImage(_mActivity, shareImageUrl));  //缩略图
        }

        if (TextUtils.isEmpty(shareContent)) {
            shareContent = "" + shareTitle;
        }
        web.setDescription("" + shareContent);//描述

        // The outcome is reported to shareListener, which passes success or failure back to the
        // page.
        new ShareAction(_mActivity).withMedia(web).setPlatform(mPlatform.mPlatform).setCallback(shareListener).share();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QfH5_OpenShareDialogEvent event) {
        Log.d(TAG, "QfH5_OpenShareDialogEvent");
        if (shareDialog == null) {
            ToastUtil.TShort(_mActivity, "正在从服务器获取数据中，请稍等。。。");
        } else {
            shareDialog.show();
        }
    }

    /**
     * Decides how share results reach the page. When true, results go through shareInfoCallback;
     * when false, success runs QF.shareCallback in the page and failures are not reported.
     */
    private boolean fromNewJs;
    /**
     * Set only by the share-info event and read by the share result paths and the unknown-platform
     * branch.
     */
    private JsCallback shareInfoCallback;
    private String shareTitle;
    private String shareContent;
    private String shareLink;
    private String shareImageUrl;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QfH5_SetShareInfoEvent event) {
        Log.d(TAG, "QfH5_SetShareInfoEvent");
        shareTitle = "" + event.getTitle();
        shareImageUrl = "" + event.getImage();
        shareLink = "" + event.getUrl();
        shareContent = "" + event.getDescription();
        shareInfoCallback = event.getShareInfoCallback();
        fromNewJs = event.isFromNewJS();
        if (shareDialog == null) {
            shareDialog = new ShareDialog(_mActivity);
        }
        shareDialog.setWebData(new ShareEntity(shareTitle, shareContent, shareLink, shareImageUrl, 0, 0, 0));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QfH5_ShareResultEvent event) {
        Log.d(TAG, "QfH5_SetShareInfoEvent");
        if (event.getPlatform() == null)
            shareFail(event.getMessage());
        else
            shareSuccess(event.getPlatform());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QfH5_HideMenuEvent event) {
        LogUtil.e("webview", "hideMenuEvent===>>hideMenu_value: " + event.getHideMenu());
        if (event.getHideMenu() == 1) {
            iv_more.findViewById(R.id.iv_more).setVisibility(View.GONE);
        } else {
            iv_more.findViewById(R.id.iv_more).setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QfH5_HideBrowserEvent event) {
        if (shareDialog != null)
            shareDialog.hideBrowser(event.getHide());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QfH5_SetTitleEvent event) {
        if (toolbar != null)
            toolbar.setTitle(event.getTitle());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QfH5_HideRefreshEvent event) {
        if (event.getHide() == 1) {
            iv_refresh.setVisibility(View.GONE);
        } else {
            iv_refresh.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Kept distinct from the request codes 1 to 5 below, because onActivityResult tells the flows
     * apart only by this number.
     */
    private static final int REQUEST_ADDRESS = 100;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QfH5_JumpAddressEvent event) {
        Intent intent = new Intent(_mActivity, MyShipAddressActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("aid", event.getAid());
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_ADDRESS);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QfH5_UploadPaiResultEvent event) {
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
            jsonObject.put("uid", MyApplication.getUserinfo().getUid());
            try {
                QfH5JsScope.jsCallback.apply("1", jsonObject);
            } catch (JsCallback.JsCallbackException e) {
                e.printStackTrace();
            }
        }
    }

    private VerifyNameDialog verifyNameDialog;
    /**
     * True while the verify dialog is open. Both buttons set it false before dismissing, so only
     * other dismissals, such as back, tapping outside or onResume, report a cancellation.
     */
    private boolean isNeedDialogCallback;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(VerifyNameEvent event) {
        if (event == null)
            return;
        if (verifyNameDialog == null)
            verifyNameDialog = new VerifyNameDialog(_mActivity);
        verifyNameDialog.showDialog(event.getImage(),event.getContent());
        isNeedDialogCallback = true;
        //点击选择图片
        verifyNameDialog.getBtn_open_photo_gallery().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isNeedDialogCallback = false;
                // Clears the app-wide selection first, so the REQUEST_PHOTO_IDCARD branch reads
                // only the one image picked now.
                MyApplication.clearSelectedImg();
                Intent intent = new Intent(_mActivity, SelectPhotoActivity.class);//选择照片
                intent.putExtra("maxcount",1);
                startActivityForResult(intent,REQUEST_PHOTO_IDCARD);
                verifyNameDialog.dismiss();
            }
        });
        //点击打开相机拍照
        verifyNameDialog.getBtn_take_picture().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isNeedDialogCallback = false;
                // Clears the temporary path so an earlier capture's file is not reused; openCamera
                // stores the new path.
                MyApplication.getInstance().setTempAvatarPath("");
                openCamera(REQUEST_CAMERA_IDCARD);
                verifyNameDialog.dismiss();
            }
        });

        verifyNameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (isNeedDialogCallback)
                cancelVerifyDialog();
            }
        });
    }

    /**
     * Answers the page with code "2" and clears the static callback so a later result cannot
     * answer the same request. If apply throws, the callback is left set.
     */
    private void cancelVerifyDialog() {
        if (QfH5JsScope.jsCallback != null) {
            JSONObject erroobj = new JSONObject();
            erroobj.put("error", "取消了选择");
            try {
                QfH5JsScope.jsCallback.apply("2", erroobj);
                QfH5JsScope.jsCallback = null;
            } catch (JsCallback.JsCallbackException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Request codes: 1 for the single-Uri chooser opened by openFileChooser, 2 and 3 for the album
     * and camera paths of onShowFileChooser, and 4 and 5 for the ID photo. The code 1 case does
     * nothing in onActivityResult.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    private static final int NEWFILECHOOSER_RESULTCODE = 2;
    private static final int NEWFILECHOOSER_CAMREA_RESULTCODE = 3;
    private static final int REQUEST_PHOTO_IDCARD = 4;
    private static final int REQUEST_CAMERA_IDCARD = 5;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (x5_webview != null){
            x5_webview.getSettings().setJavaScriptEnabled(true);
            x5_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        }
        switch (requestCode) {
            case FILECHOOSER_RESULTCODE:
                break;
            case NEWFILECHOOSER_RESULTCODE:
                // The result becomes a one-element Uri array only for RESULT_OK with a non-empty
                // data string; otherwise null is sent, telling the page nothing was chosen. The
                // callback is cleared so the next chooser starts fresh.
                Uri[] result = null;

                if (resultCode == Activity.RESULT_OK) {

                    if (intent != null) {
                        String dataString = intent.getDataString();
                        if (!TextUtils.isEmpty(dataString)) {
                            result = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                }
                if (mfilePathCallback != null) {
                    mfilePathCallback.onReceiveValue(result);
                    mfilePathCallback = null;
                }
                break;
            case NEWFILECHOOSER_CAMREA_RESULTCODE:
                // The capture path comes from "temppath", saved in onClickCamrea, and is turned
                // into a MediaStore content Uri by getImageContentUri. When the result is not OK,
                // null is passed back.
                Uri[] cameraResult = null;

                if (resultCode == Activity.RESULT_OK) {
                    String dataString = SharedPreferencesUtil.getString("temppath");
                    if (!dataString.equals("")) {
                        cameraResult = new Uri[]{getImageContentUri(_mActivity, new File(dataString))};
                        mfilePathCallback.onReceiveValue(cameraResult);
                        mfilePathCallback = null;
                    }
                }
                else {
                    if (mfilePathCallback != null) {
                        mfilePathCallback.onReceiveValue(cameraResult);
                        mfilePathCallback = null;
                    }
                }
                break;
            case REQUEST_PHOTO_IDCARD:
                // Uses the first image in the app-wide selection. Cancelling, or returning with no
                // selection, reports "2" through cancelVerifyDialog.
                if (resultCode == Activity.RESULT_OK && MyApplication.getmSeletedImg().size() > 0)
                {
                    compressImage(MyApplication.getmSeletedImg().get(0));
                }else
                    cancelVerifyDialog();
                break;
            case REQUEST_CAMERA_IDCARD:
                if (resultCode == Activity.RESULT_OK)
                {
                    // Uses the Uri returned by the camera app when there is one; otherwise it uses
                    // the path openCamera stored before launching.
                    if (intent != null&&intent.getData() != null)
                    {
                        compressImage(BitmapUtils.getFilePathFromUri(_mActivity,intent.getData()));
                    }else {
                        compressImage(MyApplication.getInstance().getTempAvatarPath());
                    }
                }else
                    cancelVerifyDialog();
                break;
            case REQUEST_ADDRESS:
                // A missing "address" extra is replaced by an empty entity, so the page still gets
                // every key. The status is an int here, not a string as elsewhere. For example,
                // address_id 12 sends 1 with id "12", while an id of 0 or less sends 0.
                if (intent != null && resultCode == Activity.RESULT_OK) {
                    MyShippingAddressEntity addressall = (MyShippingAddressEntity) intent.getSerializableExtra("address");
                    if (addressall == null) {
                        addressall= new MyShippingAddressEntity();
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", ""+addressall.getAddress_id());
                    jsonObject.put("province", addressall.getProvince());
                    jsonObject.put("city", addressall.getCity());
                    jsonObject.put("area", addressall.getArea());
                    jsonObject.put("address", addressall.getAddress());
                    jsonObject.put("receiver", addressall.getReceiver());
                    jsonObject.put("mobile", addressall.getMobile());
                    try {
                        if (addressall.getAddress_id() > 0) {
                            QfH5JsScope.jsCallback.apply(1, jsonObject);
                        } else {
                            QfH5JsScope.jsCallback.apply(0, jsonObject);
                        }
                    } catch (JsCallback.JsCallbackException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing for an empty path, leaving the callback open. Otherwise it saves a compressed
     * copy and sends it to the page as base64 under "image" with code "1". After any attempt with
     * a non-empty compressed path, the static callback is cleared, even if encoding or apply
     * threw.
     */
    private void compressImage(String dataString) {
        if (!TextUtils.isEmpty(dataString)) {
            uploadImageBean imageBean = BitmapUtils.saveCompressImage(dataString);
            if (!TextUtils.isEmpty(imageBean.getFilepath())) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("image", FileUtils.encodeBase64FileWithHead(imageBean.getFilepath()));
                    QfH5JsScope.jsCallback.apply("1", jsonObject);
                } catch (JsCallback.JsCallbackException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                QfH5JsScope.jsCallback = null;
            }
        }
    }

    @Override
    public void onResume() {
        if (null != x5_webview){
            x5_webview.getSettings().setJavaScriptEnabled(true);
            x5_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        }
        if (verifyNameDialog!=null &&verifyNameDialog.isShowing())
            verifyNameDialog.dismiss();
        super.onResume();
    }

    @Override
    public void onStop() {
        if (null != x5_webview){
            x5_webview.getSettings().setJavaScriptEnabled(false);
            x5_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        }
        if (shareDialog != null){
            shareDialog.dismissProgressDialog();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (call != null) call.cancel();
        EventBus.getDefault().unregister(this);
        try {
            ViewGroup view = (ViewGroup) _mActivity.getWindow().getDecorView();
            view.removeAllViews();
            if (rel_root != null){
                if (x5_webview != null) {
                    x5_webview.setVisibility(View.GONE);
                    rel_root.removeView(x5_webview);
                }
            }
            if (x5_webview !=null){
                x5_webview.removeAllViews();
            }
            if (x5_webview != null)
                x5_webview.destroy();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        try{
            if (x5_webview != null && x5_webview.canGoBack()) {
                x5_webview.goBack();
                imv_close.setVisibility(View.VISIBLE);
            } else {
                _mActivity.finish();
            }
        }catch (Exception e){
            e.printStackTrace();
            _mActivity.finish();
        }
        return true;
    }

    /**
     * Sends each outcome of a Umeng share to the page: success through shareSuccess, and errors or
     * cancellation through shareFail with a message.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            shareSuccess(platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            shareFail("" + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            shareFail("怎么取消了呢？朋友们都在翘首以待噢！");
        }
    };

    /**
     * Reports failure only when the last share-info event came from the new script interface;
     * otherwise the page is not told.
     */
    private void shareFail(final String message) {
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

    /**
     * Maps the platform back to codes 1 to 5 and returns silently for any other. The answer goes
     * out 500 ms later on the web view's handler. For example, a successful QQ share gives 4,
     * which is sent either as "1" with {"type":4} or as javascript:QF.shareCallback(4).
     */
    private void shareSuccess(SHARE_MEDIA platform) {
        try {
            final int platType;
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
            } else {
                return;
            }
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", platType);
            if (fromNewJs) {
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
                x5_webview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        x5_webview.loadUrl("javascript:QF.shareCallback(" + platType + ")");
                    }
                }, 500);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * An inner class, so it reaches the fragment's web view, progress bar, dialogs and callback
     * fields directly.
     */
    public class CustomChromeCLient extends InjectedChromeClient {
        public CustomChromeCLient(String injectedName, Class injectedCls) {
            super(injectedName, injectedCls);
        }

        @Override
        public boolean onCreateWindow(WebView webView, boolean b, boolean b1, Message message) {
            LogUtil.e("onCreateWindow", "执行了onCreateWindow");
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportMultipleWindows(false);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 是否允许通过js开启窗口
            WebView.WebViewTransport wvt = (WebView.WebViewTransport) message.obj;
            wvt.setWebView(webView);
            message.sendToTarget();
            return super.onCreateWindow(webView, b, b1, message);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String s, final GeolocationPermissionsCallback geolocationPermissionsCallback) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                        .setTitle("提示")
                        .setMessage("" + s + " 请求获取您的位置信息")
                        .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                geolocationPermissionsCallback.invoke(s, true, false);
                            }
                        })
                        .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                geolocationPermissionsCallback.invoke(s, false, false);
                            }
                        });
                builder.setCancelable(false);
                builder.show();
            } catch (Exception e) {
                e.printStackTrace();
                geolocationPermissionsCallback.invoke(s, false, false);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            LogUtil.e("onShowFileChooser==>", "执行了");

            // Double check that we don't have any existing callbacks
            if (mfilePathCallback != null) {
                mfilePathCallback.onReceiveValue(null);
            }
            mfilePathCallback = filePathCallback;
            isNeedToSetNull = true;
            if (photoDialog == null)
                initFileChooseDialog();
            photoDialog.show();
            isNeedToSetNull = true;
            return true;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
            Log.i("ChromeClient", "openFileChooser enter");
            openFileChooser(uploadFile, acceptType);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            // Only one request is accepted at a time: while mUploadMessage is set, new requests
            // return early. The chooser result arrives under FILECHOOSER_RESULTCODE.
            if (mUploadMessage != null)
                return;
            mUploadMessage = uploadMsg;
            LogUtil.e("openFileChooser==>", "执行了");
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(
                    Intent.createChooser(i, "choose files"),
                    FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            try {
                if (progressbar !=null) {
                    if (newProgress<=80){
                        progressbar.setProgress(80);
                    }else if (newProgress<=90){
                        progressbar.setProgress(90);
                    }else {
                        progressbar.setProgress(100);
                    }

                    if (newProgress == 100) {
                        progressbar.setVisibility(View.GONE);//加载完网页进度条消失
                    } else {
                        progressbar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
            }
            super.onProgressChanged(view, newProgress);
        }

        //获取Web页中的标题
        @Override
        public void onReceivedTitle(WebView view, String s) {
            LogUtil.i("onReceivedTitle",""+s);
            super.onReceivedTitle(view, s);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return super.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        //拦截js的alert
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            LogUtil.e("onJsAlert", "onJsAlert");
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                        .setTitle("提示")
                        .setMessage(message)
                        .setPositiveButton("好", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                builder.setCancelable(false);
                builder.create();
                builder.show();
            }catch (Exception e){
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
            return super.onJsPrompt(view, url, message, defaultValue, jsPromptResult);
        }

        /**
         * Hold the view being shown in place of the web view and the callback that must be told
         * when it is hidden.
         */
        View myVideoView;
        IX5WebChromeClient.CustomViewCallback callback;
        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            ViewGroup viewGroup = (ViewGroup) x5_webview.getParent();
            viewGroup.removeView(x5_webview);
            viewGroup.addView(view);
            myVideoView = view;
            callback = customViewCallback;
        }

        @Override
        public void onHideCustomView() {
            if (callback != null){
                callback.onCustomViewHidden();
                callback = null;
            }
            if (myVideoView !=null){
                ViewGroup viewGroup = (ViewGroup) myVideoView.getParent();
                viewGroup.removeView(myVideoView);
                viewGroup.addView(x5_webview);
            }
        }
    }

    /**
     * The file-chooser dialog is created on first use. mfilePathCallback is the page's pending
     * multi-file request, answered in onActivityResult or on cancel. isNeedToSetNull tells the
     * dismiss listener whether it must answer that request with null.
     */
    private PhotoDialog photoDialog;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mfilePathCallback;
    private boolean isNeedToSetNull = true;
    /**
     * Each button first clears isNeedToSetNull, so the dismissal it triggers does not answer the
     * page with null. The camera and album buttons leave the answer to onActivityResult; cancel
     * answers null at once.
     */
    public void initFileChooseDialog(){
        photoDialog = new PhotoDialog(_mActivity);//初始化
        photoDialog.setOnClickListenter(new PhotoDialog.OnWebClickListenter() {
            @Override
            public void onClickCamrea(View v) {
                isNeedToSetNull = false;
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takePictureIntent.addCategory(Intent.CATEGORY_DEFAULT);
                // The temporary path is saved under "temppath" so the code 3 branch of
                // onActivityResult can read it back.
                String mTmpFile = FileUtils.createTmpFile(_mActivity).getAbsolutePath();
                SharedPreferencesUtil.saveString("temppath", mTmpFile);
                // Before Android N a file Uri is passed. From N on, a MediaStore row is inserted
                // for the path and its content Uri is used, because the platform rejects file Uris
                // shared with other apps.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mTmpFile)));
                } else {
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, mTmpFile);
                    Uri uri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                }
                startActivityForResult(Intent.createChooser(takePictureIntent, "File Chooser"), NEWFILECHOOSER_CAMREA_RESULTCODE);
                photoDialog.dismiss();
            }

            @Override
            public void onClickAlbum(View v) {
                isNeedToSetNull = false;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), NEWFILECHOOSER_RESULTCODE);
                photoDialog.dismiss();
            }

            @Override
            public void onClickCancel(View v) {
                isNeedToSetNull = false;
                if (mfilePathCallback != null) {
                    Uri[] uris = null;
                    mfilePathCallback.onReceiveValue(uris);
                    mfilePathCallback = null;
                }
                photoDialog.dismiss();
            }
        });
        photoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.e("setOnDismissListener", "isNeedToSetNull:" + isNeedToSetNull);
                // Answers null only when the dialog was closed without a button, for example by
                // back or an outside tap.
                if (mfilePathCallback != null && isNeedToSetNull) {
                    Uri[] uris = null;
                    mfilePathCallback.onReceiveValue(uris);
                    mfilePathCallback = null;
                }
            }
        });
    }

    public Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[] {filePath}, null);
        Uri tmpuri;
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            cursor.close();
            tmpuri = Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null)
                cursor.close();
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                tmpuri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                //file is not exist
                tmpuri = null;
            }
        }
        return tmpuri;
    }

    /**
     * Requires mounted external storage and an app that can take the capture; otherwise it only
     * shows a toast. The temporary path is stored on MyApplication for the REQUEST_CAMERA_IDCARD
     * branch, and the request code decides which branch of onActivityResult handles the result.
     */
    private void openCamera(int code)
    {
        try
        {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//直接调用系统相机
                takePictureIntent.addCategory(Intent.CATEGORY_DEFAULT);
                if (takePictureIntent.resolveActivity(_mActivity.getPackageManager()) != null) {
                    String mTmpFile = FileUtils.createTmpFile(_mActivity).getAbsolutePath();
                    Log.e("openCamera", "mTmpFile==>" + mTmpFile);
                    MyApplication.getInstance().setTempAvatarPath(mTmpFile);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mTmpFile)));
                    } else {
                        ContentValues contentValues = new ContentValues(1);
                        contentValues.put(MediaStore.Images.Media.DATA, mTmpFile);
                        Uri uri = _mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    }
                    startActivityForResult(takePictureIntent, code);
                }else {
                    Toast.makeText(_mActivity, "没有系统相机", Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(_mActivity, R.string.read_sdcard_failure, Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
