// Stand-in for the TCL TV pay interface, which cannot be had here: not set up (isInitSuccess() false) unless a test
// sets TCLConfig.initSuccess; keeps the last order it is given and leaves it unpaid; a test pays it with
// TCLConfig.payLast().
package com.interf.tcl;

public class TCLConfig {
    private static final TCLConfig INSTANCE = new TCLConfig();

    /** Test only: whether the TCL pay service is ready. */
    public static volatile boolean initSuccess;
    public static String lastTradeNo;
    public static TCLPayListener lastListener;

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static TCLConfig getInstance() {
        return INSTANCE;
    }

    public void startTCLOrder(String name, double price, String tradeNo, String description, String productId,
                              String systemTime, String orderFromPage, int orderScene, TCLPayListener listener) {
        lastTradeNo = tradeNo;
        lastListener = listener;
    }

    /** Test only: the last order is paid (platform order "tcl-" + trade number), on the caller's thread. */
    public static void payLast() {
        lastListener.OnPayFinished(true, "tcl-" + lastTradeNo);
    }

    public interface TCLPayListener {
        void OnPayFinished(boolean isSuc, String platformOrderNo);
    }
}
