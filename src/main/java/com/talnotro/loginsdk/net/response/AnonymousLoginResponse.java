/*
 * Reply to a visitor login: on top of the code and message inherited from BaseResponse, it carries
 * the session id and generated user id that AnonymousLoginTask fills in.
 */
package com.talnotro.loginsdk.net.response;

public class AnonymousLoginResponse extends BaseResponse {
    private static final long serialVersionUID = -8865060576872083125L;
    private String sid;
    private String userId;


    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
