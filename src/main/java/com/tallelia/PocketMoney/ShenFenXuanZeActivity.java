/*
 * Lets the user pick a province, city or district from a grid that is refilled from RegionServlet
 * one level at a time, or search by name into a list, and hands the pick back to the caller
 * through setResult and finish. A tap on the grid sets level and the two code fields, then
 * notifyGridView fires the request for that level. Each request's callback rewrites the shared
 * list and refreshes the grid or the list. The caller name passed in the intent decides at which
 * level a tap ends the screen. The back button and the back key both step one level up.
 */
package com.tallelia.PocketMoney;

import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallelia.PocketMoney.servlet.RegionServlet;
import com.tallelia.PocketMoney.servlet.RequestCallBack;
import com.tallelia.PocketMoney.utils.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_shenfenxuanze)
public class ShenFenXuanZeActivity extends BaseActivity {

	/**
	 * Keys of each row map in list; the adapters read rows by these keys and the click handlers
	 * copy values from them into the result extras.
	 */
	private static final String PROVINCE = "province";
	private static final String CITY = "city";
	private static final String REGION = "region";

	private static final String PROVINCE_CODE = "provinceCode";
	private static final String CITY_CODE = "cityCode";
	private static final String REGION_CODE = "regionCode";
	
	/**
	 * Stored on every row at every level. The result extras, though, take it from the provinceAbbr
	 * field except on a list-row tap.
	 */
	private static final String PROVINCE_ABBR = "provinceAbbr";

	/**
	 * Gson bean for one province row; Gson fills it by field name, so the fields must keep the
	 * JSON key names.
	 */
	public class ShengClass
	{
		private String province;
		private String provinceCode;
		private String provinceAbbr;

		public String getProvince() {
			return province;
		}
		public void setProvince(String province) {
			this.province = province;
		}
		public String getProvinceCode() {
			return provinceCode;
		}
		public void setProvinceCode(String provinceCode) {
			this.provinceCode = provinceCode;
		}
		public String getProvinceAbbr() {
			return provinceAbbr;
		}
		public void setProvinceAbbr(String provinceAbbr) {
			this.provinceAbbr = provinceAbbr;
		}
	}
	
	/**
	 * Gson bean for one city row, filled by field name like ShengClass.
	 */
	public class ShiClass
	{
		private String city;
		private String cityCode;
		private String provinceAbbr;

		public String getCityCode() {
			return cityCode;
		}
		public void setCityCode(String cityCode) {
			this.cityCode = cityCode;
		}
		public String getCity() {
			return city;
		}
		public void setCity(String city) {
			this.city = city;
		}
		public String getProvinceAbbr() {
			return provinceAbbr;
		}
		public void setProvinceAbbr(String provinceAbbr) {
			this.provinceAbbr = provinceAbbr;
		}
	}
	
	/**
	 * Gson bean for one district row, filled by field name.
	 */
	public class QuClass
	{
		private String region;
		private String regionCode;
		private String provinceAbbr;
		
		public String getRegionCode() {
			return regionCode;
		}
		public void setRegionCode(String regionCode) {
			this.regionCode = regionCode;
		}
		public String getRegion() {
			return region;
		}
		public void setRegion(String region) {
			this.region = region;
		}
		public String getProvinceAbbr() {
			return provinceAbbr;
		}
		public void setProvinceAbbr(String provinceAbbr) {
			this.provinceAbbr = provinceAbbr;
		}
	}
	
	/**
	 * Gson bean for one search hit; it carries the full province, city and district so a list row
	 * can show all three.
	 */
	public class QuByNameClass
	{
		private String province;
		private String city;
		private String region;
		private String regionCode;
		private String provinceAbbr;
		
		public String getProvince() {
			return province;
		}
		public void setProvince(String province) {
			this.province = province;
		}
		public String getCity() {
			return city;
		}
		public void setCity(String city) {
			this.city = city;
		}
		public String getRegion() {
			return region;
		}
		public void setRegion(String region) {
			this.region = region;
		}
		public String getRegionCode() {
			return regionCode;
		}
		public void setRegionCode(String regionCode) {
			this.regionCode = regionCode;
		}
		public String getProvinceAbbr() {
			return provinceAbbr;
		}
		public void setProvinceAbbr(String provinceAbbr) {
			this.provinceAbbr = provinceAbbr;
		}
	}

