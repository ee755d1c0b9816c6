/*
 * Parses the server's answer to login and register: token, user id, city, available points and the
 * sign-in point fields, on top of the common fields from CommonEntity. The fields are filled only
 * in parse.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONObject;

/**
 * Answer to login and register: token, user id, city, points and the day's sign-in reward.
 */
public class UserLoginResult extends CommonEntity {
    private String token;
    private String userID;
    private String city;
    private String availablePoints;
    private int signPoint;
    private int signCount;
    private String pointMessage;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        token = JsonData.getString(json, "token", null);
        userID = JsonData.getString(json, "user_id", null);
        city = JsonData.getString(json, "city", null);
        // available_points is kept as text and defaults to "0", while token, user id, city and the
        // point message default to null.
        availablePoints = JsonData.getString(json, "available_points", "0");
        // sign_point and sign_count fall back to 0 when absent or not numeric.
        signPoint = JsonData.getInt(json, "sign_point", 0);
        signCount = JsonData.getInt(json, "sign_count", 0);
        pointMessage = JsonData.getString(json, "point_message", null);
    }

    public String getToken() {
        return token;
    }

    public String getUserID() {
        return userID;
    }

    public String getCity() {
        return city;
    }

    public String getAvailablePoints() {
        return availablePoints;
    }

    public int getSignPoint() {
        return signPoint;
    }

    public int getSignCount() {
        return signCount;
    }

    public String getPointMessage() {
        return pointMessage;
    }
}
