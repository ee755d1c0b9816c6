package com.selrito.androidtv.common;

import com.selrito.androidtv.AppContext;

/**
 * App-wide constants.
 */
public class Constant {

	/** Broadcast of a push message: the account was signed in elsewhere. */
	public static final String MESSAGE_RECEIVED_ACTION = "com.zylp.fhome.MESSAGE_RECEIVED_ACTION";

	/**
	 * The column that a product opens: the all-network product "2" is column 30, a column package is its place in
	 * AppContext.productPackageIDs plus one; -1 where the product is unknown.
	 */
	public static int getColumnIdByProductId(String productId) {
		if ("2".equals(productId)) {
			return 30;
		}
		for (int i = 0; i < AppContext.productPackageIDs.length; i++) {
			if (AppContext.productPackageIDs[i].equals(productId)) {
				return i + 1;
			}
		}
		return -1;
	}
}
