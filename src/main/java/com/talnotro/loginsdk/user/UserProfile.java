package com.talnotro.loginsdk.user;

/**
 * UFO user profile holding the user's account information.
 */
public class UserProfile {
    private long id;
  	private String userId;
  	private String loginName;
  	private String nickName;
  	private String gender;
  	private String birthday;
  	private String country;
  	private String phone;
  	private String email;
  	private String photoUrl;
  	private String point;
  	private String status;
  	private long createTime;
	private long lastUpdateTime;
  	private String thirdPartyId;
  	private String userType;
	private String idCard;
	private String realName;
	private String inviteCode; //被邀请码
	private String guoRadio;//果果分
	private String myInviteCode; //邀请链接生成码
	private String etf;
	private String eth;
	private String etfToken;
	private String ethToken;
	private String password;
    public long getId() {
        return id;
    }

    /**
     * Get the userId
     * @return userId
     */
  	public String getUserId() {
  		return userId;
  	}
  	
  	/**
  	 * Set the userId
     * @param userId
  	 */
  	public void setUserId(String userId) {
  		this.userId = userId == null ? null : userId.trim();
  	}
  	
  	/**
  	 * Get the loginName
     * @return loginName
  	 */
  	public String getLoginName() {
  		return loginName;
  	}
  	
  	/**
  	 * Set loginName
     * @param loginName
  	 */
  	public void setLoginName(String loginName) {
  		this.loginName = loginName == null ? null : loginName.trim();
  	}
  	
  	/**
  	 * Get nickName
     * @return nickName
  	 */
  	public String getNickName() {
  		return nickName;
  	}
  	
  	/**
  	  * Set nickName
       * @param nickName
  	 */
  	public void setNickName(String nickName) {
  		this.nickName = nickName == null ? null : nickName.trim();
  	}
  	
  	/**
  	  * Get gender
       * @return gender
  	 */
  	public String getGender() {
  		return gender;
  	}
  	
  	/**
  	  * Set gender
       * @param gender
  	 */
  	public void setGender(String gender) {
  		this.gender = gender == null ? null : gender.trim();
  	}
  	
  	/**
  	  * Get the birthday
       * @return birthday
  	 */
  	public String getBirthday() {
  		return birthday;
  	}
  	
  	/**
  	 * Set the birthday
     * @param birthday
  	 */
  	public void setBirthday(String birthday) {
  		this.birthday = birthday == null ? null : birthday.trim();
  	}
  	
  	/**
  	 * Get the country
     * @return country
  	 */
  	public String getCountry() {
  		return country;
  	}
  	
  	/**
  	 * Set the country
     * @param country
  	 */
  	public void setCountry(String country) {
  		this.country = country == null ? null : country.trim();
  	}
  	
  	/**
  	 * Get the phone
       * @return phone
  	 */
  	public String getPhone() {
  		return phone;
  	}
  	
  	/**
  	 * Set the phone
       * @param phone
  	 */
  	public void setPhone(String phone) {
  		this.phone = phone == null ? null : phone.trim();
  	}
  	
  	/**
  	 * Get the user's e-mail
       * @return email
  	 */
  	public String getEmail() {
  		return email;
  	}
  	
  	/**
  	 * Set the e-mail
       * @param email
  	 */
  	public void setEmail(String email) {
  		this.email = email == null ? null : email.trim();
  	}
  	
  	/**
  	 * Get the status
       * @return status
  	 */
  	public String getStatus() {
  		return status;
  	}
  	
  	/**
  	 * Set the user's status
       * @param status
  	 */
  	public void setStatus(String status) {
  		this.status = status == null ? null : status.trim();
  	}
  	
  	/**
  	 * Set photoUrl
       * @param photoUrl
  	 */
  	public void setPhotoUrl(String photoUrl) {
  		this.photoUrl = photoUrl;
  	}
  	
  	/**
  	 * Get createTime
       * @return createTime
  	 */
  	public long getCreateTime() {
  		return createTime;
  	}
  	
