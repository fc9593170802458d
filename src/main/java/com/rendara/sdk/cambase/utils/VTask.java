/*
 * Runs doBackground on a VThreadPool thread and then doPost through DDPSDK's handler, using one
 * reusable runnable and an int state. start moves READY to START. The runnable's first run goes
 * START, RUN, POST and reposts itself; its second run goes OVER, calls doPost and returns to
 * READY. A new start is accepted only after that.
 */
package com.rendara.sdk.cambase.utils;

import com.rendara.sdk.base.DDPSDK;
import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.sdk.utils.VThreadPool;

/**
 * 类描述：在线程池中执行doBackground，再通过DDPSDK的Handler执行doPost
 **/
public abstract class VTask<Params,Result> {

    private Params params;

    //runnable线程
    private VRunnable runnable=new VRunnable("VTask runnable") {
        @Override
        public void vrun() {

            // The same runnable serves both phases, and the current state picks the branch for
            // this run; RUN, OVER and READY do nothing.
            switch (state) {
                case START:
                    state=RUN;
                    result=doBackground(params);
                    state=POST;
                    DDPSDK.getHandler().post(runnable);
                    break;
                case POST:
                    state=OVER;
                    doPost(result);
                    state=READY;
                    break;
                case RUN:
                case OVER:
                case READY:
                default:
                    break;
            }
        }
    };

    //任务结果
    private Result result;

    //任务状态
    private int state=READY;
    private static final int START=0;
    private static final int RUN=1;
    private static final int POST=2;
    private static final int OVER=3;
    private static final int READY=4;
    
    
    /**
     * 函数描述：主线程之外的粗务处理
     * */
    abstract protected Result doBackground(Params params);

    /**
     * 函数描述：任务开始前的处理
     * */
    protected void doPre(){}

    /**
     * 函数描述：主线程之内的粗务处理
     * */
    abstract protected void doPost(Result result);

    /**
     * 函数描述：默认自动运行，不带参数
     * */
    public VTask(){
        // The constructors call start, so doPre and the pool dispatch happen before any subclass
        // field initializers have run.
        start(null);
    }

    /**
     * 函数描述：带参数类自动运行的方法
     * */
    public VTask(Params params){
        start(params);
    }

    /**
     * 函数描述：带参数类是否运行的方法
     * */
    public VTask(boolean isRun,Params params){
        if(isRun)
            start(params);
    }
    
    /**
     * 函数描述：获取参数值
     * */
    public Params getParams() {
        return params;
    }

    /**
     * 函数描述：获取结果值
     * */
    public Result getResult() {
        return result;
    }
    
    /**
     * 函数描述：主方法运行
     * */
    public void start(Params params){
        // Throws while a previous run has not finished doPost, because state returns to READY only
        // at the end of the POST branch.
        if(state!=READY)throw new RuntimeException("last task is running, can not restart");
        
        state=START;
        this.params=params;

        doPre();
        VThreadPool.start(runnable);
    }
   
}
