/*
 * Tracks a three-state sync status (not begun, syncing, completed) from the NIM online status
 * stream, and holds callers that asked to wait while syncing. The singleton registers its status
 * observer in its constructor and sends the current status through the same onStatus path, so a
 * status reached before construction still counts. Waiters are copied and cleared under the lock,
 * then called after it is released. Each waiter is called at most once: on LOGINED after LOGINING,
 * or on UNLOGIN.
 */
package com.quadalio.zongheng.uikit;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录后的数据同步状态。云信登录中算作同步开始，登录成功算作同步完成；
 * 同步进行中注册的观察者在完成时收到一次通知。
 */
public class LoginSyncDataStatusObserver {

    private static final int NOT_BEGIN = 0;
    private static final int SYNCING = 1;
    private static final int COMPLETED = 2;

    private static LoginSyncDataStatusObserver instance;

    /**
     * Read and written only while holding this instance's lock.
     */
    private int syncStatus = NOT_BEGIN;

    private final List<Observer<Void>> observers = new ArrayList<>();

    private final Observer<StatusCode> statusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            onStatus(code);
        }
    };

    /**
     * Created lazily on the first call; synchronizing on the class stops two threads from each
     * building an instance and registering a second status observer.
     */
    public static synchronized LoginSyncDataStatusObserver getInstance() {
        if (instance == null) {
            instance = new LoginSyncDataStatusObserver();
        }
        return instance;
    }

    private LoginSyncDataStatusObserver() {
        // The true flag registers the observer. The onStatus call below handles the status current
        // at construction, so a LOGINING already in progress sets SYNCING and a later LOGINED
        // notifies waiters.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, true);
        onStatus(NIMClient.getStatus());
    }

    private void onStatus(StatusCode code) {
        // Filled under the lock but called after it is released, so observers run without this
        // lock held, and any that register again go into the now-empty list.
        List<Observer<Void>> notify = null;
        synchronized (this) {
            if (code == StatusCode.LOGINING) {
                syncStatus = SYNCING;
            } else if (code == StatusCode.LOGINED && syncStatus == SYNCING) {
                syncStatus = COMPLETED;
                notify = new ArrayList<>(observers);
                observers.clear();
            } else if (code == StatusCode.LOGINED) {
                syncStatus = COMPLETED;
            } else if (code == StatusCode.UNLOGIN) {
                // 登录失败或退出，不再等待同步
                syncStatus = NOT_BEGIN;
                // Waiters are released here too, with the same null event, so none is left waiting
                // when no sync is pending.
                notify = new ArrayList<>(observers);
                observers.clear();
            }
        }
        if (notify != null) {
            for (Observer<Void> o : notify) {
                o.onEvent(null);
            }
        }
    }

    /**
     * 同步未在进行（未开始或已完成）时返回true，观察者不会被保存；
     * 同步进行中返回false，同步结束时通知观察者一次。
     */
    public synchronized boolean observeSyncDataCompletedEvent(Observer<Void> observer) {
        // NOT_BEGIN and COMPLETED both return true at once, so the caller goes on without waiting.
        if (syncStatus != SYNCING) {
            return true;
        }
        // Registering the same observer again is ignored, so it is notified once.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
        return false;
    }

    /**
     * 退出登录时重置：状态回到未开始，清掉等待中的观察者
     */
    public synchronized void reset() {
        // Unlike UNLOGIN in onStatus, waiting observers are dropped here without being notified.
        syncStatus = NOT_BEGIN;
        observers.clear();
    }
}
