/*
 * User-info update reply carrying only the inherited code and message.
 */
package com.talnotro.loginsdk.net.response;

public class UpdateUserInfoResponse extends BaseResponse {

	private static final long serialVersionUID = 7681155167986719760L;

}
