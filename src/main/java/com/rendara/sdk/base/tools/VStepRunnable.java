/*
 * Runs onStep repeatedly on one worker thread and sleeps timeOut between steps. resume starts the
 * worker when it is stopped, or interrupts its sleep so the next step runs at once. If no resume
 * arrives within timeOut, the loop ends and finished is set, so the next resume starts it again.
 * destroy stops the loop and drops the thread, and each run compares its thread with
 * executingThread so that a stale run exits.
 */
package com.rendara.sdk.base.tools;

import android.util.Log;

import java.util.concurrent.ExecutorService;

/**
 * 可中途停止，防止阻塞较久的线程类
 * 
 */
public abstract class VStepRunnable implements Runnable {

    private ExecutorService executor;

    private Thread executingThread;

    /**
     * True means no worker loop is active; resume sets it to false before scheduling.
     */
    private boolean finished = true;
    /**
     * 正在步间休眠，此时可被中断以执行下一步
     */
    private boolean interruptible = true;
    private long timeOut = 10000;
    /**
     * Computed from the default timeOut at construction, so it stays 5000 ms unless
     * setforceInterruptPeriod is called; setTimeOut does not change it.
     */
    private long forceInterruptPeriod = this.timeOut / 2;
    private String logTag;
    private long stepStartTime;
    /**
     * Set just before submitting to the executor so that the first run on a pool thread adopts
     * that thread as executingThread.
     */
    private boolean starting = false;
    public VStepRunnable(String logTag) {
        this.logTag = "VStepRunnable_" + logTag;
    }

    public void setExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    /**
     * 设置超时,default ,10s
     * 
     * @param timeOut
     */
    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut > 0 ? timeOut : 10000;
    }
    
    /**
     * 可中断延长周期，超时后将强制中断
     * 
     * @param period
     */
    public void setforceInterruptPeriod(long period) {
        this.forceInterruptPeriod = period > 0 ? period :5000;
    }

    @Override
    public final void run() {
        if (starting){//刚被调度
            starting = false;
            executingThread = Thread.currentThread();
        }
        // Any other thread returns here, including a run that starts after destroy has cleared
        // executingThread.
        if (!Thread.currentThread().equals(executingThread)) {
            return;
        }
        Log.println(Log.VERBOSE, logTag, "runnable is start...");
        try {
            while (!finished) {
                resetStepTime();
                onStep();
                // A full uninterrupted sleep returns true and ends the loop. An interrupted sleep
                // returns false, so the next step runs.
                if (sleepTimeout())
                    break;
            }
        }
        catch (Exception e) {
            // An exception from onStep ends the loop, just as a timeout does.
            Log.println(Log.ERROR, logTag, "runnable is Exception " + e.getMessage() + "\n"
                    + Log.getStackTraceString(e));
        }
        Log.println(Log.VERBOSE, logTag, "runnable is end...");
        // Only the current owner marks the loop finished, so a superseded run cannot stop a newer
        // one.
        if (Thread.currentThread().equals(executingThread)) {
            finished = true;
        }
    }
    
    public void resetStepTime(){
        stepStartTime = System.currentTimeMillis();
    }

    public void resume() {
        if (finished) {
            synchronized (logTag) {
                if (finished) {
                    finished = false;
                    // Cleared so that, until the new worker reaches its first sleep, further
                    // resumes interrupt only after forceInterruptPeriod.
                    interruptible = false;
                    if(executor != null && !executor.isShutdown()){
                        try {
                            starting = true;
                            executor.submit(this);
                        }
                        catch (Exception e) {
                            // submit can be rejected; in that case the work falls back to a
                            // dedicated thread named after logTag.
                            starting = false;
                            executingThread = new Thread(this, logTag);
                            executingThread.start();
                        }
                        
                    }else{
                        starting = false;
                        executingThread = new Thread(this, logTag);
                        executingThread.start();
                    }
                }
            }
        }
        else if (executingThread != null && (interruptible || System.currentTimeMillis() - stepStartTime > forceInterruptPeriod)) {
            executingThread.interrupt();
        }
    }
    
    public Thread getExcutorThread(){
        if(finished)return null;
        return executingThread;
    }

    private boolean sleepTimeout() {
        if (finished)
            return false;
        if (!Thread.currentThread().equals(executingThread)) {
            return true;
        }
        try {
            interruptible = true;
            // With the default 10000 ms, ten seconds without a resume end the loop.
            Thread.sleep(timeOut);
            return true;
        }
        catch (Exception e) {
            return false;
        }finally{
            interruptible = false;
        }
    }

    public void destroy() {
        // Setting finished first makes the interrupted sleep return false, and the while check
        // then exits.
        finished = true;
        if (executingThread != null) {
            executingThread.interrupt();
            executingThread = null;
        }
    }

    public abstract void onStep();

}
