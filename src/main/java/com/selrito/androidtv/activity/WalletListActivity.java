/*
 * Screen that lists the user's wallet entries in a horizontal strip, with the current balance
 * above it. onCreate sets up the strip and calls getWalletList, whose worker thread fetches member
 * info and posts it to a main-thread handler. On return code 0 the handler stores the balance and
 * the list and calls initView to build the items; otherwise it shows a failure dialog with the
 * server's message. pageRefresh closes the screen when the session is anonymous.
 */
package com.selrito.androidtv.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.tianci.media.api.Log;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.entity.MemberUserInfo;
import com.selrito.androidtv.entity.WalletItemData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.widget.AutoButtonWalletView;
import com.selrito.androidtv.widget.HorizontalSingleLayout;
import com.zylp.fhome.R;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class WalletListActivity extends CommonActivity {
    private static final String TAG = "WalletListActivity";
    /**
     * First item of the latest build, or null when the list is empty; it receives focus shortly
     * after initView runs.
     */
    private AutoButtonWalletView firstFocus;
    private HorizontalSingleLayout walletListLayout;
    /**
     * Replaced by the fetched list before initView reads it.
     */
    private ArrayList<WalletItemData> g_walletList = new ArrayList<WalletItemData>();
    /**
     * Balance from the member info, which initView appends to the localized label.
     */
    private double g_lefMoney = 0.0;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, WalletListActivity.class);
        context.startActivity(intent);
    }

    //刷新，匿名用户时关闭本界面
    @Override
    public void pageRefresh() {
        // After the common refresh, an anonymous session finishes this screen and returns result
        // code 4444 to the caller.
        super.pageRefresh();
        if (AppContext.isAnon) {
            Intent resultIntent = new Intent();
            setResult(4444, resultIntent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallet_list_layout);
        CommonUtility.setUserName(this, (TextView) findViewById(R.id.user_name_view));
        setBackground();

        //获取水平滚动视图，并设置条目宽度、起始位置与间距
        walletListLayout = (HorizontalSingleLayout) findViewById(R.id.wallet_list);
        // The item width and the item left offset both use the wallet_item_width dimension.
        walletListLayout.setItemWidth(getResources().getDimensionPixelSize(R.dimen.wallet_item_width));
        walletListLayout.setItemLeft(getResources().getDimensionPixelSize(R.dimen.wallet_item_width));
        walletListLayout.setScrollStartIndex(3);
        walletListLayout.setDividerGap(getResources().getDimensionPixelSize(R.dimen.dip_720_mdpi_20));
        //获取钱包列表
        getWalletList();
    }

    private void getWalletList() {
        // The handler is created on the main thread during onCreate, so handleMessage can update
        // views; default covers every non-zero return code, whose obj is the server's message
        // string.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        MemberUserInfo memInfo = ((MemberUserInfo) msg.obj);
                        g_lefMoney = memInfo.getUserWalletAmount();
                        g_walletList = memInfo.getWalletItemDatas();
                        initView();
                        break;
                    default:
                        CommonUtility.showAnyKeyDismissFailedDialog(WalletListActivity.this, (String) msg.obj);
                }
            }
        };
        // Member info is fetched off the main thread and handed back with the return code as
        // msg.what.
        new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                AppContext ac = AppContext.getInstance();
                MemberUserInfo userInfo = ac.getMemberUserInfo();
                msg.what = userInfo.getReturnCode();
                if (userInfo.getReturnCode() == 0) {
                    msg.obj = userInfo;
                } else {
                    msg.obj = userInfo.getReturnMsg();
                }
                handler.sendMessage(msg);
            }
        }.start();
    }


    private void initView() {

        Log.v(TAG, "g_walletList = " + g_walletList);
        TextView curYuEView = (TextView) findViewById(R.id.current_yu_e);
        StringBuilder name = new StringBuilder(getResources().getString(R.string.person_user_left_money));
        // The double is appended with Java's default formatting, so a balance of 12 shows as 12.0
        // after the label.
        name.append(g_lefMoney);
        curYuEView.setText(name.toString());
        AutoButtonWalletView preItem = null;
        firstFocus = null;

        // Each item is bound with its index, and neighbours are linked by view ID for left and
        // right focus, while the two ends keep the default focus behaviour; for example, with
        // three items, item 1 points left to item 0 and right to item 2.
        for (int i = 0; i < g_walletList.size(); i++) {
            AutoButtonWalletView item = new AutoButtonWalletView(this).bindData(g_walletList.get(i), i);
            if (preItem != null) {
                preItem.setNextFocusRightId(item.getId());
                item.setNextFocusLeftId(preItem.getId());
            }
            preItem = item;
            walletListLayout.addItemView(item);
            if (i == 0) {
                firstFocus = item;
            }
        }

        // Focus moves to the first item after a 100 ms delay; an empty list leaves firstFocus
        // null, so no focus is requested.
        if (firstFocus != null) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    firstFocus.requestFocus();
                }
            }, 100);
        }

    }

}
