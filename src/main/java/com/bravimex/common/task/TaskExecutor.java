/*
 * Runs tasks on a pool of background-priority threads and caps concurrency per resource class. A
 * job in mode 1 takes one of four CPU slots and a job in mode 2 takes one of six network slots,
 * blocking until a slot is free; other modes take no slot. Each task is wrapped in a Job that is
 * the Runnable, the Producer returned to the caller and the listener passed to the task. After the
 * task returns, the job frees its slot, publishes the result, wakes get() callers and calls the
 * callback on the pool thread.
 */
package com.bravimex.common.task;

import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * used for system threads management
 *
 */
public class TaskExecutor {
	private static final String TAG = TaskExecutor.class.getName();
	private final Executor executor;
	//定义CPU和网络资源
	ResourceCounter cpuCounter = new ResourceCounter(4);
	ResourceCounter networkCounter = new ResourceCounter(4 + 2);

	public TaskExecutor() {
		this(4, 8);
	}

	public TaskExecutor(int minThreadNum, int maxThreadNum) {
		// Because the queue is unbounded, the pool never grows past minThreadNum threads and extra
		// jobs wait in the queue.
		this.executor = new ThreadPoolExecutor(
				minThreadNum, maxThreadNum,
				//空闲线程存活时间
				20, TimeUnit.SECONDS,
				//线程等待队列
				new LinkedBlockingQueue<Runnable>(),
				//线程工厂
				new NamedThreadFactory("thread-pool", android.os.Process.THREAD_PRIORITY_BACKGROUND));
	}

	/**
	 * submit job to exector
	 *
	 * @param job      job to be run in executor
	 * @param callback will be called in thread of @param executor ,interface must
	 *                 not make UI changes
	 */
	public <T> Producer<T> submit(
			Task<T> job,
			ResultCallback<T> callback,
			int priority) {
		Log.i(TAG, "<submit> Job:" + job);
		Job<T> je = new Job<T>(
				job,
				callback,
				priority
		);
		//将job交给线程池执行
		executor.execute(je);
		// The job is returned so that callers can block on get() for the result.
		return je;
	}

	public interface Task<T> {
		T run(TaskListener listener);
	}

	public interface TaskListener {

	}

	private class Job<T> implements Producer<T>, TaskListener, Runnable {
		private final String TAG = Job.class.getName();
		private Task<T> producer;
		private int priority;
		private ResultCallback<T> listener;
		private boolean done;
		private T result;
		private int mode;

		private ResourceCounter resource;
		private volatile boolean cancelled;


		public Job(Task<T> job, ResultCallback<T> callback, int priority) {
			this.producer = job;
			this.listener = callback;
			this.priority = priority;
		}

		private boolean acquireResource(ResourceCounter counter) {
			Log.i(TAG, "<acquireResource> start");
			// Loops because a notifyAll can wake several waiters for a single freed slot; each
			// pass rechecks the count.
			while (true) {
				synchronized (this) {
					//已取消则返回false
					if (cancelled) {
						resource = null;
						return false;
					}
					// Records the counter this job waits on while it is blocked; it is cleared
					// once a slot is taken.
					resource = counter;
				}

				boolean success = false;
				synchronized (counter) {
					//资源还有就拿资源，否则等
					if (counter.count > 0) {
						counter.count--;
						success = true;
					} else {
						try {
							counter.wait();
						} catch (InterruptedException ex) {/* ignore */}
					}
				    //synchronized  成功了才跳出
				}

				if (success) {
					synchronized (this) {
						resource = null;
					}
					Log.i(TAG, "<acquireResource> end");
					return true;
				}
			}
		}

		private ResourceCounter modeToCounter(int mode) {
			ResourceCounter counter = null;
			if (mode == 1) {
				Log.i(TAG, "<modeToCounter> MODE_CPU");
				counter = cpuCounter;
			} else if (mode == 2) {
				Log.i(TAG, "<modeToCounter> MODE_NETWORK");
				counter = networkCounter;
			}
			return counter;
		}

		private void releaseResource(ResourceCounter counter) {
			Log.i(TAG, "<releaseResource> start");
			synchronized (counter) {
				counter.count++;
				//唤醒等待资源的线程
				counter.notifyAll();
			}
			Log.i(TAG, "<releaseResource> end");
		}

		/**
		 * Blocks until run() sets done under this same monitor and calls notifyAll; interrupts are
		 * swallowed, so the wait continues.
		 */
		public synchronized T get() {
			//任务没做完就等
			while (!done) {
				try {
					wait();
				} catch (Exception ex) {/* ignore */}
			}
			return result;
		}

		// Sets the priority(by setting the outstanding request types).
		public boolean setMode(int mode) {
			Log.i(TAG, "<setMode> start mode:" + mode);
			//释放前一个资源
			ResourceCounter prevCounter = modeToCounter(this.mode);
			// Releasing the previous mode's slot first means a job holds at most one slot; mode 0
			// matches no counter, so nothing is freed.
			if (prevCounter != null) {
				releaseResource(prevCounter);
			}

			this.mode = 0;

			//占用新模式的资源
			ResourceCounter counter = modeToCounter(mode);
			if (counter != null) {
				if (!acquireResource(counter)) {
					return false;
				}
				this.mode = mode;
			}
			Log.i(TAG, "<setMode> end");
			return true;
		}

		@Override
		public void run() {
			Log.i(TAG, "<run> start");
			T result = null;
			//如果优先级设置完成，就运行任务
			if (setMode(priority)) {
				//设置好优先级
				try {
					// An exception from the task is only logged and leaves the result null.
					result = producer.run(this);
				} catch (Throwable e) {
					Log.i(TAG, "<run> Throwable==" + e.toString());
				}
			}

			// setMode(0) returns the slot taken at the start; if acquisition failed, this.mode is
			// already 0 and nothing is released.
			synchronized (this) {
				//释放优先级
				setMode(0);
				this.result = result;
				done = true;
				notifyAll();
			}
			// done is already set, so a get() call inside the callback returns at once.
			if (listener != null) listener.accept(this);
			Log.i(TAG, "<run> end");
		}

	}

	private static class ResourceCounter {
		public int count;
		public ResourceCounter(int count) {
			this.count = count;
		}
	}

	private static class DefaultListener implements TaskListener {
	}

	public static final TaskListener noopListener = new DefaultListener();
}
