/*
 * Lets the user search vehicle models by brand text through the T1002 insurance request and hands
 * the chosen entry back to the caller. onResume restores the request and reply bodies that are
 * stored as JSON through MyApplication. When a "search" extra is present, it starts a query at
 * once, and re_search does the same from the search button. callbackCar turns the reply into a
 * JSON string in response, which notifyListView parses into arrayList for the adapter. Tapping a
 * row sets the result and finishes, and onPause writes both bodies back.
 */
package com.tallelia.PocketMoney;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallelia.PocketMoney.bean.insure.T1002.T1002ReqBody;
import com.tallelia.PocketMoney.bean.insure.T1002.T1002RespBody;
import com.tallelia.PocketMoney.bean.insure.T1002.VehElement;
import com.tallelia.PocketMoney.bean.insure.T1002.VehicleCodeInfo;
import com.tallelia.PocketMoney.servlet.InsureServlet;
import com.tallelia.PocketMoney.servlet.RequestCallBack;
import com.tallelia.PocketMoney.utils.JsonUtils;
import com.tallelia.PocketMoney.utils.MessageBox;
import com.tallelia.PocketMoney.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.qingfengweb.javascript.Json;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_chexingpingpaichaxun)
public class CheXingPinPaiActivity extends BaseActivity {

	 /**
	  * Request body restored in onResume and edited before each query. It is non-null after
	  * onResume, which re_search relies on.
	  */
	 T1002ReqBody t1002reqbody;
	 /**
	  * Holds the latest T1002 reply body. It is replaced when a reply has status "1" and is saved
	  * in onPause.
	  */
	 T1002RespBody t1003reqbody;
	@ViewById
	TextView tv_head;
	@ViewById
	ListView listView;
	@ViewById
	EditText et_search;

	CheXingPinPaiAdapter adapter;
	
	/**
	 * JSON text of the rows to show. getList turns it into arrayList, so rows are changed by
	 * setting this and then calling notifyListView.
	 */
	String response = "";
	ArrayList<VehicleCodeInfo> arrayList;

