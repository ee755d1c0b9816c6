package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONObject;

/**
 * The account a phone bound to this device by scanning the QR code (md5 password).
 */
public class QrResultData extends CommonEntity {
    private String username;
    private String password;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        username = JsonData.getString(json, "user_name", null);
        password = JsonData.getString(json, "password", null);
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
