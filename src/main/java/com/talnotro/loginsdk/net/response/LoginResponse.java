/*
 * Reply to a password login built by LoginTask, adding a session id, a check code and the user
 * profile to the inherited code and message.
 */
package com.talnotro.loginsdk.net.response;

import com.talnotro.loginsdk.user.UserProfile;

public class LoginResponse extends BaseResponse {
	
    private static final long serialVersionUID = 1L;
    
    private String sid;
    
    /**
     * Set only when the code is "0"; on any other code it stays null.
     */
    private UserProfile user;
    
    private String checkCode;
    
    public String getSid() {
        return sid;
    }

    public void setUser(UserProfile user) {
        this.user = user;
    }
    
    public void setSid(String sid) {
        this.sid = sid;
    }

    public UserProfile getUser() {
        return user;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public String getCheckCode() {
        return checkCode;
    }
}
