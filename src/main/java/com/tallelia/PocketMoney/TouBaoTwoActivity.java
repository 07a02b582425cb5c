/*
 * Runs the second step of a vehicle insurance form, collecting owner name, phone, an optional ID
 * number, frame and engine numbers, the policy start date and the vehicle brand. Three request
 * bodies are shared with other screens through MyApplication's store. onResume loads them and
 * fills the fields through initData, the check* methods fold field values back into t1002reqbody
 * as code/value VehElement lists, and onPause saves all three. OCR scans and the brand picker come
 * back through onActivityResult, which reloads, updates and saves the body itself. The next button
 * validates the form and posts a step-2 T1002 request, and its callback opens TouBaoThreeActivity
 * on status "1".
 */
package com.tallelia.PocketMoney;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallelia.PocketMoney.bean.ResultInfo;
import com.tallelia.PocketMoney.bean.insure.T1001.CustomerInfo;
import com.tallelia.PocketMoney.bean.insure.T1001.T1001ReqBody;
import com.tallelia.PocketMoney.bean.insure.T1002.T1002ReqBody;
import com.tallelia.PocketMoney.bean.insure.T1002.T1002RespBody;
import com.tallelia.PocketMoney.bean.insure.T1002.VehElement;
import com.tallelia.PocketMoney.ocr.CaptureActivity;
import com.tallelia.PocketMoney.servlet.InsureServlet;
import com.tallelia.PocketMoney.servlet.RequestCallBack;
import com.tallelia.PocketMoney.utils.CommonUtils;
import com.tallelia.PocketMoney.utils.IdCheckUtil;
import com.tallelia.PocketMoney.utils.JsonUtils;
import com.tallelia.PocketMoney.utils.MessageBox;
import com.tallelia.PocketMoney.utils.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses handler_qingfeng, httphandler and NetFailPrompt without declaring them, so they come from
 * ZaiXianTouBaoNActivity. Implementing OnActionSheetSelected lets the date dialog report its
 * choice through onClick(String).
 */
