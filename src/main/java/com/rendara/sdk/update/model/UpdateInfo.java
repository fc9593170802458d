/*
 * Holds one update package for a device model: where to download it, the local file path, chunk
 * progress kept as strings, checksum, version and description, plus in-memory state such as the
 * downloaded size and status. updateToNewVersion and fileInvalid both delete the file at
 * localFilePath and clear the chunk progress. updateToNewVersion also takes the url, name,
 * version, checksum, description and descSize from a newer record. compareTo orders records by
 * updateType.
 */
package com.rendara.sdk.update.model;

import java.io.File;

/**
 * 下载升级文件模型类
 */
public class UpdateInfo implements Comparable<UpdateInfo> {

    //每个拆分块的分隔符
    public static final String SPLIT_FLAG = ",";
    // 一体机升级类型
    public static final int UPDATE_TYPE_CAMERA = 1;
    // edog升级类型
    public static final int UPDATE_TYPE_EDOG = 2;

    // 未知升级
    public static final int UPDATE_TYPE_UNKNOW = -1;

    //正在下载
    public static final int DOWN_GOING = 1;
    //停止，暂停
    public static final int DOWN_STOP = 2;
    //下载失败
    public static final int DOWN_ERR = 3;
    //初始化(默认状态，还没下载)
    public static final int DOWN_INIT = 4;
    //下载完毕
    public static final int DOWN_FINISH = 5;

    // id
    public long id;

    // 型号
    public String model;

    // 下载地址
    public String downloadUrl;

    //本地路径
    public String localFilePath = "";
    //文件名
    public String fileName;
    //版本号
    public String version = "";

    //每个分块的id
    public String blockId;
    //每个分块的大小
    public String blockDownSize;


    /**
     * Empty by default; updateToNewVersion replaces it with the newer record's checksum.
     */
    public String md5Code = "";
    //是否已下载
    public boolean isDownload;
    //下载文件大小
    public long fileSize = 0;
    /**
     * Has no column in UpdateDao; in this class it is set only when updateToNewVersion copies it
     * from a newer record.
     */
    public long descSize = 0;
    /**
     * Stored in the big_update_time column; none of the methods in this class change it.
     */
    public long bigUpdateTime = 0;
    // 升级类型
    public int updateType = UPDATE_TYPE_UNKNOW;
    //描述
    public String des;
    //当前已经下载的大小
    public long curDownloadSize;
    //下载出错码
    public int downErrcode = 0;

    //当前下载状态
    public int downLoadStatus = DOWN_INIT;

    //表示本地文件是否需要升级
    public boolean isNeedUpdate = false;

    /**
     * Has no column in UpdateDao and, in this class, is read only by toString.
     */
    public String modelVersion = "";

    /**
     * 删除本地文件，并更新为新版本的信息
     */
    public void updateToNewVersion(UpdateInfo info) {

        //1、删除本地文件
        File file = new File(localFilePath);
        // The result of delete is not checked, so the fields below are reset whether or not the
        // file was removed.
        if (file.exists()) {
            file.delete();
        }
        //2、文件标识置为“未下载”
        isDownload = false;
        //3、url地址更新为最新的
        downloadUrl = info.downloadUrl;
        //4、文件名更新
        fileName = info.fileName;
        //5、版本号更新
        version = info.version;
        //6、下载信息清空
        blockId = "";

        // Clearing both chunk strings drops all saved chunk progress, so a later download starts
        // again from zero.
        blockDownSize = "";

        // The checksum comes from the new record, so md5Code describes the new version rather than
        // the deleted file.
        md5Code = info.md5Code;

        des = info.des;

        curDownloadSize = 0;

        // fileSize, model, localFilePath, updateType, bigUpdateTime, id and downLoadStatus keep
        // their old values; only the fields above are replaced.
        descSize = info.descSize;
    }


    /**
     * 重置文件信息恢复初始化
     */
    public void fileInvalid() {
        // 重置下载状态
        resetDownloadState();
    }

    /**
     * Does the same clearing as the first steps of updateToNewVersion but keeps the url, name,
     * version and checksum. downLoadStatus is left untouched.
     */
    private void resetDownloadState() {
        blockId = "";
        blockDownSize = "";
        File filterFile = new File(localFilePath);
        if (filterFile.exists()) {
            filterFile.delete();
        }

        isDownload = false;
        curDownloadSize = 0;
    }

    /**
     * Example: a camera record (1) compared with an edog record (2) returns -1, so a sort puts
     * camera first. An unknown type (-1) sorts ahead of both.
     */
    @Override
    public int compareTo(UpdateInfo updateInfo) {
        // Orders by updateType ascending: 1 when greater, -1 when smaller, 0 when equal.
        if(this.updateType > updateInfo.updateType) {
            return 1;
        } else {
            return this.updateType < updateInfo.updateType ? -1 : 0;
        }
    }

    @Override
    public String toString() {
        // Includes the in-memory fields as well as the stored ones.
        return "UpdateInfo{" +
                "id=" + id +
                ", model='" + model + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", localFilePath='" + localFilePath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", version='" + version + '\'' +
                ", blockId='" + blockId + '\'' +
                ", blockDownSize='" + blockDownSize + '\'' +
                ", md5Code='" + md5Code + '\'' +
                ", isDownload=" + isDownload +
                ", fileSize=" + fileSize +
                ", descSize=" + descSize +
                ", bigUpdateTime=" + bigUpdateTime +
                ", updateType=" + updateType +
                ", des='" + des +
                ", curDownloadSize=" + curDownloadSize +
                ", downErrcode=" + downErrcode +
                ", downLoadStatus=" + downLoadStatus +
                ", isNeedUpdate=" + isNeedUpdate +
                ", modelVersion='" + modelVersion + '\'' +
                '}';
    }
}