	@ViewById
	TextView tv_head;
	@ViewById
	GridView gridView;
	@ViewById
	ListView listView;
	@ViewById(R.id.shenfenxuanze_tv_nodata)
	TextView tv_nodata;
	@ViewById(R.id.shenfenxuanze_et_sousuo)
	EditText et_sousuo;
	
	/**
	 * Current level of the picker: 0 province, 1 city, 2 district. The grid adapter picks its text
	 * key from this value, so change it only together with a reload.
	 */
	private int level;
	/**
	 * Single backing list for both the grid and the search list; each request clears it and its
	 * callback refills it, and click handlers index it by the tapped position.
	 */
	private ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private GridViewAdapter adapter;
	private ListAdapter listAdapter;
	/**
	 * Code of the chosen province; sent with the city request and the level-1 search.
	 */
	private String PROVINCE_CODE_SHENG = "";
	/**
	 * Code for the district request: the province code when a municipality skips the city level,
	 * otherwise the chosen city code.
	 */
	private String PROVINCE_CODE_SHI = "";
	/**
	 * Holds the caller name read from the intent; gridView_onitem compares it with three names to
	 * decide where a pick ends the screen.
	 */
	private String key="";// 区分传不传市
	/**
	 * Set on each province tap and sent back with later city and district picks.
	 */
	private String provinceAbbr="";
	/**
	 * Either one of four municipality names or "其他省"; it picks the district request flag, where
	 * the search passes the code, and where back goes from level 2.
	 */
	private String currentCity;
	/**
	 * True while search results are shown, so back first reloads the grid of the same level
	 * instead of going up.
	 */
	private boolean isListView;

	@AfterViews
	void init() {
		// The caller key must be read before the first request, since later taps compare against
		// it.
		initView();
		notifyGridView();
	}

	private void initView() {
		key=this.getIntent().getStringExtra("ShenFenXuanZeActivity");
		// The header text is set once and is not changed when the level changes.
		tv_head.setText("省份选择");
	}

	/**
	 * A search hit is a district with its full path, so it is returned at once whatever the level.
	 * The name extra joins the three parts, e.g. province "A", city "B", region "C" give "ABC".
	 */
	@ItemClick(R.id.listView)
	void listView_onitem(int position)
	{//发送信息给调用该Activity的Activity		
		Intent intent = new Intent();
		intent.putExtra("ShenFenXuanZeActivity",list.get(position).get(PROVINCE)
				+list.get(position).get(CITY)
				+list.get(position).get(REGION));
		intent.putExtra("code",list.get(position).get(REGION_CODE));
		intent.putExtra("PROVINCE_ABBR",list.get(position).get(PROVINCE_ABBR));
		setResult(RESULT_OK, intent);
		//结束
		finish();
	}
	
