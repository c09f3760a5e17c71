/*
 * Password-change reply that needs nothing beyond the inherited code and message.
 */
package com.talnotro.loginsdk.net.response;

public class UpdatePasswordResponse extends BaseResponse {

	private static final long serialVersionUID = -1190680669072078707L;

}
