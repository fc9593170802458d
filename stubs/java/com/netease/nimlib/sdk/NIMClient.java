/*
 * Stand-in for NetEase NIM's entry point (com.netease.nimlib.sdk.NIMClient) and the services it hands out.
 * There is no NIM server here: sign-in accepts any non-empty account + token (the backend stand-in issued it),
 * messages, recent contacts and the blacklist live in memory for this process, and every result reaches its
 * callback on the main Looper.
 */
package com.netease.nimlib.sdk;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class NIMClient {

    /** Code given when the token is empty. */
    private static final int CODE_BAD_TOKEN = 302;
    /** Code given when sending without being signed in. */
    private static final int CODE_NOT_LOGGED_IN = 1000;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static volatile StatusCode status = StatusCode.UNLOGIN;
    private static volatile String account;

    private static final List<IMMessage> messages = Collections.synchronizedList(new ArrayList<IMMessage>());
    private static final Map<String, Integer> recentContacts = Collections.synchronizedMap(new LinkedHashMap<String, Integer>());
    private static final Set<String> blackList = Collections.synchronizedSet(new HashSet<String>());
    private static final List<Observer<StatusCode>> statusObservers = new CopyOnWriteArrayList<>();
    private static final List<Observer<List<IMMessage>>> receiveObservers = new CopyOnWriteArrayList<>();

    private static final LocalAuth AUTH = new LocalAuth();
    private static final LocalMsg MSG = new LocalMsg();
    private static final LocalFriend FRIEND = new LocalFriend();

    /**
     * Sets the SDK up; the app calls it once, at application start. A LoginInfo signs in as AuthService.login
     * does. No server pushes messages here, so no status-bar notification is shown and the options are not kept.
     */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        if (info != null) {
            AUTH.login(info);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        if (clazz == AuthService.class || clazz == AuthServiceObserver.class) {
            return (T) AUTH;
        }
        if (clazz == MsgService.class || clazz == MsgServiceObserve.class) {
            return (T) MSG;
        }
        if (clazz == FriendService.class) {
            return (T) FRIEND;
        }
        // Only the auth, message and friend services exist in this stub, and any other class
        // throws; NIM's getService hands out every service interface it defines.
        throw new IllegalArgumentException("no NIM service " + clazz.getName() + " in this stand-in");
    }

    public static StatusCode getStatus() {
        return status;
    }

    /** The signed-in account, or null. */
    public static String getCurrentAccount() {
        return account;
    }

    /**
     * The server's kick-out of this client when its account signs in on another device. There is no server or other
     * device here: whoever plays that device calls this. The status observers get KICKOUT; the session ends.
     */
    public static void kickOut() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (status == StatusCode.LOGINED) {
                    account = null;
                    setStatus(StatusCode.KICKOUT);
                }
            }
        });
    }

    public static String getSdkStorageDirPath() {
        return new File(Environment.getExternalStorageDirectory(), "nim").getAbsolutePath();
    }

    private static void setStatus(StatusCode code) {
        status = code;
        for (Observer<StatusCode> o : statusObservers) {
            o.onEvent(code);
        }
    }

    private static String sessionKey(String sessionId, SessionTypeEnum type) {
        return type + "/" + sessionId;
    }

    /** A result computed on the main Looper, then given to the callback (now or when it is set). */
    private abstract static class LocalFuture<T> implements AbortableFuture<T>, Runnable {
        private RequestCallback<T> callback;
        private boolean done;
        private boolean aborted;
        private T result;
        private int code;
        private boolean failed;

        LocalFuture() {
            // Each future posts its own work to the main Looper when it is built, so the work runs
            // on the UI thread in this stub; in NIM the request is handled away from the main
            // thread and only the callback comes back on it.
            MAIN.post(this);
        }

        /** Does the work; returns the result or calls fail(code). */
        abstract T work();

        void fail(int c) {
            failed = true;
            code = c;
        }

        @Override
        public void run() {
            synchronized (this) {
                if (aborted) {
                    return;
                }
            }
            T r = work();
            synchronized (this) {
                result = r;
                done = true;
            }
            deliver();
        }

        @Override
        public void setCallback(RequestCallback<T> cb) {
            boolean now;
            synchronized (this) {
                callback = cb;
                now = done;
            }
            if (now) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver();
                    }
                });
            }
        }

        private void deliver() {
            RequestCallback<T> cb;
            synchronized (this) {
                cb = callback;
                callback = null;
                if (aborted) {
                    return;
                }
            }
            if (cb == null) {
                return;
            }
            if (failed) {
                cb.onFailed(code);
            } else {
                cb.onSuccess(result);
            }
        }

        @Override
        public synchronized boolean abort() {
            if (done) {
                return false;
            }
            aborted = true;
            return true;
        }
    }

    private static class LocalAuth implements AuthService, AuthServiceObserver {
        @Override
        public AbortableFuture<LoginInfo> login(final LoginInfo info) {
            setStatus(StatusCode.LOGINING);
            return new LocalFuture<LoginInfo>() {
                @Override
                LoginInfo work() {
                    if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
                        account = null;
                        setStatus(StatusCode.UNLOGIN);
                        fail(CODE_BAD_TOKEN);
                        return null;
                    }
                    account = info.getAccount();
                    setStatus(StatusCode.LOGINED);
                    return info;
                }
            };
        }

        @Override
        public void logout() {
            account = null;
            setStatus(StatusCode.UNLOGIN);
        }

        @Override
        public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
            if (register) {
                statusObservers.add(observer);
            } else {
                statusObservers.remove(observer);
            }
        }
    }

    private static class LocalMsg implements MsgService, MsgServiceObserve {
        @Override
        public InvocationFuture<Void> sendMessage(final IMMessage message, boolean resend) {
            return new LocalFuture<Void>() {
                @Override
                Void work() {
                    if (status != StatusCode.LOGINED) {
                        fail(CODE_NOT_LOGGED_IN);
                        return null;
                    }
                    messages.add(message);
                    String key = sessionKey(message.getSessionId(), message.getSessionType());
                    synchronized (recentContacts) {
                        // Re-inserted so the map's order stays oldest activity first.
                        Integer unread = recentContacts.remove(key);
                        // Unread counts are kept but never raised in this stub, because no message
                        // arrives from another account; NIM raises a session's unread count for
                        // each incoming message.
                        recentContacts.put(key, unread == null ? 0 : unread);
                    }
                    // No server: the sent message comes back to the receive observers so it shows.
                    List<IMMessage> list = new ArrayList<>();
                    list.add(message);
                    for (Observer<List<IMMessage>> o : receiveObservers) {
                        o.onEvent(list);
                    }
                    return null;
                }
            };
        }

        @Override
        public InvocationFuture<List<IMMessage>> queryMessageList(final String sessionId, final SessionTypeEnum sessionType,
                                                                 final int offset, final int limit) {
            return new LocalFuture<List<IMMessage>>() {
                @Override
                List<IMMessage> work() {
                    List<IMMessage> session = new ArrayList<>();
                    synchronized (messages) {
                        for (IMMessage m : messages) {
                            if (m.getSessionType() == sessionType && TextUtils.equals(m.getSessionId(), sessionId)) {
                                session.add(m);
                            }
                        }
                    }
                    int end = Math.max(0, session.size() - Math.max(0, offset));
                    int start = Math.max(0, end - Math.max(0, limit));
                    return new ArrayList<>(session.subList(start, end));
                }
            };
        }

        @Override
        public void clearChattingHistory(String sessionId, SessionTypeEnum sessionType) {
            synchronized (messages) {
                for (int i = messages.size() - 1; i >= 0; i--) {
                    IMMessage m = messages.get(i);
                    if (m.getSessionType() == sessionType && TextUtils.equals(m.getSessionId(), sessionId)) {
                        messages.remove(i);
                    }
                }
            }
        }

        @Override
        public void deleteRecentContact2(String sessionId, SessionTypeEnum sessionType) {
            recentContacts.remove(sessionKey(sessionId, sessionType));
        }

        @Override
        public void clearUnreadCount(String sessionId, SessionTypeEnum sessionType) {
            String key = sessionKey(sessionId, sessionType);
            synchronized (recentContacts) {
                if (recentContacts.containsKey(key)) {
                    recentContacts.put(key, 0);
                }
            }
        }

        @Override
        public InvocationFuture<List<RecentContact>> queryRecentContacts() {
            return new LocalFuture<List<RecentContact>>() {
                @Override
                List<RecentContact> work() {
                    List<RecentContact> list = new ArrayList<>();
                    synchronized (recentContacts) {
                        for (Map.Entry<String, Integer> e : recentContacts.entrySet()) {
                            String key = e.getKey();
                            int slash = key.indexOf('/');
                            list.add(new LocalRecentContact(key.substring(slash + 1),
                                    SessionTypeEnum.valueOf(key.substring(0, slash)), e.getValue()));
                        }
                    }
                    Collections.reverse(list);
                    return list;
                }
            };
        }

        @Override
        public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
            if (register) {
                receiveObservers.add(observer);
            } else {
                receiveObservers.remove(observer);
            }
        }
    }

    private static class LocalRecentContact implements RecentContact {
        private final String contactId;
        private final SessionTypeEnum sessionType;
        private final int unreadCount;

        LocalRecentContact(String contactId, SessionTypeEnum sessionType, int unreadCount) {
            this.contactId = contactId;
            this.sessionType = sessionType;
            this.unreadCount = unreadCount;
        }

        @Override
        public String getContactId() {
            return contactId;
        }

        @Override
        public SessionTypeEnum getSessionType() {
            return sessionType;
        }

        @Override
        public int getUnreadCount() {
            return unreadCount;
        }
    }

    private static class LocalFriend implements FriendService {
        @Override
        public InvocationFuture<Void> addToBlackList(final String blackAccount) {
            // The account is put on the list at once, before the future runs, and abort does not
            // take it back; in NIM the change is a request to its server and takes effect only
            // when that request succeeds.
            blackList.add(blackAccount);
            return new LocalFuture<Void>() {
                @Override
                Void work() {
                    return null;
                }
            };
        }

        @Override
        public InvocationFuture<Void> removeFromBlackList(final String blackAccount) {
            // As with adding, the account leaves the list at once, whatever becomes of the
            // returned future.
            blackList.remove(blackAccount);
            return new LocalFuture<Void>() {
                @Override
                Void work() {
                    return null;
                }
            };
        }

        @Override
        public boolean isInBlackList(String blackAccount) {
            return blackList.contains(blackAccount);
        }
    }
}
