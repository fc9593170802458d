/*
 * Runs upload jobs on an IntentService worker, choosing a flow from the integer "type" extra. Each
 * flow pushes local images or videos to OSS buckets through the one client built in onCreate, then
 * sends the resulting object keys to a backend endpoint through Retrofit. Flows with several files
 * chain their uploads: a method compresses the first path in its list and uploads it
 * asynchronously. Its success callback removes that path and calls the method again, so one job's
 * files go up one at a time and the API call fires once the list is empty. Outcomes reach the UI
 * through EventBus events and toasts, and publish jobs also record their status through DBService.
 */
package com.quadalio.zongheng.apiservice;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.common.AppConfig;
import com.quadalio.zongheng.db.DBService;
import com.quadalio.zongheng.entity.ddp.WeiZhangJuBaoEntity;
import com.quadalio.zongheng.entity.home.ShenShuImageEntity;
import com.quadalio.zongheng.entity.login.OtherLoginEntity;
import com.quadalio.zongheng.entity.map.MapReportTrafficEntity;
import com.quadalio.zongheng.entity.my.VerifyNameNextEntity;
import com.quadalio.zongheng.entity.pai.PaiUploadAttachsEntity;
import com.quadalio.zongheng.entity.pai.PaiUploadEntity;
import com.quadalio.zongheng.entity.photo.uploadImageBean;
import com.quadalio.zongheng.event.ddp.WeiZhangJuBaoEvent;
import com.quadalio.zongheng.event.home.ShenShuEvent;
import com.quadalio.zongheng.event.map.ReportTrafficEvent;
import com.quadalio.zongheng.event.my.UploadAvatarEvent;
import com.quadalio.zongheng.event.my.UploadIDCardEvent;
import com.quadalio.zongheng.event.webview.QfH5_UploadPaiResultEvent;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.BitmapUtils;
import com.quadalio.zongheng.utils.FileUtils;
import com.quadalio.zongheng.utils.LogUtil;
import com.quadalio.zongheng.utils.TimeUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * IntentService hands intents to onHandleIntent one at a time on its worker thread, but every OSS
 * and Retrofit call here is asynchronous. So onHandleIntent returns while uploads are still
 * running, and their callbacks can interleave with the next queued intent.
 */
public class UpLoadService extends IntentService {

    /**
     * Log tag used only by onDestroy.
     */
    private final String TAG = UpLoadService.class.getSimpleName();
    /**
     * Kept as a field after congifOSS builds it; the OSS client holds it to authenticate each
     * request.
     */
    private OSSCredentialProvider credentialProvider = null;
    /**
     * Single OSS client shared by every upload method. It is null until congifOSS runs in
     * onCreate, so no upload may start before the service is created.
     */
    private OSS oss = null;

    /**
     * Values for the "type" extra. The switch in onHandleIntent handles 102 to 107, and a publish
     * job is routed through case 0 instead of 101.
     */
    private static final int TYPE_PUBLISH = 101;
    private static final int TYPE_AVATAR = 102;
    private static final int TYPE_IDCARD = 103;
    private static final int TYPE_TRAFFIC_REPORT = 104;//路况上报
    private static final int TYPE_TRAFFIC_SHENSU = 105;//交通申诉
    private static final int TYPE_COLLECT_MONEY = 106;//微信收款单
    private static final int TYPE_WEIZHANGJUBAO = 107;//违章举报

    /**
     * The name passed to IntentService becomes the name of its worker thread.
     */
    public UpLoadService() {
        super("UpLoadService");
    }

    @Override
    public void onCreate() {
        // The client is built before super.onCreate, which starts the worker thread, so oss is
        // ready before any intent reaches onHandleIntent.
        congifOSS();
        super.onCreate();
    }

