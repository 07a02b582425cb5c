/*
 * Screen that only shows the activity_zaixiantoubao layout and lets xUtils inject annotated
 * fields; it has no logic of its own.
 */
package com.tallelia.PocketMoney;

import android.os.Bundle;

import com.lidroid.xutils.ViewUtils;

public class ZaiXianTouBaoNActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zaixiantoubao);
		ViewUtils.inject(this);
	}
}
