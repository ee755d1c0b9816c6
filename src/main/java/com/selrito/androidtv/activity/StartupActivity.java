/*
 * Startup screen that shows a local first image, logs in on a background thread while it is
 * displayed, then plays either a splash ad or a server-supplied second image before finishing with
 * a result code for the caller. Control runs from the pre-draw listener to loadFinalAnimImage,
 * whose worker thread posts the login reply to a main-thread handler. That handler stores the
 * reply in AppContext and starts the first image's fade-out. The end of the fade-out chooses
 * between the ad and startSecondImage, and the fade-in end, the ad close and startSecondImage's
 * fallback each call setResult with enterStatus and finish. Key input is swallowed throughout, so
 * the sequence cannot be skipped.
 */
package com.selrito.androidtv.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.dangbei.ad.AdSystem;
import com.dangbei.ad.listener.AdListener;
import com.dangbei.ad.type.SplashAd;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.entity.AccountData;
import com.selrito.androidtv.entity.AppEnterData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.ConfigUtility;
import com.zylp.fhome.R;

/**
 * 应用启动页面
 */
public class StartupActivity extends Activity {
    /**
     * Result codes returned to the caller through setResult; enterStatus holds one of them.
     */
    public static final int DATA_REQUEST_SUCCESS = 10001;
    public static final int DATA_REQUEST_FAILED = 10002;

    private final String TAG = "ATV_StartupActivity";

    private ImageView firstImageView = null;
    private ImageView finalImageView = null;
    private BitmapUtils bitmapUtils = null;

    private Animation mAnimationFadeIn = null;
    private Animation mAnimationFadeout = null;

    /**
     * Set only after a successful login reply has queued the second image for loading;
     * startSecondImage requires it before showing finalImageView.
     */
    private boolean getFinalImage = false;
    /**
     * Result code passed to setResult on finish; it starts as DATA_REQUEST_FAILED in onCreate and
     * becomes DATA_REQUEST_SUCCESS only when the login reply's return code is 0.
     */
    private int enterStatus;

    /**
     * Copied from the login reply; when it is false, or on the first start, the fade-out goes
     * straight to the second image without opening the splash ad.
     */
    private boolean showDangbeiAd = false;
    private SplashAd splashAd;

