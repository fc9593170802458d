/*
 * Static helpers for the player: screen size, dp to pixel conversion, grabbing a video frame,
 * checking that a thumbnail can be made, and saving a bitmap as JPEG or PNG. The methods share no
 * state beyond the log tag.
 */
package com.bririrex.app.sdk.player.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.videolan.libvlc.Util;

/**
 * 
 * 类描述：播放通用Utils
 * 
 */
public class VPlayerUtil {

    private static String  TAG = "VPlayerUtil";

    @SuppressLint("NewApi")
    public static DisplayMetrics getDisplaySize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        if (Util.isJelly_Bean_Mr1OrLater()) {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point realSize = new Point();
            display.getRealSize(realSize);
            metrics.widthPixels = realSize.x;
            metrics.heightPixels = realSize.y;
        } else {
            metrics = context.getResources().getDisplayMetrics();
        }
        return metrics;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel. At density 1.5, 10 dp gives
        // 15.0 + 0.5 = 15.5, which becomes 15.
        return (int) (dpValue * scale + 0.5f);
    }

    @SuppressLint("NewApi")
    public static Bitmap getBitmapByTime(String path, long timeUs) {
        Bitmap result = null;
        if (Util.isHoneycombOrLater()) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                path = path.replace("file://", "");
                retriever.setDataSource(path);
                result = retriever.getFrameAtTime(timeUs);
            } finally {
                try {
                    // Released in finally so the native retriever is freed even when setDataSource
                    // throws; that exception still reaches the caller.
                    retriever.release();
                } catch (Exception e) {
                    VLog.e(TAG, e);
                }
            }
        }
        return result;
    }

    @SuppressLint("NewApi")
    public static boolean isVideoThumbnailGet(String path) {
        Bitmap source = null;
        try {
            path = path.replace("file://", "");
            source = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MICRO_KIND);
            if (null != source) {
                source.recycle();
                return true;
            }
        } catch (Exception e) {
            ;
        }
        return false;
    }

    public static boolean saveBitmapToFile(Bitmap bitmap, String filePath) {
        // A null or recycled bitmap cannot be compressed, so nothing is written.
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        boolean saved = false;
        BufferedOutputStream bos = null;
        try {
            File file = new File(filePath);
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // JPEG at quality 100; saved becomes true only after the flush succeeds.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            saved = true;
        } catch (Exception e) {
            VLog.e(TAG, e);
        } finally {
            if (bitmap != null) {
                // The bitmap is recycled whether or not saving worked, so callers must not use it
                // after this call.
                bitmap.recycle();
            }
            IoUtils.closeSilently(bos);
        }
        return saved;
    }
    
    /**
     * Same as saveBitmapToFile but writes PNG, where the quality value has no effect, and leaves
     * the bitmap usable afterwards.
     */
    public static boolean saveBitmapToFilePng(Bitmap bitmap, String filePath) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        boolean saved = false;
        BufferedOutputStream bos = null;
        try {
            File file = new File(filePath);
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            saved = true;
        } catch (Exception e) {
            VLog.e(TAG, e);
        } finally {
            IoUtils.closeSilently(bos);
        }
        return saved;
    }
}
