/*
 * Per-instance dispatcher that keeps, for each message id, a list of watchers sorted by descending
 * level and delivers a MsgData to them in that order. watchMsg adds a watcher at most once per id.
 * notifyMsg walks a copy of the list and by default stops at the first watcher that returns true,
 * while removeMsg and destroy drop registrations. Every map access is synchronized on the map, and
 * watchers run while that lock is held.
 */
package com.rendara.sdk.base.msg;

import com.bririrex.app.sdk.utils.VLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息事件服务基类。
 */
public abstract class MsgService {
	
	/** 消息监听最低级别 */
	public static final int MIN_LEVEL = 0;
	/** 消息监听最高级别 */
	public static final int MAX_LEVEL = 1000;

	private Map<Integer, List<WatcherEntry>> watchers;
	private String tag = "AbsService";

	/** 监听项 */
	private static class WatcherEntry implements Comparable<WatcherEntry> {

		/** 监听消息级别 级别值越大表示对该消息越高优先处理 */
		private int level = 0;
		public MsgWatcher watcher;

		@Override
		public int compareTo(WatcherEntry another) {
			return compareLevel(another);
		}

		/**
		 * Clamps the level into 0..1000, so 1500 becomes 1000 and -3 becomes 0.
		 */
		public WatcherEntry(int level, MsgWatcher watcher) {
			super();
			if (level < MIN_LEVEL) {
				level = MIN_LEVEL;
			} else if (level > MAX_LEVEL) {
				level = MAX_LEVEL;
			}
			this.level = level;
			this.watcher = watcher;
		}

		public int compareLevel(WatcherEntry another) {
			// Returns 1 when the other entry has the higher level, so sorting puts higher levels
			// first: entries at levels 5 and 10 sort as 10, then 5.
			return another == null ? -1 : another.level > this.level ? 1 : another.level >= this.level ? 0 : -1;
		}
	}

	public MsgService() {
		super();
		init();
	}
	
	/**
	 * 初始化服务。
	 */
	private void init() {
		tag = this.getClass().getSimpleName();
		watchers = new LinkedHashMap<Integer, List<WatcherEntry>>();
	}

	/**
	 * 注册消息监听.
	 * @param msgid
	 *            消息序号。
	 * @param watcher
	 *            消息监听实例.
	 */
	public void watchMsg(int msgid, MsgWatcher watcher) {
		watchMsg(msgid, MIN_LEVEL, watcher);
	}

	/**
	 * 注册消息监听.
	 * 
	 * @param msgid 消息序号。
	 * @param level 消息优先级。
	 * @param watcher 消息监听。
	 */
	protected void watchMsg(int msgid, int level, MsgWatcher watcher) {
		if (watcher != null) {
			synchronized (watchers) {
				List<WatcherEntry> list = watchers.get(msgid);
				if (list == null) {
					list = new ArrayList<WatcherEntry>();
					watchers.put(msgid, list);
				}

				boolean isExist = false;
				for (WatcherEntry entry : list) {
					// A watcher already registered for this id keeps its first level, so a repeat
					// call with a new level is ignored.
					if (entry.watcher.equals(watcher)) {
						isExist = true;
						break;
					}
				}

				if (!isExist) {
					list.add(new WatcherEntry(level, watcher));
					// Collections.sort is stable, so entries with equal levels stay in
					// registration order.
					Collections.sort(list);
				}
			}
		}
	}

	/**
	 * 通知消息事件处理.
	 * 
	 * @param msgData
	 *            消息携带数据.
	 */
	public void notifyMsg(MsgData msgData) {
		notifyMsg(msgData, true);
	}

	/**
	 * 通知消息事件处理.
	 * 
	 * @param msgData
	 *            消息携带数据.
	 * @param stopOnHandled
	 *            true 表示注册消息监听 只要某个监听处理后 中止把消息传递给其它监听 默认true
	 */
	protected void notifyMsg(MsgData msgData, boolean stopOnHandled) {
		synchronized (watchers) {
			List<WatcherEntry> list = watchers.get(msgData.msgid);
			if (list != null) {
				boolean handled = false;
				// Iterating a copy lets a watcher call removeMsg from inside onMsgOccur on the
				// same thread without disturbing this loop.
				for (WatcherEntry entry : new ArrayList<WatcherEntry>(list)) {
					try {
						handled = entry.watcher.onMsgOccur(msgData);
					} catch (Exception e) {
						VLog.e(tag, e);
					}
					if (handled && stopOnHandled) {// 如果已经处理，则不再通知给下一个监听.
						break;
					}
				}
			}
		}
	}

	/**
	 * 移除所有关于watcher的消息注册.
	 * @param watcher 消息监听,不能为空.
	 */
	public void removeMsg(MsgWatcher watcher) {
		if (watcher != null) {
			synchronized (watchers) {
				for (Map.Entry<Integer, List<WatcherEntry>> entry : watchers.entrySet()) {
					List<WatcherEntry> list = entry.getValue();
					WatcherEntry e = null;
					for (WatcherEntry we : list) {
						if (we.watcher.equals(watcher)) {
							e = we;
							break;
						}
					}
					// Removes only the first match in each list; when nothing matches,
					// remove(null) changes nothing, and emptied lists stay in the map.
					list.remove(e);
				}
			}
		}
	}

	/**
	 * 移除消息注册。
	 * @param msgid 消息序号。
	 * @param watcher 消息监听, 不能为空。
	 */
	public void removeMsg(int msgid, MsgWatcher watcher) {
		synchronized (watchers) {
			if (watcher != null) {
				if (watchers.containsKey(msgid)){
					List<WatcherEntry> list = watchers.get(msgid);
					WatcherEntry watcherEntry = null;
					for (WatcherEntry entry : list) {
						if (entry.watcher.equals(watcher)){
							watcherEntry = entry;
							break;
						}
					}
					list.remove(watcherEntry);
				}
			}
		}
	}

	/**
	 * 销毁消息服务.
	 */
	public void destroy() {
		synchronized (watchers) {
			watchers.clear();
		}
	}
}
