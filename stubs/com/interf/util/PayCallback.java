// Stand-in for the pay interface library's callback, which cannot be had here: paySuccess() is called when paid.
package com.interf.util;

public class PayCallback {
    public void paySuccess() {
    }
}
