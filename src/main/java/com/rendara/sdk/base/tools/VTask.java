/*
 * Runs doPre on the caller thread, doBackground through VThreadPool, then doPost through the
 * handler from DDPSDK.getHandler(). All phases use one runnable whose state field selects which
 * phase it performs. State moves PREPARATION, BACKGROUND, POST, POSTING, then back to KILL, the
 * only state in which start is accepted.
 */
package com.rendara.sdk.base.tools;

import com.rendara.sdk.base.DDPSDK;
import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.sdk.utils.VThreadPool;

/**
 * 耗时任务封装类
 * 
 */
public abstract class VTask<Params, Result> {
    private static final int PREPARATION = 0;
    private static final int BACKGROUND = 1;
    private static final int POST = 2;
    private static final int POSTING = 3;
    private static final int KILL = 4;

    private Params params;
    private Result result;
    /**
     * KILL doubles as the idle state, so a new task may start.
     */
    private int state = KILL;

    private VRunnable runnable = new VRunnable("VTask runnable") {
        @Override
        public void vrun() {
            switch (state) {
                case PREPARATION:
                    state = BACKGROUND;
                    result = doBackground(params);
                    state = POST;
                    // Reposts the same runnable; its next vrun sees POST and delivers the result.
                    DDPSDK.getHandler().post(this);
                    break;
                case POST:
                    state = POSTING;
                    doPost(result);
                    state = KILL;
                    break;
                // BACKGROUND, POSTING and KILL are ignored, so an extra invocation does nothing.
                default:
            }
        }
    };

    /**
     * Starts at once with null params; use VTask(false, p) to defer until start is called.
     */
    public VTask() {
        super();
        this.start(null);
    }

    public VTask(Params params) {
        super();
        this.start(params);
    }

    /**
     * 构造方法
     * 
     * @param run 是否立即运行
     * @param params 传递参数
     */
    public VTask(boolean run, Params params) {
        super();
        if (run) {
            this.start(params);
        }
    }

    protected void doPre() {
    }

    protected abstract Result doBackground(Params param);

    protected abstract void doPost(Result res);

    public Params getParams() {
        return this.params;
    }

    public Result getResult() {
        return this.result;
    }

    public void start(Params params) {
        // Throws while any phase is in progress; a restart is possible only after doPost has
        // returned.
        if (this.state != KILL)
            throw new RuntimeException("last task is running, can not restart");
        this.state = PREPARATION;
        this.params = params;
        this.doPre();
        VThreadPool.start(this.runnable);
    }

}