	/**
	 * Handles a grid tap by level. For example, with key TouBaoFour1Fragment, tapping a
	 * non-municipality province sets level 1 and loads its cities; a city tap sets level 2 and
	 * loads districts; a district tap returns the district.
	 */
	@ItemClick(R.id.gridView)
	void gridView_onitem(int position)
	{
		CommonUtils.hideSoftKeyboard(ShenFenXuanZeActivity.this);
		if(this.level==0)//省
		{
			provinceAbbr = list.get(position).get(PROVINCE_ABBR);
			// This caller needs only a province, so the province name and code are returned.
			if(key.equals("BaoFeiShiSuanActivity")){
				Intent intent = new Intent();
				intent.putExtra("ShenFenXuanZeActivity",list.get(position)
						.get(PROVINCE));
				intent.putExtra("code",list.get(position)
						.get(PROVINCE_CODE));
				intent.putExtra("PROVINCE_ABBR",provinceAbbr);
				setResult(RESULT_OK, intent);
				finish();
				return;
			}
			// This caller needs a province or city: a municipality is returned at once, any other
			// province opens its cities.
			if(key.equals("TouBaoOneFragment"))
			{
				if(provinceAbbr.equals("沪") ||
						provinceAbbr.equals("京")
						|| provinceAbbr.equals("津")
						|| provinceAbbr.equals("渝"))
				{
					Intent intent = new Intent();
					intent.putExtra("ShenFenXuanZeActivity",list.get(position)
							.get(PROVINCE));
					intent.putExtra("code",list.get(position)
							.get(PROVINCE_CODE));
					intent.putExtra("PROVINCE_ABBR",provinceAbbr);
					setResult(RESULT_OK, intent);
					finish();
				}
				else
				{			
					// Marks a non-municipality path, so district loading, search and back treat
					// the next levels as province, city, district.
					currentCity = "其他省";
					this.level = 1;
					PROVINCE_CODE_SHENG = list.get(position).get(PROVINCE_CODE);
					notifyGridView();
				}
			}
			else if(key.equals("TouBaoFour1Fragment"))
			{
				// Maps each of the four abbreviations to the municipality name that getList,
				// searchList and back compare against.
				if(provinceAbbr.equals("沪")) currentCity="上海";
				else if(provinceAbbr.equals("京")) currentCity="北京";
				else if(provinceAbbr.equals("津")) currentCity="天津";
				else if(provinceAbbr.equals("渝")) currentCity="重庆";

				// A municipality skips the city level: its province code goes straight into
				// PROVINCE_CODE_SHI for the district request.
				if(provinceAbbr.equals("沪")
						|| provinceAbbr.equals("京")
						|| provinceAbbr.equals("津")
						|| provinceAbbr.equals("渝"))
				{
					this.level = 2;
					PROVINCE_CODE_SHI = list.get(position).get(PROVINCE_CODE);
					notifyGridView();
				}
				else
				{
					currentCity="其他省";
					this.level = 1;
					PROVINCE_CODE_SHENG = list.get(position).get(PROVINCE_CODE);
					notifyGridView();
				}					
			}
		}
		else if(this.level==1)//市
		{
			// The city tap ends the screen for this caller, returning the city name and code with
			// the province abbreviation.
			if(key.equals("TouBaoOneFragment"))
			{
				Intent intent = new Intent();
				intent.putExtra("ShenFenXuanZeActivity",list.get(position)
						.get(CITY));
				intent.putExtra("code",list.get(position)
						.get(CITY_CODE));
				intent.putExtra("PROVINCE_ABBR",provinceAbbr);
				setResult(RESULT_OK, intent);
				finish();
				return;
			}
			else
			{
				// Other callers go on to districts, with the city code as the parent code.
				this.level = 2;
				PROVINCE_CODE_SHI = list.get(position).get(CITY_CODE);
				notifyGridView();
			}
		}
		else if(this.level == 2)//区
		{	//发送信息给调用该Activity的Activity		
			// The district level always ends the screen. Only the district name is returned, not
			// the full path.
			Intent intent = new Intent();
			intent.putExtra("ShenFenXuanZeActivity",list.get(position).get(REGION));
			intent.putExtra("code",list.get(position).get(REGION_CODE));
			intent.putExtra("PROVINCE_ABBR",provinceAbbr);
			setResult(RESULT_OK, intent);
			//结束
			finish();
			return;
		}
	}

	/**
	 * Reloads whatever level is current; callers set level and the code fields before calling it.
	 */
	private void notifyGridView()
	{
		getList();
	}

	/**
	 * 获取省份列表
	 */
	public RequestCallBack<String> callBackSheng = new RequestCallBack<String>(
			this)
	{
		@Override
		public void onStart()
		{
			super.onStart();
			// Each request posts PROGRESSSTART_HANDLER when it starts and PROGRESSEND_HANDLER on
			// both success and failure, so every start is matched by an end.
			ShenFenXuanZeActivity.this.handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
		}
		// The progress end is posted first, so the spinner closes even if parsing throws. The list
		// is then rebuilt from the parsed beans and the grid refreshed.
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo)
		{
			ShenFenXuanZeActivity.this.handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			// The anonymous TypeToken subclass keeps the generic element type that erasure would
			// drop, so Gson builds ShengClass items.
			Type listType = new TypeToken<LinkedList<ShengClass>>()
			{
			}.getType();
			List<ShengClass> beans = new Gson().fromJson(responseInfo.result,
					listType);
			list.clear();
			// Gson gives null for an empty body; then the list stays empty and notifyView shows
			// the no-data text.
			if (beans != null && beans.size() > 0)
			{
				for (ShengClass bean : beans)
				{
					HashMap<String, String> map = new HashMap<String, String>();
					map.put(PROVINCE, bean.getProvince());
					map.put(PROVINCE_ABBR, bean.getProvinceAbbr());
					map.put(PROVINCE_CODE, bean.getProvinceCode());
					list.add(map);
				}
			}
			notifyView();
			super.onSuccess(responseInfo);
		}

