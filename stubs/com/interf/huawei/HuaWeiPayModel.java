// Stand-in for the Huawei pay interface's order model, which cannot be had here: filled by Gson from the order's
// sign content (key requestId).
package com.interf.huawei;

public class HuaWeiPayModel {
    private String requestId;

    public String getRequestId() {
        return requestId;
    }
}
