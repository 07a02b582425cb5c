/*
 * The second step of online insurance. It shows the quote stored under "t1003reqbody" (a
 * T1002RespBody holding a quote and a chance id) and lets the user tick kinds plus the commercial,
 * compulsory and vehicle-tax flags. It then asks for a new quote through T1003 and passes the
 * result to TouBaoFourActivity. onResume reloads the stored quote and redraws it, onPause saves
 * it, and a successful T1003 reply replaces only its QuoteInfo and saves it at once. The changed
 * flag is set by any tick and cleared by each redraw, and it blocks moving on until the quote
 * matches the ticks.
 */
package com.tallelia.PocketMoney;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallelia.PocketMoney.bean.ResultInfo;
import com.tallelia.PocketMoney.bean.insure.T1001.KindInfo;
import com.tallelia.PocketMoney.bean.insure.T1001.QuoteInfo;
import com.tallelia.PocketMoney.bean.insure.T1002.T1002RespBody;
import com.tallelia.PocketMoney.bean.insure.T1003.ReqKindInfo;
import com.tallelia.PocketMoney.bean.insure.T1003.T1003ReqBody;
import com.tallelia.PocketMoney.bean.insure.T1003.T1003RespBody;
import com.tallelia.PocketMoney.enumtype.BaoXianType;
import com.tallelia.PocketMoney.servlet.InsureServlet;
import com.tallelia.PocketMoney.servlet.RequestCallBack;
import com.tallelia.PocketMoney.utils.CommonUtils;
import com.tallelia.PocketMoney.utils.JsonUtils;
import com.tallelia.PocketMoney.utils.MessageBox;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qingfengweb.javascript.Json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 在线投保：套餐选择（第 2 步）。显示存储的报价（t1003reqbody），勾选险种与商业险/交强险/车船税后重新报价（t1003），
 * 下一步把所选险种交给确认订单页。
 */
public class TouBaoThreeActivity extends ZaiXianTouBaoNActivity {

	@ViewInject(R.id.zaixiantoubao_frame)
	FrameLayout zaixiantoubao_frame;
	@ViewInject(R.id.tv_head)
	TextView tv_head;
	@ViewInject(R.id.iv_left)
	ImageButton iv_left;
	@ViewInject(R.id.zaixiantoubao_iv1)
	ImageView iv1;
	@ViewInject(R.id.zaixiantoubao_line2)
	View line2;
	@ViewInject(R.id.zaixiantoubao_iv3)
	ImageView iv3;
	@ViewInject(R.id.zaixiantoubao_line3)
	View line3;
	@ViewInject(R.id.zaixiantoubao_iv4)
	ImageView iv4;
	@ViewInject(R.id.zaixiantoubao_line4)
	View line4;
	@ViewInject(R.id.zaixiantoubao_iv5)
	ImageView iv5;

	@ViewInject(R.id.zaixiantoubao_three_linear_list)
	private LinearLayout linearList;		// 险种list
	@ViewInject(R.id.zaixiantoubao_three_cb_biz)
	private CheckBox cb_biz;				// 商业险
	@ViewInject(R.id.zaixiantoubao_three_cb_force)
	private CheckBox cb_force;				// 交强险
	@ViewInject(R.id.zaixiantoubao_three_cb_tax)
	private CheckBox cb_tax;				// 车船税
	@ViewInject(R.id.zaixiantoubao_three_btn_baojia)
	private Button btn_baojia;				// 重新计算保费
	@ViewInject(R.id.zaixiantoubao_three_tv_biz)
	private TextView tv_biz;
	@ViewInject(R.id.zaixiantoubao_three_tv_force)
	private TextView tv_force;
	@ViewInject(R.id.zaixiantoubao_three_tv_tax)
	private TextView tv_tax;
	@ViewInject(R.id.zaixiantoubao_three_tv_total)
	private TextView tv_total;
	@ViewInject(R.id.zaixiantoubao_three_tv_tebie)
	private TextView tv_tebie;				// 特别约定
	@ViewInject(R.id.btn_next)
	private Button btn_next;