  	/**
  	 * Set createTime
       * @param createTime
  	 */
  	public void setCreateTime(long createTime) {
  		this.createTime = createTime;
  	}
  	
  	/**
  	 * Set point
       * @param point
  	 */
  	public void setPoint(String point) {
  		this.point = point;
  	}
  	
  	/**
  	 * Get lastUpdateTime
       * @return lastUpdateTime
  	 */
  	public long getLastUpdateTime() {
  		return lastUpdateTime;
  	}
  	
  	/**
  	 * Set lastUpdateTime
       * @param lastUpdateTime
  	 */
  	public void setLastUpdateTime(long lastUpdateTime) {
  		this.lastUpdateTime = lastUpdateTime;
  	}
  	
  	/**
  	 * Set thirdPartyId
       * @param thirdPartyId
  	 */
  	public void setThirdPartyId(String thirdPartyId) {
  		this.thirdPartyId = thirdPartyId;
  	}
  	
  	/**
  	 * Get photoUrl
       * @return photoUrl
  	 */
  	public String getPhotoUrl() {
  		return photoUrl;
  	}
  	
  	/**
  	 * Set userType
     * @param userType
  	 */
  	public void setUserType(String userType) {
  		this.userType = userType;
  	}
  	
  	/**
  	 * Get point
       * @return point 
  	 */
  	public String getPoint() {
  		return point;
  	}
  	
  	/**
  	 * Set idCard
       * @param idCard
  	 */
  	public void setIdCard(String idCard) {
  		this.idCard = idCard;
  	}
  	
  	/**
  	 * Get thirdPartyId
       * @return thirdPartyId
  	 */
  	public String getThirdPartyId() {
  		return thirdPartyId;
  	}
  	
  	/**
  	 * Set realName
       * @param realName
  	 */
  	public void setRealName(String realName) {
  		this.realName = realName;
  	}
  	
  	/**
  	 * Get userType
       * @return userType
  	 */
  	public String getUserType() {
  		return userType;
  	}
  	
  	/**
  	 * Set inviteCode
       * @param inviteCode
  	 */
  	public void setInviteCode(String inviteCode) {
  		this.inviteCode = inviteCode;
  	}
  	
  	/**
  	 * Get idCard
       * @return idCard 
  	 */
  	public String getIdCard() {
  		return idCard;
  	}
  	
  	/**
  	 * Set guoRadio
       * @param guoRadio
  	 */
  	public void setGuoRadio(String guoRadio) {
  		this.guoRadio = guoRadio;
  	}
  	
  	/**
  	 * Get realName
       * @return realName
  	 */
  	public String getRealName() {
  		return realName;
  	}
  	
  	/**
  	 * Set myInviteCode
       * @param myInviteCode 
  	 */
  	public void setMyInviteCode(String myInviteCode) {
  		this.myInviteCode = myInviteCode;
  	}
  	
  	/**
  	 * Get inviteCode
       * @return inviteCode 
  	 */
  	public String getInviteCode() {
  		return inviteCode;
  	}

	public void setEtf(String etf) {
		this.etf = etf;
	}

	/**
	 * Get guoRadio
	 * @return guoRadio
	 */
	public String getGuoRadio() {
		return guoRadio;
	}

	public void setEth(String eth) {
		this.eth = eth;
	}

	/**
	 * Get myInviteCode
	 * @return myInviteCode
	 */
	public String getMyInviteCode() {
		return myInviteCode;
	}

	public void setEtfToken(String etfToken) {
		this.etfToken = etfToken;
	}

	public String getEtf(){
		return this.etf;
	}


	public void setEthToken(String ethToken) {
		this.ethToken = ethToken;
	}

	public String getEth() {
		return eth;
	}

	public String getEtfToken() {
		return etfToken;
	}

	public String getEthToken() {
		return ethToken;
	}

	public void setId(long id) {
        this.id = id;
    }

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	private long offset;

	/** The number the invite screen adds to its base count in the share text. */
	public long getOffset() {
		return offset;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}
}
