/*
 * Static helpers that open each screen of the app: every method builds one explicit Intent for a
 * single target activity, packs its arguments as extras under fixed string keys, and starts it
 * right away. The caller's object decides how the screen is started. A Context does a plain start,
 * an Activity or fragment can start for a result, and many helpers add FLAG_ACTIVITY_NEW_TASK so
 * they also work from a non-Activity context. The class keeps no state of its own.
 * jumpChatActivity writes two static fields on NimUtils before opening a chat, and
 * jumpExamActivity reads a stored preference to choose its target. Two helpers leave the app, a
 * browser view and a phone call, and each turns failure into a short toast.
 */
package com.quadalio.zongheng.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviPath;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.activity.ddpai.ChooseMapActivity;
import com.quadalio.zongheng.activity.ddpai.SSPAllFilesActivity;
import com.quadalio.zongheng.activity.ddpai.SuiShouPaiEmptyActivity;
import com.quadalio.zongheng.activity.ddpai.SuiShouPaiMainActivity;
import com.quadalio.zongheng.activity.ddpai.SuiShouPaiPreviewsActivity;
import com.quadalio.zongheng.activity.ddpai.VideoCropActivity;
import com.quadalio.zongheng.activity.ddpai.VideoCropBackActivity;
import com.quadalio.zongheng.activity.ddpai.VideoCropPaiActivity;
import com.quadalio.zongheng.activity.ddpai.VideoViewActivity;
import com.quadalio.zongheng.activity.home.AddCarActivity;
import com.quadalio.zongheng.activity.home.CarBrandUploadActivity;
import com.quadalio.zongheng.activity.home.HomeSearchActivity;
import com.quadalio.zongheng.activity.home.NewsActivity;
import com.quadalio.zongheng.activity.home.NewsDetailActivity;
import com.quadalio.zongheng.activity.home.RoadRescueActivity;
import com.quadalio.zongheng.activity.home.VehicleHistoryActivity;
import com.quadalio.zongheng.activity.home.VehicleMapActivity;
import com.quadalio.zongheng.activity.home.VehicleViolationActivity;
import com.quadalio.zongheng.activity.home.WebviewActivity;
import com.quadalio.zongheng.activity.home.exam.ChangeExamTypeActivity;
import com.quadalio.zongheng.activity.home.exam.ExamActivity;
import com.quadalio.zongheng.activity.home.exam.FenLeiLianXiActivity;
import com.quadalio.zongheng.activity.live.CaptureActivity;
import com.quadalio.zongheng.activity.live.LiveMoreActivity;
import com.quadalio.zongheng.activity.login.ForgetPasswordActivity;
import com.quadalio.zongheng.activity.login.LoginActivity;
import com.quadalio.zongheng.activity.login.RegisterActivity;
import com.quadalio.zongheng.activity.login.VerifyNameActivity;
import com.quadalio.zongheng.activity.map.DrivePreferenceSettingActivity;
import com.quadalio.zongheng.activity.map.GPSNaviActivity;
import com.quadalio.zongheng.activity.map.MapReportActivity;
import com.quadalio.zongheng.activity.map.MapReportTrafficActivity;
import com.quadalio.zongheng.activity.map.RouteDetailsActivity;
import com.quadalio.zongheng.activity.map.RouteMapActivity;
import com.quadalio.zongheng.activity.map.RouteNaviActivity;
import com.quadalio.zongheng.activity.map.SearchMapActivity;
import com.quadalio.zongheng.activity.my.AddPhoneContactActivity;
import com.quadalio.zongheng.activity.my.AddShipAddressActivity;
import com.quadalio.zongheng.activity.my.AddressProvinceActivity;
import com.quadalio.zongheng.activity.my.ChangeMobileActivity;
import com.quadalio.zongheng.activity.my.CropImageActivity;
import com.quadalio.zongheng.activity.my.ManageShipAddressActivity;
import com.quadalio.zongheng.activity.my.MyBusinessActivity;
import com.quadalio.zongheng.activity.my.MyCarInfoActivity;
import com.quadalio.zongheng.activity.my.MyCollectionActivity;
import com.quadalio.zongheng.activity.my.MyDraftActivity;
import com.quadalio.zongheng.activity.my.MyDriverActivity;
import com.quadalio.zongheng.activity.my.MyFollowActivity;
import com.quadalio.zongheng.activity.my.MyPersonDetailActivity;
import com.quadalio.zongheng.activity.my.MyPersonHomeActivity;
import com.quadalio.zongheng.activity.my.MyReceivablesActivity;
import com.quadalio.zongheng.activity.my.MySSPDetailActivity;
import com.quadalio.zongheng.activity.my.MyShipAddressActivity;
import com.quadalio.zongheng.activity.my.MySignatureActivity;
import com.quadalio.zongheng.activity.my.MySuiShouPaiActivity;
import com.quadalio.zongheng.activity.nim.ChatCommentActivity;
import com.quadalio.zongheng.activity.nim.ChatInfoActivity;
import com.quadalio.zongheng.activity.nim.ChatPraiseActivity;
import com.quadalio.zongheng.activity.nim.ChatRewardActivity;
import com.quadalio.zongheng.activity.nim.ChatSettingActivity;
import com.quadalio.zongheng.activity.pai.PaiActivitiesMoreActivity;
import com.quadalio.zongheng.activity.pai.PaiDetailsActivity;
import com.quadalio.zongheng.activity.pai.PaiLikeMoreActivity;
import com.quadalio.zongheng.activity.pai.PaiMyTopicActivity;
import com.quadalio.zongheng.activity.pai.PaiNewTopicActivity;
import com.quadalio.zongheng.activity.pai.PaiPublishActivity;
import com.quadalio.zongheng.activity.pai.PaiPublishVideoActivity;
import com.quadalio.zongheng.activity.pai.PaiReportActivity;
import com.quadalio.zongheng.activity.pai.PaiTagActivity;
import com.quadalio.zongheng.activity.pai.PaiTagMoreActivity;
import com.quadalio.zongheng.activity.pai.PaiTodayHotActivity;
import com.quadalio.zongheng.activity.pai.PaiVideoViewActivity;
import com.quadalio.zongheng.activity.photo.FilePhotoSeeSelectedActivity;
import com.quadalio.zongheng.activity.photo.PreviewPhotoActivity;
import com.quadalio.zongheng.activity.photo.SelectPhotoActivity;
import com.quadalio.zongheng.activity.setting.AboutUsActivity;
import com.quadalio.zongheng.activity.setting.BlackListActivity;
import com.quadalio.zongheng.activity.setting.SettingActivity;
import com.quadalio.zongheng.activity.setting.SettingCameraActivity;
import com.quadalio.zongheng.activity.setting.SettingFeedbackActivity;
import com.quadalio.zongheng.activity.setting.SettingPasswordActivity;
import com.quadalio.zongheng.activity.setting.SettingRewardActivity;
import com.quadalio.zongheng.activity.weather.Weather15DayActivity;
import com.quadalio.zongheng.activity.weather.WeatherDetailActivity;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.entity.AttachEntity;
import com.quadalio.zongheng.entity.home.HomeEntity;
import com.quadalio.zongheng.entity.map.MapFragmentMarkersEntity;
import com.quadalio.zongheng.entity.my.MyShippingAddressEntity;
import com.quadalio.zongheng.nim.session.SessionHelper;
import com.quadalio.zongheng.photoview.PhotoViewActivity;
import com.quadalio.zongheng.photoview.PhotoViewDDPActivity;
import com.quadalio.zongheng.uikit.session.NimUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Every method is static and the class has no fields, so calls are independent of each other. The
 * extra keys written here are the whole contract with each target activity, so renaming a key on
 * either side silently loses the value.
 */
