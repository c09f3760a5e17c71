package com.talnotro.loginsdk.open;

/**
 * UFO user type, currently support NormalUser, GoogleUser, FacebookUser
 *
 */
public enum UFOUserType {

  /**
   * NormalUser
   */
  NormalUser("0"),

  /**
   * GoogleUser
   */
  GoogleUser("1"),

  /**
   * FacebookUser
   */
  FacebookUser("2"),
  ;

  private String code;

  private UFOUserType(String value) {
    this.code = value;
  }

  /**
   * Get the user type code
   * @return user type code
   */
  public String getCode() {
    return code;
  }

}
