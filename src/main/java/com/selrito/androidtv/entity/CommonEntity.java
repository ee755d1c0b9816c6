package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONObject;

/**
 * Base of every server answer: return code and message.
 */
public class CommonEntity {
    private int returnCode;
    private String returnMsg;

    /** Reads "return_code" and "return_msg"; subclasses call super.parse and read their own fields. */
    public void parse(JSONObject json) {
        returnCode = JsonData.getInt(json, "return_code", 0);
        returnMsg = JsonData.getString(json, "return_msg", "");
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }
}
