/*
 * Turns the JSON text of a user record into a UserProfile, copying each known key into its
 * matching setter. The login tasks call it with the "user" field of a successful reply; it returns
 * null when that text is not a JSON object.
 */
package com.talnotro.loginsdk.net.response;

import com.talnotro.loginsdk.user.UserProfile;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoParser {
	
	public static UserProfile parseUserInfo(String userStr) {
        // Stays null if the JSONObject constructor throws, which is the value returned for
        // unparseable input.
        UserProfile userInfo = null;
        try {
            // When the reply's "user" value is a nested object, optString hands over its JSON
            // text, and that text is parsed again here.
            JSONObject userJson = new JSONObject(userStr);
            userInfo = new UserProfile();
            // optString and optLong give defaults rather than throwing, so a missing key leaves
            // that field at the default instead of aborting the whole parse.
            userInfo.setUserId(userJson.optString("userId"));
            userInfo.setPassword(userJson.optString("password"));
            userInfo.setPhone(userJson.optString("phone"));
            userInfo.setEmail(userJson.optString("email"));
            userInfo.setBirthday(userJson.optString("birthday"));
            userInfo.setCountry(userJson.optString("country"));
            userInfo.setGender(userJson.optString("gender"));
            userInfo.setNickName(userJson.optString("nickName"));
            userInfo.setPhotoUrl(userJson.optString("photoUrl"));
            // The JSON key is "points" while the setter is setPoint, so renaming either side
            // breaks this mapping.
            userInfo.setPoint(userJson.optString("points"));
            userInfo.setStatus(userJson.optString("status"));
            userInfo.setThirdPartyId(userJson.optString("thirdPartyId"));
            userInfo.setUserType(userJson.optString("userType"));
            userInfo.setIdCard(userJson.optString("idCard"));
            userInfo.setRealName(userJson.optString("realName"));
            // Timestamps, id and offset are read as longs; the other fields, including
            // numeric-looking ones such as points, are kept as strings.
            userInfo.setCreateTime(userJson.optLong("createTime"));
            userInfo.setLastUpdateTime(userJson.optLong("lastUpdateTime"));
            userInfo.setGuoRadio(userJson.optString("guoRadio"));
            userInfo.setInviteCode(userJson.optString("inviteCode"));
            userInfo.setMyInviteCode(userJson.optString("myInviteCode"));
            userInfo.setEtf(userJson.optString("etf"));
            userInfo.setEth(userJson.optString("eth"));
            userInfo.setEtfToken(userJson.optString("etfToken"));
            userInfo.setEthToken(userJson.optString("ethToken"));
            userInfo.setId(userJson.optLong("id"));
            userInfo.setOffset(userJson.optLong("offset"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userInfo;
    }
}
