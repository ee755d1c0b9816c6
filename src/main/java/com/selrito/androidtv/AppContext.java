/*
 * Holds the app's shared state and its blocking server calls. Android creates it first: onCreate
 * stores the instance and reads channel and platform flags from the manifest meta-data. Screens
 * read and write token, user id, points and flags through static members. Each server method
 * builds form fields with params, passes them and a fresh answer entity to HttpUtility.post, and
 * returns what post returns. Static helpers that read through the instance, such as getDeviceID,
 * need onCreate to have run first.
 */
package com.selrito.androidtv;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;

import com.selrito.androidtv.entity.AccountData;
import com.selrito.androidtv.entity.AliOrderData;
import com.selrito.androidtv.entity.AppEnterData;
import com.selrito.androidtv.entity.CommonEntity;
import com.selrito.androidtv.entity.CommonResultData;
import com.selrito.androidtv.entity.CreateMultipleOrderInfo;
import com.selrito.androidtv.entity.FreshExpressData;
import com.selrito.androidtv.entity.MemberUserInfo;
import com.selrito.androidtv.entity.OrderRecordData;
import com.selrito.androidtv.entity.PointOrderResultData;
import com.selrito.androidtv.entity.ProductListData;
import com.selrito.androidtv.entity.QrResultData;
import com.selrito.androidtv.entity.UserLoginResult;
import com.selrito.androidtv.util.ConfigUtility;
import com.selrito.androidtv.util.HttpURL;
import com.selrito.androidtv.util.HttpUtility;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * The application: account, token, anonymity, channel and platform flags, and the synchronous server calls.
 */
public class AppContext extends Application {
    /**
     * Set in onCreate. Before that, getInstance returns null and getDeviceID fails on it.
     */
    private static AppContext instance;

    public static boolean clickable = true;
    public static boolean isAnon = true;
    public static boolean hasNotifyToShow;
    public static AppEnterData appEnterData;
    public static Drawable bgDrawable;
    public static double orderBalance;
    public static boolean isOrderThemeChecked;
    public static boolean isOrderFamilyChecked;
    public static boolean isAliyunSdkInited;
    /** Product ids of the column packages: column i + 1 is productPackageIDs[i]; "2" (all network) is column 30. */
    public static String[] productPackageIDs = {"1", "3", "4"};

    // Channel and platform flags, read from the manifest's meta-data in onCreate.
    public static int channelID;
    public static boolean isSupportThirdPay;
    public static boolean isSupportMiPay;
    public static boolean yunOSTV;
    public static boolean needOTTLogin;
    public static boolean hideShowThem;

    /**
     * Kept only in memory: nothing in this class saves it, so a new process starts with null until
     * setsToken is called.
     */
    private static String sToken;
    private static String sUserID;
    private static String city;
    private static int availablePoints;
    /**
     * Starts at -1 until setLastPayType is called.
     */
    private static int lastPayType = -1;
    /**
     * Cache for getDeviceID, filled on its first call and reused for the rest of the process.
     */
    private static String deviceID;

    /**
     * Per-instance cache behind getAccountData.
     */
    private AccountData accountData;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else so getInstance works as soon as super.onCreate has
        // returned.
        instance = this;
        try {
            // Without GET_META_DATA the returned ApplicationInfo carries no metaData bundle.
            Bundle meta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            // With no meta-data, every flag keeps its default: channelID 0, each boolean false.
            if (meta != null) {
                channelID = meta.getInt("CHANNEL_ID", 0);
                isSupportThirdPay = meta.getBoolean("SUPPORT_THIRD_PAY", false);
                isSupportMiPay = meta.getBoolean("SUPPORT_MI_PAY", false);
                yunOSTV = meta.getBoolean("YUNOS_TV", false);
                needOTTLogin = meta.getBoolean("NEED_OTT_LOGIN", false);
                hideShowThem = meta.getBoolean("HIDE_SHOW_THEME", false);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Only logged. The flags keep their defaults, as when there is no meta-data.
            e.printStackTrace();
        }
    }

