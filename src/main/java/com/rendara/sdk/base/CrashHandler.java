/*
 * Installs a process-wide uncaught exception handler that records only crashes whose stack passes
 * through a registered SDK package. Every exception is then handed on to the handler that was in
 * place before. install adds each BaseServer's package prefix to the shared sdkPackages set, which
 * formatTrace checks frames against. saveCrash builds a CrashInfo from DDPSDK.getSDKInfo and Build
 * fields and inserts it through CrashDao.
 */
package com.rendara.sdk.base;

import android.os.Build;

import com.rendara.sdk.base.Crash.CrashDao;
import com.rendara.sdk.base.Crash.CrashInfo;

import java.util.HashSet;

/** 异常捕获处理 */
class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * The handler that was installed before this one, kept so that the earlier crash handling
     * still runs after saving.
     */
    private static Thread.UncaughtExceptionHandler defaultHandler;
    static HashSet<String> sdkPackages = new HashSet<>();
    private static CrashHandler instance;

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            // A failure while saving is swallowed by the return, but the finally block still runs,
            // so the earlier handler always gets the original exception.
            saveCrash(t,e);
        }catch (Throwable e1){
            return;
        }finally {
            if(defaultHandler != null) {
                defaultHandler.uncaughtException(t, e);
            }
        }
    }

    static synchronized void  install(BaseServer server){
        // Takes the first three name segments as the prefix. For example, x.y.z.PlayServer splits
        // into four parts and adds x.y.z, while a name with three or fewer segments adds nothing.
        String[] parts = server.getClass().getName().split("\\.");
        if(parts != null && parts.length > 3){
            sdkPackages.add(parts[0]+"."+parts[1]+"."+parts[2]);
        }

        // Only the first install replaces the default handler; later calls just add prefixes, so
        // this handler never wraps itself.
        if(instance == null) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            instance = new CrashHandler();
            Thread.setDefaultUncaughtExceptionHandler(instance);
        }
    }

    private void saveCrash(Thread t,Throwable e){
        if(e == null){
            return;
        }

        String threadTrace = formatTrace(t, e);
        if (threadTrace == null) {
            // Falls back to the direct cause only, one level deep, when the top throwable has no
            // SDK frame.
            threadTrace = formatTrace(t, e.getCause());
        }
        if (threadTrace == null) {
            //不是SDK crash
            return;
        }

        SDKInfo sdkInfo = DDPSDK.getSDKInfo();
        CrashInfo crashInfo = new CrashInfo();

        crashInfo.appKey = sdkInfo.appKey;
        crashInfo.appVersion = sdkInfo.appVersion;
        crashInfo.sdkVersion = sdkInfo.sdkVersion;
        // Prefixes the top message, which prints as null when absent, and caps the combined text
        // at 2000 characters; clientType keeps its default of 0.
        crashInfo.crashTrace = truncate(e.getMessage()+"\n"+threadTrace);
        crashInfo.crashTime = System.currentTimeMillis();

        crashInfo.camVersion = "";
        crashInfo.camModel = "";
        crashInfo.camUuid = "";

        crashInfo.phoneModel = Build.MODEL;
        crashInfo.phoneVersion = Build.VERSION.RELEASE;

        CrashDao.instance().insert(crashInfo);
    }

    private String truncate(String content){
        return content != null && content.length() > 2000 ? content.substring(0,2000) : content;
    }

    /**
     * 格式化线程跟踪信息。
     */
    public String formatTrace(Thread thread, Throwable throwable) {
        if (throwable == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        if (thread != null) {
            builder.append("id:").append(thread.getId()).append(" ");
            builder.append("name:").append(thread.getName()).append(" ");
            builder.append("priority:").append(thread.getPriority()).append("\n");
        }

        builder.append(throwable.getClass().getName());
        builder.append(" message:").append(throwable.getMessage()).append("\n");
        boolean isSDKTrace = false;
        StackTraceElement[] steArr = throwable.getStackTrace();
        if(steArr!= null){
            String className;
            // Every frame is included in both the text and the SDK check.
            for (int i =0; i < steArr.length; i++) {
                className = steArr[i].getClassName();
                builder.append("\n");
                builder.append(className).append(".");
                builder.append(steArr[i].getMethodName());
                builder.append("(");
                builder.append(steArr[i].getFileName());
                builder.append(":").append(steArr[i].getLineNumber());
                builder.append(")");

                // Once a frame matches, the package scan is skipped for the remaining frames,
                // though they are still appended.
                if(!isSDKTrace){
                    for (String packageName : sdkPackages){
                        if(className.startsWith(packageName)){
                            isSDKTrace = true;
                            break;
                        }
                    }
                }
            }
        }
        return isSDKTrace ? builder.toString() : null;
    }

}
