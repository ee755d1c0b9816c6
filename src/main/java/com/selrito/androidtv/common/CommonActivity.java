/*
 * Base activity that the TV app's screens extend to share network and forced-logout handling,
 * login, package purchase and screen navigation. A purchase starts in getProductPackage, which
 * opens a package dialog. onDataUpload then binds that dialog's views, starts polling recent
 * orders and asks the server for signed QR orders, whose Alipay or WeChat images come back through
 * mHandler as messages 9008 and 9009. Wallet, score and platform payments (YunOS, Coocaa, Xiaomi)
 * go through onClick, and each successful path ends in qrcPaySuccess. Network work runs on
 * short-lived threads that post a Message to a main-thread Handler, and these steps set and clear
 * shared state in order: AppContext.clickable, the static progress dialog and the pay-dialog
 * fields.
 */
package com.selrito.androidtv.common;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coocaa.ccapi.CcApi;
import com.de.aligame.api.AliTvSdk;
import com.de.aligame.core.api.Listeners;
import com.interf.alipay.AlipayUtility;
import com.interf.coocaa.CoocaaConfig;
import com.interf.wechatpay.WechatUtility;
import com.interf.xiaomi.XiaomiConfig;
import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.activity.AccountInfoActivity;
import com.selrito.androidtv.activity.CardListActivity;
import com.selrito.androidtv.activity.CommonWebviewActivity;
import com.selrito.androidtv.activity.FavoriteActivity;
import com.selrito.androidtv.activity.FullScreenVideoActivity;
import com.selrito.androidtv.activity.MainActivity;
import com.selrito.androidtv.activity.OrderActivity;
import com.selrito.androidtv.activity.OrderHistoryActivity;
import com.selrito.androidtv.activity.PersonInfoActivity;
import com.selrito.androidtv.activity.ProgramDetailActivity;
import com.selrito.androidtv.activity.ProgramListActivity;
import com.selrito.androidtv.activity.RecentHistoryActivity;
import com.selrito.androidtv.baidu.NearActivity;
import com.selrito.androidtv.entity.AccountData;
import com.selrito.androidtv.entity.AliOrderData;
import com.selrito.androidtv.entity.CommonEntity;
import com.selrito.androidtv.entity.CreateMultipleOrderInfo;
import com.selrito.androidtv.entity.FreshExpressData;
import com.selrito.androidtv.entity.FreshExpressItemData;
import com.selrito.androidtv.entity.MemberUserInfo;
import com.selrito.androidtv.entity.OrderItemData;
import com.selrito.androidtv.entity.OrderRecordData;
import com.selrito.androidtv.entity.ProductItemData;
import com.selrito.androidtv.entity.ProductListData;
import com.selrito.androidtv.entity.QrResultData;
import com.selrito.androidtv.entity.SignInfo;
import com.selrito.androidtv.entity.UserLoginResult;
import com.selrito.androidtv.util.CalculationUtility;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.ConfigUtility;
import com.selrito.androidtv.util.HttpURL;
import com.selrito.androidtv.util.ImageUtility;
import com.selrito.androidtv.util.LoginOrRegisterUtility;
import com.selrito.androidtv.util.OrderUtility;
import com.xiaomi.mitv.osspay.sdk.data.PayOrder;
import com.xiaomi.mitv.osspay.sdk.proxy.PayCallback;
import com.zylp.fhome.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