	View contentView;

	public int current_position = 0;

	// 当前报价（t1002 返回体：报价 + 商机号）
	T1002RespBody t1003reqbody;

	// 勾选变了而还没有重新报价
	private boolean changed = false;

	/**
	 * 设置头布局：本页是第 2 步
	 */
	public void setHeadView(int position) {
		// Only step 2 has a case here; any other value leaves the header unchanged.
		switch (position) {
		case 2:
			iv1.setImageResource(R.drawable.insure_step_dot1);
			line2.setBackgroundColor(0xff47d831);
			iv3.setImageResource(R.drawable.insure_step_che);
			line3.setBackgroundColor(0xffd8d8d8);
			iv4.setImageResource(R.drawable.insure_step_dot2);
			line4.setBackgroundColor(0xffd8d8d8);
			iv5.setImageResource(R.drawable.insure_step_dot2);
			tv_head.setText("套餐选择");
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed on key down so that the default finish never runs; the prompt is shown
		// on key up.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Leaving happens only through the dialog's confirm button, which finishes the screen.
			promptLeave();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	private void promptLeave() {
		MessageBox.promptTwoDialog("取消", "确定", this, "提示", "您确定离开本界面吗？",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((Dialog) v.getTag()).dismiss();
						finish();
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This step's layout replaces whatever the shared frame held, and its @ViewInject fields
		// are bound from it.
		contentView = getLayoutInflater().inflate(R.layout.fragment_zaixiantoubao_three, null);
		ViewUtils.inject(this, contentView);
		zaixiantoubao_frame.removeAllViews();
		zaixiantoubao_frame.addView(contentView);
		setHeadView(2);
		current_position = 2;

		cb_biz.setOnCheckedChangeListener(changeListener);
		cb_force.setOnCheckedChangeListener(changeListener);
		cb_tax.setOnCheckedChangeListener(changeListener);
		btn_baojia.setOnClickListener(this);
		tv_tebie.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.hideSoftKeyboard(TouBaoThreeActivity.this);
				promptLeave();
			}
		});
	}

	@Override
	protected void onResume() {
		// The stored entry is read again on every resume. An empty or unparsable entry gives an
		// empty body that shows zeros. Because showQuote rebuilds the list, any ticks not yet
		// re-quoted are dropped.
		t1003reqbody = JsonUtils.jsonObject(T1002RespBody.class,
				MyApplication.getdata(this, "t1003reqbody"));
		if (t1003reqbody == null)
			t1003reqbody = new T1002RespBody();
		showQuote();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Saves the current body. Ticks are not part of it; only quotes set by T1003 replies are.
		if (t1003reqbody != null)
			MyApplication.setT1003reqbodyData(this, t1003reqbody);
		super.onPause();
	}