    private void congifOSS() {
        // A plain-text key pair provider, so every request made through this client is
        // authenticated with the same fixed key pair.
        credentialProvider = new OSSPlainTextAKSKCredentialProvider("YOUR_OSS_ACCESS_KEY_ID", "YOUR_OSS_ACCESS_KEY_SECRET");
        ClientConfiguration conf = new ClientConfiguration();
        // Connection and socket timeouts are 15 seconds each. At most 9 requests run at once, and
        // a failed request is retried up to 2 more times.
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(9);
        conf.setMaxErrorRetry(2);
        // 端点是 IP 时 SDK 按 IP/bucket/key 访问，并把这里的值作 Host 头（不设则为空，请求发不出去）
        conf.setIpWithHeader(java.net.URI.create(AppConfig.OSS_ENDPOINT).getAuthority());
        // Turns off the SDK's own logging; the upload methods write their own progress and error
        // lines through LogUtil.
        OSSLog.disableLog();
        // Uses the application context so the client does not hold the service itself, and every
        // request goes to AppConfig.OSS_ENDPOINT.
        oss = new OSSClient(getApplicationContext(), AppConfig.OSS_ENDPOINT, credentialProvider, conf);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Delegates unchanged, keeping IntentService's behavior of queuing each intent for
        // onHandleIntent.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // A missing "type" extra reads as 0, so an intent with no type is handled as a publish
            // job looked up by its "id".
            int type = intent.getIntExtra("type", 0);
            switch (type) {
                case 0:
                    // Row id of a pending publish entry in the local database; it is 0 when the
                    // extra is absent, and a lookup that finds nothing only logs.
                    long id = intent.getLongExtra("id", 0);
                    PaiUploadEntity paiUploadEntity = DBService.getPaiUploadEntity(id);
                    if (paiUploadEntity != null) {
                        changeType(paiUploadEntity);
                    } else {
                        LogUtil.e("", "暂无数据,数据库空");
                    }
                    break;
                case TYPE_AVATAR:
                    // The avatar path comes from the application singleton, not the intent.
                    // uploadAvatar clears it back to "" once the backend call ends.
                    String imagePath = MyApplication.getInstance().getTempAvatarPath();
                    uploadAvatarToOSS(imagePath);
                    break;
                case TYPE_IDCARD:
                    // Both ID card sides must be non-empty. Otherwise the job ends here without
                    // posting any UploadIDCardEvent.
                    VerifyNameNextEntity buckets = MyApplication.getInstance().getVerifyNameNextPath();
                    if (!TextUtils.isEmpty(buckets.getIdCardFront()) && !TextUtils.isEmpty(buckets.getIdCardBack())) {
                        // List order matters: uploadIDCardToOSS decides which field gets each
                        // object key from how many entries remain, so three entries fill driver
                        // license, front and back in that order.
                        List<String> list = new ArrayList<>();
                        if (!TextUtils.isEmpty(buckets.getIdCardFront())) {
                            list.add(buckets.getDriverLicense());
                        }
                        list.add(buckets.getIdCardFront());
                        list.add(buckets.getIdCardBack());
                        // Only the first upload goes under the "drivelicence" folder. Each
                        // recursive call passes "idcard" for the entries that follow.
                        uploadIDCardToOSS(list, "drivelicence", buckets);
                    }
                    break;
                case TYPE_TRAFFIC_REPORT:
                    // The report arrives whole as a Serializable extra; a null extra skips the job
                    // silently.
                    MapReportTrafficEntity trafficEntity = (MapReportTrafficEntity) intent.getSerializableExtra("entity");
                    if (trafficEntity != null) {
                        uploadTrafficReportToOSS(trafficEntity);
                    }
                    break;
                case TYPE_TRAFFIC_SHENSU:
                    String content = intent.getStringExtra("content");
                    String jkbh = intent.getStringExtra("jkbh");
                    String jdsbh = intent.getStringExtra("jdsbh");
                    // The image list is taken from the application, not the intent.
                    // uploadShenShuToOSS removes entries from whatever list it is given as each
                    // upload succeeds.
                    List<String> imgs = MyApplication.getmSeletedImg();
                    if (imgs.size() <= 0) {
                        // With no images, a null list makes uploadShenShu send "[]" as the
                        // evidence JSON.
                        uploadShenShu(content, jkbh, jdsbh, null);
                    } else {
                        uploadShenShuToOSS(content, jkbh, jdsbh, imgs, new ArrayList<ShenShuImageEntity>());
                    }
                    break;
                case TYPE_COLLECT_MONEY:
                    // Local image path for the collect-money photo; a null or empty value makes
                    // uploadCollectMoneyToOSS return at once.
                    String path = intent.getStringExtra("path");
                    uploadCollectMoneyToOSS(path);
                    break;
                case TYPE_WEIZHANGJUBAO:
                    // Like the traffic case, the entity travels as a Serializable extra, and null
                    // ends the job without an event.
                    WeiZhangJuBaoEntity juBaoEntity = (WeiZhangJuBaoEntity) intent.getSerializableExtra("entity");
                    if (juBaoEntity != null) {
                        uploadWZJBVideoToOSS(juBaoEntity);
                    }
                    break;
            }
        }
    }

    /**
     * Holds the latest request from publishPai or publishTaffic; each new request replaces the
     * reference.
     */
    private Call<BaseCallEntity<Integer>> publishCall;
    /**
     * Holds the latest avatar update request made by uploadAvatar.
     */
    private Call<BaseCallEntity<String>> avatarCall;
    /**
     * Shared by the appeal, collect-money, illegal-report and ID card requests; each assignment
     * overwrites the previous reference.
     */
    private Call<BaseCallEntity> idCardCall;

    /**
     * Routes a stored publish entry by its type. Type 0 publishes with no attachments, type 1
     * treats getMSeletedImg as a JSON array of image paths, and type 2 treats it as a single video
     * path.
     */
    private void changeType(PaiUploadEntity paiUploadEntity) {
        switch (paiUploadEntity.getType()) {
            case 0:
                publishPai(paiUploadEntity, null);
                break;
            case 1:
                // getMSelectImg turns the stored JSON string into a list of paths; an empty array
                // goes straight to publishPai with null attachments.
                List<String> imgs = getMSelectImg(paiUploadEntity.getMSeletedImg());
                if (imgs.size() <= 0) {
                    publishPai(paiUploadEntity, null);
                } else {
                    uploadImage(paiUploadEntity, imgs, new ArrayList<PaiUploadAttachsEntity>());
                }
                break;
            case 2:
                uploadVideoToOSS(paiUploadEntity);
                break;
        }
    }

    /**
     * Chains image uploads for a publish job. For example, with three paths it compresses and
     * uploads the first, removes it on success and recurses, and after the third success the empty
     * list triggers publishPai with three attachments. A path whose compression gives no file is
     * dropped without an attachment. An upload failure ends the chain, so the remaining paths are
     * never sent.
     */
    private void uploadImage(PaiUploadEntity paiUploadEntity, List<String> imgs, List<PaiUploadAttachsEntity> paiUploadAttachsEntities) {
        if (imgs.size() <= 0) {
            publishPai(paiUploadEntity, paiUploadAttachsEntities);
        } else {
            // Compression gives back a path plus the pixel width and height. An empty path is
            // treated as a failed compression, and that source image is skipped.
            final uploadImageBean compressed = BitmapUtils.saveCompressImage(imgs.get(0));
            LogUtil.e("uploadImage", "压缩完毕==》" + compressed.getFilepath());
            if (TextUtils.isEmpty(compressed.getFilepath())) {
                imgs.remove(0);
                uploadImage(paiUploadEntity, imgs, paiUploadAttachsEntities);
            } else {
                final File file = new File(compressed.getFilepath());
                // If the compressed file is missing on disk, the head path is also dropped and the
                // chain moves on.
                if (file != null && file.exists()) {
                    // The key is "po/", the current date as yyyyMMdd, "/", then the uid and the
                    // current millis joined with no separator, then an extension from isGiforJPEG.
                    // So uid 42 at millis 1234 for a png gives a file name of "421234.png".
                    final String objectKey = "po/" + TimeUtils.millis2String(System.currentTimeMillis(), "yyyyMMdd") + "/" + paiUploadEntity.getUid() + System.currentTimeMillis()
                            + isGiforJPEG(compressed.getFilepath());
                    // Publish media goes to the public bucket, while ID cards, reports, appeals
                    // and collect-money images go to the private one.
                    PutObjectRequest putObjectRequest = new PutObjectRequest("zongheng-public", objectKey, "" + compressed.getFilepath());
                    putObjectRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                        @Override
                        public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                            LogUtil.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                        }
                    });
                    // Returns at once. The rest of the chain continues in these callbacks, which
                    // run on an SDK thread rather than the service's worker.
                    oss.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            // The head is removed only after success, so while an upload is in
                            // flight the head of the list is always the file being sent.
                            imgs.remove(0);
                            PaiUploadAttachsEntity paiUploadAttachsEntity = new PaiUploadAttachsEntity();
                            // Attachment type 1 marks an image, and the video flows use 3. Images
                            // send zero coordinates and zero duration.
                            paiUploadAttachsEntity.setType(1);
                            paiUploadAttachsEntity.setPath(objectKey);
                            paiUploadAttachsEntity.setWidth("" + compressed.getWidth());
                            paiUploadAttachsEntity.setHeight("" + compressed.getHeight());
                            paiUploadAttachsEntity.setLongitude("0.0");
                            paiUploadAttachsEntity.setLatitude("0.0");
                            paiUploadAttachsEntity.setDuration("0");
                            paiUploadAttachsEntity.setExt("jpg");
                            paiUploadAttachsEntities.add(paiUploadAttachsEntity);
                            LogUtil.e("PutObject", "UploadSuccess");
                            LogUtil.e("ETag", result.getETag());
                            LogUtil.e("RequestId", result.getRequestId());
                            LogUtil.e("StatusCode", "" + result.getStatusCode());
                            LogUtil.e("ServerCallbackReturnBody", "" + result.getServerCallbackReturnBody());
                            // Recursing from inside the callback starts the next upload only after
                            // this one has finished.
                            uploadImage(paiUploadEntity, imgs, paiUploadAttachsEntities);
                        }

                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                            // Status 2 marks the stored entry as failed, and publishPai sets 1 on
                            // success. The row is written at once so the failure survives the
                            // service.
                            paiUploadEntity.setStatus(2);
                            DBService.updatePaiUploadEntityStatus(paiUploadEntity);
                            // An id of 0 with a message tells listeners the publish failed; on
                            // success publishPai posts the id returned by the server.
                            EventBus.getDefault().post(new QfH5_UploadPaiResultEvent(0, "上传失败"));
                            if (clientExcepion != null) {
                                clientExcepion.printStackTrace();
                            }
                            if (serviceException != null) {
                                LogUtil.e("ErrorCode", serviceException.getErrorCode());
                                LogUtil.e("RequestId", serviceException.getRequestId());
                                LogUtil.e("HostId", serviceException.getHostId());
                                LogUtil.e("RawMessage", serviceException.getRawMessage());
                            }
                        }
                    });
                } else {
                    imgs.remove(0);
                    uploadImage(paiUploadEntity, imgs, paiUploadAttachsEntities);
                }
            }
        }
    }

    /**
     * Uploads a publish video, reading its height and width from the file's metadata and a frame
     * for the cover. An empty path publishes with no attachments.
     */
    private void uploadVideoToOSS(final PaiUploadEntity paiUploadEntity) {
        if (TextUtils.isEmpty(paiUploadEntity.getMSeletedImg())) {
            publishPai(paiUploadEntity, null);
        } else {
            // setDataSource reads the file at the given path; the metadata strings come back null
            // when the file lacks those keys.
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            retr.setDataSource(paiUploadEntity.getMSeletedImg());
            final String height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);// 视频高度
            final String width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);// 视频宽度.
            // getFrameAtTime with no argument picks a representative frame, which becomes the
            // cover image uploaded after the video.
            Bitmap bitmap = retr.getFrameAtTime();
            // Release is wrapped so an exception while freeing the retriever does not stop the
            // upload.
            try {
                retr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The frame is written to storage, and its path is handed to uploadVideoCoverToOSS
            // after the video upload succeeds.
            final String videoScreen = BitmapUtils.saveBitmapToSD(bitmap);
            LogUtil.e("video", "分辨率,height=" + height + ",width=" + width);
            // The video key always ends in ".mp4", whatever the source file's extension, and uses
            // the same date and uid-plus-millis pattern as the image keys.
            final String objectKey = "po/" + TimeUtils.millis2String(System.currentTimeMillis(), "yyyyMMdd") + "/" + paiUploadEntity.getUid() + System.currentTimeMillis()
                    + ".mp4";
            // Sends the original video file as it is; only images pass through saveCompressImage.
            PutObjectRequest putObjectRequest = new PutObjectRequest("zongheng-public", objectKey, "" + paiUploadEntity.getMSeletedImg());
            putObjectRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    LogUtil.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                }
            });
            oss.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    PaiUploadAttachsEntity paiUploadAttachsEntity = new PaiUploadAttachsEntity();
                    paiUploadAttachsEntity.setType(3);
                    paiUploadAttachsEntity.setPath(objectKey);
                    // The string concatenation turns a missing metadata value into the text "null"
                    // rather than an empty field.
                    paiUploadAttachsEntity.setWidth("" + width);
                    paiUploadAttachsEntity.setHeight("" + height);
                    paiUploadAttachsEntity.setLongitude("0.0");
                    paiUploadAttachsEntity.setLatitude("0.0");
                    paiUploadAttachsEntity.setDuration("0");
                    paiUploadAttachsEntity.setExt("mp4");
                    List<PaiUploadAttachsEntity> list = new ArrayList<>();
                    list.add(paiUploadAttachsEntity);
                    LogUtil.e("PutObject", "UploadSuccess");
                    LogUtil.e("ETag", result.getETag());
                    LogUtil.e("RequestId", result.getRequestId());
                    LogUtil.e("StatusCode", "" + result.getStatusCode());
                    LogUtil.e("ServerCallbackReturnBody", "" + result.getServerCallbackReturnBody());
                    // The cover is chained after the video, so the published attachment list
                    // always starts with the video entry (type 3) and may then hold the cover
                    // (type 1).
                    uploadVideoCoverToOSS(paiUploadEntity, list, videoScreen);
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    paiUploadEntity.setStatus(2);
                    DBService.updatePaiUploadEntityStatus(paiUploadEntity);
                    EventBus.getDefault().post(new QfH5_UploadPaiResultEvent(0, "上传失败"));
                    if (clientExcepion != null) {
                        clientExcepion.printStackTrace();
                    }
                    if (serviceException != null) {
                        LogUtil.e("ErrorCode", serviceException.getErrorCode());
                        LogUtil.e("RequestId", serviceException.getRequestId());
                        LogUtil.e("HostId", serviceException.getHostId());
                        LogUtil.e("RawMessage", serviceException.getRawMessage());
                    }
                }
            });
        }
    }

    /**
     * Adds the cover image to the list that holds the video and then publishes. A null or empty
     * cover path, a failed compression or a missing file each publish with the video alone, so a
     * cover problem never blocks the post.
     */
    private void uploadVideoCoverToOSS(final PaiUploadEntity paiUploadEntity, final List<PaiUploadAttachsEntity> list, String videoCover) {
        if (videoCover == null || TextUtils.isEmpty(videoCover)) {
            publishPai(paiUploadEntity, list);
            return;
        }
        final uploadImageBean compressed = BitmapUtils.saveCompressImage(videoCover);
        LogUtil.e("uploadImage", "压缩完毕==》" + compressed.getFilepath());
        if (TextUtils.isEmpty(compressed.getFilepath())) {
            publishPai(paiUploadEntity, list);
        } else {
            final File file = new File(compressed.getFilepath());
            if (file != null && file.exists()) {
                // Unlike the other publish keys, the cover key has no uid: only the date folder
                // and the current millis.
                final String objectKey = "po/" + TimeUtils.millis2String(System.currentTimeMillis(), "yyyyMMdd") + "/" + System.currentTimeMillis()
                        + isGiforJPEG(compressed.getFilepath());
                PutObjectRequest putObjectRequest = new PutObjectRequest("zongheng-public", objectKey, "" + compressed.getFilepath());
                putObjectRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                    @Override
                    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                        LogUtil.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                    }
                });
                oss.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        PaiUploadAttachsEntity paiUploadAttachsEntity = new PaiUploadAttachsEntity();
                        paiUploadAttachsEntity.setType(1);
                        paiUploadAttachsEntity.setPath(objectKey);
                        paiUploadAttachsEntity.setWidth("" + compressed.getWidth());
                        paiUploadAttachsEntity.setHeight("" + compressed.getHeight());
                        paiUploadAttachsEntity.setLongitude("0.0");
                        paiUploadAttachsEntity.setLatitude("0.0");
                        paiUploadAttachsEntity.setDuration("0");
                        paiUploadAttachsEntity.setExt("jpg");
                        list.add(paiUploadAttachsEntity);
                        // On this path publishPai runs before the result is logged; the publish
                        // request is queued asynchronously either way.
                        publishPai(paiUploadEntity, list);
                        LogUtil.e("PutObject", "UploadSuccess");
                        LogUtil.e("ETag", result.getETag());
                        LogUtil.e("RequestId", result.getRequestId());
                        LogUtil.e("StatusCode", "" + result.getStatusCode());
                        LogUtil.e("ServerCallbackReturnBody", "" + result.getServerCallbackReturnBody());
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        paiUploadEntity.setStatus(2);
                        DBService.updatePaiUploadEntityStatus(paiUploadEntity);
                        EventBus.getDefault().post(new QfH5_UploadPaiResultEvent(0, "上传失败"));
                        if (clientExcepion != null) {
                            clientExcepion.printStackTrace();
                        }
                        if (serviceException != null) {
                            LogUtil.e("ErrorCode", serviceException.getErrorCode());
                            LogUtil.e("RequestId", serviceException.getRequestId());
                            LogUtil.e("HostId", serviceException.getHostId());
                            LogUtil.e("RawMessage", serviceException.getRawMessage());
                        }
                    }
                });
            } else {
                publishPai(paiUploadEntity, list);
            }
        }
    }

    /**
     * Uploads a new avatar and passes its key to uploadAvatar. A null or empty path, a failed
     * compression or a missing file returns without any toast or event.
     */
    private void uploadAvatarToOSS(String avatar) {
        if (avatar == null || TextUtils.isEmpty(avatar)) {
            return;
        }
        final uploadImageBean compressed = BitmapUtils.saveCompressImage(avatar);
        LogUtil.e("uploadImage", "压缩完毕==》" + compressed.getFilepath());
        if (!TextUtils.isEmpty(compressed.getFilepath())) {
            final File file = new File(compressed.getFilepath());
            if (file != null && file.exists()) {
                // Avatar keys go under "avatar/" in the public bucket, with the date folder and
                // current millis but no uid.
                final String objectKey = "avatar/" + TimeUtils.millis2String(System.currentTimeMillis(), "yyyyMMdd") + "/" + System.currentTimeMillis()
                        + isGiforJPEG(compressed.getFilepath());
                PutObjectRequest putObjectRequest = new PutObjectRequest("zongheng-public", objectKey, "" + compressed.getFilepath());
                putObjectRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                    @Override
                    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                        LogUtil.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                    }
                });
                oss.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        PaiUploadAttachsEntity paiUploadAttachsEntity = new PaiUploadAttachsEntity();
                        paiUploadAttachsEntity.setType(1);
                        paiUploadAttachsEntity.setPath(objectKey);
                        paiUploadAttachsEntity.setWidth("0");
                        paiUploadAttachsEntity.setHeight("0");
                        paiUploadAttachsEntity.setLongitude("0.0");
                        paiUploadAttachsEntity.setLatitude("0.0");
                        paiUploadAttachsEntity.setDuration("0");
                        paiUploadAttachsEntity.setExt("jpg");
                        // Hands the key to the backend, which does the profile update, the temp
                        // cleanup and the UploadAvatarEvent.
                        uploadAvatar(objectKey);
                        LogUtil.e("PutObject", "UploadSuccess");
                        LogUtil.e("ETag", result.getETag());
                        LogUtil.e("RequestId", result.getRequestId());
                        LogUtil.e("StatusCode", "" + result.getStatusCode());
                        LogUtil.e("ServerCallbackReturnBody", "" + result.getServerCallbackReturnBody());
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        // On failure this flow only logs: no event, no toast, and the temp avatar
                        // path is kept.
                        if (clientExcepion != null) {
                            clientExcepion.printStackTrace();
                        }
                        if (serviceException != null) {
                            LogUtil.e("ErrorCode", serviceException.getErrorCode());
                            LogUtil.e("RequestId", serviceException.getRequestId());
                            LogUtil.e("HostId", serviceException.getHostId());
                            LogUtil.e("RawMessage", serviceException.getRawMessage());
                        }
                    }
                });
            }
        }
    }

    /**
     * Uploads the ID images to the private bucket and stores each key in the matching field of
     * buckets. The slot is chosen by the size of the list after removal: 2 left means the driver
     * license was just handled, 1 means the front, 0 means the back. A skipped image writes ""
     * into its slot, and an upload failure posts UploadIDCardEvent(false) and stops.
     */
    private void uploadIDCardToOSS(final List<String> imgs, final String folderName, final VerifyNameNextEntity buckets) {
        // An empty list means every slot is filled or blanked, so the collected keys are
        // submitted.
        if (imgs.size() <= 0) {
            saveIDCardData(buckets);
        } else {
            final uploadImageBean compressed = BitmapUtils.saveCompressImage(imgs.get(0));
            LogUtil.e("uploadImage", "压缩完毕==》" + compressed.getFilepath());
            if (TextUtils.isEmpty(compressed.getFilepath())) {
                imgs.remove(0);
                // Same slot mapping as in the success path, but the slot is blanked because
                // compression produced nothing for this image.
                if (imgs.size() == 2) {
                    buckets.setDriverLicense("");
                    uploadIDCardToOSS(imgs, "idcard", buckets);
                } else if (imgs.size() == 1) {
                    buckets.setIdCardFront("");
                    uploadIDCardToOSS(imgs, "idcard", buckets);
                } else if (imgs.size() == 0) {
                    buckets.setIdCardBack("");
                    // The empty folder name never reaches a key, because the recursive call sees
                    // an empty list and goes straight to saveIDCardData.
                    uploadIDCardToOSS(imgs, "", buckets);
                }
            } else {
                final File file = new File(compressed.getFilepath());
                if (file != null && file.exists()) {
                    final String objectKey = folderName + "/" + TimeUtils.millis2String(System.currentTimeMillis(), "yyyyMMdd") + "/" + System.currentTimeMillis()
                            + isGiforJPEG(compressed.getFilepath());
                    // ID images go to the private bucket under folderName, followed by the date
                    // and millis.
                    PutObjectRequest putObjectRequest = new PutObjectRequest("zongheng-private", objectKey, "" + compressed.getFilepath());
                    putObjectRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                        @Override
                        public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                            LogUtil.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                        }
                    });
                    oss.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            // The head is removed before the size check, so a list that started
                            // with three entries gives sizes 2, 1 and 0 on the successive
                            // successes.
                            imgs.remove(0);
                            if (imgs.size() == 2) {
                                buckets.setDriverLicense(objectKey);
                                uploadIDCardToOSS(imgs, "idcard", buckets);
                            } else if (imgs.size() == 1) {
                                buckets.setIdCardFront(objectKey);
                                uploadIDCardToOSS(imgs, "idcard", buckets);
                            } else if (imgs.size() == 0) {
                                buckets.setIdCardBack(objectKey);
                                uploadIDCardToOSS(imgs, "", buckets);
                            }
                            LogUtil.e("PutObject", "UploadSuccess");
                            LogUtil.e("ETag", result.getETag());
                            LogUtil.e("RequestId", result.getRequestId());
                            LogUtil.e("StatusCode", "" + result.getStatusCode());
                            LogUtil.e("ServerCallbackReturnBody", "" + result.getServerCallbackReturnBody());
                        }

                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                            EventBus.getDefault().post(new UploadIDCardEvent(false));
                            if (clientExcepion != null) {
                                clientExcepion.printStackTrace();
                            }
                            if (serviceException != null) {
                                LogUtil.e("ErrorCode", serviceException.getErrorCode());
                                LogUtil.e("RequestId", serviceException.getRequestId());
                                LogUtil.e("HostId", serviceException.getHostId());
                                LogUtil.e("RawMessage", serviceException.getRawMessage());
                            }
                        }
                    });
                } else {
                    imgs.remove(0);
                    if (imgs.size() == 2) {
                        buckets.setDriverLicense("");
                        uploadIDCardToOSS(imgs, "idcard", buckets);
                    } else if (imgs.size() == 1) {
                        buckets.setIdCardFront("");
                        uploadIDCardToOSS(imgs, "idcard", buckets);
                    } else if (imgs.size() == 0) {
                        buckets.setIdCardBack("");
                        uploadIDCardToOSS(imgs, "", buckets);
                    }
                }
            }
        }
    }

    /**
     * Uploads the optional image of a traffic report, then submits the report. With no attachment,
     * a failed compression or a missing file, the report goes out with whatever getAttach already
     * holds.
     */
    private void uploadTrafficReportToOSS(MapReportTrafficEntity trafficEntity) {
        if (trafficEntity != null) {
            if (TextUtils.isEmpty(trafficEntity.getAttach())) {
                publishTaffic(trafficEntity);
            } else {
                final uploadImageBean compressed = BitmapUtils.saveCompressImage(trafficEntity.getAttach());
                LogUtil.e("uploadImage", "压缩完毕==》" + compressed.getFilepath());
                if (TextUtils.isEmpty(compressed.getFilepath())) {
                    publishTaffic(trafficEntity);
                } else {
                    final File file = new File(compressed.getFilepath());
                    if (file != null && file.exists()) {
                        final String objectKey = "trafficreport/" + TimeUtils.millis2String(System.currentTimeMillis(), "yyyyMMdd") + "/" + System.currentTimeMillis()
                                + isGiforJPEG(compressed.getFilepath());
                        PutObjectRequest putObjectRequest = new PutObjectRequest("zongheng-private", objectKey, "" + compressed.getFilepath());
                        putObjectRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                            @Override
                            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                                LogUtil.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                            }
                        });
                        oss.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                            @Override
                            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                List<PaiUploadAttachsEntity> paiUploadAttachsEntities = new ArrayList<PaiUploadAttachsEntity>();
                                PaiUploadAttachsEntity paiUploadAttachsEntity = new PaiUploadAttachsEntity();
                                paiUploadAttachsEntity.setType(1);
                                paiUploadAttachsEntity.setPath(objectKey);
                                paiUploadAttachsEntity.setWidth("" + compressed.getWidth());
                                paiUploadAttachsEntity.setHeight("" + compressed.getHeight());
                                paiUploadAttachsEntity.setLongitude("0.0");
                                paiUploadAttachsEntity.setLatitude("0.0");
                                paiUploadAttachsEntity.setDuration("0");
                                paiUploadAttachsEntity.setExt("jpg");
                                paiUploadAttachsEntities.add(paiUploadAttachsEntity);
                                // The attach field goes in as a local path and comes out as a JSON
                                // array with one image attachment, which publishTaffic then sends
                                // as is.
                                trafficEntity.setAttach("" + entity2json(paiUploadAttachsEntities));
                                publishTaffic(trafficEntity);
                            }

                            @Override
                            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                                // -1 is the failure code listeners get for a traffic report,
                                // matching the Retrofit failure path in publishTaffic.
                                EventBus.getDefault().post(new ReportTrafficEvent(-1));
                                if (clientExcepion != null) {
                                    clientExcepion.printStackTrace();
                                }
                                if (serviceException != null) {
                                    LogUtil.e("ErrorCode", serviceException.getErrorCode());
                                    LogUtil.e("RequestId", serviceException.getRequestId());
                                    LogUtil.e("HostId", serviceException.getHostId());
                                    LogUtil.e("RawMessage", serviceException.getRawMessage());
                                }
                            }
                        });
                    } else {
                        publishTaffic(trafficEntity);
                    }
                }
            }
        }
    }

    /**
     * Sends the traffic report fields to MapService. Listeners receive ReportTrafficEvent with 0
     * on success, the server's status on a non-success reply, and -1 when the call itself fails.
     */
    public void publishTaffic(MapReportTrafficEntity entity) {
        publishCall = RetrofitUtils.creatApi(MapService.class).uploadTrafficReport(
                entity.getEvent_type(), entity.getEvent_desc(), entity.getLng(), entity.getLat(),
                entity.getStreet_position(), entity.getRoad_id(), entity.getAddress(), entity.getEffect(),
                entity.getAttach(), entity.getReport_id());
        publishCall.enqueue(new MyCallback<BaseCallEntity<Integer>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<Integer>> response) {
                // On success this also clears the application's temp avatar path, the same field
                // uploadAvatar clears.
                ToastUtil.TShort(MyApplication.getmContext(), "上报成功");
                MyApplication.getInstance().setTempAvatarPath("");
                EventBus.getDefault().post(new ReportTrafficEvent(0));
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<Integer>> response) {
                // Passes the server's own status code through, so it can be told apart from the 0
                // and -1 the other branches post.
                EventBus.getDefault().post(new ReportTrafficEvent(response.body().getStatus()));
                ToastUtil.TShort(MyApplication.getmContext(), response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String message) {
                EventBus.getDefault().post(new ReportTrafficEvent(-1));
                ToastUtil.TShort(MyApplication.getmContext(), "" + message);
            }
        });
    }

    /**
     * Chains appeal evidence uploads in the same way as uploadImage, collecting path, width and
     * height for each image. A failed upload only toasts and stops the chain, and the appeal is
     * not submitted.
     */
    private void uploadShenShuToOSS(final String content, final String jkbh, final String jdsbh,
                                    final List<String> imgs, final List<ShenShuImageEntity> uploadList) {
        if (imgs.size() <= 0) {
            uploadShenShu(content, jkbh, jdsbh, uploadList);
        } else {
            final uploadImageBean compressed = BitmapUtils.saveCompressImage(imgs.get(0));
            LogUtil.e("uploadImage", "压缩完毕==》" + compressed.getFilepath());
            if (TextUtils.isEmpty(compressed.getFilepath())) {
                imgs.remove(0);
                uploadShenShuToOSS(content, jkbh, jdsbh, imgs, uploadList);
            } else {
                final File file = new File(compressed.getFilepath());
                if (file != null && file.exists()) {
                    // With no logged-in user, uid 0 is used in the key instead of dereferencing
                    // null.
                    int uid = (MyApplication.getInstance().getUserinfo() != null) ? MyApplication.getInstance().getUserinfo().getUid() : 0;
                    final String objectKey = "appeal/" + TimeUtils.millis2String(System.currentTimeMillis(), "yyyyMMdd") + "/" + uid + System.currentTimeMillis()
                            + isGiforJPEG(compressed.getFilepath());
                    // Appeal images go under "appeal/" in the private bucket, with uid and millis
                    // joined as in the publish keys.
                    PutObjectRequest putObjectRequest = new PutObjectRequest("zongheng-private", objectKey, "" + compressed.getFilepath());
                    putObjectRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                        @Override
                        public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                            LogUtil.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                        }
                    });
                    oss.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            // Removing the head before adding the entity keeps the images that
                            // have been uploaded and the ones still pending in separate lists.
                            imgs.remove(0);
                            ShenShuImageEntity entity = new ShenShuImageEntity();
                            entity.setPath(objectKey);
                            entity.setWidth("" + compressed.getWidth());
                            entity.setHeight("" + compressed.getHeight());
                            uploadList.add(entity);
                            LogUtil.e("PutObject", "UploadSuccess");
                            LogUtil.e("ETag", result.getETag());
                            LogUtil.e("RequestId", result.getRequestId());
                            LogUtil.e("StatusCode", "" + result.getStatusCode());
                            LogUtil.e("ServerCallbackReturnBody", "" + result.getServerCallbackReturnBody());
                            uploadShenShuToOSS(content, jkbh, jdsbh, imgs, uploadList);
                        }

                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                            ToastUtil.TShort(MyApplication.getmContext(), "上传失败");
                            if (clientExcepion != null) {
                                clientExcepion.printStackTrace();
                            }
                            if (serviceException != null) {
                                LogUtil.e("ErrorCode", serviceException.getErrorCode());
                                LogUtil.e("RequestId", serviceException.getRequestId());
                                LogUtil.e("HostId", serviceException.getHostId());
                                LogUtil.e("RawMessage", serviceException.getRawMessage());
                            }
                        }
                    });
                } else {
                    imgs.remove(0);
                    uploadShenShuToOSS(content, jkbh, jdsbh, imgs, uploadList);
                }
            }
        }
    }

    /**
     * Submits the appeal text, case numbers and the evidence list as JSON. A null list becomes
     * "[]", and an empty but non-null list serializes to the same text through Gson.
     */
    private void uploadShenShu(String content, String jkbh, String jdsbh, List<ShenShuImageEntity> list) {
        String evidences;
        if (list == null) {
            evidences = "[]";
        } else {
            Gson gson;
            gson = new Gson();
            evidences = "" + gson.toJson(list);
        }
        // Uses the shared idCardCall field, so this request replaces whatever request that field
        // held before.
        idCardCall = RetrofitUtils.creatApi(HomeService.class).publishShenShu(content, evidences, jkbh, jdsbh);
        idCardCall.enqueue(new MyCallback<BaseCallEntity>() {
            @Override
            public void onSuc(Response<BaseCallEntity> response) {
                ToastUtil.TShort(MyApplication.getmContext(), "申诉成功");
                EventBus.getDefault().post(new ShenShuEvent());
            }

            @Override
            public void onSucOther(Response<BaseCallEntity> response) {
                ToastUtil.TShort(MyApplication.getmContext(), response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String message) {
                ToastUtil.TShort(MyApplication.getmContext(), "" + message);
            }
        });
    }

    /**
     * Uploads one collect-money image and then registers its key. Any empty path or missing file
     * returns silently, and an upload failure only shows a toast.
     */
    private void uploadCollectMoneyToOSS(String image) {
        if (image == null || TextUtils.isEmpty(image)) {
            return;
        }
        final uploadImageBean compressed = BitmapUtils.saveCompressImage(image);
        LogUtil.e("uploadImage", "压缩完毕==》" + compressed.getFilepath());
        if (!TextUtils.isEmpty(compressed.getFilepath())) {
            final File file = new File(compressed.getFilepath());
            if (file != null && file.exists()) {
                // Keys go under "collectmoney/" in the private bucket, with no uid in the name.
                final String objectKey = "collectmoney/" + TimeUtils.millis2String(System.currentTimeMillis(), "yyyyMMdd") + "/" + System.currentTimeMillis()
                        + isGiforJPEG(compressed.getFilepath());
                PutObjectRequest putObjectRequest = new PutObjectRequest("zongheng-private", objectKey, "" + compressed.getFilepath());
                putObjectRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                    @Override
                    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                        LogUtil.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                    }
                });
                oss.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        // The backend call is made before the success details are logged; its
                        // outcome is reported only by toasts.
                        uploadWXCollectMoneyPhoto(objectKey);
                        LogUtil.e("PutObject", "UploadSuccess");
                        LogUtil.e("ETag", result.getETag());
                        LogUtil.e("RequestId", result.getRequestId());
                        LogUtil.e("StatusCode", "" + result.getStatusCode());
                        LogUtil.e("ServerCallbackReturnBody", "" + result.getServerCallbackReturnBody());
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        ToastUtil.TShort(MyApplication.getmContext(), "上传失败");
                        if (clientExcepion != null) {
                            clientExcepion.printStackTrace();
                        }
                        if (serviceException != null) {
                            LogUtil.e("ErrorCode", serviceException.getErrorCode());
                            LogUtil.e("RequestId", serviceException.getRequestId());
                            LogUtil.e("HostId", serviceException.getHostId());
                            LogUtil.e("RawMessage", serviceException.getRawMessage());
                        }
                    }
                });
            }
        }
    }

    /**
     * Sends the uploaded key to MyService and reports each outcome with a toast; no event is
     * posted.
     */
    private void uploadWXCollectMoneyPhoto(String image) {
        idCardCall = RetrofitUtils.creatApi(MyService.class).requestCollectMoneyImage(image);
        idCardCall.enqueue(new MyCallback<BaseCallEntity>() {
            @Override
            public void onSuc(Response<BaseCallEntity> response) {
                ToastUtil.TShort(MyApplication.getmContext(), "上传成功");
            }

            @Override
            public void onSucOther(Response<BaseCallEntity> response) {
                ToastUtil.TShort(MyApplication.getmContext(), response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String message) {
                ToastUtil.TShort(MyApplication.getmContext(), "" + message);
            }
        });
    }

    /**
     * Uploads the violation video first, then its screenshots, then submits the report. An empty
     * video path ends the job with no event, and a failed video upload posts
     * WeiZhangJuBaoEvent(false) before any screenshot is sent.
     */
    private void uploadWZJBVideoToOSS(final WeiZhangJuBaoEntity entity) {
        if (!TextUtils.isEmpty(entity.getVideo())) {
            // A missing user falls back to uid 0 in the object key.
            int uid = (MyApplication.getInstance().getUserinfo() != null) ? MyApplication.getInstance().getUserinfo().getUid() : 0;
            final String objectKey = "illegal/" + TimeUtils.millis2String(System.currentTimeMillis(), "yyyyMMdd") + "/" + uid + System.currentTimeMillis() + ".mp4";
            PutObjectRequest putObjectRequest = new PutObjectRequest("zongheng-private", objectKey, "" + entity.getVideo());
            putObjectRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    LogUtil.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                }
            });
            oss.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    PaiUploadAttachsEntity paiUploadAttachsEntity = new PaiUploadAttachsEntity();
                    paiUploadAttachsEntity.setType(3);
                    paiUploadAttachsEntity.setPath(objectKey);
                    paiUploadAttachsEntity.setWidth("0");
                    paiUploadAttachsEntity.setHeight("0");
                    paiUploadAttachsEntity.setLongitude("0.0");
                    paiUploadAttachsEntity.setLatitude("0.0");
                    // Unlike the publish video, this attachment carries the real duration taken
                    // from the entity, while width and height are sent as "0".
                    paiUploadAttachsEntity.setDuration(String.valueOf(entity.getVideoDuration()));
                    paiUploadAttachsEntity.setExt("mp4");
                    // The single-object overload of entity2json writes a JSON object, not an
                    // array, into the video field in place of the local path.
                    entity.setVideo("" + entity2json(paiUploadAttachsEntity));
                    // The entity's screenshot list is handed over directly and has its entries
                    // removed as each image uploads.
                    uploadWZJBImageToOSS(entity, entity.getScreenshot(), new ArrayList<PaiUploadAttachsEntity>());
                    LogUtil.e("PutObject", "UploadSuccess");
                    LogUtil.e("ETag", result.getETag());
                    LogUtil.e("RequestId", result.getRequestId());
                    LogUtil.e("StatusCode", "" + result.getStatusCode());
                    LogUtil.e("ServerCallbackReturnBody", "" + result.getServerCallbackReturnBody());
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    EventBus.getDefault().post(new WeiZhangJuBaoEvent(false));
                    if (clientExcepion != null) {
                        clientExcepion.printStackTrace();
                    }
                    if (serviceException != null) {
                        LogUtil.e("ErrorCode", serviceException.getErrorCode());
                        LogUtil.e("RequestId", serviceException.getRequestId());
                        LogUtil.e("HostId", serviceException.getHostId());
                        LogUtil.e("RawMessage", serviceException.getRawMessage());
                    }
                }
            });
        }
    }

    /**
     * Chains the screenshot uploads like uploadImage and submits the report once the list is
     * empty. Screenshots that fail compression or are missing are dropped, and an upload failure
     * posts WeiZhangJuBaoEvent(false) and stops the chain.
     */
    private void uploadWZJBImageToOSS(final WeiZhangJuBaoEntity entity, final List<String> imgs, final List<PaiUploadAttachsEntity> paiUploadAttachsEntities) {
        if (imgs.size() <= 0) {
            requestIllegalReport(entity, paiUploadAttachsEntities);
        } else {
            final uploadImageBean compressed = BitmapUtils.saveCompressImage(imgs.get(0));
            LogUtil.e("uploadImage", "压缩完毕==》" + compressed.getFilepath());
            if (TextUtils.isEmpty(compressed.getFilepath())) {
                imgs.remove(0);
                uploadWZJBImageToOSS(entity, imgs, paiUploadAttachsEntities);
            } else {
                final File file = new File(compressed.getFilepath());
                if (file != null && file.exists()) {
                    // Screenshots share the "illegal/" folder in the private bucket with the
                    // video; the uid plus millis keeps their names apart.
                    int uid = (MyApplication.getInstance().getUserinfo() != null) ? MyApplication.getInstance().getUserinfo().getUid() : 0;
                    final String objectKey = "illegal/" + TimeUtils.millis2String(System.currentTimeMillis(), "yyyyMMdd") + "/" + uid + System.currentTimeMillis()
                            + isGiforJPEG(compressed.getFilepath());
                    PutObjectRequest putObjectRequest = new PutObjectRequest("zongheng-private", objectKey, "" + compressed.getFilepath());
                    putObjectRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                        @Override
                        public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                            LogUtil.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                        }
                    });
                    oss.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            // The head is removed only after a confirmed upload, matching the
                            // other chains.
                            imgs.remove(0);
                            PaiUploadAttachsEntity paiUploadAttachsEntity = new PaiUploadAttachsEntity();
                            paiUploadAttachsEntity.setType(1);
                            paiUploadAttachsEntity.setPath(objectKey);
                            paiUploadAttachsEntity.setWidth("" + compressed.getWidth());
                            paiUploadAttachsEntity.setHeight("" + compressed.getHeight());
                            paiUploadAttachsEntity.setLongitude("0.0");
                            paiUploadAttachsEntity.setLatitude("0.0");
                            paiUploadAttachsEntity.setDuration("0");
                            paiUploadAttachsEntity.setExt("jpg");
                            paiUploadAttachsEntities.add(paiUploadAttachsEntity);
                            LogUtil.e("PutObject", "UploadSuccess");
                            LogUtil.e("ETag", result.getETag());
                            LogUtil.e("RequestId", result.getRequestId());
                            LogUtil.e("StatusCode", "" + result.getStatusCode());
                            LogUtil.e("ServerCallbackReturnBody", "" + result.getServerCallbackReturnBody());
                            uploadWZJBImageToOSS(entity, imgs, paiUploadAttachsEntities);
                        }

                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                            EventBus.getDefault().post(new WeiZhangJuBaoEvent(false));
                            if (clientExcepion != null) {
                                clientExcepion.printStackTrace();
                            }
                            if (serviceException != null) {
                                LogUtil.e("ErrorCode", serviceException.getErrorCode());
                                LogUtil.e("RequestId", serviceException.getRequestId());
                                LogUtil.e("HostId", serviceException.getHostId());
                                LogUtil.e("RawMessage", serviceException.getRawMessage());
                            }
                        }
                    });
                } else {
                    imgs.remove(0);
                    uploadWZJBImageToOSS(entity, imgs, paiUploadAttachsEntities);
                }
            }
        }
    }

    /**
     * Submits the report with the video as a JSON object and the screenshots as a JSON array. A
     * null screenshot list would be sent as "[]".
     */
    private void requestIllegalReport(WeiZhangJuBaoEntity entity, List<PaiUploadAttachsEntity> paiUploadAttachsEntities) {
        idCardCall = RetrofitUtils.creatApi(HomeService.class).requestIllegalReport(entity.getOccur_time(), entity.getAddress(), entity.getCar_type(),
                entity.getIllegal_category(), entity.getPlate_number_prefix(), entity.getPlate_number(), entity.getLongitude(), entity.getLatitude(),
                entity.getVideo(), "" + entity2json(paiUploadAttachsEntities));
        // WeiZhangJuBaoEvent carries true only on success, and both failure branches post false so
        // the screen can leave its waiting state.
        idCardCall.enqueue(new MyCallback<BaseCallEntity>() {
            @Override
            public void onSuc(Response<BaseCallEntity> response) {
                ToastUtil.TShort(MyApplication.getmContext(), "上传成功");
                EventBus.getDefault().post(new WeiZhangJuBaoEvent(true));
            }

            @Override
            public void onSucOther(Response<BaseCallEntity> response) {
                EventBus.getDefault().post(new WeiZhangJuBaoEvent(false));
                ToastUtil.TShort(MyApplication.getmContext(), response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String message) {
                EventBus.getDefault().post(new WeiZhangJuBaoEvent(false));
                ToastUtil.TShort(MyApplication.getmContext(), "" + message);
            }
        });
    }

    /**
     * Tells the backend the new avatar key. In every outcome the AppConfig.TEMP_PIC directory is
     * deleted recursively.
     */
    public void uploadAvatar(String avatar) {
        avatarCall = RetrofitUtils.creatApi(MyService.class).updateUserAvatar(avatar);
        avatarCall.enqueue(new MyCallback<BaseCallEntity<String>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<String>> response) {
                ToastUtil.TLong(MyApplication.getmContext(), "上传成功");
                // The stored user and its database row get the returned icon, and an event is
                // posted, only when the response carries data.
                if (response.body().getData() != null) {
                    OtherLoginEntity entity = MyApplication.getInstance().getUserinfo();
                    // Changes the user object held by the application and then writes it through
                    // DBService, so memory and database match.
                    entity.setIcon(response.body().getData());
                    DBService.updateLoginEntity(entity);
                    UploadAvatarEvent event = new UploadAvatarEvent();
                    event.setAvatar(response.body().getData());
                    EventBus.getDefault().post(event);
                    MyApplication.getInstance().setTempAvatarPath("");
                }
                // Deleted on success even when data is null. The two failure branches also delete
                // it and clear the temp avatar path.
                FileUtils.RecursionDeleteFile(new File(AppConfig.TEMP_PIC));
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<String>> response) {
                ToastUtil.TLong(MyApplication.getmContext(), response.body().getStatus() + " " + response.body().getError());
                FileUtils.RecursionDeleteFile(new File(AppConfig.TEMP_PIC));
                MyApplication.getInstance().setTempAvatarPath("");
            }

            @Override
            public void onFail(String message) {
                ToastUtil.TLong(MyApplication.getmContext(), "" + message);
                FileUtils.RecursionDeleteFile(new File(AppConfig.TEMP_PIC));
                MyApplication.getInstance().setTempAvatarPath("");
            }
        });
    }

    /**
     * Submits the name, ID number and the three object keys collected by uploadIDCardToOSS. A slot
     * blanked during the chain is sent as "".
     */
    public void saveIDCardData(VerifyNameNextEntity buckets) {
        idCardCall = RetrofitUtils.creatApi(UserService.class).identificationAutoNext(buckets.getRealName(), buckets.getIdCard(),
                buckets.getIdCardFront(), buckets.getIdCardBack(), buckets.getDriverLicense());
        idCardCall.enqueue(new MyCallback<BaseCallEntity>() {
            @Override
            public void onSuc(Response<BaseCallEntity> response) {
                // On success the pending entity is replaced with a fresh one, so a later ID card
                // job will not reuse these keys.
                MyApplication.getInstance().setVerifyNameNextPath(new VerifyNameNextEntity());
                ToastUtil.TShort(MyApplication.getmContext(), "上传图片成功");
                // Marks the cached settings as identified, so screens reading getBaseSettingEntity
                // see the new state before any refresh.
                MyApplication.getBaseSettingEntity().setIs_identified(1);
                EventBus.getDefault().post(new UploadIDCardEvent(true));
            }

            @Override
            public void onSucOther(Response<BaseCallEntity> response) {
                ToastUtil.TShort(MyApplication.getmContext(), response.body().getStatus() + " " + response.body().getError());
                EventBus.getDefault().post(new UploadIDCardEvent(false));
            }

            @Override
            public void onFail(String message) {
                ToastUtil.TShort(MyApplication.getmContext(), "" + message);
                EventBus.getDefault().post(new UploadIDCardEvent(false));
            }
        });
    }

    /**
     * Publishes the post with its attachments as JSON, or "[]" when the list is null. The "" +
     * prefix turns null fields into the text "null". In every outcome the AppConfig.TEMP directory
     * is deleted recursively.
     */
    private void publishPai(final PaiUploadEntity paiUploadEntity, List<PaiUploadAttachsEntity> paiUploadAttachsEntities) {
        publishCall = RetrofitUtils.creatApi(PaiService.class).publishPo("" + paiUploadEntity.getContent(), "" + paiUploadEntity.getTags(),
                "" + entity2json(paiUploadAttachsEntities), "" + paiUploadEntity.getLongitude(), "" + paiUploadEntity.getLatitude(),
                "" + paiUploadEntity.getAddress());
        publishCall.enqueue(new MyCallback<BaseCallEntity<Integer>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<Integer>> response) {
                ToastUtil.TLong(MyApplication.getmContext(), "发布成功");
                paiUploadEntity.setStatus(1);
                DBService.updatePaiUploadEntityStatus(paiUploadEntity);
                FileUtils.RecursionDeleteFile(new File(AppConfig.TEMP));
                // The returned data is cast to int as the id of the new post; listeners treat a
                // non-zero id with an empty message as success.
                EventBus.getDefault().post(new QfH5_UploadPaiResultEvent((int) response.body().getData(), ""));
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<Integer>> response) {
                ToastUtil.TLong(MyApplication.getmContext(), response.body().getStatus() + " " + response.body().getError());
                // Status 2 is stored whether the server rejects the post or the request fails,
                // matching the OSS failure callbacks.
                paiUploadEntity.setStatus(2);
                DBService.updatePaiUploadEntityStatus(paiUploadEntity);
                FileUtils.RecursionDeleteFile(new File(AppConfig.TEMP));
                EventBus.getDefault().post(new QfH5_UploadPaiResultEvent(0, response.body().getError()));
            }

            @Override
            public void onFail(String message) {
                LogUtil.e("onFail", "" + message);
                ToastUtil.TLong(MyApplication.getmContext(), "" + message);
                paiUploadEntity.setStatus(2);
                DBService.updatePaiUploadEntityStatus(paiUploadEntity);
                FileUtils.RecursionDeleteFile(new File(AppConfig.TEMP));
                EventBus.getDefault().post(new QfH5_UploadPaiResultEvent(0, message));
            }
        });
    }

    /**
     * Parses a JSON array of strings with Gson, so "[\"a.jpg\",\"b.png\"]" gives a two-element
     * list of those paths.
     */
    private List<String> getMSelectImg(String mSeletedImg) {
        Gson gson = new Gson();
        return gson.fromJson(mSeletedImg, new TypeToken<List<String>>() {
        }.getType());
    }

    /**
     * Serializes an attachment list to a JSON array; a null list gives "[]".
     */
    private String entity2json(List<PaiUploadAttachsEntity> paiUploadAttachsEntities) {
        String strJson;
        if (paiUploadAttachsEntities == null) {
            strJson = "[]";
        } else {
            Gson gson;
            gson = new Gson();
            strJson = "" + gson.toJson(paiUploadAttachsEntities);
        }
        return strJson;
    }

    /**
     * Serializes one attachment to a JSON object; a null argument gives "[]", the same text as the
     * list overload.
     */
    private String entity2json(PaiUploadAttachsEntity paiUploadAttachsEntities) {
        String strJson;
        if (paiUploadAttachsEntities == null) {
            strJson = "[]";
        } else {
            Gson gson;
            gson = new Gson();
            strJson = "" + gson.toJson(paiUploadAttachsEntities);
        }
        return strJson;
    }

    //判断gif/jpeg格式
    private String isGiforJPEG(String path) {
        // Picks the key extension by substring match anywhere in the path. ".gif" is checked
        // before ".png", so "a.gif.png" gives ".gif", and any other path, including an empty one,
        // gives ".jpg".
        String str = ".jpg";
        if (TextUtils.isEmpty(path)) {
            return str;
        } else if (path.contains(".gif")) {
            return ".gif";
        } else if (path.contains(".png")) {
            str = ".png";
        } else {
            return str;
        }
        return str;
    }

    /**
     * Only logs after the base class tears down; uploads already queued with the OSS client or
     * Retrofit are not touched here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.e(TAG, "onDestroy");
    }
}
