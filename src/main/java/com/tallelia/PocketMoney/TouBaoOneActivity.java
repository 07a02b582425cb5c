/*
 * Collects the first page of a vehicle insurance flow (city, plate, first registration date,
 * transfer date) and submits it as a T1001 request. The two request bodies are read from
 * `MyApplication` storage in `onResume` and written back in `onPause`. The Next button runs
 * `validate`, fills `t1001reqbody` from the form, rebuilds the vehicle elements of `t1002reqbody`,
 * and sends the request through `InsureServlet.actionT1001`. The `callback` copies ids from the
 * response into `t1002reqbody`, stores it again, and opens either the quote page
 * (`TouBaoThreeActivity`) or the owner page (`TouBaoTwoActivity`), or shows a message. The city
 * picker's answer comes back through `onActivityResult` with request code 1.
 */
package com.tallelia.PocketMoney;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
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

import com.tallelia.PocketMoney.bean.ResultInfo;
import com.tallelia.PocketMoney.bean.insure.T1001.T1001ReqBody;
import com.tallelia.PocketMoney.bean.insure.T1001.T1001RespBody;
import com.tallelia.PocketMoney.bean.insure.T1002.T1002ReqBody;
import com.tallelia.PocketMoney.bean.insure.T1002.T1002RespBody;
import com.tallelia.PocketMoney.bean.insure.T1002.VehElement;
import com.tallelia.PocketMoney.servlet.InsureServlet;
import com.tallelia.PocketMoney.servlet.RequestCallBack;
import com.tallelia.PocketMoney.utils.CommonUtils;
import com.tallelia.PocketMoney.utils.JsonUtils;
import com.tallelia.PocketMoney.utils.MessageBox;
import com.tallelia.PocketMoney.utils.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qingfengweb.javascript.Json;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is also the `OnActionSheetSelected` listener for the first-registration date
 * dialog, which is why it carries a `onClick(String)` overload next to the `View` one.
 */
