/*
 * Static bridge methods that H5 pages running in a Tencent X5 WebView call to reach native
 * features. Each method takes the calling WebView and uses its Context. A request is handled in
 * one of three ways: by starting an activity directly, by posting an EventBus event for the
 * hosting screen to act on, or by answering the page through a JsCallback with a status code and a
 * fastjson object. Several methods store their callback in the shared public static jsCallback
 * before opening another screen. Any later reader of that field therefore gets only the most
 * recent such callback.
 */
package com.quadalio.zongheng.js;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.apiservice.LocationService;
import com.quadalio.zongheng.entity.AttachEntity;
import com.quadalio.zongheng.entity.map.MapFragmentMarkersEntity;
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
import com.quadalio.zongheng.event.webview.SignSuccessEvent;
import com.quadalio.zongheng.utils.DeviceUtil;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.LogUtil;
import com.quadalio.zongheng.utils.Utils;
import com.quadalio.zongheng.widgets.ToastExpGoldUp;
import com.quadalio.zongheng.widgets.ToastFail;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Js交互接口类
 */
public class QfH5JsScope {
    /**
     * Status passed to JsCallback.apply when a request fails or cannot be served. It also serves
     * as toast type 2, which selects ToastFail.
     */
    private static final int ERROR = 2;
    /**
     * Status passed to JsCallback.apply together with result data. It also serves as toast type 1,
     * which selects ToastExpGoldUp.
     */
    private static final int SUCCESS = 1;
    private static final String TAG = QfH5JsScope.class.getSimpleName();

    //JS回调接口
    public static JsCallback jsCallback;

    /**
     * 更新WebView操作
     * @param webview WebView对象
     * @param refreshcookie 1-发送刷新事件；0-重新加载页面
     */
    public static void refresh(WebView webview, int refreshcookie){
        LogUtil.e(TAG,"refresh==>" + refreshcookie);
        // A value of 1 leaves the refresh to whichever subscriber handles QfH5_RefreshEvent, and 0
        // reloads this WebView in place. Any other value, for example 2, is only logged.
        if(refreshcookie ==1){
            EventBus.getDefault().post(new QfH5_RefreshEvent());
        }else if(refreshcookie ==0){
            webview.reload();
        }
    }

