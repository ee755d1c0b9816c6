// Stand-in for the DangBei pay SDK's pay screen, which cannot be had here: shows nothing to pay with and finishes
// RESULT_CANCELED, unless a test set DangBeiPayActivity.payNext (used once): then RESULT_OK with Out_trade_no =
// the "order" extra and back = 1, as a paid order.
package com.dangbei.dangbeipaysdknew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class DangBeiPayActivity extends Activity {
    /** Test only: the next start of this screen pays. */
    public static volatile boolean payNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (payNext) {
            payNext = false;
            setResult(RESULT_OK, new Intent().putExtra("Out_trade_no", getIntent().getStringExtra("order"))
                    .putExtra("back", 1));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
