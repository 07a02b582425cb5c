/*
 * Collects the policy recipient's name, mobile and address on the order-confirmation step of an
 * online insurance flow, then submits a T1004 request. onResume rebuilds the T1002 and T1004
 * request bodies from data kept by MyApplication, and onPause writes them back, so edits survive a
 * trip to the address picker. The next button validates the form, builds owner details from the
 * insured person and the T1002 owner elements, attaches delivery info and sends the body through
 * InsureServlet. t1004CallBack then reads the JSON reply and either opens the review screen or
 * shows a prompt. The back key and the header's left button both ask for confirmation before
 * finishing.
 */
package com.tallelia.PocketMoney;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallelia.PocketMoney.bean.insure.T1002.T1002ReqBody;
import com.tallelia.PocketMoney.bean.insure.T1002.VehElement;
import com.tallelia.PocketMoney.bean.insure.T1004.DeliveryInfo;
import com.tallelia.PocketMoney.bean.insure.T1004.InsuredInfo;
import com.tallelia.PocketMoney.bean.insure.T1004.OwnerInfo;
import com.tallelia.PocketMoney.bean.insure.T1004.T1004ReqBody;
import com.tallelia.PocketMoney.servlet.InsureServlet;
import com.tallelia.PocketMoney.servlet.RequestCallBack;
import com.tallelia.PocketMoney.utils.CommonUtils;
import com.tallelia.PocketMoney.utils.IdCheckUtil;
import com.tallelia.PocketMoney.utils.JsonUtils;
import com.tallelia.PocketMoney.utils.MessageBox;
import com.tallelia.PocketMoney.utils.TimeUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qingfengweb.utils.StringUtils;

import java.util.List;

public class TouBaoFour1Activity extends ZaiXianTouBaoNActivity {

	/**
	 * Page inflated in onCreate and placed into zaixiantoubao_frame; the annotated fields below
	 * are injected from it.
	 */
	View v;

	@ViewInject(R.id.zaixiantoubao_frame)
	FrameLayout zaixiantoubao_frame;

	// 最顶部的view
	@ViewInject(R.id.tv_head)
	TextView tv_head;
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
	@ViewInject(R.id.iv_left)
	ImageButton iv_left;

	@ViewInject(R.id.btn_next)
	private Button btn_next;

	@ViewInject(R.id.zaixiantoubao_four1_et_xingming)
	private TextView et_xingming;
	@ViewInject(R.id.zaixiantoubao_four1_et_shouji)
	private TextView et_shouji;
	@ViewInject(R.id.zaixiantoubao_four1_tv_dizhi)
	private TextView tv_dizhi;
	@ViewInject(R.id.zaixiantoubao_four1_et_xinxi)
	private TextView et_xinxi;
	@ViewInject(R.id.zaixiantoubao_four1_tv_fangshi)
	private TextView tv_fangshi;

	/**
	 * Reloaded in each onResume and saved in onPause; btn_next reads its owner elements.
	 */
	T1002ReqBody t1002reqbody;
	/**
	 * Body that is sent as T1004; also the source of the insured person's details and the chanceId
	 * passed on after a status "2" reply.
	 */
	T1004ReqBody t1004reqbody;

