/*
 * Prepares images for upload and display. Uris are resolved to readable file paths, using
 * media-provider queries or a copy in the cache directory when no path can be read.
 * saveCompressImage drives the pipeline: it reads the bounds, decodes with a power-of-two sample
 * size, rotates by the EXIF orientation, scales the longest side down to MAX_SIDE and writes the
 * result into the AppConfig.TEMP directory. Each helper that replaces a bitmap recycles the old
 * one, so callers must only use the returned bitmap.
 */
package com.quadalio.zongheng.utils;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.quadalio.zongheng.common.AppConfig;
import com.quadalio.zongheng.entity.photo.uploadImageBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * 图片处理工具类：取路径、旋转角度、缩放解码、压缩保存
 */
public class BitmapUtils {

    /** 压缩后图片最长边(px) */
    private static final int MAX_SIDE = 1280;
    /** 压缩质量 */
    private static final int QUALITY = 80;

    /**
     * 根据Uri获取图片的文件路径，取不到真实路径时把内容复制到缓存目录并返回该文件路径
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        // Both arguments are required; either being null gives null instead of throwing.
        if (context == null || uri == null) {
            return null;
        }
        String path = null;
        String scheme = uri.getScheme();
        // A Uri with no scheme or with the file scheme already holds a path.
        if (scheme == null || "file".equalsIgnoreCase(scheme)) {
            path = uri.getPath();
        } else if ("content".equalsIgnoreCase(scheme)) {
            // Document Uris exist from API 19; other content Uris are asked directly for their
            // data column.
            if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
                path = getDocumentPath(context, uri);
            } else {
                path = getDataColumn(context, uri, null, null);
            }
            // When the provider gives no path or an unreadable one, the content is copied to the
            // cache so the caller still gets a readable file. Schemes other than file and content
            // leave the path null.
            if (TextUtils.isEmpty(path) || !new File(path).canRead()) {
                path = copyToCache(context, uri);
            }
        }
        return path;
    }

    @TargetApi(19)
    private static String getDocumentPath(Context context, Uri uri) {
        String authority = uri.getAuthority();
        String docId = DocumentsContract.getDocumentId(uri);
        // An external storage id looks like "primary:DCIM/a.jpg", which becomes the external
        // storage directory plus "/DCIM/a.jpg". Non-primary volumes fall through to the query on
        // the original Uri at the end.
        if ("com.android.externalstorage.documents".equals(authority)) {
            String[] split = docId.split(":");
            if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
        } else if ("com.android.providers.downloads.documents".equals(authority)) {
            // A "raw:" id already carries the file path after the four-character prefix.
            if (docId.startsWith("raw:")) {
                return docId.substring(4);
            }
            try {
                // A numeric download id is appended to the public downloads Uri and queried; a
                // non-numeric id gives null, and the caller then copies the content to the cache.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                return getDataColumn(context, contentUri, null, null);
            } catch (NumberFormatException e) {
                return null;
            }
        } else if ("com.android.providers.media.documents".equals(authority)) {
            // A media id has the form "type:id", e.g. "image:42", which queries the images table
            // for row _id 42.
            String[] split = docId.split(":");
            if (split.length < 2) {
                return null;
            }
            Uri contentUri;
            if ("image".equals(split[0])) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(split[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(split[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else {
                return null;
            }
            return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
        }
        // Authorities not handled above are queried directly with the document Uri.
        return getDataColumn(context, uri, null, null);
    }

    /**
     * Returns the _data column of the first row, or null when there is no row, no such column or
     * the query throws; the cursor is closed in every case.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            // The file extension follows the MIME type: png and gif are kept, and everything else,
            // including an unknown type, is saved as .jpg.
            String type = context.getContentResolver().getType(uri);
            String ext = ".jpg";
            if (type != null) {
                if (type.contains("png")) ext = ".png";
                else if (type.contains("gif")) ext = ".gif";
            }
            // The millisecond timestamp gives each copy a new name, so repeated calls create
            // separate files and none are removed here.
            File file = new File(context.getCacheDir(), "uri_" + System.currentTimeMillis() + ext);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * 读取图片Exif中的旋转角度
     *
     * @return 0、90、180、270
     */
    public static int getBitmapDegree(String path) {
        // Zero is the result for an empty path, a read error or any orientation other than the
        // three rotations below, including mirrored ones.
        int degree = 0;
        if (TextUtils.isEmpty(path)) {
            return degree;
        }
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 将图片按照角度旋转，返回旋转后的图片(原图被回收)
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        // Any multiple of 360, including 0, needs no work and returns the input bitmap itself.
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = null;
        try {
            rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // If memory runs out, the original unrotated bitmap is returned and kept.
        if (rotated == null) {
            return bitmap;
        }
        // The input is recycled only when a new bitmap was created, so callers must use the
        // returned bitmap and not the one they passed in.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * 按目标宽高计算采样率解码图片，避免大图占用过多内存
     */
    public static Bitmap getScaledBitmap(String path, int reqWidth, int reqHeight) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the width and height, without allocating pixels, so the sample
        // size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Reset so the second decode produces pixels.
        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Gives a power of two that keeps both decoded sides at or above the requested size. For a
     * 4000x3000 image and 1280x1280: the halves are 2000 and 1500, both at least 1280 at size 1,
     * so it becomes 2; at 2 they are 1000 and 750, which stops the loop, so the result is 2 and
     * the decode is 2000x1500.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // A zero or negative target disables sampling.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 保存图片到临时目录(JPEG)，用于视频封面，返回文件路径，失败返回""
     */
    public static String saveBitmapToSD(Bitmap bitmap) {
        // Failure is reported as an empty string, never null.
        if (bitmap == null) {
            return "";
        }
        File file = new File(getTempPicDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            // Written as JPEG at full quality, not at the QUALITY used for compressed uploads.
            FileUtils.writeBitmapToFile(bitmap, file, 100);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 压缩图片：按Exif方向摆正，最长边缩到1280以内，按80质量保存到临时目录。
     * gif不压缩(保留动图)，直接返回原路径。相册选图给的是"file://"加路径，也照收。
     *
     * @return 压缩后的路径和宽高；失败时路径为""
     */
    public static uploadImageBean saveCompressImage(String path) {
        path = path != null && path.startsWith("file://") ? path.substring("file://".length()) : path;
        uploadImageBean bean = new uploadImageBean();
        // The empty path is the failure marker, so every early return below reports failure.
        bean.setFilepath("");
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return bean;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        // A file that is not a decodable image leaves the bounds at zero or below and returns the
        // failure bean.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return bean;
        }
        String lower = path.toLowerCase(Locale.US);
        // GIFs, detected by extension or by decoded MIME type, are returned as they are with their
        // original size, so animation is not lost.
        if (lower.endsWith(".gif") || "image/gif".equals(bounds.outMimeType)) {
            bean.setFilepath(path);
            bean.setWidth(bounds.outWidth);
            bean.setHeight(bounds.outHeight);
            return bean;
        }

        Bitmap bitmap = getScaledBitmap(path, MAX_SIDE, MAX_SIDE);
        if (bitmap == null) {
            return bean;
        }
        // Rotation comes after sampled decoding, so it works on the smaller bitmap; the degree is
        // read from the original file.
        bitmap = rotateBitmapByDegree(bitmap, getBitmapDegree(path));
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int maxSide = Math.max(width, height);
        // Sampling only halves, so a side can still be over the limit. Continuing the 4000x3000
        // example: 2000 > 1280, scale = 0.64, giving 1280x960.
        if (maxSide > MAX_SIDE) {
            float scale = (float) MAX_SIDE / maxSide;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(width * scale), Math.round(height * scale), true);
            // createScaledBitmap can return the same bitmap when the size does not change, and
            // that one must not be recycled.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }

        // PNG sources stay PNG; all others are written as JPEG. The quality value affects only
        // JPEG.
        boolean isPng = lower.endsWith(".png") || "image/png".equals(bounds.outMimeType);
        File file = new File(getTempPicDir(), "IMG_" + System.currentTimeMillis() + (isPng ? ".png" : ".jpg"));
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, QUALITY, out);
            out.flush();
            bean.setFilepath(file.getAbsolutePath());
            // Width and height are taken after rotation and scaling, so they describe the saved
            // file.
            bean.setWidth(bitmap.getWidth());
            bean.setHeight(bitmap.getHeight());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
            // The bitmap is recycled whether or not the write succeeded; it is not used after this
            // point.
            bitmap.recycle();
        }
        return bean;
    }

    /**
     * 压缩图片、视频封面存放的临时目录(AppConfig.TEMP)，发布完成后整个删除
     */
    private static File getTempPicDir() {
        // Created on first use, so callers can write into it without checking.
        File dir = new File(AppConfig.TEMP);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Accepts null, and logs close errors instead of throwing them, so it fits in finally blocks.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