public class TouBaoOneActivity extends ZaiXianTouBaoNActivity implements
		MessageBox.OnActionSheetSelected{
	private View v;
	@ViewInject(R.id.linear_tb)
	private LinearLayout linear_tb;
	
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

	@ViewInject(R.id.zaixiantoubao_et_chepaihao)
	private EditText et_cph;// 车牌号码
	
	@ViewInject(R.id.zaixiantoubao_linear_city)
	private LinearLayout linear_city;// 上牌地
	@ViewInject(R.id.zaixiantoubao_tv_city)
	private TextView tv_city;
	@ViewInject(R.id.zaixiantoubao_imageview_city)
	private ImageView imageview_city;

	@ViewInject(R.id.zaixiantoubao_linear_chudeng)
	private LinearLayout linear_chudeng;// 初登日期
	@ViewInject(R.id.zaixiantoubao_tv_chudeng)
	private TextView tv_chudeng;
	@ViewInject(R.id.zaixiantoubao_imageview_chudeng)
	private ImageView imageview_chudeng;
	@ViewInject(R.id.zaixiantoubao_frame)
	FrameLayout zaixiantoubao_frame;


	@ViewInject(R.id.zaixiantoubao_linear_guohu)
	private LinearLayout linear_guohu;// 过户日期
	@ViewInject(R.id.zaixiantoubao_tv_guohu)
	private TextView tv_guohu;
	@ViewInject(R.id.zaixiantoubao_imageview_guohu)
	private ImageView imageview_guohu;

	@ViewInject(R.id.zaixiantoubao_cb1)
	private CheckBox cb_1;// 新车未上牌
	@ViewInject(R.id.zaixiantoubao_cb2)
	private CheckBox cb_2;
	@ViewInject(R.id.zaixiantoubao_linear_chepaihao)
	private LinearLayout linear_cph;// 新车未上牌

	@ViewInject(R.id.btn_next)
	private Button btn_next;// 下一步

		@ViewInject(R.id.tv_head)
		TextView tv_head;
		/**
		 * Draws the five-step progress header for the given step. Steps before `position` use the
		 * dot1 icon and the 0xff47d831 line color, the current step uses the car icon, and later
		 * steps use dot2 and 0xffd8d8d8. Any value outside 0 to 4 leaves the header unchanged.
		 */
		public void setHeadView(int position) {
			switch (position) {
			// Positions 0 and 1 draw the same header, with the car on the first icon.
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
		 * Chooses which back-confirmation text is shown. Only `onCreate` sets it here, to 0.
		 */
		public int current_position = 0;

		/**
		 * Gives `JsonUtils` a concrete type for parsing a T1001 response, so `returnValue` is read
		 * as a `T1001RespBody` rather than as untyped data.
		 */
		public class Localt1001Resp extends ResultInfo {
			
			private T1001RespBody returnValue;

			public T1001RespBody getReturnValue() {
				return returnValue;
			}

			public void setReturnValue(T1001RespBody returnValue) {
				this.returnValue = returnValue;
			}

			
		}

		/**
		 * Back is consumed on key-down so that only `onKeyUp` acts on it. Without this, the
		 * default handling would close the activity before the confirmation dialog appears.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK)
				return true;
			else
				return super.onKeyDown(keyCode, event);
		}

		/**
		 * On Back release, asks for confirmation and finishes only if the user presses "确定". Other
		 * keys go to the superclass unchanged.
		 */
		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event) {
			boolean handled = false;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (current_position == 0) {
					// The dialog passes itself through the clicked view's tag, so the listener
					// casts `getTag()` to `Dialog` to dismiss it before calling `finish()`.
					MessageBox.promptTwoDialog("取消", "确定", TouBaoOneActivity.this,
							"提示",
							"您确定返回前一个页面吗？如果返回此前页面数据将不会保存！",
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									((Dialog) v.getTag()).dismiss();
									finish();
								}
							});
				} else {
					MessageBox.promptTwoDialog("取消", "确定", TouBaoOneActivity.this,
							"提示", "您确定离开本界面吗？", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									((Dialog) v.getTag()).dismiss();
									finish();
								}
							});
				}
				handled = true;
			} else {
				handled = super.onKeyUp(keyCode, event);
			}
			return handled;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The page layout is inflated on its own and injected with `ViewUtils`, so the
			// `@ViewInject` fields resolve against `v`. It then replaces whatever the frame
			// already holds.
			v = getLayoutInflater().inflate(R.layout.fragment_zaixiantoubao_one, null);
			ViewUtils.inject(this, v);
			zaixiantoubao_frame.removeAllViews();
			zaixiantoubao_frame.addView(v);
			setHeadView(0);
			current_position = 0;
			// The plate filters are installed 2000 ms after creation. They apply to input entered
			// after that point: at most 7 characters, forced to upper case, which matches the
			// length of 7 that `validate` requires.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					et_cph.setFilters(new InputFilter[] {
							new InputFilter.LengthFilter(7),
							new InputFilter.AllCaps() });
				}
			}, 2000);
			// The toolbar back button follows the same confirmation rules as the hardware Back
			// key, and hides the soft keyboard first.
			iv_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonUtils.hideSoftKeyboard(TouBaoOneActivity.this);
					if (current_position == 0) {
						MessageBox.promptTwoDialog("取消", "确定",
								TouBaoOneActivity.this, "提示",
								"您确定返回前一个页面吗？如果返回此前页面数据将不会保存！",
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										((Dialog) v.getTag()).dismiss();
										finish();
									}
								});
					} else {
						MessageBox.promptTwoDialog("取消", "确定",
								TouBaoOneActivity.this, "提示", "您确定离开本界面吗？",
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
			initView();
		}

		/**
		 * Prefills the form from the optional bundle extra "b" and wires every click target to
		 * this activity. A missing bundle simply leaves the fields empty.
		 */
		private void initView() {
			Bundle bundle = getIntent().getBundleExtra("b");
			if (bundle != null) {
				tv_city.setText(bundle.getString("ShenFenXuanZeActivity"));
				// The city code is kept as the view's tag, not as its text; `validate` and the
				// T1001 `comCode` both read this tag.
				tv_city.setTag(bundle.getString("code"));
				et_cph.setText(bundle.getString("PROVINCE_ABBR"));
				Editable editable = et_cph.getText();
				// Moves the cursor after the prefilled province prefix so that typing continues
				// the plate.
				if (editable instanceof Spannable) {
					Selection.setSelection((Spannable) editable, editable
							.toString().length());
				}
			}

			cb_1.setOnCheckedChangeListener(MyOnCheckChangedListener);
			cb_2.setOnCheckedChangeListener(MyOnCheckChangedListener);
			tv_chudeng.setOnClickListener(this);
			tv_guohu.setOnClickListener(this);
			tv_city.setOnClickListener(this);

			imageview_chudeng.setOnClickListener(this);
			imageview_guohu.setOnClickListener(this);
			imageview_city.setOnClickListener(this);

			btn_next.setOnClickListener(this);

			// The extra "tag" equal to "2" selects the renewal-lookup mode. It hides `linear_tb`,
			// and later the response is handled differently.
			if (getIntent().getStringExtra("tag") != null
					&& getIntent().getStringExtra("tag").equals("2")) {
				linear_tb.setVisibility(View.GONE);
			} else {
				linear_tb.setVisibility(View.VISIBLE);
			}

		}

		/**
		 * Static, so other screens can read it. It holds the transfer date from the last submit,
		 * or "" when the car is not a transferred one.
		 */
		public static String guohuDate = "";

		/**
		 * Checks the fields in a fixed order and toasts only the first problem found. For example,
		 * an empty city and an empty plate report only the city. The plate rules are skipped when
		 * `cb_1` (new car without plate) is checked. The transfer date is required only when
		 * `cb_2` is checked.
		 */
		public boolean validate() {
			boolean flag_ = false;
			if (tv_city.getTag() == null
					|| tv_city.getTag().toString().equals("")) {
				Toast.makeText(this, "亲，您要先填写行使城市", Toast.LENGTH_LONG).show();
			} else if (!cb_1.isChecked()
					&& et_cph.getText().toString().equals("")) {
				Toast.makeText(this, "主人，您忘了填写车牌号哦~", Toast.LENGTH_LONG)
						.show();
			} else if (!cb_1.isChecked()
					&& (et_cph.getText().toString().length() != 7 || !StringUtil
							.isCarNumber(et_cph.getText().toString()))) {
				// Reached when the plate is not exactly 7 characters long, or when
				// `StringUtil.isCarNumber` rejects it.
				Toast.makeText(this, "主人，车牌号格式不对！", Toast.LENGTH_LONG).show();
			} else if (tv_chudeng.getText().toString().equals("")) {
				Toast.makeText(this, "主人，您忘了选择初登年月哦~", Toast.LENGTH_LONG)
						.show();
			} else if (cb_2.isChecked()
					&& tv_guohu.getText().toString().equals("")) {
				Toast.makeText(this, "请选择过户日期", Toast.LENGTH_LONG).show();
			} else {
				flag_ = true;
			}
			return flag_;
		}

		/**
		 * Keeps the two check boxes mutually exclusive and updates the dependent views. Unchecking
		 * the other box fires this listener again for that box, which re-enables the plate field
		 * or hides the transfer-date row.
		 */
		public CompoundButton.OnCheckedChangeListener MyOnCheckChangedListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				switch (buttonView.getId()) {
				case R.id.zaixiantoubao_cb1:
					if (isChecked) {
						linear_cph.setBackgroundResource(R.drawable.biankuang_edit_shixin);
						et_cph.setEnabled(false);
						// A new car without a plate cannot also be a transferred car, so `cb_2` is
						// cleared.
						cb_2.setChecked(false);
					} else {
						linear_cph.setBackgroundResource(R.drawable.biankuang_edit);
						et_cph.setEnabled(true);
					}
					break;
				case R.id.zaixiantoubao_cb2:
					if (isChecked) {
						linear_guohu.setVisibility(View.VISIBLE);
						// The same rule in reverse: a transferred car clears the new-car box.
						cb_1.setChecked(false);
					} else {
						linear_guohu.setVisibility(View.GONE);
					}
					break;
				}

			}
		};
		/**
		 * Reloads both request bodies from storage each time the screen returns to the foreground,
		 * and falls back to empty bodies when nothing is stored or parsing returns null. Because
		 * this runs before any click, `onClick` can use both fields without checking for null.
		 */
		@Override
		protected void onResume() {
			t1001reqbody = JsonUtils.jsonObject(
					T1001ReqBody.class,
					MyApplication.getdata(this,"t1001reqbody"));
			if(t1001reqbody==null)t1001reqbody = new T1001ReqBody();
			t1002reqbody = JsonUtils.jsonObject(
					T1002ReqBody.class,
					MyApplication.getdata(this, "t1002reqbody"));
			if(t1002reqbody==null)t1002reqbody = new T1002ReqBody();
			
			super.onResume();
		}

		/**
		 * Saves the bodies, so edits made by the response handler or by later pages survive a
		 * pause.
		 */
		@Override
		protected void onPause() {
			if(t1001reqbody!=null)MyApplication.setT1001reqbodyData(this, t1001reqbody);
			if(t1002reqbody!=null)MyApplication.setT1002reqbodyData(this, t1002reqbody);
			super.onPause();
		}

		T1001ReqBody t1001reqbody;
		T1002ReqBody t1002reqbody;
		T1002RespBody t1003reqbody;
		/**
		 * Handles every view click registered in `initView`: submit, city picker,
		 * first-registration date and transfer date.
		 */
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_next) {
				if (validate()) {
				// Runs only after `validate` has passed, so the city tag is known to be non-empty
				// here.
				t1001reqbody.setComCode(tv_city.getTag().toString());
				t1001reqbody.setLicensePlateNo(cb_1.isChecked()?"":et_cph.getText().toString());
				t1001reqbody.setNewVehicleFlag(cb_1.isChecked()?"1":"0");
				t1001reqbody.setRegisterDate(tv_chudeng.getText().toString());
				t1001reqbody.setMobile("13100000000");
				
				VehElement vehelementspecialCarDate = new VehElement();//过户日期
				VehElement vehelementspecialCarFlag = new VehElement();//过户车
				// specialCarFlag：0是非过户车，1是过户车；specialCarDate仅在过户车时加入
				ArrayList<VehElement> vehelements_ = new ArrayList<VehElement>();
				// Copies existing elements except `specialCarDate` and `specialCarFlag`, adds the
				// date only for a transferred car, and always appends the flag last. For example,
				// [A, specialCarFlag=0] with `cb_2` checked and date D becomes [A,
				// specialCarDate=D, specialCarFlag=1]. Unchecked, it becomes [A,
				// specialCarFlag=0].
				vehelementspecialCarFlag.setCode("specialCarFlag");
				vehelementspecialCarFlag.setValue(cb_2.isChecked()?"1":"0");
				if(cb_2.isChecked()) {
					vehelementspecialCarDate.setCode("specialCarDate");
					vehelementspecialCarDate.setValue(tv_guohu.getText().toString());
					// A null list from the stored body is treated as empty.
					List<VehElement> vehelements = t1002reqbody.getVehElements();
					if(vehelements!=null)
					for(VehElement veh : vehelements) {
						if(!veh.getCode().equals("specialCarDate") && !veh.getCode().equals("specialCarFlag")) {
							vehelements_.add(veh);
						}
					}
					vehelements_.add(vehelementspecialCarDate);
				}else {
					List<VehElement> vehelements = t1002reqbody.getVehElements();
					if(vehelements!=null)
					for(VehElement veh : vehelements) {
						if(!veh.getCode().equals("specialCarDate") && !veh.getCode().equals("specialCarFlag")) {
							vehelements_.add(veh);
						}
					}
				}
				vehelements_.add(vehelementspecialCarFlag);
				t1002reqbody.setVehElements(vehelements_);
		
					guohuDate = cb_2.isChecked() ? tv_guohu.getText().toString() : "";
					callback.setUserTag(this);
					// The callback carries this activity as its user tag, and the returned handler
					// is kept in `httphandler`.
					httphandler = InsureServlet.actionT1001(t1001reqbody,callback);
				}
			} else if (v.getId() == R.id.zaixiantoubao_imageview_city
					|| v.getId() == R.id.zaixiantoubao_tv_city) {
				Intent intent_city = new Intent(this,
						ShenFenXuanZeActivity_.class);
				intent_city.putExtra("ShenFenXuanZeActivity",
						"TouBaoOneFragment");
				// Request code 1 is matched in `onActivityResult` to read the chosen city back.
				startActivityForResult(intent_city, 1);

			} else if (v.getId() == R.id.zaixiantoubao_imageview_chudeng
					|| v.getId() == R.id.zaixiantoubao_tv_chudeng) {
				// The chosen date arrives through this activity's `onClick(String)`, which writes
				// it into `tv_chudeng`.
				MessageBox.promptDateGroupDialog(0, TouBaoOneActivity.this,
						"请选择初登日期", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								((Dialog) v.getTag()).dismiss();
							}
						}, this);

			} else if (v.getId() == R.id.zaixiantoubao_imageview_guohu
					|| v.getId() == R.id.zaixiantoubao_tv_guohu) {
				// The transfer date uses its own selection listener, so it writes into `tv_guohu`
				// instead of the first-registration field.
				MessageBox.promptDateGroupDialog(3, TouBaoOneActivity.this,
						"请选择过户日期", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								((Dialog) v.getTag()).dismiss();
							}
						}, new MessageBox.OnActionSheetSelected() {

							@Override
							public void onClick(String name) {
								tv_guohu.setText(name);
							}
						});
			}
		}

		/**
		 * Selection callback for the first-registration date dialog only.
		 */
		@Override
		public void onClick(String name) {
			tv_chudeng.setText(name);
		}

		/**
		 * Shows the progress indicator on start and hides it at the end of both `onSuccess` and
		 * `onFailure`.
		 */
		private RequestCallBack<String> callback = new RequestCallBack<String>(this) {
			@Override
			public void onStart() {
				// 显示等待提示
				handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				// Parsing can yield null. The three outcomes are: success, a server message from
				// `getMessage()`, or a local "解析错误" prompt.
				Localt1001Resp result = JsonUtils.jsonObject(Localt1001Resp.class, responseInfo.result);
				if (result != null && result.isSuccess()) {//解析报文信息正常
					// 将服务端得到的信息 存储到本地
					T1001RespBody t1001res = result.getReturnValue();
					
					if(t1001res!=null) {
						// The chance and vehicle ids from the T1001 reply link the next request to
						// this vehicle. Step 1 is recorded before storing.
						t1002reqbody.setChanceId(t1001res.getChanceId());
						t1002reqbody.setVehicleId(t1001res.getVehicleId());
						t1002reqbody.setStep(1);
						// 带报价的直接进险种页、不经车主页：不带上一辆车的车主，提交时用默认车主
						if(t1001res.getQuoteInfo()!=null)t1002reqbody.setOwnerElements(new ArrayList<VehElement>());
					}
					// Stored at once, before any navigation, so the next activity reads the
					// updated body.
					if(t1002reqbody!=null)MyApplication.setT1002reqbodyData(TouBaoOneActivity.this, t1002reqbody);
					if(t1001res!=null && t1001res.getStatus()!=null) {
						
						// Status "0" means the server refused the vehicle, and its `errMsg` is
						// shown without navigating.
						if(t1001res.getStatus().equals("0")) {
							MessageBox.promptDialog(t1001res.getErrMsg(),TouBaoOneActivity.this);
						}else {
							// In renewal mode, moving on needs both quote info and status "2"; any
							// other reply shows the "no renewal found" prompt.
							if(getIntent().getStringExtra("tag")!=null &&
								getIntent().getStringExtra("tag").equals("2")) {
								if(t1001res.getQuoteInfo()!=null && t1001res.getStatus().equals("2")) {
									T1002RespBody t1003reqbody = new T1002RespBody();
									t1003reqbody.setQuoteInfo(t1001res.getQuoteInfo());
									t1003reqbody.setChanceId(t1001res.getChanceId());
									MyApplication.setT1003reqbodyData(TouBaoOneActivity.this, t1003reqbody);
									Intent intent = new Intent(TouBaoOneActivity.this, TouBaoThreeActivity.class);
									startActivity(intent);
								}else {
									MessageBox.promptDialog("对不起，未查到此车续保信息！",TouBaoOneActivity.this);
								}
							}else{
								// Outside renewal mode, a reply that carries a quote skips the
								// owner page and goes straight to the quote page. The quote and
								// chance id are stored as the T1003 body first.
								if(t1001res.getQuoteInfo()!=null) {
									T1002RespBody t1003reqbody = new T1002RespBody();
									t1003reqbody.setQuoteInfo(t1001res.getQuoteInfo());
									t1003reqbody.setChanceId(t1001res.getChanceId());
									MyApplication.setT1003reqbodyData(TouBaoOneActivity.this, t1003reqbody);
									Intent intent = new Intent(TouBaoOneActivity.this, TouBaoThreeActivity.class);
									startActivity(intent);
								}else{
									
										Intent intent = new Intent(TouBaoOneActivity.this,
												TouBaoTwoActivity.class);
										// `idtag` tells the owner page whether the decoded
										// response text mentions "身份证": 1 when it does, 0
										// otherwise.
										if(new Json().decode(responseInfo.result).contains("身份证"))
											intent.putExtra("idtag", 1);
										else
											intent.putExtra("idtag", 0);
										startActivity(intent);
								}
								
							}
						}
						
						
					}else {
						MessageBox.promptDialog("返回值出现问题！", TouBaoOneActivity.this);
					}
					
				} else if(result!=null) {
						// The server message is decoded before being shown.
						MessageBox.promptDialog(new Json().decode(result.getMessage()),TouBaoOneActivity.this);
				} else {
					MessageBox.promptDialog("解析错误", TouBaoOneActivity.this);
				}
				// 关闭等待提示
				handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			}

			// The progress indicator is closed before the network failure is reported.
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
				NetFailPrompt(error, msg);
			}
		};

		/**
		 * Only a `RESULT_OK` result that carries data is handled. Cancelling the picker leaves the
		 * form unchanged.
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if (resultCode == Activity.RESULT_OK && data != null) {
				// Applies the picked city the same way `initView` applies the bundle: name as
				// text, code as tag, and the province abbreviation as the plate prefix with the
				// cursor at its end.
				if (requestCode == 1) {
					tv_city.setText(data
							.getStringExtra("ShenFenXuanZeActivity"));
					tv_city.setTag(data.getStringExtra("code"));
					et_cph.setText(data.getStringExtra("PROVINCE_ABBR"));
					Editable editable = et_cph.getText();
					if (editable instanceof Spannable) {
						Selection.setSelection((Spannable) editable, editable
								.toString().length());
					}
				}
			}

		}

		
		
}
