/*
 * Shows the order-confirmation step of an online insurance flow: it lists each coverage kind with
 * a positive premium plus the total, and collects the applicant's and insured's name, mobile, ID
 * type and ID number. Three request bodies are read as JSON from MyApplication in onResume, used
 * to prefill the form, and written back in onPause. When validate passes, the Next button copies
 * getChanceId and the quotation fields from the earlier bodies, together with the form values,
 * into t1004reqbody and opens TouBaoFour1Activity. The two checkboxes show or hide the applicant
 * section and let the insured reuse the applicant's data.
 */
package com.tallelia.PocketMoney;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallelia.PocketMoney.bean.insure.T1002.T1002ReqBody;
import com.tallelia.PocketMoney.bean.insure.T1002.T1002RespBody;
import com.tallelia.PocketMoney.bean.insure.T1004.ApplicantInfo;
import com.tallelia.PocketMoney.bean.insure.T1004.InsuredInfo;
import com.tallelia.PocketMoney.bean.insure.T1004.T1004ReqBody;
import com.tallelia.PocketMoney.enumtype.IDCardType;
import com.tallelia.PocketMoney.utils.ActionSheet;
import com.tallelia.PocketMoney.utils.CommonUtils;
import com.tallelia.PocketMoney.utils.IdCheckUtil;
import com.tallelia.PocketMoney.utils.JsonUtils;
import com.tallelia.PocketMoney.utils.MessageBox;
import com.tallelia.PocketMoney.utils.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qingfengweb.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 在线投保：确认订单（填写投保人与被保人信息）
 * **/
public class TouBaoFourActivity extends ZaiXianTouBaoNActivity {
	
	/**
	 * Host frame; onCreate clears it and puts this page's inflated layout inside it.
	 */
	@ViewInject(R.id.zaixiantoubao_frame)
	FrameLayout zaixiantoubao_frame; 
	@ViewInject(R.id.tv_head)
	TextView			tv_head;
	@ViewInject(R.id.iv_left)
	ImageButton			iv_left;
	@ViewInject(R.id.zaixiantoubao_four_et_xingming)
	private EditText 	et_xingming;				//投保人姓名
	@ViewInject(R.id.zaixiantoubao_four_et_shouji)
	private EditText 	et_shouji;				  	//投保人手机号
	@ViewInject(R.id.zaixiantoubao_four_et_haoma)
	private EditText 	et_haoma;				  	//投保人证件号码
	@ViewInject(R.id.btn_next)
	private Button   	btn_next;					//下一步btn
	
	@ViewInject(R.id.zaixiantoubao_four_cb1)
	private CheckBox    cb1;						//控制投保人信息布局显示的checkbox
	@ViewInject(R.id.zaixiantoubao_four_linear1)
	private LinearLayout linear1;					//投保人信息布局
	
	
	@ViewInject(R.id.zaixiantoubao_four_cb2)
	private CheckBox    cb2;						//被保人选择同投保人checkbox
	@ViewInject(R.id.zaixiantoubao_four_linear2)
	private LinearLayout linear2;					//被保人信息布局
	@ViewInject(R.id.zaixiantoubao_four_et_xingming1)
	private EditText 	et_xingming1;				//被保人姓名
	@ViewInject(R.id.zaixiantoubao_four_et_shouji1)
	private EditText 	et_shouji1;				  	//被保人手机号
	@ViewInject(R.id.zaixiantoubao_four_et_haoma1)
	private EditText 	et_haoma1;				  	//被保人证件号码

	/**
	 * The text holds the shown type name and the tag holds the type id. validate checks the text,
	 * but onClick sends the tag, so the two must always be set together, as the action sheet and
	 * initData do.
	 */
	@ViewInject(R.id.zaixiantoubao_four_tv_leixing)
	private TextView    tv_leixing;					//投保人证件类型
	@ViewInject(R.id.zaixiantoubao_four_tv_leixing1)
	private TextView    tv_leixing1;				//被保人证件类型
	
	/**
	 * Filled by init with one inflated row per coverage kind whose premium parses to a value above
	 * zero.
	 */
	@ViewInject(R.id.zaixiantoubao_four_linear_list)
	private LinearLayout linearList;				//险种list
	/**
	 * Shows the totalPremium extra exactly as passed in, or "0" when that key is absent.
	 */
	@ViewInject(R.id.zaixiantoubao_four_tv_zongji)
	private TextView    tv_zongji;					//总计价格
	
	View contentView; 
	