    public static AppContext getInstance() {
        return instance;
    }

    public static int getChannelID() {
        return channelID;
    }

    /** ANDROID_ID, else a random 16-hex id kept in SharedPreferences; never 11 characters long. */
    public static String getDeviceID() {
        // Only the first call does the work. Later calls return the cached id even if the system
        // setting changes.
        if (deviceID == null) {
            String id = Settings.Secure.getString(instance.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null, empty or 11-character ANDROID_ID is not used. The saved fallback id takes
            // its place.
            if (id == null || id.length() == 0 || id.length() == 11) {
                SharedPreferences sp = instance.getSharedPreferences("fhome_device", Context.MODE_PRIVATE);
                id = sp.getString("device_id", null);
                // Only the first fallback run generates an id. Later runs, even in a new process,
                // read the saved one, so it stays the same until the app's data is cleared.
                if (id == null) {
                    // Always 16 lower-case hex digits. A negative long prints as its
                    // two's-complement bits, so -1 gives "ffffffffffffffff", and 255 gives
                    // "00000000000000ff".
                    id = String.format("%016x", new SecureRandom().nextLong());
                    // commit writes to disk synchronously before returning.
                    sp.edit().putString("device_id", id).commit();
                }
            }
            deviceID = id;
        }
        return deviceID;
    }

    public static boolean isAnon() {
        return isAnon;
    }

    public static void setAnon(boolean anon) {
        isAnon = anon;
    }

    public static void setCity(String c) {
        city = c;
    }

    public static String getsToken() {
        return sToken;
    }

    public static void setsToken(String token) {
        sToken = token;
    }

    public static String getsUserID() {
        return sUserID;
    }

    public static void setsUserID(String userID) {
        sUserID = userID;
    }

    public static int getAvailablePoints() {
        return availablePoints;
    }

    public static void setAvailablePoints(int points) {
        availablePoints = points;
    }

    public static void setLastPayType(int type) {
        lastPayType = type;
    }

    public static boolean isNeedOTTLogin() {
        return needOTTLogin;
    }

    public static boolean isYunOSTV() {
        return yunOSTV;
    }

    public static boolean isHideShowThem() {
        return hideShowThem;
    }

    /** The current account; the saved one until another is set, null when none was saved. */
    public AccountData getAccountData() {
        // Reads the saved account while the field is null. setAccountData(null) therefore makes
        // the next call read the saved one again.
        if (accountData == null) {
            accountData = ConfigUtility.readCurrentUserAccount(this);
        }
        return accountData;
    }

    public void setAccountData(AccountData data) {
        accountData = data;
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // False when there is no active network, and when one exists but is not connected.
        return info != null && info.isConnected();
    }

    // Synchronous server calls: run them on a worker thread.

    public AppEnterData getAppEnterData(String userName, String password) {
        // Posts the user name and password to the start URL. The answer's parse fills the login,
        // images and delay.
        return HttpUtility.post(HttpURL.START_URL, params("user_name", userName, "password", password), new AppEnterData());
    }

    public UserLoginResult userLogin(String userName, String password) {
        return HttpUtility.post(HttpURL.LOGIN_URL, params("user_name", userName, "password", password), new UserLoginResult());
    }

    public MemberUserInfo getMemberUserInfo() {
        return HttpUtility.post(HttpURL.MEMBER_INFO_URL, params(), new MemberUserInfo());
    }

    /**
     * Uses the same URL as userLogin. The server tells the two apart by the method field
     * "get_login_info".
     */
    public QrResultData getQrResult() {
        return HttpUtility.post(HttpURL.LOGIN_URL, params("method", "get_login_info"), new QrResultData());
    }

    public OrderRecordData getRecentOrders() {
        // Fetches and clears the recent orders at one URL, choosing the action with method
        // "recent" or "clear".
        return HttpUtility.post(HttpURL.ORDER_LIST_URL, params("method", "recent"), new OrderRecordData());
    }

    public CommonResultData clearRecentOrders() {
        return HttpUtility.post(HttpURL.ORDER_LIST_URL, params("method", "clear"), new CommonResultData());
    }

    public AliOrderData createOrder(String productID, String itemPeriod, double balance, int orderType) {
        // Numbers go as text through "" + value, so balance 12.5 sends "12.5", 10 sends "10.0",
        // and orderType 1 sends "1". item_type is always "4".
        return HttpUtility.post(HttpURL.ORDER_URL, params("method", "create", "item_id", productID, "item_time", itemPeriod,
                "item_type", "4", "order_type", "" + orderType, "pay_balance", "" + balance), new AliOrderData());
    }

    public CommonResultData updateOrder(String orderID, String platformOrderID) {
        // Sends the app's order id together with the payment platform's order id.
        return HttpUtility.post(HttpURL.ORDER_NOTIFY_URL, params("order_id", orderID, "platform_order_id", platformOrderID),
                new CommonResultData());
    }

    public CommonEntity payByScore(String productID, int time) {
        // The declared type is CommonEntity while the object is a PointOrderResultData, so a
        // caller must cast to reach the subtype.
        return HttpUtility.post(HttpURL.ORDER_URL, params("method", "pay_point", "item_id", productID, "item_time", "" + time,
                "item_type", "4"), new PointOrderResultData());
    }

    public CommonEntity payByWallet(String productID, int time) {
        // Same fields as payByScore, with method "pay_balance" and a CommonResultData answer.
        return HttpUtility.post(HttpURL.ORDER_URL, params("method", "pay_balance", "item_id", productID, "item_time", "" + time,
                "item_type", "4"), new CommonResultData());
    }

    public ProductListData getProductPackageData(String programID, String columnId, String productID, boolean isRenew) {
        // isRenew is sent as "1" for true and "0" for false.
        return HttpUtility.post(HttpURL.PRODUCT_PACKAGE_URL, params("program_id", programID, "column_id", columnId,
                "product_id", productID, "is_renew", isRenew ? "1" : "0"), new ProductListData());
    }

    /** One sign per price of the product, for the one pay type (0 Alipay, 1 WeChat). */
    public CreateMultipleOrderInfo getCreateOrderInfo(String productID, int orderType, double balance) {
        // balance and orderType are sent as text in the same way as in createOrder.
        return HttpUtility.post(HttpURL.CREATE_ORDER, params("method", "create_multi", "product_id", productID,
                "order_type", "" + orderType, "pay_balance", "" + balance), new CreateMultipleOrderInfo());
    }

    public FreshExpressData getFreshExpressData() {
        return HttpUtility.post(HttpURL.FRESH_EXPRESS_URL, params(), new FreshExpressData());
    }

    public CommonResultData sendReportRecordData(int reportTypeId, int dataId, String dataName) {
        // Both ints are sent as decimal text, so 7 becomes "7".
        return HttpUtility.post(HttpURL.REPORT_RECORD_URL, params("report_type_id", "" + reportTypeId, "data_id", "" + dataId,
                "data_name", dataName), new CommonResultData());
    }

    public CommonResultData recordAliUserAccout(String aliUserId) {
        return HttpUtility.post(HttpURL.ALI_ACCOUNT_URL, params("ali_user_id", aliUserId), new CommonResultData());
    }

    private static Map<String, String> params(String... keyValues) {
        // A HashMap, so a repeated key keeps its last value and field order is not kept.
        Map<String, String> map = new HashMap<String, String>();
        // Takes keys and values in pairs: params("method", "recent") gives {method=recent}. With
        // no arguments the map is empty. An odd count throws ArrayIndexOutOfBoundsException when
        // it reaches the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
