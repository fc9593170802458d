package com.bririrex.app.sdk.utils.video;

import java.io.File;

public class FileUtils {

	/**
	 * 重写删除文件
	 */
	public static boolean deleteFile(String path){
		// A null path counts as nothing to delete and is reported as success.
		if(path == null)
			return true;
		File f = new File(path);
		// Only regular files are removed. A directory or a missing path returns true without
		// deleting anything.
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
        // A missing directory counts as already deleted.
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
                	if(excludeNames != null) {
                		boolean block = false;
                		String name = file.getName();
                		// An entry is skipped when either its full name or its name without
                		// extension matches. For example, exclude "a" keeps "a.mp4".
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
            // A directory is removed only after its entries. If an excluded entry is left inside,
            // the delete fails and the result is false.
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
                    // Only the last extension is cut: "x.tar.gz" gives "x.tar", and ".cfg" gives
                    // "". A name with no dot is returned unchanged.
                    int dot = fileName.lastIndexOf('.'); 
                    if ((dot >-1) && (dot < (fileName.length()))) { 
                            return fileName.substring(0, dot); 
                    } 
            } 
            return fileName; 
    } 

}