	/***************************** 接口 **********************************/
	RequestCallBack<String> t1004CallBack = new RequestCallBack<String>(this) {

		// Starts the progress indicator through the handler, and each reply path below ends it.
		public void onStart() {
			super.onStart();
			handler_qingfeng
					.sendEmptyMessage(PROGRESSSTART_HANDLER);
		}

		// Parses the reply into HeBaoBean. A missing, unsuccessful or unparsable reply, or any
		// status other than "2", ends in a prompt dialog.
		public void onSuccess(
				com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);

			handler_qingfeng
					.sendEmptyMessage(PROGRESSEND_HANDLER);

			// Left null when Gson throws, which leads to the empty-text prompt at the end.
			HeBaoBean hebaobean = null;
			try {
				hebaobean = new Gson().fromJson(responseInfo.result,
						HeBaoBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (hebaobean != null) {
				if (hebaobean.isSuccess()) {
					if (hebaobean.getReturnValue() != null) {
						// Status "0" and the other non-"2" statuses show the same ToDBC text, so
						// only "2" moves the flow forward.
						if (hebaobean.getReturnValue().getStatus().equals("0")) {
							MessageBox.promptDialog(ToDBC(),
									TouBaoFour1Activity.this);
						} else if (hebaobean.getReturnValue().getStatus()
								.equals("2")) {
							// Status "2" opens the review screen with the chanceId taken from the
							// request body, not from the reply. It then finishes this page and
							// clears the other activities through MyApplication.
							Intent intent = new Intent(
									TouBaoFour1Activity.this,
									BaoDanShenHeActivity_.class);
							intent.putExtra("chanceid",
									t1004reqbody.getChanceId());
							startActivity(intent);
							finish();
							MyApplication.clearallOutMainActivity();
						} else {
							MessageBox.promptDialog(ToDBC(),
									TouBaoFour1Activity.this);
						}
					} else {
						MessageBox.promptDialog(ToDBC(),
								TouBaoFour1Activity.this);
					}
				} else {
					MessageBox.promptDialog(ToDBC(),
							TouBaoFour1Activity.this);
				}
			} else {
				MessageBox.promptDialog("", TouBaoFour1Activity.this);
			}

		};

		// Network failure ends the progress indicator and passes the error to NetFailPrompt for
		// display.
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			handler_qingfeng
					.sendEmptyMessage(PROGRESSEND_HANDLER);
			NetFailPrompt(error, msg);
		};

	};

	/**
	 * Step index shown in the header. onCreate sets it to 3, so the back prompts here use the
	 * "leave this page" message, not the position-0 warning.
	 */
	public int current_position = 0;
	/**
	 * Colours the step bar for a position from 0 to 4. Steps before the current one get the dot1
	 * image with 0xff47d831 lines, the current one gets the che image, and later ones get dot2
	 * with 0xffd8d8d8 lines. Example: 3 marks the first two steps done and the fourth current.
	 * Positions 0 and 1 draw the same way, and any other value changes nothing.
	 */
	public void setHeadView(int position) {
		switch (position) {
		case 0:
			iv1.setImageResource(R.drawable.insure_step_che);
			line2.setBackgroundColor(0xffd8d8d8);
			iv3.setImageResource(R.drawable.insure_step_dot2);
			line3.setBackgroundColor(0xffd8d8d8);
			iv4.setImageResource(R.drawable.insure_step_dot2);
			line4.setBackgroundColor(0xffd8d8d8);
			iv5.setImageResource(R.drawable.insure_step_dot2);
			tv_head.setText("基本信息");
			break;
		case 1:

			iv1.setImageResource(R.drawable.insure_step_che);
			line2.setBackgroundColor(0xffd8d8d8);
			iv3.setImageResource(R.drawable.insure_step_dot2);
			line3.setBackgroundColor(0xffd8d8d8);
			iv4.setImageResource(R.drawable.insure_step_dot2);
			line4.setBackgroundColor(0xffd8d8d8);
			iv5.setImageResource(R.drawable.insure_step_dot2);
			tv_head.setText("基本信息");
			break;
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
		case 3:
			iv1.setImageResource(R.drawable.insure_step_dot1);
			line2.setBackgroundColor(0xff47d831);
			iv3.setImageResource(R.drawable.insure_step_dot1);
			line3.setBackgroundColor(0xff47d831);
			iv4.setImageResource(R.drawable.insure_step_che);
			line4.setBackgroundColor(0xffd8d8d8);
			iv5.setImageResource(R.drawable.insure_step_dot2);
			tv_head.setText("确认订单");

			break;
		case 4:
			iv1.setImageResource(R.drawable.insure_step_dot1);
			line2.setBackgroundColor(0xff47d831);
			iv3.setImageResource(R.drawable.insure_step_dot1);
			line3.setBackgroundColor(0xff47d831);
			iv4.setImageResource(R.drawable.insure_step_dot1);
			line4.setBackgroundColor(0xff47d831);
			iv5.setImageResource(R.drawable.insure_step_che);
			tv_head.setText("支付信息");
			break;

		default:
			break;
		}
	}

