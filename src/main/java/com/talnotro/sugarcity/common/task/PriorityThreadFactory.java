/*
 * Creates named pool threads, each of which sets its own Android scheduling priority when it
 * starts running.
 */
package com.talnotro.sugarcity.common.task;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class PriorityThreadFactory implements ThreadFactory {

	private final String namePrefix;
	private final int priority;
	private final AtomicInteger threadCounter = new AtomicInteger();

	public PriorityThreadFactory(final String namePrefix, final int priority) {
		this.namePrefix = namePrefix;
		this.priority = priority;
	}

	@Override
	public Thread newThread(final Runnable r) {
		// Names run prefix-0, prefix-1 and so on; getAndIncrement keeps numbers unique under
		// concurrent calls.
		return new Thread(r, namePrefix + "-" + threadCounter.getAndIncrement()) {
			@Override
			public void run() {
				// Set inside run because setThreadPriority applies to the calling thread, which is
				// the new thread only once it runs.
				android.os.Process.setThreadPriority(priority);
				super.run();
			}
		};
	}

}