/**
 * <p>
 * 基础Activity类
 * </p>
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class CommonActivity extends FragmentActivity implements CommonUtility.OnDialogMenuAction {

	// Request code used when onRecItemClick starts OrderActivity; it holds 10002, the same value
	// as ORDER_LIST_RESULT_CODE.
	public static final int TO_PLAZA_RESULT_CODE = 10002;
	private static final String TAG = "CommonActivity";
	public static final int ORDER_LIST_RESULT_CODE = 10002;
	// Set true in onResume and false in onPause; the network and push receivers show dialogs only
	// while it is true.
	public boolean isForeground = false;

	// 加载视图框
	private static Dialog mProgressDialog = null;

	// Both receivers are registered in onCreate and unregistered in onDestroy, so each must stay
	// non-null between those two calls.
	public ConnectionChangeReceiver connectionReceiver;
	public MessageReceiver mMessageReceiver;
	// UI
	public TextView alipayTabMenu;
	public TextView wechatTabMenu;
	public TextView scoreTabMenu;
	public LinearLayout alipayContainer;
	public LinearLayout wechatContainer;
	public RelativeLayout scorePayContainer;
	public TextView payNoticeTips;
	public TextView scoreView;
	public ImageView firstAlipayImageView;
	public ImageView secondAlipayImageView;
	public ImageView firstWechatImageView;
	public ImageView secondWechatImageView;
	public ImageView wecharQrcodeBg1;
	public ImageView wecharQrcodeBg2;
	public ImageView aliQrcodeBg1;
	public ImageView aliQrcodeBg2;
	public RelativeLayout firstScoreTypeContainer;
	public RelativeLayout secondScoreTypeContainer;
	public RelativeLayout alipayFullWalletMonth;
	public RelativeLayout alipayFullWalletYear;
	public RelativeLayout wechatFullWalletMonth;
	public RelativeLayout wechatFullWalletYear;
	public RelativeLayout aliyunFullWalletMonth;
	public RelativeLayout aliyunFullWalletYear;
	// Products of the package dialog now open. Selections index into this list through
	// CommonUtility.selectedOrder and selectedPeriod, and most click cases read price entries 0
	// and 1, so each product is expected to carry at least two prices.
	public ArrayList<ProductItemData> currentProcuts = new ArrayList<ProductItemData>();
	// Data
	public boolean wechatGet = false;
	// Like wechatGet, set once a QR response for that channel succeeds and reset in
	// getProductPackage; while it is true, returning to that tab requests no new QR codes.
	public boolean alipayGet = false;
	// Member score from the package response, compared with a price times 100 before a score
	// payment.
	public int userMemScore;
	// ID of the product being paid for; set in onDataUpload and matched against recent orders in
	// findOrderList.
	public String currentOrderProductID = null;
	// Number of QR codes wanted for the open tab. It is 1 when the wallet covers only the first
	// price, so only price index 1 needs a code, and 2 when no wallet tile shows. It decides which
	// sign entry is requested and which image view receives the result.
	public int qrcCount;
	public double firstPrice;
	public double secondPrice;
	public int firstPriceScore;
	public int secondPriceScore;
	// Taken from the package response only when AppContext.isNeedOTTLogin() is true, and passed to
	// each Alipay QR request.
	public int deviceID;
	// Main-thread handler built in onCreate that receives QR image results; it is also handed to
	// the package dialogs.
	public Handler mHandler;
	protected int recLen;
	// 0 for Alipay and 1 for WeChat, set just before createMultipleOrderMethod is called.
	private int orderType;
	// Counts QR responses since the last request batch. It is reset to 0 whenever a batch starts,
	// so the failure dialog appears at most on the second response.
	public int requestQrcNum = 0;
	public Dialog pakageDialog;

	public String itemId = null;
	public int itemTime = 0;
	// True while order polling runs. onDataUpload sets it, and it is cleared when polling stops or
	// a score payment begins.
	public boolean inPolling = false;
	// Signed order entries from the last createMultipleOrderMethod result, one per price index;
	// the WeChat retry in mHandler reads it again by index.
	private ArrayList<SignInfo> mSignList;
	public String loginPointMsg = null;
	public MemberUserInfo userInfo = null;
	// Start time in milliseconds of QR login polling; qrAcountRunnable gives up 300000 ms after
	// it.
	public long qrPollingStart;
	// Start time in milliseconds of order polling, set in onDataUpload; orderResultRunnable stops
	// 300000 ms later.
	public long orderPollingStart;

	// Registers the push-message and connectivity receivers and builds mHandler. onDestroy undoes
	// both registrations, so the two methods must stay paired.
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the soft keyboard hidden and the screen awake while this window is showing.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority 1000 places this receiver early among receivers of an ordered broadcast for the
		// same action.
		filter.setPriority(1000);
		filter.addAction(Constant.MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);

		IntentFilter conFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		connectionReceiver = new ConnectionChangeReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				super.onReceive(context, intent);

				// After the base receiver's own handling, a connectivity change is forwarded to
				// onConnectionChanged so the network dialog follows the network state.
				if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					CommonActivity.this.onConnectionChanged();
				}
			}
		};
		registerReceiver(connectionReceiver, conFilter);

		// 9008: Alipay QR code response, 9009: WeChat QR code response
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String response;
				int idx;
				switch (msg.what) {
				case 9008:
					// Counted before success is checked, so a failed response also moves toward
					// the threshold of 2 used below.
					requestQrcNum++;
					response = msg.getData().getString("RESPONSE");
					// getAliData pulls one field out of the raw response; only "T" in is_success
					// counts as success.
					if (CommonUtility.getAliData(response, "is_success").equals("T")) {
						alipayGet = true;
						idx = msg.getData().getInt("idx");
						// With a single code, the one requested is price index 1, so its image
						// always goes to the second view.
						if (qrcCount == 1) {
							try {
								ImageUtility.onLoadImage(new URL(CommonUtility.getAliData(response, "qrcode_img_url")),
										new ImageUtility.OnLoadImageListener() {
											public void OnLoadImage(Bitmap bitmap, String bitmapPath) {
												if (bitmap != null) {
													secondAlipayImageView.setImageBitmap(bitmap);
												}
											}
										});
							} catch (MalformedURLException e) {
								e.printStackTrace();
							}
						} else {
							// With two codes, the request index picks the view: an even index
							// fills the first image and an odd index fills the second.
							switch (idx % 2) {
							case 0:
								try {
									ImageUtility
											.onLoadImage(new URL(CommonUtility.getAliData(response, "qrcode_img_url")),
													new ImageUtility.OnLoadImageListener() {
														public void OnLoadImage(Bitmap bitmap, String bitmapPath) {
															if (bitmap != null) {
																firstAlipayImageView.setImageBitmap(bitmap);
															}
														}
													});
								} catch (MalformedURLException e) {
									e.printStackTrace();
								}
								break;
							case 1:
								try {
									ImageUtility
											.onLoadImage(new URL(CommonUtility.getAliData(response, "qrcode_img_url")),
													new ImageUtility.OnLoadImageListener() {
														public void OnLoadImage(Bitmap bitmap, String bitmapPath) {
															if (bitmap != null) {
																secondAlipayImageView.setImageBitmap(bitmap);
															}
														}
													});
								} catch (MalformedURLException e) {
									e.printStackTrace();
								}
								break;
							}
						}
					} else {
						// Example: two codes are requested and the first fails, giving a count of
						// 1 and no dialog; the second then fails, giving a count of 2 and the
						// dialog. With one code, a single failure is enough.
						if (requestQrcNum == 2 || qrcCount == 1) {
							CommonUtility.showAnyKeyDismissFailedDialog(CommonActivity.this, "二维码加载失败，请稍后再试！");
						}
					}
					break;
				case 9009:
					String responseWechat = msg.getData().getString("RESPONSE");
					int errorCodeWechat = msg.getData().getInt("error_code");
					int idxWechat = msg.getData().getInt("idx");
					// error_code 1 re-requests the same index from mSignList without counting a
					// response, and only while ImageUtility.inPayDialog says the pay dialog is
					// still open.
					if (errorCodeWechat == 1) {
						if (ImageUtility.inPayDialog) {
							new WechatUtility().getWeChatQrc(mHandler, 9009,
									mSignList.get(idxWechat).getContent(), idxWechat);
						}
					} else {
						requestQrcNum++;
						// Only "SUCCESS" in return_code counts; code_url is then rendered by
						// ImageUtility into a 160 by 160 bitmap.
						if (CommonUtility.getWechatData(responseWechat, "return_code").equals("SUCCESS")) {
							wechatGet = true;
							if (qrcCount == 1) {
								String path1 = CommonUtility.getWechatData(responseWechat, "code_url");
								try {
									ImageUtility.onLoadImage(path1, 1, 160, 160, new ImageUtility.OnLoadImageListener() {
										public void OnLoadImage(Bitmap bitmap, String bitmapPath) {
											if (bitmap != null) {
												secondWechatImageView.setImageBitmap(bitmap);
											}
										}
									});
								} catch (MalformedURLException e) {
									e.printStackTrace();
								}
							} else {
								switch (idxWechat % 2) {
								case 0:
									String path = CommonUtility.getWechatData(responseWechat, "code_url");
									try {
										ImageUtility.onLoadImage(path, 1, 160, 160, new ImageUtility.OnLoadImageListener() {
											public void OnLoadImage(Bitmap bitmap, String bitmapPath) {
												if (bitmap != null) {
													firstWechatImageView.setImageBitmap(bitmap);
												}
											}
										});
									} catch (MalformedURLException e) {
										e.printStackTrace();
									}
									break;
								case 1:
									String path1 = CommonUtility.getWechatData(responseWechat, "code_url");
									try {
										ImageUtility.onLoadImage(path1, 1, 160, 160, new ImageUtility.OnLoadImageListener() {
											public void OnLoadImage(Bitmap bitmap, String bitmapPath) {
												if (bitmap != null) {
													secondWechatImageView.setImageBitmap(bitmap);
												}
											}
										});
									} catch (MalformedURLException e) {
										e.printStackTrace();
									}
									break;
								}
							}
						} else {
							// Same failure rule as the Alipay branch, applied to WeChat responses.
							if (requestQrcNum == 2 || qrcCount == 1) {
								CommonUtility.showAnyKeyDismissFailedDialog(CommonActivity.this, "二维码加载失败，请稍后再试！");
							}
						}
					}
					break;
				default:
					break;
				}

			}

		};
	}

	// Runs on every connectivity broadcast. When online, it dismisses and drops the network
	// dialog. When offline, it shows one only while this activity is in front and none is already
	// showing, so repeated broadcasts do not stack dialogs.
	protected void onConnectionChanged() {
		if (AppContext.getInstance().isNetworkConnected()) {
			if (conDialog != null && conDialog.isShowing()) {
				conDialog.dismiss();
				conDialog = null;
			}
		} else {
			if (isForeground) {
				if (conDialog == null || !conDialog.isShowing()) {
					conDialog = CommonUtility.showAnyKeyDismissFailedDialog(CommonActivity.this,
							"网络不给力哦，请检查您的网络");
				}
			}
		}
	}

	// Network-lost dialog, or null when none is tracked; exposed through getConDialog.
	public Dialog conDialog;

	// One polling step for QR-code account login, run from qrAcountRunnable. A worker asks
	// AppContext for the QR result, and a null result becomes what -1. Only what 0 acts: polling
	// stops, the QR dialog closes, and the returned user is logged in and saved with auto-login
	// on. Other codes are ignored so the next poll can try again.
	protected void findQrResult() {
		final Handler handler = new Handler() {
			// 重写handleMessage方法,根据msg中what的值判断是否执行后续操作
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {// 执行后续操作
					qrPollingHanlder.removeCallbacks(qrAcountRunnable);
					if (qrAcountDialog != null && qrAcountDialog.isShowing()) {
						qrAcountDialog.dismiss();
					}
					QrResultData qrResultData = (QrResultData) msg.obj;
					// autoLogin runs asynchronously; the account data below is updated and saved
					// at once, without waiting for the login result.
					autoLogin(qrResultData.getUsername(), qrResultData.getPassword(), true);
					AppContext.getInstance().getAccountData().setUserName(qrResultData.getUsername());
					AppContext.getInstance().getAccountData().setPassword(qrResultData.getPassword());
					AppContext.getInstance().getAccountData().setAutoLogin(true);
					ConfigUtility.saveCurrentUserAccount(CommonActivity.this,
							AppContext.getInstance().getAccountData());
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				QrResultData result = ac.getQrResult();
				if (result != null) {
					msg.what = result.getReturnCode();
					if (result.getReturnCode() == 0) {
						msg.obj = result;
					} else {
						msg.obj = result.getReturnMsg();
					}
				} else {
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	// Reads the static progress dialog, so it also reports a dialog shown by another screen built
	// on this class.
	public boolean isProgessShow() {
		return mProgressDialog != null && mProgressDialog.isShowing();
	}

	// Checks recent orders for currentOrderProductID. Polling passes showDialog false, so a miss
	// or an error stays silent; with true, either one shows the failure tip. A match ends the
	// payment through qrcPaySuccess and then asks AppContext to clear the recent orders.
	protected void findOrderList(final boolean showDialog) {
		final Handler handler = new Handler() {
			// 重写handleMessage方法,根据msg中what的值判断是否执行后续操作
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {// 执行后续操作
					OrderRecordData recentOrder = (OrderRecordData) msg.obj;
					boolean findRecord = false;
					if (recentOrder.getOrderList().size() > 0) {
						for (OrderItemData item : recentOrder.getOrderList()) {
							if (item.getItemID().equals(currentOrderProductID)) {
								// The sales text is toasted only for a named user and only when it
								// is non-empty.
								if (CommonUtility.strNotNull(item.getSalesDesc()) && !AppContext.isAnon) {
									Toast.makeText(getApplicationContext(), item.getSalesDesc(), Toast.LENGTH_LONG)
											.show();
								}

								qrcPaySuccess();
								findRecord = true;
								clearRecentOrder();
								break;
							}
						}
					}

					if (!findRecord && showDialog) {

						CommonUtility.showAnyKeyDismissFailedDialog(CommonActivity.this,
								getResources().getString(R.string.order_faild_tip));
					}
				} else {
					if (showDialog) {
						CommonUtility.showAnyKeyDismissFailedDialog(CommonActivity.this,
								getResources().getString(R.string.order_faild_tip));
					}
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				// Runs on the worker thread; the Message is handled on the thread that created the
				// handler above.
				OrderRecordData result = ac.getRecentOrders();
				msg.what = result.getReturnCode();
				if (result.getReturnCode() == 0) {
					msg.obj = result;
				} else {
					msg.obj = result.getReturnMsg();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	// Logs in on a worker thread and applies the result on the calling thread. On return code 0,
	// the city, token and user ID go into AppContext; any other code is ignored here. A user name
	// whose length is not 11 marks the session anonymous. Otherwise the session is named, sign-in
	// points are toasted and, for a QR login, the login-success hook runs. pageRefresh runs last
	// in every success case.
	public void autoLogin(final String userName, String password, final boolean isQrAccount) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					UserLoginResult loginResult = (UserLoginResult) msg.obj;
					AppContext.setCity(loginResult.getCity());
					AppContext.setsToken(loginResult.getToken());
					AppContext.setsUserID(loginResult.getUserID());
					if (userName.length() != 11) {
						AppContext.setAnon(true);
					} else {
						AppContext.setAnon(false);
						// Example: a sign count of 3 and 10 sign points toast the streak message
						// with 3 days and 10 points; a count of 0 toasts only today's 10 points.
						if (loginResult.getSignPoint() > 0) {
							if (loginResult.getSignCount() > 0) {
								Toast.makeText(getApplicationContext(), "恭喜你，连续登录" + loginResult.getSignCount()
										+ "天，获得" + loginResult.getSignPoint() + "积分", Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(getApplicationContext(), "恭喜你，今日签到获得" + loginResult.getSignPoint()
										+ "积分", Toast.LENGTH_LONG).show();
							}
						}

						// setLoginOrRegisterResult(true) leads to afterUserLoginSuccess, whose
						// base version also calls pageRefresh, so a QR login refreshes twice
						// unless a subclass overrides that hook.
						if (isQrAccount) {
							setLoginOrRegisterResult(true);
						}
					}
					pageRefresh();
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				UserLoginResult loginResult = ac.userLogin(userName, password);
				msg.what = loginResult.getReturnCode();
				if (loginResult.getReturnCode() == 0) {
					msg.obj = loginResult;
				} else {
					msg.obj = loginResult.getReturnMsg();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	// Hook for subclasses to reload their content; empty in this class.
	public void pageRefresh() {
	}

	// Hook run from onClick when a dialog result does not carry the refresh tag; empty in this
	// class.
	protected void cancelOperator() {

	}

	// Fire-and-forget: nothing reports when the clear finishes or whether it failed.
	protected void clearRecentOrder() {
		new Thread() {
			@Override
			public void run() {
				AppContext ac = AppContext.getInstance();
				ac.clearRecentOrders();
			}
		}.start();
	}

	// Hook for subclasses, called by qrcPaySuccess after a payment succeeds.
	protected void orderSuccess() {
	}

	// Runs the hook only for true; false does nothing.
	public void orderSuccess(boolean success) {
		if (success) {
			orderSuccess();
		}
	}

	// Common end of every successful payment. It allows video playback again, stops order polling
	// so a later poll cannot report the same order again, and closes whichever pay dialogs are
	// open. Anonymous users are then asked to log in or register. Otherwise OrderActivity shows
	// its product-specific dialog and other screens show a generic success dialog.
	protected void qrcPaySuccess() {
		CommonUtility.isCouldPlayVideo = true;
		orderHanlder.removeCallbacks(orderResultRunnable);
		if (commonPayDialog != null && commonPayDialog.isShowing()) {
			commonPayDialog.dismiss();
		}

		if (aliyunOrderDialog != null && aliyunOrderDialog.isShowing()) {
			aliyunOrderDialog.dismiss();
		}

		if (CommonUtility.orderCancelDialog != null && CommonUtility.orderCancelDialog.isShowing()) {
			CommonUtility.orderCancelDialog.dismiss();
		}

		orderSuccess();
		if (AppContext.isAnon()) {
			showAccountOptDialog(2, getResources().getString(R.string.dialog_login_register_after_order));
		} else {
			if (this instanceof OrderActivity) {
				CommonUtility.showOrderSuccessDialog(this, currentOrderProductID);
			} else {
				CommonUtility.showAnyKeyDismissSuccessDialog(CommonActivity.this,
						getResources().getString(R.string.dialog_order_success));
			}

		}
	}

	// Fire-and-forget record of the platform user ID after a YunOS payment.
	protected void recordAliUserAccout(final String userId) {
		new Thread() {
			@Override
			public void run() {
				AppContext ac = AppContext.getInstance();
				ac.recordAliUserAccout(userId);
			}
		}.start();
	}

	// Creates a server order, then hands its ID to the platform payment for orderType 3, 4 or 7;
	// any other type creates the order but starts no payment. The caller sets AppContext.clickable
	// to false first. The handler acts only while it is still false, so a result arriving after
	// something else has restored it is dropped.
	public void createOrder(final String productID, final String itemPeriod, final String productName,
			final double price, final double balance, final int orderType, final String description) {
		showProgess();
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!AppContext.clickable) {
					dismissProgess();
					AppContext.clickable = true;
					if (msg.what == 0) {
						String currentAliOrderID = ((AliOrderData) msg.obj).getOrderID();
						if (orderType == 3) {
							// Converts yuan to cents with rounding before subtracting. Example:
							// price 30.0 and balance 12.5 give 3000 minus 1250, sent as "1750".
							String alPrice = String.valueOf(Math.round(price * 100) - Math.round(balance * 100));
							startYunOSOrder(productName + "(" + itemPeriod + "天)", alPrice, currentAliOrderID);
						} else if (orderType == 4) {
							// Coocaa receives the amount in yuan, computed from
							// AppContext.orderBalance; every caller in this class passes that same
							// value as balance.
							startCooCaaOrder(CoocaaConfig.getAppCode(), itemPeriod, currentAliOrderID, productName,
									description, CoocaaConfig.PRODUCT_TYPE, price - AppContext.orderBalance);
						} else if (orderType == 7) {
							// Xiaomi receives cents as a long. Each amount is truncated, not
							// rounded, before the subtraction.
							startMiOrder(XiaomiConfig.getAppId(CommonActivity.this), currentAliOrderID,
									productName + "(" + itemPeriod + "天)", description, (long) (price * 100)
											- (long) (balance * 100));
						}
					} else {
						CommonUtility.showAnyKeyDismissFailedDialog(CommonActivity.this, (String) msg.obj);
					}
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				AliOrderData result = ac.createOrder(productID, itemPeriod, balance, orderType);
				msg.what = result.getReturnCode();
				if (result.getReturnCode() == 0) {
					msg.obj = result;
				} else {
					msg.obj = result.getReturnMsg();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	// Fire-and-forget report of the platform trade ID for a finished order; no result is read
	// back.
	public void updateOrderStatus(final String orderID, final String platformOrderID) {
		new Thread() {
			@Override
			public void run() {
				AppContext ac = AppContext.getInstance();
				ac.updateOrder(orderID, platformOrderID);
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After the framework handling, every result is also forwarded to OrderUtility.
		OrderUtility.onActivityResultForOrder(requestCode, resultCode, data);
	}

	// Removes both polling runnables and the utilities' pending runnables before unregistering the
	// receivers from onCreate, so no poll fires into a destroyed activity.
	protected void onDestroy() {
		orderHanlder.removeCallbacks(orderResultRunnable);
		qrPollingHanlder.removeCallbacks(qrAcountRunnable);
		OrderUtility.removeRunnabel();
		LoginOrRegisterUtility.removeRunnabel();
		unregisterReceiver(mMessageReceiver);
		unregisterReceiver(connectionReceiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Cleared before super, so the receivers stop showing dialogs as soon as pausing begins.
		isForeground = false;
		super.onPause();
		Log.d(TAG, "onPause " + getClass().getName());
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		// Handles a forced logout that arrived while no screen was in front: log out, show the
		// dialog, then clear the flag so this runs only once.
		if (AppContext.hasNotifyToShow) {
			accountLogout();
			showForceLogoutDialog();
			AppContext.hasNotifyToShow = false;
		}
		isForeground = true;
		Log.d(TAG, "onResume " + getClass().getName());
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);

		super.onResume();
	}

	// The progress dialog is static, so one instance is shared by every screen. It is built
	// against this activity only when null, and dismissProgess sets it back to null so the next
	// screen builds its own.
	public void showProgess() {
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {

			if (mProgressDialog == null) {

				mProgressDialog = new Dialog(this, R.style.MyDialog);
				mProgressDialog.setContentView(R.layout.loading);
				WindowManager.LayoutParams lp = mProgressDialog.getWindow().getAttributes();
				lp.height = WindowManager.LayoutParams.MATCH_PARENT;
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				mProgressDialog.getWindow().setAttributes(lp);
				// Touching outside does not cancel it; it closes only through dismissProgess.
				mProgressDialog.setCanceledOnTouchOutside(false);
			}

			mProgressDialog.show();
		}

	}

	// Also restores AppContext.clickable, so every path that dismisses the progress re-enables
	// clicks. Handlers that test clickable must read it before calling this, as createOrder and
	// getProductPackage do.
	public void dismissProgess() {
		AppContext.clickable = true;
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			// Any exception from dismiss is swallowed, and the reference is dropped only after a
			// dismiss that succeeds.
			try {
				mProgressDialog.dismiss();
				mProgressDialog = null;

			} catch (Exception e) {
			}
		}
	}

	// Push receiver registered in onCreate. While this activity is in front, a matching message
	// logs the user out and shows the force-logout dialog. When the activity is in the background,
	// this receiver does nothing.
	public class MessageReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			if (Constant.MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				if (isForeground) {
					String messge = intent.getStringExtra("message");
					String extras = intent.getStringExtra("extras");
					StringBuilder showMsg = new StringBuilder();
					showMsg.append("message : " + messge + "\n");
					if (CommonUtility.strNotNull(extras)) {
						showMsg.append("extras : " + extras + "\n");
					}
					accountLogout();
					showForceLogoutDialog();
				}
			}
		}

	}

	// Shared click callback for the dialogs built by CommonUtility and LoginOrRegisterUtility,
	// keyed by view ID or by the numeric codes 801 to 805. Many cases read currentProcuts at
	// CommonUtility.selectedOrder, so that index must name a valid product before the pay dialog
	// is used.
	@Override
	public void onClick(int whichButton, final Dialog dialog, String btntag) {
		Log.d(TAG, "onClick " + whichButton);
		switch (whichButton) {
		// For 801, 802, 803 and 805, the tag "901" refreshes the page and any other tag runs
		// cancelOperator.
		case 801:
			if ("901".equals(btntag)) {
				pageRefresh();
			} else {
				cancelOperator();
			}
			break;
		case 802:
			if ("901".equals(btntag)) {
				pageRefresh();
			} else {
				cancelOperator();
			}
			break;
		case 803:
			if ("901".equals(btntag)) {
				pageRefresh();
			} else {
				cancelOperator();
			}
			break;
		case 805:
			if ("901".equals(btntag)) {
				pageRefresh();
			} else {
				cancelOperator();
			}
			break;
		// Switching to the Alipay tab recomputes which price tiles the wallet covers, rewires
		// remote-control focus and requests QR images if this channel has none yet.
		case R.id.menu_alipay_tab_view:
			// Product 0 is gated by isOrderThemeChecked and any other product by
			// isOrderFamilyChecked. A price counts as covered when balance minus price is at least
			// 0; its QR image and frame then hide and the wallet tile shows. Example: with balance
			// 20 and prices 15 and 50, the first is covered and the second still needs a QR code.
			if (CommonUtility.selectedOrder == 0) {
				if (AppContext.isOrderThemeChecked
						&& CalculationUtility.sub(AppContext.orderBalance, currentProcuts
								.get(CommonUtility.selectedOrder).getPriceList().get(0).getNewPrice()) >= 0) {
					firstAlipayImageView.setVisibility(View.GONE);
					aliQrcodeBg1.setVisibility(View.GONE);
					alipayFullWalletMonth.setVisibility(View.VISIBLE);

				} else {
					firstAlipayImageView.setVisibility(View.VISIBLE);
					aliQrcodeBg1.setVisibility(View.VISIBLE);
					alipayFullWalletMonth.setVisibility(View.GONE);
				}

				if (AppContext.isOrderThemeChecked
						&& CalculationUtility.sub(AppContext.orderBalance, currentProcuts
								.get(CommonUtility.selectedOrder).getPriceList().get(1).getNewPrice()) >= 0) {
					secondAlipayImageView.setVisibility(View.GONE);
					aliQrcodeBg2.setVisibility(View.GONE);
					alipayFullWalletYear.setVisibility(View.VISIBLE);
				} else {
					secondAlipayImageView.setVisibility(View.VISIBLE);
					aliQrcodeBg2.setVisibility(View.VISIBLE);
					alipayFullWalletYear.setVisibility(View.GONE);
				}

			} else {
				if (AppContext.isOrderFamilyChecked
						&& CalculationUtility.sub(AppContext.orderBalance, currentProcuts
								.get(CommonUtility.selectedOrder).getPriceList().get(0).getNewPrice()) >= 0) {
					firstAlipayImageView.setVisibility(View.GONE);
					aliQrcodeBg1.setVisibility(View.GONE);
					alipayFullWalletMonth.setVisibility(View.VISIBLE);
				} else {
					firstAlipayImageView.setVisibility(View.VISIBLE);
					aliQrcodeBg1.setVisibility(View.VISIBLE);
					alipayFullWalletMonth.setVisibility(View.GONE);
				}

				if (AppContext.isOrderFamilyChecked
						&& CalculationUtility.sub(AppContext.orderBalance, currentProcuts
								.get(CommonUtility.selectedOrder).getPriceList().get(1).getNewPrice()) >= 0) {
					secondAlipayImageView.setVisibility(View.GONE);
					aliQrcodeBg2.setVisibility(View.GONE);
					alipayFullWalletYear.setVisibility(View.VISIBLE);
				} else {
					secondAlipayImageView.setVisibility(View.VISIBLE);
					aliQrcodeBg2.setVisibility(View.VISIBLE);
					alipayFullWalletYear.setVisibility(View.GONE);
				}
			}

			// Focus map. With both tiles shown, left and right move between them and down stays
			// put. With only the first tile, every direction stays on it and one QR code is
			// needed. With no first tile, the tab menus point down at themselves and two codes are
			// needed. With both tiles shown, qrcCount keeps its previous value.
			if (alipayFullWalletMonth.getVisibility() == View.VISIBLE
					&& alipayFullWalletYear.getVisibility() == View.VISIBLE) {
				alipayFullWalletMonth.setNextFocusUpId(R.id.menu_alipay_tab_view);
				alipayFullWalletMonth.setNextFocusDownId(R.id.alipay_full_wallet_month);
				alipayFullWalletMonth.setNextFocusLeftId(R.id.alipay_full_wallet_month);
				alipayFullWalletMonth.setNextFocusRightId(R.id.alipay_full_wallet_year);

				alipayFullWalletYear.setNextFocusUpId(R.id.menu_alipay_tab_view);
				alipayFullWalletYear.setNextFocusDownId(R.id.alipay_full_wallet_year);
				alipayFullWalletYear.setNextFocusLeftId(R.id.alipay_full_wallet_month);
				alipayFullWalletYear.setNextFocusRightId(R.id.alipay_full_wallet_year);
				alipayTabMenu.setNextFocusDownId(R.id.alipay_full_wallet_month);
				wechatTabMenu.setNextFocusDownId(R.id.alipay_full_wallet_month);
				scoreTabMenu.setNextFocusDownId(R.id.alipay_full_wallet_month);
			} else if (alipayFullWalletMonth.getVisibility() == View.VISIBLE
					&& alipayFullWalletYear.getVisibility() == View.GONE) {
				alipayFullWalletMonth.setNextFocusUpId(R.id.menu_alipay_tab_view);
				alipayFullWalletMonth.setNextFocusDownId(R.id.alipay_full_wallet_month);
				alipayFullWalletMonth.setNextFocusLeftId(R.id.alipay_full_wallet_month);
				alipayFullWalletMonth.setNextFocusRightId(R.id.alipay_full_wallet_month);
				alipayTabMenu.setNextFocusDownId(R.id.alipay_full_wallet_month);
				wechatTabMenu.setNextFocusDownId(R.id.alipay_full_wallet_month);
				scoreTabMenu.setNextFocusDownId(R.id.alipay_full_wallet_month);
				qrcCount = 1;
			} else if (alipayFullWalletMonth.getVisibility() == View.GONE) {
				alipayTabMenu.setNextFocusDownId(R.id.menu_alipay_tab_view);
				wechatTabMenu.setNextFocusDownId(R.id.menu_wechat_pay_tab_view);
				scoreTabMenu.setNextFocusDownId(R.id.menu_score_pay_tab_view);
				qrcCount = 2;
			}

			// Skipped once alipayGet is set; requestQrcNum is reset so the failure rule in
			// mHandler counts this batch from 0.
			if ((CommonUtility.isRequestYear || CommonUtility.isRequestMonth) && currentProcuts != null && !alipayGet) {
				requestQrcNum = 0;
				// 0: Alipay
				orderType = 0;
				createMultipleOrderMethod(currentOrderProductID, orderType, AppContext.orderBalance);
			}
			alipayTabMenu.setSelected(true);
			wechatTabMenu.setSelected(false);
			scoreTabMenu.setSelected(false);
			payNoticeTips.setVisibility(View.VISIBLE);
			scoreView.setVisibility(View.GONE);
			payNoticeTips.setText(getResources().getString(R.string.order_notice_alipay));
			alipayContainer.setVisibility(View.VISIBLE);
			wechatContainer.setVisibility(View.INVISIBLE);
			scorePayContainer.setVisibility(View.INVISIBLE);
			break;
		// The score tab makes no request; focus moving down from any tab lands on the second score
		// tile.
		case R.id.menu_score_pay_tab_view:
			alipayTabMenu.setSelected(false);
			wechatTabMenu.setSelected(false);
			scoreTabMenu.setSelected(true);
			payNoticeTips.setVisibility(View.GONE);
			scoreView.setVisibility(View.VISIBLE);
			alipayTabMenu.setNextFocusDownId(R.id.second_score_type_container);
			wechatTabMenu.setNextFocusDownId(R.id.second_score_type_container);
			scoreTabMenu.setNextFocusDownId(R.id.second_score_type_container);
			firstScoreTypeContainer.setNextFocusUpId(R.id.menu_score_pay_tab_view);
			secondScoreTypeContainer.setNextFocusUpId(R.id.menu_score_pay_tab_view);
			alipayContainer.setVisibility(View.INVISIBLE);
			wechatContainer.setVisibility(View.INVISIBLE);
			scorePayContainer.setVisibility(View.VISIBLE);
			break;
		// Same layout, focus and request rules as the Alipay tab, applied to the WeChat views and
		// the wechatGet flag.
		case R.id.menu_wechat_pay_tab_view:
			if (CommonUtility.selectedOrder == 0) {
				if (AppContext.isOrderThemeChecked
						&& CalculationUtility.sub(AppContext.orderBalance, currentProcuts
								.get(CommonUtility.selectedOrder).getPriceList().get(0).getNewPrice()) >= 0) {
					firstWechatImageView.setVisibility(View.GONE);
					wecharQrcodeBg1.setVisibility(View.GONE);
					wechatFullWalletMonth.setVisibility(View.VISIBLE);
				} else {
					firstWechatImageView.setVisibility(View.VISIBLE);
					wecharQrcodeBg1.setVisibility(View.VISIBLE);
					wechatFullWalletMonth.setVisibility(View.GONE);
				}

				if (AppContext.isOrderThemeChecked
						&& CalculationUtility.sub(AppContext.orderBalance, currentProcuts
								.get(CommonUtility.selectedOrder).getPriceList().get(1).getNewPrice()) >= 0) {
					secondWechatImageView.setVisibility(View.GONE);
					wecharQrcodeBg2.setVisibility(View.GONE);
					wechatFullWalletYear.setVisibility(View.VISIBLE);
				} else {
					secondWechatImageView.setVisibility(View.VISIBLE);
					wecharQrcodeBg2.setVisibility(View.VISIBLE);
					wechatFullWalletYear.setVisibility(View.GONE);
				}

			} else {
				if (AppContext.isOrderFamilyChecked
						&& CalculationUtility.sub(AppContext.orderBalance, currentProcuts
								.get(CommonUtility.selectedOrder).getPriceList().get(0).getNewPrice()) >= 0) {
					firstWechatImageView.setVisibility(View.GONE);
					wecharQrcodeBg1.setVisibility(View.GONE);
					wechatFullWalletMonth.setVisibility(View.VISIBLE);
				} else {
					firstWechatImageView.setVisibility(View.VISIBLE);
					wecharQrcodeBg1.setVisibility(View.VISIBLE);
					wechatFullWalletMonth.setVisibility(View.GONE);

				}

				if (AppContext.isOrderFamilyChecked
						&& CalculationUtility.sub(AppContext.orderBalance, currentProcuts
								.get(CommonUtility.selectedOrder).getPriceList().get(1).getNewPrice()) >= 0) {
					secondWechatImageView.setVisibility(View.GONE);
					wecharQrcodeBg2.setVisibility(View.GONE);
					wechatFullWalletYear.setVisibility(View.VISIBLE);
				} else {
					secondWechatImageView.setVisibility(View.VISIBLE);
					wecharQrcodeBg2.setVisibility(View.VISIBLE);
					wechatFullWalletYear.setVisibility(View.GONE);
				}
			}

			if (wechatFullWalletMonth.getVisibility() == View.VISIBLE
					&& wechatFullWalletYear.getVisibility() == View.VISIBLE) {
				wechatFullWalletMonth.setNextFocusUpId(R.id.menu_wechat_pay_tab_view);
				wechatFullWalletMonth.setNextFocusDownId(R.id.wechat_full_wallet_month);
				wechatFullWalletMonth.setNextFocusLeftId(R.id.wechat_full_wallet_month);
				wechatFullWalletMonth.setNextFocusRightId(R.id.wechat_full_wallet_year);

				wechatFullWalletYear.setNextFocusUpId(R.id.menu_wechat_pay_tab_view);
				wechatFullWalletYear.setNextFocusDownId(R.id.wechat_full_wallet_year);
				wechatFullWalletYear.setNextFocusLeftId(R.id.wechat_full_wallet_month);
				wechatFullWalletYear.setNextFocusRightId(R.id.wechat_full_wallet_year);
				alipayTabMenu.setNextFocusDownId(R.id.wechat_full_wallet_month);
				wechatTabMenu.setNextFocusDownId(R.id.wechat_full_wallet_month);
				scoreTabMenu.setNextFocusDownId(R.id.wechat_full_wallet_month);

			} else if (wechatFullWalletMonth.getVisibility() == View.VISIBLE
					&& wechatFullWalletYear.getVisibility() == View.GONE) {
				wechatFullWalletMonth.setNextFocusUpId(R.id.menu_wechat_pay_tab_view);
				wechatFullWalletMonth.setNextFocusDownId(R.id.wechat_full_wallet_month);
				wechatFullWalletMonth.setNextFocusLeftId(R.id.wechat_full_wallet_month);
				wechatFullWalletMonth.setNextFocusRightId(R.id.wechat_full_wallet_month);
				alipayTabMenu.setNextFocusDownId(R.id.wechat_full_wallet_month);
				wechatTabMenu.setNextFocusDownId(R.id.wechat_full_wallet_month);
				scoreTabMenu.setNextFocusDownId(R.id.wechat_full_wallet_month);
				qrcCount = 1;

			} else if (wechatFullWalletMonth.getVisibility() == View.GONE) {
				wechatTabMenu.setNextFocusDownId(R.id.menu_wechat_pay_tab_view);
				alipayTabMenu.setNextFocusDownId(R.id.menu_alipay_tab_view);
				scoreTabMenu.setNextFocusDownId(R.id.menu_score_pay_tab_view);
				qrcCount = 2;
			}

			if ((CommonUtility.isRequestYear || CommonUtility.isRequestMonth) && currentProcuts != null && !wechatGet) {
				requestQrcNum = 0;
				// 1: WeChat
				orderType = 1;
				createMultipleOrderMethod(currentOrderProductID, orderType, AppContext.orderBalance);
			}
			alipayTabMenu.setSelected(false);
			wechatTabMenu.setSelected(true);
			scoreTabMenu.setSelected(false);
			payNoticeTips.setVisibility(View.VISIBLE);
			scoreView.setVisibility(View.GONE);
			payNoticeTips.setText(getResources().getString(R.string.order_notice_wechat));
			alipayContainer.setVisibility(View.INVISIBLE);
			wechatContainer.setVisibility(View.VISIBLE);
			scorePayContainer.setVisibility(View.INVISIBLE);
			break;

		// Wallet tiles pay the whole price from the balance, using index 0 for the first price and
		// 1 for the second. selectedPeriod is stored so the success toast picks the matching sale
		// text.
		case R.id.wechat_full_wallet_month:
		case R.id.alipay_full_wallet_month:
			itemId = currentProcuts.get(CommonUtility.selectedOrder).getProductID();
			// getItemPeriod returns a string; parseInt throws NumberFormatException when it is not
			// a whole number.
			itemTime = Integer.parseInt(currentProcuts.get(CommonUtility.selectedOrder).getPriceList().get(0)
					.getItemPeriod());
			CommonUtility.selectedPeriod = 0;
			orderPayByWallet(this, itemId, itemTime);
			break;
		case R.id.wechat_full_wallet_year:
		case R.id.alipay_full_wallet_year:
			itemId = currentProcuts.get(CommonUtility.selectedOrder).getProductID();
			itemTime = Integer.parseInt(currentProcuts.get(CommonUtility.selectedOrder).getPriceList().get(1)
					.getItemPeriod());
			CommonUtility.selectedPeriod = 1;
			orderPayByWallet(this, itemId, itemTime);
			break;
		// The platform wallet tile also keeps the dialog so that qrcPaySuccess or onOrderFinish
		// can dismiss it.
		case R.id.aliyun_full_wallet_month:
			aliyunOrderDialog = dialog;
			itemId = currentProcuts.get(CommonUtility.selectedOrder).getProductID();
			itemTime = Integer.parseInt(currentProcuts.get(CommonUtility.selectedOrder).getPriceList().get(0)
					.getItemPeriod());
			CommonUtility.selectedPeriod = 0;
			orderPayByWallet(this, itemId, itemTime);
			break;
		// First price tile of the platform dialog. With alipayType 1 it pays with member score,
		// needing the price in yuan times 100 in points, so a price of 12.5 needs 1250 points.
		// Otherwise a platform order starts, guarded by AppContext.clickable against repeated
		// presses.
		case R.id.first_type_container:
			firstPrice = currentProcuts.get(CommonUtility.selectedOrder).getPriceList().get(0).getNewPrice();
			firstPriceScore = (int) (firstPrice * 100);
			if (CommonUtility.alipayType == 1) {
				// pay with member score
				if (userMemScore < firstPriceScore) {
					CommonUtility.showAnyKeyDismissFailedDialog(CommonActivity.this,
							getResources().getString(R.string.dialog_low_mem_score));
				} else if (AppContext.clickable) {
					AppContext.clickable = false;
					dialog.dismiss();
					orderPayByScore(
							currentProcuts.get(CommonUtility.selectedOrder).getProductID(),
							Integer.parseInt(currentProcuts.get(CommonUtility.selectedOrder).getPriceList()
									.get(0).getItemPeriod()));
				}
			} else {
				aliyunOrderDialog = dialog;
				if (AppContext.clickable) {
					AppContext.clickable = false;
					CommonUtility.selectedPeriod = 0;
					// 3: YunOS, 4: Coocaa, 7: Xiaomi
					int platformOrderType = 3;
					// Type 3 is the default and is kept on YunOS devices. Channel ID 1007 picks 4;
					// failing that, isSupportMiPay picks 7.
					if (AppContext.isYunOSTV()) {
						platformOrderType = 3;
					} else if (1007 == AppContext.getChannelID()) {
						platformOrderType = 4;
					} else if (AppContext.isSupportMiPay) {
						platformOrderType = 7;
					}
					createOrder(currentProcuts.get(CommonUtility.selectedOrder).getProductID(),
							currentProcuts.get(CommonUtility.selectedOrder).getPriceList().get(0).getItemPeriod(),
							currentProcuts.get(CommonUtility.selectedOrder).getProductName(), firstPrice,
							AppContext.orderBalance, platformOrderType,
							currentProcuts.get(CommonUtility.selectedOrder).getDescription());
				}
			}
			break;
		case R.id.aliyun_full_wallet_year:
			aliyunOrderDialog = dialog;
			itemId = currentProcuts.get(CommonUtility.selectedOrder).getProductID();
			itemTime = Integer.parseInt(currentProcuts.get(CommonUtility.selectedOrder).getPriceList().get(1)
					.getItemPeriod());
			CommonUtility.selectedPeriod = 1;
			orderPayByWallet(this, itemId, itemTime);
			break;
		// Same steps as the first tile, using price index 1 and selectedPeriod 1.
		case R.id.second_type_container:
			secondPrice = currentProcuts.get(CommonUtility.selectedOrder).getPriceList().get(1).getNewPrice();
			secondPriceScore = (int) (secondPrice * 100);
			if (CommonUtility.alipayType == 1) {
				// pay with member score
				if (userMemScore < secondPriceScore) {
					CommonUtility.showAnyKeyDismissFailedDialog(CommonActivity.this,
							getResources().getString(R.string.dialog_low_mem_score));
				} else if (AppContext.clickable) {
					AppContext.clickable = false;
					dialog.dismiss();
					orderPayByScore(
							currentProcuts.get(CommonUtility.selectedOrder).getProductID(),
							Integer.parseInt(currentProcuts.get(CommonUtility.selectedOrder).getPriceList()
									.get(1).getItemPeriod()));
				}
			} else {
				aliyunOrderDialog = dialog;
				if (AppContext.clickable) {
					AppContext.clickable = false;
					CommonUtility.selectedPeriod = 1;
					// 3: YunOS, 4: Coocaa, 7: Xiaomi
					int platformOrderType = 3;
					if (AppContext.isYunOSTV()) {
						platformOrderType = 3;
					} else if (1007 == AppContext.getChannelID()) {
						platformOrderType = 4;
					} else if (AppContext.isSupportMiPay) {
						platformOrderType = 7;
					}
					createOrder(currentProcuts.get(CommonUtility.selectedOrder).getProductID(),
							currentProcuts.get(CommonUtility.selectedOrder).getPriceList().get(1).getItemPeriod(),
							currentProcuts.get(CommonUtility.selectedOrder).getProductName(), secondPrice,
							AppContext.orderBalance, platformOrderType,
							currentProcuts.get(CommonUtility.selectedOrder).getDescription());
				}
			}
			break;
		// Confirming the appeal dialog opens the account dialog with type 4.
		case R.id.dialog_appeal_confirm_btn:
			dialog.dismiss();
			showAccountOptDialog(4, null);
			break;
		case R.id.dialog_appeal_cancel_btn:
			dialog.dismiss();
			break;
		// Score tiles in the pay dialog. With enough points and a free click, order polling stops,
		// the dialog closes and the payment is made with score. An anonymous user on the first
		// tile is asked to log in instead; the second tile has no such check.
		case R.id.first_score_type_container:
			firstPrice = currentProcuts.get(CommonUtility.selectedOrder).getPriceList().get(0).getNewPrice();
			firstPriceScore = (int) (firstPrice * 100);
			if (userMemScore < firstPriceScore) {
				CommonUtility.showAnyKeyDismissFailedDialog(CommonActivity.this,
						getResources().getString(R.string.dialog_low_mem_score));
			} else {
				if (AppContext.clickable) {
					AppContext.clickable = false;
					orderHanlder.removeCallbacks(orderResultRunnable);
					inPolling = false;
					dialog.dismiss();
					if (AppContext.isAnon) {
						showAccountOptDialog(2,
								getResources().getString(R.string.dialog_login_register_tips_score));

					} else {
						orderPayByScore(
								currentProcuts.get(CommonUtility.selectedOrder).getProductID(),
								Integer.parseInt(currentProcuts.get(CommonUtility.selectedOrder)
										.getPriceList().get(0).getItemPeriod()));
					}

				}
			}
			break;
		case R.id.second_score_type_container:
			secondPrice = currentProcuts.get(CommonUtility.selectedOrder).getPriceList().get(1).getNewPrice();
			secondPriceScore = (int) (secondPrice * 100);
			if (userMemScore < secondPriceScore) {
				CommonUtility.showAnyKeyDismissFailedDialog(CommonActivity.this,
						getResources().getString(R.string.dialog_low_mem_score));
			} else {
				if (AppContext.clickable) {
					AppContext.clickable = false;
					orderHanlder.removeCallbacks(orderResultRunnable);
					inPolling = false;
					dialog.dismiss();
					orderPayByScore(
							currentProcuts.get(CommonUtility.selectedOrder).getProductID(),
							Integer.parseInt(currentProcuts.get(CommonUtility.selectedOrder).getPriceList()
									.get(1).getItemPeriod()));
				}

			}
			break;
		// Cancelling allows video playback again and stops order polling.
		case R.id.dialog_confirm_cancel_btn:
			CommonUtility.isCouldPlayVideo = true;
			orderHanlder.removeCallbacks(orderResultRunnable);
			dialog.dismiss();
			break;
		// Leaving the pay dialog clears ImageUtility.inPayDialog, which stops the WeChat QR
		// retries in mHandler. The "order_cancel_in_package" tag also empties
		// CommonUtility.currentProcuts, a list separate from this class's field.
		case R.id.dialog_back_btn:
			ImageUtility.inPayDialog = false;
			if ("order_cancel_in_package".equals(btntag)) {
				dialog.dismiss();
				CommonUtility.currentProcuts.clear();
			} else {
				dialog.dismiss();
			}
			break;
		default:
			break;
		}
	}

	// Pays with member score on a worker thread. Return code 0 ends in qrcPaySuccess and any other
	// code shows the returned message. The handler always dismisses the progress and restores
	// clicks first.
	public void orderPayByScore(final String productID, final int selectedTime) {
		showProgess();
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dismissProgess();
				AppContext.clickable = true;
				if (msg.what == 0) {
					qrcPaySuccess();
				} else {
					CommonUtility.showAnyKeyDismissFailedDialog(CommonActivity.this, (String) msg.obj);
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				CommonEntity result = ac.payByScore(productID, selectedTime);
				// Code 0 passes the entity itself; any other code passes its message, which the
				// handler casts to String.
				msg.what = result.getReturnCode();
				if (result.getReturnCode() == 0) {
					msg.obj = result;
				} else {
					msg.obj = result.getReturnMsg();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	// Created during construction on the main thread, so posted runnables run on the main thread.
	public Handler orderHanlder = new Handler();
	public Dialog commonPayDialog;
	public Handler qrPollingHanlder = new Handler();
	public Dialog qrAcountDialog;
	// Order polling. Each run checks recent orders silently and reposts itself 3000 ms later while
	// at most 300000 ms, five minutes, have passed since orderPollingStart. After that it stops,
	// clears inPolling and makes one last silent check. qrcPaySuccess, onDestroy, the cancel
	// button and the score tiles remove it early.
	public Runnable orderResultRunnable = new Runnable() {

		@Override
		public void run() {
			findOrderList(false);
			long nowTime = new Date().getTime();
			if (nowTime - orderPollingStart <= 300000) {
				orderHanlder.postDelayed(this, 3000);
			} else {
				orderHanlder.removeCallbacks(orderResultRunnable);
				inPolling = false;
				findOrderList(false);
			}
		}

	};
	public Dialog aliyunOrderDialog;
	// QR login polling with the same 3-second step and 5-minute limit, counted from
	// qrPollingStart. On timeout it closes the QR dialog and tells the user the code has expired;
	// findQrResult removes it once the login succeeds.
	public Runnable qrAcountRunnable = new Runnable() {
		@Override
		public void run() {
			findQrResult();
			long nowTime = new Date().getTime();
			if (nowTime - qrPollingStart <= 300000) {
				qrPollingHanlder.postDelayed(this, 3000);
			} else {
				qrPollingHanlder.removeCallbacks(qrAcountRunnable);
				inPolling = false;
				if (qrAcountDialog != null && qrAcountDialog.isShowing()) {
					qrAcountDialog.dismiss();
				}
				CommonUtility.showAnyKeyDismissFailedDialog(CommonActivity.this, "二维码已失效，请重新进入获取新的二维码");
			}
		}
	};

	// Called when a pay dialog is ready, with uploadID 9008 to open on the Alipay tab or 9009 for
	// WeChat. It stores the dialog, starts order polling after 3 seconds, binds every pay-dialog
	// view into the fields used by onClick and mHandler, and records the product being bought. It
	// must run before the tab cases in onClick, which rely on these views.
	public void onDataUpload(Dialog dialog, int uploadID) {
		commonPayDialog = dialog;
		orderPollingStart = new Date().getTime();
		orderHanlder.postDelayed(orderResultRunnable, 3000);
		inPolling = true;
		alipayTabMenu = (TextView) dialog.findViewById(R.id.menu_alipay_tab_view);
		wechatTabMenu = (TextView) dialog.findViewById(R.id.menu_wechat_pay_tab_view);
		scoreTabMenu = (TextView) dialog.findViewById(R.id.menu_score_pay_tab_view);
		payNoticeTips = (TextView) dialog.findViewById(R.id.pay_notice_tips_view);
		scoreView = (TextView) dialog.findViewById(R.id.pay_dialog_user_score_view);
		alipayContainer = (LinearLayout) dialog.findViewById(R.id.pay_by_alipay_container);
		wechatContainer = (LinearLayout) dialog.findViewById(R.id.pay_by_wechat_container);
		scorePayContainer = (RelativeLayout) dialog.findViewById(R.id.pay_by_score_container);
		firstScoreTypeContainer = (RelativeLayout) dialog.findViewById(R.id.first_score_type_container);
		secondScoreTypeContainer = (RelativeLayout) dialog.findViewById(R.id.second_score_type_container);
		firstAlipayImageView = (ImageView) dialog.findViewById(R.id.first_alipay_image);
		secondAlipayImageView = (ImageView) dialog.findViewById(R.id.second_alipay_image);
		firstWechatImageView = (ImageView) dialog.findViewById(R.id.first_wechat_image);
		secondWechatImageView = (ImageView) dialog.findViewById(R.id.second_wechat_image);
		aliQrcodeBg1 = (ImageView) dialog.findViewById(R.id.ali_qrcode_bg1);
		aliQrcodeBg2 = (ImageView) dialog.findViewById(R.id.ali_qrcode_bg2);
		wecharQrcodeBg1 = (ImageView) dialog.findViewById(R.id.wechar_qrcode_bg1);
		wecharQrcodeBg2 = (ImageView) dialog.findViewById(R.id.wechar_qrcode_bg2);
		alipayFullWalletMonth = (RelativeLayout) dialog.findViewById(R.id.alipay_full_wallet_month);
		alipayFullWalletYear = (RelativeLayout) dialog.findViewById(R.id.alipay_full_wallet_year);
		wechatFullWalletMonth = (RelativeLayout) dialog.findViewById(R.id.wechat_full_wallet_month);
		wechatFullWalletYear = (RelativeLayout) dialog.findViewById(R.id.wechat_full_wallet_year);
		aliyunFullWalletMonth = (RelativeLayout) dialog.findViewById(R.id.aliyun_full_wallet_month);
		aliyunFullWalletYear = (RelativeLayout) dialog.findViewById(R.id.aliyun_full_wallet_year);
		// Reads currentProcuts at selectedOrder, so selectedOrder must already name a product when
		// the dialog opens.
		currentOrderProductID = currentProcuts.get(CommonUtility.selectedOrder).getProductID();
		switch (uploadID) {
		case 9008:
			if (currentProcuts != null) {
				requestQrcNum = 0;
				orderType = 0;
				if (CommonUtility.selectedOrder == 0) {
					if (AppContext.isOrderThemeChecked
							&& CalculationUtility.sub(AppContext.orderBalance, currentProcuts
									.get(CommonUtility.selectedOrder).getPriceList().get(0).getNewPrice()) >= 0) {
						firstAlipayImageView.setVisibility(View.GONE);
						aliQrcodeBg1.setVisibility(View.GONE);
						alipayFullWalletMonth.setVisibility(View.VISIBLE);

					} else {
						firstAlipayImageView.setVisibility(View.VISIBLE);
						aliQrcodeBg1.setVisibility(View.VISIBLE);
						alipayFullWalletMonth.setVisibility(View.GONE);
					}

					if (AppContext.isOrderThemeChecked
							&& CalculationUtility.sub(AppContext.orderBalance, currentProcuts
									.get(CommonUtility.selectedOrder).getPriceList().get(1).getNewPrice()) >= 0) {
						secondAlipayImageView.setVisibility(View.GONE);
						aliQrcodeBg2.setVisibility(View.GONE);
						alipayFullWalletYear.setVisibility(View.VISIBLE);
					} else {
						secondAlipayImageView.setVisibility(View.VISIBLE);
						aliQrcodeBg2.setVisibility(View.VISIBLE);
						alipayFullWalletYear.setVisibility(View.GONE);
					}

				} else {
					if (AppContext.isOrderFamilyChecked
							&& CalculationUtility.sub(AppContext.orderBalance, currentProcuts
									.get(CommonUtility.selectedOrder).getPriceList().get(0).getNewPrice()) >= 0) {
						firstAlipayImageView.setVisibility(View.GONE);
						aliQrcodeBg1.setVisibility(View.GONE);
						alipayFullWalletMonth.setVisibility(View.VISIBLE);
					} else {
						firstAlipayImageView.setVisibility(View.VISIBLE);
						aliQrcodeBg1.setVisibility(View.VISIBLE);
						alipayFullWalletMonth.setVisibility(View.GONE);
					}

					if (AppContext.isOrderFamilyChecked
							&& CalculationUtility.sub(AppContext.orderBalance, currentProcuts
									.get(CommonUtility.selectedOrder).getPriceList().get(1).getNewPrice()) >= 0) {
						secondAlipayImageView.setVisibility(View.GONE);
						aliQrcodeBg2.setVisibility(View.GONE);
						alipayFullWalletYear.setVisibility(View.VISIBLE);
					} else {
						secondAlipayImageView.setVisibility(View.VISIBLE);
						aliQrcodeBg2.setVisibility(View.VISIBLE);
						alipayFullWalletYear.setVisibility(View.GONE);
					}
				}

				if (alipayFullWalletMonth.getVisibility() == View.VISIBLE
						&& alipayFullWalletYear.getVisibility() == View.VISIBLE) {
					alipayFullWalletMonth.setNextFocusUpId(R.id.menu_alipay_tab_view);
					alipayFullWalletMonth.setNextFocusDownId(R.id.alipay_full_wallet_month);
					alipayFullWalletMonth.setNextFocusLeftId(R.id.alipay_full_wallet_month);
					alipayFullWalletMonth.setNextFocusRightId(R.id.alipay_full_wallet_year);

					alipayFullWalletYear.setNextFocusUpId(R.id.menu_alipay_tab_view);
					alipayFullWalletYear.setNextFocusDownId(R.id.alipay_full_wallet_year);
					alipayFullWalletYear.setNextFocusLeftId(R.id.alipay_full_wallet_month);
					alipayFullWalletYear.setNextFocusRightId(R.id.alipay_full_wallet_year);
					alipayTabMenu.setNextFocusDownId(R.id.alipay_full_wallet_month);
					wechatTabMenu.setNextFocusDownId(R.id.alipay_full_wallet_month);
					scoreTabMenu.setNextFocusDownId(R.id.alipay_full_wallet_month);
					// This break leaves the whole switch, so when the wallet covers both prices no
					// QR order is requested and qrcCount keeps its previous value.
					break;
				} else if (alipayFullWalletMonth.getVisibility() == View.VISIBLE
						&& alipayFullWalletYear.getVisibility() == View.GONE) {
					alipayFullWalletMonth.setNextFocusUpId(R.id.menu_alipay_tab_view);
					alipayFullWalletMonth.setNextFocusDownId(R.id.alipay_full_wallet_month);
					alipayFullWalletMonth.setNextFocusLeftId(R.id.alipay_full_wallet_month);
					alipayFullWalletMonth.setNextFocusRightId(R.id.alipay_full_wallet_month);
					alipayTabMenu.setNextFocusDownId(R.id.alipay_full_wallet_month);
					wechatTabMenu.setNextFocusDownId(R.id.alipay_full_wallet_month);
					scoreTabMenu.setNextFocusDownId(R.id.alipay_full_wallet_month);
					qrcCount = 1;
				} else if (alipayFullWalletMonth.getVisibility() == View.GONE) {
					alipayTabMenu.setNextFocusDownId(R.id.menu_alipay_tab_view);
					wechatTabMenu.setNextFocusDownId(R.id.menu_wechat_pay_tab_view);
					scoreTabMenu.setNextFocusDownId(R.id.menu_score_pay_tab_view);
					qrcCount = 2;
				}

				// Requests the signed orders for the QR images; qrcCount decides which images
				// mHandler then fills.
				createMultipleOrderMethod(currentOrderProductID, orderType, AppContext.orderBalance);
			}
			break;
		// Same steps as 9008, with orderType 1 and the WeChat views.
		case 9009:
			if (currentProcuts != null) {
				requestQrcNum = 0;
				orderType = 1;
				if (CommonUtility.selectedOrder == 0) {
					if (AppContext.isOrderThemeChecked
							&& CalculationUtility.sub(AppContext.orderBalance, currentProcuts
									.get(CommonUtility.selectedOrder).getPriceList().get(0).getNewPrice()) >= 0) {
						firstWechatImageView.setVisibility(View.GONE);
						wecharQrcodeBg1.setVisibility(View.GONE);
						wechatFullWalletMonth.setVisibility(View.VISIBLE);
					} else {
						firstWechatImageView.setVisibility(View.VISIBLE);
						wecharQrcodeBg1.setVisibility(View.VISIBLE);
						wechatFullWalletMonth.setVisibility(View.GONE);
					}

					if (AppContext.isOrderThemeChecked
							&& CalculationUtility.sub(AppContext.orderBalance, currentProcuts
									.get(CommonUtility.selectedOrder).getPriceList().get(1).getNewPrice()) >= 0) {
						secondWechatImageView.setVisibility(View.GONE);
						wecharQrcodeBg2.setVisibility(View.GONE);
						wechatFullWalletYear.setVisibility(View.VISIBLE);
					} else {
						secondWechatImageView.setVisibility(View.VISIBLE);
						wecharQrcodeBg2.setVisibility(View.VISIBLE);
						wechatFullWalletYear.setVisibility(View.GONE);
					}

				} else {
					if (AppContext.isOrderFamilyChecked
							&& CalculationUtility.sub(AppContext.orderBalance, currentProcuts
									.get(CommonUtility.selectedOrder).getPriceList().get(0).getNewPrice()) >= 0) {
						firstWechatImageView.setVisibility(View.GONE);
						wecharQrcodeBg1.setVisibility(View.GONE);
						wechatFullWalletMonth.setVisibility(View.VISIBLE);
					} else {
						firstWechatImageView.setVisibility(View.VISIBLE);
						wecharQrcodeBg1.setVisibility(View.VISIBLE);
						wechatFullWalletMonth.setVisibility(View.GONE);
					}

					if (AppContext.isOrderFamilyChecked
							&& CalculationUtility.sub(AppContext.orderBalance, currentProcuts
									.get(CommonUtility.selectedOrder).getPriceList().get(1).getNewPrice()) >= 0) {
						secondWechatImageView.setVisibility(View.GONE);
						wecharQrcodeBg2.setVisibility(View.GONE);
						wechatFullWalletYear.setVisibility(View.VISIBLE);
					} else {
						secondWechatImageView.setVisibility(View.VISIBLE);
						wecharQrcodeBg2.setVisibility(View.VISIBLE);
						wechatFullWalletYear.setVisibility(View.GONE);
					}
				}

				if (wechatFullWalletMonth.getVisibility() == View.VISIBLE
						&& wechatFullWalletYear.getVisibility() == View.VISIBLE) {
					wechatFullWalletMonth.setNextFocusUpId(R.id.menu_wechat_pay_tab_view);
					wechatFullWalletMonth.setNextFocusDownId(R.id.wechat_full_wallet_month);
					wechatFullWalletMonth.setNextFocusLeftId(R.id.wechat_full_wallet_month);
					wechatFullWalletMonth.setNextFocusRightId(R.id.wechat_full_wallet_year);

					wechatFullWalletYear.setNextFocusUpId(R.id.menu_wechat_pay_tab_view);
					wechatFullWalletYear.setNextFocusDownId(R.id.wechat_full_wallet_year);
					wechatFullWalletYear.setNextFocusLeftId(R.id.wechat_full_wallet_month);
					wechatFullWalletYear.setNextFocusRightId(R.id.wechat_full_wallet_year);
					alipayTabMenu.setNextFocusDownId(R.id.wechat_full_wallet_month);
					wechatTabMenu.setNextFocusDownId(R.id.wechat_full_wallet_month);
					scoreTabMenu.setNextFocusDownId(R.id.wechat_full_wallet_month);
					// As in 9008, with both prices covered the switch is left without a QR
					// request.
					break;

				} else if (wechatFullWalletMonth.getVisibility() == View.VISIBLE
						&& wechatFullWalletYear.getVisibility() == View.GONE) {
					wechatFullWalletMonth.setNextFocusUpId(R.id.menu_wechat_pay_tab_view);
					wechatFullWalletMonth.setNextFocusDownId(R.id.wechat_full_wallet_month);
					wechatFullWalletMonth.setNextFocusLeftId(R.id.wechat_full_wallet_month);
					wechatFullWalletMonth.setNextFocusRightId(R.id.wechat_full_wallet_month);
					alipayTabMenu.setNextFocusDownId(R.id.wechat_full_wallet_month);
					wechatTabMenu.setNextFocusDownId(R.id.wechat_full_wallet_month);
					scoreTabMenu.setNextFocusDownId(R.id.wechat_full_wallet_month);
					qrcCount = 1;

				} else if (wechatFullWalletMonth.getVisibility() == View.GONE) {
					wechatTabMenu.setNextFocusDownId(R.id.menu_wechat_pay_tab_view);
					alipayTabMenu.setNextFocusDownId(R.id.menu_alipay_tab_view);
					scoreTabMenu.setNextFocusDownId(R.id.menu_score_pay_tab_view);
					qrcCount = 2;
				}
				createMultipleOrderMethod(currentOrderProductID, orderType, AppContext.orderBalance);
			}
			break;

		}
	}

	// Result of a platform payment. Only status 0 does anything: it closes the dialogs, runs
	// qrcPaySuccess, toasts the sale text for named users and reports the trade ID. For orderType
	// 3 it also looks up the platform user ID and records it, ignoring lookup errors. Any other
	// status, cancel included, leaves everything as it is.
	protected void onOrderFinish(int orderStatus, String orderID, String tradeID, int orderType) {
		if (orderStatus == 0) {
			if (commonPayDialog != null && commonPayDialog.isShowing()) {
				commonPayDialog.dismiss();
			}

			if (aliyunOrderDialog != null && aliyunOrderDialog.isShowing()) {
				aliyunOrderDialog.dismiss();
			}

			qrcPaySuccess();
			if (!AppContext.isAnon()) {
				// Reads the sale text at selectedOrder and selectedPeriod, which onClick sets
				// before each order starts.
				Toast.makeText(getApplicationContext(), currentProcuts.get(CommonUtility.selectedOrder).getPriceList()
						.get(CommonUtility.selectedPeriod).getSaleDesc(), Toast.LENGTH_LONG).show();
			}
			updateOrderStatus(orderID, tradeID);

			if (orderType == 3) {
				AliTvSdk.Account.getUserInfo(new Listeners.IGetUserinfoListener() {
					@Override
					public void onSuccess(Listeners.UserInfo userInfo) {
						recordAliUserAccout(userInfo.getUserId());
					}

					@Override
					public void onError(int code) {
					}
				});
			}
		}
	}

	// Starts a YunOS payment for a server order, with a notify URL built from HttpURL. Both error
	// callbacks and the cancel callback report status -1, and success reports 0, always with
	// orderType 3 and no trade ID.
	protected void startYunOSOrder(String title, String alPrice, final String currentAliOrderID) {
		AliTvSdk.payFromServer(title, alPrice, currentAliOrderID, HttpURL.SERVER_URL + HttpURL.YUNOS_ORDER_NOTIFY_URL, new Listeners.IPayListener() {

			@Override
			public void onError(String errorCode, String errorMessage) {
				Log.d("YUNOS pay error",
						errorCode + "*****" + errorMessage);
				onOrderFinish(-1, currentAliOrderID, null, 3);
			}

			@Override
			public void onCancel(String errorCode, int resultStatus) {
				Log.d("YUNOS pay error",
						errorCode + "*****" + resultStatus);
				onOrderFinish(-1, currentAliOrderID, null, 3);
			}

			@Override
			public void onError(String errorCode, int resultStatus, String errorMessage) {
				Log.d("YUNOS pay error", errorCode + "*****" + resultStatus + "*****" + errorMessage);
				onOrderFinish(-1, currentAliOrderID, null, 3);
			}

			@Override
			public void onSuccess(String errorCode, int resultStatus) {
				Log.d("YUNOS pay success",
						errorCode + "*****" + resultStatus);
				onOrderFinish(0, currentAliOrderID, null, 3);
			}
		});
	}

	// Starts a Coocaa purchase with a JSON extra carrying the notify URL. The callback's
	// resultstatus passes straight to onOrderFinish, so only 0 counts as success, and tradeid
	// becomes the reported trade ID.
	public void startCooCaaOrder(String appcode, String itemPeriod, final String custOrderId, String productName,
			String Description, String productType, double price) {
		String pecialType = "{\"notify_url\":\"" + CoocaaConfig.COOCAA_SERVER_URL + "\"}";
		CoocaaConfig.getInstance(). // 设置TV订单相关数据
				setPatamasDate(appcode, custOrderId, productName, Description, productType, pecialType, price,
						new CcApi.PurchaseCallBack() {

							@Override
							public void pBack(int resultstatus, String tradeid, String uslever, String resultmsg,
									double balance, String purchWay, String order_Adress) {
								// 返回购买的结果
								onOrderFinish(resultstatus, custOrderId, tradeid, 4);
							}

						});
	}

	// Starts a Xiaomi payment with the amount in cents. An error passes its own code as the status
	// to onOrderFinish; success passes 0 with the Xiaomi order ID as the trade ID.
	public void startMiOrder(Long appId, final String custOrderId, String productName, String description, long price) {
		XiaomiConfig.getMiPayProxy(AppContext.getInstance()).createOrderAndPay(
				appId,
				custOrderId, // 订单号
				productName, // 订单标题
				price, // 总金额（分）
				productName,
				null,
				new PayCallback() {
					@Override
					public void onError(int errorCode, String errorMessage) {
						Log.d("MI pay error", errorCode + "*****" + errorMessage);
						onOrderFinish(errorCode, custOrderId, null, 7);
					}

					@Override
					public void onSuccess(PayOrder payOrder) {
						Log.d("MI pay success", payOrder.getCustomerOrderId() + "*****" + payOrder.getMiOrderId());
						onOrderFinish(0, custOrderId, payOrder.getMiOrderId(), 7);
					}
				});
	}

	// Sets the screen background from the image URL in AppContext.appEnterData. After the first
	// download the image is cached in AppContext.bgDrawable for every screen. A missing URL, an
	// IOException or an undecodable image falls back to the default background. The layout must
	// contain R.id.activity_container.
	@SuppressLint("NewApi")
	public void setBackground() {

		final RelativeLayout container = (RelativeLayout) findViewById(R.id.activity_container);

		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 11111) {
					Bitmap b = (Bitmap) msg.obj;
					if (b != null) {
						AppContext.bgDrawable = new BitmapDrawable(getResources(), b);
						// setBackground needs API 16, so older devices use the deprecated
						// setBackgroundDrawable.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							container.setBackgroundDrawable(AppContext.bgDrawable);
						} else {
							container.setBackground(AppContext.bgDrawable);
						}
					} else {
						container.setBackgroundResource(R.drawable.default_main_bg);
					}
				} else {
					container.setBackgroundResource(R.drawable.default_main_bg);
				}
			}
		};

		if (AppContext.bgDrawable == null) {
			new Thread() {
				public void run() {
					Message msg = new Message();
					if (AppContext.appEnterData != null && AppContext.appEnterData.getMainBgImage() != null) {
						try {
							URL fileUrl = new URL(AppContext.appEnterData.getMainBgImage());
							HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
							conn.setDoInput(true);
							conn.connect();
							InputStream is = conn.getInputStream();
							// what becomes 11111 only after the stream has opened, so an
							// IOException leaves it at 0 and the handler uses the default
							// background.
							msg.what = 11111;
							msg.obj = BitmapFactory.decodeStream(is);
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					handler.sendMessage(msg);
				}
			}.start();
		} else {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				container.setBackgroundDrawable(AppContext.bgDrawable);
			} else {
				container.setBackground(AppContext.bgDrawable);
			}
		}
	}

	// Fetches products for a program, column or product on a worker thread and opens the package
	// dialog. clickable goes false first, and the handler acts only while it is still false.
	// Return code 0 with products opens the multi-product dialog when there is more than one
	// product and the single-package dialog otherwise. Any code other than 0 or 41054 shows the
	// returned message.
	public void getProductPackage(final String programID, final String columnId, final String productID,
			final boolean isRenew) {
		AppContext.clickable = false;
		showProgess();
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!AppContext.clickable) {
					AppContext.clickable = true;
					dismissProgess();
					if (msg.what == 0) {
						// Selection is reset to -1 and both QR flags are cleared, so each new
						// dialog starts with no product chosen and requests fresh QR codes.
						currentProcuts.clear();
						CommonUtility.selectedOrder = -1;
						CommonUtility.selectedPeriod = -1;
						ProductListData listData = (ProductListData) msg.obj;
						currentProcuts.addAll(listData.getProductList());
						if (AppContext.isNeedOTTLogin()) {
							deviceID = listData.getDeviceID();
							AppContext.setLastPayType(listData.getLastPayType());
							AppContext.setsUserID(listData.getUserID());
							AppContext.setsToken(listData.getToken());
						}
						wechatGet = false;
						alipayGet = false;
						userMemScore = listData.getUserMemScore();
						if (currentProcuts.size() > 1) {
							pakageDialog = CommonUtility.showCommonProductsDialog(CommonActivity.this,
									CommonActivity.this, currentProcuts, mHandler, listData.getUserBalance(),
									userMemScore);
						} else {
							pakageDialog = CommonUtility.showSinglePackageDialog(CommonActivity.this,
									CommonActivity.this, currentProcuts, mHandler, listData.getUserBalance(),
									userMemScore);
						}
					} else if (msg.what == 41054) {
						// On code 41054 in OrderActivity, a product ID other than "2" opens
						// ProgramListActivity at one past its index in
						// AppContext.productPackageIDs, so index 0 opens 1. The ID "2" returns
						// ORDER_LIST_RESULT_CODE and finishes. Other screens show the message in a
						// success dialog.
						if (CommonActivity.this instanceof OrderActivity) {
							if (!"2".equals(productID)) {
								for (int i = 0; i < AppContext.productPackageIDs.length; i++) {
									if (AppContext.productPackageIDs[i].equals(productID)) {
										ProgramListActivity.actionStart(CommonActivity.this, i + 1);
										break;
									}
								}
							} else {
								Intent resultIntent = new Intent();
								setResult(ORDER_LIST_RESULT_CODE, resultIntent);
								finish();
							}
						} else {
							CommonUtility.showAnyKeyDismissSuccessDialog(CommonActivity.this, (String) msg.obj);
						}
					} else {
						CommonUtility.showAnyKeyDismissFailedDialog(CommonActivity.this, (String) msg.obj);
					}
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				ProductListData productListData = ac.getProductPackageData(programID, columnId, productID, isRenew);
				// A successful reply with an empty list, or no reply at all, becomes code -1 with
				// the package error string.
				if (productListData != null && productListData.getReturnCode() == 0
						&& productListData.getProductList().size() > 0) {
					msg.what = productListData.getReturnCode();
					msg.obj = productListData;
				} else if (productListData != null && productListData.getReturnCode() != 0) {
					msg.what = productListData.getReturnCode();
					msg.obj = productListData.getReturnMsg();
				} else {
					msg.what = -1;
					msg.obj = getString(R.string.dialog_package_get_error);
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/*
	 * 获取二维码信息
	 */
	private void createMultipleOrderMethod(final String productID, final int orderType, final double balance) {
		// Asks the server for signed orders and turns them into QR image requests whose results
		// reach mHandler as 9008 or 9009. Type 0 goes through AlipayUtility and type 1 through
		// WechatUtility. With qrcCount 1 only sign entry 1 is used; otherwise one request goes out
		// per price of the selected product, so the sign list needs at least that many entries.
		showProgess();
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dismissProgess();

				if (msg.what == 0) {
					mSignList = ((CreateMultipleOrderInfo) msg.obj).getmList();
					int type = ((CreateMultipleOrderInfo) msg.obj).getType();
					switch (type) {
					case 0:
						if (qrcCount == 1) {
							new AlipayUtility().getAliQRCImage(mHandler, 9008,
									deviceID, mSignList.get(1), 1);
						} else {
							for (int i = 0; i < currentProcuts.get(CommonUtility.selectedOrder).getPriceList().size(); i++) {
								new AlipayUtility().getAliQRCImage(mHandler, 9008,
										deviceID, mSignList.get(i), i);
							}
						}
						break;
					case 1:
						if (qrcCount == 1) {
							new WechatUtility().getWeChatQrc(mHandler, 9009,
									mSignList.get(1).getContent(), 1);
						} else {
							for (int i = 0; i < currentProcuts.get(CommonUtility.selectedOrder).getPriceList().size(); i++) {
								new WechatUtility().getWeChatQrc(mHandler, 9009,
										mSignList.get(i).getContent(), i);
							}
						}
						break;
					}
				} else {
					CommonUtility.showAnyKeyDismissFailedDialog(CommonActivity.this, msg.obj.toString());
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				CreateMultipleOrderInfo orderInfo = ac.getCreateOrderInfo(productID, orderType, balance);
				msg.what = orderInfo.getReturnCode();
				if (orderInfo.getReturnCode() == 0) {
					msg.obj = orderInfo;
				} else {
					msg.obj = orderInfo.getReturnMsg();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	// Pays the whole price from the wallet on a worker thread. Success runs qrcPaySuccess and, for
	// named users, toasts the sale text at selectedOrder and selectedPeriod; failure shows the
	// returned message.
	private void orderPayByWallet(final Context context, final String productID, final int selectedTime) {
		showProgess();
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dismissProgess();
				AppContext.clickable = true;
				if (msg.what == 0) {
					qrcPaySuccess();
					if (!AppContext.isAnon()) {
						Toast.makeText(context, currentProcuts.get(CommonUtility.selectedOrder).getPriceList()
								.get(CommonUtility.selectedPeriod).getSaleDesc(), Toast.LENGTH_LONG).show();
					}
				} else {
					CommonUtility.showAnyKeyDismissFailedDialog(context, (String) msg.obj);
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				CommonEntity result = ac.payByWallet(productID, selectedTime);
				msg.what = result.getReturnCode();
				if (result.getReturnCode() == 0) {
					msg.obj = result;
				} else {
					msg.obj = result.getReturnMsg();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	// Hook after a login succeeds; the base version only refreshes the page. msg may be null, as
	// setLoginOrRegisterResult passes it.
	protected void afterUserLoginSuccess(Message msg) {
		pageRefresh();
	}

	protected void afterUserRegisterSuccess(Message msg) {
		pageRefresh();
	}

	// Opens the target of a recommended item by itemType after checking the network. Type 4 casts
	// context to MainActivity, so it requires that activity. Types 14 and 15 start activities for
	// a result with the codes above, and an unknown type does nothing.
	public void onRecItemClick(Context context, int itemType, String itemID, String topicID, String itemUrl, String ext) {

		if (!AppContext.getInstance().isNetworkConnected()) {
			CommonUtility.showAnyKeyDismissFailedDialog(context, "网络不给力哦，请检查您的网络");
		} else {
			if (itemType == 0) {
				ProgramDetailActivity.actionStart(context, itemID, topicID);

			} else if (itemType == 1) {
				Intent intent = new Intent(context, ProgramListActivity.class);
				intent.putExtra("current_topic_id", itemID);
				intent.putExtra("initial_focus_id", ext);
				startActivity(intent);
			} else if (itemType == 4) {
				((MainActivity) context).fragmentSwitch(1, itemID);
			} else if (itemType == 5
					|| itemType == 16
					|| itemType == 3) {
				CommonWebviewActivity.actionStart(context, itemUrl);
			} else if (itemType == 2) {
				getNewInfoData(context);
			} else if (itemType == 8) {
				Intent intent = new Intent(context, FullScreenVideoActivity.class);
				intent.putExtra("video_urls", itemUrl);
				startActivity(intent);
			} else if (itemType == 9) {
				// On YunOS or channel 1007, video playback is blocked before the package is
				// fetched; qrcPaySuccess and the cancel button allow it again.
				if (AppContext.isYunOSTV() || 1007 == AppContext.getChannelID()) {
					CommonUtility.isCouldPlayVideo = false;
				}
				getProductPackage(null, null, itemID, false);
			} else if (itemType == 10) {
				Intent intent = new Intent(context, NearActivity.class);
				startActivity(intent);
			} else if (itemType == 6) {
				Intent intent = new Intent(context, RecentHistoryActivity.class);
				startActivity(intent);
			} else if (itemType == 7) {
				Intent intent = new Intent(context, FavoriteActivity.class);
				startActivity(intent);
			} else if (itemType == 11) {
				showAccountOptDialog(2, null);
			} else if (itemType == 12) {
				showAccountOptDialog(1, null);
			} else if (itemType == 13) {
				Intent intent = new Intent(context, AccountInfoActivity.class);
				startActivity(intent);
			} else if (itemType == 14) {
				Intent intent = new Intent(context, OrderHistoryActivity.class);
				startActivityForResult(intent, ORDER_LIST_RESULT_CODE);
			} else if (itemType == 15) {
				Intent intent = new Intent(context, OrderActivity.class);
				startActivityForResult(intent, TO_PLAZA_RESULT_CODE);
			} else if (itemType == 17) {
				CardListActivity.actionStart(context);
			}
		}
	}

	// Fetches the news clip list and plays a clip full screen. The loop keeps only the last
	// entry's content. The worker has already turned an empty list into code -1, and an empty last
	// URL shows a not-found dialog.
	public void getNewInfoData(final Context context) {
		showProgess();
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dismissProgess();

				if (msg.what == 0) {
					ArrayList<FreshExpressItemData> freshPress = ((FreshExpressData) msg.obj).getFreshList();
					String freshPressUrl = null;
					for (int i = 0; i < freshPress.size(); i++) {
						freshPressUrl = freshPress.get(i).getContent();

					}

					if (CommonUtility.strNotNull(freshPressUrl)) {
						Intent intent = new Intent(context, FullScreenVideoActivity.class);
						intent.putExtra("video_urls", freshPressUrl);
						startActivity(intent);
					} else {
						CommonUtility.showAnyKeyDismissFailedDialog(context, "未发现相关内容！");
					}
				} else {
					CommonUtility.showAnyKeyDismissFailedDialog(context, (String) msg.obj);
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				FreshExpressData freshExpressData = ac.getFreshExpressData();
				if (freshExpressData.getReturnCode() == 0) {
					if (freshExpressData.getFreshList().size() > 0) {
						msg.what = freshExpressData.getReturnCode();
						msg.obj = freshExpressData;
					} else {
						msg.what = -1;
						msg.obj = "数据返回错误\n请稍后重试或联系客服人员";
					}
				} else {
					msg.what = freshExpressData.getReturnCode();
					msg.obj = freshExpressData.getReturnMsg();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	// Sends a report on a worker thread. Whatever the outcome, the handler only restores
	// AppContext.clickable once the call returns.
	public void sendReportRecordData(final int reportTypeId, final int dataId, final String dataName) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				AppContext.clickable = true;

			}
		};
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				ac.sendReportRecordData(reportTypeId, dataId, dataName);
				handler.sendMessage(msg);
			}
		}.start();
	}

	// Switches to the anonymous device account. The current credentials are saved first with
	// auto-login off, so the force-logout dialog can restore them; then the name becomes the
	// device ID with a hashed fixed password. PersonInfoActivity returns result 10001 and
	// finishes. isAnon is set true at once, before the asynchronous login, whose handler sets it
	// again from the name length.
	public void accountLogout() {
		AccountData accountData = AppContext.getInstance().getAccountData();
		accountData.setAutoLogin(false);
		ConfigUtility.saveCurrentUserAccount(CommonActivity.this, accountData);
		accountData.setUserName(AppContext.getDeviceID());
		accountData.setPassword(CommonUtility.generateMd5("1111"));
		if (CommonActivity.this instanceof PersonInfoActivity) {
			Intent resultIntent = new Intent();
			setResult(10001, resultIntent);
			finish();
		}

		autoLogin(accountData.getUserName(), accountData.getPassword(), false);
		AppContext.getInstance().setAccountData(accountData);

		AppContext.isAnon = true;
	}

	// Full-screen notice shown after a forced logout. Relogin reads the account saved by
	// accountLogout, turns auto-login on, logs in and saves the account; the other button only
	// closes the dialog.
	public void showForceLogoutDialog() {
		final Dialog dialog = new Dialog(CommonActivity.this, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_logout_notify_layout);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(lp);
		TextView reloginBtn = (TextView) dialog.findViewById(R.id.dialog_logout_login_btn);
		TextView logoutConfirmBtn = (TextView) dialog.findViewById(R.id.dialog_logout_cancel_btn);
		reloginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				AccountData accountData = ConfigUtility.readCurrentUserAccount(CommonActivity.this);
				accountData.setAutoLogin(true);
				autoLogin(accountData.getUserName(), accountData.getPassword(), false);
				AppContext.getInstance().setAccountData(accountData);
				ConfigUtility.saveCurrentUserAccount(CommonActivity.this, accountData);
			}
		});
		logoutConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back is consumed on key down, so the dialog closes only through one of its two
				// buttons.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return false;
				}
			}
		});
		dialog.show();
	}

	// Delegates to LoginOrRegisterUtility, passing this activity as both the context and the click
	// callback and passing type unchanged.
	public void showAccountOptDialog(int type, String message) {
		LoginOrRegisterUtility.showAccountOptDialog(this, this, type, message);
	}

	// Stops QR login polling when its dialog closes.
	public void onQrDialogDissmiss() {
		qrPollingHanlder.removeCallbacks(qrAcountRunnable);
		inPolling = false;
	}

	// Only true leads to afterUserLoginSuccess; false does nothing.
	public void setLoginOrRegisterResult(boolean success) {
		if (success) {
			afterUserLoginSuccess(null);
		}
	}

	public Dialog getConDialog() {
		return conDialog;
	}

}
