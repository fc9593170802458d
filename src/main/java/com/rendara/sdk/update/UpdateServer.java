/*
 * Singleton firmware update module for a camera and its eDog unit, backed by a local database of
 * update records keyed by model. checkIsNeedUpdateCamera takes server update info, stores or
 * refreshes the record for that model, and compares the record's version with the version the
 * camera reports. downloadNewVersion fetches the file for a record not yet marked downloaded into
 * the SDK cache directory and saves the path and size back. uploadNewVersion then sends a
 * downloaded file to the camera through CameraServer.
 */
package com.rendara.sdk.update;

import com.rendara.sdk.base.BaseServer;
import com.rendara.sdk.base.DDPSDK;
import com.rendara.sdk.base.utils.CommonUtil;
import com.rendara.sdk.base.utils.StringUtils;
import com.rendara.sdk.cambase.CameraServer;
import com.rendara.sdk.cambase.listener.OnFileLoadListener;
import com.rendara.sdk.cambase.model.Camera;
import com.rendara.sdk.update.db.UpdateDao;
import com.rendara.sdk.update.model.UpdateInfo;
import com.bririrex.app.sdk.transport.exception.TransportException;
import com.bririrex.app.sdk.transport.listener.DownloadProgressListener;
import com.bririrex.app.sdk.transport.utils.httpparalleldownload.ParallelDownloader;
import com.bririrex.app.sdk.utils.VLog;

import java.io.File;
import java.io.IOException;

public class UpdateServer extends BaseServer implements IUpdateAdapter{
    private static final String TAG = "UpdateServer";
    private static volatile UpdateServer instance;
    private CameraServer cameraServer;

    private UpdateDao updateDao;
    private ParallelDownloader downloader = null;
    
    private UpdateServer(String moduleId) {
        super(moduleId);
        init();
    }
    /**
     * Double-checked locking on the volatile instance; init runs inside the constructor, so the
     * DAO and the CameraServer reference exist before any caller sees the object.
     */
    public static UpdateServer intance() {
        if (instance == null) {
            synchronized (UpdateServer.class) {
                if (instance == null) {
                    instance = new UpdateServer("sdk_vcam_update");
                }
            }
        }
        return instance;
    }
    
    private void init(){
        cameraServer = CameraServer.intance();
        updateDao = new UpdateDao(context);
    }

    @Override
    protected boolean OnAuthent() {
        VLog.v(TAG, "OnAuthent accessAuthentication. = " + accessAuthentication
                + ", model = " + "sdk_vcam_update"
                + ", index = " + accessAuthentication.getModuleValidList().indexOf("sdk_vcam_update"));
        return accessAuthentication.isValid()
                && accessAuthentication.getModuleValidList().indexOf(
                        "sdk_vcam_update") != -1;
    }

    @Override
    protected String getOnAuthentIllegelMsg() {
        return "Update module authorization illegal.";
    }