	/**
	 * Back is consumed on key-down so that only onKeyUp reacts to it, which keeps the dialog from
	 * opening twice.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Back opens a two-button dialog, and only "确定" dismisses it and finishes. Returning true
	 * keeps the default back handling from closing the page at once.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (current_position == 0) {
				MessageBox.promptTwoDialog("取消", "确定", TouBaoFour1Activity.this,
						"提示", "您确定返回前一个页面吗？如果返回此前页面数据将不会保存！",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								((Dialog) v.getTag()).dismiss();
								finish();
							}
						});
			} else {
				MessageBox.promptTwoDialog("取消", "确定", TouBaoFour1Activity.this,
						"提示", "您确定离开本界面吗？", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								((Dialog) v.getTag()).dismiss();
								finish();
							}
						});
			}
		} else {
			return super.onKeyUp(keyCode, event);
		}

		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 填写保单信息
		v = getLayoutInflater().inflate(R.layout.fragment_zaixiantoubao_four_1,
				null);
		// Fills the @ViewInject fields from the inflated page before the frame and other fields
		// are used.
		ViewUtils.inject(TouBaoFour1Activity.this, v);
		zaixiantoubao_frame.removeAllViews();
		zaixiantoubao_frame.addView(v);

		// Header state and current_position are set together so the back prompts match the step
		// shown.
		setHeadView(3);
		current_position = 3;
		initView();
		// Hides the soft keyboard before the confirmation dialog appears.
		iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.hideSoftKeyboard(TouBaoFour1Activity.this);
				if (current_position == 0) {
					MessageBox.promptTwoDialog("取消", "确定",
							TouBaoFour1Activity.this, "提示", "退出会清空您所填的信息，确定离开吗？",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									((Dialog) v.getTag()).dismiss();
									finish();
								}
							});
				} else {
					MessageBox.promptTwoDialog("取消", "确定",
							TouBaoFour1Activity.this, "提示", "您确定离开本界面吗？",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									((Dialog) v.getTag()).dismiss();
									finish();
								}
							});
				}
			}
		});

	}

	/**
	 * Both clicks go to this activity's onClick.
	 */
	private void initView() {
		btn_next.setOnClickListener(this);
		tv_dizhi.setOnClickListener(this);
	}

	/**
	 * Fills the recipient name and mobile from the insured person only while those fields are
	 * blank. Runs in every onResume, after the request bodies are reloaded.
	 */
	private void setDefaultData() {
		if (t1004reqbody != null && t1004reqbody.getInsuredInfo() != null) {
			InsuredInfo ii = t1004reqbody.getInsuredInfo();
			// 只填空着的：从地址选择回来时不冲掉已填的收件人
			if (et_xingming.getText().length() == 0)
				et_xingming.setText(ii.getInsuredName());
			if (et_shouji.getText().length() == 0)
				et_shouji.setText(ii.getInsuredMobile());
		}
	}

