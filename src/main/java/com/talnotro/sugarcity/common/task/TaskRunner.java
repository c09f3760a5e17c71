/*
 * Runs submitted work on a thread pool while capping how many tasks run at once per resource.
 * Before calling the work, each task blocks its pool thread until it takes a permit from the CPU
 * counter (mode 1, 4 permits) or the network counter (mode 2, 6 permits); any other mode takes
 * none. submit wraps the work in a TaskRunnable, which is also the returned handle and the
 * CancelCheck the work can poll. When the work finishes, the task returns its permit, stores the
 * result and calls the listener on the pool thread.
 */
package com.talnotro.sugarcity.common.task;

import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskRunner {

	private static final String tag = TaskRunner.class.getName();
	private final Executor executor;
	/**
	 * Shared by all tasks of this runner; permits is read and changed only while holding that
	 * counter's own monitor.
	 */
	ResourceCounter cpuPermits = new ResourceCounter(4);
	ResourceCounter networkPermits = new ResourceCounter(6);

	public TaskRunner() {
		this(4, 8);
	}

	public TaskRunner(final int initPoolSize, final int maxPoolSize) {
		// With an unbounded queue the pool stays at initPoolSize threads and extra tasks wait in
		// the queue; a task blocked waiting for a permit still occupies a thread.
		executor = new ThreadPoolExecutor(initPoolSize, maxPoolSize, 20,
				TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
				new PriorityThreadFactory("thread-pool", 10));
	}

	public <T> TaskHandle<T> submit(final Work<T> work) {
		// mode 1: CPU
		return submit(work, null, 1);
	}

	public <T> TaskHandle<T> submit(final Work<T> job,
			final TaskListener<T> listener, final int mode) {
		Log.d(tag, "<submit> Job:" + job);
		TaskRunnable<T> w = new TaskRunnable<T>(job, listener, mode);
		executor.execute(w);
		return w;
	}

	public interface CancelHook {
		void onCancel();
	}

	public interface Work<T> {
		public T call(CancelCheck check);
	}

	public interface CancelCheck {
		public abstract boolean isCancelled();
	}

	public static final CancelCheck noCancel = new NeverCancelled();

	private static class NeverCancelled implements CancelCheck {
		@Override
		public boolean isCancelled() {
			return false;
		}
	}

	private static class ResourceCounter {
		public int permits;

		public ResourceCounter(int permits) {
			this.permits = permits;
		}
	}

	private class TaskRunnable<T> implements TaskHandle<T>, CancelCheck,
			Runnable {
		private ResourceCounter heldResource;
		private volatile boolean cancelled;
		private T result;
		private boolean done;
		private final String tag = TaskRunnable.class.getName();
		private Work<T> work;
		private TaskListener<T> listener;
		private int activeMode;
		private int requestedMode;
		private CancelHook cancelHook;

		public TaskRunnable(Work<T> work, TaskListener<T> listener, int mode) {
			this.work = work;
			this.listener = listener;
			this.requestedMode = mode;
		}

		/**
		 * Returns true after taking one permit, or false if the task is cancelled first. A release
		 * or cancel wakes the wait, and the loop then rechecks cancellation and the count, so an
		 * ignored interrupt or a spurious wakeup just retries.
		 */
		private boolean acquire(final ResourceCounter counter) {
			Log.d(tag, "<acquireResource> start");
			while (true) {
				synchronized (this) {
					if (cancelled) {
						heldResource = null;
						return false;
					}
					// Set heldResource in this block since heldResource is
					// checked in cancel()
					heldResource = counter;
				}
				synchronized (counter) {
					if (counter.permits <= 0) {
						try {
							if (!cancelled) {
								counter.wait();
							}
						} catch (InterruptedException e) {
						}
						continue;
					} else {
						counter.permits--;
					}
				}
				break;
			}
			synchronized (this) {
				heldResource = null;
			}
			Log.d(tag, "<acquireResource> end");
			return true;
		}

		private ResourceCounter counterForMode(int mode) {
			ResourceCounter result = null;
			if (mode == 1) {
				Log.d(tag, "<modeToCounter> MODE_CPU");
				result = TaskRunner.this.cpuPermits;
			} else if (mode == 2) {
				Log.d(tag, "<modeToCounter> MODE_NETWORK");
				result = TaskRunner.this.networkPermits;
			}
			return result;
		}

		private void release(final ResourceCounter counter) {
			Log.d(tag, "<releaseResource> start");
			synchronized (counter) {
				counter.permits++;
				counter.notifyAll();
			}
			Log.d(tag, "<releaseResource> end");
		}

		@Override
		public synchronized void cancel() {
			if (!cancelled) {
				cancelled = true;
				// Wakes a thread blocked in acquire on this counter, so it sees cancelled and
				// returns false instead of waiting for a release.
				if (heldResource != null) {
					synchronized (heldResource) {
						heldResource.notifyAll();
					}
				}
				if (cancelHook != null) {
					cancelHook.onCancel();
				}
			}
		}

		/**
		 * Example: a task in mode 1 calling setMode(2) first returns its CPU permit, then may
		 * block for a network permit; if that fails, activeMode stays 0, so no permit is released
		 * twice.
		 */
		public boolean setMode(final int mode) {
			Log.d(tag, "<setMode> start mode:" + mode);
			// Release current resource
			ResourceCounter lastCounter = counterForMode(activeMode);
			if (lastCounter != null) {
				release(lastCounter);
			}
			activeMode = 0;
			// Acquire new resource
			ResourceCounter nextCounter = counterForMode(mode);
			if (nextCounter != null) {
				if (acquire(nextCounter)) {
					activeMode = mode;
				} else {
					return false;
				}
			}
			Log.d(tag, "<setMode> end");
			return true;
		}

		@Override
		public boolean isCancelled() {
			return cancelled;
		}

		@Override
		public void run() {
			Log.d(tag, "<run> start");
			T result = null;
			// If the task is cancelled before it gets a permit, the work never runs and the result
			// stays null; a Throwable from the work is logged and also leaves the result null.
			if (setMode(requestedMode)) {
				try {
					result = work.call(this);
				} catch (Throwable t) {
					Log.i(tag, "<run> Throwable==" + t.toString());
				}
			}
			synchronized (this) {
				// mode 0 holds no resource, so this only releases
				setMode(0);
				this.result = result;
				done = true;
				notifyAll();
			}
			if (listener != null) {
				listener.onFinished(this);
			}
			Log.d(tag, "<run> end");
		}
	}

}