	// 步骤指示图标
	@ViewInject(R.id.zaixiantoubao_iv1)
	ImageView iv1;
	@ViewInject(R.id.zaixiantoubao_iv3)
	ImageView iv3;
	@ViewInject(R.id.zaixiantoubao_iv4)
	ImageView iv4;
	@ViewInject(R.id.zaixiantoubao_iv5)
	ImageView iv5;
	// 步骤之间的连线
	@ViewInject(R.id.zaixiantoubao_line2)
	View line2;
	@ViewInject(R.id.zaixiantoubao_line3)
	View line3;
	@ViewInject(R.id.zaixiantoubao_line4)
	View line4;
	
	String[] kindNames = { "车辆损失险", "第三者责任险", "驾驶员车上人员责任险", "乘客车上人员责任险", "全车盗抢险",
			"玻璃单独破碎险", "车身划痕损失险", "自燃损失险", "指定专修厂特约险", "不计免赔特约险", "交强险","车船税"};
	
	/**
	 * Read from the intent in init; a key equal to "xianzhong2" gets a bottom margin on its row.
	 */
	private HashMap<String, BaoXianInfo> kindMap = null;	//险种Map
	/**
	 * onCreate sets this to 3. The back key and the toolbar button pick their prompt by whether it
	 * is 0.
	 */
	public int current_position = 0;					// 当前步骤
	
