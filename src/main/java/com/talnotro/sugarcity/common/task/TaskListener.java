/*
 * Callback given a task's handle once that task has finished.
 */
package com.talnotro.sugarcity.common.task;

public interface TaskListener<T> {

	public abstract void onFinished(TaskHandle<T> handle);

}
