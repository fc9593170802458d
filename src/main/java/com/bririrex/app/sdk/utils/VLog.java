/*
 * Wraps Android logging with a level filter, a background writer and a rotating set of log files.
 * Each public log call checks the static level, then add queues an entry and wakes the single
 * logThread. That thread drains the queue, formats each entry, appends it to the current file
 * chosen by getLogFile and echoes it to the Android log. The files are vlog_1..vlog_10.txt under
 * FolderPath, and the static FolderPath, level and logFileIndex are shared by all callers. Helpers
 * read the current file, zip the folder, or delete log files.
 */
package com.bririrex.app.sdk.utils;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 对安卓的log类的一个包装.<br/>
 * 设置日志级别与设置日志存放目录.<br/>
 * A simple wrapper for logging class. <br/>
 * 
 */
public class VLog {
    
    /**
     * Tag used only when closing a log file fails; that message goes straight to the Android log.
     */
    protected static final String H_LOG_TAG = "VLog";
    /**
     * Returned by the log methods when the level filter drops the message.
     */
    public static final int NO_LOG = -1;
    /** 日志文件的大小 **/
    public static final int FILE_MAX_SIZE = 1024 * 256;
    /**
     * getLogZip returns null for an archive of this size or larger.
     */
    public static final int ZIP_FILE_MAX_SIZE = 1024 * 512;
    /**
     * Prefix placed before the tag in both file lines and Android log tags.
     */
    public static String progressName = "[UI]";// 进程名称
    /** log的存放路径，可以通过udateStoragePath更新路径 **/
    public static String FolderPath = Environment.getExternalStorageDirectory()
            .getAbsolutePath() +  "/Android/data/com.bririrex.vcameraclient/log/";
    /**
     * Combined by getLogFilePath as FolderPath + "/vlog_" + index + ".txt".
     */
    public static String LogName = "/vlog_";
    /**
     * Included in the archive built by getLogZip when it exists; udateStoragePath recomputes it.
     */
    public static String SYS_LOG_PATH = FolderPath + "/vyou_sys.txt";
    
    /**
     * Reads a system property of that name and falls back to "\n" when it is absent.
     */
    public static final String LINE_SPLIT = System.getProperty("line.seperator", "\n");
    
    /**
     * Minimum priority that is queued; the default INFO drops verbose and debug calls.
     */
    private static int level = Log.INFO;
    /**
     * Current rotating file number, 1..10; while it is 1, getLogFile rescans the files on each
     * call to pick where to write.
     */
    private static int logFileIndex = 1;    //日志索引 
    /** 正常的日志信息容器**/
    private static final LinkedList<VLogInfo> logQueue = new LinkedList<VLogInfo>();
    
    /**
     * Lets the drain thread run on a pool; without an executor, VStepRunnable starts its own
     * thread.
     */
    public static void setExecutor(ExecutorService executor) {
        logThread.setExecutor(executor);
    } 
    
    /**
     * 线程执行log
     */
    public static int add(int level,String tag,String msg,Throwable tr){
        // Queueing under the lock lets any thread log; the caller never waits for file or Android
        // output, and the method always returns 0.
        VLogInfo info = new VLogInfo(level, tag, msg, tr);
        synchronized (logQueue) {
            logQueue.add(info);
        }
        // Starts the drain thread if it has stopped after idling, or interrupts its sleep so it
        // picks up the new entry.
        logThread.resume();
        return 0;
    }
    