    /**
     * After the first successful show, a further call to startSecondImage takes the finish branch
     * instead of restarting the fade-in.
     */
    private boolean showSecondImage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_startup_layout);
        getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        enterStatus = DATA_REQUEST_FAILED;

        bitmapUtils = new BitmapUtils(this);

        firstImageView = (ImageView) findViewById(R.id.first_start_image);

        finalImageView = (ImageView) findViewById(R.id.second_start_image);

        // The first image and the login are deferred to the first pre-draw pass of the view tree,
        // and removing the listener keeps them from running again on later passes.
        firstImageView
                .getViewTreeObserver()
                .addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {

                            @SuppressWarnings("deprecation")
                            @Override
                            public boolean onPreDraw() {
                                // remove the listener
                                // 只加载一次，防止多次调用
                                firstImageView.getViewTreeObserver()
                                        .removeOnPreDrawListener(this);

                                // set first image resource
                                firstImageView
                                        .setImageResource(R.drawable.start_animation_first);

                                // load final image
                                loadFinalAnimImage();

                                // Returning false cancels the current draw pass.
                                return false;
                            }

                        });
        // load first animation
        mAnimationFadeIn = AnimationUtils.loadAnimation(
                StartupActivity.this, R.anim.start_animation_in);
        mAnimationFadeIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // return the result and close after the configured delay
            @Override
            public void onAnimationEnd(Animation animation) {
                // appEnterData is set at this point because startSecondImage starts the fade-in
                // only when getFinalImage is true, and the successful reply sets that flag
                // together with appEnterData; the delay is in milliseconds.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        Intent resultIntent = new Intent();
                        setResult(enterStatus, resultIntent);
                        finish();
                    }

                }, AppContext.appEnterData.getStartImageDelay());

            }

        });

        mAnimationFadeout = AnimationUtils.loadAnimation(
                StartupActivity.this, R.anim.start_animation_out);
        mAnimationFadeout.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // show the splash ad or the second image after the first image fades out
            @Override
            public void onAnimationEnd(Animation animation) {
                // The ad is skipped on the first start as reported by
                // ConfigUtility.checkFirstStart, even when the reply enables it; once the ad is
                // opened, the next step is left to the ad listener below.
                if (showDangbeiAd && !ConfigUtility
                        .checkFirstStart(StartupActivity.this)) {
                    // 显示当贝的开屏广告
                    splashAd.open(false);
                } else {
                    startSecondImage();
                }

            }

        });

        // The ad listener decides what follows the ad: a failed open falls back to
        // startSecondImage, closing the ad finishes with enterStatus, and an OK press hands the
        // ad's params to AdSystem.launchApp.
        splashAd = new SplashAd(StartupActivity.this);
        splashAd.setmListener(new AdListener() {//广告的监听器

            @Override
            public void onAdOpened(boolean isSuccess) {//true广告加载成功；false广告加载失败
                if (isSuccess) {
                    Log.d("Splash", "open success");
                } else {
                    Log.d("Splash", "open failed");
                    startSecondImage();
                }
            }

            @Override
            public void onAdError(int errorCode, String msg) {//code：返回的错误码;msg：错误信息描述
                // Errors are only logged here; moving on is left to the other callbacks.
                Log.d("Splash", "open error");
            }

            @Override
            public void onAdCloseed() {
                Log.d("Splash", "open closed");
                Intent resultIntent = new Intent();
                setResult(enterStatus, resultIntent);
                finish();
            }

            @Override
            public void onAdBackPressed() {
                Log.d("Splash", "open back");
            }

            @Override
            public void onAdOkPressed(String params) {
                AdSystem.launchApp(StartupActivity.this, params);
            }

        });
    }


    /**
     * Shows the second image with the fade-in when a successful reply queued one and the view
     * holds a drawable; otherwise it finishes at once with enterStatus. In both cases the first
     * image is hidden. Example: a login failure leaves getFinalImage false, so the activity
     * finishes with DATA_REQUEST_FAILED right after the fade-out.
     */
    private void startSecondImage() {
        if (getFinalImage && !showSecondImage
                && finalImageView.getDrawable() != null) {
            showSecondImage = true;
            finalImageView.setVisibility(View.VISIBLE);
            finalImageView.startAnimation(mAnimationFadeIn);
        } else {
            Intent resultIntent = new Intent();
            setResult(enterStatus, resultIntent);
            finish();
        }
        firstImageView.setVisibility(View.GONE);
    }

    /**
     * load final image
     */
    @SuppressWarnings("resource")
    private void loadFinalAnimImage() {
        // Created from onPreDraw on the main thread, so handleMessage runs on the UI thread and
        // may touch views. msg.what carries the server return code, and only 0 applies the reply.
        // Every message, successful or not, then starts the first image's fade-out.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        AppEnterData enterData = ((AppEnterData) msg.obj);
                        AppContext.appEnterData = enterData;
                        // Login details are copied into AppContext only when the reply includes a
                        // login result.
                        if (enterData.getLoginResult() != null) {
                            AppContext.setCity(enterData.getLoginResult().getCity());
                            AppContext.setsToken(enterData.getLoginResult().getToken());
                            AppContext.setsUserID(enterData.getLoginResult().getUserID());
                            // A stored user name whose length is not exactly 11 characters marks
                            // the session anonymous; with 11 characters the user counts as signed
                            // in and may see the sign-in reward toast.
                            if (AppContext.getInstance().getAccountData().getUserName().length() != 11) {
                                AppContext.setAnon(true);
                            } else {
                                AppContext.setAnon(false);
                                //欢迎获得。。。。
                                if (enterData.getLoginResult().getSignPoint() > 0) {
                                    // With a positive sign point value, a positive sign count
                                    // picks the consecutive-login message and otherwise the
                                    // single-day message is shown; for example, a count of 3 and 5
                                    // points produce the three-day message with 5 points.
                                    if (enterData.getLoginResult().getSignCount() > 0)
                                        Toast.makeText(getApplicationContext(), "恭喜你，连续登录" + enterData.getLoginResult().getSignCount() + "天，获得" + enterData.getLoginResult().getSignPoint() + "积分", Toast.LENGTH_LONG).show();
                                    else
                                        Toast.makeText(getApplicationContext(), "恭喜你，今日签到获得" + enterData.getLoginResult().getSignPoint() + "积分", Toast.LENGTH_LONG).show();

                                }
                            }
                        }
                        String secondImageUrl = enterData.getSecondStartImage();
                        // The second image is loaded from the reply's URL into the still-hidden
                        // finalImageView; startSecondImage later checks that the view has a
                        // drawable before showing it.
                        bitmapUtils.display(finalImageView, secondImageUrl);
                        getFinalImage = true;
                        enterStatus = DATA_REQUEST_SUCCESS;
                        showDangbeiAd = enterData.isShowDangbeiAd();
                }
                firstImageView.startAnimation(mAnimationFadeout);
            }
        };
        // Login runs off the main thread, and the reply is handed to the handler as a Message.
        new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                AppContext ac = AppContext.getInstance();
                AccountData accountData = ac.getAccountData();
                // With no stored account, or with auto-login off, a fresh account built from the
                // device ID and a generateMd5 hash of a fixed password replaces the stored one
                // before logging in.
                if (accountData == null || !accountData.isAutoLogin()) {
                    accountData = new AccountData();
                    accountData.setUserName(AppContext.getDeviceID());
                    accountData.setPassword(CommonUtility.generateMd5("1111"));
                    AppContext.getInstance().setAccountData(accountData);
                }
                AppEnterData enterData = ac.getAppEnterData(accountData.getUserName(), accountData.getPassword());
                // The return code becomes msg.what; on 0 the whole reply travels in obj, otherwise
                // only its message text.
                msg.what = enterData.getReturnCode();
                if (enterData.getReturnCode() == 0) {
                    msg.obj = enterData;
                } else {
                    msg.obj = enterData.getReturnMsg();
                }
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 截获点击事件
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true consumes every key event, Back included, so none of them reach the views
        // or the default key handling while the startup sequence runs.
        return true;
    }

    /**
     * 禁止使用back键
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName()); // 保证 onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        // Analytics page start and resume are recorded before super.onResume, and onPause ends
        // them after super.onPause.
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
        super.onResume();
    }


}
