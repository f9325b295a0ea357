/*
 * Gives each instance a DbUtils handle on the mm_shop.db database.
 */
package com.zendemex.merchant.framework;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

public class BaseDao {

	public DbUtils	dbUtils;

	public BaseDao(Context context) {
		dbUtils = DbUtils.create(context, "mm_shop.db");
	}
}