	/**
	 * Handles the next button (validate, build, submit) and the address field (open the picker).
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			if (et_xingming.getText().toString().equals("")) {

				Toast.makeText(TouBaoFour1Activity.this, "保单配送给谁呢？", Toast.LENGTH_LONG).show();
				return;
			}

			if (et_shouji.getText().toString().equals("")) {

				Toast.makeText(TouBaoFour1Activity.this, "亲，保单接收人手机号漏了哦~  ", Toast.LENGTH_LONG)
						.show();
				return;
			}

			// The address counts as chosen only through the tag set in onActivityResult; text
			// typed or shown in the field alone does not pass.
			if (tv_dizhi.getTag() == null || tv_dizhi.getTag().toString().equals("")) {

				Toast.makeText(TouBaoFour1Activity.this, "没有地址，该送到哪里呢？", Toast.LENGTH_LONG)
						.show();
				return;
			}

			if (et_xinxi.getText().toString().equals("")) {

				Toast.makeText(TouBaoFour1Activity.this, "没有地址，该送到哪里呢？", Toast.LENGTH_LONG)
						.show();
				return;
			}

			// Owner details start as the insured person's and are then overridden by the matching
			// codes in this list.
			List<VehElement> vehElements = t1002reqbody.getOwnerElements();

			// 默认的车主信息为被保险人的（续保不经车主页），随后由车辆要素覆盖；邮箱无处填写，仍用固定的
			InsuredInfo ii = t1004reqbody.getInsuredInfo();
			// Birthday, gender and age are derived from the ID number through IdCheckUtil and
			// TimeUtil. Gender and age are stored as strings.
			OwnerInfo oi = new OwnerInfo();
			oi.setOwnerEmail("tester@mail.example");
			oi.setOwnerName(ii.getInsuredName());
			oi.setOwnerMobile(ii.getInsuredMobile());
			oi.setOwnerIdType(ii.getInsuredIdType());
			oi.setOwnerIdNo(ii.getInsuredIdNo());
			// If no "ownerIdNo" element is present, birthday, gender and age follow the insured's
			// ID number, as they follow the element's below.
			oi.setOwnerBirthday(IdCheckUtil.getBirthday(ii.getInsuredIdNo()));
			oi.setOwnerGender(IdCheckUtil.getGender(ii.getInsuredIdNo()) + "");
			oi.setOwnerAge(TimeUtil.getAgeFromBirthday(IdCheckUtil.getBirthday(ii.getInsuredIdNo())) + "");

			// Codes other than the three checked here are ignored. Elements apply in list order,
			// so a differing ownerName placed after ownerIdNo clears the ID-derived values that
			// ownerIdNo set.
			for (VehElement vehElement : vehElements) {
				if (vehElement.getCode().equals("ownerName")) {
					// 车主另有其人时，被保险人的证件、生日、性别和年龄不算作车主的
					if (!vehElement.getValue().equals(ii.getInsuredName())) {
						oi.setOwnerIdNo("");
						oi.setOwnerBirthday("");
						oi.setOwnerGender("");
						oi.setOwnerAge("");
					}
					oi.setOwnerName(vehElement.getValue());
				} else if (vehElement.getCode().equals("contactNumbers")) {
					oi.setOwnerMobile(vehElement.getValue());
				} else if (vehElement.getCode().equals("ownerIdNo")) {
					// An explicit owner ID number is stored with ID type "01", replacing the
					// insured person's type.
					oi.setOwnerIdType("01");
					oi.setOwnerIdNo(vehElement.getValue());
					oi.setOwnerBirthday(IdCheckUtil.getBirthday(vehElement.getValue()));
					oi.setOwnerGender(IdCheckUtil.getGender(vehElement.getValue()) + "");
					oi.setOwnerAge(TimeUtil.getAgeFromBirthday(IdCheckUtil.getBirthday(vehElement.getValue())) + "");
				}
			}

			t1004reqbody.setOwnerInfo(oi);
			
			// The town comes from the picker's code tag and the details come from the free-text
			// field.
			DeliveryInfo deliveryInfo = new DeliveryInfo();
			deliveryInfo.setAddresseeName(et_xingming.getText().toString());
			deliveryInfo.setAddresseeMobile(et_shouji.getText().toString());

			deliveryInfo.setAddresseeTown(tv_dizhi.getTag()!= null ? tv_dizhi.getTag().toString() :"");
			deliveryInfo.setAddresseeDetails(et_xinxi.getText().toString());

			t1004reqbody.setDeliveryInfo(deliveryInfo);
			// Sets the user tag on the callback before the request is sent. The returned handler
			// is kept in httphandler.
			t1004CallBack.setUserTag(this);
			httphandler = InsureServlet.actionT1004(t1004reqbody, t1004CallBack);

			break;
		// Request code 1 must match the check in onActivityResult. The extra tells the picker
		// which caller opened it.
		case R.id.zaixiantoubao_four1_tv_dizhi:
			Intent i = new Intent(TouBaoFour1Activity.this,
					ShenFenXuanZeActivity_.class);
			i.putExtra("ShenFenXuanZeActivity", "TouBaoFour1Fragment");
			startActivityForResult(i, 1);
			break;

		default:
			break;
		}

	}

	/**
	 * Only an OK result with data for request 1 is used. The text shows the picked name under the
	 * "ShenFenXuanZeActivity" key, and the tag keeps the "code" value that submission requires.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			if (data != null && requestCode == 1) {
				tv_dizhi.setText(data.getStringExtra("ShenFenXuanZeActivity"));
				tv_dizhi.setTag(data.getStringExtra("code"));
			}
		}
	}

	// 全角字符转半角
	public static String ToDBC() {
		// Turns the fixed prompt into half-width form, one char at a time, before it is shown.
		char[] c = "仅仅只差一步！很荣幸可以和您一起再次报价，客服也都期待与您通话哦（4000000000转2）"
				.toCharArray();

		for (int i = 0; i < c.length; i++) {
			// 12288 is the ideographic full-width space and becomes an ordinary space, 32.
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}

			// Chars between 65281 and 65374 are full-width forms of ASCII 33 to 126. Subtracting
			// 65248 maps them back, so '！' (65281) becomes '!' (33).
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}

		return new String(c);
	}


	/**
	 * Reloads both bodies before super.onResume, using empty bodies when nothing is stored or
	 * parsing returns null. setDefaultData then fills any blank recipient fields.
	 */
	@Override
	protected void onResume() {

		t1002reqbody = JsonUtils.jsonObject(T1002ReqBody.class,
				MyApplication.getdata(this, "t1002reqbody"));
		if (t1002reqbody == null) {
			 t1002reqbody = new T1002ReqBody();
		}
		t1004reqbody = JsonUtils.jsonObject(T1004ReqBody.class,
				MyApplication.getdata(this, "t1004reqbody"));
		if (t1004reqbody == null) {
			t1004reqbody = new T1004ReqBody();
		}
		
		setDefaultData();
		super.onResume();
	}
	