	/**
	 * Runs before onResume, so the list is first built from an empty response and shows no rows.
	 */
	@AfterViews
	void init() {
		tv_head.setText("车型品牌查询");
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent result = new Intent();
				VehicleCodeInfo vehicleCodeInfo = (VehicleCodeInfo) parent.getItemAtPosition(position);
				try {
					String str = vehicleCodeInfo.getVehicleCodeName().trim();
					// Keeps the text before the first comma, so "A,B 1.6" becomes "A". With no
					// comma, indexOf returns -1 and substring throws, which leads to the catch.
					str = str.substring(0, str.indexOf(","));
					result.putExtra("pinpai", str);
					result.putExtra("vehicleCodeId", vehicleCodeInfo.getVehicleCodeId());
					result.putExtra("vehicleCodeName", vehicleCodeInfo.getVehicleCodeName());
					result.putExtra("tag", 0);//0表示取0到第一个逗号的数据，1表示取全部数据
				} catch (Exception e) {
					result.putExtra("pinpai", vehicleCodeInfo.getVehicleCodeName());
					result.putExtra("vehicleCodeId", vehicleCodeInfo.getVehicleCodeId());
					result.putExtra("vehicleCodeName", vehicleCodeInfo.getVehicleCodeName());
					result.putExtra("tag", 1);
				}
				setResult(RESULT_OK, result);
				finish();
			}
		});
		initData();
	}

	@Click
	void re_search() {
		if (et_search.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请输入车型品牌", Toast.LENGTH_SHORT).show();
		} else {
			// Copies the elements, replacing each "vehicleModelName" element with one that holds
			// the search text. If no such element exists, the text is not added.
			List<VehElement> list = t1002reqbody.getVehElements();
			List<VehElement> list_ = new ArrayList<VehElement>();
			if (list != null) {
				for (VehElement vehElement : list) {
					if (vehElement.getCode().equals("vehicleModelName")) {
						VehElement element = new VehElement();
						element.setCode("vehicleModelName");
						element.setValue(et_search.getText().toString());
						list_.add(element);
					}else{
						list_.add(vehElement);
					}
				}
				t1002reqbody.setVehElements(list_);
			}
			// Step 1 is sent on every search, from both this button and onResume.
			t1002reqbody.setStep(1);
			callbackCar.setUserTag(this);
			httphandler = InsureServlet.actionT1002(t1002reqbody, callbackCar);
		}
	}
	
	/**
	 * onStart sends PROGRESSSTART_HANDLER, and every exit of onSuccess and onFailure sends
	 * PROGRESSEND_HANDLER. Any new return path must send PROGRESSEND_HANDLER too.
	 */
	private RequestCallBack<String> callbackCar = new RequestCallBack<String>(
			this) {

		@Override
		public void onStart() {
			handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			System.out.println(new Json().decode(responseInfo.result));
			// The reply is read with TouBaoTwoActivity's wrapper type. A null result means the
			// JSON could not be mapped.
			TouBaoTwoActivity.Localt1002Resp result = JsonUtils.jsonObject(
					TouBaoTwoActivity.Localt1002Resp.class, responseInfo.result);
			if(result==null||(!result.isSuccess())) {
				if(result != null)
					MessageBox.promptDialog(new Json().decode(result.getMessage()), CheXingPinPaiActivity.this);
				else
					MessageBox.promptDialog("数据解析错误", CheXingPinPaiActivity.this);
				handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
				return;
			}
			T1002RespBody t1002res = result.getReturnValue();
			// A null body or status stops here. Statuses other than "0", "1" and "2" only end with
			// PROGRESSEND_HANDLER.
			if(t1002res == null || t1002res.getStatus() == null) {
				MessageBox.promptDialog("返回值出现问题！", CheXingPinPaiActivity.this);
				handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
				return;
			}
			
			// Status "0" only shows the server's message and leaves the list as it was.
			if(t1002res.getStatus().equals("0")) {
				MessageBox.promptDialog(t1002res.getErrMsg(), CheXingPinPaiActivity.this);
			}else if(t1002res.getStatus().equals("1")) {
				// Status "1" keeps the reply body and shows one row with an empty id and the typed
				// text as its name.
				t1003reqbody = t1002res;
				VehicleCodeInfo vehicleCodeInfo = new VehicleCodeInfo();
				vehicleCodeInfo.setVehicleCodeId("");
				vehicleCodeInfo.setVehicleCodeName(et_search.getText().toString());
				ArrayList<VehicleCodeInfo> lists_ = new ArrayList<VehicleCodeInfo>();
				lists_.add(vehicleCodeInfo);
				response = new Gson().toJson(lists_);
				notifyListView();
			}else if(t1002res.getStatus().equals("2")){
				try {
					// Status "2" lists the returned vehicle codes. A null list serializes to
					// "null", which getList turns into an empty list.
					response = new Gson().toJson(t1002res.getVehicleCodeInfos());
					notifyListView();
				} catch (Exception e) {
				}
			}
				
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			System.out.println(msg);
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			NetFailPrompt(error, msg);
		}
	};

	@Click
	void iv_left() {
		finish();
	}

	/**
	 * Nothing is fetched here. It only shows whatever response currently holds.
	 */
	private void initData() {
		notifyListView();
	}

	private void notifyListView() {
		getList();

		// The adapter reads arrayList directly, so it is created once and later only notified
		// after getList replaces the list.
		if (adapter == null) {
			adapter = new CheXingPinPaiAdapter();
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void getList() {

		// Treats a missing or empty response as an empty JSON array.
		if (response == null || response.equals(""))
			response = "[]";

		// If parsing fails, arrayList keeps its previous rows. A parse that yields null is
		// replaced below with an empty list.
		try {
			arrayList = new Gson().fromJson(response,
					new TypeToken<ArrayList<VehicleCodeInfo>>() {
					}.getType());
		} catch (Exception e) {
		}

		if (arrayList == null) {
			arrayList = new ArrayList<VehicleCodeInfo>();
		}
	}

	public class CheXingPinPaiAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// arrayList is never null here, because notifyListView always runs getList before the
			// adapter is created or notified.
			return arrayList.size();
		}

		@Override
		public VehicleCodeInfo getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Inflates a row only when no recycled view is available. Otherwise it reuses the
			// holder stored in the view's tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_chexingpinpaichaxun, null);
				holder = new ViewHolder();
				holder.tv1 = convertView
						.findViewById(R.id.chexingpinpai_item_tv1);
				holder.tv2 = convertView
						.findViewById(R.id.chexingpinpai_item_tv2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			VehicleCodeInfo info = getItem(position);
			// The first column shows the code id, which is empty for the single status "1" row.
			holder.tv1.setText(info.getVehicleCodeId());
			holder.tv2.setText(info.getVehicleCodeName());

			return convertView;
		}

		public class ViewHolder {
			TextView tv1, tv2;
		}

	}
	@Override
	protected void onResume() {
		// Both bodies are reloaded on every resume, and a missing or unparseable value falls back
		// to an empty object.
		t1002reqbody = JsonUtils.jsonObject(T1002ReqBody.class, MyApplication.getdata(this, "t1002reqbody"));
		if(t1002reqbody == null) {
			t1002reqbody = new T1002ReqBody();
		}
		t1003reqbody = JsonUtils.jsonObject(T1002RespBody.class, MyApplication.getdata(this, "t1003reqbody"));
		if(t1003reqbody == null) {
			t1003reqbody = new T1002RespBody();
		}
		
		// Fills the box from the extra and searches with the same element rewrite as re_search, so
		// the results load without a tap.
		if (!StringUtil.isNullOrEmpty(getIntent().getStringExtra("search"))) {
			et_search.setText(getIntent().getStringExtra("search"));
			List<VehElement> list = t1002reqbody.getVehElements();
			List<VehElement> list_ = new ArrayList<VehElement>();
			if (list != null) {
				for (VehElement vehElement : list) {
					if (vehElement.getCode().equals("vehicleModelName")) {
						VehElement element = new VehElement();
						element.setCode("vehicleModelName");
						element.setValue(et_search.getText().toString());
						list_.add(element);
					}else{
						list_.add(vehElement);
					}
				}
				t1002reqbody.setVehElements(list_);
			}
			t1002reqbody.setStep(1);
			callbackCar.setUserTag(this);
			httphandler = InsureServlet.actionT1002(t1002reqbody, callbackCar);
		}
		super.onResume();
	}
	@Override
	protected void onPause() {
		// Saves both bodies so the next resume, here or on another screen, starts from the latest
		// request and reply.
		if(t1002reqbody != null) {
			MyApplication.setT1002reqbodyData(this, t1002reqbody);
		}
		if(t1003reqbody != null) {
			MyApplication.setT1003reqbodyData(this, t1003reqbody);
		}
		super.onPause();
	}
}
