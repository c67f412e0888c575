/*
 * Holds the account fields of a login reply. fastjson fills the private fields through the
 * setters, so the snake_case getter and setter names have to keep matching the reply's keys;
 * renaming one to camel case would leave that field null. Nothing here checks or derives a value.
 */
package com.quavavo.o2o.model;

/** The account of a login reply (fastjson). */
public class LoginInfo {

    private String id;
    private String mobile;
    private String login_name;
    private String email;
    /**
     * Kept as the reply gives it; nothing here builds or checks the URL.
     */
    private String absolute_face_image_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAbsolute_face_image_url() {
        return absolute_face_image_url;
    }

    public void setAbsolute_face_image_url(String absolute_face_image_url) {
        this.absolute_face_image_url = absolute_face_image_url;
    }
}
