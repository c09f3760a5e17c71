package com.talnotro.loginsdk.open;

/**
 *  The enum of UFO Game Type, currently support OnlineGames and StandAloneGames
 *
 */
public enum UFOGameType {
  /**
   * OnlineGames
   */
  OnlineGames,

  /**
   * StandAloneGames
   */
  StandAloneGames,
}