		// getList cleared the list before the request, so notifyView here shows the no-data text
		// instead of the previous level.
		@Override
		public void onFailure(HttpException error, String msg)
		{
			ShenFenXuanZeActivity.this.handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			notifyView();
			NetFailPrompt(error, msg);
			super.onFailure(error, msg);
		}
	};

	/**
	 * 获取市列表
	 */
	public RequestCallBack<String> callBackShi = new RequestCallBack<String>(
			this)
	{
		@Override
		public void onStart()
		{
			super.onStart();
			ShenFenXuanZeActivity.this.handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
		}
		// Same flow as the province callback, but rows carry the city name and code.
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo)
		{
			ShenFenXuanZeActivity.this.handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			Type listType = new TypeToken<LinkedList<ShiClass>>()
			{
			}.getType();
			List<ShiClass> beans = new Gson().fromJson(responseInfo.result,
					listType);
			list.clear();
			if (beans != null && beans.size() > 0)
			{
				for (ShiClass bean : beans)
				{
					HashMap<String, String> map = new HashMap<String, String>();
					map.put(CITY, bean.getCity());
					map.put(PROVINCE_ABBR, bean.getProvinceAbbr());
					map.put(CITY_CODE, bean.getCityCode());
					list.add(map);
				}
			}
			notifyView();
			super.onSuccess(responseInfo);
		}

		@Override
		public void onFailure(HttpException error, String msg)
		{
			ShenFenXuanZeActivity.this.handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			notifyView();
			NetFailPrompt(error, msg);
			super.onFailure(error, msg);
		}
	};

	/**
	 * 获取区列表
	 */
	public RequestCallBack<String> callBackQu = new RequestCallBack<String>(
			this)
	{
		@Override
		public void onStart()
		{
			super.onStart();
			ShenFenXuanZeActivity.this.handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
		}

		// Same flow as the province callback, but rows carry the district name and code.
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo)
		{
			ShenFenXuanZeActivity.this.handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			Type listType = new TypeToken<LinkedList<QuClass>>() {}.getType();
			List<QuClass> beans = new Gson().fromJson(responseInfo.result, listType);
			list.clear();
			if (beans != null && beans.size() > 0)
			{
				for (QuClass bean : beans)
				{
					HashMap<String, String> map = new HashMap<String, String>();
					map.put(REGION, bean.getRegion());
					map.put(PROVINCE_ABBR, bean.getProvinceAbbr());
					map.put(REGION_CODE, bean.getRegionCode());
					list.add(map);
				}
			}
			notifyView();
			super.onSuccess(responseInfo);
		}

		@Override
		public void onFailure(HttpException error, String msg)
		{
			ShenFenXuanZeActivity.this.handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			notifyView();
			NetFailPrompt(error, msg);
			super.onFailure(error, msg);
		}
	};
	
	/**
	 * Receives search results. It fills all five keys per row and refreshes the list view, not the
	 * grid.
	 */
	public RequestCallBack<String> callBackQuByName = new RequestCallBack<String>(
			this)
	{
		@Override
		public void onStart()
		{
			super.onStart();
			ShenFenXuanZeActivity.this.handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo)
		{
			ShenFenXuanZeActivity.this.handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			Type listType = new TypeToken<LinkedList<QuByNameClass>>() {}.getType();
			List<QuByNameClass> beans = new Gson().fromJson(responseInfo.result, listType);
			list.clear();
			if (beans != null && beans.size() > 0)
			{
				for (QuByNameClass bean : beans)
				{
					HashMap<String, String> map = new HashMap<String, String>();
					map.put(REGION, bean.getRegion());
					map.put(PROVINCE_ABBR, bean.getProvinceAbbr());
					map.put(REGION_CODE, bean.getRegionCode());
					map.put(CITY, bean.getCity());
					map.put(PROVINCE, bean.getProvince());
					list.add(map);
				}
			}
			// The list view is made visible here; the grid is left as getList or searchList last
			// set it.
			notifyListView();
			super.onSuccess(responseInfo);
		}

		@Override
		public void onFailure(HttpException error, String msg)
		{
			ShenFenXuanZeActivity.this.handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			// On failure the grid path is refreshed, and the list, already cleared by searchList,
			// stays empty.
			notifyView();
			NetFailPrompt(error, msg);
			super.onFailure(error, msg);
		}
	};

	/**
	 * Dispatches on level: provinces need no parent code, cities need PROVINCE_CODE_SHENG,
	 * districts need PROVINCE_CODE_SHI plus a flag.
	 */
	private void getList()
	{
		// Cleared before the request goes out, and the grid told, so no old cell is shown or tapped
		// while it loads.
		list.clear();
		if (adapter != null) adapter.notifyDataSetChanged();
		if(level==0)// 省
			this.httphandler=RegionServlet.actionGetSheng(callBackSheng);
		else if(level==1)// 市
			this.httphandler=RegionServlet.actionGetShi(PROVINCE_CODE_SHENG, callBackShi);
		else if(level==2)// 区
		{
			// Passes flag "0" when the parent code is a municipality's province code and "1" when
			// it is a city code.
			if(currentCity.equals("上海") || 
					currentCity.equals("北京") || 
					currentCity.equals("天津") || 
					currentCity.equals("重庆"))
				this.httphandler=RegionServlet.actionGetQu(PROVINCE_CODE_SHI, "0", callBackQu);
			else
				this.httphandler=RegionServlet.actionGetQu(PROVINCE_CODE_SHI, "1", callBackQu);
		}
	}

	public void notifyView()
	{
		// With no items the no-data text is shown and the grid emptied. The adapter is created on
		// the first non-empty result and afterwards only notified, since it reads list directly.
		if (list.isEmpty())
		{
			tv_nodata.setVisibility(View.VISIBLE);
			if (adapter != null) adapter.notifyDataSetChanged();
		}
		else
		{
			tv_nodata.setVisibility(View.GONE);
			
			if (adapter == null)
			{
				adapter = new GridViewAdapter();
				gridView.setAdapter(adapter);
			} else
			{
				adapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * Unlike notifyView, an empty result here only shows the no-data text; the list adapter is not
	 * notified.
	 */
	public void notifyListView()
	{
		if (list.isEmpty())
			tv_nodata.setVisibility(View.VISIBLE);
		else
		{
			tv_nodata.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			if (listAdapter == null)
			{
				listAdapter = new ListAdapter();
				listView.setAdapter(listAdapter);
			} else
			{
				listAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Grid adapter over the shared list; it holds no data of its own.
	 */
	public class GridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Map<String, String> getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Cells are plain TextViews built in code and reused through convertView, so styling is
		 * applied only on creation. setPadding takes pixels and setTextSize takes sp.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;
			if (convertView == null)
			{
				tv = new TextView(ShenFenXuanZeActivity.this);
				AbsListView.LayoutParams layoutparams = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT);
				tv.setLayoutParams(layoutparams);
				tv.setPadding(2, 10, 2, 10);
				tv.setBackgroundResource(R.drawable.selector_shenfenxuanze);
				tv.setTextColor(0xFF333333);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(13);
				convertView = tv;
			}else
			{
				tv=(TextView) convertView;
			}
			// The text key follows level, so level and the contents of list must match when the
			// grid is drawn.
			if(ShenFenXuanZeActivity.this.level == 0)
				tv.setText(getItem(position).get(PROVINCE));
			else if(ShenFenXuanZeActivity.this.level== 1)
				tv.setText(getItem(position).get(CITY));
			else if(ShenFenXuanZeActivity.this.level== 2)
				tv.setText(getItem(position).get(REGION));
			return convertView;
		}
	}
	/**
	 * Adapter for search results over the same shared list, showing province, city and district in
	 * three text views.
	 */
	public class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Map<String, String> getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// The three TextViews are looked up once per inflated row and cached in the tag,
				// so reused rows skip findViewById.
				convertView=ShenFenXuanZeActivity.this.getLayoutInflater().inflate(R.layout.item_shenfenxuanze, null);
				holder.tv1 = convertView.findViewById(R.id.shenfenxuanze_item_tv1);
				holder.tv2 = convertView.findViewById(R.id.shenfenxuanze_item_tv2);
				holder.tv3 = convertView.findViewById(R.id.shenfenxuanze_item_tv3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Map<String, String> map=  getItem(position);
			holder.tv1.setText(map.get(PROVINCE));
			holder.tv2.setText(map.get(CITY));
			holder.tv3.setText(map.get(REGION));
			return convertView;
		}

		public class ViewHolder {
			TextView tv1;
			TextView tv2;
			TextView tv3;
		}
	}

	/**
	 * On-screen back button; the same steps run for the hardware back key in onKeyUp.
	 */
	@Click
	void iv_left()
	{
		tv_nodata.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		// From search results, reload the grid of the same level and leave search mode.
		if(this.level==2 && isListView)
		{
			this.level=2;
			isListView = false;
			notifyGridView();
		}
		else if(this.level==2)//区
		{
			// A municipality came straight from the province level, so back goes to provinces;
			// otherwise back goes to the cities of PROVINCE_CODE_SHENG, which is still set.
			if(currentCity.equals("上海") 
					|| currentCity.equals("北京")
					|| currentCity.equals("天津") 
					|| currentCity.equals("重庆"))
			{
				this.level=0;//直接跳省
				notifyGridView();
			}
			else
			{
				this.level=1;//直接跳市
				notifyGridView();
			}				
		}
		else if(this.level==1 && isListView)//市
		{
			isListView = false;
			this.level=1;
			notifyGridView();
		}
		else if(this.level==1)//市
		{
			this.level=0;
			notifyGridView();
		}
		else if(this.level==0 && isListView)//省
		{
			isListView = false;
			this.level=0;
			notifyGridView();
		}
		else if(this.level==0)//省
		{
			// Only the province grid, not in search mode, closes the screen without a result.
			finish();
		}
	}
	
	/**
	 * Searches below the current level: level 0 passes no codes, level 1 passes the province code
	 * first, level 2 passes PROVINCE_CODE_SHI first for a municipality or second for a city.
	 */
	private void searchList()
	{
		// Both the grid and the search list show list, so both are told it is cleared.
		list.clear();
		if (adapter != null) adapter.notifyDataSetChanged();
		if (listAdapter != null) listAdapter.notifyDataSetChanged();
		if(level==0)// 省
			this.httphandler=RegionServlet.actionGetQuByRegionName("", "", et_sousuo.getText().toString().trim(), callBackQuByName);
		else if(level==1)// 市
			this.httphandler=RegionServlet.actionGetQuByRegionName(PROVINCE_CODE_SHENG, "", et_sousuo.getText().toString().trim(), callBackQuByName);
		else if(level==2)// 区
		{
			if(currentCity.equals("上海") ||
					currentCity.equals("北京") || 
					currentCity.equals("天津") || 
					currentCity.equals("重庆"))
				this.httphandler=RegionServlet.actionGetQuByRegionName(PROVINCE_CODE_SHI, "", et_sousuo.getText().toString().trim(), callBackQuByName);
			else
				this.httphandler=RegionServlet.actionGetQuByRegionName("", PROVINCE_CODE_SHI, et_sousuo.getText().toString().trim(), callBackQuByName);
		}
	}

	@Click
	void shenfenxuanze_rela_sousuo()
	{
		// A blank query sends no request; the field shakes instead.
		if(et_sousuo.getText().toString().trim().equals(""))
		{
			et_sousuo.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.shake));
		}
		else
		{
			// Search mode is set before the request so back knows to return to the grid.
			isListView = true;
			CommonUtils.hideSoftKeyboard(ShenFenXuanZeActivity.this);
			searchList();
		}
	}
	
	/**
	 * Consuming the back key on down keeps the default finish from running; onKeyUp does the
	 * stepping.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Steps back exactly as iv_left does: out of search mode first, then up one level, and the
	 * screen closes only at the province grid.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			tv_nodata.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			if(this.level==2 && isListView)
			{
				this.level=2;
				isListView = false;
				notifyGridView();
			}
			else if(this.level==2)//区
			{
				if(currentCity.equals("上海") 
						|| currentCity.equals("北京")
						|| currentCity.equals("天津") 
						|| currentCity.equals("重庆"))
				{
					this.level=0;//直接跳省
					notifyGridView();
				}
				else
				{
					this.level=1;//直接跳市
					notifyGridView();
				}				
			}
			else if(this.level==1 && isListView)//市
			{
				isListView = false;
				this.level=1;
				notifyGridView();
			}
			else if(this.level==1)//市
			{
				this.level=0;
				notifyGridView();
			}
			else if(this.level==0 && isListView)//省
			{
				isListView = false;
				this.level=0;
				notifyGridView();
			}
			else if(this.level==0)//省
			{
				finish();
			}
		}
		return super.onKeyUp(keyCode, event);
	}

}
