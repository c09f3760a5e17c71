/*
 * Keeps the logged-in user's profile in the private preferences file "ufogame_login_user_info" and
 * a session id in the separate file "ufogame_login_session_id". Every string field of the profile
 * is encrypted with SpValueCipher under its own key when non-empty and decrypted on load; empty
 * fields stay "". The long fields create_time, last_update_time and id are stored as plain
 * numbers. loadUserProfile and saveUserProfile must agree on each key name. savePhone and
 * saveEmail overwrite one key of the same file, and the session id methods use their own file.
 */
package com.talnotro.loginsdk.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnotro.loginsdk.security.SpValueCipher;
import com.talnotro.loginsdk.util.StringUtils;

/**
 * User profile store
 *
 */
public class UserProfileStore {
	/**
	 * Load user's profile
	 * @param context
	 * @return null if fails; otherwise the user's profile
	 */
	public static UserProfile loadUserProfile(Context context){
		// A null context gives a null profile instead of an exception, so callers must handle
		// null.
		if(context == null){
			return null;
		}
		
		// MODE_PRIVATE keeps the file readable only by this app. Unlike GameLoginUserStore, no
		// multi-process reload is asked for.
		SharedPreferences userSP = context.getSharedPreferences(
				"ufogame_login_user_info", Context.MODE_PRIVATE);
		
		// Every missing key falls back to "" or 0. A profile that was never saved therefore loads
		// with empty strings and zero longs, not nulls. password and offset have no key here, so a
		// loaded profile has them as null and 0.
		UserProfile userProfile = new UserProfile();
		String temp = userSP.getString("userid", "");
		
		// Each string field below follows the same pattern: decrypt only a non-empty stored value,
		// else keep "". This way the cipher never sees empty input. For example, no stored
		// "userid" gives userId "".
		if(!StringUtils.isEmpty(temp)){
			// setUserId trims the decrypted value, as do the setters for nick name, gender,
			// birthday, country, phone, email and status.
			userProfile.setUserId(SpValueCipher.decryptValue(context, temp));
		}else{
			userProfile.setUserId(temp);
		}
		
		temp = userSP.getString("nick_name", "");
		if(!StringUtils.isEmpty(temp)){
			userProfile.setNickName(SpValueCipher.decryptValue(context, temp));
		}else{
			userProfile.setNickName(temp);
		}
		
		temp = userSP.getString("gender", "");
		if(!StringUtils.isEmpty(temp)){
			userProfile.setGender(SpValueCipher.decryptValue(context, temp));
		}else{
			userProfile.setGender(temp);
		}
		
		temp = userSP.getString("birthday", "");
		if(!StringUtils.isEmpty(temp)){
			userProfile.setBirthday(SpValueCipher.decryptValue(context, temp));
		}else{
			userProfile.setBirthday(temp);
		}
		
		temp = userSP.getString("country", "");
		if(!StringUtils.isEmpty(temp)){
			userProfile.setCountry(SpValueCipher.decryptValue(context, temp));
		}else{
			userProfile.setCountry(temp);
		}
		
		temp = userSP.getString("phone", "");
		if(!StringUtils.isEmpty(temp)){
			userProfile.setPhone(SpValueCipher.decryptValue(context, temp));
		}else{
			userProfile.setPhone(temp);
		}
		
		temp = userSP.getString("email", "");
		if(!StringUtils.isEmpty(temp)){
			userProfile.setEmail(SpValueCipher.decryptValue(context, temp));
		}else{
			userProfile.setEmail(temp);
		}
		
		temp = userSP.getString("photo_url", "");
		if(!StringUtils.isEmpty(temp)){
			// setPhotoUrl does not trim, so the URL is kept exactly as decrypted. The same holds
			// for point, third party id, user type, id card, real name and the later fields.
			userProfile.setPhotoUrl(SpValueCipher.decryptValue(context, temp));
		}else{
			userProfile.setPhotoUrl(temp);
		}
		
		temp = userSP.getString("point", "");
		if(!StringUtils.isEmpty(temp)){
			userProfile.setPoint(SpValueCipher.decryptValue(context, temp));
		}else{
			userProfile.setPoint(temp);
		}
		
		temp = userSP.getString("status", "");
		if(!StringUtils.isEmpty(temp)){
			userProfile.setStatus(SpValueCipher.decryptValue(context, temp));
		}else{
			userProfile.setStatus(temp);
		}
		
		temp = userSP.getString("third_party_id", "");
		if(!StringUtils.isEmpty(temp)){
			userProfile.setThirdPartyId(SpValueCipher.decryptValue(context, temp));
		}else{
			userProfile.setThirdPartyId(temp);
		}
		
		temp = userSP.getString("user_type", "");
		if(!StringUtils.isEmpty(temp)){
			userProfile.setUserType(SpValueCipher.decryptValue(context, temp));
		}else{
			userProfile.setUserType(temp);
		}
		
		temp = userSP.getString("id_card", "");
		if(!StringUtils.isEmpty(temp)){
			userProfile.setIdCard(SpValueCipher.decryptValue(context, temp));
		}else{
			userProfile.setIdCard(temp);
		}
		
		temp = userSP.getString("real_name", "");
		if(!StringUtils.isEmpty(temp)){
			userProfile.setRealName(SpValueCipher.decryptValue(context, temp));
		}else{
			userProfile.setRealName(temp);
		}
		
		// Times are stored unencrypted as longs. A missing key gives 0, the same value
		// saveUserProfile writes for unset times.
		userProfile.setCreateTime(userSP.getLong("create_time", 0));
		userProfile.setLastUpdateTime(userSP.getLong("last_update_time", 0));
		
		// These keys use camelCase ("guoRadio", "inviteCode", "myInviteCode") while the earlier
		// ones use snake_case. The names must match saveUserProfile exactly.
		temp = userSP.getString("guoRadio", "");
		if(!StringUtils.isEmpty(temp)){
			userProfile.setGuoRadio(SpValueCipher.decryptValue(context, temp));
		}else{
			userProfile.setGuoRadio(temp);
		}
		temp = userSP.getString("inviteCode", "");
		if(!StringUtils.isEmpty(temp)){
			userProfile.setInviteCode(SpValueCipher.decryptValue(context, temp));
		}else{
			userProfile.setInviteCode(temp);
		}
		temp = userSP.getString("myInviteCode", "");
		if(!StringUtils.isEmpty(temp)){
			userProfile.setMyInviteCode(SpValueCipher.decryptValue(context, temp));
		}else{
			userProfile.setMyInviteCode(temp);
		}


		// etf, eth and their tokens use the same decrypt-if-non-empty pattern under "etf", "eth",
		// "etf_token" and "eth_token".
		temp = userSP.getString("etf", "");
		if(!StringUtils.isEmpty(temp)){
			userProfile.setEtf(SpValueCipher.decryptValue(context, temp));
		}else{
			userProfile.setEtf(temp);
		}
		temp = userSP.getString("eth", "");
		if(!StringUtils.isEmpty(temp)){
			userProfile.setEth(SpValueCipher.decryptValue(context, temp));
		}else{
			userProfile.setEth(temp);
		}

		temp = userSP.getString("etf_token", "");
		if(!StringUtils.isEmpty(temp)){
			userProfile.setEtfToken(SpValueCipher.decryptValue(context, temp));
		}else{
			userProfile.setEtfToken(temp);
		}
		temp = userSP.getString("eth_token", "");
		if(!StringUtils.isEmpty(temp)){
			userProfile.setEthToken(SpValueCipher.decryptValue(context, temp));
		}else{
			userProfile.setEthToken(temp);
		}
		// id is a plain long that defaults to 0 when never saved.
		userProfile.setId(userSP.getLong("id", 0));
		return userProfile;
	}
	
