/*
 * Holds the user profile that user/getUserInfo returns. fastjson fills it through the setters, so
 * the snake_case names (nick_name, gender_name, city_id and the rest) must match the reply's keys,
 * or those fields stay null. There are no checks or conversions: every field is a String and keeps
 * exactly the text the reply gave.
 */
package com.quavavo.o2o.model;

/** The profile of user/getUserInfo (fastjson). */
public class UserInfo {

    private String id;
    private String login_name;
    private String mobile;
    private String nick_name;
    private String absolute_face_image_url;
    /**
     * gender and gender_name are two separate strings; nothing here derives one from the other, so
     * an update to one leaves the other unchanged.
     */
    private String gender;
    private String gender_name;
    private String address;
    /**
     * A String rather than a number, so it keeps the id's exact text, leading zeros included.
     */
    private String city_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getAbsolute_face_image_url() {
        return absolute_face_image_url;
    }

    public void setAbsolute_face_image_url(String absolute_face_image_url) {
        this.absolute_face_image_url = absolute_face_image_url;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGender_name() {
        return gender_name;
    }

    public void setGender_name(String gender_name) {
        this.gender_name = gender_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }
}
