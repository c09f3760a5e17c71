/*
 * Receives the module root and modules; HotUpdateService passes nulls after errors.
 */
package com.bravimex.hotupdate;

import com.bravimex.hotupdate.model.ModuleSet;

/**
 * 更新回调接口。请在activity中实现此接口。
 * <br>回调参数为模块根路径和模块信息。
 */

public interface UpdateCallback {
	public void onResult(String rootpath,ModuleSet moduleSet);
}