	/**
	 * Save user's profile
	 * @param context
	 * @param profile The user's profile
	 */
	public static void saveUserProfile(Context context, UserProfile profile){
		// Uses the same file name and mode as loadUserProfile, so what is written here is what the
		// loader reads.
		SharedPreferences userSP = context.getSharedPreferences("ufogame_login_user_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userSP.edit();
		
		// A null profile overwrites every key with "" or 0 instead of removing it. A later load
		// returns a profile of empty strings and zeros, not null. The session id file is not
		// touched.
		if(profile == null){
			editor.putString("userid", "");
			editor.putString("nick_name", "");
			editor.putString("gender", "");
			editor.putString("birthday", "");
			editor.putString("country", "");
			editor.putString("phone", "");
			editor.putString("email", "");
			editor.putString("photo_url", "");
			editor.putString("status", "");
			editor.putString("point", "");
			editor.putString("third_party_id", "");
			editor.putString("user_type", "");
			editor.putString("id_card", "");
			editor.putString("real_name", "");
			editor.putLong("create_time", 0);
			editor.putLong("last_update_time", 0);
			editor.putString("guoRadio","");
			editor.putString("inviteCode","");
			editor.putString("myInviteCode","");
			editor.putString("etf","");
			editor.putString("eth","");
			editor.putString("etf_token","");
			editor.putString("eth_token","");
			editor.putLong("id",0);
		}else{
			// Only non-empty values are encrypted; others become "". This mirrors the loader,
			// which decrypts only non-empty strings.
			if(!StringUtils.isEmpty(profile.getUserId())){
				editor.putString("userid", 
						SpValueCipher.encryptValue(context, profile.getUserId()));
			}else{
				editor.putString("userid", "");
			}
			
			if(!StringUtils.isEmpty(profile.getNickName())){
				editor.putString("nick_name", 
						SpValueCipher.encryptValue(context, profile.getNickName()));
			}else{
				editor.putString("nick_name", "");
			}
			
			if(!StringUtils.isEmpty(profile.getGender())){
				editor.putString("gender", 
						SpValueCipher.encryptValue(context, profile.getGender()));
			}else{
				editor.putString("gender", "");
			}
			
			if(!StringUtils.isEmpty(profile.getBirthday())){
				editor.putString("birthday", 
						SpValueCipher.encryptValue(context, profile.getBirthday()));
			}else{
				editor.putString("birthday", "");
			}
			
			if(!StringUtils.isEmpty(profile.getCountry())){
				editor.putString("country", 
						SpValueCipher.encryptValue(context, profile.getCountry()));
			}else{
				editor.putString("country", "");
			}
			
			if(!StringUtils.isEmpty(profile.getPhone())){
				editor.putString("phone", 
						SpValueCipher.encryptValue(context, profile.getPhone()));
			}else{
				editor.putString("phone", "");
			}
			
			if(!StringUtils.isEmpty(profile.getEmail())){
				editor.putString("email", 
						SpValueCipher.encryptValue(context, profile.getEmail()));
			}else{
				editor.putString("email", "");
			}
			
			if(!StringUtils.isEmpty(profile.getPhotoUrl())){
				editor.putString("photo_url", 
						SpValueCipher.encryptValue(context, profile.getPhotoUrl()));
			}else{
				editor.putString("photo_url", "");
			}
			
			if(!StringUtils.isEmpty(profile.getStatus())){
				editor.putString("status", 
						SpValueCipher.encryptValue(context, profile.getStatus()));
			}else{
				editor.putString("status", "");
			}

			if(!StringUtils.isEmpty(profile.getPoint())){
				editor.putString("point",
						SpValueCipher.encryptValue(context, profile.getPoint()));
			}else{
				editor.putString("point", "");
			}
			
			if(!StringUtils.isEmpty(profile.getThirdPartyId())){
				editor.putString("third_party_id", 
						SpValueCipher.encryptValue(context, profile.getThirdPartyId()));
			}else{
				editor.putString("third_party_id", "");
			}
			
			if(!StringUtils.isEmpty(profile.getUserType())){
				editor.putString("user_type", 
						SpValueCipher.encryptValue(context, profile.getUserType()));
			}else{
				editor.putString("user_type", "");
			}
			
			if(!StringUtils.isEmpty(profile.getIdCard())){
				editor.putString("id_card", 
						SpValueCipher.encryptValue(context, profile.getIdCard()));
			}else{
				editor.putString("id_card", "");
			}
			
			if(!StringUtils.isEmpty(profile.getRealName())){
				editor.putString("real_name", 
						SpValueCipher.encryptValue(context, profile.getRealName()));
			}else{
				editor.putString("real_name", "");
			}
			
			// Non-positive times are stored as 0. For example, createTime -5 is saved as 0 and
			// loads back as 0.
			if(profile.getCreateTime() > 0){
				editor.putLong("create_time", profile.getCreateTime());
			}else{
				editor.putLong("create_time", 0);
			}
			
			if(profile.getLastUpdateTime() > 0){
				editor.putLong("last_update_time", profile.getLastUpdateTime());
			}else{
				editor.putLong("last_update_time", 0);
			}
			if(!StringUtils.isEmpty(profile.getGuoRadio())){
				editor.putString("guoRadio",
						SpValueCipher.encryptValue(context, profile.getGuoRadio()));
			}else{
				editor.putString("guoRadio","");
			}
			if(!StringUtils.isEmpty(profile.getInviteCode())){
				editor.putString("inviteCode",
						SpValueCipher.encryptValue(context, profile.getInviteCode()));
			}else{
				editor.putString("inviteCode","");
			}
			if(!StringUtils.isEmpty(profile.getMyInviteCode())){
				editor.putString("myInviteCode",
						SpValueCipher.encryptValue(context, profile.getMyInviteCode()));
			}else{
				editor.putString("myInviteCode","");
			}
			if(!StringUtils.isEmpty(profile.getEtf())){
				editor.putString("etf",
						SpValueCipher.encryptValue(context, profile.getEtf()));
			}else{
				editor.putString("etf","");
			}
			if(!StringUtils.isEmpty(profile.getEth())){
				editor.putString("eth",
						SpValueCipher.encryptValue(context, profile.getEth()));
			}else{
				editor.putString("eth","");
			}
			if(!StringUtils.isEmpty(profile.getEtfToken())){
				editor.putString("etf_token",
						SpValueCipher.encryptValue(context, profile.getEtfToken()));
			}else{
				editor.putString("etf_token","");
			}
			if(!StringUtils.isEmpty(profile.getEthToken())){
				editor.putString("eth_token",
						SpValueCipher.encryptValue(context, profile.getEthToken()));
			}else{
				editor.putString("eth_token","");
			}
			// id is saved as given, with no check for a positive value as the times have, so a
			// negative id comes back unchanged.
			editor.putLong("id",profile.getId());
		}
		
		// commit applies all of the puts above in one synchronous write, so a reader never sees
		// half of a profile saved.
		editor.commit();
	}
	
	/**
	 * Save user's phone number
	 * @param context
	 * @param phone The phone number
	 */
	public static void savePhone(Context context, String phone){
		// A null context is ignored silently and nothing is written.
		if(context == null){
			return;
		}
		
		SharedPreferences userSP = context.getSharedPreferences(
				"ufogame_login_user_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userSP.edit();
		// Only the "phone" key changes and the other profile fields stay as they are. The number
		// is encrypted so loadUserProfile can decrypt it like the rest.
		if(!StringUtils.isEmpty(phone)){
			editor.putString("phone", 
					SpValueCipher.encryptValue(context, phone));
		}else{
			editor.putString("phone", phone);
		}
		editor.commit();
	}
	
	/**
	 * Save user's e-mail address
	 * @param context
	 * @param email The e-mail address
	 */
	public static void saveEmail(Context context, String email){
		if(context == null){
			return;
		}
		
		SharedPreferences userSP = context.getSharedPreferences(
				"ufogame_login_user_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userSP.edit();
		// Same single-key update as savePhone, for "email".
		if(!StringUtils.isEmpty(email)){
			editor.putString("email", 
					SpValueCipher.encryptValue(context, email));
		}else{
			editor.putString("email", email);
		}
		editor.commit();
	}
	
	/**
	 * Save user's session id
	 * @param context
	 * @param sessionId The session id
	 */
	public static void saveSessionId(Context context, String sessionId) {
		if(context == null){
			return;
		}
		
		// The session id lives in its own file, so clearing the profile with saveUserProfile(null)
		// leaves it in place.
		SharedPreferences userSP = context.getSharedPreferences(
				"ufogame_login_session_id", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userSP.edit();
		// The session id is stored as plain text, not through SpValueCipher. A null id is stored
		// as "".
		if (sessionId != null) {
			editor.putString("sid", sessionId);
		} else {
			editor.putString("sid", "");
		}
		editor.commit();
	}
	
	/**
	 * Get user's session id
	 * @param context
	 * @return empty string if context is null; otherwise the session id
	 */
	public static String getSessionId(Context context) {
		if(context == null){
			return "";
		}
		
		SharedPreferences userSP = context.getSharedPreferences(
				"ufogame_login_session_id", Context.MODE_PRIVATE);
		// Returns "" both when nothing was saved and after a null was saved, so callers cannot
		// tell these cases apart.
		String sessionId = userSP.getString("sid", "");
		
		return sessionId;
	}
}