    /**
     * 日志输出线程
     */
    private static final VStepRunnable logThread = new VStepRunnable("log_thread") {
        // Used only inside onStep on the drain thread.
        SimpleDateFormat formatter = new SimpleDateFormat("yy/MM/dd/ HH:mm:ss");
        VLogInfo currentInfo; 
        @Override
        public void onStep() {
            // Drains every queued entry in one step; the thread then sleeps until resume wakes it
            // or it times out.
            while (!logQueue.isEmpty()) {
                // Refreshing the step time per entry keeps resume from force-interrupting the
                // thread during a long drain.
                resetStepTime();
                synchronized (logQueue) {
                    currentInfo = logQueue.removeFirst();
                }
                if (currentInfo == null) {
                    break;
                }
                
                // Entries logged with only a throwable arrive with a null msg, so the stack trace
                // is appended to "msg-null".
                if (currentInfo.msg == null) {
                    currentInfo.msg = "msg-null";
                }
                if(currentInfo.tr !=null){
                    currentInfo.msg += LINE_SPLIT + VLog.getStackTraceString(currentInfo.tr);
                }
                
                // Brackets the tag here, so later formatting adds no brackets around it.
                if (currentInfo.tag == null || currentInfo.tag.length() == 0) {
                    currentInfo.tag = "[tag-null]";
                } else {
                    currentInfo.tag = "[" + currentInfo.tag + "]";
                }
                
                // 文件存储
                StringBuilder strBuild = new StringBuilder();
                // A file line has the shape "[yy/MM/dd/ HH:mm:ss][UI][tag][INFO][thread] msg".
                strBuild.append("[").append(formatter.format(currentInfo.time)).append("]");
                strBuild.append(progressName).append(currentInfo.tag).append(getLevelName(currentInfo.level));
                strBuild.append("[").append(currentInfo.threadName).append("] ");
                strBuild.append(currentInfo.msg).append(LINE_SPLIT);
                
                // getLogFile may rotate to the next file and delete its old content before this
                // append.
                writeToFile(strBuild.toString());
                // android系统log输出
                String sysTag = progressName + "[" + currentInfo.threadName + "]" + currentInfo.tag;
                // ASSERT has no separate Android call here, so it is printed at error level;
                // unknown levels go only to the file.
                switch (currentInfo.level) {
                    case Log.ERROR:
                        Log.e(sysTag, currentInfo.msg);
                        break;
                    case Log.ASSERT:
                        Log.e(sysTag, currentInfo.msg);
                        break;
                    case Log.DEBUG:
                        Log.d(sysTag, currentInfo.msg);
                        break;
                    case Log.INFO:
                        Log.i(sysTag, currentInfo.msg);
                        break;
                    case Log.VERBOSE:
                        Log.v(sysTag, currentInfo.msg);
                        break;
                    case Log.WARN:
                        Log.w(sysTag, currentInfo.msg);
                        break;
                }
            }
        }
    };
    
    /**
     * 私有化
     */
    private VLog(){
    }
    
    /**
     * Debug mode lowers the threshold to VERBOSE so every call is queued; otherwise verbose and
     * debug calls are dropped.
     */
    public static void updateLevel(boolean debug) {
        if (debug) {
            level = Log.VERBOSE;
        }else {
            level = Log.INFO;
        }
    }
    
    /**
     * 更新文件路径
     * @param path
     */
    public static void udateStoragePath(String path){
        // logFileIndex is not reset here, so the next getLogFile call keeps the same file number
        // under the new folder.
        FolderPath = path;
        SYS_LOG_PATH = FolderPath + "/vyou_sys.txt";
    }
    
    public static void deleteLogs() {
        FileUtils.DeleteFolder(FolderPath, null);
    }
    
    public static int v(String tag, String msg) {
        return (isLevelEnabled(Log.VERBOSE)) ? add(Log.VERBOSE,tag, msg, null) : NO_LOG;
    }

    public static int v(String tag, String msg, Throwable tr) {
        return (isLevelEnabled(Log.VERBOSE)) ? add(Log.VERBOSE,tag, msg, tr) : NO_LOG;
    }

    public static int d(String tag, String msg) {
        return (isLevelEnabled(Log.DEBUG)) ? add(Log.DEBUG,tag, msg, null) : NO_LOG;
    }
    
    public static int d(String tag, int msg){
        return (isLevelEnabled(Log.DEBUG)) ? add(Log.DEBUG,tag, String.valueOf(msg), null) : NO_LOG;
    }
    
    public static int d(String tag, boolean msg){
        return (isLevelEnabled(Log.DEBUG)) ? add(Log.DEBUG,tag, String.valueOf(msg), null) : NO_LOG;
    }

    public static int d(String tag, String msg, Throwable tr) {
        return (isLevelEnabled(Log.DEBUG)) ? add(Log.DEBUG,tag, msg, tr) : NO_LOG;
    }

    public static int i(String tag, String msg) {
        return (isLevelEnabled(Log.INFO)) ? add(Log.INFO,tag, msg, null) : NO_LOG;
    }

    public static int i(String tag, String msg, Throwable tr) {
        return (isLevelEnabled(Log.INFO)) ? add(Log.INFO,tag, msg, tr) : NO_LOG;
    }
    
    public static int w(String tag, String msg) {
        return (isLevelEnabled(Log.WARN)) ? add(Log.WARN,tag, msg, null) : NO_LOG;
    }
    
    public static int w(String tag, String msg, Throwable tr) {
        return (isLevelEnabled(Log.WARN)) ? add(Log.WARN,tag, msg, tr) : NO_LOG;
    }
    
    /**
     * Builds the same process/thread/tag string that onStep uses as the Android tag, so the check
     * matches what is actually printed.
     */
    public static boolean isLoggable(String tag, int level) {
        return Log.isLoggable(progressName + "[" + Thread.currentThread().getName() + "]" + tag, level);
    }
    
