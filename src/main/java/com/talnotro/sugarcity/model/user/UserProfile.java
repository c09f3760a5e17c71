/*
 * Plain data holder for a user's profile: id, nickname, contact details, address parts, birthday
 * and avatar, each stored and returned unchanged.
 */
package com.talnotro.sugarcity.model.user;

public class UserProfile {
    /**
     * A boxed Long, so it stays null until the full constructor or setId assigns it.
     */
    private Long id;

    private String nickname;

    private String mobile;

    private String email;

    private String address;

    private String city;

    private String province;

    private String zipCode;

    /**
     * Kept as text; no date format is checked or parsed here.
     */
    private String birthday;

    /**
     * Stored as an opaque string; nothing here checks whether it is a path or a URL.
     */
    private String avatar;

    public UserProfile() {
    }

    /**
     * Assigns the arguments in declaration order, id first and avatar last. Swapping two String
     * arguments still compiles and stores the values in the wrong fields.
     */
    public UserProfile(Long id, String nickname, String mobile, String email, String address, String city, String province, String zipCode, String birthday, String avatar) {
        super();
        this.id = id;
        this.nickname = nickname;
        this.mobile = mobile;
        this.email = email;
        this.address = address;
        this.city = city;
        this.province = province;
        this.zipCode = zipCode;
        this.birthday = birthday;
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Long getId() {
        return id;
    }
}
