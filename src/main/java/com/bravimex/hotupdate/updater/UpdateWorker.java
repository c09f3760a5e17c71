/*
 * A Runnable whose outcome is read through getResult after run completes.
 */
package com.bravimex.hotupdate.updater;

import com.bravimex.hotupdate.result.BaseResult;

public interface UpdateWorker extends Runnable {
	public BaseResult getResult();
}