    @Override
    public boolean checkIsNeedUpdateCamera(Camera camera, UpdateInfo info) {
        if (isUpdateInfoInvalid(info)) {
            VLog.e(TAG, "isUpdateInfoInvalid true, return");
            return false;
        }
        if (camera == null) {
            VLog.v(TAG, "camera == null return");
            return false;
        }
        // Only camera and eDog update types go on; any other type returns false before the
        // database is read or written.
        if (info.updateType != UpdateInfo.UPDATE_TYPE_CAMERA
                && info.updateType != UpdateInfo.UPDATE_TYPE_EDOG) {
            return false;
        }
        VLog.v(TAG, info.toString());
        // The stored record for this model is kept unless it is missing, in which case the server
        // info is inserted. If its version or md5 differs, the server info replaces it under the
        // stored row id, after fileInvalid is called on it.
        UpdateInfo dbInfo = updateDao.queryByModel(info.model);
        if (dbInfo == null) {
            updateDao.insert(info);
            dbInfo = info;
        } else if (isNeedUpdateDbInfo(dbInfo,info)) {
            VLog.v(TAG, "isNeedUpdateDbInfo(dbInfo, info)");
            info.id = dbInfo.id;
            info.fileInvalid();
            updateDao.updateByModel(info);
            dbInfo = info;
        }
        boolean needUpdate = false;
        // The record's model is matched case-insensitively, first against the camera model and
        // then against the eDog model; if neither matches, the result stays false.
        if (dbInfo.model.equalsIgnoreCase(camera.model)) {
            if (isLower(camera.camVersionInfo.cameraVersion, dbInfo.version)) {
                needUpdate = true;
                dbInfo.isNeedUpdate = true;
                File destFile = new File(dbInfo.localFilePath);
                // When an update is needed but the file is absent, the reset record with its new
                // relative file name is written back, so a later downloadNewVersion reads a record
                // not marked downloaded.
                if (!destFile.exists()) {
                    dbInfo.fileInvalid();
                    dbInfo.isDownload = false;//当前文件不在本地，需要重新下载
                    // The name is the model, "/big", and the URL's last segment with its slash:
                    // model "X1" and a URL ending in "/fw/a.bin" give "X1/big/a.bin".
                    dbInfo.fileName = dbInfo.model+"/big" + dbInfo.downloadUrl.substring(dbInfo.downloadUrl.lastIndexOf("/"));
                    updateDao.updateByModel(dbInfo);
                }else {
                    dbInfo.isDownload = true;
                }
            }
            VLog.v(TAG,
                    "current.vyou.dev.version:"
                            + camera.camVersionInfo.cameraVersion
                            + " server.info:" + info);
        } else if (dbInfo.model.equalsIgnoreCase(camera.camVersionInfo.eDogModel)) {
            if (isLower(camera.camVersionInfo.eDogVersion, dbInfo.version)) {
                needUpdate = true;
                info.isNeedUpdate = true;
                File destFile = new File(dbInfo.localFilePath);
                VLog.d(TAG, "file.exists():" + destFile.exists());
                if (!destFile.exists()) {
                    dbInfo.fileInvalid();
                    if (dbInfo.downloadUrl != null) {
                        dbInfo.isDownload = false;//当前文件不在本地，需要重新下载
                        dbInfo.fileName = dbInfo.model+"/big" + dbInfo.downloadUrl.substring(dbInfo.downloadUrl.lastIndexOf("/"));
                    }
                    updateDao.updateByModel(dbInfo);
                } else {
                    VLog.d(TAG, "info.isDownload:" + info.isDownload);
                    dbInfo.isDownload = true;
                }
                VLog.d(TAG, "info.isDownload:" + info.isDownload);
            } else {
                // An eDog already at or above the stored version still counts as needing an update
                // when the camera reports eDog status 1; no file check is done in that case.
                if (camera.camVersionInfo.eDogStatus == 1) {
                    needUpdate = true;
                    dbInfo.isNeedUpdate = true;
                }
            }
            VLog.v(TAG,
                    "current.vyou.edog.version:"
                            + camera.camVersionInfo.eDogVersion
                            + " server.info:" + info);
        }
        return needUpdate;
    }

    @Override
    public void downloadNewVersion(UpdateInfo info, DownloadProgressListener listener) {
        UpdateInfo dbInfo = updateDao.queryByModel(info.model);
        if (dbInfo == null) {
            VLog.v(TAG, "dbInfo == null return");
            return ;
        }
        // The stored record, not the passed info, is downloaded; a missing record or one already
        // marked downloaded returns without starting anything.
        if (dbInfo.isDownload) {
            VLog.v(TAG, "dbInfo.isDownload return");
            return ;
        }
        startDownload(dbInfo, listener);
    }

