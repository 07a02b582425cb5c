/*
 * Shows the signed-in user's point consumption history from a local database cache and refreshes
 * that cache from the server in pages. The list is always drawn from rows stored under
 * MyApplication.userid: getList reads them, and notifyListView rebinds the adapter and toggles the
 * empty-state panel and pull-to-load. Each request goes through PocketMoneyServlet with an offset
 * string. The shared callBack parses the reply into Listbean, clears the user's cached rows unless
 * the request was a load-more, saves the new rows and redraws. The state field must be set before
 * each request because the callback reads it to decide whether to clear.
 */
package com.tallelia.PocketMoney;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallelia.PocketMoney.bean.PointConsomInfo;
import com.tallelia.PocketMoney.servlet.PocketMoneyServlet;
import com.tallelia.PocketMoney.servlet.RequestCallBack;
import com.tallelia.PocketMoney.utils.JsonUtils;
import com.tallelia.PocketMoney.utils.StringUtil;
import com.tallelia.PocketMoney.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 
 * 零花钱消费
 * 
 */
@EActivity(R.layout.fragment_linghuaqianxiaofei)
public class PointConsumption extends BaseActivity {

	@ViewById
	TextView tv_head;
	@ViewById
	XListView listView;
	private MyLingHuaQianAdapter adapter;
	ArrayList<PointConsomInfo> list;
	/**
	 * Request mode read by callBack: 0 for the first load, 1 for pull refresh and 2 for load more;
	 * only 2 keeps the existing cached rows.
	 */
	private int state = 0;

	// =========================加载状态presenter==============================================
	@ViewById(R.id.noDataLayout)
	ViewGroup noDataLayout;
	@ViewById(R.id.iv)
	ImageView noDataImage;
	@ViewById(R.id.tv_msg1)
	TextView noDataText1;
	@ViewById(R.id.tv_msg2)
	TextView noDataText2;

	@AfterViews
	void init() {
		state = 0;
		tv_head.setText("积分消费");
		initView();
		initData();
		callBack.setUserTag(this);
		PocketMoneyServlet.actionGetPointConsumesList("0", callBack);// 获取历史积分消费
	}

	@Click
	void iv_left() {
		finish();
	}

	@Click
	void noDataLayout() {
		callBack.setUserTag(this);
		PocketMoneyServlet.actionGetPointConsumesList("0", callBack);// 获取历史积分消费
	}

	private void initData() {
		notifyListView();
	}