	/**
	 * t1002reqbody supplies getChanceId, t1003reqbody supplies the quote info, and t1004reqbody is
	 * the request this page fills. All three are reloaded in onResume and saved in onPause.
	 */
	T1002ReqBody t1002reqbody ;
	T1002RespBody t1003reqbody ;
	T1004ReqBody t1004reqbody;
	
	
	/**
	 *  设置头布局
	 * */
	public void setHeadView(int position){
		// Draws the step indicator. Steps before the current one get insure_step_dot1 and a green
		// line (0xff47d831). The current step gets insure_step_che. Later steps get
		// insure_step_dot2 and a grey line (0xffd8d8d8).
		switch (position) {
		// Positions 0 and 1 give the same indicator and title.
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
			
		// Example for position 3: iv1 and iv3 show dot1, line2 and line3 turn green, iv4 shows the
		// car icon, line4 stays grey and iv5 shows dot2.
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
		
		// Any other position leaves the indicator and title as they were.
		default:
			break;
		}
		
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key only opens a confirmation dialog. The activity closes only if the user taps
		// the confirm button.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if (current_position == 0) {
				MessageBox.promptTwoDialog("取消", "确定", this, "提示", "您确定返回前一个页面吗？如果返回此前页面数据将不会保存！",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								((Dialog) v.getTag()).dismiss();
								// MessageBox stores the dialog in the button's tag, so it is
								// dismissed first and then the activity finishes.
								finish();
							}
						});
			} else {
				MessageBox.promptTwoDialog("取消", "确定", this, "提示", "您确定离开本界面吗？",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								((Dialog) v.getTag()).dismiss();
								finish();
							}
						});
			}
			// Returning true consumes the back key, so the default handling does not also close
			// the activity.
			return true;
		}else{
			return super.onKeyUp(keyCode, event);
		}
		
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		contentView = getLayoutInflater().inflate(R.layout.fragment_zaixiantoubao_four , null);
		ViewUtils.inject(this,contentView);
		// Removing the frame's existing children first means only this step's layout is shown
		// inside it.
		zaixiantoubao_frame.removeAllViews();
		zaixiantoubao_frame.addView(contentView);
		
		// The indicator and current_position are both set to step 3 here; keep them in step if
		// either changes.
		setHeadView(3);
		current_position = 3;
		
		initView();
		init();
		
		// Both type labels route to this activity's onClick, which tells them apart by view id.
		tv_leixing.setOnClickListener(this);
		tv_leixing1.setOnClickListener(this);
		
		// Hides the soft keyboard before showing the dialog, so the keyboard does not stay over
		// it.
		iv_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonUtils.hideSoftKeyboard(TouBaoFourActivity.this);
				if (current_position == 0) {
					MessageBox.promptTwoDialog("取消", "确定", TouBaoFourActivity.this, "提示", "退出会清空您所填的信息，确定离开吗？", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							((Dialog) v.getTag()).dismiss();
							finish();
						}
					});
				} else {
					MessageBox.promptTwoDialog("取消", "确定", TouBaoFourActivity.this, "提示", "您确定离开本界面吗？", new View.OnClickListener() {
						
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
	 * 初始化
	 * */
	private void init() {
		// Clearing the list first keeps rows from being added twice if init runs again.
		linearList.removeAllViews();
		
		if (kindMap == null)
			kindMap = new HashMap<String, BaoXianInfo>();
		try {
			// If the bundle or the extra is missing, the exception is caught and kindMap stays the
			// empty map made above. If the extra holds null, kindMap becomes null, and the loop
			// below is skipped.
			kindMap = (HashMap<String, BaoXianInfo>) getIntent()
					.getBundleExtra("b").getSerializable("baoxianinfo");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// getString(key, defaultValue) 仅在 API 12 及以上可用
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
			String returns = getIntent()
					.getBundleExtra("b").getString("totalPremium");

			tv_zongji.setText(returns!=null?returns:"0");
		} else {
			tv_zongji.setText(getIntent()
					.getBundleExtra("b").getString("totalPremium","0"));
		}
		if (kindMap != null) {
			// HashMap iteration order is not defined, so the order of the rows is not fixed.
			for (Map.Entry<String, BaoXianInfo> entry : kindMap.entrySet()) {// 遍历map
				BaoXianInfo info = entry.getValue();
				Double premiumcount = 0.0;

				try {
					// A null or non-numeric premium throws, and the catch leaves premiumcount at
					// 0.0, so that kind is skipped.
					premiumcount = Double.parseDouble(info.getPremium());
				} catch (Exception e) {
				}
				// Kinds with a zero or negative premium get no row.
				if (premiumcount <= 0)
					continue;
				View group = getLayoutInflater().inflate(R.layout.item_zaixiantoubao_four,null);
				((TextView)group.findViewById(R.id.zaixiantoubao_four_item_tv1)).setText(info.getKindName());
				((TextView)group.findViewById(R.id.zaixiantoubao_four_item_tv2)).setText("¥"+premiumcount);
				
				linearList.addView(group);
				// Only the "xianzhong2" row gets a 15-pixel bottom margin, which sets it apart
				// from the rows that follow.
				if (entry.getKey().equals("xianzhong2")) {
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.bottomMargin = 15;
					group.setLayoutParams(layoutParams);
				}

			}
		}
	}
	
	/**
	 * 初始化各种界面控件等
	 * **/
	private void initView() {
		// Must run after ViewUtils.inject, since it uses the injected views.
		btn_next.setOnClickListener(this);
		cb1.setOnCheckedChangeListener(changeListener);
		cb2.setOnCheckedChangeListener(changeListener);
	}
	
	public CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			// Checked shows the applicant section; unchecked hides it with GONE, so it takes no
			// space.
			case R.id.zaixiantoubao_four_cb1:
				if(isChecked){
					linear1.setVisibility(View.VISIBLE);
				}else{
					linear1.setVisibility(View.GONE);
				}
				break;
			// Checked means the insured equals the applicant, so the insured section is hidden.
			case R.id.zaixiantoubao_four_cb2:
				if(isChecked){
					linear2.setVisibility(View.GONE);
				}else{
					linear2.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			// Nothing is written to t1004reqbody unless every check in validate passes.
			if(validate()){
				t1004reqbody.setChanceId(t1002reqbody.getChanceId());//商机号
				// Without quote info, the quotation code and type keep whatever t1004reqbody
				// already held.
				if(t1003reqbody.getQuoteInfo()!=null){
					t1004reqbody.setQuotationCode(t1003reqbody.getQuoteInfo().getQuotationCode());//报价单号
					t1004reqbody.setQuotationType(t1003reqbody.getQuoteInfo().getQuotationType());//报价类型
				}
				
				ApplicantInfo ai = new ApplicantInfo();
				ai.setApplicantName(et_xingming.getText().toString());//投保人姓名
				ai.setApplicantEmail("applicant@mail.example");//投保人邮箱
				// Gender is derived from the ID number by IdCheckUtil and concatenated with "" to
				// make it a string.
				ai.setApplicantGender(IdCheckUtil.getGender(et_haoma.getText().toString())+"");//投保人性别
				ai.setApplicantIdNo(et_haoma.getText().toString());//投保人证件号码
				// getTag().toString() needs a type to have been picked or restored; validate
				// checks only that the label text is not empty.
				ai.setApplicantIdType(tv_leixing.getTag().toString());//投保人证件类型
				ai.setApplicantMobile(et_shouji.getText().toString());//投保人手机号
				t1004reqbody.setApplicantInfo(ai);
				
				InsuredInfo ii = new InsuredInfo();
				// When the insured equals the applicant, every field is copied from ai, and no
				// insured birthday is set in this branch.
				if(cb2.isChecked()){//被保人同投保人
					ii.setInsuredName(ai.getApplicantName());
					ii.setInsuredEmail(ai.getApplicantEmail());//被保人邮箱
					ii.setInsuredGender(ai.getApplicantGender());
					ii.setInsuredIdNo(ai.getApplicantIdNo());
					ii.setInsuredIdType(ai.getApplicantIdType());
					ii.setInsuredMobile(ai.getApplicantMobile());
				}else{
					// Birthday and gender are both derived from the insured's ID number.
					ii.setInsuredBirthday(IdCheckUtil.getBirthday(et_haoma1.getText().toString() ));
					ii.setInsuredEmail("applicant@mail.example");
					ii.setInsuredIdNo(et_haoma1.getText().toString());
					ii.setInsuredIdType(tv_leixing1.getTag().toString());
					ii.setInsuredGender(IdCheckUtil.getGender(et_haoma1.getText().toString())+"");
					ii.setInsuredMobile(et_shouji1.getText().toString());
					ii.setInsuredName(et_xingming1.getText().toString());
				}
				
				t1004reqbody.setInsuredInfo(ii);
				
				// The intent carries no data. t1004reqbody reaches
				// MyApplication.setT1004reqbodyData through onPause, which runs as the new
				// activity starts.
				Intent i = new Intent(this,TouBaoFour1Activity.class);
				startActivity(i);
			}
			break;
		case R.id.zaixiantoubao_four_tv_leixing:
			ActionSheet.showSheet(
					this, 
					"请选择证件类型", 
					new ActionSheet.OnActionSheetSelected() {
						
						@Override
						public void onClick(String id, String name) {
							// Choosing the ID card type caps input at 18 characters, matching the
							// length check in validate.
							if(name.equals(IDCardType.IDCardType1.getName())){
								et_haoma.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
							}else{
								// An empty filter array removes any length cap left by an earlier
								// ID card choice.
								et_haoma.setFilters(new InputFilter[0]);
							}
							((TextView)v).setText(name);
							((TextView)v).setTag(id);
						}
					},IDCardType.toArrayList());
			break;
		case R.id.zaixiantoubao_four_tv_leixing1:
			ActionSheet.showSheet(
					this, 
					"请选择证件类型", 
					new ActionSheet.OnActionSheetSelected() {
						
						@Override
						public void onClick(String id, String name) {
							// Same handling as the applicant sheet, but applied to the insured's
							// number field.
							if(name.equals(IDCardType.IDCardType1.getName())){
								et_haoma1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
							}else{
								et_haoma1.setFilters(new InputFilter[0]);
							}
							((TextView)v).setText(name);
							((TextView)v).setTag(id);
						}
					},IDCardType.toArrayList());
			break;
		default:
			break;
		}
		
	}
	
	
	/**
	 * Checks run in order and only the first failure is shown as a toast. When cb2 is checked, the
	 * insured fields are not checked at all. Only an ID card number must be 18 characters and pass
	 * the ID card check.
	 */
	public boolean validate(){
		if(isNull(et_xingming)){
			showToast("亲，投保人姓名还没填写呢、");
		}else if(isNull(et_shouji)){
			showToast("亲您看，投保人手机都还空着没写呢!");
		}else if(!StringUtil.isCellphone(et_shouji.getText().toString())){
			showToast("亲，系统都无法识别这号码呢");
		}else if(isNull(tv_leixing)){
			showToast("请选择投保人证件类型");
		}else if(isNull(et_haoma)){
			showToast("证件号码很关键的哦，您别忘了，么么哒！");
		}else if(IDCardType.IDCardType1.getName().equals(tv_leixing.getText().toString()) && et_haoma.getText().toString().length()< 18){
			showToast("请填写正确的证件号码");
		}else if(IDCardType.IDCardType1.getName().equals(tv_leixing.getText().toString()) && IdCheckUtil.IDCardValidate(et_haoma.getText().toString())){
			showToast("请填写正确的证件号码");
		}else if(cb2.isChecked()){
			return true;
		}else if(isNull(et_xingming1)){
			showToast("亲，被保人姓名还没填写呢、");
		}else if(isNull(et_shouji1)){
			showToast("亲您看，被保人手机都还空着没写呢!");
		}else if(!StringUtil.isCellphone(et_shouji1.getText().toString())){
			showToast("请填写正确的手机号");
		}else if(isNull(tv_leixing1)){
			showToast("请选择被保险人证件类型");
		}else if(isNull(et_haoma1)){
			showToast("证件号码很关键的哦，您别忘了，么么哒！");
		}else if(IDCardType.IDCardType1.getName().equals(tv_leixing1.getText().toString()) && et_haoma1.getText().toString().length()< 18){
			showToast("请填写正确的证件号码");
		}else if(IDCardType.IDCardType1.getName().equals(tv_leixing1.getText().toString()) && IdCheckUtil.IDCardValidate(et_haoma1.getText().toString())){
			showToast("请填写正确的证件号码");
		}else{
			return true;
		}
		return false;
	}
	
	public void showToast(String text){
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
	
	
	/**
	 * The text is compared with "" exactly, so text made only of spaces counts as filled in.
	 */
	public boolean isNull(TextView tv){
		return tv.getText().toString().equals("");
	}
	
	@Override
	protected void onResume() {
		// Each body is parsed from the JSON stored under its key. A missing or unparsable value
		// falls back to a new empty instance, so onClick never sees null.
		t1002reqbody = JsonUtils.jsonObject(T1002ReqBody.class,MyApplication.getdata(this, "t1002reqbody"));
		if(t1002reqbody==null){
			t1002reqbody = new T1002ReqBody();
		}
		t1003reqbody = JsonUtils.jsonObject(T1002RespBody.class,MyApplication.getdata(this, "t1003reqbody"));
		if(t1003reqbody==null){
			t1003reqbody = new T1002RespBody();
		}
		t1004reqbody = JsonUtils.jsonObject(T1004ReqBody.class,MyApplication.getdata(this, "t1004reqbody"));
		if(t1004reqbody==null){
			t1004reqbody = new T1004ReqBody();
		}
		// The bodies are loaded before initData runs, so it can fill the fields from them.
		super.onResume();
		initData();
	}

	@Override
	protected void onPause() {
		// Saves all three bodies, including whatever onClick wrote into t1004reqbody, so the next
		// page and a later onResume can reload them.
		if(this.t1002reqbody!=null){
			MyApplication.setT1002reqbodyData(this, t1002reqbody);
		}
		if(this.t1003reqbody!=null){
			MyApplication.setT1003reqbodyData(this, t1003reqbody);
		}
		if(this.t1004reqbody!=null){
			MyApplication.setT1004reqbodyData(this, t1004reqbody);
		}
		super.onPause();
	}
	
	/**
	 * Only non-empty stored values overwrite a field; an empty stored value leaves the field's
	 * current text in place.
	 */
	public void initData(){
		if(t1004reqbody!=null && t1004reqbody.getApplicantInfo()!=null){
			if(!StringUtils.isNullOrEmpty(t1004reqbody.getApplicantInfo().getApplicantName()))
				et_xingming.setText(t1004reqbody.getApplicantInfo().getApplicantName());
			if(!StringUtils.isNullOrEmpty(t1004reqbody.getApplicantInfo().getApplicantMobile()))
				et_shouji.setText(t1004reqbody.getApplicantInfo().getApplicantMobile());
			if(!StringUtils.isNullOrEmpty(t1004reqbody.getApplicantInfo().getApplicantIdNo()))
				et_haoma.setText(t1004reqbody.getApplicantInfo().getApplicantIdNo());
			if(!StringUtils.isNullOrEmpty(t1004reqbody.getApplicantInfo().getApplicantIdType())){
				// IDCardType.getName turns the stored id into the label text, while the tag keeps
				// the id itself.
				tv_leixing.setText(IDCardType.getName(t1004reqbody.getApplicantInfo().getApplicantIdType()));
				tv_leixing.setTag(t1004reqbody.getApplicantInfo().getApplicantIdType());
			}
		}
		if(t1004reqbody!=null && t1004reqbody.getInsuredInfo()!=null){
			if(!StringUtils.isNullOrEmpty(t1004reqbody.getInsuredInfo().getInsuredName()))
				et_xingming1.setText(t1004reqbody.getInsuredInfo().getInsuredName());
			if(!StringUtils.isNullOrEmpty(t1004reqbody.getInsuredInfo().getInsuredMobile()))
				et_shouji1.setText(t1004reqbody.getInsuredInfo().getInsuredMobile());
			if(!StringUtils.isNullOrEmpty(t1004reqbody.getInsuredInfo().getInsuredIdNo()))
				et_haoma1.setText(t1004reqbody.getInsuredInfo().getInsuredIdNo());
			if(!StringUtils.isNullOrEmpty(t1004reqbody.getInsuredInfo().getInsuredIdType())){
				// The insured's label is restored the same way, so its tag is set before onClick
				// reads it.
				tv_leixing1.setText(IDCardType.getName(t1004reqbody.getInsuredInfo().getInsuredIdType()));
				tv_leixing1.setTag(t1004reqbody.getInsuredInfo().getInsuredIdType());
			}
		}
		
	}
	
	
}
