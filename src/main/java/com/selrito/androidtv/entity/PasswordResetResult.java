/*
 * Password reset answer: parse reads the token, user id and points after the base return fields.
 * Getters only.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONObject;

/**
 * Answer to a password reset: the account's new login.
 */
public class PasswordResetResult extends CommonEntity {
    private String token;
    private String userID;
    private String availablePoints;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        token = JsonData.getString(json, "token", null);
        userID = JsonData.getString(json, "user_id", null);
        // Kept as text, "0" when absent. AppContext stores points as an int, so the value must be
        // converted, for example "120" to 120.
        availablePoints = JsonData.getString(json, "available_points", "0");
    }

    public String getToken() {
        return token;
    }

    public String getUserID() {
        return userID;
    }

    public String getAvailablePoints() {
        return availablePoints;
    }
}