	private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Any tick change, by the user or by showQuote's own setChecked calls, marks the quote
			// as out of date.
			changed = true;
		}
	};

	private static String text(Double d) {
		// null gives "0"; any other value uses String.valueOf, so 950.0 gives "950.0".
		return d == null ? "0" : String.valueOf(d);
	}

	private static boolean positive(Double d) {
		// null, zero and negative values all count as not chosen.
		return d != null && d > 0;
	}

	/**
	 * 显示报价：每个险别一行（有保费的为已选），三个标志，各项保费与合计
	 */
	private void showQuote() {
		QuoteInfo quote = t1003reqbody.getQuoteInfo();
		// The list is cleared first so that a redraw does not add rows twice.
		linearList.removeAllViews();
		if (quote != null && quote.getKindInfos() != null) {
			for (KindInfo kind : quote.getKindInfos()) {
				View row = getLayoutInflater().inflate(R.layout.item_zaixiantoubao_three, null);
				CheckBox cb = (CheckBox) row.findViewById(R.id.zaixiantoubao_three_item_cb);
				cb.setText(kind.getKindName());
				// A kind is ticked only if its premium is above zero; a kind quoted at 0.0 shows
				// unticked as "¥0.0".
				cb.setChecked(positive(kind.getPremium()));
				// The KindInfo is kept on the checkbox so that the T1003 request can read its code
				// and amount.
				cb.setTag(kind);
				cb.setOnCheckedChangeListener(changeListener);
				((TextView) row.findViewById(R.id.zaixiantoubao_three_item_tv)).setText("¥" + text(kind.getPremium()));
				linearList.addView(row);
			}
		}
		// With no quote, the flags keep their present state and all totals show "0".
		if (quote != null) {
			cb_biz.setChecked(positive(quote.getBizTotalPremium()));
			cb_force.setChecked(positive(quote.getForcePremium()));
			cb_tax.setChecked(positive(quote.getVehicleTaxPremium()));
			tv_biz.setText(text(quote.getBizTotalPremium()));
			tv_force.setText(text(quote.getForcePremium()));
			tv_tax.setText(text(quote.getVehicleTaxPremium()));
			tv_total.setText(text(quote.getTotalPremium()));
		} else {
			tv_biz.setText("0");
			tv_force.setText("0");
			tv_tax.setText("0");
			tv_total.setText("0");
		}
		// Cleared last, because the setChecked calls above fire changeListener and set the flag.
		changed = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zaixiantoubao_three_btn_baojia: {
			T1003ReqBody t1003 = new T1003ReqBody();
			// The chance id from the stored body ties the new quote to the same business record.
			t1003.setChanceId(t1003reqbody.getChanceId());
			// 标志按 T1003ReqBody：商业险 "0" 算所选险别、不传不算；交强险、车船税 "0" 算、"1" 不算
			t1003.setBizFlag(cb_biz.isChecked() ? "0" : null);
			// Unlike the commercial flag, these two always carry a value, "0" or "1".
			t1003.setForceFlag(cb_force.isChecked() ? "0" : "1");
			t1003.setCarTaxFlag(cb_tax.isChecked() ? "0" : "1");
			List<ReqKindInfo> kindInfos = new ArrayList<ReqKindInfo>();
			// Each row of linearList must be an item layout holding the kind checkbox; the rows
			// come only from showQuote.
			for (int i = 0; i < linearList.getChildCount(); i++) {
				CheckBox cb = (CheckBox) linearList.getChildAt(i).findViewById(R.id.zaixiantoubao_three_item_cb);
				if (cb.isChecked()) {
					KindInfo kind = (KindInfo) cb.getTag();
					ReqKindInfo reqKind = new ReqKindInfo();
					reqKind.setKindCode(kind.getKindCode());
					// The sum insured is copied from the quote unchanged; it cannot be edited on
					// this screen.
					reqKind.setAmount(kind.getAmount());
					kindInfos.add(reqKind);
				}
			}
			t1003.setKindInfos(kindInfos);
			callback.setUserTag(this);
			httphandler = InsureServlet.actionT1003(t1003, callback);
		}
			break;
		case R.id.zaixiantoubao_three_tv_tebie: {
			QuoteInfo quote = t1003reqbody.getQuoteInfo();
			// The two special agreements are joined, missing parts taken as empty, and passed as
			// "web".
			String web = "";
			if (quote != null) {
				web = (quote.getBizSpecialPromise() == null ? "" : quote.getBizSpecialPromise())
						+ (quote.getForceSpecialPromise() == null ? "" : quote.getForceSpecialPromise());
			}
			Intent intent = new Intent(this, TouBaoWebActivity_.class);
			intent.putExtra("web", web);
			startActivity(intent);
		}
			break;
		case R.id.btn_next: {
			// This break leaves the switch, so nothing is passed on while the ticks differ from
			// the quote.
			if (changed) {
				MessageBox.promptDialog("您修改了险种，请先重新计算保费", this);
				break;
			}
			// 险种Map：key 为 "xianzhong" + 险种标识（BaoXianType 的 tag）
			HashMap<String, BaoXianInfo> kindMap = new HashMap<String, BaoXianInfo>();
			// The map is built from the quote, not from the ticks. Every quoted kind is included,
			// and a duplicate kind code keeps the last entry.
			QuoteInfo quote = t1003reqbody.getQuoteInfo();
			if (quote != null) {
				if (quote.getKindInfos() != null)
					for (KindInfo kind : quote.getKindInfos()) {
						// Amount and premium go through text(), so a null becomes "0".
						kindMap.put("xianzhong" + kind.getKindCode(), new BaoXianInfo(kind.getKindCode(),
								kind.getKindName(), text(kind.getAmount()), text(kind.getPremium())));
					}
				// Compulsory insurance and vehicle tax are added from the quote's own totals, with
				// amount "0", only when the kind list lacks them. For example, a null force
				// premium gives a premium of "0".
				if (!kindMap.containsKey("xianzhong" + BaoXianType.jqx.getTag()))
					kindMap.put("xianzhong" + BaoXianType.jqx.getTag(), new BaoXianInfo(BaoXianType.jqx.getTag(),
							BaoXianType.jqx.getType(), "0", text(quote.getForcePremium())));
				if (!kindMap.containsKey("xianzhong" + BaoXianType.ccs.getTag()))
					kindMap.put("xianzhong" + BaoXianType.ccs.getTag(), new BaoXianInfo(BaoXianType.ccs.getTag(),
							BaoXianType.ccs.getType(), "0", text(quote.getVehicleTaxPremium())));
			}
			Bundle b = new Bundle();
			b.putSerializable("baoxianinfo", kindMap);
			// With no quote the total is sent as "0" and the map is empty.
			b.putString("totalPremium", quote == null ? "0" : text(quote.getTotalPremium()));
			Intent intent = new Intent(this, TouBaoFourActivity.class);
			intent.putExtra("b", b);
			startActivity(intent);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Wrapper so the returnValue field of the T1003 response parses as T1003RespBody.
	 */
	class Localt1003Resp extends ResultInfo {
		/**
		 * Filled from the returnValue of the T1003 reply.
		 */
		private T1003RespBody returnValue;

		public T1003RespBody getReturnValue() {
			return returnValue;
		}
	}

	private RequestCallBack<String> callback = new RequestCallBack<String>(this) {
		@Override
		public void onStart() {
			super.onStart();
			handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			Localt1003Resp result = JsonUtils.jsonObject(Localt1003Resp.class, responseInfo.result);
			if (result != null && result.isSuccess()) {
				T1003RespBody t1003res = result.getReturnValue();
				// A missing body or status gives a generic prompt, and status "0" shows the
				// server's errMsg. Any other status without a quote changes nothing.
				if (t1003res == null || t1003res.getStatus() == null) {
					MessageBox.promptDialog("返回值出现问题！", TouBaoThreeActivity.this);
				} else if (t1003res.getStatus().equals("0")) {
					MessageBox.promptDialog(t1003res.getErrMsg(), TouBaoThreeActivity.this);
				} else if (t1003res.getQuoteInfo() != null) {
					// 新的报价替换存储的报价
					t1003reqbody.setQuoteInfo(t1003res.getQuoteInfo());
					// Only the quote is replaced; the chance id stays. Saving right away keeps the
					// stored entry in step, and showQuote clears changed so that the next step is
					// allowed.
					MyApplication.setT1003reqbodyData(TouBaoThreeActivity.this, t1003reqbody);
					showQuote();
				}
			} else if (result != null) {
				// A reply that parsed but failed shows its decoded message.
				MessageBox.promptDialog(new Json().decode(result.getMessage()), TouBaoThreeActivity.this);
			} else {
				MessageBox.promptDialog("解析错误", TouBaoThreeActivity.this);
			}
			// Every parsed or unparsed reply ends the progress indicator started in onStart.
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			NetFailPrompt(error, msg);
		}
	};
}
