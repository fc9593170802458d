/*
 * Keeps one shared pool that runs VRunnable tasks, records which submitted tasks are running at
 * any moment, and recovers from rejected submissions by swapping in a fresh executor. start
 * submits through the lazily built singleton. When the pool is full, RejectHandler throws with the
 * names of the running tasks, which getName digs out by reflection. The first two rejections build
 * a new executor, shut the old one down, hand the new one to VLog and resubmit, and the third
 * rethrows. Pool sizes are static and are read only when an executor is built.
 */
package com.bririrex.app.sdk.utils;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池
 *
 */
public class VThreadPool {

	/**
	 * With these defaults, once 15 threads are busy one task may wait in the queue, further tasks
	 * start extra threads up to 45, and the next one is rejected.
	 */
	static int                 corePoolSize  = 15;
	static int                 maxPoolSize   = 45;
	static int                 queueCapacity = 1;
	private ThreadPoolExecutor executor;
	/**
	 * Shared by every executor this instance builds, replacements included, and guarded by locking
	 * on the set itself.
	 */
	private HashSet<Runnable>  workers       = new HashSet<Runnable>();
	static volatile VThreadPool instance      = null;

	static String              TAG           = "VThreadPool";

	/** 错误次数，超过该次数之后，再出现错误后，将会抛出异常RejectedExecutionException */
	private static int         errorCount    = 0;

	private VThreadPool() {
		createExecutor();
	}

	public static VThreadPool getInstance() {
		if (instance == null) {
			synchronized (VThreadPool.class) {
				if (instance == null) {
					instance = new VThreadPool();
					// A new instance starts with a clean error count, so reset also makes recovery
					// available again.
					errorCount = 0;
				}
			}
		}
		return instance;
	}

	public void reset() {
		if (executor != null && !executor.isShutdown())
			executor.shutdown();
		instance = null;
		getInstance();
	}

	public synchronized static void start(VRunnable runnable) {
		try {
			getInstance().executor.submit(runnable);
		} catch (RejectedExecutionException rejectedExecution) {
			// 如果多次抛出异常，线程池已经无法控制，此时抛出异常
			errorCount++;
			VLog.i(TAG, "errorTime:" + errorCount);
			// Trace: the first and second rejections raise the count to 1 and 2 and trigger
			// recovery; the third makes it 3 and is rethrown.
			if (errorCount > 2) {
				throw rejectedExecution;
			} else {
				final ThreadPoolExecutor oldExecutor = getInstance().executor;
				// 重新创建线程池之前，保存旧线程池
				getInstance().createExecutor();
				// shutdown lets the old pool's queued and running tasks finish but accepts nothing
				// new.
				oldExecutor.shutdown();
				VLog.setExecutor(getInstance().getThreadPool());
				getInstance().executor.submit(runnable);

				//等待旧的线程池中全部线程任务执行完毕，再销毁掉旧的线程池
				getInstance().executor.submit(new VRunnable("Stop oldthreadPool") {
					@Override
					public void vrun() {
						try {
							// Occupies one thread of the new pool for up to ten minutes while the
							// old pool drains.
							oldExecutor.awaitTermination(10, TimeUnit.MINUTES);
						} catch (Exception e) {
							VLog.e(TAG, e);
						}
					}
				});

			}
		}
	}

	/**
	 * 若要初始化大小, 必须在第一次 getInstance之前
	 * 
	 * @param coreSize
	 * @param maxSize
	 * @param queueSize
	 */
	public static void init(int coreSize, int maxSize, int queueSize) {
		corePoolSize = coreSize;
		maxPoolSize = maxSize;
		queueCapacity = queueSize;
		getInstance();
	}

	private void createExecutor() {
		// Threads above the core count are retired after one idle second.
		executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 1, TimeUnit.SECONDS,
				new ArrayBlockingQueue<Runnable>(queueCapacity)) {
			@Override
			protected void beforeExecute(Thread t, Runnable r) {
				// r here is the FutureTask that submit wrapped around the VRunnable, which is why
				// getName has to unwrap it.
				synchronized (workers) {
					workers.add(r);
				}
				super.beforeExecute(t, r);
			}

			@Override
			protected void afterExecute(Runnable r, Throwable t) {
				synchronized (workers) {
					workers.remove(r);
				}
				super.afterExecute(r, t);
			}
		};
		executor.setRejectedExecutionHandler(new RejectHandler());
	}

	public HashSet<Runnable> getWorkers() {
		synchronized (workers) {
			return new HashSet<Runnable>(workers);
		}
	}

	/**
	 * 获取 正在执行运行的子线程名字。
	 */
	public static String getName(Runnable runnable) {
		String name = "*unknown*_getname_exception";
		try {
			if (runnable == null) {
				return "*unknown*_futureTask_null";
			}
			Field callableField;
			// Expects the wrapper to have a field named callable whose value holds the task in a
			// field named task; each missing step returns its own marker string, and any
			// reflection failure returns the default.
			callableField = runnable.getClass().getDeclaredField("callable");
			callableField.setAccessible(true);
			Object runnableAdapter = callableField.get(runnable);
			if (runnableAdapter == null) {
				return "*unknown*_runnableAdapter_null";
			}
			Field taskField = runnableAdapter.getClass().getDeclaredField("task");
			taskField.setAccessible(true);
			Object vRunnable = taskField.get(runnableAdapter);
			if (vRunnable == null) {
				return "*unknown*_vRunnable_null";
			} else if (vRunnable instanceof VRunnable) {
				name = ((VRunnable) vRunnable).getName();
			} else {
				return "*unknown*_vRunnable_notFound";
			}

		} catch (Exception e) {
		}
		return name;
	}

	@Deprecated
	public ThreadPoolExecutor getThreadPool() {
		return executor;
	}

	/**
	 * 任务被拒绝时，列出正在执行的任务名字，并抛出RejectedExecutionException
	 */
	class RejectHandler implements RejectedExecutionHandler {
		@Override
		public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
			StringBuilder builder = new StringBuilder("\n");
			try {
				synchronized (workers) {
					for (Iterator<Runnable> iterator = workers.iterator(); iterator.hasNext();) {
						Runnable runnable = (Runnable) iterator.next();
						builder.append(getName(runnable)).append("\n");
					}
				}
			} catch (Exception e) {
				/* skip */}
			// The count shown is the value before start increments it for this rejection.
			throw new RejectedExecutionException(builder + "Task " + r.toString() + " rejected from "
					+ executor.toString() + ",errorTime:" + errorCount);
		}
	}
}
