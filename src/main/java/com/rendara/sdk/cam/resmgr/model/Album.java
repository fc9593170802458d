/*
 * Keeps a process-wide cache of albums, each keyed by a mark flag and backed by AlbumDao. The
 * first lookup that misses the cache loads every stored album and makes sure an "other" album
 * exists, creating and storing it if it is absent. findOrCreate resolves a flag to an album. It
 * builds a new album from the camera's Wi-Fi record or from a supplied name, and falls back to the
 * "other" album when no album ends up with that flag. Equality and hashing use only markFlag, so
 * the cache holds at most one album per flag.
 */
package com.rendara.sdk.cam.resmgr.model;

import android.text.TextUtils;

import com.rendara.sdk.base.DDPSDK;
import com.rendara.sdk.cam.resmgr.dao.AlbumDao;
import com.rendara.sdk.cam.resmgr.utils.UtilPath;
import com.rendara.sdk.cambase.db.CamWifiDao;
import com.rendara.sdk.cambase.model.CamNetInfo;
import com.rendara.sdk.cambase.model.Camera;
import com.bririrex.app.sdk.utils.VLog;

import java.util.HashSet;

/**
 * 相册
 */
public class Album {
    public long         id;
    public String       name;           // 相册名
    public String       markFlag;       // 相册标志，对应行车记录仪Mac地址，为空即是默认相册——Others。
    public long         createDate;     // 创建时间

    /**
     * Holds every loaded or created album. It is read and changed only inside methods synchronized
     * on the class.
     */
    private static final HashSet<Album> albums = new HashSet<Album>();
    private static Album otherAlbum;
    /**
     * Stays null until the first loadAlbums call, and its nullness is what marks the store as not
     * yet loaded.
     */
    private static AlbumDao albumDao;

