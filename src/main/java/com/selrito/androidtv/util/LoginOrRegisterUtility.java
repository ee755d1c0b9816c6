/*
 * Drives the TV app's account flows: QR-code and phone-number login, registration, password change
 * and reset, forced logout, and falling back to the device's anonymous account. Public entry
 * points store the caller's context and OnDialogMenuAction in static fields, and every Handler
 * callback that fires later reads those fields, so a newer flow replaces what older callbacks see.
 * Opening the QR dialog first sends a gateway report. The server time in its reply then builds the
 * QR image URLs and starts a 3-second poll that logs in with the scanned account. Each network
 * call gets a Handler that treats message.what 0 as success. AppContext.clickable is lowered
 * before a request and raised in its callback to block repeated clicks. Successful logins end in
 * saveUserInfoToAccountNoPWMD5, which persists the account and decides whether the session counts
 * as anonymous.
 */
package com.selrito.androidtv.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.entity.AccountData;
import com.selrito.androidtv.entity.CommonEntity;
import com.selrito.androidtv.entity.CommonResultData;
import com.selrito.androidtv.entity.PasswordResetResult;
import com.selrito.androidtv.entity.QrResultData;
import com.selrito.androidtv.entity.UserLoginResult;
import com.selrito.androidtv.widget.CustomEditTextView;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class LoginOrRegisterUtility {

    private static final String TAG = "LoginOrRegisterUtility";

    /**
     * Dialog returned by showLoginRegisterDialog for the QR flow. The polling runnable and
     * findQrResult dismiss it when the poll expires or a scan succeeds. It is null if building the
     * dialog threw.
     */
    private static Dialog qrAcountDialog;
    /**
     * Context and callback of the most recent entry point. Each public method and autoLogin
     * overwrites them, and Handler callbacks that fire later read them, so an older dialog's
     * callbacks use whatever was stored last.
     */
    private static Context mContext;
    private static  CommonUtility.OnDialogMenuAction mOnMenuAction;
    /**
     * Countdown timer for the resend-code button and its repeating task. forgetValidSendBtnClick
     * creates both together, and clearSendValidationCodeTimerTask cancels and nulls both together.
     */
    private static Timer timer;
    private static TimerTask sendValidationCodeTimerTask;
    /**
     * Seconds left before a verification code may be requested again. It starts at 180, is
     * decremented on the Timer thread and is read by the main-thread Handler.
     */
    private static int sendValidationCodeTime;
    /**
     * Page shown in the open dialog, 1 to 4. The forgot-password button switches it to 4, and the
     * dismiss listener reads it to decide whether a countdown must be cancelled.
     */
    private static int currentPageType;

    /**
     * Milliseconds of QR polling so far. It is reset to 0 each time the QR dialog is requested and
     * raised by 3000 per poll.
     */
    private static long qrPollingTime;
    /**
     * Created during class initialisation, so it posts to the looper of the thread that first
     * touches this class. The polling runnable is posted and removed only through this one
     * instance.
     */
    private static Handler qrPollingHanlder = new Handler();
    /**
     * Polls for a QR scan result every 3000 ms. The check runs before the increment, so polling
     * continues while the count is at most 300000. With the first run at 3 s and count 0, run k
     * sees 3000*(k-1); run 102, about 306 s after the dialog request, is the first to see 303000
     * and stop. That last run still calls findQrResult, then closes the dialog and shows an expiry
     * notice.
     */
    private static Runnable qrAcountRunnable = new Runnable() {
        public void run() {
            findQrResult();
            if (qrPollingTime <= 300000) {
                qrPollingTime += 3000;
                qrPollingHanlder.postDelayed(this, 3000);
            } else {
                // removeCallbacks drops every pending post of this runnable, including posts from
                // a second chain if the QR dialog was requested twice.
                qrPollingHanlder.removeCallbacks(qrAcountRunnable);
                // The dialog may be null or already closed; clickable is raised here only when
                // this code closes it.
                if (qrAcountDialog != null && qrAcountDialog.isShowing()) {
                    qrAcountDialog.dismiss();
                    AppContext.clickable = true;
                }
                // The notice uses mContext, the context of the most recent entry point.
                CommonUtility.showAnyKeyDismissFailedDialog(mContext,"二维码已失效，请重新进入获取新的二维码");
            }
        }
    };

    /**
     * Stops the QR poll from outside this class. Only pending posts are removed; a poll request
     * already in flight can still reach findQrResult's Handler.
     */
    public static void removeRunnabel() {
        if (qrPollingHanlder != null && qrAcountRunnable != null) {
            qrPollingHanlder.removeCallbacks(qrAcountRunnable);
        }
    }

    /**
     * show account operate dialog
     *
     * @param context
     * @param onMenuAction  on menu action
     */
    public static void showAccountOptDialog(final Context context, final CommonUtility.OnDialogMenuAction onMenuAction,
                                            final int type, final String message) {
        // Stored for the Handler callbacks used later by the QR poll and by the dialog's buttons.
        mContext = context;
        mOnMenuAction = onMenuAction;
        // The dialog is built only after the gateway report replies. msg.obj is cast to JSONObject
        // without checking msg.what, and its system_time feeds the QR URLs through the value
        // passed as the polling start.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                JSONObject results = (JSONObject) msg.obj;
                qrPollingTime = 0;
                // Polling starts before the dialog exists. The runnable's first run comes 3000 ms
                // later, and both it and findQrResult check qrAcountDialog for null before using
                // it.
                qrPollingHanlder.postDelayed(qrAcountRunnable, 3000);
                // If system_time is absent, the default null is what CommonUtility.getSystemTime
                // receives.
                long qrPollingStart = CommonUtility.getSystemTime(JsonData.getString(results, "system_time", null));
                qrAcountDialog = showLoginRegisterDialog(type, qrPollingStart, message);
            }
        };
        // Report record sent through the gateway; data_id carries the requested page type, for
        // example 4 when appealConfirmBtnClick reopens the dialog on the forgot-password page.
        Map<String, String> param = new HashMap<String, String>();
        param.put("event", "record");
        param.put("report_type_id", "129");
        param.put("data_id", type+"");
        param.put("data_name", "生成登录注册二维码");
        HttpUtility.sendGatewayRequest(handler, param);

    }

    /**
     * 注销后自动登录默认用户  默认用户为设备id
     *
     * @param context
     * @param onMenuAction
     */
    public static void accountLogout(final Context context,  final CommonUtility.OnDialogMenuAction onMenuAction) {
        mContext = context;
        mOnMenuAction = onMenuAction;
        // Mutates the shared AccountData in place: auto-login is turned off and the device ID
        // becomes the user name. A fixed default password is stored as its MD5, like every other
        // saved password.
        AccountData accountData = AppContext.getInstance().getAccountData();
        accountData.setAutoLogin(false);
        accountData.setUserName(AppContext.getDeviceID());
        accountData.setPassword(CommonUtility.generateMd5("1111"));
        // Saved before the login request, so the stored account is already the device account even
        // if the login reply fails.
        ConfigUtility.saveCurrentUserAccount(mContext,accountData);
        // The MD5 is passed unchanged because autoLogin saves through
        // saveUserInfoToAccountNoPWMD5, which does not hash again. isQrAccount is false, so a
        // successful reply only triggers pageRefresh and no login-result callback.
        autoLogin(context, onMenuAction, accountData.getUserName(), accountData.getPassword(), false);
        AppContext.getInstance().setAccountData(accountData);
        // Marks the session anonymous right away; when the login reply is handled,
        // saveUserInfoToAccountNoPWMD5 sets the flag again from the user name and token.
        AppContext.setAnon(true);
    }

    /**
     * Logs in with a password that is already hashed and, on reply 0, stores it without hashing
     * again. It then shows a sign-in points toast and, for QR logins, reports success only when
     * the save left the session non-anonymous. pageRefresh runs on every successful reply, and a
     * non-zero reply is ignored without any message.
     */
    private static void autoLogin(Context context, CommonUtility.OnDialogMenuAction onMenuAction, String userName, String password ,final boolean isQrAccount) {
        try {
            mContext = context;
            mOnMenuAction = onMenuAction;
            sendLoginRequest(new Handler() {
                @Override
                public void handleMessage(Message message) {
                    if (message.what == 0) {
                        UserLoginResult resultData = (UserLoginResult) message.obj;
                        saveUserInfoToAccountNoPWMD5(context, userName, password, resultData.getToken(), resultData.getUserID(),
                                resultData.getAvailablePoints());
                        // saveUserInfoToAccountNoPWMD5 has just set the anonymous flag. So this
                        // branch runs only for a non-empty 11-character user name that differs
                        // from the device ID and comes with a non-empty token.
                        if (!AppContext.isAnon()) {
                            AppContext.setAnon(false);
                            //签到获得积分提示
                            if (resultData.getSignPoint() > 0) {
                                if (resultData.getSignCount() > 0) {
                                    Toast.makeText(mContext.getApplicationContext(), "恭喜你，连续登录" + resultData.getSignCount() +
                                            "天，获得" + resultData.getSignPoint() + "积分", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(mContext.getApplicationContext(), "恭喜你，今日签到获得" + resultData.getSignPoint() +
                                            "积分", Toast.LENGTH_LONG).show();
                                }
                            }
                            if (isQrAccount) {
                                 mOnMenuAction.setLoginOrRegisterResult(true);
                            }
                        }
                        mOnMenuAction.pageRefresh();
                    }
                }
            }, userName, password);
        } catch (Exception ex) {
            Log.e(TAG, "autoLogin error:" + ex);
        }
    }

    /**
     * show force logout notify dialog
     *
     * @param context
     * @param onMenuAction  on menu action
     */
    public static void showForceLogoutDialog(final Context context, final CommonUtility.OnDialogMenuAction onMenuAction) {
        mContext = context;
        mOnMenuAction = onMenuAction;
        // Full-screen dialog in the MyDialog style. The window attributes are read, set to
        // MATCH_PARENT in both directions and written back, as in every dialog this class builds.
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_logout_notify_layout);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        TextView loginTextView = dialog.findViewById(R.id.dialog_logout_login_btn);
        TextView cancelTextView = dialog.findViewById(R.id.dialog_logout_cancel_btn);
        // Re-reads the saved account from config rather than AppContext, logs in with its stored
        // hashed password, then writes the same account back to AppContext and config.
        loginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                AppContext.clickable = true;
                AccountData accountData = ConfigUtility.readCurrentUserAccount(context);
                autoLogin(context, onMenuAction, accountData.getUserName(), accountData.getPassword(), false);
                AppContext.getInstance().setAccountData(accountData);
                ConfigUtility.saveCurrentUserAccount(context,accountData);
            }
        });
        // Adds the app's shared generic-motion handling to the button, as is done for each button
        // in this class.
        CommonUtility.setGenericMotionListener(loginTextView);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                AppContext.clickable = true;
            }
        });
        CommonUtility.setGenericMotionListener(cancelTextView);
        // Consuming the Back key-down keeps the dialog from being cancelled by Back, so only the
        // two buttons close it, yet clickable is still raised.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    AppContext.clickable = true;
                    return true;
                }
                return false;
            }
        });
        dialog.show();
    }

    /**
     * 手机号已存在时的提示对话框，确认后进入申诉界面
     *
     * @param context
     * @param onMenuAction
     */
    private static void showPhoneExistsDialog(final Context context, final CommonUtility.OnDialogMenuAction onMenuAction) {
        // Offered when registration reports that the phone is taken. Confirm closes this prompt
        // and opens the appeal flow; cancel closes it and reports failure to the callback.
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_appeal_notify_layout);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        TextView confirmBtnView = dialog.findViewById(R.id.dialog_appeal_confirm_btn);
        TextView cancelBtnView = dialog.findViewById(R.id.dialog_appeal_cancel_btn);
        //申诉
        confirmBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appealConfirmBtnClick(context, onMenuAction, dialog);
            }
        });
        CommonUtility.setGenericMotionListener(confirmBtnView);
        cancelBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppContext.clickable = true;
                onMenuAction.setLoginOrRegisterResult(false);
            }
        });
        CommonUtility.setGenericMotionListener(cancelBtnView);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back key-down is consumed, so Back neither closes this dialog nor reaches the
                // cancel listener below.
                if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    return true;
                }
                return false;
            }
        });
        // Reports failure if the dialog is cancelled by any route other than the buttons. The
        // cancel button dismisses directly and reports failure itself.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onMenuAction.setLoginOrRegisterResult(false);
            }
        });
        dialog.show();
    }

    /**
     * appeal confirm button click
     * @param context
     * @param onMenuAction
     * @param dialog
     */
    private static void appealConfirmBtnClick(Context context, CommonUtility.OnDialogMenuAction onMenuAction, Dialog dialog) {
        // Reopens the account dialog on page 4 with the static context and callback rather than
        // the parameters, starting a fresh gateway report and QR poll.
        Log.d(TAG, "appealConfirmBtnClick");
        dialog.dismiss();
        AppContext.clickable = true;

        //显示申诉界面
        showAccountOptDialog(mContext, mOnMenuAction, 4, null);
    }

    /**
     * Loads one page's QR code into qrImageView. The URL comes from HttpUtility.getQrUrl with the
     * page type and the server time, and width and height both use qrImageRequestSize (600 at
     * every call site). A null bitmap leaves the view unchanged, and a MalformedURLException is
     * only printed, so the view keeps no QR.
     */
    private static void qrAccountImageLoaded(final ImageView qrImageView, int pageType, int qrImageRequestSize, long sysTime) {
        try {
            String qrUrl = HttpUtility.getQrUrl(pageType, sysTime);
            ImageUtility.onLoadImage(qrUrl, 1,
                    qrImageRequestSize, qrImageRequestSize, new ImageUtility.OnLoadImageListener() {
                        @Override
                        public void OnLoadImage(Bitmap bitmap, String url) {
                            if (bitmap != null) {
                                qrImageView.setImageBitmap(bitmap);
                            }
                        }
                    });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Validates the login panel's phone and password fields, showing any error in the login error
     * view. The request is sent only when the check passes, and views are looked up in the dialog
     * by id on each click.
     */
    private static void userLoginBtnClick(Dialog dialog) {
        Log.d(TAG, "userLoginBtnClick");
        CustomEditTextView userNameView = dialog.findViewById(R.id.et_user_name);
        CustomEditTextView passwordView = dialog.findViewById(R.id.et_user_psw);
        TextView errorTextView = dialog.findViewById(R.id.login_user_pwd_error_notify);
        boolean isInputFormatCorrect = checkIsInpurtFormatCorrect(userNameView, passwordView, errorTextView);
        if (isInputFormatCorrect) {  // 输入格式正确，则可发送登录请求，否则不符合要求
            sendUserLoginReq(mContext, mOnMenuAction, dialog, userNameView, passwordView, errorTextView);
        }
    }

    /**
     * User Login
     *
     * 登录成功后保存账号信息并关闭对话框，失败时显示错误信息。
     *
     * @param context
     * @param dialog
     * @param userNameView
     * @param passwordView
     * @param errorTextView
     */
    @SuppressLint("HandlerLeak")
    private static void sendUserLoginReq(final Context context, final CommonUtility.OnDialogMenuAction onMenuAction, final Dialog dialog, final CustomEditTextView userNameView,
                                         final CustomEditTextView passwordView, final TextView errorTextView) {
        // AppContext.clickable works as a global busy flag: a second click while a request is
        // pending returns here. The flag is raised again at the top of the reply handler, on
        // success and failure alike.
        if (!AppContext.clickable) {
            return;
        }
        AppContext.clickable = false;
        final String userName = userNameView.getText().toString();
        final String password = passwordView.getText().toString();
        // The password is sent as its MD5, while saveUserInfoToAccount receives the plain text and
        // hashes it itself, so the stored value matches what was sent.
        sendLoginRequest(new Handler() {
            @Override
            public void handleMessage(Message message) {
                AppContext.clickable = true;
                if (message.what == 0) {
                    UserLoginResult resultData = (UserLoginResult) message.obj;
                    saveUserInfoToAccount(context , userName, password, resultData.getToken(), resultData.getUserID(),
                            resultData.getAvailablePoints());
                    // The callback hears of success before the dialog is dismissed; dismissing
                    // then runs the dismiss listener, which stops QR polling.
                    onMenuAction.setLoginOrRegisterResult(true);
                    dialog.dismiss();
                    AppContext.clickable = true;
                    if (resultData.getSignPoint() > 0) {
                        if (resultData.getSignCount() > 0) {
                            Toast.makeText(context, "恭喜你，连续登录" + resultData.getSignCount() +
                                    "天，获得" + resultData.getSignPoint() + "积分", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, "恭喜你，今日签到获得" + resultData.getSignPoint() +
                                    "积分", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    // On failure message.obj is still cast to UserLoginResult. Its return message
                    // is shown under the fields, and focus moves back to the phone field.
                    UserLoginResult resultData = (UserLoginResult) message.obj;
                    userNameView.requestFocus();
                    errorTextView.setVisibility(View.VISIBLE);
                    errorTextView.setText(resultData.getReturnMsg());
                }
            }
        }, userName, CommonUtility.generateMd5(password));
    }

    /**
     *  showLoginRegisterDialog
     *
     * @param pageType current choose dialog type
     * @param qrAcountStartPollingTime qr acount start polling time
     * @param recommondText       tips text
     * @return
     */
    @SuppressLint("HandlerLeak")
    private static Dialog showLoginRegisterDialog(int pageType, long qrAcountStartPollingTime, String recommondText) {
        // Inflates the account dialog, wires every field, tab and button, then shows the panel for
        // pageType. Login and register share a tabbed title; pages 3 and 4 share the password
        // panel. Every QR image is built with the same start time, so its URL is tied to the
        // gateway reply's server time. The dialog is shown before returning; any exception during
        // setup is logged and null is returned instead.
        try {
            final Dialog dialog = new Dialog(mContext, R.style.MyDialog);
            dialog.setContentView(R.layout.dialog_login_register_layout);
            final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(lp);
            // Stored statically so the forgot-password button can switch it to 4 and the dismiss
            // listener can read the page in effect when the dialog closes.
            currentPageType = pageType;

            final TextView tabLogin = dialog.findViewById(R.id.dialog_tab_login);
            final TextView tabRegister = dialog.findViewById(R.id.dialog_tab_register);
            final TextView recommondDescView = dialog.findViewById(R.id.recommond_desc_text_view);

            final RelativeLayout titleContainer = dialog.findViewById(R.id.login_register_title_container);
            final RelativeLayout pswForgotTitleContainer = dialog.findViewById(R.id.psw_forgot_title_container);

            final LinearLayout loginContainer = dialog.findViewById(R.id.login_container);
            final LinearLayout registerContainer = dialog.findViewById(R.id.register_container);
            final LinearLayout pswForgotContainer = dialog.findViewById(R.id.psw_forgot_container);


            final ImageView loginQrImageView = dialog.findViewById(R.id.login_qr_image_view);
            final ImageView registerQrImageView = dialog.findViewById(R.id.register_qr_image_view);
            final ImageView pswForgotQrImageView = dialog.findViewById(R.id.psw_qr_image_view);

            //获取验证码
            final Button pswForgotgetValidCodeBtn = dialog.findViewById(R.id.ps_forget_valid_send);
            //修改密码
            final Button pswForgotResetBtn = dialog.findViewById(R.id.ps_new_forget_confrim_btn);

            final TextView accountOptTipsView = dialog.findViewById(R.id.account_opt_tips);

            // Only a non-empty recommondText replaces the layout's tips text.
            if (CommonUtility.strNotNull(recommondText)) {
                accountOptTipsView.setText(recommondText);
            }

            // Each CustomEditTextView is linked to its focus image and tip icon. setInputType gets
            // 0 for phone fields, 1 for password fields and 2 for the code field, codes the custom
            // view interprets.
            final CustomEditTextView loginUserNameInput = dialog.findViewById(R.id.et_user_name);
            final ImageView loginUserNameFocusImage = dialog.findViewById(R.id.user_name_focus);
            final ImageView loginUserNameTipIcon = dialog.findViewById(R.id.user_name_tip_icon);
            loginUserNameInput.setFocusImage(loginUserNameFocusImage);
            loginUserNameInput.setTipsImage(loginUserNameTipIcon);
            loginUserNameInput.setInputType(0);

            final CustomEditTextView loginUserPswInput =  dialog.findViewById(R.id.et_user_psw);
            final ImageView loginUserPswFocusImage = dialog.findViewById(R.id.user_psw_focus);
            final ImageView loginUserPswTipIcon = dialog.findViewById(R.id.user_psw_tip_icon);
            loginUserPswInput.setFocusImage(loginUserPswFocusImage);
            loginUserPswInput.setTipsImage(loginUserPswTipIcon);
            loginUserPswInput.setInputType(1);

            final CustomEditTextView registerUserNameInput = dialog.findViewById(R.id.rg_et_user_name);
            final ImageView registerUserNameFocusImage = dialog.findViewById(R.id.rg_user_name_focus);
            final ImageView registerUserNameTipIcon = dialog.findViewById(R.id.rg_user_name_tip_icon);
            registerUserNameInput.setFocusImage(registerUserNameFocusImage);
            registerUserNameInput.setTipsImage(registerUserNameTipIcon);
            registerUserNameInput.setInputType(0);

            final CustomEditTextView registerUserPswInput =  dialog.findViewById(R.id.rg_et_user_psw);
            final ImageView registerUserPswFocusImage = dialog.findViewById(R.id.rg_user_psw_focus);
            final ImageView registerUserPswTipIcon = dialog.findViewById(R.id.rg_user_psw_tip_icon);
            registerUserPswInput.setFocusImage(registerUserPswFocusImage);
            registerUserPswInput.setTipsImage(registerUserPswTipIcon);
            registerUserPswInput.setInputType(1);

            final CustomEditTextView pswForgotUserNameInput = dialog.findViewById(R.id.ps_et_user_name);
            final ImageView pswForgotUserNameFocusImage = dialog.findViewById(R.id.ps_user_name_focus);
            final ImageView pswForgotUserNameTipIcon = dialog.findViewById(R.id.ps_user_name_tip_icon);
            pswForgotUserNameInput.setFocusImage(pswForgotUserNameFocusImage);
            pswForgotUserNameInput.setTipsImage(pswForgotUserNameTipIcon);
            pswForgotUserNameInput.setInputType(0);

            final CustomEditTextView pswForgotUserPswInput =  dialog.findViewById(R.id.ps_et_user_psw);
            final ImageView pswForgotUserPswFocusImage = dialog.findViewById(R.id.ps_user_psw_focus);
            final ImageView pswForgotUserPswTipIcon = dialog.findViewById(R.id.ps_user_psw_tip_icon);
            pswForgotUserPswInput.setFocusImage(pswForgotUserPswFocusImage);
            pswForgotUserPswInput.setTipsImage(pswForgotUserPswTipIcon);
            pswForgotUserPswInput.setInputType(1);

            final CustomEditTextView pswForgotUserValidCodeput =  dialog.findViewById(R.id.ps_et_valid_code);
            final ImageView pswForgotUserValidCodeFocusImage = dialog.findViewById(R.id.ps_valid_code_focus);
            final ImageView pswForgotUserValidCodeTipIcon = dialog.findViewById(R.id.ps_valid_code_tip_icon);
            pswForgotUserValidCodeput.setFocusImage(pswForgotUserValidCodeFocusImage);
            pswForgotUserValidCodeput.setTipsImage(pswForgotUserValidCodeTipIcon);
            pswForgotUserValidCodeput.setInputType(2);

            //登录按钮
            Button loginBtn = dialog.findViewById(R.id.new_login_btn);
            //忘记密码
            Button forgetPswBtn = dialog.findViewById(R.id.login_forget_btn);
            //注册按钮
            Button registerBtn = dialog.findViewById(R.id.rg_new_register_btn);

            // The focused tab is moved to the end of its parent's child order so it draws on top;
            // requestLayout and invalidate make the container lay out and redraw with the new
            // order.
            tabLogin.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        tabLogin.bringToFront();
                        titleContainer.requestLayout();
                        titleContainer.invalidate();
                    }
                }
            });

            tabRegister.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        tabRegister.bringToFront();
                        titleContainer.requestLayout();
                        titleContainer.invalidate();
                    }
                }
            });

            loginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    userLoginBtnClick(dialog);
                }
            });
            CommonUtility.setGenericMotionListener(loginBtn);

            // Switches the open dialog to the forgot-password panel in place rather than opening a
            // new one. currentPageType becomes 4, so a countdown started here is cancelled on
            // dismiss. The page-4 QR is loaded with the original start time.
            forgetPswBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    recommondDescView.setText("手机扫码快捷方式");
                    currentPageType = 4;
                    titleContainer.setVisibility(View.GONE);
                    pswForgotTitleContainer.setVisibility(View.VISIBLE);
                    registerContainer.setVisibility(View.GONE);
                    loginContainer.setVisibility(View.GONE);
                    pswForgotContainer.setVisibility(View.VISIBLE);
                    final int qrAcountRequestSize = 600;
                    qrAccountImageLoaded(pswForgotQrImageView, 4, qrAcountRequestSize, qrAcountStartPollingTime);
                    pswForgotUserNameInput.requestFocus();
                }
            });
            CommonUtility.setGenericMotionListener(forgetPswBtn);

            registerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRegisterBtnClick(dialog);
                }
            });
            CommonUtility.setGenericMotionListener(registerBtn);

            pswForgotgetValidCodeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    forgetValidSendBtnClick(dialog);
                }
            });
            CommonUtility.setGenericMotionListener(pswForgotgetValidCodeBtn);

            pswForgotResetBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    forgetConfrimBtnClick(dialog);
                }
            });
            CommonUtility.setGenericMotionListener(pswForgotResetBtn);


            // 1: 登录, 2: 注册, 3: 修改密码, 4: 忘记密码
            if (currentPageType == 1) {
                // Login and register pages load both tabs' QR images up front, so switching tabs
                // needs no new request. Both tabs' down-focus points into the visible panel.
                recommondDescView.setText("手机扫码快捷登录");
                pswForgotTitleContainer.setVisibility(View.GONE);
                titleContainer.setVisibility(View.VISIBLE);
                loginContainer.setVisibility(View.VISIBLE);
                registerContainer.setVisibility(View.GONE);
                pswForgotContainer.setVisibility(View.GONE);
                tabLogin.requestFocus();
                tabRegister.setSelected(false);
                tabLogin.setSelected(true);
                final int qrAcountRequestSize = 600;
                qrAccountImageLoaded(loginQrImageView, 1, qrAcountRequestSize, qrAcountStartPollingTime);
                qrAccountImageLoaded(registerQrImageView, 2, qrAcountRequestSize, qrAcountStartPollingTime);
                tabLogin.setNextFocusDownId(R.id.et_user_name);
                tabRegister.setNextFocusDownId(R.id.et_user_name);
            } else if(pageType == 2){
                recommondDescView.setText("手机扫码快捷注册");
                pswForgotTitleContainer.setVisibility(View.GONE);
                titleContainer.setVisibility(View.VISIBLE);
                registerContainer.setVisibility(View.VISIBLE);
                loginContainer.setVisibility(View.GONE);
                pswForgotContainer.setVisibility(View.GONE);
                tabRegister.requestFocus();
                tabLogin.setSelected(false);
                tabRegister.setSelected(true);
                final int qrAcountRequestSize = 600;
                qrAccountImageLoaded(loginQrImageView, 1, qrAcountRequestSize, qrAcountStartPollingTime);
                qrAccountImageLoaded(registerQrImageView, 2, qrAcountRequestSize, qrAcountStartPollingTime);

                tabLogin.setNextFocusDownId(R.id.rg_et_user_name);
                tabRegister.setNextFocusDownId(R.id.rg_et_user_name);
            } else if (pageType == 3 || pageType == 4) {
                // Pages 3 and 4 share the password panel; a pageType outside 1 to 4 changes no
                // visibility and loads no QR image.
                recommondDescView.setText("手机扫码快捷方式");
                titleContainer.setVisibility(View.GONE);
                pswForgotTitleContainer.setVisibility(View.VISIBLE);
                registerContainer.setVisibility(View.GONE);
                loginContainer.setVisibility(View.GONE);
                pswForgotContainer.setVisibility(View.VISIBLE);
                if (pageType == 3) {
                    // Changing the password uses the signed-in account's name, so the phone field
                    // is filled and disabled and focus starts on the send-code button. Pointing
                    // the up-focus of the button and the code field at themselves keeps the D-pad
                    // from moving up into the disabled field.
                    final String userName = AppContext.getInstance().getAccountData().getUserName();
                    pswForgotUserNameInput.setText(userName);
                    pswForgotUserNameInput.setEnabled(false);
                    pswForgotgetValidCodeBtn.requestFocus();
                    pswForgotgetValidCodeBtn.setNextFocusUpId(R.id.ps_forget_valid_send);
                    pswForgotUserValidCodeput.setNextFocusUpId(R.id.ps_et_valid_code);

                    final int qrAcountRequestSize = 600;
                    qrAccountImageLoaded(pswForgotQrImageView, 3, qrAcountRequestSize, qrAcountStartPollingTime);
                } else {
                    pswForgotUserNameInput.requestFocus();
                    final int qrAcountRequestSize = 600;
                    qrAccountImageLoaded(pswForgotQrImageView, 4, qrAcountRequestSize, qrAcountStartPollingTime);
                }
            }
            // Clicking a tab swaps the login and register panels and redirects both tabs'
            // down-focus into the visible panel. The visible panel's phone field gets up-focus
            // back to the clicked tab.
            tabLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recommondDescView.setText("手机扫码快捷登录");
                    tabRegister.setSelected(false);
                    tabLogin.setSelected(true);
                    registerContainer.setVisibility(View.GONE);
                    loginContainer.setVisibility(View.VISIBLE);
                    tabLogin.setNextFocusDownId(R.id.et_user_name);
                    tabRegister.setNextFocusDownId(R.id.et_user_name);
                    loginUserNameInput.setNextFocusUpId(R.id.dialog_tab_login);
                }
            });
            CommonUtility.setGenericMotionListener(tabLogin);
            tabRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recommondDescView.setText("手机扫码快捷注册");
                    tabLogin.setSelected(false);
                    tabRegister.setSelected(true);
                    loginContainer.setVisibility(View.GONE);
                    registerContainer.setVisibility(View.VISIBLE);
                    tabLogin.setNextFocusDownId(R.id.rg_et_user_name);
                    tabRegister.setNextFocusDownId(R.id.rg_et_user_name);
                    registerUserNameInput.setNextFocusUpId(R.id.dialog_tab_register);

                }
            });
            CommonUtility.setGenericMotionListener(tabRegister);
            // A cancel, such as Back, reports failure through the stored callback. Successful
            // flows call dismiss, which does not run this listener.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mOnMenuAction.setLoginOrRegisterResult(false);
                }
            });

            // Runs on every close, after success or cancel. It raises the busy flag, cancels a
            // pending resend countdown on the password pages and stops further QR polls.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AppContext.clickable = true;
                    if(currentPageType == 3 || currentPageType == 4){
                        clearSendValidationCodeTimerTask();
                    }
                    onQrDialogDissmiss();
                }
            });
            dialog.show();
            return dialog;
        } catch (Exception ex) {
            Log.e(TAG, "showLoginRegisterDialog error:" + ex);
        }
        return null;
    }

    /**
     * User Register
     *
     * 如果手机号已存在，则弹出申诉提示对话框。
     *
     * @param dialog
     */
    @SuppressLint("HandlerLeak")
    private static void onRegisterBtnClick(Dialog dialog) {
        // The busy flag is lowered inside sendUserDirRegisterRequest; a validation failure returns
        // before that call and leaves the flag raised.
        if (!AppContext.clickable) {
            return;
        }
        try {
            final CustomEditTextView userNameView = dialog.findViewById(R.id.rg_et_user_name);
            final CustomEditTextView passwordView = dialog.findViewById(R.id.rg_et_user_psw);
            final String userName = userNameView.getText().toString();
            final String password = passwordView.getText().toString();
            final TextView errorNotifyTv = dialog.findViewById(R.id.register_phone_error_notify);
            boolean isInputFormatCorrect = checkIsInpurtFormatCorrect(userNameView, passwordView, errorNotifyTv);
            if (isInputFormatCorrect) {  // 输入格式正确，则可发送注册请求，否则不符合要求
                // Credentials are sent with the password hashed; on success the plain password
                // goes to saveUserInfoToAccount, which hashes it for storage.
                sendUserDirRegisterRequest(new Handler() {
                    @Override
                    public void handleMessage(Message message) {
                        AppContext.clickable = true;
                        if (message.what == 0) { //success
                            // The dialog is dismissed before the account is saved, so its dismiss
                            // listener has already stopped QR polling.
                            dialog.dismiss();
                            UserLoginResult resultData = (UserLoginResult) message.obj;
                            saveUserInfoToAccount(mContext, userName, password, resultData.getToken(),
                                    resultData.getUserID(), resultData.getAvailablePoints());
                            mOnMenuAction.setLoginOrRegisterResult(true);
                            // 可以用此标记，来告诉用户点数变化
                            if (CommonUtility.strNotNull(resultData.getPointMessage())) {
                                Toast.makeText(mContext, resultData.getPointMessage(), Toast.LENGTH_LONG).show();
                            }
                        } else if (message.what == 41008) {
                                // Status 41008 is routed to showPhoneExistsDialog: the register
                                // dialog closes and the prompt opens with the stored context and
                                // callback.
                                dialog.dismiss();
                                showPhoneExistsDialog(mContext, mOnMenuAction);
                        } else {
                            UserLoginResult resultData = (UserLoginResult) message.obj;
                            userNameView.requestFocus();
                            errorNotifyTv.setVisibility(View.VISIBLE);
                            errorNotifyTv.setText(resultData.getReturnMsg());
                        }
                    }
                }, userName, CommonUtility.generateMd5(password));
            }

        } catch (Exception ex) {
            Log.e(TAG, "onRegisterBtnClick error:" + ex);
        }
    }

    /**
     * check userName and password is input correct
     *
     * @param userNameView
     * @param passwordView
     * @param errorTextView
     * @return
     */
    private static boolean checkIsInpurtFormatCorrect(CustomEditTextView userNameView, CustomEditTextView passwordView,
                                                  TextView errorTextView) {
        // Trusts the fields' own isInputCorrect first. Only when either field reports otherwise
        // does it work out what to show.
        final String userName = userNameView.getText().toString();
        final String password = passwordView.getText().toString();

        if(userNameView.isInputCorrect() && passwordView.isInputCorrect()){
            errorTextView.setVisibility(View.INVISIBLE);
            return true;
        }

        // Order of checks: an empty field shows the not-empty message. Otherwise the phone must be
        // a 1 followed by ten digits (12345678901 passes, 2345678901 fails), then the password
        // must be exactly four characters. Focus moves to the first field that fails.
        if (CommonUtility.strNotNull(userName) && CommonUtility.strNotNull(password)) {
            if(!userName.matches("[1]\\d{10}")){
                errorTextView.setVisibility(View.VISIBLE);
                errorTextView.setText(R.string.login_error_name_format);
                userNameView.requestFocus();
                return false;
            }
            if(password.length() != 4){
                errorTextView.setVisibility(View.VISIBLE);
                errorTextView.setText(R.string.login_error_pw_format);
                passwordView.requestFocus();
                return false;
            }

            return false;
        }

        errorTextView.setVisibility(View.VISIBLE);
        errorTextView.setText(R.string.login_error_name_pw_not_null);
        userNameView.requestFocus();
        return false;
    }

    /**
     * forgetConfrimBtnClick
     *
     * 校验手机号、新密码和验证码后发送重置密码请求。
     *
     * @param dialog
     */
    @SuppressLint("HandlerLeak")
    private static void forgetConfrimBtnClick(Dialog dialog) {
        if (!AppContext.clickable) {
            return;
        }
        try {
            final TextView errorNotifyTv = dialog.findViewById(R.id.ps_forget_user_pwd_error_notify);
            final CustomEditTextView userNameView = dialog.findViewById(R.id.ps_et_user_name);
            final Button sendValidCodeBtn = dialog.findViewById(R.id.ps_forget_valid_send);
            final CustomEditTextView validCodeView = dialog.findViewById(R.id.ps_et_valid_code);
            final CustomEditTextView passwordView = dialog.findViewById(R.id.ps_et_user_psw);
            final String userName = userNameView.getText().toString();
            final String password = passwordView.getText().toString();
            final String validCode = validCodeView.getText().toString();
            // All three fields must be non-empty. The checks then run in order: phone pattern,
            // four-character password, three-character code. The first failure sets its message
            // and focus and returns without sending.
            if (CommonUtility.strNotNull(userName) && CommonUtility.strNotNull(password)
                    && CommonUtility.strNotNull(validCode)) {
                if (!userName.matches("[1]\\d{10}")) {
                    errorNotifyTv.setText(R.string.login_error_name_format);
                    errorNotifyTv.setVisibility(View.VISIBLE);
                    userNameView.requestFocus();
                    return;
                }

                if (password.length() != 4) {
                    errorNotifyTv.setText(R.string.login_error_pw_format);
                    errorNotifyTv.setVisibility(View.VISIBLE);
                    passwordView.requestFocus();
                    return;
                }

                if (validCode.length() != 3) {
                    errorNotifyTv.setText(R.string.login_error_validCode_format);
                    errorNotifyTv.setVisibility(View.VISIBLE);
                    validCodeView.requestFocus();
                    return;
                }

                errorNotifyTv.setVisibility(View.INVISIBLE);
                // Sent with the password hashed; the reply handler raises the busy flag that
                // sendPasswordResetRequest lowered.
                sendPasswordResetRequest(new Handler() {
                    @Override
                    public void handleMessage(Message message) {
                        AppContext.clickable = true;
                        if (message.what == 0) { //success
                            // Success stops any resend countdown and saves the account with the
                            // plain password, hashed inside saveUserInfoToAccount. It then closes
                            // the dialog, shows a success notice and reports success.
                            clearSendValidationCodeTimerTask();
                            PasswordResetResult resultData = (PasswordResetResult) message.obj;
                            LoginOrRegisterUtility.saveUserInfoToAccount(mContext, userName, password, resultData.getToken(),
                                    resultData.getUserID(), resultData.getAvailablePoints());
                            dialog.dismiss();
                            CommonUtility.showAnyKeyDismissSuccessDialog(mContext, mContext.getResources().
                                    getString(R.string.person_new_password_success));
                            mOnMenuAction.setLoginOrRegisterResult(true);
                        } else { // error
                            // Failure also stops the countdown and makes the send button usable at
                            // once; message.obj is read as CommonEntity here.
                            clearSendValidationCodeTimerTask();
                            sendValidCodeBtn.setClickable(true);
                            sendValidCodeBtn.setText(mContext.getResources().getString(R.string.person_valid_code_again));

                            CommonEntity resultData = (CommonEntity) message.obj;
                            errorNotifyTv.setText(resultData.getReturnMsg());
                            errorNotifyTv.setVisibility(View.VISIBLE);
                            userNameView.requestFocus();
                        }
                    }
                }, userName, validCode, CommonUtility.generateMd5(password));
            } else {
                errorNotifyTv.setText(R.string.login_error_name_pw_validCode_not_null);
                errorNotifyTv.setVisibility(View.VISIBLE);
                userNameView.requestFocus();
            }
        } catch (Exception ex) {
            Log.e(TAG, "forgetConfrimBtnClick error:" + ex);
        }
    }

    /**
     * forgetValidSendBtnClick
     *
     * 向指定手机发送验证码，并在倒计时结束前禁止再次发送。
     *
     * @param dialog
     */
    @SuppressLint("HandlerLeak")
    private static void forgetValidSendBtnClick(Dialog dialog) {
        if (!AppContext.clickable) {
            return;
        }
        try {
            final CustomEditTextView userNameView = dialog.findViewById(R.id.ps_et_user_name);
            final Button sendValidCodeBtn = dialog.findViewById(R.id.ps_forget_valid_send);
            final CustomEditTextView validCodeView = dialog.findViewById(R.id.ps_et_valid_code);
            final TextView errorNotifyTv = dialog.findViewById(R.id.ps_forget_user_pwd_error_notify);

            final String userName = userNameView.getText().toString();
            // A code is requested only for a phone that is 1 followed by ten digits; otherwise the
            // format error is shown and no timer starts.
            if (CommonUtility.strNotNull(userName) && userName.matches("[1]\\d{10}")) {
                errorNotifyTv.setVisibility(View.INVISIBLE);

                // The send button stays unclickable for the countdown, and the counter starts at
                // 180.
                sendValidCodeBtn.setClickable(false);
                sendValidationCodeTime = 180;

                //取消上一次Task
                clearSendValidationCodeTimerTask();

                // One Handler serves both the code request's reply and the timer ticks, told apart
                // by what: 0 success, 1000 a tick, anything else an error.
                final Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message message) {
                        AppContext.clickable = true;
                        if (message.what == 0) {//success
                            validCodeView.requestFocus();
                        } else if (message.what == 1000) {
                            // Tick trace: the counter starts at 180, and the first tick, about 10
                            // ms after scheduling, shows 179S. The 180th tick, about 180 s in,
                            // reaches 0, stops the timer and restores the button's text and
                            // clickability.
                            if (sendValidationCodeTime <= 0) {
                                clearSendValidationCodeTimerTask();
                                sendValidCodeBtn.setClickable(true);
                                sendValidCodeBtn.setText(mContext.getResources().getString(R.string.person_valid_code_again));
                            } else {
                                sendValidCodeBtn.setText(sendValidationCodeTime + "S");
                            }

                        } else {// error
                            // On error the countdown is zeroed and cancelled, which resets the
                            // counter to 180, so the user can ask again at once.
                            sendValidationCodeTime = 0;
                            clearSendValidationCodeTimerTask();
                            sendValidCodeBtn.setClickable(true);
                            sendValidCodeBtn.setText(mContext.getResources().getString(R.string.person_valid_code_again));
                            CommonResultData resultData = (CommonResultData) message.obj;
                            errorNotifyTv.setVisibility(View.VISIBLE);
                            errorNotifyTv.setText(resultData.getReturnMsg());
                            userNameView.requestFocus();
                        }
                    }
                };

                //Timer 设置再次发送验证码
                sendValidationCodeTimerTask = new TimerTask() {
                    public void run() {
                        sendValidationCodeTime--;
                        Message message = new Message();
                        message.what = 1000;
                        handler.sendMessage(message);
                        Log.d(TAG, "sendValidationCodeTimerTask run " + sendValidationCodeTime);
                    }
                };

                // A new Timer thread per send; the previous Timer was already cancelled by
                // clearSendValidationCodeTimerTask just before the Handler was built.
                timer = new Timer();
                timer.schedule(sendValidationCodeTimerTask, 10, 1000);

                // Requested after the countdown starts, so the button counts down while the
                // request is still pending.
                sendValidationCodeRequest(handler, userName);
            } else {
                errorNotifyTv.setVisibility(View.VISIBLE);
                errorNotifyTv.setText(R.string.login_error_name_format);
                userNameView.requestFocus();
            }

        } catch (Exception ex) {
            Log.e(TAG, "forgetValidSendBtnClick error:" + ex);
        }
    }

    /**
     * Clears send validation code timer task.
     */
    private static void clearSendValidationCodeTimerTask() {
        // Resets the counter to 180, then cancels the Timer and its task and nulls both, so a
        // second call does nothing beyond the reset.
        sendValidationCodeTime = 180;

        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        if (sendValidationCodeTimerTask != null) {
            sendValidationCodeTimerTask.cancel();
            sendValidationCodeTimerTask = null;
        }
    }

    /**
     * 查询扫码结果，成功后关闭对话框并用返回的账号自动登录。
     */
    private static void findQrResult() {
        // One poll request per call; replies other than 0 are ignored, leaving the runnable to
        // poll again.
        sendGetQrResultRequest(new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == 0) { //success
                    // Success stops further polls, closes the QR dialog if it is still showing and
                    // logs in with the returned account. isQrAccount true makes autoLogin report
                    // success to the callback.
                    qrPollingHanlder.removeCallbacks(qrAcountRunnable);
                    if (LoginOrRegisterUtility.qrAcountDialog != null && LoginOrRegisterUtility.qrAcountDialog.isShowing()) {
                        LoginOrRegisterUtility.qrAcountDialog.dismiss();
                        AppContext.clickable = true;
                    }
                    QrResultData qrResultData = (QrResultData) message.obj;
                    // The returned password is passed on unhashed and stored as received.
                    autoLogin(mContext, mOnMenuAction, qrResultData.getUsername(), qrResultData.getPassword(), true);
                }
            }
        });
    }

    private static void onQrDialogDissmiss() {
        try {
            // Called from the dialog's dismiss listener; only pending polls are removed.
            qrPollingHanlder.removeCallbacks(qrAcountRunnable);
        } catch (Exception ex) {
            Log.e(TAG, "onQrDialogDissmiss error:" + ex);
        }
    }

    /**
     * Save user info, include userName, password,token and userId to value of static variables.
     * The password is saved as its md5.
     *
     * @param context
     * @param userName
     * @param password
     * @param token
     * @param userId
     * @param availablePoints
     */
    private static void saveUserInfoToAccount(Context context, String userName, String password, String token,
                                              String userId, String availablePoints) {
        // Hashes the plain-text password with MD5, then saves through the variant that stores the
        // password as given.
        saveUserInfoToAccountNoPWMD5(context, userName, CommonUtility.generateMd5(password), token, userId, availablePoints);
    }

    /**
     * Save user info, include userName, password,token and userId to value of static variables.
     *
     * @param context
     * @param userName
     * @param password
     * @param token
     * @param userId
     */
     public static void saveUserInfoToAccountNoPWMD5(Context context, String userName, String password, String token,
                                              String userId, Object availablePoints) {
        try {
            // Reuses the AppContext account when present, otherwise creates one. The user name,
            // the password as given and auto-login on are stored in memory and in config.
            AccountData accountData = AppContext.getInstance().getAccountData();
            if (accountData == null) {
                accountData = new AccountData();
            }
            accountData.setUserName(userName);
            accountData.setPassword(password);
            accountData.setAutoLogin(true);
            AppContext.getInstance().setAccountData(accountData);
            //更新配置文件
            ConfigUtility.saveCurrentUserAccount(context, accountData);

            // An empty token leaves the previous session token in place.
            if (CommonUtility.strNotNull(token)) {
                AppContext.setsToken(token);

            }
            // 登录用户
            if (CommonUtility.strNotNull(userName) && userName.length() == 11 && !userName.equals(AppContext.getDeviceID())
                    && CommonUtility.strNotNull(token)) {
                // A signed-in session needs a non-empty 11-character name that is not the device
                // ID, plus a token. Then availablePoints, declared as Object, is converted with
                // CommonUtility.toInteger. Example: a phone login that returns a token is signed
                // in, while the device-ID account set by accountLogout is anonymous with 0 points.
                AppContext.setAvailablePoints(CommonUtility.toInteger(availablePoints));
                AppContext.setAnon(false);
            } else { // 匿名用户
                AppContext.setAvailablePoints(0);
                AppContext.setAnon(true);
            }

        } catch (Exception e) {
            Log.e(TAG, "saveUserInfoToAccountNoPWMD5 error:" + e);
        }
    }

    /**
     * Login send request
     *
     * @param userName
     * @param password
     */
    private static void sendLoginRequest( Handler handler, String userName, String password) {
        // Sends the name and the password exactly as given (every caller passes an MD5) to
        // LOGIN_URL, with a UserLoginResult instance as the result type for the reply delivered to
        // handler.
        Map<String, String> params = new HashMap<>();
        params.put("user_name", userName);
        params.put("password", password);
        HttpUtility.sendRequest(handler, HttpURL.LOGIN_URL, params, new UserLoginResult());
    }

    /**
     *
     * 用户注册
     *
     * @param userName
     * @param password
     */
    private static void sendUserDirRegisterRequest( Handler handler, String userName, String password) {
        // Lowers the busy flag itself; the caller's handler raises it again. ignore_validation is
        // sent as 1 along with the credentials.
        AppContext.clickable = false;
        Map<String, String> params = new HashMap<>();
        params.put("user_name", userName);
        params.put("password", password);
        params.put("ignore_validation", "1");
        HttpUtility.sendRequest(handler, HttpURL.REGISTER_URL, params, new UserLoginResult());
    }

    /**
     * 验证码发送接口
     *
     * @param userName
     */
    private static void sendValidationCodeRequest(Handler handler, String userName) {
        // Lowers the busy flag; the reply and each countdown tick raise it again in the shared
        // Handler.
        AppContext.clickable = false;
        Map<String, String> params = new HashMap<>();
        params.put("user_name", userName);
        HttpUtility.sendRequest(handler, HttpURL.VALIDATION_CODE, params, new CommonResultData());
    }

    /**
     * post data(include userName, valid Code and  new password)  for reset password
     *
     * @param validCode
     * @param userName
     */
    private static void sendPasswordResetRequest(Handler handler, String userName, String validCode, String newPassword) {
        // new_password must already be hashed by the caller; the reply uses PasswordResetResult as
        // its result type.
        AppContext.clickable = false;
        Map<String, String> params = new HashMap<>();
        params.put("user_name", userName);
        params.put("validation_code", validCode);
        params.put("new_password", newPassword);
        HttpUtility.sendRequest(handler, HttpURL.RESET_PASSWORD, params, new PasswordResetResult());
    }

    /**
     *  get qr login result from server
     *
     * @param handler
     */
    private static void sendGetQrResultRequest(Handler handler) {
        // Polls the login endpoint with method get_login_info and no user fields. The result type
        // is QrResultData, from which findQrResult takes the user name and password.
        Map<String, String> params = new HashMap<>();
        params.put("method", "get_login_info");
        HttpUtility.sendRequest(handler, HttpURL.LOGIN_URL, params, new QrResultData());
    }

}
