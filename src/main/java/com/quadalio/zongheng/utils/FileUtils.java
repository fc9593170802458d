/*
 * File helpers for photos and uploads: a temp file for camera capture, writing a Bitmap as JPEG,
 * deleting a file tree, and building a base64 data URI from an image file.
 */
package com.quadalio.zongheng.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件操作工具类
 */
public class FileUtils {

    /**
     * 创建拍照用的临时图片文件。
     * 存储卡可用时放在相册目录(DCIM/Camera)，否则放在应用缓存目录
     */
    public static File createTmpFile(Context context) {
        File dir = null;
        // The public DCIM/Camera folder is used only when external storage is mounted; if it
        // cannot be created, the app's external pictures folder is tried instead.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
            if (!dir.exists() && !dir.mkdirs()) {
                dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            }
        }
        // getExternalFilesDir can return null, and storage may be unmounted; both cases end in the
        // cache directory.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        String fileName = "zongheng_image_" + timeStamp;
        try {
            // createTempFile inserts a unique part between the prefix and ".jpg" and creates the
            // file. On failure, a File object is returned that may not exist yet.
            return File.createTempFile(fileName, ".jpg", dir);
        } catch (IOException e) {
            e.printStackTrace();
            return new File(dir, fileName + ".jpg");
        }
    }

    /**
     * 把Bitmap以JPEG格式写入文件
     *
     * @param quality 压缩质量 0-100
     */
    public static void writeBitmapToFile(Bitmap bitmap, File file, int quality) throws IOException {
        File parent = file.getParentFile();
        // Missing parent folders are created so the stream can open.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            // A false result from compress is turned into an IOException, so callers handle it
            // with write errors.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                throw new IOException("compress bitmap failed");
            }
            out.flush();
        } finally {
            // Close errors are logged, not thrown, so they do not replace an earlier exception.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 递归删除文件或文件夹(包括文件夹本身)
     */
    public static void RecursionDeleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // A plain file is deleted on its own; delete results are not checked anywhere here.
        if (file.isFile()) {
            file.delete();
            return;
        }
        // Children are removed first, because a non-empty directory cannot be deleted.
        if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            if (childFile != null) {
                for (File f : childFile) {
                    RecursionDeleteFile(f);
                }
            }
            file.delete();
        }
    }

    /**
     * 把图片文件转成带头部的base64字符串，例如 data:image/jpeg;base64,xxxx ，供H5直接显示
     */
    public static String encodeBase64FileWithHead(String path) throws Exception {
        File file = new File(path);
        // The whole file is read into memory; a missing file throws to the caller.
        InputStream in = new FileInputStream(file);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        String lower = path.toLowerCase(Locale.US);
        String type;
        // The MIME subtype comes from the extension only, with jpeg for anything other than .png
        // or .gif.
        if (lower.endsWith(".png")) {
            type = "png";
        } else if (lower.endsWith(".gif")) {
            type = "gif";
        } else {
            type = "jpeg";
        }
        // NO_WRAP keeps the base64 on a single line with no line breaks, so the data URI stays in
        // one piece.
        return "data:image/" + type + ";base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