    /**
     * 跳转到登录页面
     * @param webview WebView对象
     * */
    public static void jumpLogin(WebView webview, JsCallback jsCallback) {
        LogUtil.e(TAG,"收到jumpLogin");
        // Login is opened only for guests. A user who is already logged in gets an ERROR reply
        // with an "error" message instead, so the page learns that no jump happened.
        if(!MyApplication.isLogin()){
            IntentUtils.jumpLogin(webview.getContext());
        }else {
            // If building or sending the reply throws, the exception is printed and the page
            // receives no callback.
            try {
                JSONObject object = new JSONObject();
                object.put("error", "您已登录……");
                jsCallback.apply(ERROR, object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 跳转我的页面
     * @param webview WebView对象
     * */
    public static void jumpProfile( WebView webview) {
        LogUtil.e(TAG,"jumpProfile");
        IntentUtils.jumpMyPersonInfoActivity(webview.getContext());
    }

    /**
     * 跳转新闻详情页面
     * @param webview WebView对象
     * */
    public static void jumpThread(WebView webview, int tid) {
        LogUtil.e(TAG,"jumpThread");
        IntentUtils.jumpNewsDetailActivity(webview.getContext(),tid,false);
    }

    /**
     * 跳转到牌详情页面
     * @param webview WebView对象
     * */
    public static void jumpSide(WebView webview, int sid) {
        LogUtil.e(TAG,"jumpSide==>sid=" + sid);
        IntentUtils.jumpPai_Detail(webview.getContext(),sid);
    }

    /**
     * 显示牌列表
     * @param webview WebView对象
     * */
    public static void jumpSideList(WebView webview,int tid) {
        LogUtil.e(TAG,"jumpSide==>tid=" + tid);
        IntentUtils.jumpPai_Tags(webview.getContext(), tid);
    }

    /**
     * 跳转发牌页面
     * @param webview WebView对象
     * */
    public static void jumpPostSide(WebView webview,String content, JsCallback jsCallback) {
        LogUtil.e(TAG,"jumpPostSide==>content=" + content);
        // A null content is replaced with an empty string so the publish screen always receives
        // non-null text.
        if(content==null){
            content = "";
        }
        if(MyApplication.isLogin()){
            // The callback is stored only on the logged-in path, just before the publish screen
            // opens. Guests are sent to login, and their callback is neither stored nor called.
            QfH5JsScope.jsCallback = jsCallback;
            IntentUtils.jumpPai_Publish(webview.getContext(), 0L, content, false,
                    false, 0, "");
        }else{
            IntentUtils.jumpLogin(webview.getContext());
        }
    }

    /**
     * 跳转用户主页
     * @param webview WebView对象
     * */
    public static void jumpUser(WebView webview, int uid) {
        LogUtil.e(TAG,"jumpUser==>uid=" + uid);
        IntentUtils.jumpMyHome(webview.getContext(),uid);
    }

    /**
     * 私信
     * @param webview WebView对象
     * */
    public static void jumpTalk( WebView webview, int uid, String username, String face) {
        LogUtil.e(TAG,"jumpTalk==>uid=" + uid + ",username=" + username+",face="+face);
        // Only guests are acted on here, by being redirected to login; uid, username and face are
        // only logged.
        if(!MyApplication.isLogin()){
            IntentUtils.jumpLogin(webview.getContext());
        }
    }

    /**
     * 扫一扫
     * @param webview WebView对象
     * */
    public static void jumpScan(WebView webview, JsCallback jsCallback) {
        LogUtil.e(TAG,"jumpScan");
        // The callback is stored before the scan screen starts, replacing any callback stored by
        // an earlier request. The second argument, 1, is passed unchanged to IntentUtils.
        QfH5JsScope.jsCallback = jsCallback;
        IntentUtils.jumpCaptureActivity(webview.getContext(),1);
    }

    /**
     * 外部打开html页面
     * @param webview WebView对象
     * */
    public static void outOpen(WebView webview,String url) {
        try {
            // TextUtils.isEmpty also treats null as empty, so a null or empty url is only logged
            // and nothing opens.
            if(url==null||TextUtils.isEmpty(url)){
                LogUtil.e(TAG,"outOpen==>参数不能为空哦……");
            }else{
                LogUtil.e(TAG,"outOpen==>url=" + url);
                Uri uri = Uri
                        .parse(url);
                // ACTION_VIEW lets the system pick a handler for the URI. For example, an http
                // link usually goes to a browser. Any exception from parsing or starting the
                // activity is caught below and printed.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                webview.getContext().startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 唤启分享
     * @param webview WebView对象
     * */
    public static void openShare(WebView webview,int platform) {
        LogUtil.e(TAG,"openShare==>platform: "+platform);
        // The platform number is forwarded unchanged inside the event. How it is interpreted is up
        // to the event's subscribers.
        EventBus.getDefault().post(new QfH5_OpenShareEvent(platform));
    }

    /**
     * 唤启分享提示框
     * @param webview WebView对象
     * */
    public static void openShareDialog(WebView webview) {
        LogUtil.e(TAG,"收到openShareDialog");
        EventBus.getDefault().post(new QfH5_OpenShareDialogEvent());
    }

    /**
     * 发送短信
     * @param webview WebView对象
     * @param phone 手机号码
     * @param content 短信内容
     * */
    public static void sendSMS(WebView webview,String phone,String content,JsCallback jsCallback) {
        LogUtil.e(TAG,"sendSMS==>phone=" + phone+",content="+content);
        try {
            // Only the message text is checked here; the phone value goes into the smsto: URI
            // exactly as given. An empty message is logged and nothing is sent.
            if (!TextUtils.isEmpty(content)) {
                Intent intentSMS = new Intent(Intent.ACTION_SENDTO,
                        Uri.parse("smsto:" + phone));
                // The sms_body extra pre-fills the message text in the messaging app that handles
                // the SENDTO intent.
                intentSMS.putExtra("sms_body", content);
                webview.getContext().startActivity(intentSMS);
            } else {
                LogUtil.e("sendSMS","参数不能为空哦……");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查看图片
     *
     * @param webview     WebView对象
     *  @param position 查看第几张图片：position=0，1，2
     * @param jsonArray 要查看的图片数组
     */
    public static void viewImages(WebView webview, int position,JSONArray jsonArray) {
        try {
            // The array is read in the log line, so a null jsonArray throws here. The catch below
            // swallows it, and no viewer opens.
            LogUtil.e(TAG, "viewImages==>position=" + position+",jsonArray="+jsonArray.toString());
            List<AttachEntity> attach_array = new ArrayList<>();
            for(int i=0; i<jsonArray.size(); i++){
                // Each element is turned into its string form and wrapped with type 1. For
                // example, ["a.jpg","b.jpg"] yields two entities in the same order.
                attach_array.add(new AttachEntity("" + jsonArray.get(i).toString(), 1));
            }
            // The position is passed through unchanged and is expected to be a zero-based index
            // into the list built above.
            IntentUtils.jumpPhoto_See_Save(webview.getContext(), position, attach_array);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当金币经验变化时回调，更新金币等级
     */
    public static void shouldUpdateGoldLevel(WebView webview) {
        LogUtil.e(TAG, "shouldUpdateGoldLevel");
        // Posts the same event type used for a successful sign-in, so every subscriber to
        // SignSuccessEvent runs.
        EventBus.getDefault().post(new SignSuccessEvent());
    }

    /**
     * 进行提示操作
     * @param webview WebView对象
     * @param type 提示类型：1-成功；2-错误；其他-普通
     * @param content 提示内容
     * @param duration 提示时长：2-长；其他-短
     * */
    public static void toast(WebView webview,int type,String content,int duration) {
        try {
            LogUtil.e(TAG, "toast==>type="+type+",content=" + content+",duration="+duration);
            // A null or empty content shows nothing, whatever type or duration is given.
            if(content!=null&&!TextUtils.isEmpty(content)){
                // The values 0 and 1 match Toast.LENGTH_SHORT and Toast.LENGTH_LONG. A duration of
                // 2 maps to 1 (long), and any other value, such as 3, stays short.
                int time = 0;
                if(duration==2){
                    time = 1;
                }
                // The type picks the toast style: 1 (SUCCESS) uses ToastExpGoldUp, 2 (ERROR) uses
                // ToastFail, and any other value, such as 0, uses the system Toast.
                switch (type){
                    case SUCCESS:
                        ToastExpGoldUp.makeText(webview.getContext(),content,time).show();
                        break;
                    case ERROR:
                        ToastFail.makeText(webview.getContext(),content,time).show();
                        break;
                    default:
                        Toast.makeText(webview.getContext(),content,time).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转地址管理
     */
    public static void jumpAddress(WebView webview, int aid,JsCallback jsCallback) {
        LogUtil.e(TAG, "jumpAddress");
        try {
            // For a logged-in user, the callback is stored and the address id travels in the event
            // for the host to handle. Guests get an ERROR reply at once, and nothing is posted.
            if(MyApplication.isLogin()){
                QfH5JsScope.jsCallback = jsCallback;
                EventBus.getDefault().post(new QfH5_JumpAddressEvent(aid));
            }else{
                JSONObject data = new JSONObject();
                data.put("error","用户未登录");
                jsCallback.apply(ERROR,data );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置分享内容接口
     * @param webview WebView对象
     * @param title 分享标题
     * @param image 小图url
     * @param description 分享描述
     * @param url 分享链接
     * */
    public static void setShareInfo(WebView webview,String title,String image,String description,String url,JsCallback jsCallback) {
        try {
            // The permanent flag is set before the checks below, so it stays set even when the
            // share data is rejected.
            jsCallback.setPermanent(true);
            LogUtil.e(TAG,"setShareInfo==>title="+title+",image="+image+",description="+description+",url="+url);
            // All four values are required. If any one of them is null or empty, the request is
            // only logged and no event is posted.
            if(TextUtils.isEmpty(title)||TextUtils.isEmpty(image)||TextUtils.isEmpty(description)||TextUtils.isEmpty(url)){
                LogUtil.e("setShareInfo","参数不能为空哦……");
            }else{
                // This callback travels inside the event rather than through the static field, so
                // it is not overwritten by other requests.
                EventBus.getDefault().post(new QfH5_SetShareInfoEvent(title,image,description,url,jsCallback));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏或显示右上按钮
     * @param webview   WebView对象
     * @param hide 是否隐藏按钮
     */
    public static void setMenu(WebView webview,int hide){
        LogUtil.e(TAG, "setMenu==>hide=" + hide);
        // The hide value is forwarded as is; its meaning is decided by the QfH5_HideMenuEvent
        // subscriber.
        EventBus.getDefault().post(new QfH5_HideMenuEvent(hide));
    }

    /**
     * 禁止网页外部打开
     * @param webview   WebView对象
     * @param hide 是否隐藏按钮
     */
    public static void setOutOpen(WebView webview,int hide){
        LogUtil.e(TAG, "setOutOpen==>hide=" + hide);
        // The hide value is forwarded as is to the subscriber that controls the open-in-browser
        // option.
        EventBus.getDefault().post(new QfH5_HideBrowserEvent(hide));
    }

    /**
     * 关闭当前页面
     */
    public static void close(WebView webview) {
        LogUtil.e(TAG, "close");
        try {
            // The page is closed only when the WebView's Context is an Activity. With any other
            // Context, this call does nothing.
            if (webview.getContext() instanceof Activity) {
                ((Activity) webview.getContext()).finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取定位信息
     * @param webview   WebView对象
     */
    public static void getLocation(WebView webview,JsCallback jsCallback){
        LogUtil.e(TAG, "getLocation");
        // A location already cached by LocationService is answered right away, without starting a
        // new request.
        AMapLocation mapLocation = LocationService.getInstance().getLocationData();
        if(mapLocation != null){
            JSONObject object = new JSONObject();
            // Each value is turned into a string by concatenation, so a null address is sent as
            // the text "null".
            object.put("latitude",""+mapLocation.getLatitude());
            object.put("longitude",""+mapLocation.getLongitude());
            object.put("address",""+mapLocation.getAddress());
            try {
                jsCallback.apply(SUCCESS,object);
            } catch (JsCallback.JsCallbackException e) {
                e.printStackTrace();
            }
        } else {
            // With no cached location, a location request is started and the page is answered
            // later from the listener.
            LocationService.getInstance().startLocation(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // A null location update is ignored, and no reply is sent for it.
                    if(null != aMapLocation){
                        // An error code of 0 marks a successful fix. Location updates are then
                        // stopped and the result is cached, so the next call takes the immediate
                        // path above.
                        if (aMapLocation.getErrorCode() == 0) {
                            LocationService.getInstance().stopLocation();
                            LocationService.getInstance().setaMapLocation(aMapLocation);
                            JSONObject object = new JSONObject();
                            object.put("latitude",""+aMapLocation.getLatitude());
                            object.put("longitude",""+aMapLocation.getLongitude());
                            object.put("address",""+aMapLocation.getAddress());
                            try {
                                jsCallback.apply(SUCCESS,object);
                            } catch (JsCallback.JsCallbackException e) {
                                e.printStackTrace();
                            }
                        }else{
                            // On a failed fix, the page gets ERROR with a generic message, and the
                            // AMap error code and info are only logged.
                            JSONObject errorobj = new JSONObject();
                            errorobj.put("error","定位失败");
                            try {
                                jsCallback.apply(ERROR, errorobj);
                            } catch (JsCallback.JsCallbackException e) {
                                e.printStackTrace();
                            }
                            LogUtil.e("AmapError","location Error, ErrCode:"
                                    + aMapLocation.getErrorCode() + ", errInfo:"
                                    + aMapLocation.getErrorInfo());
                        }
                    }
                }
            });
        }
    }

    /**
     * 获取用户信息
     * @param webview WebView对象
     * */
    public static void getUserInfo(WebView webview,JsCallback jsCallback) {
        LogUtil.e(TAG,"getUserInfo");
        try {
            // A logged-in user gets uid, username, face, deviceid and phone, each sent as a
            // string. Guests get an ERROR reply with a message.
            if (MyApplication.isLogin()) {
                JSONObject object = new JSONObject();
                // Each value is concatenated with an empty string, so a null field such as a
                // missing mobile is sent as "null".
                object.put("uid", ""+MyApplication.getUserinfo().getUid());
                object.put("username", ""+MyApplication.getUserinfo().getUsername());
                object.put("face", ""+MyApplication.getUserinfo().getIcon());
                object.put("deviceid", ""+DeviceUtil.getDeviceId());
                object.put("phone", ""+MyApplication.getUserinfo().getMobile());
                jsCallback.apply(SUCCESS, object);
            } else {
                JSONObject object = new JSONObject();
                object.put("error", "您还未登录哦……");
                jsCallback.apply(ERROR, object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获得设备号
     * @param webview WebView对象
     * */
    public static void getDeviceId(WebView webview,JsCallback jsCallback) {
        try {
            LogUtil.e(TAG,"getDeviceId");
            // Appending an empty string turns a null id into the text "null".
            String deviceId = DeviceUtil.getDeviceId() + "";
            if (!TextUtils.isEmpty(deviceId)) {
                JSONObject object = new JSONObject();
                object.put("deviceid", "" + deviceId);
                jsCallback.apply(SUCCESS, object);
            } else {
                JSONObject object = new JSONObject();
                object.put("error", "获取设备号失败！");
                jsCallback.apply(0, object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置标题
     * @param webview WebView对象
     * */
    public static void setTitle(WebView webview,String title) {
        LogUtil.e(TAG, "setOutOpen==>title=" + title);
        // A null or empty title is ignored, so the current title stays as it is.
        if(title!=null && !TextUtils.isEmpty(title)){
            EventBus.getDefault().post(new QfH5_SetTitleEvent(title));
        }
    }

    /**
     * 打开新的WebView
     * @param webview WebView对象
     * */
    public static void jumpNewWebview(WebView webview,String url) {
        LogUtil.e(TAG, "jumpNewWebview==>url=" + url);
        // A valid URL opens a new WebView screen with an empty third argument. An empty URL shows
        // a short toast and opens nothing.
        if(!TextUtils.isEmpty(url)){
            IntentUtils.jumpWebviewActivity(webview.getContext(), url, "");
        }else{
            Toast.makeText(webview.getContext(), "链接不能为空哦！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 地址跳转到地图页面
     * @param webview WebView对象
     * */
    public static void jumpMap( WebView webview, String addresses) {
        LogUtil.e(TAG,"jumpMap==>addresses=" + addresses);
        Gson gson = new Gson();
        // The addresses string is parsed as a JSON array of markers. An empty string, a null
        // result or an empty list opens no map.
        if(!TextUtils.isEmpty(addresses)){
            List<MapFragmentMarkersEntity.Markers> markers = gson.fromJson(addresses,
                    new TypeToken<List<MapFragmentMarkersEntity.Markers>>(){}.getType());
            if(markers!=null && markers.size()>0){
                // The markers are wrapped in an entity with an empty category name before the map
                // search screen is opened.
                MapFragmentMarkersEntity entity = new MapFragmentMarkersEntity();
                entity.setCategory_name("");
                entity.setMarkers(markers);
                IntentUtils.jumpSearchMapActivity(webview.getContext(), "", entity, true);
            }
        }
    }

    /**
     * 跳转随手拍拍照
     * @param webview WebView对象
     * */
    public static void jumpHandClap( WebView webview ) {
        Utils.toTypeIntent(webview.getContext(), 18, 0, "", "");
    }

    /**
     * 跳转随手拍详情
     * @param webview WebView对象
     * */
    public static void jumpIllegal( WebView webview, int tid) {
        // A positive tid opens the detail screen for that item. A tid of 0 or below opens the list
        // screen instead.
        if(tid>0){
            IntentUtils.jumpMySSPDetailActivity(webview.getContext(),tid);
        }else{
            IntentUtils.jumpSuiShouPaiActivity(webview.getContext());
        }
    }

    /**
     * 跳转绑定车辆界面
     * @param webview WebView对象
     * */
    public static void jumpBandCar(WebView webview) {
        IntentUtils.jumpAddCarActivity(webview.getContext(),null);
    }

    /**
     * 设置是否隐藏下拉刷新
     * @param webview WebView对象
     * */
    public static void setRefresh(WebView webview,int hide) {
        // The hide value is forwarded unchanged in the event for the host to apply.
        EventBus.getDefault().post(new QfH5_HideRefreshEvent(hide));
    }

    /**
     * 跳转搜索页面
     * @param webview WebView对象
     * */
    public static void jumpSearch(WebView webview) {
        IntentUtils.jumpHomeSearchActivity(webview.getContext());
    }


    /**
     * 显示认证框
     * */
    public static void showVerifyNameDiaog(WebView webview, String url, String content, JsCallback jsCallback) {
        // The callback is stored before the event with url and content is posted. No login check
        // is made here, unlike in jumpAddress.
        QfH5JsScope.jsCallback = jsCallback;
        EventBus.getDefault().post(new VerifyNameEvent(url, content));
    }

}