    /**
     * 加载所有相册
     */
    private static synchronized void loadAlbums(){
        // The store is read only once per process. After the DAO exists, stored albums are never
        // read again.
        if(albumDao == null) {
            albumDao = new AlbumDao(DDPSDK.getAppContext());
            albums.addAll(albumDao.queryAll());
            for(Album album : albums) {
                // Assumes every stored album has a non-null markFlag.
                if(album.markFlag.equals("other")) {
                    otherAlbum = album;
                }
            }
        }
        // This check runs on every call, so a missing "other" album is created and stored even
        // when the DAO already existed.
        if(otherAlbum == null) {
            synchronized (Album.class) {
                if(otherAlbum == null) {
                    otherAlbum = new Album();
                    otherAlbum.name = "other";
                    otherAlbum.markFlag = "other";
                    otherAlbum.createDate = System.currentTimeMillis();
                    albumDao.insertAndQueryId(otherAlbum);
                    albums.add(otherAlbum);
                }
            }
        }
    }
    /**
     * 获取相册
     * 该相册可能为空相册
     * @param albumFlag 相册标志，对应行车记录仪Mac地址
     */
    public static Album get(String albumFlag) {
        return findOrCreate(albumFlag, null);
    }
    /**
     * 寻找相册
     * 若相册不存在，则新建，并返回以该相册标志的新相册
     * @param albumFlag 相册标志，对应行车记录仪Mac地址
     * @param albumName 相册名称
     */
    private static synchronized Album findOrCreate(String albumFlag, String albumName){
        // A null flag returns null without touching the cache.
        Album foundAlbum = null;
        if(albumFlag != null){
            for(Album album : albums) {
                if(album.markFlag.equals(albumFlag)) {
                    foundAlbum = album;
                    break;
                }
            }
            // On a cache miss the store is loaded first, so otherAlbum is set before the fallback
            // below.
            if(foundAlbum == null){
                loadAlbums();
                synchronized(Album.class){
                    // 先找把找行车记录仪设备
                    CamNetInfo wifiInfo = CamWifiDao.instance().getInfoByCameraMAC(albumFlag);
                    Album newAlbum = new Album();
                    newAlbum.createDate = System.currentTimeMillis();
                    // The name and flag come from the matching camera Wi-Fi record when there is
                    // one. Otherwise they come from albumName, but only if that name is non-empty.
                    if(wifiInfo != null){
                        newAlbum.name = wifiInfo.camName;
                        newAlbum.markFlag = wifiInfo.camMAC;
                    }else {
                        if(!TextUtils.isEmpty(albumName)){
                            newAlbum.name = albumName;
                            newAlbum.markFlag = albumFlag;
                        }
                    }
                    // 没有相册标志时不新建，归入默认相册
                    if(newAlbum.markFlag != null && !albums.contains(newAlbum)) {
                        albumDao.insertAndQueryId(newAlbum);
                        albums.add(newAlbum);
                    }
                }
                // 重新寻找
                for(Album album : albums) {
                    if(album.markFlag.equals(albumFlag)) {
                        foundAlbum = album;
                        break;
                    }
                }
                // If no album carries exactly albumFlag, the result is the other album. For
                // example, get("x") with no Wi-Fi record and no name ends here.
                if(foundAlbum == null){
                    foundAlbum = otherAlbum;
                }
            }
        }
        return foundAlbum;
    }
    /**
     * 获取相册
     * 该相册可能为空相册
     * @param camera 行车记录仪
     */
    public static Album get(Camera camera) {
        // Uses the camera's factory MAC as the album flag.
        return get(camera.camFactoryInfo.mac);
    }
    /**
     * 更新相册名称
     * @param album  相册
     */
    public static void updateName(Album album) {
        // Before the first load the DAO is null, so the rename is only logged and never stored.
        if(album != null && albumDao != null){
            albumDao.updateName(album);
        }else{
            VLog.v("Album","album = " +album+", dao = "+albumDao);
        }
    }
    /**
     * 获取默认相册——Others
     * 包括Wifi连接、手机上传等没有mark标志的资源文件所属的相册
     */
    public static synchronized Album getOther() {
        // The one-time load guarantees that otherAlbum is set.
        if(otherAlbum == null) {
            loadAlbums();
        }
        return otherAlbum;
    }
    /**
     * 从本地文件路径中获取相册
     * 直接在File上通过文件名获取相册，减少IO访问
     * @param localPath
     */
    public static Album getAlbumByPath(String localPath) {
        if(localPath != null){
            // The album comes from the parent directory name. For example, "/data/Cam1.abc/f.jpg"
            // gives the directory "Cam1.abc". Its last dot-separated part, "abc", is the flag, and
            // the part before it, "Cam1", is the fallback name.
            String[] arr = localPath.split("/");
            if(arr.length > 2) {
                String albumFlag = arr[arr.length - 2];
                if(albumFlag.length() > 0) {
                    String[] arr1 = albumFlag.split("\\.");
                    if(arr1.length > 1){
                        // 相册标志
                        String albumName = arr1[arr1.length - 1];
                        String diviceName = arr1[arr1.length - 2];
                        // Flags that UtilPath accepts as a Wi-Fi BSSID are rewritten to BSSID form
                        // before the lookup.
                        if(UtilPath.isAbleToWifiBssid(albumName)){
                            albumName = UtilPath.toWifiBssid(albumName);
                        }
                        return findOrCreate(albumName, diviceName);
                    }
                }
            }
        }
        // Paths that split into fewer than three parts, or whose parent directory name is empty or
        // has no dot, go to the other album.
        return getOther();
    }
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Album album = (Album) o;

        // Two albums are equal when their markFlag values are equal or both null. id and name are
        // ignored.
        return !(markFlag != null ? !markFlag.equals(album.markFlag) : album.markFlag != null);

    }

    @Override
    public int hashCode() {
        return markFlag != null ? markFlag.hashCode() : 0;
    }

    @Override
    public String toString() {
        return markFlag + "_" + name;
    }
}
