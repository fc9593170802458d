/*
 * Keeps a single shared cache manager for the player proxy: the cache directory, the set of known
 * CacheFile entries, the file currently being served and the thread pool that CacheFile uses for
 * background work. getOrCreateCacheFile finds or creates the entry for a URL and stops the
 * previous file's download. startDownNewFile is called from CacheFile near the end of playback to
 * prefetch the next entry of devVideoFiles. proxyThreadPool is null until newThreadPool runs and
 * again after removeThreadPool, and CacheFile calls execute on it while reading.
 */
package com.bririrex.app.sdk.player.proxy;

import android.util.Log;

import com.bririrex.app.sdk.player.VPlayerConfig;
import com.bririrex.app.sdk.player.VPlayerFile;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpMediaFileCacheMgr {
    /**
     * 500 MiB, that is 524,288,000 bytes.
     */
    public static final long CACHE_THRESHOLD_SIZE = 500 * 1024 * 1024;

    /**
     * A HashSet keyed by CacheFile.equals, so adding the same local file twice keeps a single
     * entry.
     */
    protected Set<CacheFile> cachedFileList = new HashSet<>();
    private String cacheDir;

    public ThreadPoolExecutor proxyThreadPool;
    private HttpMediaFileCacheMgr() {
        cacheDir = VPlayerConfig.getTempCachePath() + "cache/";
        FileUtils.createIfNoExists(cacheDir);
    }

    public void setDevVideoFiles(List<? extends VPlayerFile> devVideoFiles) {
        this.devVideoFiles = devVideoFiles;
    }

    private List<? extends VPlayerFile> devVideoFiles ;
    private static HttpMediaFileCacheMgr instance;
    private CacheFile curFile;

    /**
     * Lazily creates the instance under the class lock. The constructor also creates the cache
     * directory.
     */
    public static HttpMediaFileCacheMgr getInstance() {
        synchronized (HttpMediaFileCacheMgr.class) {
            if (null == instance) {
                instance = new HttpMediaFileCacheMgr();
            }
        }
        return instance;
    }

    public void newThreadPool(){
        if ( proxyThreadPool == null ){ 
            // Because the queue is unbounded, tasks beyond the four core threads wait in the queue
            // rather than starting extra threads.
            proxyThreadPool = new ThreadPoolExecutor(4, 8, 0, TimeUnit.MILLISECONDS,  
                    new LinkedBlockingQueue ());  
        }
    }
    
    /**
     * Matches entries by URL ignoring case. When no entry matches, a new one is created and made
     * current by openCacheFile. Returns null only if creation fails.
     */
    public synchronized CacheFile getOrCreateCacheFile(String fileName, long fileSize) {
        VLog.v("HttpMediaFileCacheMgr", "getOrCreateCacheFile file:" + fileName);
        CacheFile file = null;
        for (Iterator<CacheFile> it = this.cachedFileList.iterator(); it.hasNext(); ) {
            CacheFile item = it.next();
            if (item.remoteUrl.equalsIgnoreCase(fileName)) {
                file = item;
                VLog.v("HttpMediaFileCacheMgr", "find cached file:" + fileName);
                break;
            }

        }
        if (null == file) {
            file = this.openCacheFile(fileName, fileSize);
            if (null == file) {
                return null;
            }
            cachedFileList.add(file);
        }
        if (null != curFile) {
            curFile.stopDownload();
        }
        curFile = file;
        return file;
    }

    public synchronized CacheFile getCurFile() {
        return curFile;
    }

    /**
     * Records the previous current file in the set and stops it before creating the new entry. An
     * IOException from the CacheFile constructor yields null.
     */
    private CacheFile openCacheFile(String fileName, long fileSize) {
        CacheFile newFile = null;
        if (null != this.curFile) {
            cachedFileList.add(curFile);
            curFile.stopDownload();
        }

        try {
            newFile = createCacheFile(fileName, fileSize);
            curFile = newFile;
        } catch (IOException e) {
        }
        return newFile;
    }

    /**
     * Called by CacheFile when its download chain ends, so that finished or stopped files stay
     * listed for clearCache.
     */
    public void endCacheFile(CacheFile file) {
        if (null != file)
            cachedFileList.add(file);
    }

    public interface DownPlayCallback {
        void downEnded();

        void readEnded();

        void onError();
    }

    public void removeThreadPool(){
        if ( proxyThreadPool != null ){  
            proxyThreadPool.purge();  
            proxyThreadPool.shutdown();
            proxyThreadPool = null;
        } 
    }
    /**
     * Finds the current file's name in devVideoFiles and downloads the next entry from the start,
     * using the same URL prefix. Example: with names [a,b,c] and current b, index is 1, so c is
     * fetched. A name that is not found leaves index at the list size, and nothing happens.
     */
    public void startDownNewFile(CacheFile cacheFile) {
        String fileName = FileUtils.getFileName(cacheFile.remoteUrl);
        if(devVideoFiles == null){
            return;
        }

        int index = 0;
        for ( ; index < devVideoFiles.size(); index++) {
            if (devVideoFiles.get(index).name.equalsIgnoreCase(fileName)) {
                break;
            }
        }
        if (index + 1 < devVideoFiles.size()) {
            String preName = FileUtils.getFileUrlNoName(cacheFile.remoteUrl);
            String newFileName = preName + "/" + devVideoFiles.get(++index).name;
            long fileSize = fetchFileSize(newFileName);
            Log.v("HttpMediaFileCacheMgr", "the file size is :" + fileSize);
            // The size must be known. getContentLength reports -1 when the header is missing, and
            // fetchFileSize returns -1 on failure.
            if (fileSize <= 0) {
                return;
            }
            if (curFile != null && curFile.isDownloading) {
                return;
            }

            CacheFile newFile = this.getOrCreateCacheFile(newFileName, fileSize);
            if (newFile != null && !newFile.isDownloading) {
                newFile.startDownloadByRang(0);
            }
        }
    }

    /**
     * Opens a GET connection and reads Content-Length, without reading the body.
     */
    private long fetchFileSize(String urlStr) {
        long length = -1;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(urlStr);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(10 * 1024);
            urlConnection.setReadTimeout(10 * 1024);
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Accept", "*/*");
            urlConnection.setRequestProperty("Referer", url.toString());
            urlConnection.setRequestProperty("Charset", "UTF-8");
            urlConnection.setRequestProperty("User-Agent",
                    "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            length = urlConnection.getContentLength();

        } catch (Exception e) {
            VLog.e("HttpMediaFileCacheMgr", e);
            return -1;
        } finally {
            if (null != urlConnection) {
                urlConnection.disconnect();
            }
        }

        return length;
    }

    /**
     * Stops the current download, then deletes every listed local file. An exception stops the
     * deletion loop, but the set is still cleared. curFile is kept.
     */
    public synchronized void clearCache() {
        if (null != curFile) {
            curFile.stopDownload();
        }

        try {
            for (CacheFile file : cachedFileList) {
                FileUtils.deleteFile(file.localFile.getCanonicalPath());
            }
        } catch (Exception e) {
            VLog.e("HttpMediaFileCacheMgr", e);
        }

        cachedFileList.clear();
    }

    private CacheFile createCacheFile(String fileName,
                                      long fileSize) throws IOException {
        return new CacheFile(cacheDir, fileName, fileSize, this);
    }
}
