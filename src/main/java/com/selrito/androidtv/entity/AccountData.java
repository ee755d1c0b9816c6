/*
 * Account entity: parse reads the user name, password and auto-login flag after the base return
 * fields, and setters let the app change them.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONObject;

/**
 * An account: user name (phone or device id), md5 password and the auto-login flag.
 */
public class AccountData extends CommonEntity {
    private String userName;
    private String password;
    private boolean autoLogin;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        // Missing keys leave both strings null and autoLogin false, so check the name before using
        // it.
        userName = JsonData.getString(json, "user_name", null);
        password = JsonData.getString(json, "password", null);
        autoLogin = JsonData.getBoolean(json, "auto_login", false);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }
}
