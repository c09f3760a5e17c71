/*
 * Lets the holder of a submitted task cancel it or query cancellation.
 */
package com.talnotro.sugarcity.common.task;

public interface TaskHandle<T> {

	public abstract void cancel();

	public abstract boolean isCancelled();

}
