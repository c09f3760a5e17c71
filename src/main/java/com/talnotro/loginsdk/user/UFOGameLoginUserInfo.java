package com.talnotro.loginsdk.user;

import java.io.Serializable;

/**
 * Game Login users info managed by game login
 *
 */
public class UFOGameLoginUserInfo implements Serializable {
	private static final long serialVersionUID = 2544086708386961541L;
	private String username=null;
	private String password=null;
	private String userId=null;
	private boolean rememberUsername=false;
	private boolean rememberPassword=false;
	
	/**
	 * Get user name
	 * @return user name
	 */
	public String getUsername() {
		return username;
	}
	
	/**
	 * Set user name
	 * @param username
	 */
	public void setUsername(String username) {
		this.username = username;
	}
	
	/**
	 * Mark if need to remember user name. Default is false
	 * @param rememberUsername
	 */
	public void setRememberUsername(boolean rememberUsername) {
		this.rememberUsername = rememberUsername;
	}
	
	/**
	 * Get password
	 * @return password
	 */
	public String getPassword() {
		return password;
	}
	
	/**
	 * Set password
	 * @param password
	 */
	public void setPassword(String password) {
		this.password = password;
	}
	
	/**
	 * Mark if need to remember password. Default is false
	 * @param rememberPassword
	 */
	public void setRememberPassword(boolean rememberPassword) {
		this.rememberPassword = rememberPassword;
	}
	
	/**
	 * Set user id
	 * @param userId
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Check if need to save user name. Default is false
	 * @return true to save user name; otherwise false
	 */
	public boolean isRememberUsername() {
		return rememberUsername;
	}
	
	/**
	 * Check if need to save password. Default is false
	 * @return true to save password; otherwise false
	 */
	public boolean isRememberPassword() {
		return rememberPassword;
	}
	
	/**
	 * Get user id
	 * @return user id
	 */
	public String getUserId() {
		return userId;
	}
}