public class TouBaoTwoActivity extends ZaiXianTouBaoNActivity implements
		MessageBox.OnActionSheetSelected {

	/**
	 * Set from the success flag of the area-check reply on every onResume. Because it is static,
	 * it keeps the last result across instances of this screen.
	 */
	public static boolean IsCheckArea = false;

	@ViewInject(R.id.iv_left)
	ImageButton iv_left;
	/**
	 * Picks which back-confirmation text is shown. onCreate sets it to 1 together with
	 * setHeadView(1).
	 */
	public int current_position = 0;

	@ViewInject(R.id.tv_head)
	TextView tv_head;

	@ViewInject(R.id.linear_idcard)
	LinearLayout linear_idcard;
	
	@ViewInject(R.id.zaixiantoubao_frame)
	FrameLayout zaixiantoubao_frame;

	private View v; // 内容

	@ViewInject(R.id.zaixiantoubao_et_chejiahao)
	private EditText et_chejiahao;
	@ViewInject(R.id.zaixiantoubao_et_fadongji)
	private EditText et_fadongji;
	@ViewInject(R.id.zaixiantoubao_tv_nengyuan)
	private EditText tv_nengyuan;
	@ViewInject(R.id.zaixiantoubao_et_xingming)
	private EditText et_xingming;
	@ViewInject(R.id.zaixiantoubao_et_shouji)
	private EditText et_shouji;
	@ViewInject(R.id.zaixiantoubao_et_shenfenzheng)
	private EditText et_shenfenzheng;
	@ViewInject(R.id.zaixiantoubao_iv_baoxian)
	private ImageView iv_baoxian;
	@ViewInject(R.id.zaixiantoubao_iv_baoxian1)
	private ImageView iv_baoxian1;
	@ViewInject(R.id.zaixiantoubao_iv_pinpai)
	private ImageView iv_pinpai;
	@ViewInject(R.id.zaixiantoubao_iv_chejiahao)
	private ImageView iv_chejiahao;
	@ViewInject(R.id.zaixiantoubao_iv_fadongji)
	private ImageView iv_fadongji;
	@ViewInject(R.id.zaixiantoubao_iv_nengyuan)
	private ImageView iv_nengyuan;

	@ViewInject(R.id.zaixiantoubao_tv_baoxian)
	private TextView tv_baoxian;

	@ViewInject(R.id.zaixiantoubao_tv_pinpai)
	private TextView tv_pinpai;
	@ViewInject(R.id.btn_next)
	private Button btn_next;
	@ViewInject(R.id.zaixiantoubao_line2)
	View line2;
	@ViewInject(R.id.zaixiantoubao_iv1)
	ImageView iv1;

	@ViewInject(R.id.zaixiantoubao_line3)
	View line3;
	@ViewInject(R.id.zaixiantoubao_iv3)
	ImageView iv3;

	@ViewInject(R.id.zaixiantoubao_line4)
	View line4;
	@ViewInject(R.id.zaixiantoubao_iv4)
	ImageView iv4;

	@ViewInject(R.id.zaixiantoubao_iv5)
	ImageView iv5;
	/**
	 * Working copy of the step data. onResume and onActivityResult reload it from the store and
	 * the check* methods rewrite it; after either reload it is never null.
	 */
	T1002ReqBody t1002reqbody;// 全局的对象
	T1001ReqBody t1001reqbody;// 全局的对象
	/**
	 * Holds the step-2 reply whose status was "1". onPause saves it under the t1003reqbody key.
	 */
	T1002RespBody t1003reqbody;// 全局的对象

	/**
	 * Candidates returned by the customer search. The frame-number dialog matches the typed text
	 * against their frame codes.
	 */
	public ArrayList<CustomerInfo> customerInfos;

	// 1 until the first onResume has run, then 2
	private int firstactivitytag = 1;

	// characters kept from OCR results
	String yanzheng = "1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM";

	// 设置头部功能视图
	public void setHeadView(int position) {
		// Positions 0 and 1 draw the same header. From 2 upward, each earlier step gets
		// insure_step_dot1 with a 0xff47d831 connector, the current step gets insure_step_che, and
		// later steps keep dot2 with 0xffd8d8d8 connectors. For example, 3 marks iv1 and iv3 as
		// done, colours line2 and line3, and puts che on iv4. Any other value leaves the header as
		// it was.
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming back on key down keeps the default back handling from running, so the
		// confirmation in onKeyUp decides instead.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Both prompts only dismiss the dialog and finish this activity after confirmation;
			// they differ in wording alone.
			if (current_position == 0) {
				MessageBox.promptTwoDialog(
						"取消",
						"确定",
						TouBaoTwoActivity.this,
						"提示",
						"您确定返回前一个页面吗？如果返回此前页面数据将不会保存！",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								((Dialog) v.getTag()).dismiss();
								TouBaoTwoActivity.this.finish();
							}
						});
			} else
				MessageBox.promptTwoDialog("取消", "确定",
						TouBaoTwoActivity.this, "提示", "您确定离开本界面吗？",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								((Dialog) v.getTag()).dismiss();
								TouBaoTwoActivity.this.finish();
							}
						});

			// Returning true means back never falls through to the default handling, even when the
			// user cancels the dialog.
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be inflated and injected before setHeadView or initView run, because
		// both touch @ViewInject fields that stay null until inject.
		v = getLayoutInflater().inflate(
				R.layout.fragment_zaixiantoubao_two, null);
		ViewUtils.inject(this, v);
		zaixiantoubao_frame.removeAllViews();
		zaixiantoubao_frame.addView(v);

		setHeadView(1);
		current_position=1;
		// The frame-number filters are attached 500 ms later. They cap input at 17 characters and
		// upper-case letters.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				et_chejiahao.setFilters(new InputFilter[] {
						new InputFilter.LengthFilter(17),
						new InputFilter.AllCaps() });
			}
		}, 500);
		initView();
		// The top-left button repeats the hardware back key's confirmation, but hides the soft
		// keyboard first.
		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.hideSoftKeyboard(TouBaoTwoActivity.this);
				if (current_position == 0) {
					MessageBox.promptTwoDialog("取消", "确定",
							TouBaoTwoActivity.this, "提示", "退出会清空您所填的信息，确定离开吗？",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									((Dialog) v.getTag()).dismiss();

									TouBaoTwoActivity.this.finish();
								}
							});
				} else
					MessageBox.promptTwoDialog("取消", "确定",
							TouBaoTwoActivity.this, "提示", "您确定离开本界面吗？",
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									((Dialog) v.getTag()).dismiss();
									TouBaoTwoActivity.this.finish();
								}
							});
			}
		});
	}

	private void initView() {

		// An idtag extra of 1 shows the ID-card row. validate and checkOwnerElements read the same
		// extra, so the ID is required and sent only in that case.
		if (getIntent().getIntExtra("idtag", 0) == 1) {
			linear_idcard.setVisibility(View.VISIBLE);
		} else {
			linear_idcard.setVisibility(View.GONE);

		}
		// This activity is the click listener for the brand, start date, next button and both scan
		// icons; onClick dispatches on the view id.
		tv_pinpai.setOnClickListener(this);
		v.findViewById(R.id.zaixiantoubao_linear_baoxian)
				.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		iv_chejiahao.setOnClickListener(this);
		iv_fadongji.setOnClickListener(this);
		v.findViewById(R.id.zaixiantoubao_iv_pinpai).setOnClickListener(this);
	}

	/**
	 * Checks the fields in a fixed order, toasts the first failure and returns true only when
	 * every check passes. flag adds the brand check, which the next button needs and opening the
	 * brand picker does not.
	 */
	public boolean validate(boolean flag) {
		boolean validate = false;
		// The latest allowed start is three calendar months after the current moment. A parsed
		// date is midnight, so the day exactly three months ahead passes and the day after fails.
		Calendar nowCalendar = Calendar.getInstance();
		nowCalendar.add(Calendar.MONTH, 3);
		Date datebaoxian = null;
		try {
			datebaoxian = new SimpleDateFormat("yyyy-MM-dd").parse(tv_baoxian
					.getText().toString());
		} catch (ParseException e) {
			// Unparseable text leaves datebaoxian null, which skips the three-month check below; a
			// blank date is still caught by the empty check.
			e.printStackTrace();
		}

		if (et_xingming.getText().toString().equals("")) {
			Toast.makeText(this, "车主大人的姓名是不是漏填了？", Toast.LENGTH_LONG).show();
		} else if (et_shouji.getText().toString().equals("")) {
			Toast.makeText(this, "没填手机号，人家该怎么联系您呢？", Toast.LENGTH_LONG).show();
		} else if (!StringUtil.isCellphone(et_shouji.getText().toString())) {
			Toast.makeText(this, "咱们的手机号码可是11位数的哦", Toast.LENGTH_LONG).show();
		} else if (getIntent().getIntExtra("idtag", 0) == 1
				&& (et_shenfenzheng.getText().toString().equals("")
				|| IdCheckUtil.IDCardValidate(et_shenfenzheng.getText()
						.toString()))) {
			Toast.makeText(this, "请填写车主身份证号！", Toast.LENGTH_LONG).show();
		} else if (et_chejiahao.getText().toString().equals("")) {
			Toast.makeText(this, "亲，车架号填写一下嘛", Toast.LENGTH_LONG).show();
		} else if (et_fadongji.getText().toString().equals("")) {
			Toast.makeText(this, "主人，您忘了填写发动机号哦~", Toast.LENGTH_LONG).show();
		} else if (tv_baoxian.getText().toString().equals("")) {
			Toast.makeText(this, "主人，车险保单要从几号开始呢？", Toast.LENGTH_LONG).show();
		} else if (datebaoxian != null
				&& datebaoxian.getTime() > nowCalendar.getTime().getTime()) {
			Toast.makeText(this, "主人，车险保单要在三个月内开始呢？",
					Toast.LENGTH_LONG).show();
		} else if (flag &&tv_pinpai.getText().toString().equals("")) {
			Toast.makeText(this, "亲，您是什么品牌的车来？", Toast.LENGTH_LONG).show();
		} else {
			validate = true;
		}
		return validate;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			// vehicleCodeTag "1" is set in onActivityResult when the picker returned tag 1. It
			// skips validation and the T1002 request and opens step three directly.
			if (tv_pinpai.getTag(R.id.vehicleCodeTag) != null
					&& tv_pinpai.getTag(R.id.vehicleCodeTag).equals("1")) {
				Intent intent1 = new Intent(this, TouBaoThreeActivity.class);
				startActivity(intent1);
			} else if (this.validate(true)) {
				// The check methods refresh t1002reqbody from the fields. checkVehElement(1) keeps
				// only vehicleCodeName and vehicleCodeId among the five vehicle codes it manages,
				// so the request carries those in place of engine, frame and model name.
				checkDeElements();
				checkVehElement(1);
				checkOwnerElements();
				// Only step 2, chanceId and the vehicle elements go into the request. Owner and
				// date elements stay in t1002reqbody for saving.
				T1002ReqBody t1002 = new T1002ReqBody();
				t1002.setStep(2);
				t1002.setChanceId(t1002reqbody.getChanceId());
				t1002.setVehElements(t1002reqbody.getVehElements());
				callback.setUserTag(this);
				httphandler = InsureServlet.actionT1002(t1002, callback);
			}

			break;

		case R.id.zaixiantoubao_iv_chejiahao:
		{
			CommonUtils.hideSoftKeyboard(TouBaoTwoActivity.this);
			Intent i1 = new Intent(this, CaptureActivity.class);
			// Request code 89 marks a frame-number scan and 88 an engine-number scan;
			// onActivityResult routes the scanned text by these codes.
			startActivityForResult(i1, 89);
		}
			break;

		case R.id.zaixiantoubao_iv_fadongji:
		{
			CommonUtils.hideSoftKeyboard(TouBaoTwoActivity.this);
			Intent i = new Intent(this, CaptureActivity.class);
			startActivityForResult(i, 88);
		}
			break;

		case R.id.zaixiantoubao_linear_baoxian:
			// tvRiqi names the view that onClick(String) fills when the dialog reports a date. The
			// listener passed here only dismisses the dialog.
			tvRiqi = tv_baoxian;
			MessageBox.promptDateGroupDialog(3, this, "请选择保险起期",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((Dialog) v.getTag()).dismiss();
						}
					}, this);
			break;
		case R.id.zaixiantoubao_tv_pinpai:
			// Validates without the brand check, then saves the fields with checkVehElement(0) so
			// engine, frame and model name are in t1002reqbody. A model name from the customer
			// search is kept as et_chejiahao's tag and sent as the search extra. The picker's
			// answer returns under request code 1.
			if (this.validate(false)) {
				checkDeElements();
				checkVehElement(0);
				checkOwnerElements();
				Intent intenpinpai = new Intent(this, CheXingPinPaiActivity_.class);
				if (et_chejiahao.getTag() != null
						&& !et_chejiahao.getTag().toString().equals("")) {
					intenpinpai.putExtra("search", et_chejiahao.getTag()
							.toString());
				}
				startActivityForResult(intenpinpai, 1);
			}
			break;
		// Same flow as tapping the brand text, so both views open the picker alike.
		case R.id.zaixiantoubao_iv_pinpai:
			if (this.validate(false)) {
				checkDeElements();
				checkVehElement(0);
				checkOwnerElements();
				Intent intenpinpai = new Intent(this, CheXingPinPaiActivity_.class);
				if (et_chejiahao.getTag() != null
						&& !et_chejiahao.getTag().toString().equals("")) {
					intenpinpai.putExtra("search", et_chejiahao.getTag()
							.toString());
				}
				startActivityForResult(intenpinpai, 1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds the owner list. Entries with the three owner codes are dropped, other entries keep
	 * their order, and fresh entries are appended from the fields. A missing list starts empty.
	 */
	private void checkOwnerElements() {
		VehElement vehelementownerName = new VehElement();
		vehelementownerName.setCode("ownerName");
		vehelementownerName.setValue(et_xingming.getText().toString());
		VehElement vehelemcontactNumbers = new VehElement();
		vehelemcontactNumbers.setCode("contactNumbers");
		vehelemcontactNumbers.setValue(et_shouji.getText().toString());
		VehElement vehelementownerIdNo = new VehElement();
		vehelementownerIdNo.setCode("ownerIdNo");
		vehelementownerIdNo.setValue(et_shenfenzheng.getText().toString());

		List<VehElement> ownerelements = t1002reqbody.getOwnerElements();
		List<VehElement> ownerelements_ = new ArrayList<VehElement>();
		if (ownerelements != null) {
			for (VehElement veh : ownerelements) {
				if (veh.getCode().equals("ownerName")
						|| veh.getCode().equals("contactNumbers")
						|| veh.getCode().equals("ownerIdNo")) {
				} else {
					ownerelements_.add(veh);
				}
			}
		}
		ownerelements_.add(vehelementownerName);
		ownerelements_.add(vehelemcontactNumbers);
		// The ID entry is appended only for idtag 1. Otherwise any ownerIdNo stored earlier has
		// already been filtered out and is not restored.
		if (getIntent().getIntExtra("idtag", 0) == 1) {
			ownerelements_.add(vehelementownerIdNo);
		}
		t1002reqbody.setOwnerElements(ownerelements_);
	}

	/**
	 * Manages five vehicle codes. Type 0 appends engineNo, vehicleModelName and vehicleFrameNo;
	 * any other type appends vehicleCodeName and vehicleCodeId. Model name and code name both come
	 * from the vehicleCodeName tag, or "" when it is unset.
	 */
	private void checkVehElement(int type) {
		VehElement vehelementvehicleModelName = new VehElement();
		vehelementvehicleModelName.setCode("vehicleModelName");
		vehelementvehicleModelName
				.setValue(tv_pinpai.getTag(R.id.vehicleCodeName) != null ? tv_pinpai
						.getTag(R.id.vehicleCodeName).toString() : "");
		VehElement vehelementvehicleCodeName = new VehElement();
		vehelementvehicleCodeName.setCode("vehicleCodeName");
		vehelementvehicleCodeName
				.setValue(tv_pinpai.getTag(R.id.vehicleCodeName) != null ? tv_pinpai
						.getTag(R.id.vehicleCodeName).toString() : "");
		VehElement vehelementvehicleCodeId = new VehElement();
		vehelementvehicleCodeId.setCode("vehicleCodeId");
		vehelementvehicleCodeId
				.setValue(tv_pinpai.getTag(R.id.vehicleCodeId) != null ? tv_pinpai
						.getTag(R.id.vehicleCodeId).toString() : "");
		VehElement vehelementengineNo = new VehElement();
		vehelementengineNo.setCode("engineNo");
		vehelementengineNo.setValue(et_fadongji.getText().toString());
		VehElement vehelementvehicleFrameNo = new VehElement();
		vehelementvehicleFrameNo.setCode("vehicleFrameNo");
		vehelementvehicleFrameNo.setValue(et_chejiahao.getText().toString());

		// All five codes are removed before appending, whatever the type. For example, [x,
		// engineNo=A, vehicleCodeId=B] with type 0 becomes [x, engineNo, vehicleModelName,
		// vehicleFrameNo] built from the current fields.
		List<VehElement> vehelements = t1002reqbody.getVehElements();
		List<VehElement> vehelements_ = new ArrayList<VehElement>();
		if (vehelements != null) {
			for (VehElement veh : vehelements) {
				if (veh.getCode().equals("vehicleModelName")
						|| veh.getCode().equals("engineNo")
						|| veh.getCode().equals("vehicleFrameNo")
						|| veh.getCode().equals("vehicleCodeName")
						|| veh.getCode().equals("vehicleCodeId")) {
				} else {
					vehelements_.add(veh);
				}
			}
		}
		if (type == 0) {
			vehelements_.add(vehelementengineNo);
			vehelements_.add(vehelementvehicleModelName);
			vehelements_.add(vehelementvehicleFrameNo);
		} else {
			vehelements_.add(vehelementvehicleCodeName);
			vehelements_.add(vehelementvehicleCodeId);
		}
		t1002reqbody.setVehElements(vehelements_);
	}

	/**
	 * Writes the start-date text under both bizBeginDate and forceBeginDate and replaces earlier
	 * entries with those codes, so the two codes carry the same value whenever they are built
	 * here.
	 */
	private void checkDeElements() {
		VehElement vehelementbizBeginDate = new VehElement();
		vehelementbizBeginDate.setCode("bizBeginDate");
		vehelementbizBeginDate.setValue(tv_baoxian.getText().toString());
		VehElement vehelementforceBeginDate = new VehElement();
		vehelementforceBeginDate.setCode("forceBeginDate");
		vehelementforceBeginDate.setValue(tv_baoxian.getText().toString());

		List<VehElement> deelements = t1002reqbody.getDeElements();
		List<VehElement> deelements_ = new ArrayList<VehElement>();
		if (deelements != null) {
			for (VehElement veh : deelements) {
				if (veh.getCode().equals("bizBeginDate")
						|| veh.getCode().equals("forceBeginDate")) {
				} else {
					deelements_.add(veh);
				}
			}
		}
		deelements_.add(vehelementbizBeginDate);
		deelements_.add(vehelementforceBeginDate);
		t1002reqbody.setDeElements(deelements_);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			t1002reqbody = JsonUtils.jsonObject(T1002ReqBody.class,
					MyApplication.getdata(this, "t1002reqbody"));// 全局的对象
			if (t1002reqbody == null) {
				t1002reqbody = new T1002ReqBody();
			}
			if (requestCode == 1) {
				// Both branches store the brand text and codes as tags. The returned tag only
				// decides vehicleCodeTag, which lets the next button bypass the request.
				if (data.getIntExtra("tag", 0) == 1) {
					tv_pinpai.setText(data.getStringExtra("pinpai"));
					tv_pinpai.setTag(R.id.vehicleCodeName,
							data.getStringExtra("vehicleCodeName"));
					tv_pinpai.setTag(R.id.vehicleCodeId,
							data.getStringExtra("vehicleCodeId"));
					tv_pinpai.setTag(R.id.vehicleCodeTag, "1");
				} else {
					tv_pinpai.setText(data.getStringExtra("pinpai"));
					tv_pinpai.setTag(R.id.vehicleCodeName,
							data.getStringExtra("vehicleCodeName"));
					tv_pinpai.setTag(R.id.vehicleCodeId,
							data.getStringExtra("vehicleCodeId"));
					tv_pinpai.setTag(R.id.vehicleCodeTag, "0");
				}

				// Only vehicleModelName is replaced here, using the returned vehicleCodeName. The
				// code name and id reach the body later, when checkVehElement(1) runs.
				List<VehElement> list = t1002reqbody.getVehElements();
				List<VehElement> list_ = new ArrayList<VehElement>();
				VehElement vehelementvehicleModelName = new VehElement();
				vehelementvehicleModelName.setCode("vehicleModelName");
				vehelementvehicleModelName.setValue(data
						.getStringExtra("vehicleCodeName"));
				if (list != null) {
					for (VehElement vehElement : list) {
						if (vehElement.getCode().equals("vehicleModelName")) {

						} else {
							list_.add(vehElement);
						}
					}
				}
				list_.add(vehelementvehicleModelName);
				t1002reqbody.setVehElements(list_);

				if (t1002reqbody != null) {
					MyApplication.setT1002reqbodyData(this, t1002reqbody);
				}

			} else {

				// OCR result: keep only letters and digits
				String s = data.getStringExtra("result");
				// A character is kept only if yanzheng contains it, so "LSV-12 3" becomes
				// "LSV123". A null result returns before anything is saved.
				StringBuffer sb = new StringBuffer();
				if (s != null && s.length() >= 0) {
					char[] strs = s.toCharArray();
					for (char c : strs) {
						if (yanzheng.contains(c + "")) {
							sb.append(c + "");
						}
					}
				} else {
					return;
				}

				// A non-empty scan fills the matching field and replaces only that code in
				// vehElements, even when filtering left the text empty.
				if (requestCode == 88 && s != null && s.length() > 0) {
					et_fadongji.setText(sb.toString());
					VehElement vehelementengineNo = new VehElement();
					vehelementengineNo.setCode("engineNo");
					vehelementengineNo.setValue(sb.toString());
					List<VehElement> vehelements = t1002reqbody
							.getVehElements();
					List<VehElement> vehelements_ = new ArrayList<VehElement>();
					if (vehelements != null) {
						for (VehElement veh : vehelements) {
							if (veh.getCode().equals("engineNo")) {
							} else {
								vehelements_.add(veh);
							}
						}
					}
					vehelements_.add(vehelementengineNo);
					t1002reqbody.setVehElements(vehelements_);
				} else if (requestCode == 89 && s != null && s.length() > 0) {
					et_chejiahao.setText(sb.toString());
					VehElement vehelementvehicleFrameNo = new VehElement();
					vehelementvehicleFrameNo.setCode("vehicleFrameNo");
					vehelementvehicleFrameNo.setValue(sb.toString());
					List<VehElement> vehelements = t1002reqbody
							.getVehElements();
					List<VehElement> vehelements_ = new ArrayList<VehElement>();
					if (vehelements != null) {
						for (VehElement veh : vehelements) {
							if (veh.getCode().equals("vehicleFrameNo")) {
							} else {
								vehelements_.add(veh);
							}
						}
					}
					vehelements_.add(vehelementvehicleFrameNo);
					t1002reqbody.setVehElements(vehelements_);
				}

				// Saving here lets the onResume that follows reload the updated body instead of
				// the older copy.
				if (t1002reqbody != null) {
					MyApplication.setT1002reqbodyData(this, t1002reqbody);
				}

			}
		}
	}

	/**
	 * Set when the date row is tapped. It stays null before that, so a date choice has nowhere to
	 * go.
	 */
	TextView tvRiqi = null;

	@Override
	public void onClick(String name) {
		// Callback from the date dialog; it does nothing until tvRiqi has been set.
		if (tvRiqi != null)
			tvRiqi.setText(name);
	}

	// Returns the retry prompt with full-width characters converted to half-width
	public static String ToDBC() {
		char[] c = new String("非常感谢您的支持，我们再试一次吧！或者马上联系客服（4001234567转2）").toCharArray();
		// Code 12288 becomes an ASCII space, and codes from 65281 to 65374 drop by 65248 into
		// ASCII. For example, the full-width comma 65292 becomes 44 ','. Characters outside that
		// range, including the Chinese text, are unchanged.
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	/**
	 * Gives ResultInfo a returnValue typed as T1002RespBody, so JsonUtils can map the T1002 reply;
	 * isSuccess comes from ResultInfo.
	 */
	class Localt1002Resp extends ResultInfo {
		private T1002RespBody returnValue;

		public T1002RespBody getReturnValue() {
			return returnValue;
		}

		public void setReturnValue(T1002RespBody returnValue) {
			this.returnValue = returnValue;
		}
	}

	/**
	 * Handles the step-2 reply. Status "0", or a missing status, shows the retry prompt; "1" keeps
	 * the body and opens step three; "2" asks for another model; other statuses show nothing.
	 * Every success path ends the progress indicator.
	 */
	private RequestCallBack<String> callback = new RequestCallBack<String>(this) {
		@Override
		public void onStart() {
			super.onStart();
			handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			Localt1002Resp result = JsonUtils.jsonObject(
					Localt1002Resp.class, responseInfo.result);
			if (result != null && result.isSuccess()) {
				T1002RespBody t1002res = result.getReturnValue();

				if (t1002res != null && t1002res.getStatus() != null) {
					// Status is compared as a string, so a numeric status would not match any
					// branch.
					if (t1002res.getStatus().equals("0")) {
						MessageBox.promptDialog(ToDBC(),
								TouBaoTwoActivity.this);
					} else if (t1002res.getStatus().equals("1")) {
						t1003reqbody = t1002res;
						Intent intent = new Intent(TouBaoTwoActivity.this,
								TouBaoThreeActivity.class);
						startActivity(intent);
					} else if (t1002res.getStatus().equals("2")) {
						MessageBox.promptDialog("车型信息不正确，请重新选择！",
								TouBaoTwoActivity.this);
					}
				} else {
					MessageBox.promptDialog(ToDBC(), TouBaoTwoActivity.this);
				}
			} else {
				// A reply that cannot be parsed gives a null result and an empty prompt. A parsed
				// but unsuccessful reply gives the retry prompt.
				if (result != null)
					MessageBox.promptDialog(ToDBC(), TouBaoTwoActivity.this);
				else
					MessageBox.promptDialog("", TouBaoTwoActivity.this);
			}
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			NetFailPrompt(error, msg);
		}
	};

	/**
	 * Copies stored values back into the fields by code, skipping null entries, codes and values;
	 * if a code appears twice, the later entry wins. Brand text and vehicle codes are not restored
	 * here.
	 */
	public void initData() {

		if (t1002reqbody != null) {
			if (t1002reqbody.getDeElements() != null)
				for (VehElement vehElement : t1002reqbody.getDeElements()) {
					if (vehElement != null && vehElement.getCode() != null
							&& vehElement.getValue() != null) {
						if (vehElement.getCode().equals("bizBeginDate")) {
							tv_baoxian.setText(vehElement.getValue());
						}
					}
				}
			if (t1002reqbody.getOwnerElements() != null)
				for (VehElement vehElement : t1002reqbody.getOwnerElements()) {
					if (vehElement != null && vehElement.getCode() != null
							&& vehElement.getValue() != null) {
						if (vehElement.getCode().equals("ownerName")) {
							et_xingming.setText(vehElement.getValue());
						}
						if (vehElement.getCode().equals("contactNumbers")) {
							et_shouji.setText(vehElement.getValue());
						}
						if (vehElement.getCode().equals("ownerIdNo")) {
							et_shenfenzheng.setText(vehElement.getValue());
						}
					}
				}
			if (t1002reqbody.getVehElements() != null)
				for (VehElement vehElement : t1002reqbody.getVehElements()) {
					if (vehElement != null && vehElement.getCode() != null
							&& vehElement.getValue() != null) {
						if (vehElement.getCode().equals("engineNo")) {
							et_fadongji.setText(vehElement.getValue());
						}
						if (vehElement.getCode().equals("vehicleFrameNo")) {
							et_chejiahao.setText(vehElement.getValue());
						}
					}
				}
		}
	}

	/**
	 * JSON shape of the customer-search reply: success, message, and a returnValue holding
	 * customerInfoList and status.
	 */
	class SearchCustomerResult {
		private String message;
		private CustomerInfoList returnValue;
		private boolean success;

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

		public CustomerInfoList getReturnValue() {
			return returnValue;
		}

		public void setReturnValue(CustomerInfoList returnValue) {
			this.returnValue = returnValue;
		}

		class CustomerInfoList {
			private ArrayList<CustomerInfo> customerInfoList;
			private String status;

			public ArrayList<CustomerInfo> getCustomerInfoList() {
				return customerInfoList;
			}

			public void setCustomerInfoList(
					ArrayList<CustomerInfo> customerInfoList) {
				this.customerInfoList = customerInfoList;
			}

			public String getStatus() {
				return status;
			}

			public void setStatus(String status) {
				this.status = status;
			}
		}
	}

	@Override
	protected void onResume() {
		// Each body is read from MyApplication under its key. When JsonUtils gives null, an empty
		// body replaces it, so the later steps can skip null checks.
		t1001reqbody = JsonUtils.jsonObject(T1001ReqBody.class,
				MyApplication.getdata(this, "t1001reqbody"));// 全局的对象
		if (t1001reqbody == null) {
			t1001reqbody = new T1001ReqBody();
		}
		t1002reqbody = JsonUtils.jsonObject(T1002ReqBody.class,
				MyApplication.getdata(this, "t1002reqbody"));// 全局的对象
		if (t1002reqbody == null) {
			t1002reqbody = new T1002ReqBody();
		}
		t1003reqbody = JsonUtils.jsonObject(T1002RespBody.class,
				MyApplication.getdata(this, "t1003reqbody"));// 全局的对象
		if (t1003reqbody == null) {
			t1003reqbody = new T1002RespBody();
		}

		initData();
		// The customer search runs only on the first resume, and only when the earlier step stored
		// both a plate and a register date.
		if (firstactivitytag == 1) {
			CustomerInfo customerInfo = new CustomerInfo();
			if (t1001reqbody != null&&t1001reqbody.getLicensePlateNo()!=null&&t1001reqbody.getRegisterDate()!=null) {
				customerInfo.setCarPlate(t1001reqbody
						.getLicensePlateNo());
				customerInfo.setEnrollDate(t1001reqbody.getRegisterDate());
				httphandler = InsureServlet.actionSearchCustomer(customerInfo,
						callBackSearchCustomer);
			}
		}
		firstactivitytag = 2;
		// The area check runs on every resume, sending an empty code when none was stored.
		httphandler = InsureServlet.actionCheckArea(
				t1001reqbody.getComCode() != null ? t1001reqbody.getComCode()
						: "", callBackCheckArea);
		super.onResume();
	}

	private RequestCallBack<String> callBackCheckArea = new RequestCallBack<String>(
			this) {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {

			super.onSuccess(responseInfo);
			try {
				JSONObject json = new JSONObject(responseInfo.result);
				// A reply without a boolean success field throws JSONException, which leaves
				// IsCheckArea unchanged.
				IsCheckArea = json.getBoolean("success");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
		}

	};
	/**
	 * When the search finds customers, a dialog asks for part of the frame number. The first
	 * candidate whose frame code contains the entered text fills the form.
	 */
	private RequestCallBack<String> callBackSearchCustomer = new RequestCallBack<String>(
			this) {

		@Override
		public void onStart() {
			handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			SearchCustomerResult result = JsonUtils
					.jsonObject(SearchCustomerResult.class, responseInfo.result);
			if (result != null && result.isSuccess()) {
				try {
					// A missing returnValue throws here and is swallowed, leaving customerInfos as
					// it was.
					customerInfos = result.getReturnValue()
							.getCustomerInfoList();
				} catch (Exception e) {
				}

				if (customerInfos != null && customerInfos.size() > 0) {
					et = MessageBox.promptChejiaohaoDialog(
							TouBaoTwoActivity.this, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (et != null) {
										((Dialog) v.getTag()).dismiss();
										String str = et.getText().toString();
										// Fewer than 6 characters are rejected outright. "A1B2C3"
										// passes the length test and matches a frame code such as
										// "XXA1B2C3YY"; candidates without a frame code are
										// skipped.
										if (str.length() < 6
												|| customerInfos == null
												|| customerInfos.size() <= 0) {
											MessageBox.promptDialog("验证不通过",
													TouBaoTwoActivity.this);
											return;
										}
										for (CustomerInfo customerInfo : customerInfos) {
											if (StringUtil
													.isNullOrEmpty(customerInfo
															.getFrameCode()))
												continue;
											if (customerInfo.getFrameCode()
													.contains(str)) {
												SearchCustomerRefreshView(customerInfo);
												return;
											}
										}
										MessageBox.promptDialog("验证不通过",
												TouBaoTwoActivity.this);
									}
								}
							});
				}

			}
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
		}

		// Holds the input box returned by promptChejiaohaoDialog, which the dialog's button
		// handler reads.
		EditText et = null;

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
		}

	};

	/**
	 * Fills only the fields for which the customer has a non-empty value. t1002reqbody picks these
	 * up at the next check* call, such as in onPause.
	 */
	public void SearchCustomerRefreshView(CustomerInfo customerInfo) {
		if (customerInfo != null) {
			if (!StringUtil.isNullOrEmpty(customerInfo.getMobile()))
				et_shouji.setText(customerInfo.getMobile());
			if (!StringUtil.isNullOrEmpty(customerInfo.getEngineCode())) {
				et_fadongji.setText(customerInfo.getEngineCode());
			}
			if (!StringUtil.isNullOrEmpty(customerInfo.getFrameCode())) {
				et_chejiahao.setText(customerInfo.getFrameCode());
			}
			if (!StringUtil.isNullOrEmpty(customerInfo.getModelName())) {
				// The model name rides on et_chejiahao as a tag and becomes the brand picker's
				// search extra.
				et_chejiahao.setTag(customerInfo.getModelName());
			}

			if (!StringUtil.isNullOrEmpty(customerInfo.getOwnerIdNo())) {
				linear_idcard.setVisibility(View.VISIBLE);
				et_shenfenzheng.setText(customerInfo.getOwnerIdNo());
			}

		}
	}

	/**
	 * Saves the fields with type 0, which stores engine, frame and model name and drops
	 * vehicleCodeName and vehicleCodeId. It then writes all three bodies for the next screen, or
	 * for onActivityResult, to reload.
	 */
	@Override
	protected void onPause() {

		checkVehElement(0);
		checkDeElements();
		checkOwnerElements();

		if (t1001reqbody != null) {
			MyApplication.setT1001reqbodyData(this, t1001reqbody);
		}
		if (t1002reqbody != null) {
			MyApplication.setT1002reqbodyData(this, t1002reqbody);
		}
		if (t1003reqbody != null) {
			MyApplication.setT1003reqbodyData(this, t1003reqbody);
		}

		super.onPause();
	}
}
