/*
 * Collects the three inputs of a premium estimate (insured province, first registration date and
 * car price) and hands them to ShiSuanJieGuoActivity_. The province comes back from
 * ShenFenXuanZeActivity_ under request code 1, and its whole extras bundle is kept in cityBundle.
 * The date arrives from the MessageBox date dialog through onClick(String). btn_next checks the
 * three inputs in order before sending them as "year", "money" and "b".
 */
package com.tallelia.PocketMoney;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tallelia.PocketMoney.utils.CommonUtils;
import com.tallelia.PocketMoney.utils.MessageBox;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

/**
 * 保费试算：投保地区（省）、初登日期、车价（万元），然后看试算结果
 */
@EActivity(R.layout.activity_baofeishisuan)
public class BaoFeiShiSuanActivity extends BaseActivity implements MessageBox.OnActionSheetSelected {

	@ViewById
	TextView tv_head;
	@ViewById(R.id.baofeishisuan_tv_city)
	TextView tv_city;
	@ViewById(R.id.baofeishisuan_tv_date)
	TextView tv_date;
	@ViewById(R.id.baofeishisuan_et_money)
	EditText et_money;

	// 省份选择的结果（ShenFenXuanZeActivity, code, PROVINCE_ABBR），试算结果页再交给投保第一步
	private Bundle cityBundle;

	@AfterViews
	void init() {
		tv_head.setText("保费试算");
	}

	@Click
	void iv_left() {
		CommonUtils.hideSoftKeyboard(this);
		finish();
	}

	@Click(R.id.baofeishisuan_tv_city)
	void city() {
		Intent intent = new Intent(this, ShenFenXuanZeActivity_.class);
		// The result is read back under this same key as the province name shown in tv_city.
		intent.putExtra("ShenFenXuanZeActivity", "BaoFeiShiSuanActivity");
		startActivityForResult(intent, 1);
	}

	@OnActivityResult(1)
	void onCity(int resultCode, Intent data) {
		// A cancelled pick, meaning any result other than RESULT_OK, leaves the earlier choice and
		// cityBundle as they were.
		if (resultCode == RESULT_OK && data != null) {
			cityBundle = data.getExtras();
			tv_city.setText(data.getStringExtra("ShenFenXuanZeActivity"));
		}
	}

	@Click(R.id.baofeishisuan_tv_date)
	void date() {
		// The listener passed here only dismisses the Dialog kept in the clicked view's tag. The
		// picked date reaches onClick(String) because this activity is passed as the
		// OnActionSheetSelected listener.
		MessageBox.promptDateGroupDialog(0, this, "请选择初登日期", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Dialog) v.getTag()).dismiss();
			}
		}, this);
	}

	/**
	 * 选好的初登日期（yyyy-MM-dd）
	 */
	@Override
	public void onClick(String name) {
		tv_date.setText(name);
	}

	@Click
	void btn_next() {
		CommonUtils.hideSoftKeyboard(this);
		// Checks run in order, so only the first missing input is prompted. The date stays empty
		// until one is picked. The price is trimmed, but its format is not checked here.
		if (cityBundle == null) {
			MessageBox.promptDialog("请选择投保地区", this);
		} else if (tv_date.getText().toString().equals("")) {
			MessageBox.promptDialog("请选择初登日期", this);
		} else if (et_money.getText().toString().trim().equals("")) {
			MessageBox.promptDialog("请输入车价", this);
		} else {
			Intent intent = new Intent(this, ShiSuanJieGuoActivity_.class);
			intent.putExtra("year", tv_date.getText().toString());
			intent.putExtra("money", et_money.getText().toString().trim());
			// The province result bundle is forwarded whole, so the result screen gets every extra
			// the picker returned.
			intent.putExtra("b", cityBundle);
			startActivity(intent);
		}
	}
}
