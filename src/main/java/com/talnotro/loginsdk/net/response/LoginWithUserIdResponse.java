/*
 * Reply to a login by user id built by LoginWithUserIdTask, carrying the session id, a check code
 * and the user profile besides the inherited code and message.
 */
package com.talnotro.loginsdk.net.response;

import com.talnotro.loginsdk.user.UserProfile;

public class LoginWithUserIdResponse extends BaseResponse {
    
    private static final long serialVersionUID = 6162541784024509409L;

    private String sid;
    
    /**
     * Filled only for a "0" code, so it is null whenever the login failed.
     */
    private UserProfile user;
    
    /** 验证码 */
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
