/*
 * Runs request tasks on one shared cached thread pool and keeps the latest Future for each
 * interface name, which RequestTask checks before submitting. Each lookup and update of that map
 * is synchronized on the singleton.
 */
package com.talnotro.loginsdk.net;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TaskExecutor {

	private final ExecutorService executor = Executors.newCachedThreadPool();
	private static  TaskExecutor instance = new TaskExecutor();
	private static Map<String, Future<?>> runningTasks = new HashMap<String, Future<?>>();

	private TaskExecutor() {
	}
	
	public static TaskExecutor getInstance() {
		return instance;
	}

	public synchronized boolean isTaskRunning(RequestTask task) {
		Future<?> future = runningTasks.get(task.getInterfaceName());
		return future != null && !future.isCancelled() && !future.isDone();
	}

	/**
	 * Replaces any earlier Future under the same name; finished entries stay in the map, and
	 * isTaskRunning treats done or cancelled ones as idle.
	 */
	public synchronized void submitTask(RequestTask task) {
		if (executor != null) {
			Future<?> future = executor.submit(task);
			runningTasks.remove(task.getInterfaceName());
			runningTasks.put(task.getInterfaceName(), future);
		}
	}

}
