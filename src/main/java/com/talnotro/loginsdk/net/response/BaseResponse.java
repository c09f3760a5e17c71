/*
 * Shared base for the reply objects in this package, holding the result code and message;
 * subclasses inherit Serializable and declare their own serialVersionUID.
 */
package com.talnotro.loginsdk.net.response;

import java.io.Serializable;

public class BaseResponse implements Serializable {

	private static final long serialVersionUID = -7674995625665732842L;

	/** “0”表示操作成功，其他表示失败 */
	private String code;
	
	/** 操作结果信息 */
	private String msg;

	/**
	 * Callers test for success by comparing this with "0", as the login tasks do before reading
	 * user data.
	 */
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