	/**
	 * Saves both bodies so that other steps, and the next onResume, see the latest state.
	 */
	@Override
	protected void onPause() {
		
		if (t1002reqbody != null){
			MyApplication.setT1002reqbodyData(this, t1002reqbody);
		}
		if (t1004reqbody != null){
			MyApplication.setT1004reqbodyData(this, t1004reqbody);
		}
		super.onPause();
	}


	/**
	 * Fills the recipient name and mobile from saved delivery info, and only for values that are
	 * not null or empty.
	 */
	public void initData() {

		if (t1004reqbody != null && t1004reqbody.getDeliveryInfo() != null) {
			if (!StringUtils.isNullOrEmpty(t1004reqbody.getDeliveryInfo()
					.getAddresseeName())) {
				et_xingming.setText(t1004reqbody.getDeliveryInfo()
						.getAddresseeName());
			}

			if (!StringUtils.isNullOrEmpty(t1004reqbody.getDeliveryInfo()
					.getAddresseeMobile())) {
				et_shouji.setText(t1004reqbody.getDeliveryInfo()
						.getAddresseeMobile());
			}
		}
	}

	/**
	 * Gson target for the T1004 reply. The success flag and returnValue decide the branch in
	 * onSuccess.
	 */
	class HeBaoBean {
		private boolean success;
		private String message;
		private Message returnValue;

		public boolean isSuccess() {
			return success;
		}

		public void setSuccess(boolean success) {
			this.success = success;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public Message getReturnValue() {
			return returnValue;
		}

		public void setReturnValue(Message returnValue) {
			this.returnValue = returnValue;
		}

	}

	/**
	 * Payload inside returnValue. Only status is read on this page.
	 */
	class Message {
		private String chanceId;
		private String errMsg;
		private String insuranceAppid;
		private String payNo;
		private String premium;
		private String status;

		public String getChanceId() {
			return chanceId;
		}

		public void setChanceId(String chanceId) {
			this.chanceId = chanceId;
		}

		public String getErrMsg() {
			return errMsg;
		}

		public void setErrMsg(String errMsg) {
			this.errMsg = errMsg;
		}

		public String getInsuranceAppid() {
			return insuranceAppid;
		}

		public void setInsuranceAppid(String insuranceAppid) {
			this.insuranceAppid = insuranceAppid;
		}

		public String getPayNo() {
			return payNo;
		}

		public void setPayNo(String payNo) {
			this.payNo = payNo;
		}

		public String getPremium() {
			return premium;
		}

		public void setPremium(String premium) {
			this.premium = premium;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

	}

}
