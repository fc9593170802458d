/*
 * Base for SDK service classes. The constructor refuses to run before DDPSDK is initialized, takes
 * the app context and a copy of the access state, and shows the refusal message when access is not
 * valid. It then initializes time formatting and installs the crash handler with this instance.
 * getUiHandler lazily creates a weakly held Handler, and getCache builds a cache path for each
 * subclass.
 */
package com.rendara.sdk.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.rendara.sdk.base.Exception.SDKUnInitiallizedException;
import com.rendara.sdk.base.msg.MsgService;
import com.rendara.sdk.base.tools.VTimeFormat;
import com.rendara.sdk.base.utils.DialogUtil;
import com.rendara.sdk.base.utils.StringUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.lang.ref.WeakReference;

/**
 * sdk中提供功能的基本类型。
 * 在该类构造函数中检查sdk是否初始化和是否有权限访问本模块
 */
public abstract class BaseServer extends MsgService {

    protected Context          context;
    protected String           moduleName;
    protected AccessAuthentication accessAuthentication;

    private WeakReference<Handler> uiHandlerRef;
    protected BaseServer(String moduleName){
        this.moduleName = moduleName;
        if(!DDPSDK.isInitialized())
            throw new SDKUnInitiallizedException("please call DDPSDK.init() on Main Thread.");
        context = DDPSDK.getAppContext();
        //访问权限控制
        accessAuthentication = DDPSDK.copyAuthentication();
        // init runs only when access is not valid, and all it does is show the refusal message.
        if(!OnAuthent())
            init();
        VTimeFormat.init(context);
        CrashHandler.install(this);
    }

    private void init() {
        // The default message is empty, so a subclass that does not override it shows nothing.
        if(StringUtils.isEmpty(getOnAuthentIllegelMsg())) {
            VLog.v("BaseServer", "illeageMsg isEmpty, return.");
            return;
        }
        // The Toast and dialog are shown directly on the main thread; from any other thread the
        // same work is posted to the SDK handler.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, getOnAuthentIllegelMsg(), Toast.LENGTH_LONG).show();
            DialogUtil.showAlertDialog(getOnAuthentIllegelMsg());
        }else {
            DDPSDK.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, getOnAuthentIllegelMsg(), Toast.LENGTH_LONG).show();
                    DialogUtil.showAlertDialog(getOnAuthentIllegelMsg());
                }
            });
        }
    }
    /**
     * 重载以自定义权限非法提示信息.
     */
    protected String getOnAuthentIllegelMsg() {
        return "";
    }
    protected Handler getUiHandler(){
    	Handler handler = null;
    	if (uiHandlerRef != null) {
    	    handler = uiHandlerRef.get();
    	}
    	// While no Handler is held, returns the SDK handler and schedules creating a Handler on
    	// that handler's thread for later calls.
    	if (handler == null) {
    	    handler = DDPSDK.getHandler();
    	    handler.post(new Runnable() {
    			@Override
    			public void run() {
    				// new Handler() binds to the looper of the thread running this task. Being
    				// weakly held, it may be collected, and the fallback then runs again.
    				uiHandlerRef = new WeakReference<Handler>(new Handler());
    			}
    		});
    	}
        return handler;
    }

    protected boolean OnAuthent() {
        return accessAuthentication.isValid();
    }

    public String getCache(String cacheName){
        // Uses the runtime subclass's simple name, so a subclass FooServer asking for "img" gets
        // the SDK cache root followed by "/FooServer/img".
        return DDPSDK.getSDKCacheRootDir() + "/" + this.getClass().getSimpleName() + "/" + cacheName;
    }
}
