package com.talnotro.loginsdk.open;

/**
 * Configuration for login: appkey, game name, game type and channel
 *
 */
public class LoginConfig {
	private String appKey;
	private String gameName;
	private UFOGameType gameType;
	private String channel;
	
	/** 
	 * set game type,support OnlineGames and StandAloneGames
	 * */
	public void setGameType(UFOGameType type){
		this.gameType = type;
	}
	
	/** 
	 * get appkey
	 * */
	public String getAppKey() {
		return appKey;
	}
	
	/** 
	 * set appkey
	 * */
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
		
	/** 
	 * get game name
	 * */
	public String getGameName() {
		return gameName;
	}
	
	/** 
	 * set game name
	 * */
	public void setGameName(String gameName) {
		this.gameName = gameName;
	}
	
	/** 
	 * get game type,if not set, gameType is OnlineGames
	 * */
	public UFOGameType getGameType(){
		if(gameType == null){
			this.setGameType(UFOGameType.OnlineGames);
		}
		
		return this.gameType;
	}

	/**
	 * Set channel name.
	 * @param channel the channel name
     */
	public void setChannel(String channel) {
		this.channel = channel;
	}

	/**
	 * Get channel name.
	 * @return the channel name
     */
	public String getChannel() {
		return channel;
	}


}
