/*
 * Runs onStep in a loop on one worker thread that resume starts or wakes. After each step, the
 * worker sleeps for timeOut; an interrupt from resume starts another step, and an uninterrupted
 * sleep stops the worker. The worker comes from the executor when one is set and running,
 * otherwise from a new Thread. Only the thread stored in thread may loop, so a replaced or
 * destroyed worker exits on its next check. The stopped, sleeping and thread fields are shared
 * between callers and the worker, and changes of state lock on threadName.
 */
package com.bririrex.app.sdk.utils;

import android.util.Log;

import java.util.concurrent.ExecutorService;

/**
 * 循环运行的runnable,<br>
 * 这个类循环执行onStep(),使用resume()来开始调用, 空闲超时后线程退出.
 * 
 */

public abstract class VStepRunnable implements Runnable {
    /**
     * Starts true, so the first resume creates the worker.
     */
    private boolean stopped = true;
    /**
     * Set while the worker is in its timeout sleep; resume interrupts it straight away then.
     */
    private boolean sleeping = true;
    private String threadName;
    private Thread thread;
    private ExecutorService executor;
    /**
     * Set before each onStep and refreshed by subclasses; resume compares it with
     * forceInterruptPeriod.
     */
    private long lastStepTime;
    /**
     * Idle time after which the worker exits; setTimeOut turns values of 0 or less into 10000 ms.
     */
    private long timeOut = 10 * 1000; // 默认值为10秒
    /** 强制中断的时间周期，默认为5秒 **/
    private long forceInterruptPeriod = timeOut / 2;
    /**
     * Marks that run will be called by the executor, so run must adopt the pool thread as the
     * owner.
     */
    private boolean submitted = false;

    /**
     * The "VStepRunnable_" prefix also names the created Thread and tags its println output.
     */
    public VStepRunnable(String threadName) {
        this.threadName = "VStepRunnable_" + threadName;
    }

    @Override
    public final void run() {
        // On the executor path the pool thread becomes the owner here, because resume could not
        // know it in advance.
        if (submitted) {
            submitted = false;
            thread = Thread.currentThread();
        }
        // A run call from any thread other than the owner does nothing.
        if (Thread.currentThread().equals(thread)) {
            VLog.println(Log.VERBOSE, threadName, "runnable is start...");
            try {
                // Stops when destroy sets stopped or replaces the thread, checked before each
                // step.
                while (!stopped && Thread.currentThread().equals(thread)) {
                    resetStepTime();
                    onStep();
                    // 等待超时未被唤醒则退出
                    if (waitNextStep()) {
                        // waitNextStep returns true only after an idle timeout, when it has
                        // already set stopped and cleared thread.
                        break;
                    }
                }
            } catch (Exception e) {
                VLog.println(Log.ERROR, threadName,
                        "runnable is Exception " + e.getMessage() + "\n" + VLog.getStackTraceString(e));
            }
            VLog.println(Log.VERBOSE, threadName, "runnable is end...");
            // After an exception the owner is unchanged, so stopped is set and the next resume
            // starts a new worker.
            if (Thread.currentThread().equals(thread)) {
                stopped = true;
            }
        }
    }

    public abstract void onStep();

    /**
     * Subclasses call this during long steps so that resume does not count the step as stalled.
     */
    public void resetStepTime() {
        lastStepTime = System.currentTimeMillis();
    }

    public void setExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    /**
     * forceInterruptPeriod is not recomputed here, so it stays at 5000 ms unless
     * setforceInterruptPeriod changes it.
     */
    public void setTimeOut(long timeOut) {
        if (timeOut <= 0) {
            timeOut = 10 * 1000;
        }
        this.timeOut = timeOut;
    }

    /**
     * A value of 0 or less becomes 5000 ms.
     */
    public void setforceInterruptPeriod(long period) {
        if (period <= 0) {
            period = 5 * 1000;
        }
        forceInterruptPeriod = period;
    }

    /**
     * When stopped, starts a worker under the lock, checking stopped again inside the lock so that
     * concurrent callers start only one worker.
     */
    public void resume() {
        if (stopped) {
            synchronized (threadName) {
                if (stopped) {
                    stopped = false;
                    sleeping = false;
                    // A missing or shut-down executor falls back to a dedicated thread.
                    if (null == executor || executor.isShutdown()) {
                        submitted = false;
                        thread = new Thread(this, threadName);
                        thread.start();
                    } else {
                        try {
                            submitted = true;
                            executor.submit(this);
                        } catch (Exception e) {
                            // If the pool rejects the submit, a dedicated thread is started
                            // instead, so the work still runs.
                            submitted = false;
                            thread = new Thread(this, threadName);
                            thread.start();
                        }
                    }
                }
            }
        } else {
            synchronized (threadName) {
                // The worker may have timed out between the check and the lock; recursing takes
                // the start branch.
                if (stopped) {
                    resume();
                } else if (null != thread) {
                    // With defaults, a worker that is sleeping, or whose last step began over 5000
                    // ms ago, is interrupted, so it runs onStep again rather than waiting out the
                    // 10000 ms sleep.
                    if (sleeping || System.currentTimeMillis() - lastStepTime > forceInterruptPeriod) {
                        thread.interrupt();
                    }
                }
            }
        }
    }

    /** 获取线程池Runnable运行的线程 **/
    public Thread getExcutorThread() {
        // Returns null while stopped, even if a thread reference remains.
        if (stopped) {
            return null;
        }
        return thread;
    }

    /**
     * Returns false to run another step, and true only when timeOut passes with no interrupt.
     */
    private boolean waitNextStep() {
        if (stopped || !Thread.currentThread().equals(thread)) {
            return false;
        }
        try {
            sleeping = true;
            // An interrupt during the sleep throws, and the catch below turns it into another
            // step.
            Thread.sleep(timeOut);
            synchronized (threadName) {
                // Catches an interrupt that arrived after the sleep ended but before the lock, so
                // a wake-up from resume is not lost.
                if (Thread.interrupted()) {
                    return false;
                }
                // Clearing thread under the same lock as resume means a later resume starts a
                // fresh worker rather than interrupting this exiting one.
                stopped = true;
                thread = null;
            }
        } catch (Exception e) {
            // Any exception, including InterruptedException, makes the loop run another step.
            return false;
        } finally {
            sleeping = false;
        }
        return true;
    }

    /**
     * Interrupting ends any sleep, and the cleared thread makes the loop exit at its next check; a
     * later resume starts a new worker.
     */
    public void destroy() {
        stopped = true;
        if (null != thread) {
            thread.interrupt();
            thread = null;
        }
    }
}