public class IntentUtils {

    /**
     * Starting an activity from a Context that is not an Activity requires FLAG_ACTIVITY_NEW_TASK,
     * so this helper can be called from an application or service context.
     */
    public static void jumpLogin(Context mContext) {
        mContext.startActivity(new Intent(mContext, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * No extras are sent, so the registration screen starts with nothing from its caller.
     */
    public static void jumpReagisterActivity(Context mContext) {
        mContext.startActivity(new Intent(mContext, RegisterActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }



    /**
     * 忘记密码页
     *
     * @param mContext
     */
    public static void jumpForgetPasswordActivity(Context mContext) {
        // Carries no extras; the NEW_TASK flag lets it be called from any Context.
        mContext.startActivity(new Intent(mContext, ForgetPasswordActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }


    /*********************
     * Pai
     ********************/
    /**
     * 跳转到创建新贴
     *
     * @param mContext
     */
    public static void jumpPai_NewTag(Context mContext) {
        // No extras; the new-topic screen is opened empty.
        mContext.startActivity(new Intent(mContext, PaiNewTopicActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }


    /**
     * 跳转到我的文章
     *
     * @param mContext
     */
    public static void jumpPai_MyTag(Context mContext) {
        mContext.startActivity(new Intent(mContext, PaiMyTopicActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Adding "" to url turns a null url into the text "null" instead of a missing extra. This
     * helper adds no NEW_TASK flag, so it needs an Activity context.
     */
    public static void jumpPaiVideoViewActivity(Context mContext, String url) {
        mContext.startActivity(new Intent(mContext, PaiVideoViewActivity.class).putExtra("videoPath", "" + url));
    }

    /**
     * 跳转到标签详情
     *
     * @param mContext
     * @param tag_id   标签ID
     */
    public static void jumpPai_Tags(Context mContext, int tag_id) {
        // The tag id goes under "tag_id"; compare jumpPaiActivitiesMoreActivity, which sends a tag
        // id under "tagId".
        mContext.startActivity(new Intent(mContext, PaiTagActivity.class).putExtra("tag_id", tag_id).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }


    /**
     * 跳转到发布派
     *
     * @param mContext
     * @param pid              派ID
     * @param content          编辑框的文本内容
     * @param isNeedToShowPhoto
     * @param isNeedAddPhoto
     */
    public static void jumpPai_Publish(Context mContext, long pid, String content, boolean isNeedToShowPhoto, boolean isNeedAddPhoto, int topicId,String topicName) {
        // Keys differ from the parameter names: isNeedToShowPhoto is sent as "showPhoto" and
        // isNeedAddPhoto as "addPhoto". pid is a long extra. No NEW_TASK flag is added, so
        // mContext must be an Activity.
        Intent intent = new Intent(mContext, PaiPublishActivity.class);
        intent.putExtra("pid", pid);
        intent.putExtra("content", content);
        intent.putExtra("showPhoto", isNeedToShowPhoto);
        intent.putExtra("addPhoto", isNeedAddPhoto);
        intent.putExtra("topicName",topicName);
        intent.putExtra("topicId",topicId);
        mContext.startActivity(intent);
    }


    /**
     * 跳转到今日热门
     *
     * @param mContext
     */
    public static void jumpPai_TodayHot(Context mContext) {
        mContext.startActivity(new Intent(mContext, PaiTodayHotActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }


    /**
     * 跳转到派的详情
     *
     * @param mContext
     * @param pid      派的ID
     */
    public static void jumpPai_Detail(Context mContext, int pid) {
        // The post id travels under "po_id", not "pid"; all three jumpPai_Detail overloads share
        // that key and add at most one more extra.
        mContext.startActivity(new Intent(mContext, PaiDetailsActivity.class).putExtra("po_id", pid).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 跳转到派的详情
     *
     * @param mContext
     * @param pid      派的ID
     */
    public static void jumpPai_Detail(Context mContext, int pid, boolean isNeedShowComment) {
        // Adds a boolean "isNeedShowComment". The one-argument overload writes no such key, so the
        // detail screen falls back to whatever default it reads with.
        mContext.startActivity(
                new Intent(mContext, PaiDetailsActivity.class)
                        .putExtra("po_id", pid)
                        .putExtra("isNeedShowComment", isNeedShowComment)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 跳转到派的详情
     *
     * @param mContext
     * @param pid      派的ID
     */
    public static void jumpPai_Detail(Context mContext, int pid, Long publishDataId) {
        // publishDataId is a boxed Long, so Java resolves putExtra to the Serializable overload. A
        // null Long is stored as a null extra rather than throwing here.
        mContext.startActivity(
                new Intent(mContext, PaiDetailsActivity.class)
                        .putExtra("po_id", pid)
                        .putExtra("publishDataId", publishDataId)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**************************
     * MINE
     ************************/

    /**
     * 个人中心信息
     *
     * @param mContext
     * @param uid      用户ID
     */
    public static void jumpMyHome(Context mContext, int uid) {
        // Only "uid" is sent, and there is no NEW_TASK flag, so this needs an Activity context.
        Intent intent = new Intent(mContext, MyPersonHomeActivity.class);
        intent.putExtra("uid", uid);
        mContext.startActivity(intent);
    }


    /**
     * 省略接口跳转
     *
     * @param mContext
     * @param connect_to      跳转类型
     * @param data_id        数据ID
     * @param title          标题
     * @param url            跳转的URL
     * @param need_login     是否需要登录
     * @param need_authentication   是否需要认证
     */
    public static void  jumpMainActivity(Context mContext,int connect_to,int data_id,String title,String url,int need_login,int need_authentication){
        // Each routing value goes under the same name as its parameter. need_login and
        // need_authentication are ints, not booleans, so MainActivity has to read them as ints.
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("connect_to",connect_to);
        intent.putExtra("data_id",data_id);
        intent.putExtra("title",title);
        intent.putExtra("url",url);
        intent.putExtra("need_login",need_login);
        intent.putExtra("need_authentication",need_authentication);
        // The flag lets callers such as notification or service code reach MainActivity without an
        // Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }




    /**
     * 打开相册
     *
     * @param mContext
     */
    public static void jumpPhoto_Select(Context mContext) {
        // Opens the album picker with no extras and no result; any selection has to reach the
        // caller some other way.
        mContext.startActivity(new Intent(mContext, SelectPhotoActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 从相册里预览选中的图片
     *
     * @param activity
     * @param position
     * @param mDitPath
     * @param mSelectPath
     * @param requestCode
     */
    public static void jumpPhoto_Select_See(Activity activity, int position, String mDitPath, List<String> mSelectPath, int requestCode) {
        // The result returns to this activity's onActivityResult with requestCode.
        Intent intent = new Intent(activity, FilePhotoSeeSelectedActivity.class);
        intent.putExtra("position", position);
        // A null directory path becomes the text "null".
        intent.putExtra("dirpath", "" + mDitPath);
        // The list is cast to Serializable, which throws ClassCastException unless the caller
        // passes a Serializable list such as ArrayList.
        intent.putExtra("selectimage", (Serializable) mSelectPath);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * @param mContext
     * @param infos    路径图片
     */
    public static void jumpPhoto_Select_Preview(Activity mContext, ArrayList<String> infos, int requestCode) {
        // This overload is started for a result, so the caller can learn what the preview changed.
        // putStringArrayListExtra needs a real ArrayList, which the parameter type enforces.
        Intent intent = new Intent(mContext, PreviewPhotoActivity.class);
        intent.putStringArrayListExtra("list", infos);
        mContext.startActivityForResult(intent, requestCode);
    }

    /**
     * @param mContext
     * @param infos    路径图片
     */
    public static void jumpPhoto_Select_Preview(Activity mContext, int viewpager_index, ArrayList<String> infos, boolean isShowDelete) {
        // Uses the same "list" key as the overload above but starts without a result. It adds the
        // starting page under "viewpager_index" and whether a delete control is shown.
        Intent intent = new Intent(mContext, PreviewPhotoActivity.class);
        intent.putStringArrayListExtra("list", infos);
        intent.putExtra("viewpager_index", viewpager_index);
        intent.putExtra("isShowDelete", isShowDelete);

        mContext.startActivity(intent);
    }


    /**
     * @param mContext
     * @param position 第几张图
     * @param models   路径图片
     */
    public static void jumpPhoto_See_Save(Context mContext, int position, List<AttachEntity> models) {
        // The attachment list is cast to Serializable, with the same ClassCastException rule as
        // the album preview. position picks the first image shown, for example 2 opens on the
        // third item.
        mContext.startActivity(new Intent(mContext, PhotoViewActivity.class)
                .putExtra("position", position).putExtra("attach", (Serializable) models).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }


    /**
     * 打开图片
     *
     * @param mContext
     */
    public static void jumpPhotoViewDDPActivity(Context mContext) {
        // No extras; the viewer opens without being told which image to show.
        mContext.startActivity(new Intent(mContext, PhotoViewDDPActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }


    /**
     * 自定义拍摄
     *
     * @param mContext
     */
    public static void jumpSuiShouPaiEnptyActivity(Context mContext) {
        // No extras; only the NEW_TASK flag is added.
        mContext.startActivity(new Intent(mContext, SuiShouPaiEmptyActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 随手拍主页
     *
     * @param mContext
     */
    public static void jumpSuiShouPaiMainActivity(Context mContext) {
        // No extras; the NEW_TASK flag lets any Context open it.
        mContext.startActivity(new Intent(mContext, SuiShouPaiMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }


    /**
     * 随手拍预览
     *
     * @param mContext
     * @param fileFirstPath
     */
    public static void jumpSuiShouPaiPreviewActivity(Context mContext, String fileFirstPath) {
        // The first file's path is sent under "filePath" and is not converted, so a null stays
        // null.
        mContext.startActivity(new Intent(mContext, SuiShouPaiPreviewsActivity.class).putExtra("filePath", fileFirstPath).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 设置中心
     *
     * @param mContext
     */
    public static void jumpSettingActivity(Context mContext) {
        // No extras; NEW_TASK flag only.
        mContext.startActivity(new Intent(mContext, SettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 个人信息页面
     *
     * @param mContext
     */
    public static void jumpMyPersonInfoActivity(Context mContext) {
        // No extras; the profile screen loads without a user id from the caller.
        mContext.startActivity(new Intent(mContext, MyPersonDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }


    /**
     * 我关注的人列表
     *
     * @param mContext
     * @param jumpFans 是否是粉丝
     */
    public static void jumpMyFollowActivity(Context mContext, int jumpFans) {
        // jumpFans is an int, not a boolean. putExtras copies the Bundle's entries into the
        // intent's extras, which is the same as calling putExtra with "jumpFans" directly.
        Bundle bundle = new Bundle();
        bundle.putInt("jumpFans", jumpFans);
        mContext.startActivity(new Intent(mContext, MyFollowActivity.class).putExtras(bundle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 我的派页面
     *
     * @param mContext
     */
    public static void jumpMyBusinessActivity(Context mContext) {
        // No extras; NEW_TASK flag only.
        mContext.startActivity(new Intent(mContext, MyBusinessActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 收藏
     *
     * @param mContext
     */
    public static void jumpMyCollectionActivity(Context mContext) {
        // No extras; NEW_TASK flag only.
        mContext.startActivity(new Intent(mContext, MyCollectionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 草稿箱
     *
     * @param mContext
     */
    public static void jumpMyDraftActivity(Context mContext) {
        // No extras; NEW_TASK flag only.
        mContext.startActivity(new Intent(mContext, MyDraftActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }


    /**
     * 更改手机号
     *
     * @param mContext
     */
    public static void jumpChangeMobileActivity(Context mContext) {
        // No extras; NEW_TASK flag only.
        mContext.startActivity(new Intent(mContext, ChangeMobileActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }


    /**
     * 编辑签名
     *
     * @param mContext
     * @param requestCode
     */
    public static void jumpMySignatureActivity(BaseFragment mContext, String signature, int requestCode) {
        // The intent is built from the fragment's context, so the fragment must be attached.
        // Starting through the fragment routes the result to the fragment's onActivityResult with
        // requestCode. No extras are written.
        Intent intent = new Intent(mContext.getContext(), MySignatureActivity.class);
        mContext.startActivityForResult(intent, requestCode);
    }


    /**
     * 修改密码
     *
     * @param mContext
     */
    public static void jumpSettingPasswordActivity(Context mContext) {
        // No extras; NEW_TASK flag only.
        mContext.startActivity(new Intent(mContext, SettingPasswordActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 赏金须知
     *
     * @param mContext
     */
    public static void jumpSettingRewardActivity(Context mContext) {
        // No extras; NEW_TASK flag only.
        mContext.startActivity(new Intent(mContext, SettingRewardActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 意见反馈
     *
     * @param mContext
     */
    public static void jumpSettingFeedbackActivity(Context mContext) {
        // No extras; NEW_TASK flag only.
        mContext.startActivity(new Intent(mContext, SettingFeedbackActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 关于我们
     *
     * @param mContext
     */
    public static void jumpAboutUsActivity(Context mContext) {
        // No extras; NEW_TASK flag only.
        mContext.startActivity(new Intent(mContext, AboutUsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }


    /**
     * 裁剪图片
     *
     * @param mContext
     * @param imagePath
     * @param requestCode
     */
    public static void jumpCropImageActivity(BaseFragment mContext, String imagePath, int requestCode) {
        // The image path goes under "path". The fragment must be attached, and the cropped result
        // comes back to the fragment under requestCode.
        Intent intent = new Intent(mContext.getContext(), CropImageActivity.class);
        intent.putExtra("path", imagePath);
        mContext.startActivityForResult(intent, requestCode);
    }

    /**
     * 路线地图
     *
     * @param start_latlng --起点，为空时传0
     * @param end_latlng   --终点，为空时传0
     * @param endAddress   --终点地址
     */
    public static void jumpRouteMapActivity(Context mContext,LatLng start_latlng,LatLng end_latlng,String endAddress) {
        // Each point is sent as two separate double extras, latitude and longitude, under the keys
        // slat/slong and elat/elong.
        Intent routeIntent = new Intent(mContext, RouteMapActivity.class);
        routeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A null point is written as 0.0 and 0.0, so the receiver sees an absent point as both
        // values zero. Example: a null start with end (30.0, 120.0) sends slat=0.0, slong=0.0,
        // elat=30.0, elong=120.0.
        if (start_latlng!=null) {
            routeIntent.putExtra("slat",start_latlng.latitude);
            routeIntent.putExtra("slong",start_latlng.longitude);
        }else{
            routeIntent.putExtra("slat",0.0);
            routeIntent.putExtra("slong",0.0);
        }
        if (end_latlng!=null) {
            routeIntent.putExtra("elat",end_latlng.latitude);
            routeIntent.putExtra("elong",end_latlng.longitude);
        }else{
            routeIntent.putExtra("elat",0.0);
            routeIntent.putExtra("elong",0.0);
        }

        // Adding "" makes a null endAddress arrive as the text "null".
        routeIntent.putExtra("endAddress",""+endAddress);

        mContext.startActivity(routeIntent);
    }


    /**
     * 设置中:设置驾车偏好
     *
     * @param mContext
     */
    public static void jumpDrivePreferenceSettingActivity(Context mContext) {
        // No extras; the NEW_TASK flag is set on the intent before starting.
        Intent intent = new Intent(mContext, DrivePreferenceSettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }


    /**
     * 收货地址
     *
     * @param mContext
     * @param requestCode
     */
    public static void jumpMyShipAddressActivity(Activity mContext, int requestCode) {
        // No extras; the chosen address comes back to this activity's onActivityResult under
        // requestCode.
        Intent intent = new Intent(mContext, MyShipAddressActivity.class);
        mContext.startActivityForResult(intent, requestCode);
    }


    /**
     * 路线详情
     *
     * @param startlat   --起始纬度
     * @param startlong  --起始经度
     * @param midlat     --中间点纬度
     * @param midlong    --中间点经度
     * @param endlat     --终点纬度
     * @param endlong    --终点经度
     * @param routeChoose
     */
    public static void jumpRouteDetailsActivity(Context mContext,double startlat,double startlong,double midlat,double midlong, double endlat, double endlong,String sAddress,String eAddress,
                                                List<AMapNaviPath> routeChoose) {
        // Coordinates go under keys equal to the parameter names. The midpoint is a primitive
        // double, so callers with no via point still pass some number, and the receiver has to
        // recognise that value itself.
        Intent intent = new Intent(mContext, RouteDetailsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("startlat", startlat);
        intent.putExtra("startlong", startlong);
        intent.putExtra("midlat",midlat);
        intent.putExtra("midlong",midlong);
        intent.putExtra("endlat", endlat);
        intent.putExtra("endlong", endlong);
        // Unlike endAddress in jumpRouteMapActivity, these strings are not prefixed with "", so a
        // null address stays null.
        intent.putExtra("sAddress", sAddress);
        intent.putExtra("eAddress", eAddress);
        mContext.startActivity(intent);
    }

    /**
     * 添加收货地址
     *
     * @param mContext
     * @param requestCode 为0时直接跳转，否则等待返回结果
     * @param type_edit 编辑类型
     * @param entity    收货地址数据，添加不需要传递数据
     */
    public static void jumpAddShipAddressActivity(Activity mContext, int requestCode, int type_edit, MyShippingAddressEntity entity) {
        Intent intent = new Intent(mContext, AddShipAddressActivity.class);
        // The edit mode is sent under "type_address_edit", not under the parameter name.
        intent.putExtra("type_address_edit", type_edit);
        // A null entity is replaced by a new empty MyShippingAddressEntity, so "address_data" is
        // always present for the add case.
        intent.putExtra("address_data", entity == null ? new MyShippingAddressEntity() : entity);
        // A requestCode of 0 means a plain start and no result comes back. Any positive code, for
        // example 3, returns the result to onActivityResult with 3.
        if (requestCode == 0) {
            mContext.startActivity(intent);
        } else {
            mContext.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 添加收货地址
     *
     * @param mContext
     * @param requestCode 为0时直接跳转，否则等待返回结果
     * @param type_edit   编辑类型
     * @param entity      收货地址数据，添加不需要传递数据
     */
    public static void jumpAddShipAddressActivity(BaseFragment mContext, int requestCode, int type_edit, MyShippingAddressEntity entity) {
        // Same extras as the Activity overload. The fragment must be attached, and a non-zero
        // requestCode delivers the result to the fragment.
        Intent intent = new Intent(mContext.getContext(), AddShipAddressActivity.class);
        intent.putExtra("type_address_edit", type_edit);
        // A null entity again becomes an empty MyShippingAddressEntity.
        intent.putExtra("address_data", entity == null ? new MyShippingAddressEntity() : entity);
        if (requestCode == 0) {
            mContext.startActivity(intent);
        } else {
            mContext.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 跳转到--------管理地址
     *
     * @param mContext
     * @param requestCode 为0时直接跳转，否则等待返回结果
     */
    public static void jumpManageShipAddressActivity(BaseFragment mContext, int requestCode) {
        // The same 0-means-no-result rule applies. No extras are sent, and the fragment must be
        // attached.
        Intent intent = new Intent(mContext.getContext(), ManageShipAddressActivity.class);
        if (requestCode == 0) {
            mContext.startActivity(intent);
        } else {
            mContext.startActivityForResult(intent, requestCode);
        }
    }


    /**
     * 跳转到--------管理地址
     *
     * @param mContext
     * @param requestCode 为0时直接跳转，否则等待返回结果
     */
    public static void jumpManageShipAddressActivity(Activity mContext, int requestCode) {

        // The Activity version of the method above: 0 starts plainly, and any other code waits for
        // a result.
        Intent intent = new Intent(mContext, ManageShipAddressActivity.class);
        if (requestCode == 0) {
            mContext.startActivity(intent);
        } else {
            mContext.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 跳转到---选择省市区
     *
     * @param mContext
     * @param requestCode
     */
    public static void jumpAddressProvinceActivity(BaseFragment mContext, int requestCode) {
        // Always started for a result; the picked region returns to the fragment under
        // requestCode.
        Intent intent = new Intent(mContext.getContext(), AddressProvinceActivity.class);
        mContext.startActivityForResult(intent, requestCode);
    }


    /**
     * 查看视频相册的全部查看
     * @param context
     * @param albumId
     */
    public static void jumpSSPAllFilesActivity(Context context, int albumId) {
        // The album id goes under "albumId". There is no NEW_TASK flag, so this needs an Activity
        // context.
        Intent intent = new Intent(context, SSPAllFilesActivity.class);
        intent.putExtra("albumId", albumId);
        context.startActivity(intent);
    }

    /**
     * 设置中：摄像头设置
     * @param mContext
     * @param type
     */
    public static void jumpSettingCameraActivity(Context mContext, int type) {
        // The camera setting type goes under "type".
        mContext.startActivity(new Intent(mContext, SettingCameraActivity.class).putExtra("type", type).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * WEBVIEW
     *
     * @param mContext
     */
    public static void jumpWebviewActivity(Context mContext, String url, String title) {
        // url and title go in through a Bundle without "" conversion, so null values stay null.
        Intent intent = new Intent(mContext, WebviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public static void jumpPaiReportActivity(Context mContext,int po_id, int po_reply_id) {
        // The post id uses "po_id", the same key as the detail screen, together with
        // "po_reply_id". No NEW_TASK flag is added.
        Intent intent=new Intent(mContext,PaiReportActivity.class);
        Bundle bundle=new Bundle();
        bundle.putInt("po_id",po_id);
        bundle.putInt("po_reply_id",po_reply_id);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    public static void jumpLiveMoreActivity(Context mContext){
        // No extras; NEW_TASK flag only.
        mContext.startActivity(new Intent(mContext, LiveMoreActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 打开外部浏览器
     * @param context
     */
    public static void jumpExternalWebView(Context context,String url){
        // Building and starting the intent sit inside the try, so an ActivityNotFoundException,
        // raised when no installed app handles the VIEW intent, ends in a short toast instead of a
        // crash.
        try {
            // Adding "" turns a null url into the text "null", which is then parsed like any other
            // string.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(""+url));
            context.startActivity(intent);
        }catch (Exception e){
            ToastUtil.TShort(context,"Url错误");
        }
    }

    /**
     * 跳转到派--话题列表
     *
     * @param mContext
     */
    public static void jumpPaiTagMoreActivity(Activity mContext,int requestCode) {
        // The chosen topic comes back to this activity's onActivityResult under requestCode.
        Intent intent = new Intent(mContext, PaiTagMoreActivity.class);
        mContext.startActivityForResult(intent, requestCode);
    }

    /**
     * 地图上报-主页
     * @param mContext
     */
    public static void jumpMapReportActivity(Context mContext) {
        // No extras and no flag, so this needs an Activity context.
        Intent intent = new Intent(mContext, MapReportActivity.class);
        mContext.startActivity(intent);
    }


    /**
     * 驾考主页
     * @param mContext
     *
     */
    public static void jumpExamActivity(Context mContext) {
        // The target screen depends on the stored "examType" value, not on the caller.
        int examType= SharedPreferencesUtil.getInt("examType");
        // A stored value of 0 opens the type-choice screen. Any other value, for example 2, goes
        // straight to ExamActivity. Both paths add NEW_TASK.
        if(examType==0) {
            mContext.startActivity(new Intent(mContext, ChangeExamTypeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }else{
            mContext.startActivity(new Intent(mContext,ExamActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
    /**
     * 驾考---分类联系
     * @param mContext
     * @param category_id 分类ID
     * @param examwhat 练习类型
     */
    public static void jumpFenLeiLianXiActivity(Context mContext,int category_id,int examwhat) {
        // Every builder call returns the same Intent, so adding the flag before the extras makes
        // no difference. Both ids are int extras named after the parameters.
        mContext.startActivity(new Intent(mContext,FenLeiLianXiActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("category_id",category_id).putExtra("examwhat",examwhat));
    }


    /**
     * 随手拍列表
     *
     * @param mContext
     */
    public static void jumpSuiShouPaiActivity(Context mContext) {
        // No extras and no flag; an Activity context is needed.
        Intent intent=new Intent(mContext,MySuiShouPaiActivity.class);
        mContext.startActivity(intent);
    }


    /**
     * 实名认证页面
     *
     * @param mContext
     */
    public static void jumpVerifyNameActivity(Context mContext) {
        // No extras; NEW_TASK flag only.
        Intent intent = new Intent(mContext, VerifyNameActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 随手拍详情页面
     * @param mContext
     * @param id
     */
    public static void jumpMySSPDetailActivity(Context mContext,int id) {
        // The record id goes under the short key "id".
        Bundle bundle=new Bundle();
        bundle.putInt("id",id);
        Intent intent = new Intent(mContext,MySSPDetailActivity.class);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }


    /**
     * 天气详情
     * @param mContext
     */
    public static void jumpWeatherActivity(Context mContext) {
        // No extras and no flag; an Activity context is needed.
        Intent intent=new Intent(mContext,WeatherDetailActivity.class);
        mContext.startActivity(intent);
    }
    /**
     * 15天气预报
     * @param mContext
     */
    public static void jump15WeatherActivity(Context mContext) {
        // No extras and no flag; an Activity context is needed.
        Intent intent=new Intent(mContext,Weather15DayActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * 整车资讯界面
     * @param mContext
     */
    public static void jumpNewsActivity(Context mContext) {
        // No extras and no flag; an Activity context is needed.
        Intent intent = new Intent(mContext, NewsActivity.class);
        mContext.startActivity(intent);
    }


    /**
     * 添加车辆界面
     * @param mContext
     */
    public static void jumpAddCarActivity(Context mContext,HomeEntity.Cars.CarsInfos infos){
        Intent intent = new Intent(mContext, AddCarActivity.class);
        Bundle bundle=new Bundle();
        // The car info is stored as a Serializable under "infos". A null infos is stored as null
        // rather than rejected.
        bundle.putSerializable("infos", infos);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 车辆品牌列表界面
     * @param mContext
     */
    public static void jumpCarBrandUploadActivity(Context mContext){
        // No extras and no flag; an Activity context is needed.
        Intent intent = new Intent(mContext, CarBrandUploadActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * 车辆违章界面
     * @param mContext
     */
    public static void jumpVehicleViolationActivity(Context mContext, String plate_number_prefix, String plate_number, String car_type){
        // The three plate strings use the same keys as jumpVehicleHistoryActivity, so both screens
        // can be fed from one set of values.
        Intent intent = new Intent(mContext, VehicleViolationActivity.class);
        Bundle bundle=new Bundle();
        bundle.putString("plate_number_prefix", plate_number_prefix);
        bundle.putString("plate_number", plate_number);
        bundle.putString("car_type", car_type);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * 首页搜索界面
     * @param mContext
     */
    public static void jumpHomeSearchActivity(Context mContext) {
        // No extras and no flag; an Activity context is needed.
        Intent intent = new Intent(mContext, HomeSearchActivity.class);
        mContext.startActivity(intent);
    }


    /**
     * 我的车辆信息
     * @param mContext
     */
    public static void jumpMyCarInfoActivity(Context mContext) {
        // No extras and no flag; an Activity context is needed.
        Intent intent = new Intent(mContext, MyCarInfoActivity.class);
        mContext.startActivity(intent);
    }


    /**
     * 道路救援
     * @param mContext
     */
    public static void jumpRoadRescueActivity(Context mContext) {
        // No extras; NEW_TASK flag only.
        Intent intent = new Intent(mContext, RoadRescueActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }


    /**
     * 整车资讯详情界面
     * @param mContext
     */
    public static void jumpNewsDetailActivity(Context mContext,int news_id,boolean isGoToMain) {
        // Sends "news_id" and the boolean "isGoToMain" in a Bundle and adds NEW_TASK, so this can
        // be called from outside an Activity.
        Intent intent = new Intent(mContext, NewsDetailActivity.class);
        Bundle bundle=new Bundle();
        bundle.putInt("news_id",news_id);
        bundle.putBoolean("isGoToMain",isGoToMain);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 跳转到消息界面-点赞
     * @param mContext
     */
    public static void jumpChatPraiseActivity(Context mContext) {
        // No extras and no flag; an Activity context is needed.
        Intent intent = new Intent(mContext, ChatPraiseActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * 跳转到消息界面-评论、回复
     * @param mContext
     */
    public static void jumpChatCommentActivity(Context mContext) {
        // No extras and no flag; an Activity context is needed.
        Intent intent = new Intent(mContext, ChatCommentActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * 跳转到消息界面-赏金
     * @param mContext
     */
    public static void jumpChatRewardActivity(Context mContext) {
        // No extras and no flag; an Activity context is needed.
        Intent intent = new Intent(mContext, ChatRewardActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * 跳转到消息界面-设置
     * @param mContext
     */
    public static void jumpChatSettingActivity(Context mContext) {
        // No extras and no flag; an Activity context is needed.
        Intent intent = new Intent(mContext, ChatSettingActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * 跳转到车辆地图界面
     * @param mContext
     */
    public static void jumpVehicleMapActivity(Context mContext,String plate_number,String jkbh,String jdsbh) {
        // The keys plate_number, jkbh and jdsbh are the parameter names unchanged, and null
        // strings pass through as null.
        Intent intent = new Intent(mContext, VehicleMapActivity.class);
        Bundle bundle=new Bundle();
        bundle.putString("plate_number", plate_number);
        bundle.putString("jkbh", jkbh);
        bundle.putString("jdsbh", jdsbh);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * 跳转到赞同列表界面
     * @param mContext
     */

    public static void jumpPaiLikeMoreActivity(Context mContext,int pid) {
        // The post id goes under "pid" here, while the detail screen uses "po_id".
        Intent intent = new Intent(mContext, PaiLikeMoreActivity.class);
        Bundle bundle=new Bundle();
        bundle.putInt("pid", pid);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * 跳转到聊天界面
     * @param mContext
     * @param uid 对方IMID
     * @param userName 对方用户名
     * @param avater 对方头像
     */
    public static void jumpChatActivity(Context mContext,String uid,String userName,String avater){
        // The peer's avatar and name are written to static fields on NimUtils before the session
        // opens, so they are already set when the chat screen starts. They stay in place until the
        // next call overwrites them.
        NimUtils.toUserAvater=avater;
        NimUtils.toUserName=userName;
        // uid is the peer's IM account as a String, unlike the int uid used by the profile
        // helpers.
        SessionHelper.startP2PSession(mContext, uid);
    }

    /**
     * 从本地添加联系人
     * @param mContext
     * @param requestCode
     */
    public static void jumpAddPhoneContactActivity(Fragment mContext, int requestCode) {
        // This takes a support-library Fragment rather than BaseFragment. It must be attached, and
        // the picked contact returns to the fragment under requestCode.
        Intent intent=new Intent(mContext.getContext(),AddPhoneContactActivity.class);
        mContext.startActivityForResult(intent,requestCode);
    }


    /**
     * 视频播放
     * @param context
     * @param path
     * @param startTime
     */
    public static void jumpVideoViewActivity(Context context,String path,String filename, long startTime) {
        // Adding "" turns a null path or filename into the text "null". startTime is sent as a
        // long under "startTime".
        Intent intent=new Intent(context,VideoViewActivity.class);
        intent.putExtra("path",""+path);
        intent.putExtra("name",""+filename);
        intent.putExtra("startTime",startTime);
        context.startActivity(intent);
    }

    /**
     * 视频裁剪
     * @param context
     * @param videoPath
     * @param date 视频总时常
     * @param filename 视频名称
     */
    public static void jumpVideoCropBackActivity(Context context, String videoPath, long date, String filename) {
        // The path key is "video_Path" with a capital P, and it is shared by all three crop
        // helpers. date is a long; the filename also gets the "" prefix.
        Intent intent=new Intent(context,VideoCropBackActivity.class);
        intent.putExtra("video_Path", ""+videoPath);
        intent.putExtra("date", date);
        intent.putExtra("filename", ""+filename);
        context.startActivity(intent);
    }

    /**
     * 视频裁剪
     * @param context
     * @param videoPath
     * @param date
     */
    public static void jumpVideoCropActivity(Context context, String videoPath, long date) {
        // Same "video_Path" and "date" keys as the other crop helpers, without a filename.
        Intent intent=new Intent(context,VideoCropActivity.class);
        intent.putExtra("video_Path", ""+videoPath);
        intent.putExtra("date", date);
        context.startActivity(intent);
    }
    /**
     * 视频裁剪
     * @param context
     * @param videoPath
     * @param date
     */
    public static void jumpVideoCropPaiActivity(Context context, String videoPath, long date) {
        // Same keys as jumpVideoCropActivity; only the target activity differs.
        Intent intent=new Intent(context,VideoCropPaiActivity.class);
        intent.putExtra("video_Path", ""+videoPath);
        intent.putExtra("date", date);
        context.startActivity(intent);
    }

    /**
     * 二维码扫描
     * @param context
     * @param type
     */
    public static void jumpCaptureActivity(Context context,int type) {
        // The scan mode goes under "type".
        Intent intent=new Intent(context, CaptureActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * 跳转到个人信息详情
     * @param mContext
     * @param uid
     * @param userName
     * @param avater
     */
    public static void jumpChatInfoActivity(Context mContext,int uid,String userName,String avater){
        // Sends the same user fields that jumpChatActivity stores in static fields, but here they
        // travel as extras: "uid" as an int, plus "userName" and "avater".
        Intent intent=new Intent(mContext,ChatInfoActivity.class);
        Bundle bundle=new Bundle();
        bundle.putInt("uid", uid);
        bundle.putString("userName",userName);
        bundle.putString("avater",avater);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }


    /**
     * 跳转到选择地图界面
     *
     * @param mContext
     * @param requestCode
     *
     */
    public static void jumpChooseMapActivity(Activity mContext,int requestCode) {
        // The chosen map comes back to this activity's onActivityResult under requestCode.
        Intent intent = new Intent(mContext, ChooseMapActivity.class);
        mContext.startActivityForResult(intent,requestCode);
    }

    /**
     * 跳转到发布视频界面
     * @param mContext
     */
    public static void jumpPaiPublishVideoActivity(Context mContext, String videoPath, Long pid) {
        Intent intent = new Intent(mContext,PaiPublishVideoActivity.class);
        // videoPath has no "" prefix, so a null path stays null.
        intent.putExtra("videoPath",videoPath);
        // pid is a boxed Long, so it is stored as a Serializable extra, and null is allowed.
        intent.putExtra("pid", pid);
        mContext.startActivity(intent);
    }

    /**
     * 设置->黑名单界面
     * @param mContext
     */
    public static void jumpBlackListActivity(Context mContext) {
        // No extras and no flag; an Activity context is needed.
        Intent intent = new Intent(mContext, BlackListActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * 跳转到派相关活动-列表
     * @param mContext
     */

    public static void jumpPaiActivitiesMoreActivity(Context mContext, int tag_id) {
        Intent intent = new Intent(mContext, PaiActivitiesMoreActivity.class);
        Bundle bundle=new Bundle();
        // The parameter tag_id is stored under "tagId", not the "tag_id" key that jumpPai_Tags
        // uses.
        bundle.putInt("tagId", tag_id);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }


    /**
     * 我的收款
     * @param mContext
     */
    public static void jumpMyReceivablesActivity(Context mContext) {
        // No extras and no flag; an Activity context is needed.
        Intent intent = new Intent(mContext, MyReceivablesActivity.class);
        mContext.startActivity(intent);
    }


    /**
     * 我的行驶证
     * @param mContext
     */
    public static void jumpMyDriverActivity(Context mContext) {
        // No extras and no flag; an Activity context is needed.
        Intent intent = new Intent(mContext, MyDriverActivity.class);
        mContext.startActivity(intent);
    }


    /**
     * 地图搜索
     * @param mContext
     */
    public static void jumpSearchMapActivity(Context mContext, String name, MapFragmentMarkersEntity markersEntity, boolean isNotShowSearch) {
        // The markers entity is stored as a Serializable under "markers", and isNotShowSearch
        // travels as a boolean with the search name.
        Intent intent = new Intent(mContext, SearchMapActivity.class);
        Bundle bundle=new Bundle();
        bundle.putString("name",name);
        bundle.putSerializable("markers",markersEntity);
        bundle.putBoolean("isNotShowSearch", isNotShowSearch);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }


    /**
     * 拨打电话界面
     * @param mContext
     * @param mobile
     */
    public static void jumpCall(Context mContext, String mobile){
        // The number is appended to "tel:", so a null mobile produces "tel:null".
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+mobile));

        // ACTION_CALL needs the CALL_PHONE runtime permission. This only checks it and shows a
        // toast when it is missing; it never asks for it, so callers must request it first.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ToastUtil.TShort(mContext,"没有打电话权限");
        }else {
            // There is no NEW_TASK flag here, so mContext should be an Activity.
            mContext.startActivity(intent);
        }
    }

    /**
     * 跳转到GPS地图导航界面
     * @param mContext
     */
    public static void jumpGPSNaviActivity(Context mContext, double startlat, double startlong, double midlat, double midlong, double endlat, double endlong){

        // All six coordinates are doubles under keys equal to the parameter names, the same keys
        // used by jumpRouteNaviActivity.
        Intent gpsintent = new Intent(mContext, GPSNaviActivity.class);
        gpsintent.putExtra("startlat",startlat);
        gpsintent.putExtra("startlong",startlong);
        gpsintent.putExtra("midlat",midlat);
        gpsintent.putExtra("midlong",midlong);
        gpsintent.putExtra("endlat",endlat);
        gpsintent.putExtra("endlong",endlong);
        mContext.startActivity(gpsintent);
    }


    /**
     * 跳转到地图导航界面
     * @param mContext
     */
    public static void jumpRouteNaviActivity(Context mContext, double startlat, double startlong, double midlat, double midlong, double endlat, double endlong){
        Intent gpsintent = new Intent(mContext, RouteNaviActivity.class);
        // This matches jumpGPSNaviActivity except for the extra boolean "gps" set to true and the
        // target activity.
        gpsintent.putExtra("gps",true);
        gpsintent.putExtra("startlat",startlat);
        gpsintent.putExtra("startlong",startlong);
        gpsintent.putExtra("midlat",midlat);
        gpsintent.putExtra("midlong",midlong);
        gpsintent.putExtra("endlat",endlat);
        gpsintent.putExtra("endlong",endlong);
        mContext.startActivity(gpsintent);
    }


    /**
     * 路线地图上报界面
     * @param mContext
     */
    public static void jumpMapReportTrafficActivity(Context mContext,int type, int reportId) {
        Intent intent = new Intent(mContext,MapReportTrafficActivity.class);
        Bundle bundle=new Bundle();
        // The parameter type is sent under "eventType", and reportId under "reportId".
        bundle.putInt("eventType", type);
        bundle.putInt("reportId", reportId);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }


    /**
     * 车辆历史轨迹
     * @param mContext
     */
    public static void jumpVehicleHistoryActivity(Context mContext, String plate_number_prefix, String plate_number, String car_type) {
        // Uses the same three plate keys as jumpVehicleViolationActivity. There is no flag, so an
        // Activity context is needed.
        Intent intent = new Intent(mContext, VehicleHistoryActivity.class);
        Bundle bundle=new Bundle();
        bundle.putString("plate_number_prefix", plate_number_prefix);
        bundle.putString("plate_number", plate_number);
        bundle.putString("car_type", car_type);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }
}