    @Override
    public void uploadNewVersion(Camera camera, UpdateInfo info, OnFileLoadListener listener) {
        // Only info marked downloaded whose file exists at localFilePath is sent; otherwise, and
        // after a TransportException, the method returns without calling the listener itself.
        if (info != null && info.isDownload) {
            //打开本地文件，提交摄像机
            File localFile = new File(info.localFilePath);
            if (!localFile.exists()) {
                VLog.v(TAG, "!localFile.exists() return");
                return;
            }
            
            try {
                cameraServer.upload(camera, localFile, info.fileName, info.md5Code, listener);
            } catch (TransportException e) {
                VLog.e(TAG, e.toString());
            }
        }
        return;
    }
    
    private boolean isUpdateInfoInvalid(UpdateInfo info) {
        if (info == null || info.downloadUrl == null || "".equals(info.downloadUrl)) {
            return true;
        }
        return false;
    }
    
    private boolean isNeedUpdateDbInfo(UpdateInfo info1, UpdateInfo info2) {
        // True when versions differ ignoring case, or when both md5 codes are present and differ;
        // a null md5 on either side alone never forces a refresh.
        if (info1.version.equalsIgnoreCase(info2.version) == false
                || (info1.md5Code != null && info2.md5Code != null && !info1.md5Code.equals(info2.md5Code))) {
            return true;
        }
        return false;
    }

    /** 
     * 参数一版本是否比参数二版本老
     */
    public static boolean isLower(String oldVersion, String newVersion) {
        // An empty current version counts as lower, and a non-empty current version against an
        // empty new one does not. Otherwise CommonUtil.versionCompare decides, and only when it
        // reports equal does a plain string comparison break the tie, true only if oldVersion
        // sorts strictly first.
        if (StringUtils.isEmpty(oldVersion) == false) {
            if (StringUtils.isEmpty(newVersion)) {
                return false;
            }
            int versionOrder = CommonUtil.versionCompare(oldVersion, newVersion);
            if (versionOrder != 0) {
                return versionOrder < 0;
            }
            if (oldVersion.compareTo(newVersion) >= 0) {
                return false;
            }
        }
        return true;
    }
    
    private void startDownload(UpdateInfo info, DownloadProgressListener listener) {
        File saveDir = new File(DDPSDK.getSDKCacheRootDir() + File.separator);
        File saveFile = new File(DDPSDK.getSDKCacheRootDir() + File.separator + info.fileName);
        // fileName comes from the record, so the resolved target must stay inside the cache root;
        // a name such as "../x" fails and returns before localFilePath or the database is touched.
        if (!isInsideDir(saveDir, saveFile)) {
            VLog.e(TAG, "startDownloadFw invalid file name:" + info.fileName);
            return;
        }
        info.localFilePath = saveFile.getPath();
        VLog.d(TAG, "startDownloadFw info:" + info.toString());
        try {
            downloader = new ParallelDownloader(info.downloadUrl, info.blockId, info.blockDownSize, saveFile, 1);
            info.fileSize = downloader.getFileSize();
            downloader.startDownload(listener);
        } catch (Exception e) {
            VLog.e(TAG, e);
        } finally {
            // The downloader is dropped and the record saved whether or not the download threw, so
            // localFilePath is stored and fileSize only if the size query returned; isDownload is
            // left unchanged here.
            downloader = null;
            updateDao.updateByModel(info);
        }
    }
    
    private static boolean isInsideDir(File baseDir, File file) {
        try {
            String base = baseDir.getCanonicalPath();
            // The trailing separator keeps a sibling directory from passing as a prefix: with base
            // "/c/cache/", a file at "/c/cache2/x" does not match.
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            VLog.e(TAG, e);
            return false;
        }
    }
    
    public UpdateInfo queryByModel(String model) {
        return updateDao.queryByModel(model);
    }
    
    public void inset(UpdateInfo info) {
        updateDao.insert(info);
    }
    
    public void updateByModel(UpdateInfo info) {
        updateDao.updateByModel(info);
    }
}
