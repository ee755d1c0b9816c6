/*
 * Runs the in-app purchase flow for TV products. It fetches a product package from the server and
 * shows one of several package dialogs. When a price is clicked, it either hands the order to a
 * channel payment SDK or opens a dialog with two payment QR codes. The methods share static state:
 * the calling context and menu callbacks, the selected product and price index, the open dialogs
 * and g_payType. A new purchase therefore overwrites the previous one, and later callbacks act on
 * the newest selection. QR payments are confirmed by polling the recent-orders endpoint every 3
 * seconds for up to 5 minutes. SDK payments report back through listeners or through
 * onActivityResultForOrder, which the host activity has to forward. Each confirmed success goes
 * through qrcPaySuccess, which stops polling, closes the dialogs and notifies the caller.
 */
package com.selrito.androidtv.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bestv.ott.pay.apppay.BestvAppPayManager;
import com.bestv.ott.pay.apppay.core.PayTask;
import com.coocaa.ccapi.CcApi;
import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.interf.alipay.AlipayUtility;
import com.interf.coocaa.CoocaaConfig;
import com.interf.dangbei.DangBeiModel;
import com.interf.huan.HuanModel;
import com.interf.huan.HuanUtil;
import com.interf.huawei.HuaWeiPayModel;
import com.interf.huawei.HuaWeiPayUtil;
import com.interf.tcl.TCLConfig;
import com.interf.util.PayCallback;
import com.interf.util.Utils;
import com.interf.wechatpay.WechatUtility;
import com.interf.xiaomi.XiaomiConfig;
import com.konka.tvpay.KKPayClient;
import com.konka.tvpay.data.builder.KonkaPayOrderBuilder;
import com.letv.tvos.intermodal.LeIntermodalSdk;
import com.letv.tvos.intermodal.pay.http.parameter.CpCreateOrderParameter;
import com.letv.tvos.intermodal.pay.listener.OnLePayListener;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.activity.OrderActivity;
import com.selrito.androidtv.activity.OrderHistoryActivity;
import com.selrito.androidtv.activity.ProgramListActivity;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.common.Constant;
import com.selrito.androidtv.entity.AliOrderData;
import com.selrito.androidtv.entity.CommonEntity;
import com.selrito.androidtv.entity.CommonResultData;
import com.selrito.androidtv.entity.CreateMultipleOrderInfo;
import com.selrito.androidtv.entity.OrderItemData;
import com.selrito.androidtv.entity.OrderRecordData;
import com.selrito.androidtv.entity.PointOrderResultData;
import com.selrito.androidtv.entity.ProductItemData;
import com.selrito.androidtv.entity.ProductListData;
import com.selrito.androidtv.entity.ProductPriceData;
import com.selrito.androidtv.entity.SignInfo;
import com.selrito.androidtv.funshion.FunshionPay;
import com.selrito.androidtv.widget.ProductBtnLayout;
import com.xiaomi.mitv.osspay.sdk.data.PayOrder;
import com.yunos.tv.apppaysdk.business.AppPaySDK;
import com.yunos.tv.apppaysdk.business.bean.BusinessError;
import com.yunos.tv.apppaysdk.business.bean.OrderPayStatus;
import com.yunos.tv.apppaysdk.business.listener.CreateOrderCallBack;
import com.yunos.tv.apppaysdk.business.parameters.CreateOrderParams;
import com.yunos.tv.apppaysdk.business.parameters.OrderTypeEnum;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class OrderUtility {
    private static final String TAG="OrderUtility";
    /**
     * Context of the most recent order flow, set by the entry methods and the dialog builders. SDK
     * callbacks and result dialogs use it long after the call that set it. Several start methods
     * cast it to Activity or CommonActivity, so it must be an activity when a channel payment is
     * launched.
     */
    static Context mContext;
    /**
     * Callbacks of the most recent order flow. qrcPaySuccess, createOrder and the cancel dialog
     * report through this field rather than through any parameter, so a newer flow redirects their
     * notifications.
     */
    static CommonUtility.OnDialogMenuAction mOnMenuAction;
    /**
     * Focus-zoom animation created lazily by the for-sale dialog and reused by every later
     * instance of it, since its settings never change.
     */
    private static Animation scaleBigAnimation;
    /**
     * Held so qrcPaySuccess can close the cancel prompt if payment is confirmed while it is open.
     */
    private static Dialog orderCancelDialog;
    /**
     * Last package dialog shown. getProductPackageBase refuses to start a new request while it is
     * showing, and qrcPaySuccess dismisses it.
     */
    private static Dialog commonProductDialog;
    /**
     * QR payment dialog of the current order. The polling timeout and qrcPaySuccess dismiss it.
     */
    private static Dialog commonPayDialog;

    /**
     * Index into the selected product's price list. It is set on a price click or by the for-sale
     * dialog's period match, and read by qrcPaySuccess to pick the sale description it toasts.
     */
    private static int mSelectedPriceIndex;
    /**
     * Product chosen in the last click. findOrderList matches recent orders against its ID, and
     * qrcPaySuccess and startTCLOrder read it, so it must be set before any polling or channel
     * payment starts.
     */
    private static ProductItemData mSelectedProduct;

    /**
     * Receives the QR code responses (what 9008 and 9009) for every QR dialog. It is created once
     * by createMHandler and then reused.
     */
    private static Handler mHandler;
    /**
     * Drives both polling runnables. The no-argument Handler constructor binds it to the looper of
     * the thread that first loads this class.
     */
    private static Handler orderHanlder = new Handler();
    /**
     * ImageViews of the newest QR dialog. They are replaced each time showCommonOrderDialog runs,
     * so the shared mHandler always draws into the dialog now on screen.
     */
    private static ImageView mAliQrcImg;
    private static ImageView mWeiXinQrcImg;
    /**
     * Sign data of the last QR order, kept so a failed QR download can be requested again with the
     * same content.
     */
    private static SignInfo mAliSignInfo;
    private static SignInfo mWexinSignInfo;
    /**
     * Download attempts per QR code in the current dialog, reset to 0 for each new order. The
     * first request makes the count 1 and one retry is allowed while it is below 2, so there are
     * at most two attempts.
     */
    private static int aliRequestQrcNum;
    private static int weiXinRequestQrcNum;
    /**
     * Wall-clock millisecond time when QR polling began; orderResultRunnable measures its 300000
     * ms limit from here.
     */
    private static long orderPollingStart;
    /**
     * Page and scene given by the caller, kept only to pass on to the TCL payment call in
     * startTCLOrder.
     */
    private static String orderFromPage;
    private static int orderScene;
    /**
     * Period string from showOrderForSale. It is compared as an exact string with each price's
     * itemPeriod, so "30" matches but "30.0" does not.
     */
    private static String forSaleProductTime;
    /**
     * Pay type of the last successfully created channel order, or -1 once a new product is
     * clicked. onActivityResultForOrder uses it to route activity results to the right parser.
     */
    private static int g_payType = -1;

    /**
     * Payment task from startBSTOrder. While it is non-null orderResultRunnable2 keeps polling;
     * qrcPaySuccess reports success on it and then clears it.
     */
    private static PayTask payTask;
    /**
     * Our order number for the task above, passed back in notifyStatus after a confirmed payment.
     */
    private static String tradeNo;
    /**
     * Platform order number received in createOrderSuccess and sent to the server when the later
     * PAID status arrives.
     */
    private static String yunpayOrderNo;
    //Konka Pay
    private static KKPayClient mmKKPayClient;

    /**
     * Dialog kinds for getProductPackageBase. "common" picks the single or two-product dialog by
     * product count, "rec" shows the for-sale dialog, and "point" shows the points exchange
     * dialog.
     */
    private static int productDilogType_common = 0;
    private static int productDilogType_rec = 1;
    private static int productDilogType_point = 2;


    /**
     * orderResultRunnable2 only re-posts itself from inside run, so removing the pending callback
     * ends its polling chain.
     */
    public static void removeRunnable2() {
        if (orderHanlder != null && orderResultRunnable2 != null) {
            orderHanlder.removeCallbacks(orderResultRunnable2);
        }
    }

    /**
     * Removing the pending callback ends QR polling early. Unlike the timeout branch, this leaves
     * the pay dialog and the playback flag alone.
     */
    public static void removeRunnabel() {
        if (orderHanlder != null && orderResultRunnable != null) {
            orderHanlder.removeCallbacks(orderResultRunnable);
        }
    }

    /**
     * QR polling step. Each run quietly checks recent orders for the selected product, and
     * findOrderList calls qrcPaySuccess on a match. Runs continue every 3 seconds until 300000 ms
     * (5 minutes) have passed since orderPollingStart.
     */
    private static Runnable orderResultRunnable=new Runnable() {
        @Override
        public void run() {
            findOrderList(false);
            Date date=new Date();
            long curTime=date.getTime();
            long during=curTime-orderPollingStart;
            // Example: at 297000 ms elapsed another run is posted for about 300000 ms. When a run
            // sees more than 300000 ms, polling ends and roughly 100 checks have been made.
            if (during<=300000){
                orderHanlder.postDelayed(orderResultRunnable,3000);
            }else {
                // Timeout path. It allows playback again, closes the QR dialog, and runs one last
                // query with showRemindDialog true so the user sees a timeout or failure prompt if
                // no order turned up.
                orderHanlder.removeCallbacks(orderResultRunnable);
                CommonUtility.isCouldPlayVideo=true;
                commonPayDialog.dismiss();
                findOrderList(true);
            }
        }
    };

    /**
     * Polling used by startBSTOrder, with no time limit. It runs every 3 seconds until
     * qrcPaySuccess clears payTask or removes this callback.
     */
    private static Runnable orderResultRunnable2=new Runnable() {
        @Override
        public void run() {
            if (payTask==null){
                return;
            }
            OrderUtility.findOrderList(false);
            orderHanlder.postDelayed(this,3000);
        }
    };

    /**
     * 接收第三方支付支付成功处理
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void onActivityResultForOrder(int requestCode, int resultCode, Intent data) {
        // Routes activity results by the pay type whose order was last created. 55 is the
        // consecutive-monthly form of 13 and uses the same result parser. All other values,
        // including -1 after a fresh product click, ignore the result.
        switch (g_payType) {
            case 5://konka
                onActivityResultForKonka(requestCode, resultCode, data);
                break;
            case 8://hisense
                onActivityResultForHisense(requestCode, resultCode, data);
                break;
            case 55:
            case 13://dangbei
                onActivityResultForDangbei(requestCode, resultCode, data);
                break;

            case 12://domy
                onActivityResultForDomy(requestCode, resultCode, data);
                break;
        }
    }

    private static void onActivityResultForKonka(int requestCode, int resultCode, Intent data) {
        // Only a result for channel 1002 with a pending client is parsed. The client is cleared
        // before parsing so a second delivery is not handled again.
        if (AppContext.getChannelID() == 1002 && mmKKPayClient != null) {
            mmKKPayClient = null;
            //由KKPayResult解析返回数据并回调
            new KKPayClient.KKPayResult(requestCode, resultCode, data) {
                @Override
                public void onPaySucceed(String orderNumber, String payPrice) {
                    Log.d(TAG,"orderPaySucced");
                    // Success joins the common completion path, which closes the dialogs and
                    // notifies the caller. No server status update is sent from here.
                    qrcPaySuccess();
                }

                @Override
                public void onPayFailure(String orderNumber, String payPrice) {
                    Log.d(TAG,"onPayFailure");
                    // The failure dialog shows the payPrice value that the SDK callback passes as
                    // its message.
                    CommonUtility.showAnyKeyDismissFailedDialog(mContext, payPrice);
                }

                @Override
                public void onPayCancel(String orderNumber, String payPrice) {
                    // A cancel only logs, leaving the user on the current screen with no dialog.
                    Log.d(TAG,"onPayCancel");
                }
            };
        }
    }

    /**
     * For-sale entry. It stores the wanted period for showInterruptPackageDialog and requests the
     * product with no type filters, without auto-select and with the OTT flag on.
     */
    public static void showOrderForSale(final Context context, final CommonUtility.OnDialogMenuAction onMenuAction, String productId, String time, String orderPageFrom, int orderScene) {
        orderFromPage = orderPageFrom;
        OrderUtility.orderScene = orderScene;
        forSaleProductTime=time;
        getProductPackageBase(context,onMenuAction,null,null,productId,false,productDilogType_rec,true);
    }

    /**
     * General purchase entry. The caller's filters, auto-select and OTT flag go straight to the
     * package request, and the result picks the single or two-product dialog.
     */
    public static void orderProduct(final Context context, final CommonUtility.OnDialogMenuAction onMenuAction, String typeId, String subTypeId, String productId, boolean autoSelect, boolean useOtt, String orderPageFrom, int orderScene) {
        orderFromPage = orderPageFrom;
        OrderUtility.orderScene = orderScene;
        getProductPackageBase(context,onMenuAction,typeId,subTypeId,productId,autoSelect,productDilogType_common,useOtt);
    }

    public static void orderProductByPointExchange(final Context context, final CommonUtility.OnDialogMenuAction onMenuAction, String productId, String orderPageFrom, int orderScene) {
        orderFromPage = orderPageFrom;
        OrderUtility.orderScene = orderScene;
        // Anonymous users get the account dialog instead of a points exchange. clickable is reset
        // here because getProductPackageBase, which would normally restore it, is never reached.
        if (AppContext.isAnon()) {
            LoginOrRegisterUtility.showAccountOptDialog(context, onMenuAction, 1, context.getResources().getString(R.string.person_user_point_anonymous));
            AppContext.clickable = true;
            return;
        }
        getProductPackageBase(context,onMenuAction,"","",productId,false,OrderUtility.productDilogType_point,true);
    }

    /**
     * Fetches the package and chooses a dialog for the result. The request is ignored unless
     * clickable is true and no package dialog is showing. This stops repeated remote-key presses
     * from stacking requests or dialogs.
     */
    private static void getProductPackageBase(final Context context, final CommonUtility.OnDialogMenuAction onMenuAction,String typeId,String subTypeId,final String productId,boolean autoSelect,final int dilogType,boolean useOtt) {
        if (AppContext.clickable && (commonProductDialog == null || !commonProductDialog.isShowing())) {
            mContext = context;
            mOnMenuAction = onMenuAction;
            // Blocks further order clicks until the response handler below runs. Every branch of
            // the handler sets clickable back to true.
            AppContext.clickable = false;
            onMenuAction.showProgess();
            Handler handler = new Handler() {
                public void handleMessage(Message msg) {
                    onMenuAction.dismissProgess();
                    ProductListData data = (ProductListData) msg.obj;
                    // Code 0 with an empty product list is not treated as success; it falls
                    // through to the generic failure dialog with the server's message.
                    if (msg.what == 0 && data.getProductList().size() > 0) {
                        // Stores a token returned with the package only when OTT login is needed
                        // and the token is non-empty.
                        if (AppContext.isNeedOTTLogin() && CommonUtility.strNotNull(data.getToken())) {
                            AppContext.setsToken(data.getToken());
                        }

                        ArrayList<ProductItemData> productList = data.getProductList();
                        // dilogType picks the dialog. Any value other than rec or point counts as
                        // common, so the product count then decides between the two-product and
                        // single dialogs.
                        if (dilogType == productDilogType_rec) {
                            showInterruptPackageDialog(context, onMenuAction, productList, data.getUserBalance());
                        } else if (dilogType == productDilogType_point) {
                            showPointExchangeDialog(context, onMenuAction, productList);
                        } else {
                            if (productList.size() > 1) {
                                OrderUtility.showCommonProductsDialog(context, onMenuAction, productList, data.getUserBalance());
                            } else {
                                OrderUtility.showSinglePackageDialog(context, onMenuAction, productList, data.getUserBalance());
                            }
                        }
                    }
                    //已经订购
                    else if (msg.what==41054){
                        // Code 41054 means the product is already owned. From OrderActivity the
                        // user goes to the product's content; elsewhere the caller is simply told
                        // the order succeeded.
                        if (context instanceof OrderActivity) {
                            int columnId=Constant.getColumnIdByProductId(productId);
                            // Column 30 returns to the calling screen with ORDER_LIST_RESULT_CODE
                            // and closes this one. Any other column opens its program list on top.
                            if (30==columnId){
                                Intent intent=new Intent();
                                ((CommonActivity) context).setResult(CommonActivity.ORDER_LIST_RESULT_CODE, intent);
                                ((CommonActivity) context).finish();
                            }else {
                                ProgramListActivity.actionStart(context, columnId);
                            }
                        } else {
                            mOnMenuAction.orderSuccess(true);
                        }
                    }
                    else if (msg.what==41055){
                        // Code 41055 reports success to the caller with no navigation.
                        mOnMenuAction.orderSuccess(true);
                    }
                    else {
                        // Any other code shows the server's returnMsg in a dismiss-on-any-key
                        // failure dialog.
                        CommonUtility.showAnyKeyDismissFailedDialog(context, data.getReturnMsg());
                    }
                    AppContext.clickable = true;
                }
            };

            // Auto-select is forced off whenever isHideShowThem is true, whatever the caller asked
            // for.
            HttpUtility.getProductPackageData(handler,typeId,subTypeId,productId,useOtt, AppContext.isHideShowThem()?false:autoSelect);
        }
    }

    /**
     * Spends points on a product. Success and failure each show their own dialog, and pageRefresh
     * runs in both cases so the caller can reload the point balance.
     */
    public static void orderPayByScore(final Context context,final CommonUtility.OnDialogMenuAction onMenuAction,String itemId,int itemTime) {
        mContext = context;
        mOnMenuAction = onMenuAction;
        onMenuAction.showProgess();
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                onMenuAction.dismissProgess();
                // Restored here because showPointExchangeDialog's click path leads to this
                // request.
                AppContext.clickable = true;
                if (msg.what == 0) {
                    CommonUtility.showAnyKeyDismissSuccessDialog(context, context.getResources().getString(R.string.point_exchange_success));
                } else {
                    CommonUtility.showAnyKeyDismissFailedDialog(context, ((PointOrderResultData) msg.obj).getReturnMsg());
                }
                onMenuAction.pageRefresh();
            }
        };
        sendPayByScoreRequest(handler,itemId,itemTime);
    }


    /**
     * 多个产品信息(连续包月/全网权益)
     * @param context
     * @param onMenuAction
     * @param productList
     * @param balance
     * @return
     */
    static Dialog showCommonProductsDialog(final Context context, final CommonUtility.OnDialogMenuAction onMenuAction, final ArrayList<ProductItemData> productList, double balance) {
        try {
            mContext = context;
            mOnMenuAction = onMenuAction;

            // At least two products are required. Fewer shows the package error dialog and returns
            // null without building anything.
            if (productList == null || productList.size() < 2) {
                CommonUtility.showAnyKeyDismissFailedDialog(context, context.getString(R.string.dialog_package_get_error));
                return null;
            }
            ProductItemData columnProduct = null;
            ProductItemData allNetProduct = null;
            // Sorts products into the one whose ID is "2" and the other one. With more than two
            // products, the last of each kind wins.
            for (ProductItemData product : productList) {

                if ("2".equals(product.getProductID())) {//全网权益
                    allNetProduct = product;
                } else {//专区
                    columnProduct = product;
                }
            }
            // Both products need at least two prices, because index 0 feeds the month button and
            // index 1 the year button below.
            if (allNetProduct == null || columnProduct == null || allNetProduct.getPriceList().size() < 2 || columnProduct.getPriceList().size() < 2) {
                CommonUtility.showAnyKeyDismissFailedDialog(context, context.getString(R.string.dialog_package_get_error));
                return null;
            }

            final Dialog dialog = new Dialog(context, R.style.MyDialog);
            // canAuto chooses the alternate layout and, after show, turns on the period-based
            // auto-focus at the end of this method.
            boolean tvos5flag=canAuto(context);
            if (tvos5flag){
                dialog.setContentView(R.layout.dialog_common_product_package_layout2);
            }else{
                dialog.setContentView(R.layout.dialog_common_product_package_layout);
            }

            // Makes the dialog window fill the screen in both directions.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(lp);

            // 专区相关
            //专区图片
            ImageView columnImg = (ImageView) dialog.findViewById(R.id.product_img_column);
            //专区标题
            TextView columnTitle = (TextView) dialog.findViewById(R.id.product_title_column);
            //专区描述
            TextView columnDesc = (TextView) dialog.findViewById(R.id.product_desc_column);
            //专区包月
            final ProductBtnLayout btnColumnMonth = (ProductBtnLayout) dialog.findViewById(R.id.product_btn_column_month);
            //专区包年
            final ProductBtnLayout btnColumnYear = (ProductBtnLayout) dialog.findViewById(R.id.product_btn_column_year);

            // 索引获取drawble资源id
            columnImg.setImageResource(ImageUtility.getTopicIocnDrawablesByProductId(Integer.parseInt(columnProduct.getProductID())));
            columnTitle.setText(columnProduct.getProductName());
            columnDesc.setText(columnProduct.getDescription());
            // The first price is bound to the month button and the second to the year button; any
            // further prices are not shown.
            final ProductPriceData columnPriceMonth = columnProduct.getPriceList().get(0);
            final ProductPriceData columnYearPrice = columnProduct.getPriceList().get(1);
            btnColumnMonth.bindData(columnPriceMonth);
            btnColumnYear.bindData(columnYearPrice);

            //全网相关
            ImageView allImg = (ImageView) dialog.findViewById(R.id.product_img_all);
            TextView allTitle = (TextView) dialog.findViewById(R.id.product_title_all);
            TextView allDesc = (TextView) dialog.findViewById(R.id.product_desc_all);
            final ProductBtnLayout allMonthBtn = (ProductBtnLayout) dialog.findViewById(R.id.product_btn_all_month);
            final ProductBtnLayout allYearBtn = (ProductBtnLayout) dialog.findViewById(R.id.product_btn_all_year);

            //全网图片
            allImg.setImageResource(ImageUtility.getTopicIocnDrawablesByProductId(Integer.parseInt(allNetProduct.getProductID())));
            allTitle.setText(allNetProduct.getProductName());
            allDesc.setText(allNetProduct.getDescription());
            final ProductPriceData allPriceMonth = allNetProduct.getPriceList().get(0);
            final ProductPriceData allYearPrice = allNetProduct.getPriceList().get(1);
            allMonthBtn.bindData(allPriceMonth);
            allYearBtn.bindData(allYearPrice);

            //支持连续包月
            final ProductItemData finalColumnProduct = columnProduct;
            final ProductItemData finalAllProduct = allNetProduct;
            // The consecutive-monthly toggle exists only in some layouts, which is why each use of
            // cmView checks for null.
            final ImageView cmView = (ImageView) dialog.findViewById(R.id.order_consecutive_monthly);
            if (cmView != null) {
                // Read once when the dialog is built. A signed user cannot switch the toggle on
                // and only sees a toast.
                final boolean isSign = columnProduct.isSign();
                cmView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (isSign) {
                            Toast.makeText(context, "已经签约连续包月,无需重复签约", Toast.LENGTH_LONG).show();
                        } else {
                            // The toggle keeps its state in its drawable: null means off and the
                            // select image means on. All four price buttons are rebound so they
                            // show prices matching that state.
                            if (cmView.getDrawable() == null) {
                                btnColumnMonth.bindData(true, columnPriceMonth);
                                btnColumnYear.bindData(true, columnYearPrice);
                                allMonthBtn.bindData(true, allPriceMonth);
                                allYearBtn.bindData(true, allYearPrice);
                                cmView.setImageResource(R.drawable.select);
                            } else {
                                btnColumnMonth.bindData(false, columnPriceMonth);
                                btnColumnYear.bindData(false, columnYearPrice);
                                allMonthBtn.bindData(false, allPriceMonth);
                                allYearBtn.bindData(false, allYearPrice);
                                cmView.setImageDrawable(null);
                            }
                        }
                    }
                });
                // Unsigned users start with the toggle on. The simulated click runs the same
                // listener, so the buttons show the toggled-on prices from the start.
                if (!isSign) {
                    cmView.performClick();
                }
            }

            //登陆相关
            LinearLayout loginView = (LinearLayout) dialog.findViewById(R.id.order_login_view);
            // 删除节点后 修改焦点上下移动时的View位置
            if (AppContext.isAnon() && !(context instanceof OrderHistoryActivity)) {
                // The login row appears only for anonymous users who are not in
                // OrderHistoryActivity.
                loginView.setVisibility(View.VISIBLE);
            } else {
                loginView.setVisibility(View.GONE);
                // When a button's next-focus ID is the button itself, D-pad moves in that
                // direction keep focus in place. Down is pinned when there is no toggle, and up is
                // pinned when the toggle is above.
                if (cmView == null) {
                    btnColumnMonth.setNextFocusDownId(btnColumnMonth.getId());
                    btnColumnYear.setNextFocusDownId(btnColumnYear.getId());

                    allMonthBtn.setNextFocusDownId(allMonthBtn.getId());
                    allYearBtn.setNextFocusDownId(allYearBtn.getId());
                } else{
                    btnColumnMonth.setNextFocusUpId(btnColumnMonth.getId());
                    btnColumnYear.setNextFocusUpId(btnColumnYear.getId());

                    allMonthBtn.setNextFocusUpId(allMonthBtn.getId());
                    allYearBtn.setNextFocusUpId(allYearBtn.getId());
                }
            }
            final TextView loginBtn = (TextView) dialog.findViewById(R.id.order_login);
            loginBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // Bringing the focused button to the front and redrawing the root view
                        // lets any focus effect paint over neighbouring views instead of under
                        // them.
                        loginBtn.bringToFront();
                        loginBtn.getRootView().requestLayout();
                        loginBtn.getRootView().invalidate();
                    }
                }
            });
            loginBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The package dialog closes first, then the account dialog opens in mode 1.
                    // This dialog is not reopened afterwards.
                    dialog.dismiss();
                    LoginOrRegisterUtility.showAccountOptDialog(context, onMenuAction, 1, null);
                }
            });
            CommonUtility.setGenericMotionListener(loginBtn);

            // Each price button copies the toggle state into both products before ordering, so
            // showThirdChannelOrder can decide on signing prices. Price index 0 is the month
            // button and 1 the year button.
            btnColumnMonth.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (cmView != null) {
                        finalColumnProduct.setSelectConsecutiveMonthly(cmView.getDrawable() != null);
                        finalAllProduct.setSelectConsecutiveMonthly(cmView.getDrawable() != null);
                    }
                    clickCommonOrderSelectProduct(context, dialog, onMenuAction, finalColumnProduct, 0);
                }
            });
            btnColumnYear.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (cmView != null) {
                        finalColumnProduct.setSelectConsecutiveMonthly(cmView.getDrawable() != null);
                        finalAllProduct.setSelectConsecutiveMonthly(cmView.getDrawable() != null);
                    }
                    clickCommonOrderSelectProduct(context, dialog, onMenuAction, finalColumnProduct, 1);
                }
            });
            allMonthBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (cmView != null) {
                        finalColumnProduct.setSelectConsecutiveMonthly(cmView.getDrawable() != null);
                        finalAllProduct.setSelectConsecutiveMonthly(cmView.getDrawable() != null);
                    }
                    clickCommonOrderSelectProduct(context, dialog, onMenuAction, finalAllProduct, 0);
                }
            });
            allYearBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (cmView != null) {
                        finalColumnProduct.setSelectConsecutiveMonthly(cmView.getDrawable() != null);
                        finalAllProduct.setSelectConsecutiveMonthly(cmView.getDrawable() != null);
                    }
                    clickCommonOrderSelectProduct(context, dialog, onMenuAction, finalAllProduct, 1);
                }
            });

            // Back is handled on key-up only. This dialog closes and the cancel prompt opens with
            // type 0, holding this dialog so the prompt's back button can show it again.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (event != null) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog.dismiss();
                                showOrderCancelDialog(context, onMenuAction, 0, dialog);
                                // Returning false leaves the key unconsumed, even though the
                                // dialog has already been dismissed.
                                return false;
                            }
                        }
                    }
                    return false;
                }
            });
            //默认选中专区
            btnColumnMonth.requestFocus();
            // Touches outside the dialog do not close it; only Back and the buttons do.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // Stored after show so getProductPackageBase sees a showing dialog and refuses to open
            // another.
            commonProductDialog = dialog;
            //弹框自动化所需
            if (tvos5flag){
                // Auto-focus runs after show, and the last matching requestFocus wins, in the
                // order column month, column year, all month, all year. The rule depends on the
                // package name: in this app only prices with ID "2" and period "30" qualify,
                // otherwise only period-"30" prices whose ID is not "2".
                if ("com.selrito.androidtv".equals(CommonUtility.getAppInfo(context))){
                    if ("2".equals(columnPriceMonth.getId())&&"30".equals(columnPriceMonth.getItemPeriod())){
                        btnColumnMonth.requestFocus();
                    }
                    if ("2".equals(columnYearPrice.getId())&&"30".equals(columnYearPrice.getItemPeriod())){
                        btnColumnYear.requestFocus();
                    }
                    if ("2".equals(allPriceMonth.getId())&&"30".equals(allPriceMonth.getItemPeriod())){
                        allMonthBtn.requestFocus();
                    }
                    if ("2".equals(allYearPrice.getId())&&"30".equals(allYearPrice.getItemPeriod())){
                        allYearBtn.requestFocus();
                    }

                }else{
                    if (!"2".equals(columnPriceMonth.getId())&&"30".equals(columnPriceMonth.getItemPeriod())){
                        btnColumnMonth.requestFocus();
                    }
                    if (!"2".equals(columnYearPrice.getId())&&"30".equals(columnYearPrice.getItemPeriod())){
                        btnColumnYear.requestFocus();
                    }
                    if (!"2".equals(allPriceMonth.getId())&&"30".equals(allPriceMonth.getItemPeriod())){
                        allMonthBtn.requestFocus();
                    }
                    if (!"2".equals(allYearPrice.getId())&&"30".equals(allYearPrice.getItemPeriod())){
                        allYearBtn.requestFocus();
                    }
                }

            }
            return dialog;
        } catch (Exception e) {
            // Any exception, such as a non-numeric product ID, is logged and null is returned,
            // with no dialog shown to the user.
            Log.e(TAG,"showCommonProductsDialog error:"+e);
            return null;
        }
    }

    /**
     * Decides per channel whether the alternate layout and auto-focus apply. Channels not listed
     * here always get false.
     */
    private static boolean canAuto(Context context){
        String pkg= CommonUtility.getAppInfo(context);
        switch (AppContext.getChannelID()){
            case 1001:
                // Channel 1001 qualifies only once its payment SDK has initialised and the app is
                // not in independent mode.
                if (AppContext.isAliyunSdkInited){
                    if (CommonUtility.isIndependent(context)){
                        return false;
                    }else{
                        return true;
                    }
                }else{
                    return false;
                }
            case 1013:
                // Channel 1013 qualifies whenever the app is not in independent mode.
                if (CommonUtility.isIndependent(context)){
                    return false;
                }else{
                    return true;
                }
            case 1011:
                // Channel 1011 qualifies only after TCL initialisation succeeds, and only for the
                // two package names listed here.
                if (TCLConfig.isInitSuccess()&&("com.zylp.dancetv".equals(pkg)||"com.zylp.artstv".equals(pkg))){
                    return true;
                }else{
                    return false;
                }
            default:
                return false;
        }
    }
    /**
     * 单个产品
     * @param context 上下文
     * @return dialog
     */
    static Dialog showSinglePackageDialog(final Context context, final CommonUtility.OnDialogMenuAction onMenuAction, final ArrayList<ProductItemData> productList, double balance) {
        try {
            // At least one product is needed. Only the first is shown, and any further products
            // are ignored.
            if (productList == null || productList.size() == 0) {
                CommonUtility.showAnyKeyDismissFailedDialog(context, context.getString(R.string.dialog_package_get_error));
                return null;
            }

            final ProductItemData product = productList.get(0);
            final Dialog dialog = new Dialog(context, R.style.MyDialog);
            boolean tvos5flag=canAuto(context);
            if (tvos5flag){
                dialog.setContentView(R.layout.dialog_common_product_package_signle_layout2);
            }else{
                dialog.setContentView(R.layout.dialog_common_product_package_signle_layout);
            }

            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(lp);

            ImageView productImg = (ImageView) dialog.findViewById(R.id.product_img);
            TextView productTitle = (TextView) dialog.findViewById(R.id.product_title);
            TextView productDesc = (TextView) dialog.findViewById(R.id.product_desc);
            final ProductBtnLayout btnMonth = (ProductBtnLayout) dialog.findViewById(R.id.product_btn_month);
            final ProductBtnLayout btnYear = (ProductBtnLayout) dialog.findViewById(R.id.product_btn_year);

            productImg.setImageResource(ImageUtility.getTopicIocnDrawablesByProductId(Integer.parseInt(product.getProductID())));
            productTitle.setText(product.getProductName());
            productDesc.setText(product.getDescription());
            // The product needs at least two prices. With fewer, the lookup throws, and the catch
            // below logs it and returns null.
            final ProductPriceData priceMonth = product.getPriceList().get(0);
            final ProductPriceData yearPrice = product.getPriceList().get(1);
            btnMonth.bindData(priceMonth);
            btnYear.bindData(yearPrice);

            //支持连续包月
            final ImageView cmView = (ImageView) dialog.findViewById(R.id.order_consecutive_monthly);
            // Same toggle as the two-product dialog, but it rebinds only this product's two
            // buttons.
            if (cmView != null) {
                final boolean isSign = product.isSign();
                cmView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (isSign) {
                            Toast.makeText(context, "已经签约连续包月,无需重复签约", Toast.LENGTH_LONG).show();
                        } else {
                            if (cmView.getDrawable() == null) {
                                btnMonth.bindData(true, priceMonth);
                                btnYear.bindData(true, yearPrice);
                                cmView.setImageResource(R.drawable.select);
                            } else {
                                btnMonth.bindData(false, priceMonth);
                                btnYear.bindData(false, yearPrice);
                                cmView.setImageDrawable(null);
                            }
                        }
                    }
                });
                if (!isSign) {
                    cmView.performClick();
                }
            }

            //登录相关
            LinearLayout loginView = (LinearLayout) dialog.findViewById(R.id.order_login_view);
            // 删除节点后 修改焦点上下移动时的View位置
            if (AppContext.isAnon() && !(context instanceof OrderHistoryActivity)) {
                loginView.setVisibility(View.VISIBLE);
                // Here the row itself also gets the generic motion listener, in addition to the
                // button.
                CommonUtility.setGenericMotionListener(loginView);
            } else {
                loginView.setVisibility(View.GONE);
                if (cmView == null) {
                    btnMonth.setNextFocusDownId(btnMonth.getId());
                    btnYear.setNextFocusDownId(btnYear.getId());
                } else {
                    btnMonth.setNextFocusUpId(btnMonth.getId());
                    btnYear.setNextFocusUpId(btnYear.getId());
                }
            }
            final TextView loginBtn = (TextView) dialog.findViewById(R.id.order_login);
            loginBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        loginBtn.bringToFront();
                        loginBtn.getRootView().requestLayout();
                        loginBtn.getRootView().invalidate();
                    }
                }
            });
            loginBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    LoginOrRegisterUtility.showAccountOptDialog(context, onMenuAction, 1, null);
                }
            });
            CommonUtility.setGenericMotionListener(loginBtn);

            // The toggle state is copied into the product at click time. Price index 0 is the
            // month button and 1 the year button.
            btnMonth.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (cmView != null) {
                        product.setSelectConsecutiveMonthly(cmView.getDrawable() != null);
                    }
                    clickCommonOrderSelectProduct(context, dialog, onMenuAction, product, 0);
                }
            });
            btnYear.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (cmView != null) {
                        product.setSelectConsecutiveMonthly(cmView.getDrawable() != null);
                    }
                    clickCommonOrderSelectProduct(context, dialog, onMenuAction, product, 1);
                }
            });

            // Back on key-up closes the dialog and opens the type 0 cancel prompt, which can show
            // this dialog again.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (event != null) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog.dismiss();
                                showOrderCancelDialog(context, onMenuAction, 0, dialog);
                                return false;
                            }
                        }
                    }
                    return false;
                }
            });

            btnMonth.requestFocus();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            commonProductDialog = dialog;
            // When both prices have period "30", the year button ends up focused because it
            // requests focus last.
            if (tvos5flag){
                if ("30".equals(priceMonth.getItemPeriod())){
                    btnMonth.requestFocus();
                }
                if ("30".equals(yearPrice.getItemPeriod())){
                    btnYear.requestFocus();
                }
            }
            return dialog;
        } catch (Exception e) {
            Log.e(TAG,"showSinglePackageDialog error:"+e);
            return null;

        }
    }

    /**
     * 轮播中单个产品
     * @param context
     * @param onMenuAction
     * @param productList
     * @param balance
     * @return dialog
     */

    //轮播推荐时显示的订购弹框
    private static Dialog showInterruptPackageDialog(final Context context, final CommonUtility.OnDialogMenuAction onMenuAction, final ArrayList<ProductItemData> productList, double balance) {
        try {
            if (productList == null || productList.size() == 0) {
                CommonUtility.showAnyKeyDismissFailedDialog(context, context.getString(R.string.dialog_package_get_error));
                return null;
            }
            // Only the first product is used. Its price whose itemPeriod equals forSaleProductTime
            // decides the index and the period label.
            final ProductItemData product = productList.get(0);
            ArrayList<ProductPriceData> priceList = product.getPriceList();
            ProductPriceData priceData = null;
            boolean found = false;
            int days = 0;
            int months = 12;
            for (int i = 0; i < priceList.size(); i++) {
                priceData = priceList.get(i);
                // Exact string match on the period. The first match is used, and its index is
                // stored globally for the click handler below.
                if (!priceData.getItemPeriod().equals(forSaleProductTime)) {
                    continue;
                }
                mSelectedPriceIndex = i;
                days = CommonUtility.toInteger(forSaleProductTime);
                // Converts days into the month count for the label. For example "360" gives 12 and
                // the per-year text, "90" gives 3 and "元 / 3月", and "365" gives 365 / 30 = 12,
                // also the per-year text.
                if (days == 360) {
                    months = 12;
                } else if (days >= 30) {
                    months = days / 30;
                }
                found = true;
                break;
            }
            // With no price for that period, no dialog appears and null is returned. clickable has
            // already been reset by the package handler.
            if (!found) {
                return null;
            }

            final Dialog dialog = new Dialog(context, R.style.MyDialog);
            dialog.setContentView(R.layout.dialog_common_product_package_sale_layout);

            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(lp);

            final ImageView bgFocusImage = (ImageView) dialog.findViewById(R.id.item_bg_focus);
            final ImageView selectedImage = (ImageView) dialog.findViewById(R.id.item_selected_view);
            final ImageView productImg = (ImageView) dialog.findViewById(R.id.product_img);
            TextView productTitle = (TextView) dialog.findViewById(R.id.product_title);
            TextView productDesc = (TextView) dialog.findViewById(R.id.product_desc);
            TextView saleTimeLabel = (TextView) dialog.findViewById(R.id.item_label_sale_time);
            TextView salePriceLabel = (TextView) dialog.findViewById(R.id.item_label_sale_price);
            TextView saleHdjLabel = (TextView) dialog.findViewById(R.id.item_label_sale_hdj);
            final RelativeLayout productBtn = (RelativeLayout) dialog.findViewById(R.id.product_btn);
            TextView oldPriceLabel = (TextView) dialog.findViewById(R.id.item_label_sale_price_old);

            int productID = Integer.parseInt(product.getProductID());
            productImg.setImageResource(ImageUtility.getTopicIocnDrawablesByProductId(productID));
            productTitle.setText(product.getProductName());
            productDesc.setText(product.getDescription());
            // Drops a trailing ".0" so whole amounts show as integers. For example 30.0 becomes
            // "30.0" and then "30", while 29.9 stays "29.9".
            String oldS = "" + priceData.getOldPrice();
            if (oldS.endsWith(".0")) {
                oldS = oldS.substring(0, oldS.indexOf(".0"));
            }
            String newS = "" + priceData.getNewPrice();
            if (newS.endsWith(".0")) {
                newS = newS.substring(0, newS.indexOf(".0"));
            }
            String saleDesc = "";
            // A discount shows the old price struck through next to the sale labels. Otherwise the
            // sale labels are hidden and the old-price line becomes the only, enlarged price.
            if (priceData.getNewPrice() < priceData.getOldPrice()) {
                saleDesc = "原价 ￥" + oldS;
                oldPriceLabel.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                saleDesc = "￥" + oldS;
                saleHdjLabel.setVisibility(View.GONE);
                salePriceLabel.setVisibility(View.GONE);
                saleTimeLabel.setVisibility(View.GONE);

                // setTextSize with one argument uses scaled pixels, while the top margin is set in
                // raw pixels.
                oldPriceLabel.setTextSize(32);
                RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) oldPriceLabel.getLayoutParams();
                marginLayoutParams.topMargin = 38;
                oldPriceLabel.setLayoutParams(marginLayoutParams);
            }
            salePriceLabel.setText("￥" + newS);
            // Months of 12 use the per-year text, and any other count uses "元 / N月". The same
            // suffix goes on the old-price description.
            if (months == 12) {
                saleTimeLabel.setText("元 / 年");
                saleDesc = saleDesc + "元 / 年";
            } else {
                saleTimeLabel.setText("元 / " + months + "月");
                saleDesc = saleDesc + "元 / " + months + "月";
            }
            oldPriceLabel.setText(saleDesc);

            //Login
            LinearLayout loginView = (LinearLayout) dialog.findViewById(R.id.order_login_view);
            // 删除节点后 修改焦点上下移动时的View位置
            if (AppContext.isAnon() && !(context instanceof OrderHistoryActivity)) {
                loginView.setVisibility(View.VISIBLE);
            } else {
                loginView.setVisibility(View.GONE);
                // With the login row hidden, pressing down on the product button keeps focus on
                // it.
                productBtn.setNextFocusDownId(productBtn.getId());
            }
            final TextView loginBtn = (TextView) dialog.findViewById(R.id.order_login);
            loginBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        loginBtn.bringToFront();
                        loginBtn.getRootView().requestLayout();
                        loginBtn.getRootView().invalidate();
                    }
                }
            });
            loginBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    LoginOrRegisterUtility.showAccountOptDialog(context, onMenuAction, 1, null);
                }
            });
            CommonUtility.setGenericMotionListener(loginBtn);

            productBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reads the static mSelectedPriceIndex at click time, so it uses the index set
                    // by the period match above unless something changed it in the meantime.
                    clickCommonOrderSelectProduct(context, dialog, onMenuAction, product, mSelectedPriceIndex);
                }
            });
            CommonUtility.setGenericMotionListener(productBtn);

            productBtn.setFocusable(true);
            productBtn.setClipChildren(false);
            productBtn.setClipToPadding(false);
            // On focus the button comes to the front, the focus images appear, and it zooms. On
            // blur the images hide and the zoom is cleared.
            productBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        v.bringToFront();
                        v.getRootView().requestLayout();
                        v.getRootView().invalidate();
                        if (scaleBigAnimation == null) {
                            // Scales from 1.0 to 1.1 around the button's centre in 100 ms. Because
                            // of setFillAfter the enlarged size stays until clearAnimation runs on
                            // blur.
                            scaleBigAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            scaleBigAnimation.setDuration(100);
                            scaleBigAnimation.setFillAfter(true);
                            scaleBigAnimation.setRepeatCount(0);
                        }
                        bgFocusImage.setVisibility(View.VISIBLE);
                        selectedImage.setVisibility(View.VISIBLE);
                        v.startAnimation(scaleBigAnimation);
                    } else {
                        selectedImage.setVisibility(View.INVISIBLE);
                        bgFocusImage.setVisibility(View.INVISIBLE);
                        bgFocusImage.clearAnimation();
                        v.clearAnimation();
                    }
                }
            });

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (event != null) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                // Unlike the regular package dialogs, Back simply closes this one
                                // without asking to cancel.
                                dialog.dismiss();
                                return false;
                            }
                        }
                    }
                    return false;
                }
            });
            productBtn.requestFocus();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            // Stored so a repeat getProductPackageBase call is refused while this dialog is
            // showing.
            commonProductDialog = dialog;
            return dialog;
        } catch (Exception e) {
            Log.e(TAG,"showInterruptPackageDialog error:"+e);
            return null;
        }
    }

    /**
     * 积分兑换专区信息
     * @param context
     * @param onMenuAction
     * @param productList
     */
    private static void showPointExchangeDialog(final Context context, final CommonUtility.OnDialogMenuAction onMenuAction, final ArrayList<ProductItemData> productList) {
        try {
            if (productList == null || productList.size() == 0) {
                CommonUtility.showAnyKeyDismissFailedDialog(context, context.getString(R.string.dialog_package_get_error));
                return;
            }
            final ProductItemData product = productList.get(0);
            ArrayList<ProductPriceData> priceList = product.getPriceList();
            ProductPriceData priceData = null;
            // Looks for the first price with period "30". priceData is reset to null after each
            // miss, so after the loop it is non-null only if a match was found.
            for (int i = 0; i < priceList.size(); i++) {
                priceData = priceList.get(i);
                if ("30".equals(priceData.getItemPeriod())) {
                    break;
                }
                priceData = null;
            }
            // With no 30-day price, the first price is used. An empty price list throws here, and
            // the catch just logs it.
            if (priceData == null) {
                priceData = product.getPriceList().get(0);
            }
            final int itemTime = CommonUtility.toInteger(priceData.getItemPeriod());

            final Dialog dialog = new Dialog(context, R.style.MyDialog);
            dialog.setContentView(R.layout.dialog_common_product_package_point_layout);

            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(lp);

            ImageView productImg = (ImageView) dialog.findViewById(R.id.product_img);
            TextView productTitle = (TextView) dialog.findViewById(R.id.product_title);
            TextView productDesc = (TextView) dialog.findViewById(R.id.product_desc);
            TextView pointLabel = (TextView) dialog.findViewById(R.id.item_label_sale_point);
            final RelativeLayout productBtn = (RelativeLayout) dialog.findViewById(R.id.product_btn);

            // The price is converted to points at 100 per unit. For example a new price of 5.0
            // needs 500 points.
            final int needPoint = CommonUtility.toInteger(CommonUtility.toDouble(priceData.getNewPrice(), 0) * 100);
            // The balance is read once when the dialog is built; the click handler compares
            // against this snapshot.
            final int userPoint = AppContext.getAvailablePoints();

            int productID = Integer.parseInt(product.getProductID());
            productImg.setImageResource(ImageUtility.getTopicIocnDrawablesByProductId(productID));
            productTitle.setText(product.getProductName());
            productDesc.setText(product.getDescription());
            pointLabel.setText(needPoint + " 积分/30天");

            productBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Too few points shows a failure dialog and leaves this dialog open. Otherwise
                    // the exchange request is sent and this dialog closes.
                    if (userPoint < needPoint) {
                        CommonUtility.showAnyKeyDismissFailedDialog(context, context.getResources().getString(R.string.dialog_exchange_score));
                    } else {
                        orderPayByScore(context, onMenuAction, product.getProductID(), itemTime);
                        dialog.dismiss();
                    }
                }
            });
            CommonUtility.setGenericMotionListener(productBtn);

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (event != null) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog.dismiss();
                                return false;
                            }
                        }
                    }
                    return false;
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            // Focus is requested after show in this dialog, while the other dialogs request it
            // before show.
            productBtn.requestFocus();
            commonProductDialog = dialog;
        } catch (Exception e) {
            Log.e(TAG,"showPointExchangeDialog error:"+e);
        }
    }

    /**
     * 专区/多专区，选择产品名额后确认订购
     * @param context
     * @param dialog
     * @param onMenuAction
     * @param product
     * @param priceIndex
     */
    private static void clickCommonOrderSelectProduct(Context context, Dialog dialog, CommonUtility.OnDialogMenuAction onMenuAction, ProductItemData product, int priceIndex) {
        // Clears the previous channel pay type so a late activity result from an earlier order is
        // not routed.
        g_payType = -1;
        dialog.dismiss();

        // Saved globally because polling, qrcPaySuccess and the TCL start all read the selection
        // later.
        mSelectedProduct = product;
        mSelectedPriceIndex = priceIndex;

        int payType = -1;
        //渠道是否支持sdk支付
        if (AppContext.isSupportThirdPay) {
            // The first matching branch sets the pay type. A channel whose SDK has not
            // initialised, or a channel not listed, stays at -1 and falls back to the QR dialog.
            if (1001 == AppContext.getChannelID()) {//阿里云
                if (AppContext.isAliyunSdkInited)
                    payType = 3;
            } else if (1019 == AppContext.getChannelID()
                    || 1013 == AppContext.getChannelID()
                    || (1030 == AppContext.getChannelID())
                    || 1026 == AppContext.getChannelID()
                    || 1032 == AppContext.getChannelID()
                    ) {
                payType = 13;
            } else if (1007 == AppContext.getChannelID()) {
                payType = 4;
            } else if (1005 == AppContext.getChannelID()) {
                payType = 6;
            } else if (1002 == AppContext.getChannelID()) {//康佳
                payType = 5;
            } else if (1018 == AppContext.getChannelID()) {
                payType = 12;
            } else if (1012 == AppContext.getChannelID()) {//海信
                payType = 8;
            } else if (1024 == AppContext.getChannelID()) {
                payType = 14;
            } else if (AppContext.isSupportMiPay) {//小米
                payType = 7;
            } else if (1011 == AppContext.getChannelID()) {//TCL
                if (TCLConfig.isInitSuccess()) {
                    payType = 11;
                }
            }
            else if(1031==AppContext.getChannelID()){
                    if(FunshionPay.isIsFunshionInited()){//FunShion
                        payType=16;
                    }
                }
            else if (1033 == AppContext.getChannelID()) {//百视通
                payType = 19;
            } else if (1009 == AppContext.getChannelID()) {//欢网
                payType = 20;
            } else if (1006 == AppContext.getChannelID()) {//华为
                payType = 21;
            }
            if (payType != -1) {
                showThirdChannelOrder(mSelectedProduct, payType, mSelectedPriceIndex);
            } else {
                showCommonOrderDialog(context, onMenuAction, mSelectedProduct, mSelectedPriceIndex);
            }
        } else {
            // Without third-party support, every order uses the QR dialog.
            showCommonOrderDialog(context, onMenuAction, mSelectedProduct, mSelectedPriceIndex);
        }

    }

    /**
     * 公共下单弹出二维码
     * @param context
     * @param onMenuAction
     * @param product
     * @param priceIndex
     */
    private static void showCommonOrderDialog(final Context context, final CommonUtility.OnDialogMenuAction onMenuAction, ProductItemData product, int priceIndex) {
        try {
            String productID = product.getProductID();
            ProductPriceData priceData = product.getPriceList().get(priceIndex);
            // The period string is converted to an integer for the create_multi request, for
            // example "30" to 30.
            final int time = CommonUtility.toInteger(priceData.getItemPeriod());
            final Dialog dialog = new Dialog(context, R.style.MyDialog);
            dialog.setContentView(R.layout.dialog_common_product_order_layout);

            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(lp);

            ImageView aliImg = (ImageView) dialog.findViewById(R.id.order_img_ali);
            ImageView weixinImg = (ImageView) dialog.findViewById(R.id.order_img_weixin);
            // Newest views are stored globally so the shared mHandler puts the QR bitmaps into
            // this dialog.
            mAliQrcImg = aliImg;
            mWeiXinQrcImg = weixinImg;
            // mHandler must exist before the order request, because the order response handler
            // starts the QR downloads that post to it.
            createMHandler(context);
            // "0;1" asks the server for both sign entries at once. Type 0 is drawn into the first
            // image and type 1 into the second by the response handler.
            createMultipleOrderMethod(context, onMenuAction, productID, "0;1", time, aliImg, weixinImg);

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (event != null) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                // Clearing inPayDialog stops further QR retries once the user
                                // backs out. The cancel prompt of type 1 can still reopen this
                                // dialog.
                                ImageUtility.inPayDialog = false;
                                dialog.dismiss();
                                showOrderCancelDialog(context, onMenuAction, 1, dialog);
                                return false;
                            }
                        }
                    }
                    return false;
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            // Stored before show so the polling timeout and qrcPaySuccess can dismiss it.
            commonPayDialog = dialog;
            dialog.show();

        } catch (Exception e) {
            Log.e(TAG,"showCommonOrderDialog error:"+e);
        }
    }

    /**
     * 下单请求获取微信和支付宝二维码
     *
     * @param context
     * @param onMenuAction
     * @param productID
     * @param payType
     * @param time
     * @param aliQrcImg
     * @param weChatImg
     */
    private static void createMultipleOrderMethod(final Context context, final CommonUtility.OnDialogMenuAction onMenuAction, String productID, String payType, int time, final ImageView aliQrcImg, final ImageView weChatImg) {

        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                onMenuAction.dismissProgess();
                CreateMultipleOrderInfo data = (CreateMultipleOrderInfo) msg.obj;
                if (msg.what == 0) {
                    // Each returned sign entry starts a download for its type. Entries with any
                    // other type are skipped.
                    for (SignInfo signInfo : data.getmList()) {
                        int type = signInfo.getType();
                        if (type == 0) {
                            mAliSignInfo = signInfo;
                            // The attempt count goes up before the first request, so a single
                            // retry in mHandler brings it to its limit of 2.
                            aliRequestQrcNum++;
                            new AlipayUtility().getAliQRCImage(mHandler, 9008, signInfo, 1);
                        } else if (type == 1) {
                            mWexinSignInfo = signInfo;
                            weiXinRequestQrcNum++;
                            new WechatUtility().getWeChatQrc(mHandler, 9009, signInfo.getContent(), 0);
                        }
                    }
                } else {
                    // A failed create_multi response shows the server message. Polling started
                    // below keeps running until it times out or is removed.
                    CommonUtility.showAnyKeyDismissFailedDialog(context, data.getReturnMsg());
                }
            }
        };

        // The QR state is reset before the request, so retries from an earlier order cannot carry
        // over into this one.
        ImageUtility.inPayDialog = true;
        weiXinRequestQrcNum = 0;
        aliRequestQrcNum = 0;
        onMenuAction.showProgess();
        //添加轮询
        orderPollingStart = new Date().getTime();
        orderHanlder.postDelayed(orderResultRunnable, 3000);
        sendCreateMultipleOrderInfoRequest(handler, payType, productID, time);
    }


    /**
     * 获取到二维码数据初始化Handler
     * @param context
     */
    private static void createMHandler(final Context context) {
        // Built once and then reused. The context captured for its failure dialogs is therefore
        // the one passed on the first call.
        if (mHandler != null) {
            return;
        }
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 9009:
                        // Without a WeChat image view there is nowhere to draw, so the response is
                        // dropped.
                        if (mWeiXinQrcImg == null) {
                            return;
                        }

                        String wxData = msg.getData().getString("RESPONSE");
                        // Success needs return_code to be exactly "SUCCESS". A code_url is then
                        // fetched as a 280 by 280 bitmap and shown once it loads.
                        String result = getWechatData(wxData, "return_code");
                        if (result.equals("SUCCESS")) {
                            String url = getWechatData(wxData, "code_url");
                            try {
                                // 下载图片
                                ImageUtility.onLoadImage(url, 1, 280, 280, new ImageUtility.OnLoadImageListener() {

                                    @Override
                                    public void OnLoadImage(Bitmap bitmap, final String url) {
                                        if (bitmap != null) {
                                            mWeiXinQrcImg.setImageBitmap(bitmap);
                                            mWeiXinQrcImg.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }

                        } else {
                            // A failed response is retried once while the pay dialog is still open
                            // and the sign info is known. A second failure, or a failure after
                            // leaving the dialog, shows the error dialog.
                            if (ImageUtility.inPayDialog && weiXinRequestQrcNum < 2 && mWexinSignInfo != null) {
                                weiXinRequestQrcNum++;
                                new WechatUtility().getWeChatQrc(mHandler, 9009, mWexinSignInfo.getContent(), 0);
                            } else {
                                CommonUtility.showAnyKeyDismissFailedDialog(context, "微信二维码加载失败，请稍后再试！");
                            }
                        }
                        break;
                    case 9008:
                        String data = msg.getData().getString("RESPONSE");
                        // The tag value must be exactly "T" to load the qrcode URL. A missing tag
                        // gives an empty string, which counts as a failure and goes to the retry
                        // rule.
                        String aliSuc = getAliData(data, "<is_success>");
                        if (aliSuc.equals("T")) {
                            String codeUrl = getAliData(data, "<qrcode>");
                            try {
                                ImageUtility.onLoadImage(codeUrl, 1, 280, 280, new ImageUtility.OnLoadImageListener() {
                                    @Override
                                    public void OnLoadImage(Bitmap bitmap, final String url) {
                                        if (bitmap != null) {
                                            mAliQrcImg.setImageBitmap(bitmap);
                                            mAliQrcImg.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                Log.e(TAG, e.toString());
                            }

                        } else {
                            // Same retry rule as the other QR code: at most two attempts, and only
                            // while the pay dialog is open.
                            if (ImageUtility.inPayDialog && aliRequestQrcNum < 2 && mAliSignInfo != null) {
                                aliRequestQrcNum++;
                                new AlipayUtility().getAliQRCImage(mHandler, 9008, mAliSignInfo, 1);
                            } else {
                                CommonUtility.showAnyKeyDismissFailedDialog(context, "支付宝二维码加载失败，请稍后再试！");
                            }
                        }
                        break;
                }
            }
        };
    }

    //显示撤销订单Dialog
    private static void showOrderCancelDialog(final Context context, final CommonUtility.OnDialogMenuAction onMenuAction, int type, final Dialog preDialog) {
        // Asks whether to abandon the order. type 0 comes from the package dialogs and any other
        // value from the pay dialog. preDialog is shown again if the user backs out of cancelling.
        try {
            final Dialog dialog = new Dialog(context, R.style.MyDialog);
            dialog.setContentView(R.layout.dialog_order_cancel_layout);

            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(lp);

            TextView confirmBtn = (TextView) dialog.findViewById(R.id.dialog_confirm_cancel_btn);
            TextView backBtn = (TextView) dialog.findViewById(R.id.dialog_back_btn);

            TextView cancelHeadTip = (TextView) dialog.findViewById(R.id.cancel_head_tip);
            if (type == 0) {
                cancelHeadTip.setText(context.getString(R.string.dialog_order_cancel));
            } else {
                cancelHeadTip.setText(context.getString(R.string.dialog_order_exit));
            }

            confirmBtn.setFocusable(true);
            confirmBtn.requestFocus();

            // Tags the confirm button by type; type 0 and type 1 are the values the callers in
            // this class pass.
            if (type == 0) {
                confirmBtn.setTag("order_cancel_in_package");
            } else if (type == 1) {
                confirmBtn.setTag("order_cancel_in_common_pay");
            } else if (type == 2) {
                confirmBtn.setTag("order_cancel_in_ali_pay");
            } else if (type == 4) {
                confirmBtn.setTag("order_cancel_in_kukai_pay");
            } else if (type == 6) {
                confirmBtn.setTag("order_cancel_in_huawei_pay");
            }

            confirmBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Confirming allows playback again, stops QR polling and tells the current
                    // menu action that no order was made.
                    CommonUtility.isCouldPlayVideo = true;
                    orderHanlder.removeCallbacks(orderResultRunnable);
                    dialog.dismiss();
                    mOnMenuAction.orderSuccess(false);
                }
            });
            CommonUtility.setGenericMotionListener(confirmBtn);

            backBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Back out of cancelling: the prompt closes and the dialog it came from is
                    // shown again, with its listeners and state unchanged.
                    dialog.dismiss();
                    preDialog.show();
                }
            });
            CommonUtility.setGenericMotionListener(backBtn);


            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    // Back is consumed, so the prompt closes only through its two buttons.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // Stored so qrcPaySuccess can close the prompt if payment is confirmed while it is
            // open.
            orderCancelDialog = dialog;
        } catch (Exception e) {
            Log.e(TAG,"showOrderCancelDialog error:"+e);
        }
    }

    /**
     * Common success path for QR polling and channel SDK callbacks. It stops both polling
     * runnables, closes every tracked dialog that is still showing, and reports success before any
     * follow-up UI.
     */
    private static void qrcPaySuccess() {
        CommonUtility.isCouldPlayVideo = true;
        orderHanlder.removeCallbacks(orderResultRunnable);
        orderHanlder.removeCallbacks(orderResultRunnable2);
        if (commonProductDialog != null && commonProductDialog.isShowing())
            commonProductDialog.dismiss();
        if (orderCancelDialog != null && orderCancelDialog.isShowing()) {
            orderCancelDialog.dismiss();
        }
        if (commonPayDialog != null && commonPayDialog.isShowing()) {
            commonPayDialog.dismiss();
        }
        mOnMenuAction.orderSuccess(true);
        // Anonymous buyers are asked to log in or register in mode 2. The success dialog, sale
        // toast and payTask notification below are skipped for them.
        if (AppContext.isAnon()) {
            LoginOrRegisterUtility.showAccountOptDialog(mContext, mOnMenuAction, 2, mContext.getResources().getString(R.string.dialog_login_register_after_order));
        }
        else {
            // In OrderActivity the success dialog offers to go to the purchased content; elsewhere
            // a plain success dialog is shown.
            if (mContext instanceof OrderActivity) {
                showOrderSuccessDialog(mContext, mSelectedProduct.getProductID());
            } else {
                CommonUtility.showAnyKeyDismissSuccessDialog(mContext, mContext.getResources().getString(R.string.dialog_order_success));
            }

            // Shows the sale description of the chosen price. mSelectedProduct and
            // mSelectedPriceIndex must still describe the paid order.
            Toast.makeText(mContext, mSelectedProduct.getPriceList().get(mSelectedPriceIndex).getSaleDesc(), Toast.LENGTH_LONG).show();
            // Reports success to the startBSTOrder task once and clears it, which also ends
            // orderResultRunnable2 at its next check.
            if (payTask!=null){
                payTask.notifyStatus("SUCCESS", tradeNo, "WEIXIN");
                payTask =null;
            }
        }
    }

    /**
     * 二维码订购完成调用，查询最近订单
     * @param showRemindDialog
     */
    private static void findOrderList(final boolean showRemindDialog) {
        // Queries the recent orders. Without the remind flag, during ongoing polling, a missing
        // order or a failed request stays silent. With the flag, the final timeout check, each
        // outcome shows a dialog.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    OrderRecordData data = (OrderRecordData) msg.obj;
                    boolean flag = false;
                    String productID = mSelectedProduct.getProductID();
                    if (data.getOrderList().size() > 0) {
                        for (OrderItemData itemData : data.getOrderList()) {
                            // The numeric item ID is compared as a string with the selected
                            // product ID. For example an item ID of 30 matches product "30".
                            if (("" + itemData.getItemID()).equals(productID)) {
                                if (CommonUtility.strNotNull(itemData.getSalesDesc()) && !AppContext.isAnon()) {
                                    Toast.makeText(mContext, itemData.getSalesDesc(), Toast.LENGTH_LONG).show();
                                }
                                qrcPaySuccess();
                                // The server's recent-order list is cleared after a match, so a
                                // later poll cannot confirm the same order again.
                                clearRecentOrder();
                                flag = true;
                                break;
                            }
                        }
                    }
                    // Reached only when no order matched; it tells the user the payment window has
                    // timed out.
                    if (!flag && showRemindDialog) {
                        CommonUtility.showAnyKeyDismissFailedDialog(mContext, mContext.getResources().getString(R.string.order_overtime_tip));
                    }
                } else if (showRemindDialog) {
                    CommonUtility.showAnyKeyDismissFailedDialog(mContext, mContext.getResources().getString(R.string.order_faild_tip));
                }
            }
        };
        sendGetRecentOrdersRequest(handler);
    }

    private static void clearRecentOrder() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "clear");
        // Sent without a handler or result object, so no response is processed.
        HttpUtility.sendRequest(null, HttpURL.ORDER_LIST_URL, params, null);
    }

    /**
     * Offers to open the purchased content. The confirm branch casts context to OrderActivity, so
     * qrcPaySuccess calls this only from that activity.
     */
    static void showOrderSuccessDialog(final Context context, final String productID) {
        // The dialog is built on mContext, not the context parameter; the two are the same in the
        // only caller shown.
        final Dialog dialog = new Dialog(mContext, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_prompt_common_layout);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

        TextView cancelBtn = (TextView) dialog.findViewById(R.id.dialog_cancel_btn);
        TextView confirmBtn = (TextView) dialog.findViewById(R.id.dialog_confirm_btn);

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        CommonUtility.setGenericMotionListener(cancelBtn);

        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Column 30 returns to the caller with ORDER_LIST_RESULT_CODE and closes the
                // activity. Any other column opens its program list.
                int columnId = Constant.getColumnIdByProductId(productID);
                if (30 == columnId) {
                    Intent intent = new Intent();
                    ((OrderActivity) context).setResult(CommonActivity.ORDER_LIST_RESULT_CODE, intent);
                    ((OrderActivity) context).finish();
                } else
                    ProgramListActivity.actionStart(context, columnId);
            }
        });
        CommonUtility.setGenericMotionListener(confirmBtn);

        confirmBtn.requestFocus();
        dialog.show();
    }


    /**
     * 进行第三方渠道下单及支付
     * @param product
     * @param payType
     * @param priceIndex
     */
    private static void showThirdChannelOrder(ProductItemData product, int payType, int priceIndex) {
        // Ignored while another order request is pending. clickable stays false until
        // createOrder's handler receives the response.
        if (!AppContext.clickable) {
            return;
        }
        double newPrice = product.getPriceList().get(priceIndex).getNewPrice();
        AppContext.clickable = false;

        //连续包月时使用签约价格及对应的签约支付类型
        if (product.isSelectConsecutiveMonthly()  && CommonUtility.toInteger(product.getPriceList().get(priceIndex).getItemPeriod()) == 30) {
            // Consecutive-monthly orders with a 30-day period move three pay types to their
            // signing forms: 3 to 51, 11 to 53 and 13 to 55. They also switch to the signing
            // price. Other pay types keep both the normal type and the normal price.
            boolean flag = true;
            switch (payType) {
                case 3://yunos
                    payType = 51;
                    break;
                case 11://tcl
                    payType = 53;
                    break;
                case 13://dangbei
                    payType = 55;
                    break;
                default:
                    flag = false;
                    break;
            }
            // Example: the toggle is on, the period is "30" and the pay type is 13. The order is
            // then created as type 55 at getNewPriceSign().
            if (flag) {
                newPrice = product.getPriceList().get(priceIndex).getNewPriceSign();
            }
        }
        String productID = product.getProductID();
        String itemPeriod = product.getPriceList().get(priceIndex).getItemPeriod();
        // Balance is always 0.0 here, so pay_balance is sent as "0.0".
        createOrder(productID, itemPeriod, product.getProductName(), newPrice, 0.0, payType, product.getDescription());
    }

    /**
     * 第三方渠道下单
     * @param productID
     * @param itemPeriod
     * @param productName
     * @param price
     * @param balance
     * @param orderType 为第三方渠道enum
     * @param description
     */
    private static void createOrder(final String productID, final String itemPeriod, final String productName, final double price, final  double balance, final int orderType, final String description) {
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                // A response arriving while clickable is already true is dropped. Only the first
                // response after showThirdChannelOrder is acted on.
                if(AppContext.clickable){
                    return;
                }
                mOnMenuAction.dismissProgess();
                AppContext.clickable = true;
                if (msg.what == 0) {
                    // Stored only after the server created the order, so onActivityResultForOrder
                    // knows how to read the SDK's activity result.
                    g_payType = orderType;

                    AliOrderData orderData = (AliOrderData) msg.obj;
                    String orderId = orderData.getOrderID();
                    if (orderType == 3) {//yunos
                        // Amounts go to the SDK in cents. For example 30.0 becomes 3000, and the
                        // name carries the period, for example "name(30天)".
                        startYunOSOrder(false, productName + "(" + itemPeriod + "天)", (int) (price * 100), orderId, productID, orderData.getNotifyURL());
                    } else if (orderType == 51) {//yunos 连续包月首次签约
                        startYunOSOrder(true, productName + "(" + itemPeriod + "天)", (int) (price * 100), orderId, orderData.getProductId(), orderData.getNotifyURL());
                    } else if (orderType == 4) {//coocaa
                        // This SDK gets the price in currency units, minus
                        // AppContext.orderBalance.
                        startCooCaaOrder(CoocaaConfig.getAppCode(), itemPeriod, orderId, productName, description, CoocaaConfig.PRODUCT_TYPE, price - AppContext.orderBalance);
                    } else if (orderType == 7) {// mi
                        // The mi amount is the price in cents minus the balance in cents. With the
                        // 0.0 balance passed in, it is just the price.
                        startMiOrder(XiaomiConfig.getAppId(mContext), orderId, productName + "(" + itemPeriod + "天)", description, (long) (price * 100) - (long) (balance * 100));
                    } else if (orderType == 5) {//konka
                        startKonkaOrder(orderData);
                    } else if (orderType == 6) {//letv
                        startLetvOrder(orderData.getSignContent());
                    } else if (orderType == 13 || orderType == 55) {//dangbei
                        startDangBeiOrder(orderData.getSignContent());
                    } else if (orderType == 12) {//domy
                        startDomyOrder(orderData.getSignContent(), orderId);
                    } else if (orderType == 8) {//海信
                        startHisenseOrder(orderData.getSignContent());
                    } else if (orderType == 14) {//stv
                        startSTVOrder(productName + "(" + itemPeriod + "天)", price, orderId, description);
                    } else if (orderType == 11 || orderType == 53) {//tcl
                        // TCL receives cents as a double together with the server's system time.
                        startTCLOrder(productName + "(" + itemPeriod + "天)", price * 100, orderId, description, orderData.getSystemTime());
                    } else if (orderType == 16) {//funshion
                        FunshionPay.startFunshionPay(mContext, productName + "(" + itemPeriod + "天)", productID, price + "", orderId);
                    }  else if (orderType == 19) {//baishitong
                        // BST gets the period as text with the day suffix and the price in integer
                        // cents.
                        startBSTOrder(orderId, productName, itemPeriod + "天", (int) (price * 100));
                    } else if (orderType == 20) {//欢网
                        startHuanOrder(orderData.getSignContent());
                    } else if (orderType == 21) {//huawei
                        startHuaWei(orderData.getSignContent());
                    }
                } else {
                    // An error response shows the server message. clickable has already been
                    // restored, so the user can try again.
                    CommonUtility.showAnyKeyDismissFailedDialog(mContext, ((CommonEntity) msg.obj).getReturnMsg());
                }
            }
        };
        // The progress indicator is shown before the request. The handler above hides it only for
        // the first response.
        mOnMenuAction.showProgess();
        sendCreateOrderRequest(handler, productID, itemPeriod, balance, orderType);
    }
    //华为
    private static void startHuaWei(String signContent) {
        // The sign content must parse into the model; otherwise the user sees a dialog saying the
        // data does not exist.
        final HuaWeiPayModel model = Utils.fromJson(signContent, HuaWeiPayModel.class);
        if (model == null) {
            CommonUtility.showAnyKeyDismissFailedDialog(mContext, "数据不存在");
            return;
        }
        final String id = model.getRequestId();
        HuaWeiPayUtil.start(mContext, model, new PayCallback() {
            @Override
            public void paySuccess() {
                super.paySuccess();
                // Only success is acted on. The request ID is reported as our trade number, with
                // an empty platform order ID.
                onOrderFinish(0, id, "", 21);
            }
        });
    }

    //欢网
    private static void startHuanOrder(String signContent) {
        // Same pattern as startHuaWei, keyed by the app serial number and reported with type 20.
        final HuanModel model = Utils.fromJson(signContent, HuanModel.class);
        if (model == null) {
            CommonUtility.showAnyKeyDismissFailedDialog(mContext, "数据不存在");
            return;
        }
        final String id = model.getAppSerialNo();
        HuanUtil.start(mContext, model, new PayCallback() {
            @Override
            public void paySuccess() {
                super.paySuccess();
                onOrderFinish(0, id, "", 20);
            }
        });
    }

    //百视通
    //启动支付流程：
    //tradeNo:订单号,必传参数
    private static void startBSTOrder(String tradeNo, String name, String period, int price) {
        payTask=null;
        // Kept for qrcPaySuccess, which passes it back to the task together with the success
        // status.
        OrderUtility.tradeNo =tradeNo;
        try {
            payTask = BestvAppPayManager.getInstance(mContext).payTask(tradeNo, String.valueOf(price), name, period, new BestvAppPayManager.BestvAppPayListener() {
                @Override
                public void onAppPayReady() {
                    // When the SDK is ready, server polling starts. Any pending run is removed
                    // first so two polling chains never run at once.
                    orderHanlder.removeCallbacks(orderResultRunnable2);
                    orderHanlder.postDelayed(orderResultRunnable2,3000);
                }

                @Override
                public void onAppPayError(String s) {
                }

                @Override
                public void onAppPayStart() {
                }
            });
        } catch (Exception e) {
            // A failure while creating the task shows the generic third-party start error.
            showStartThirdPayFaild();
        }
    }

    private static void startSTVOrder(String name, Double price, String orderId, String description) {
    }

    //第三方渠道支付启动失败弹出提示
    private static void showStartThirdPayFaild() {
        // Uses the static context, so it is valid only after an entry method has set mContext.
        CommonUtility.showAnyKeyDismissFailedDialog(mContext, mContext.getResources().getString(R.string.error_third_pay));
    }

    /**
     * yunos start order
     */
    private static void startYunOSOrder(boolean signContract, String name, int price, final String orderId, String productId, String notifyUrl) {
        try {
            CreateOrderParams params = new CreateOrderParams();
            String accountId = AppContext.getInstance().getAccountData().getUserName();
            // The buyer is the account user name only for a logged-in user with an 11-character
            // name. Otherwise the device ID is used.
            if (AppContext.isAnon() || TextUtils.isEmpty(accountId) || accountId.length() != 11) {
                accountId = AppContext.getDeviceID();
            }
            params.setBuyer(accountId);
            params.setOrderNo(orderId);
            params.setProductId(productId);
            params.setProductName(name);
            params.setPrice(price + "");
            params.setCallbackUrl(notifyUrl);
            // Signing orders are created as monthly orders. All others are created as default
            // orders.
            if (signContract) {
                params.setOrderType(OrderTypeEnum.MONTHLY_ORDER);
            } else {
                params.setOrderType(OrderTypeEnum.DEFAULT_ORDER);
            }
            mOnMenuAction.showProgess();
            AppPaySDK.getInstance().createOrder(params, new CreateOrderCallBack() {

                @Override
                public void requestFailure(String message, Exception e) {
                    mOnMenuAction.dismissProgess();
                    Log.i("ALI_YUN_PAY", "create order " + orderId + " request failed!   " + message);
                    CommonUtility.showAnyKeyDismissFailedDialog(mContext, message);
                }

                @Override
                public void createOrderSuccess(String orderNo) {
                    mOnMenuAction.dismissProgess();
                    Log.i("ALI_YUN_PAY", "create order " + orderId + " success!");
                    // The platform order number is kept here because the later PAID status
                    // callback does not pass it.
                    yunpayOrderNo = orderNo;
                }

                @Override
                public void createOrderFailed(BusinessError error) {
                    mOnMenuAction.dismissProgess();
                    Log.i("ALI_YUN_PAY", "create order " + orderId + " failed!  " + error.errorMsg);
                    CommonUtility.showAnyKeyDismissFailedDialog(mContext, error.errorMsg);
                }

                @Override
                public void orderPayStatus(OrderPayStatus status) {
                    Log.i("ALI_YUN_PAY", "pay status " + orderId + " " + status.orderStatus);
                    // Only a PAID status completes the order. Other statuses are logged and
                    // ignored.
                    if ("PAID".equals(status.orderStatus)) {
                        onOrderFinish(0, orderId, yunpayOrderNo, 3);
                    }
                }
            });

        } catch (Exception e) {
            showStartThirdPayFaild();
        }
    }

    /**
     * start order for coocaa
     */
    private static void startCooCaaOrder(String appCode, String itemPeriod, final String orderId, String productName, String description, String productType, double price) {
        try {
            // The SDK parameters are a JSON string holding only the notify URL.
            String paramas = "{\"notify_url\":\"" + CoocaaConfig.COOCAA_SERVER_URL + "\"}";
            CoocaaConfig.getInstance().setPatamasDate(appCode, orderId, productName, description, productType, paramas, price,
                    new CcApi.PurchaseCallBack() {
                        @Override
                        public void pBack(int resultStatus, String tradeId,
                                          String userLevel, String resultMsg, double balance,
                                          String purchWay, String orderAddress) {

                            // The SDK's result status becomes the completion code. onOrderFinish
                            // acts only when it is 0, with the SDK trade ID as platform order ID.
                            onOrderFinish(resultStatus, orderId, tradeId, 4);
                        }
                    });
        } catch (Exception e) {
            showStartThirdPayFaild();
        }
    }

    /**
     * start order for mi
     */
    private static void startMiOrder(Long appId, final String orderId, String name, String des, long price) {
        try {
            //小米
            XiaomiConfig.getMiPayProxy(AppContext.getInstance()).createOrderAndPay(appId,
                    orderId, name, price, name, null, new com.xiaomi.mitv.osspay.sdk.proxy.PayCallback() {
                        @Override
                        public void onSuccess(PayOrder payOrder) {
                            Log.d("MI pay success", payOrder.getCustomerOrderId() + "*****" + payOrder.getMiOrderId());
                            // Success reports code 0 with the mi order ID.
                            onOrderFinish(0, orderId, payOrder.getMiOrderId(), 7);
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            Log.d("MI pay error", errorCode + "*****" + errorMessage);
                            // Errors forward the SDK code. onOrderFinish does nothing unless that
                            // code is 0.
                            onOrderFinish(errorCode, orderId, null, 7);
                        }
                    });

        } catch (Exception e) {
            showStartThirdPayFaild();
        }
    }

    /**
     * start order for konka
     */
    private static void startKonkaOrder(final AliOrderData orderData) {

        try {
            // The client is stored so onActivityResultForKonka knows a payment is in progress and
            // can parse its result.
            mmKKPayClient = new KKPayClient(mContext);
            String signContent = orderData.getSignContent();
            // The sign content must be a JSON object containing every field read below. getString
            // and getInt throw on a missing key, and the catch shows the start error.
            JSONObject JSONinfo = (JSONObject) new JSONTokener(signContent).nextValue();
            KonkaPayOrderBuilder builder = new KonkaPayOrderBuilder();

            builder.setCpId(JSONinfo.getString("cp_id")).setAppId(JSONinfo.getString("app_id"))
                    .setGoodsId(JSONinfo.getString("goods_id")).setGoodsName(JSONinfo.getString("goods_name"))
                    .setCpOrderId(JSONinfo.getString("cp_order_id")).setPrice(JSONinfo.getString("price"))
                    .setPayAmount(JSONinfo.getInt("pay_amount")).setAppUserId(JSONinfo.getString("app_user_id"))
                    .setDistributionChannels(JSONinfo.getString("distribution_channels"))
                    .setCpPrivateInfo(JSONinfo.getString("cp_private_info"))
                    .setNotifyUrl(JSONinfo.getString("notify_url"))
                    .setUseKonkaUserSys(JSONinfo.getString("use_konka_user_sys"))
                    .setSign(JSONinfo.getString("sign"));

            // Payment runs in an activity started from mContext, so mContext must be a
            // CommonActivity. The outcome comes back through onActivityResultForOrder.
            mmKKPayClient.pay((CommonActivity) mContext, builder);
        } catch (Exception e) {
            showStartThirdPayFaild();
        }
    }

    /*乐视订单处理*/
    private static void startLetvOrder(String signContent) {
        try {
            // Fields are read with defaults, so a missing field becomes null, or "0" for price,
            // instead of throwing.
            JSONObject json = JsonData.toJSONObject(signContent);
            String price = JsonData.getString(json, "price", "0");
            String productId = JsonData.getString(json, "externalProductId", null);
            String productName = JsonData.getString(json, "productName", null);
            final String orderId = JsonData.getString(json, "externalOrderId", null);
            String sign = JsonData.getString(json, "sign", null);
            CpCreateOrderParameter parameter = new CpCreateOrderParameter(productId, productName, price, orderId, sign);
            parameter.setNumber(1);
            LeIntermodalSdk.getInstance().payCp(mContext, parameter, new OnLePayListener() {
                @Override
                public void onLePaySuccess() {
                    // Success completes with the external order ID. Failure shows the SDK message
                    // and completes nothing.
                    onOrderFinish(0, orderId, null, 6);
                }

                @Override
                public void onLePayFailure(int code, String message) {
                    CommonUtility.showAnyKeyDismissFailedDialog(mContext, message);

                }
            });
        } catch (Exception e) {
            Log.e(TAG, "====startLetvOrder====" + e);
            showStartThirdPayFaild();
        }

    }

    /*当贝下单启动*/
    private static void startDangBeiOrder(String content) {
        final DangBeiModel model = Utils.fromJson(content, DangBeiModel.class);
        if (model == null) {
            CommonUtility.showAnyKeyDismissFailedDialog(mContext, "数据不存在");
            return;
        }

        try {
            // Starts the pay activity with request code 0, which onActivityResultForDangbei
            // checks. The contract flag from the model is passed on.
            Intent intent = new Intent();
            intent.setClass(mContext, DangBeiPayActivity.class);
            intent.putExtra("PID", model.getProductId());
            intent.putExtra("Pname", model.getProductName());
            intent.putExtra("Pprice", model.getProductPrice());
            intent.putExtra("Pdesc", model.getDescription());
            intent.putExtra("Pchannel", model.getProductChannel());
            intent.putExtra("order", model.getOrderId());
            intent.putExtra("extra", model.getExtra());
            intent.putExtra("isContract", model.getIsContract());

            ((Activity) mContext).startActivityForResult(intent, 0);
        } catch (Exception e) {
            showStartThirdPayFaild();
        }
    }

    /*接收当贝支付处理结果*/
    private static void onActivityResultForDangbei(int requestCode, int resultCode, Intent intent) {

        int ret = -1;
        // Only request code 0 with RESULT_OK is read. Inside it, a "back" value of 1 means paid
        // and any other value is ignored.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            Bundle resultBundle = intent.getExtras();
            String orderNum = resultBundle.getString("Out_trade_no");
            final int isCancelOrSucc = resultBundle.getInt("back");
            if (isCancelOrSucc == 1) {
                ret = 0;
                onOrderFinish(ret, orderNum, null, 13);
            }
        }
    }

    /*处理domy支付*/
    private static void startDomyOrder(String content, String orderId) {
        try {
            // Builds an implicit intent from the sign content with request code 6, which
            // onActivityResultForDomy checks. The trade number is our order ID.
            JSONObject baseJson = JsonData.toJSONObject(content);
            Intent intent = new Intent();
            intent.putExtra("cashAmt", JsonData.getString(baseJson, "cashAmt", "0"));
            intent.putExtra("productName", JsonData.getString(baseJson, "productName", null));
            intent.putExtra("chargingDuration", JsonData.getInt(baseJson, "chargingDuration", -1));
            intent.putExtra("appendAttr", JsonData.getString(baseJson, "appendAttr", null));
            intent.putExtra("partnerId", JsonData.getString(baseJson, "partnerId", null));
            intent.putExtra("packageName", CommonUtility.getPackageName(mContext));
            intent.putExtra("tradeNo", orderId);
            intent.putExtra("notifyUrl", JsonData.getString(baseJson, "notifyUrl", null));
            intent.putExtra("token", JsonData.getString(baseJson, "token", null));
            intent.setAction("com.hiveview.pay.cashpay");
            intent.addCategory("android.intent.category.DEFAULT");
            ((Activity) mContext).startActivityForResult(intent, 6);
        } catch (Exception e) {
            showStartThirdPayFaild();
        }
    }

    private static void onActivityResultForDomy(int requestCode, int resultCode, Intent intent) {
        // Only channel 1018 with request code 6 is read. The payCashResult extra must hold JSON.
        if (1018 == AppContext.getChannelID()) {
            if (requestCode == 6) {
                String result = intent.getStringExtra("payCashResult");
                JSONObject json = JsonData.toJSONObject(result);

                if (json != null) {
                    String code = JsonData.getString(json, "code", null);
                    String orderNo = null;
                    // A code of "N000000" means paid. orderId is the platform order number, and
                    // our trade number comes from the out_trade_no field of the nested appendAttr
                    // JSON. That trade number is null when appendAttr is absent.
                    if ("N000000".equals(code)){
                        orderNo = JsonData.getString(json, "orderId", null);
                        JSONObject js= JsonData.toJSONObject(JsonData.getString(json, "appendAttr", null));
                        String tradeNo=null;
                        if (js!=null){
                            tradeNo=JsonData.getString(js,"out_trade_no",null);
                        }
                        onOrderFinish(0, tradeNo, orderNo, 12);
                    }
                }
            }
        }
    }

    /*調用海信支付請求*/

    private static void startHisenseOrder(String content) {
        JSONObject baseJson = JsonData.toJSONObject(content);
        //如果此程序已经创建了支付中心程序启动该程序
        if (CommonUtility.checkPackageInfo(mContext, "com.hisense.hitv.payment")) {
            // The payment app is installed, so the action comes from the sign content, falling
            // back to a default action. Request code 1 is used.
            Intent intent = new Intent();
            intent.setAction(JsonData.getString(baseJson, "action", "com.hisense.hitv.payment.QC"));
            intent.putExtra("platformId", "");
            intent.putExtra("appName", JsonData.getString(baseJson, "appName", null));
            intent.putExtra("packageName", JsonData.getString(baseJson, "packageName", null));
            intent.putExtra("paymentMD5Key", JsonData.getString(baseJson, "paymentMD5Key", null));
            intent.putExtra("tradeNum", JsonData.getString(baseJson, "tradeNum", null));
            intent.putExtra("goodsPrice", JsonData.getString(baseJson, "goodsPrice", null));
            intent.putExtra("goodsName", JsonData.getString(baseJson, "goodsName", null));
            intent.putExtra("alipayUserAmount", JsonData.getString(baseJson, "alipayUserAmount", "merchant@payments.example"));
            intent.putExtra("notifyUrl", JsonData.getString(baseJson, "notifyUrl", null));
            try {
                ((Activity) mContext).startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException e) {
                // If the installed payment app cannot handle the intent, the market page for it
                // opens with automatic download.
                Log.e(TAG, "出现异常版本过低，进入市场升级");
                e.printStackTrace();
                Intent intent1 = new Intent(Intent.ACTION_VIEW);
                intent1.setData(Uri.parse("himarket://details?id=com.hisense.hitv.payment&isAutoDownload=1"));
                ((Activity) mContext).startActivity(intent1);
            }
        } else {// 未安装支付程序时跳转应用市场下载
            // Without the payment app, the market page for it opens so the user can install it.
            Log.d("TAG", "未找到支付程序");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("himarket://details?id=com.hisense.hitv.payment"));
            ((Activity) mContext).startActivity(intent);
        }

    }

    /*接收海信支付宝跳回处理结果*/
    private static void onActivityResultForHisense(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_OK is read; the request code is not checked here.
        if (resultCode == Activity.RESULT_OK) {
            // Prefixing with "" turns a missing extra into the text "null", so the comparisons
            // below never see a null.
            String payResult = "" + intent.getStringExtra("payResult");
            Log.e(TAG, "onActivityResultForHisense payResult is " + payResult);
            String orderNum = intent.getStringExtra("trade_no");
            Log.e(TAG, "onActivityResultForHisense trade_no is " + orderNum);
            if ("TRADE_SUCCESS".equals(payResult) || "SUCCESS".equals(payResult))
            {
                onOrderFinish(0, orderNum, null, 8);
            }
        }
    }

    /**
     * start order for tcl
     */
    private static void startTCLOrder(String name, double price, final String tradeNo, final String description, String systemTime) {
        try {
            // Passes the selected product, page and scene to the TCL payment. Only a successful
            // finish completes the order.
            TCLConfig.getInstance().startTCLOrder(name, price, tradeNo, description, mSelectedProduct.getProductID(), systemTime, orderFromPage, orderScene, new TCLConfig.TCLPayListener() {

                @Override
                public void OnPayFinished(boolean isSuc, String platformOrderNo) {
                    if (isSuc) {
                        onOrderFinish(0, tradeNo, platformOrderNo, 11);
                    }
                }
            });
        } catch (Exception e) {
            showStartThirdPayFaild();
        }
    }

    public static void onOrderFinish(int code, String tradeNo, String platformOrderId, int type) {
        // Only code 0 counts as success. The UI success path runs first, then the server is told
        // our trade number and the platform order ID.
        if (code == 0) {
            qrcPaySuccess();
            updateOrderStatus(tradeNo, platformOrderId);
        }
    }

    /**
     * Returns the text between the first opening tag and the last closing tag. For example
     * "<is_success>T</is_success>" with "<is_success>" gives "T". When the tag is absent the
     * result is an empty string.
     */
    private static String getAliData(String data, String keyword) {
        String res = "";
        if (data != null && data.trim().length() > 0 && data.indexOf(keyword) >= 0) {
            String startKeyword = keyword;
            String endKeyword = keyword.replace("<", "</");
            res = data.substring(data.indexOf(startKeyword) + startKeyword.length(), data.lastIndexOf(endKeyword));
        }
        return res;
    }

    // 取出 <keyword><![CDATA[...]]></keyword> 中的值
    private static String getWechatData(String data, String keyword) {
        // keyword is the bare tag name. After the name, 10 characters are skipped: the ">" and the
        // 9 characters of "<![CDATA[". Before the closing name, 5 are dropped: "]]></". For
        // example "<return_code><![CDATA[SUCCESS]]></return_code>" gives "SUCCESS".
        String res = "";
        if (data != null && data.trim().length() > 0) {
            res = data.substring(data.indexOf(keyword) + keyword.length() + 10, data.lastIndexOf(keyword) - 5);
        }
        return res;
    }

    /*HttpRequest*/
    private static void sendPayByScoreRequest(final Handler handler, String id, int count) {
        // Points purchase request: the item ID and period in days, parsed into a
        // PointOrderResultData.
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "pay_point");
        params.put("item_id", id);
        params.put("item_time", "" + count);
        params.put("item_type", "4");

        HttpUtility.sendRequest(handler, HttpURL.ORDER_URL, params, new PointOrderResultData());
    }

    private static void payByWallet(final Handler handler, String id, int count) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "pay_balance");
        params.put("item_id", id);
        params.put("item_time", "" + count);
        params.put("item_type", "4");

        HttpUtility.sendRequest(handler, HttpURL.ORDER_URL, params, new CommonResultData());
    }

    /**
     * Tells the server our order number and the platform's order number. It is sent without a
     * handler, so the reply is not processed.
     */
    private static void updateOrderStatus(String id, String orderId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("order_id", id);
        params.put("platform_order_id", orderId);
        HttpUtility.sendRequest(null, HttpURL.ORDER_NOTIFY_URL, params, null);
    }

    /**
     * Fetches the recent orders that findOrderList scans for the selected product.
     */
    private static void sendGetRecentOrdersRequest(final Handler handler) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "recent");
        HttpUtility.sendRequest(handler, HttpURL.ORDER_LIST_URL, params, new OrderRecordData());
    }

    /*普通订单下单*/
    private static void sendCreateOrderRequest(final Handler handler, String productID, String itemPeriod, double balance, int orderType) {
        // Creates a channel order. order_type is the pay type after the consecutive-monthly
        // remapping, and the reply is parsed into AliOrderData for createOrder.
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "create");
        params.put("item_id", productID);
        params.put("item_time", itemPeriod);
        params.put("item_type", "4");
        params.put("order_type", orderType + "");

        //是否使用余额
        params.put("pay_balance", "" + balance);

        HttpUtility.sendRequest(handler, HttpURL.ORDER_URL, params, new AliOrderData());
    }

    /*二维码订单下单 create_multi*/
    private static void sendCreateMultipleOrderInfoRequest(final Handler handler, String payType, String productID, int time) {
        // Creates the QR order. order_type carries the "0;1" list from showCommonOrderDialog, and
        // the reply lists one sign entry per type.
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "create_multi");
        params.put("product_id", productID);
        params.put("order_type", payType + "");
        params.put("order_time", time + "");

        HttpUtility.sendRequest(handler, HttpURL.CREATE_ORDER, params, new CreateMultipleOrderInfo());
    }
}
