package com.talnotro.loginsdk.open;

/**
 * UFO user status, currently support AnonymousUser and RegisterUser
 *
 */
public enum UFOUserStatus {

  /**
   * AnonymousUser
   */
  AnonymousUser("0"),

  /**
   * RegisterUser
   */
  RegisterUser("1"),
  ;

  private String code;

  private UFOUserStatus(String value) {
    this.code = value;
  }

  /**
   * Get the status code
   * @return status code
   */
  public String getCode() {
    return code;
  }

}
