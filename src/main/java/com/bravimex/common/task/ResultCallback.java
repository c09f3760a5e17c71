/*
 * Receives a finished job's producer after its result is set.
 */
package com.bravimex.common.task;

public interface ResultCallback<T> {
	void accept(Producer<T> result);
}
