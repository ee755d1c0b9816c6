/*
 * Start-up answer: parse reads an optional nested login and the start screen's image, background,
 * delay and ad flag after the base return fields.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONObject;

/**
 * Start data: the login, the second start image, the main background, the start delay and the splash-ad flag.
 */
public class AppEnterData extends CommonEntity {
    private UserLoginResult loginResult;
    private String secondStartImage;
    private String mainBgImage;
    private int startImageDelay;
    private boolean showDangbeiAd;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject login = JsonData.getObject(json, "login_result");
        // Parsed only when "login_result" is an object. Otherwise loginResult stays null.
        if (login != null) {
            loginResult = new UserLoginResult();
            loginResult.parse(login);
        }
        secondStartImage = JsonData.getString(json, "second_start_image", null);
        mainBgImage = JsonData.getString(json, "main_bg_image", null);
        // 0 when absent.
        startImageDelay = JsonData.getInt(json, "start_image_delay", 0);
        showDangbeiAd = JsonData.getBoolean(json, "show_dangbei_ad", false);
    }

    /** Null when the start's login failed. */
    public UserLoginResult getLoginResult() {
        return loginResult;
    }

    public String getSecondStartImage() {
        return secondStartImage;
    }

    public String getMainBgImage() {
        return mainBgImage;
    }

    public int getStartImageDelay() {
        return startImageDelay;
    }

    public boolean isShowDangbeiAd() {
        return showDangbeiAd;
    }
}