    public static int w(String tag, Throwable tr) {
        return (isLevelEnabled(Log.WARN)) ? add(Log.WARN,tag, null, tr) : NO_LOG;
    }

    public static int e(String tag, String msg) {
        return (isLevelEnabled(Log.ERROR)) ? add(Log.ERROR,tag, msg, null) : NO_LOG;
    }
    
    public static int e(String tag, Throwable tr) {
        return (isLevelEnabled(Log.ERROR)) ? add(Log.ERROR,tag, null, tr) : NO_LOG;
    }
    

    public static int e(String tag, String msg, Throwable tr) {
        return (isLevelEnabled(Log.ERROR)) ? add(Log.ERROR,tag, msg, tr) : NO_LOG;
    }

    public static int wtf(String tag, String msg) {
        return (isLevelEnabled(Log.ASSERT)) ? add(Log.ASSERT,tag, msg, null) : NO_LOG;
    }
    
    public static int wtf(String tag, Throwable tr) {
        // Unlike wtf(tag, msg, tr), this uses the throwable's message as msg, so a null tr throws
        // here.
        return (isLevelEnabled(Log.ASSERT)) ? add(Log.ASSERT,tag, tr.getMessage(), tr) : NO_LOG;
    }
    

    public static int wtf(String tag, String msg, Throwable tr) {
    	return (isLevelEnabled(Log.ASSERT)) ? add(Log.ASSERT,tag, msg,tr ) : NO_LOG;
    }

    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }
    
    
    /**
     * Writes straight to the Android log, skipping the queue and the file; VStepRunnable uses it
     * for its own start, end and error messages.
     */
    public static int println(int priority, String tag, String msg) {
        msg = msg == null? "msg-null" : msg;
        return Log.println(priority, tag, msg);
    }
    
    /**
     * Opens the file in append mode for each line and closes it straight away; write errors are
     * dropped silently.
     */
    private static void writeToFile(String msg) {
        FileWriter fileOutput = null;
        try {
            File dstFile = new File(getLogFile());
            fileOutput = new FileWriter(dstFile, true);
            fileOutput.append(msg);

        } catch (IOException e) {
        } finally {
            if (fileOutput != null) {
                try {
                    fileOutput.close();
                } catch (IOException e) {
                    Log.e(H_LOG_TAG, "Close file handler falied.", e);
                }
            }
        }
    }
    
    /**
     * Android priorities rise from VERBOSE to ASSERT, so a level passes when it is at or above the
     * current threshold.
     */
    private static boolean isLevelEnabled(int level) {
        if (level >= VLog.level) {
            return true;
        }
        return false;
    }
    
    /**
     * 获取写日志文件 <br/>
     * 多个日志文件分组<br/>
     * Add log file 
     * 
     * @return String of log file path
     */
    public static String getLogFile() {
        // Scans files 1..10 when logFileIndex is 1. If vlog_4 is the first missing file, it keeps
        // writing to 3. If all ten exist and vlog_4 is the oldest, it writes to 3, so overflow
        // moves on to the oldest file, 4.
        boolean reset = false;
        // 初始化日志文件
        if (1 == logFileIndex) {
            long minTime = -1;
            int minIndex = 1;
            // The index is fixed at ten files, and delFile uses the same bound.
            for (int i = 1; i <= 10; i++) {
                File file = new File(getLogFilePath(i));
                if (!file.exists()) {
                    // Points at the last existing file; when file 1 itself is missing it stays 1
                    // and minIndex is 1.
                    logFileIndex = i > 1 ? i - 1 : 1;
                    minIndex = i;
                    break;
                }
                // 获取最早修改的日志文件所在的分组索引
                if (file.lastModified() < minTime || -1 == minTime) {
                    minTime = file.lastModified();
                    minIndex = i;
                }
            }
            // Reached only when all ten files exist; file 1 being the oldest, or being missing,
            // sets reset.
            if (1 == logFileIndex && 1 != minIndex) {
                logFileIndex = minIndex - 1;
            }else if(1 == logFileIndex){
            	// reset makes overflow restart file 1 in place instead of moving on to file 2.
            	reset = true;
            }
        }
        // 当前日志文件
        String curentPath = getLogFilePath(logFileIndex);
        // 获取当前日志文件的大小
        long fileSize = new File(curentPath).length();
        // fileSize > FILE_MAX_SIZE，说明超出了文件的大小，要开始下个分组的日志记录
        if (fileSize > FILE_MAX_SIZE) {
        	// File 1 is truncated by deleting it, and logFileIndex stays 1, so the next call
        	// rescans.
        	if(reset){
        		logFileIndex = 1;
        	}else{
        		// Wraps from 10 back to 1, and the next call rescans because the index is 1.
        		logFileIndex = logFileIndex < 10 ? logFileIndex + 1 : 1;
        	}
            curentPath = getLogFilePath(logFileIndex);
            File file = new File(curentPath);
            // Deleting the next file starts it empty, so the oldest file is overwritten rather
            // than appended to.
            if (file.exists()) {
                file.delete();
            }
        }
        return curentPath;
    }
    
    /**
     * Example: index 3 gives FolderPath + "/vlog_3.txt".
     */
    private static String getLogFilePath(int index){
        return FolderPath + LogName + index + ".txt";
    }
    
    /**
     * Unknown priorities are labelled "[UNKNOW]" in file lines.
     */
    private static String getLevelName(int level){
        String levelname = "";
        switch (level) {
            case Log.ERROR:
                levelname = "[ERROR]";
                break;
            case Log.ASSERT:
                levelname = "[ASSERT]";
                break;
            case Log.DEBUG:
                levelname = "[DEBUG]";
                break;
            case Log.INFO:
                levelname = "[INFO]";
                break;
            case Log.VERBOSE:
                levelname = "[VERBOSE]";
                break;
            case Log.WARN:
                levelname = "[WARN]";
                break;
            default:
                levelname = "[UNKNOW]";
                break;
         }
        return levelname;
    }


    /**
     * 压缩日志文件 <br/>
     * acquire log zip
     * 
     * @return zip file, or null if it is missing or too large
     */
    public static synchronized File getLogZip(String deviceId, String pwd) {
        // Old .zip files are deleted first so they are not packed into the new archive; every
        // other entry in the folder is collected.
        List<File> files = new ArrayList<File>();
        File dstFile = new File(FolderPath);
        File[] fs = dstFile.listFiles();
        if (fs != null) {
            for (File item : fs) {
                if (item.getName().endsWith(".zip")) {
                    item.delete();
                } else {
                    files.add(item);
                }
            }
        }

        File sysLog = new File(SYS_LOG_PATH);
        if(sysLog.exists()){
            files.add(sysLog);
        }
        
        // Names the archive after deviceId, so repeated calls for one device replace the same
        // file.
        String zipPath = FolderPath + "/" + deviceId + ".zip";
        dstFile = new File(zipPath);
        if (!dstFile.getParentFile().exists()) {
            dstFile.getParentFile().mkdirs();
        } else {
            dstFile.delete();
        }

        // Packs the collected files into a password-protected archive using pwd.
        FileUtils.zipFiles(files, dstFile, pwd);

        // Returns null when zipping produced no file or the archive is ZIP_FILE_MAX_SIZE bytes or
        // larger.
        if (!dstFile.exists() || dstFile.length() >= ZIP_FILE_MAX_SIZE) {
            return null;
        }
        return dstFile;
    }
    
    /**
     * Returns only the current rotating file, prefixed with a dashed line holding its canonical
     * path; a missing file gives "".
     */
    public static String readLog(){
        String content = "";
        BufferedReader buffer = null;
        // Calling getLogFile can rotate and delete the next file, so reading may change which file
        // is current.
        File srcFile = new File(getLogFile());
        try {
            StringBuilder strBuild = new StringBuilder();
            if (srcFile.exists()) {
                strBuild.append("-------------" + srcFile.getCanonicalPath());
                buffer = new BufferedReader(new FileReader(srcFile));
                String tmp = buffer.readLine();
                while (tmp != null) {
                    strBuild.append(tmp + LINE_SPLIT);
                    tmp = buffer.readLine();
                }
            }
            if(strBuild.length() >= 0){
                content = strBuild.toString();
            }
        } catch (IOException e) {
            // These errors go through the queue, so they may be appended to the same log later.
            VLog.e(H_LOG_TAG, e);
        }finally {
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException e) {
                    VLog.e(H_LOG_TAG, e);
                }
            }
        }
        
        return content;
    }
    
    /**
     * Removes every non-zip entry in the folder, including the rotating files, while keeping
     * archives built by getLogZip.
     */
    public static void delCrashFiles() {
        File dstFile = new File(FolderPath);
        File[] fs = dstFile.listFiles();
        if (fs != null) {
            for (File item : fs) {
                if (!item.getName().endsWith(".zip")) {
                    item.delete();
                }
            }
        }
    }
    /**
     * 删除日志文件
     */
    public static void delFile(){
        // Deletes only vlog_1..vlog_10 and leaves the other files in the folder alone.
        for (int i = 1; i <= 10; i++) {
            File file = new File(getLogFilePath(i));
            if(file.exists()){
                file.delete();
            }
        }
    }
}