	/**
	 * Rebuilds list from the database and then updates the views; the adapter is created once and
	 * is only notified afterwards.
	 */
	private void notifyListView() {
		getList();
		if (list.isEmpty()) {
			noDataImage.setImageResource(R.drawable.nore);
			noDataText1.setText("您还没有消费过积分哦");
			noDataText2.setText("请点击屏幕或下拉刷新");
			noDataLayout.setVisibility(View.VISIBLE);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else {
			noDataLayout.setVisibility(View.GONE);
			// Pull-to-load is offered only when at least 20 rows are cached and the last reply was
			// not empty; e.g. 20 rows with no tag enable it, while 20 rows after an empty page
			// disable it.
			if (list.size() >= 20 && (listView.getTag(R.id.noData) == null
					|| !listView.getTag(R.id.noData).equals("无数据"))) {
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
		// Both loading indicators are stopped on every path, whichever gesture started the
		// request.
		listView.stopLoadMore();
		listView.stopRefresh();
	}

	private void getList() {
		// Clears and refills the same list instance the adapter reads, so notifyDataSetChanged
		// sees the new rows; a database error leaves the list empty.
		if (list == null) {
			list = new ArrayList<PointConsomInfo>();
		}
		list.clear();
		List<PointConsomInfo> list_ = null;
		try {
			list_ = MyApplication.db.findAll(Selector
					.from(PointConsomInfo.class).where(
							WhereBuilder.b("userid", "=",
									MyApplication.userid)));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (list_ != null && !list_.isEmpty()) {
			list.addAll(list_);
		}
	}

	private void initView() {
		listView.setDivider(null);
		listView.setXListViewListener(new XListView.IXListViewListener() {// 添加listView刷新接口

					@Override
					public void onRefresh() {
						state = 1;
						callBack.setUserTag(PointConsumption.this);
						PocketMoneyServlet.actionGetPointConsumesList("0", callBack);// 刷新为0
					}

					@Override
					public void onLoadMore() {
						state = 2;// 加载更多状态
						// The offset is the number of rows already shown; e.g. 20 cached rows send
						// offset "20".
						int count = 0;
						if (list != null) {
							count = list.size();
						}
						callBack.setUserTag(PointConsumption.this);
						PocketMoneyServlet.actionGetPointConsumesList(count
								+ "", callBack);// 获取历史积分消费
					}

				});

	}

	// listview数据显示适配器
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

		/**
		 * Rows alternate white and light grey by position. A field with an empty stored value is
		 * shown empty, so a recycled row keeps no text of another record.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_mylinghuaqian_xiaofei, null);
				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// 设置行颜色
			convertView.setBackgroundColor(position%2==0?Color.parseColor("#ffffff"): Color.parseColor("#F5F5F5"));

			if (!StringUtil.isNullOrEmpty(list.get(position).getBalance())) {
				holder.tv_yue.setText(list.get(position).getBalance());
			} else {
				holder.tv_yue.setText("");
			}
			if (!StringUtil.isNullOrEmpty(list.get(position).getPoints())) {
				holder.tv_shuliang.setText(list.get(position).getPoints());
			} else {
				holder.tv_shuliang.setText("");
			}
			if (!StringUtil.isNullOrEmpty(list.get(position).getDescription())) {
				holder.tv_xiangqing.setText(list.get(position).getDescription());
			} else {
				holder.tv_xiangqing.setText("");
			}
			if (!StringUtil.isNullOrEmpty(list.get(position).getCreatetime())) {
				holder.tv_shijian.setText(list.get(position).getCreatetime());
			} else {
				holder.tv_shijian.setText("");
			}
			// Type code 1 means order spending and 2 means expired points; any other non-empty
			// code shows a placeholder.
			if (!StringUtil.isNullOrEmpty(list.get(position).getType())) {
				if (list.get(position).getType().equals("1")) {
					holder.tv_laiyuan.setText("订单消费");

				} else if (list.get(position).getType().equals("2")) {
					holder.tv_laiyuan.setText("积分过期");

				} else {
					holder.tv_laiyuan.setText("暂无");
				}
			} else {
				holder.tv_laiyuan.setText("");
			}
			return convertView;
		}

		private class ViewHolder {
			@ViewInject(R.id.mylinghuaqian_tv_shuliang)
			private TextView tv_shuliang;
			@ViewInject(R.id.mylinghuaqian_tv_shijian)
			private TextView tv_shijian;
			@ViewInject(R.id.mylinghuaqian_tv_yue)
			private TextView tv_yue;
			@ViewInject(R.id.mylinghuaqian_tv_xiangqing)
			private TextView tv_xiangqing;
			@ViewInject(R.id.mylinghuaqian_tv_laiyuan)
			private TextView tv_laiyuan;
		}
	}

	/**
	 * Shape of the JSON reply that JsonUtils parses; only data is read in this activity.
	 */
	public class Listbean {
		private String count;
		private String totalCount;
		private String offset;
		private String limit;
		private ArrayList<PointConsomInfo> data;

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

		public ArrayList<PointConsomInfo> getData() {
			return data;
		}

		public void setData(ArrayList<PointConsomInfo> data) {
			this.data = data;
		}
	}

	// 获取积分消费明细回调
	RequestCallBack<String> callBack = new RequestCallBack<String>(this) {
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);// 发送停止状态在圈的消息

			Listbean listbean = JsonUtils.jsonObject(Listbean.class,
					responseInfo.result);
			// A first-page or refresh reply replaces the user's cache, so the deletion runs before
			// anything is saved; a load-more reply is added to the cache instead.
			if (listbean != null && listbean.getData() != null) {
				if (state != 2) {// 不是刷新更多就重新加载列表
					try {
						MyApplication.db.delete(PointConsomInfo.class,
								WhereBuilder.b("userid", "=",
										MyApplication.userid));
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
			if (listbean != null && listbean.getData() != null) {
				// ========= 没有数据时添加“无数据”标记，再次刷新时候不显示拉到更多===========
				listView.setTag(R.id.noData, listbean.getData().size() <= 0 ? "无数据" : null);
				if (listbean.getData().size() > 0) {
					for (int i = 0; i < listbean.getData().size(); i++) {
						try {
							// Stamping the user id makes the saved row match the userid filter in
							// getList.
							listbean.getData().get(i)
									.setUserid(MyApplication.userid);// 可以同步修改数据库，一举两得
							MyApplication.db.saveOrUpdate(listbean.getData()
									.get(i));
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}

			}
			// Redraws from the database rather than from listbean, so a null or unparsable reply
			// still shows the cached rows.
			notifyListView();
		};

		// On failure the cache and the list stay as they were; only the spinners stop.
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);// 发送停止状态在圈的消息
			listView.stopLoadMore();
			listView.stopRefresh();
		};

		public void onStart() {
			super.onStart();
			handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);// 发送开始转圈的消息
		}
	};
}
