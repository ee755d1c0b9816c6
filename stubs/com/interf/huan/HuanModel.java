// Stand-in for the Huan (huan.tv) pay interface's order model, which cannot be had here: filled by Gson from the
// order's sign content (key appSerialNo).
package com.interf.huan;

public class HuanModel {
    private String appSerialNo;

    public String getAppSerialNo() {
        return appSerialNo;
    }
}
