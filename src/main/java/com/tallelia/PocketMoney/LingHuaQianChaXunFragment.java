/*
 * Shows one category of the current user's points records in a pull-to-refresh list, with a local
 * database as the cache. The fragment argument "tag" picks the category. Every request goes
 * through PocketMoneyServlet.actionPoints with an offset and getType(), and all requests share
 * callBack. callBack saves the returned records under the current user id and tag, then calls
 * notifyListView, which rebuilds the list from the database and redraws it. The state field tells
 * the callback whether a response is a first page to replace the cache (0 or 1) or a further page
 * to append (2).
 */
package com.tallelia.PocketMoney;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallelia.PocketMoney.bean.PointsInfo;
import com.tallelia.PocketMoney.servlet.PocketMoneyServlet;
import com.tallelia.PocketMoney.servlet.RequestCallBack;
import com.tallelia.PocketMoney.utils.JsonUtils;
import com.tallelia.PocketMoney.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qingfengweb.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LingHuaQianChaXunFragment extends BaseFragment {
	@ViewInject(R.id.listView)
	private XListView listView;
	private View v;
	@ViewInject(R.id.iv)
	ImageView noDataImage;
	@ViewInject(R.id.tv_msg1)
	TextView noDataText1;
	@ViewInject(R.id.tv_msg2)
	TextView noDataText2;
	@ViewInject(R.id.noDataLayout)
	ViewGroup noDataLayout;

	/**
	 * Besides naming the load kind, state changes the callback: only 0 shows the progress spinner
	 * in onStart, and only 2 keeps the rows already cached when a page arrives.
	 */
	private int state = 0;// 0正常加载1刷新，2加载更多
	/**
	 * Read from the arguments again in onCreateView and getList. It picks the empty-state hint and
	 * the request type, and it is written into each saved record's type column.
	 */
	private int tag = 0;// 标识是获取那种类型的数据
	/**
	 * In-memory copy of the cached rows, filled only by getList; the adapter reads this field
	 * directly on every call.
	 */
	ArrayList<PointsInfo> list;
	private MyLingHuaQianAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		state = 0;
		tag = getArguments().getInt("tag");
		// The inflated view is kept across onCreateView calls. When it is reused it is first
		// detached from its old parent, because a view can have only one parent.
		if (v == null) {
			v = inflater.inflate(R.layout.fragment_mylinghuaqian, null);
			ViewUtils.inject(this, v);
			initView();
			initData();
		} else {
			ViewGroup parent = (ViewGroup) v.getParent();
			if (parent != null) {
				parent.removeView(v);
			}
		}
		listView.setDivider(null);

		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				state = 1;
				callBack.setUserTag(getActivity());
				// A refresh always asks for the first page, offset "0".
				PocketMoneyServlet.actionPoints("0", getType(), callBack);
			}

			@Override
			public void onLoadMore() {
				state = 2;
				// The offset is the number of rows already held. For example, with 20 rows loaded
				// the next request asks from offset "20".
				int count = 0;
				if (list != null) {
					count = list.size();
				}
				callBack.setUserTag(getActivity());
				PocketMoneyServlet.actionPoints(count + "", getType(), callBack);
			}
		});

		return v;
	}

	/**
	 * Maps tag 1→1, 2→2 and 3→0; any other tag, including 0, also gives 0. Tags 0 and 3 therefore
	 * request the same server type but are cached under different type values.
	 */
	public int getType() {
		int type = 0;
		if (tag == 1) {
			type = 1;
		} else if (tag == 2) {
			type = 2;
		} else if (tag == 3) {
			type = 0;
		}
		return type;
	}

	private void initData() {
		notifyListView();
	}

	/**
	 * 更新listview 如果无记录，加载提示
	 */
	private void notifyListView() {
		getList();
		if (list.isEmpty()) {
			noDataImage.setImageResource(R.drawable.nore);
			String hint = "";
			if (tag == 1) {
				hint = "还没有积分哦，快去投保吧";
			} else if (tag == 2) {
				hint = "还没有积分哦，快去邀请伙伴吧";
			} else if (tag == 3) {
				hint = "还没有积分哦，快去做任务吧";
			}
			noDataText1.setText(hint);
			noDataText2.setText("请点击屏幕或下拉刷新");
			noDataLayout.setVisibility(View.VISIBLE);
			// A click on the empty layout reaches onClick, which reloads from offset 0.
			noDataLayout.setOnClickListener(this);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else {
			noDataLayout.setVisibility(View.GONE);

			// Load-more is turned on only when at least 20 rows are held and the last response did
			// not set the noData marker. For example, 15 rows leave it off, and 40 rows whose last
			// page came back empty also leave it off.
			if (list.size() >= 20 && (listView.getTag(R.id.noData) == null || !listView.getTag(R.id.noData).equals("无数据"))) {
				listView.setPullLoadEnable(true);
			} else {
				listView.setPullLoadEnable(false);
			}
			if (adapter == null) {
				adapter = new MyLingHuaQianAdapter();
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
		// Both list indicators are stopped on every path, whichever gesture started the load.
		listView.stopLoadMore();
		listView.stopRefresh();
	}

	/**
	 * Rebuilds list from database rows whose userid_ is the current user and whose type is tag as
	 * a string. If the query throws, the list stays empty.
	 */
	private void getList() {
		if (list == null) {
			list = new ArrayList<PointsInfo>();
		}
		// The list is emptied first so rows deleted from the database also disappear from the
		// screen.
		list.clear();
		List<PointsInfo> list_ = null;
		tag = getArguments().getInt("tag");
		Selector sele = null;
		if (tag == 0) {
			sele = Selector.from(PointsInfo.class).where(WhereBuilder.b("userid_", "=", MyApplication.userid).and("type", "=", tag + ""));
		} else if (tag == 1) {
			sele = Selector.from(PointsInfo.class).where(WhereBuilder.b("userid_", "=", MyApplication.userid).and("type", "=", tag + ""));
		} else if (tag == 2) {
			sele = Selector.from(PointsInfo.class).where(WhereBuilder.b("userid_", "=", MyApplication.userid).and("type", "=", tag + ""));
		} else {
			sele = Selector.from(PointsInfo.class).where(WhereBuilder.b("userid_", "=", MyApplication.userid).and("type", "=", tag + ""));
		}
		try {
			list_ = MyApplication.db.findAll(sele);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (list_ != null && !list_.isEmpty()) {
			list.addAll(list_);
		}

	}

	private void initView() {

	}

	/**
	 * One callback serves every request from this fragment, so its handling depends on the value
	 * of state when the response arrives.
	 */
	RequestCallBack<String> callBack = new RequestCallBack<String>(getActivity()) {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			Listbean listbean = JsonUtils.jsonObject(Listbean.class, responseInfo.result);
			// 第0页刷新数据库
			if (listbean != null && listbean.getData() != null && state != 2) {
				try {
					MyApplication.db.delete(PointsInfo.class, WhereBuilder.b("userid_", "=", MyApplication.userid).and("type", "=", tag + ""));
				} catch (DbException e) {
					e.printStackTrace();
				}
			}

			if (listbean != null && listbean.getData() != null) {
				// An empty page sets the "无数据" marker and a non-empty one clears it;
				// notifyListView reads the marker to decide about load-more.
				listView.setTag(R.id.noData, listbean.getData().size() <= 0 ? "无数据" : null);
			}
			if (listbean != null && listbean.getData() != null && listbean.getData().size() > 0) {

				for (PointsInfo p : listbean.getData()) {
					// Each record is stamped with the current user id and tag so that getList's
					// query finds it again.
					p.setUserid_(MyApplication.userid);
					p.setType(tag + "");
					try {
						MyApplication.db.saveOrUpdate(p);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
			// Runs even when the response did not parse, so the list and indicators are always
			// refreshed from the cache.
			notifyListView();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			listView.stopLoadMore();
			listView.stopRefresh();
		}

		@Override
		public void onStart() {
			super.onStart();
			// Only a plain load shows the spinner. Pull loads are ended through stopRefresh and
			// stopLoadMore instead.
			if (state == 0)
				handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.noDataLayout: // 点击空白页刷新
			state = 0;
			callBack.setUserTag(getActivity());
			PocketMoneyServlet.actionPoints("0", getType(), callBack);
			break;
		}
	}

	private class MyLingHuaQianAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.item_mylinghuaqian_chaxun, null);
				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows alternate colours: even positions are white and odd positions light grey.
			convertView.setBackgroundColor(position % 2 == 0 ? Color.parseColor("#ffffff") : Color.parseColor("#F5F5F5"));
			if (!StringUtils.isNullOrEmpty(list.get(position).getCreatetime())) {
				holder.tv_shijian.setText(list.get(position).getCreatetime());
			} else {
				holder.tv_shijian.setText("");
			}
			if (!StringUtils.isNullOrEmpty(list.get(position).getSource())) {
				holder.tv_laiyuan.setText(list.get(position).getSource());
			} else {
				// A missing source or description shows "未知"; missing time, points or balance show
				// as empty text.
				holder.tv_laiyuan.setText("未知");
			}
			if (!StringUtils.isNullOrEmpty(list.get(position).getDescription())) {
				holder.tv_xiangqing.setText(list.get(position).getDescription());
			} else {
				holder.tv_xiangqing.setText("未知");
			}
			if (!StringUtils.isNullOrEmpty(list.get(position).getPoints())) {
				holder.tv_shuliang.setText(list.get(position).getPoints());
			} else {
				holder.tv_shuliang.setText("");
			}
			if (!StringUtils.isNullOrEmpty(list.get(position).getBalance())) {
				holder.tv_yue.setText(list.get(position).getBalance());
			} else {
				holder.tv_yue.setText("");
			}
			return convertView;
		}

		private class ViewHolder {
			@ViewInject(R.id.mylinghuaqian_tv_shijian)
			private TextView tv_shijian;
			@ViewInject(R.id.mylinghuaqian_tv_laiyuan)
			private TextView tv_laiyuan;
			@ViewInject(R.id.mylinghuaqian_tv_xiangqing)
			private TextView tv_xiangqing;
			@ViewInject(R.id.mylinghuaqian_tv_shuliang)
			private TextView tv_shuliang;
			@ViewInject(R.id.mylinghuaqian_tv_yue)
			private TextView tv_yue;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Each time the page becomes visible, page 0 is reloaded after 100 ms. The getActivity
			// check skips the request if the fragment is no longer attached by then.
			Handler h = new Handler();
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (getActivity() != null) {
						state = 0;
						callBack.setUserTag(getActivity());
						PocketMoneyServlet.actionPoints("0", getType(), callBack);
					}
				}
			}, 100);
		}
	}

	/**
	 * Shape of the points JSON response. Of its fields, only data is read in this class.
	 */
	public class Listbean {

		private String count;

		private String totalCount;

		private String offset;

		private String limit;

		private ArrayList<PointsInfo> data;

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public String getTotalCount() {
			return totalCount;
		}

		public void setTotalCount(String totalCount) {
			this.totalCount = totalCount;
		}

		public String getOffset() {
			return offset;
		}

		public void setOffset(String offset) {
			this.offset = offset;
		}

		public String getLimit() {
			return limit;
		}

		public void setLimit(String limit) {
			this.limit = limit;
		}

		public ArrayList<PointsInfo> getData() {
			return data;
		}

		public void setData(ArrayList<PointsInfo> data) {
			this.data = data;
		}

	}
}
