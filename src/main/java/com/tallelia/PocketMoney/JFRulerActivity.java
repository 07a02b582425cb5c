/*
 * Shows the points-rules screen. It sets the header title and makes the left button visible, with
 * a click listener that closes the activity.
 */
package com.tallelia.PocketMoney;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_jfruler)
public class JFRulerActivity extends BaseActivity{
	@ViewById
	TextView tv_head;
	
	@ViewById
	ImageButton iv_left;
	
	@AfterViews
	public void init(){
		tv_head.setText("积分规则");
		iv_left.setVisibility(View.VISIBLE);
		
		// The back button is wired here in code, so it only works after `init` has run.
		iv_left.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
