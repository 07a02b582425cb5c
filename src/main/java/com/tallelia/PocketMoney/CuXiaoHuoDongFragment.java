/*
 * Shows a pageable list of activities for one status, given by the "tag" argument, using the local
 * database as the source the list is drawn from. Each network page goes through the shared
 * callback, which writes the result into a single cached ActivityInfo row per user and status,
 * storing the items as a JSON string; notifyListView then reloads that row through getList and
 * refreshes the adapter or the no-data panel. The state field records which request is running
 * (initial load, pull refresh or load more) and decides whether a progress indicator shows and
 * whether the new page is merged with the current items. Requests are sent when the fragment
 * becomes visible, on pull gestures and on a tap on the empty panel.
 */
package com.tallelia.PocketMoney;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallelia.PocketMoney.bean.ActivityInfo;
import com.tallelia.PocketMoney.servlet.ActivityServlet;
import com.tallelia.PocketMoney.servlet.RequestCallBack;
import com.tallelia.PocketMoney.servlet.SimpleServlet;
import com.tallelia.PocketMoney.utils.TimeUtil;
import com.tallelia.PocketMoney.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CuXiaoHuoDongFragment extends BaseFragment {

	/**
	 * Status filter read from the "tag" argument; it is sent as the list request's first parameter
	 * and used as the status column of the cached row.
	 */
	private int tag = 1;
	/**
	 * Page size for every request; notifyListView's check against 20 assumes this value.
	 */
	private String limit = "20";
	@ViewInject(R.id.listView)
	XListView listView;
	private ActivityInfo activityInfo = null;
	/**
	 * Inflated once and returned again on later onCreateView calls, so the injected views and
	 * adapter survive view recreation.
	 */
	private View v;
	private CuXiaoHuoDongAdapter adapter;
	private List<ActivityInfo.ActivityData> activityDatas = new ArrayList<ActivityInfo.ActivityData>();
	@ViewInject(R.id.noDataLayout)
	ViewGroup noDataLayout;
	@ViewInject(R.id.iv)
	ImageView noDataImage;
	@ViewInject(R.id.tv_msg1)
	TextView noDataText1;
	@ViewInject(R.id.tv_msg2)
	TextView noDataText2;
	/**
	 * 0 = first or retry load (shows progress), 1 = pull refresh, 2 = load more; the callback
	 * reads it to choose progress and merge behaviour.
	 */
	private int state=0;

	@Override
	public void onAttach(Activity activity) {
		System.out.println("onAttach---------------------");
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		state=0;
		// Bundle.getInt returns 0 when "tag" is absent, so the fragment would then query status 0.
		tag = getArguments().getInt("tag");
		if (v == null) {
			v = inflater.inflate(R.layout.fragment_cuxiaohuodong, null);
			ViewUtils.inject(this, v);
			
			System.out.println("onCreateView v is null---------------------");
		}

		// A reused view still attached to its old container must be removed first; returning it
		// while it has a parent makes Android throw IllegalStateException.
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}
		// Draws whatever is cached for this user and status before any network response arrives.
		notifyListView();

		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				state=1;
				callback.setUserTag(getActivity());
				httphandler = ActivityServlet.actionList(tag + "", "0", limit,
						callback);
			}

			@Override
			public void onLoadMore() {
				state=2;
				// The offset is the number of items already shown; with 20 items the request asks
				// for offset "20" and 20 more.
				int count = 0;;
				if(activityDatas!=null)
					count=activityDatas.size();
				callback.setUserTag(getActivity());
				httphandler = ActivityServlet.actionList(tag + "", count + "",
						limit, callback);
			}

		});

		System.out.println("onCreateView---------------------tag:" + tag);

		return v;
	}

	/**
	 * Reloads from the cache, then shows the no-data panel when the list is empty, or toggles load
	 * more and creates or refreshes the adapter.
	 */
	private void notifyListView() {
		getList();
		
		if (activityDatas.isEmpty()) {
			noDataImage.setImageResource(R.drawable.nore);
			noDataText1.setText("活动列表为空");
			noDataText2.setText("加载失败，请点击屏幕刷新");
			noDataLayout.setVisibility(View.VISIBLE);
			// The panel routes taps to this fragment's onClick, which retries the first page.
			noDataLayout.setOnClickListener(this);
		} else {
			noDataLayout.setVisibility(View.GONE);
			// Fewer than 20 items means the last page was short. The "无数据" tag is set while the
			// last response came back empty, and keeps load more off.
			if(activityDatas.size()<20 || (listView.getTag(R.id.noData)!=null&&listView.getTag(R.id.noData).equals("无数据")))
				listView.setPullLoadEnable(false);
			else
				listView.setPullLoadEnable(true);
			if (adapter == null) {
				adapter = new CuXiaoHuoDongAdapter();
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Reads the cached row for the current user id and tag and copies its items into
	 * activityDatas.
	 */
	private void getList() {

		try {
			activityInfo = MyApplication.db.findFirst(Selector
					.from(ActivityInfo.class)
					.where(WhereBuilder.b("user_id", "=", MyApplication.userid)
							.and("status", "=", tag + "")));
			
			ArrayList<ActivityInfo.ActivityData> activityData=null;
			try {
				// If findFirst returned null, getDataStr throws NullPointerException, which is
				// caught here and leaves activityData null.
				activityData=new Gson().fromJson(activityInfo.getDataStr(), new TypeToken<ArrayList<ActivityInfo.ActivityData>>(){}.getType());
			} catch (Exception e) {
			}
			if(activityData!=null)
				activityInfo.setData(activityData);
		} catch (DbException e) {
			e.printStackTrace();
		}

		// activityDatas is replaced only when the cache holds a non-empty list; a missing or empty
		// row leaves the previous items in place.
		if (activityInfo != null) {
			if (activityInfo.getData() != null
					&& !activityInfo.getData().isEmpty()) {
				activityDatas.clear();
				activityDatas.addAll(activityInfo.getData());
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// The request runs 100 ms later and only if the fragment still has an activity, since
			// a visibility hint can arrive while detached.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					tag = getArguments().getInt("tag");
					if(getActivity()!=null)
					{
						state=0;
						callback.setUserTag(getActivity());
						httphandler = ActivityServlet.actionList(tag + "", "0", limit,callback);
					}
				}
			}, 100);

		}
	}

	/**
	 * Shared image loader, configured in the adapter constructor with the placeholder used while
	 * loading and after a failure.
	 */
	BitmapUtils bitmapUtils=null;
	public class CuXiaoHuoDongAdapter extends BaseAdapter {

		public CuXiaoHuoDongAdapter() {
			bitmapUtils = new BitmapUtils(getActivity(),MyApplication.rootPath);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.no_tupan);
			bitmapUtils.configDefaultLoadingImage(R.drawable.no_tupan);
			SimpleServlet.setServerAddress();
		}

		@Override
		public int getCount() {
			return activityDatas.size();
		}

		@Override
		public ActivityInfo.ActivityData getItem(int position) {
			return activityDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.item_cuxiaohuodong, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ActivityInfo.ActivityData activityData = activityDatas.get(position);
			
			holder.tv_biaoti.setText(activityData.getName());
			// The image spans the screen width minus 20 at a 5:2 ratio, e.g. screenW 1080 gives
			// 1060 × 424.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MyApplication.screenW-20,(MyApplication.screenW-20)*2/5);
			holder.iv.setLayoutParams(params);
			
			List<NameValuePair> namevaluepairparams=new ArrayList<NameValuePair>();
			// The stored token and the activity id go with the image request as name-value
			// parameters.
			namevaluepairparams.add(new BasicNameValuePair("token",MyApplication.getdata(getActivity(), "Token")));
			namevaluepairparams.add(new BasicNameValuePair("activityId",activityData.getActivityid()));
			SimpleServlet.setServerAddress();
			// The image id follows the address after a space, and is an empty string when the item
			// has no image.
			bitmapUtils.display(holder.iv, namevaluepairparams, SimpleServlet.SERVER_WEBADDRESSS+"/getimagebyid"+" "+(activityData.getImage()==null?"":activityData.getImage()));
			
			try {
				// Formatting errors are only printed, so a recycled row can keep the previous
				// item's dates.
				holder.tv_shijianduan.setText(TimeUtil.timeFormatChange(activityData.getStartTime(),null,"yyyy-MM-dd")+"至"+TimeUtil.timeFormatChange(activityData.getEndTime(),null,"yyyy-MM-dd"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The position is stored on the row itself so the shared listener reads the row's
			// current item after recycling.
			convertView.setTag(R.id.cuxiaohuodong, position + "");
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String activityId=null;
					try {
						// Any failure reading the tag or the item leaves activityId null, and the
						// tap then does nothing.
						activityId=activityDatas.get(Integer.parseInt(v.getTag(R.id.cuxiaohuodong).toString())).getActivityid();
					} catch (Exception e) {
					}
					// Activity "41" opens WebViewActivity_ on a page URL carrying the token; every
					// other id opens WebViewAcActivity_ with the id as an extra.
					if(activityId!=null)
					{
						if(activityId.equals("41")){//加油卡活动特殊处理
							Intent i=new Intent(getActivity(),WebViewActivity_.class);
							i.putExtra("title", "活动详情");
							i.putExtra("url", SimpleServlet.SERVER_WEBADDRESSS+"/GrabOilCard/grabOilCard.html?token="+MyApplication.getdata(getActivity(), "Token"));
							startActivity(i);
						}else{
							Intent i=new Intent(getActivity(),WebViewAcActivity_.class);
							i.putExtra("title", "活动详情");
							i.putExtra("activityId", activityId);
							startActivity(i);
						}
					}
				}
			});
			return convertView;
		}

		private class ViewHolder {
			@ViewInject(R.id.cuxiaohuodong_tv_biaoti)
			TextView tv_biaoti;
			@ViewInject(R.id.cuxiaohuodong_iv)
			ImageView iv;
			@ViewInject(R.id.cuxiaohuodong_tv_shijianduan)
			TextView tv_shijianduan;
		}
	}

	/**
	 * Only the no-data panel is handled: it reloads the first page with the progress indicator.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.noDataLayout:
			state=0;
			callback.setUserTag(getActivity());
			httphandler = ActivityServlet.actionList(tag + "", "0", limit,callback);
			break;
		default:
			break;
		}
	}

	/**
	 * One callback serves the initial, refresh and load-more requests; its behaviour branches on
	 * state.
	 */
	public RequestCallBack<String> callback=new RequestCallBack<String>(getActivity())
	{
		@Override
		public void onStart() {
			super.onStart();
			// Refresh and load more rely on the list's own header and footer indicators, so only
			// state 0 shows the progress indicator.
			if(state==0)
				handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			Gson g=new Gson();

			try {
				// If parsing throws, activityInfo keeps whatever getList or an earlier response
				// last assigned, and that object goes through the saving steps below.
				activityInfo = g.fromJson(responseInfo.result, ActivityInfo.class);
			} catch (Exception e) {

			}
			
			if (activityInfo != null) {
				
				// The cached row for this user and status is deleted unless a load-more response
				// came back without a data list.
				if(state!=2 || activityInfo.getData()!=null){//下拉刷新，则先删除原有缓存数据，然后再保存新的；加载更多则与原有数据合为一条
					try {
						MyApplication.db.delete(ActivityInfo.class,WhereBuilder.b(
								"status", "=", tag).and("user_id", "=",
								MyApplication.userid));
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
				
				// Stamping user id and status makes the saved row match getList's query.
				activityInfo.setUserid(MyApplication.userid);
				activityInfo.setStatus(tag + "");
				
				if(activityInfo.getData() !=null)
				{
					listView.setTag(R.id.noData, activityInfo.getData().size()<=0 ? "无数据" : null);
					// Load more prepends the items already shown, so the single row holds every
					// page: 20 cached plus 20 new saves 40, and the next offset is 40.
					if(state==2)
						activityInfo.getData().addAll(0, activityDatas);
					
					try {
						// getList rebuilds the list from this string, so a row saved without it
						// shows no items.
						activityInfo.setDataStr(g.toJson(activityInfo.getData()));
					} catch (Exception e) {
					}
				}
				try {
					MyApplication.db.saveOrUpdate(activityInfo);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
			
			// The list is redrawn from the database rather than from the response, then both pull
			// indicators and the progress indicator are closed.
			notifyListView();
			listView.stopLoadMore();
			listView.stopRefresh();
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Failure closes all indicators and leaves the cached data and list unchanged.
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			listView.stopLoadMore();
			listView.stopRefresh();
			super.onFailure(error, msg);
		}
	};
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		System.out.println("onDestroyView---------------------");
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("onDestroy---------------------");
	}
}
