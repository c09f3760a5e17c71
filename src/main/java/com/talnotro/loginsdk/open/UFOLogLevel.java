package com.talnotro.loginsdk.open;

/**
 *  The enum of UFO Log Level, currently support DEBUG, WARN and ERROR
 *
 */
public enum UFOLogLevel {

  /**
   * DEBUG Level
   */
  DEBUG,

  /**
   * WARN Level
   */
  WARN,

  /**
   * ERROR Level
   */
  ERROR,
}
