/*
 * Creates threads named prefix-0, prefix-1 and so on from an atomic counter; each thread sets its
 * own Android priority when it starts.
 */
package com.bravimex.common.task;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
	private final AtomicInteger threadCounter = new AtomicInteger();
	private final String namePrefix;
	private final int priority;

	public NamedThreadFactory(String namePrefix, int priority) {
		this.namePrefix = namePrefix;
		this.priority = priority;
	}

	public Thread newThread(Runnable r) {
		Thread t = new Thread(r, namePrefix + "-" + threadCounter.getAndIncrement()) {
			@Override
			public void run() {
				// setThreadPriority acts on the calling thread, so it must run inside the new
				// thread.
				android.os.Process.setThreadPriority(priority);
				super.run();
			}
		};
		return t;
	}
}
