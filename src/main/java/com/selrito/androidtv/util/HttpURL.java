/*
 * Builds the server base address from the system property fhome.server.url, falling back to a
 * local address, and lists the relative request paths that HttpUtility appends to it. withSlash
 * makes the base end in "/", so joining the base and a path gives exactly one separator.
 */
package com.selrito.androidtv.util;

/**
 * Server address (System property "fhome.server.url") and the request paths under it.
 */
public class HttpURL {
    public static String SERVER_URL = withSlash(System.getProperty("fhome.server.url", "http://localhost:8080/"));

    /**
     * The paths have no leading slash because SERVER_URL already ends with one.
     */
    public static final String GATEWAY_URL = "gateway";
    public static final String START_URL = "app/start";
    public static final String LOGIN_URL = "user/login";
    public static final String REGISTER_URL = "user/register";
    public static final String VALIDATION_CODE = "user/validation_code";
    public static final String RESET_PASSWORD = "user/reset_password";
    public static final String QR_URL = "qr";
    public static final String MEMBER_INFO_URL = "user/member_info";
    public static final String ALI_ACCOUNT_URL = "user/ali_account";
    public static final String PRODUCT_PACKAGE_URL = "product/package";
    public static final String ORDER_URL = "order";
    public static final String CREATE_ORDER = "order/multi";
    public static final String ORDER_LIST_URL = "order/list";
    public static final String ORDER_NOTIFY_URL = "order/notify";
    public static final String YUNOS_ORDER_NOTIFY_URL = "order/notify_yunos";
    public static final String FRESH_EXPRESS_URL = "content/fresh_express";
    public static final String REPORT_RECORD_URL = "report/record";

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
