/*
 * Supplies a value on demand; TaskExecutor jobs return results through it.
 */
package com.bravimex.common.task;

public interface Producer<T> {
	T get();
}
