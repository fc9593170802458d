/*
 * Helpers for deleting files and directory trees, taking names and extensions out of paths or
 * URLs, copying files and zipping them with zip4j. DeleteFolder hands off to deleteRecursive,
 * which calls getFileNameNoEx to match exclusions. copyFile calls createIfNoExists for the
 * target's parent, and getUrlFileName combines getFileName with getFileNameNoEx. Failures of copy
 * and zip are returned as false rather than thrown.
 */
package com.bririrex.app.sdk.utils;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

public class FileUtils {

	/**
	 * 重写删除文件
	 */
	public static boolean deleteFile(String path){
		// A null path, a missing path or a directory all count as nothing to delete and return
		// true.
		if(path == null)
			return true;
		File f = new File(path);
		if (f.isFile() && f.exists()) {
			return f.delete();
		} else{
			return true;
		}
	}
	
	/**
	 * 删除目录下面的所有文件,排除文件名称为excludeNames的文件
	 */
	public static boolean DeleteFolder(String path,String[] excludeNames) {
        File dir = new File(path);
        // A missing root counts as deleted; an existing path that is a regular file makes
        // deleteRecursive return false.
        if(dir.exists() == false) {
        	return true;
        }
        return deleteRecursive(path, excludeNames);
	}
	
	/**
	 * 递归删除目录下面的所有文件
	 */
	private static boolean deleteRecursive(String path, String[] excludeNames) {
		String base = path;
		boolean status = false;
		if(!path.endsWith(File.separator)) {
			base += File.separator;
		}
		File dir = new File(base);
        if(dir.exists() && dir.isDirectory()) {
        	File[] files = dir.listFiles();
        	boolean bret = true;
        	if(files != null) {
        		for(int i = 0; i < files.length; i++) {
                	File file = files[i];
                	// An entry is kept when its full name or its name without the last extension
                	// equals an exclusion, so excluding "log" keeps both "log" and "log.txt".
                	if(excludeNames != null) {
                		boolean block = false;
                		String name = file.getName();
                		String nameNoEx = FileUtils.getFileNameNoEx(name);
	                	for(String ex: excludeNames) {
	                		if(name.equals(ex) || nameNoEx.equals(ex)) {
	                			block = true;
	                			break;
	                		}
	                	}
	                	if(block) {
	                		continue;
	                	}
                	}
                    if(file.isFile()) {
                    	bret = file.delete();
                    }
                    else {
                    	bret = deleteRecursive(file.getAbsolutePath(), excludeNames);
                    }
                }
        	}
            // The directory is removed last, after its children. File.delete fails on a non-empty
            // directory, so any kept entry, at any depth, makes this and every enclosing level
            // return false.
            if(bret && dir.delete()) {
            	status = true;
        	}
        }
        return status;
	}
	
	/**
	 * 获得无后缀的文件名
	 */
    public static String getFileNameNoEx(String fileName) { 
            if ((fileName != null) && (fileName.length() > 0)) { 
                    int dot = fileName.lastIndexOf('.'); 
                    // Only the last dot is cut: "a.tar.gz" gives "a.tar", and ".hidden" gives "".
                    // A name with no dot comes back unchanged.
                    if ((dot >-1) && (dot < (fileName.length()))) { 
                            return fileName.substring(0, dot); 
                    } 
            } 
            return fileName; 
    }

	/**
	 * 目录不存在时创建
	 */
	public static void createIfNoExists(String dir) {
		if (dir == null) {
			return;
		}
		File f = new File(dir);
		if (!f.exists()) {
			f.mkdirs();
		}
	}

	public static boolean copyFile(String src, String dst) {
		return copyFile(src, dst, false);
	}

	/**
	 * 复制文件; overwrite 为 false 时目标已存在则失败
	 */
	public static boolean copyFile(String src, String dst, boolean overwrite) {
		File in = new File(src);
		File out = new File(dst);
		// The source must be an existing regular file. An existing target fails unless overwrite
		// is true.
		if (!in.isFile() || (out.exists() && !overwrite)) {
			return false;
		}
		if (out.getParentFile() != null) {
			createIfNoExists(out.getParent());
		}
		InputStream is = null;
		OutputStream os = null;
		try {
			is = new FileInputStream(in);
			os = new FileOutputStream(out);
			byte[] buf = new byte[8192];
			int len;
			while ((len = is.read(buf)) != -1) {
				os.write(buf, 0, len);
			}
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			IoUtils.closeSilently(is);
			IoUtils.closeSilently(os);
		}
	}

	/**
	 * 路径或 url 的最后一段, 保留后缀
	 */
	public static String getFileName(String path) {
		if (path == null) {
			return null;
		}
		int q = path.indexOf('?');
		if (q >= 0) {
			path = path.substring(0, q);
		}
		return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
	}

	/**
	 * 路径或 url 的文件名, 无后缀
	 */
	public static String getUrlFileName(String path) {
		return getFileNameNoEx(getFileName(path));
	}

	public static String getFileExtension(String fileName) {
		if (fileName == null) {
			return "";
		}
		int dot = fileName.lastIndexOf('.');
		// "a.tar.gz" gives "gz" with no dot, and a name without a dot gives "".
		return dot > -1 ? fileName.substring(dot + 1) : "";
	}

	/**
	 * 去掉文件名后的路径, 以 / 结尾
	 */
	public static String getFileUrlNoName(String path) {
		// With no '/', lastIndexOf gives -1, so the result is the empty string.
		return path == null ? null : path.substring(0, path.lastIndexOf('/') + 1);
	}

	/**
	 * 去掉文件名中不能用的字符, 如 MAC 地址中的 ':'
	 */
	public static String forceTrimFileName(String name) {
		// Removes \ / : * ? " < > | and whitespace, so "AA:BB:CC" becomes "AABBCC".
		return name == null ? "" : name.replaceAll("[\\\\/:*?\"<>|\\s]", "");
	}

	public static boolean isVideo(String path) {
		// Locale.US lower-casing makes "CLIP.MP4" match. A null path yields "" and so false.
		String ext = getFileExtension(path).toLowerCase(Locale.US);
		return ext.equals("mp4") || ext.equals("mov") || ext.equals("avi") || ext.equals("3gp")
				|| ext.equals("mkv") || ext.equals("ts");
	}

	/**
	 * 压缩文件; pwd 不为空时加密
	 */
	public static boolean zipFiles(List<File> files, File dst, String pwd) {
		try {
			ZipParameters params = new ZipParameters();
			ZipFile zip;
			// A null or empty pwd writes a plain archive; otherwise entries use ZIP_STANDARD
			// encryption with that password.
			if (pwd != null && pwd.length() > 0) {
				params.setEncryptFiles(true);
				params.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
				zip = new ZipFile(dst, pwd.toCharArray());
			} else {
				zip = new ZipFile(dst);
			}
			for (File f : files) {
				// Directories go in through addFolder and files through addFile. Any exception,
				// including one from a null list, returns false.
				if (f.isDirectory()) {
					zip.addFolder(f, params);
				} else {
					zip.addFile(f, params);
				}
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

}
