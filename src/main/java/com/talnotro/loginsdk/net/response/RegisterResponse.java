/*
 * Reply to a registration, adding the user id assigned by the server to the inherited code and
 * message.
 */
package com.talnotro.loginsdk.net.response;

public class RegisterResponse extends BaseResponse {
	
    private static final long serialVersionUID = 1L;
     
    private String userId;

    
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
