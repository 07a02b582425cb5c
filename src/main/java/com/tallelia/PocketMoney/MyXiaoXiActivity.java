/*
 * Shows the current user's notifications, first from the local database and then from a server
 * fetch that replaces the cached rows. initData shows the cached rows through notifyListView and
 * starts the request. The callback's onSuccess writes the returned array into the database and
 * calls notifyListView again, which rereads it through getList into the shared list field that the
 * adapter reads. Tapping a row marks an unread ("1") notification as read ("2") both locally and
 * through callbackread, then opens either the payment screen or the detail screen. Tapping the
 * no-data layout repeats the request.
 */
package com.tallelia.PocketMoney;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallelia.PocketMoney.bean.NotificationInfo;
import com.tallelia.PocketMoney.servlet.RequestCallBack;
import com.tallelia.PocketMoney.servlet.SystemServlet;
import com.tallelia.PocketMoney.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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

@EActivity(R.layout.activity_myxiaoxi)
public class MyXiaoXiActivity extends BaseActivity {

	@ViewById
	TextView tv_head;

	@ViewById
	XListView listView;

	MyXiaoXiAdapter adapter;

	/**
	 * Back button: reports RESULT_OK to the caller, then closes the screen.
	 */
	@Click
	void iv_left() {
		setResult(RESULT_OK);
		finish();
	}

	// 初始化视图
	@AfterViews
	void init() {
		// Cached rows are shown before the request is sent, so the screen has content while the
		// request is in flight.
		initData();
		// Pull to refresh and load more are both off, so after the first load the list only
		// re-fetches when the no-data layout is tapped.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setDivider(null);
	}

	private void initData() {
		tv_head.setText("我的消息");
		notifyListView();
		// The same callback object is reused by the retry tap below, and it gets this activity as
		// its user tag before each request.
		callback.setUserTag(this);
		httphandler = SystemServlet.actionGetNotification("", callback);
	}

	@ViewById(R.id.noDataLayout)
	ViewGroup noDataLayout;
	@ViewById(R.id.iv)
	ImageView noDataImage;
	@ViewById(R.id.tv_msg1)
	TextView noDataText1;
	@ViewById(R.id.tv_msg2)
	TextView noDataText2;

	/**
	 * This layout is visible only when the list is empty; tapping it sends the same request as
	 * initData, and the success path repaints the list.
	 */
	@Click
	void noDataLayout() {
		callback.setUserTag(this);
		httphandler = SystemServlet.actionGetNotification("", callback);
	}

	/**
	 * Reloads the list from the database and chooses between the no-data layout and the list. The
	 * adapter is created once. Later refreshes only notify it, because it reads the same list
	 * object (an emptied list too, so the list view does not keep the old count).
	 */
	private void notifyListView() {
		getList();
		if (list.isEmpty()) {
			noDataImage.setImageResource(R.drawable.nore);
			noDataText1.setText("暂无任何数据数据");
			noDataText2.setText("请点击屏幕或下拉刷新");
			noDataLayout.setVisibility(View.VISIBLE);
			// If the first load finds no rows, no adapter exists yet, so nothing is notified; the
			// adapter is created the first time rows appear.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else {
			noDataLayout.setVisibility(View.GONE);
			if (adapter == null) {
				adapter = new MyXiaoXiAdapter();
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Shared by getList, the adapter and the click handler; it is cleared and refilled in place,
	 * so the adapter always reads the current contents.
	 */
	private ArrayList<NotificationInfo> list = new ArrayList<NotificationInfo>();

	private void getList() {
		if (list == null) {
			list = new ArrayList<NotificationInfo>();
		}
		list.clear();
		List<NotificationInfo> list_ = null;
		try {
			// Only rows saved under the current MyApplication.userid are read, in descending
			// createtime order; if the query throws, the list stays empty and the no-data layout
			// is shown.
			list_ = MyApplication.db.findAll(Selector
					.from(NotificationInfo.class)
					.where(WhereBuilder.b("userid", "=", MyApplication.userid))
					.orderBy("createtime", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (list_ != null && list_.size() > 0) {
			list.addAll(list_);
		}
	}

	public class MyXiaoXiAdapter extends BaseAdapter {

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
			ViewHolder holder;
			// Rows are recycled: a new view gets its holder filled by ViewUtils and stored as the
			// tag, and a recycled view reuses its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.item_myxiaoxi, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.setContent(list.get(position));
			// The click handler reads the position back from the holder in the view's tag, so it
			// opens the item this view currently shows.
			holder.mPosition = position;
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ViewHolder holder = (ViewHolder) v.getTag();
					NotificationInfo notificationInfo = list
							.get(holder.mPosition);
					// Only unread notifications ("1") are saved as read and reported to the
					// server; read ones go straight to the screen they open.
					if (notificationInfo.getStatus().equals("1")) {
						notificationInfo.setStatus("2");
						try {
							MyApplication.db.saveOrUpdate(notificationInfo);
						} catch (DbException e) {
							e.printStackTrace();
						}
						list.get(holder.mPosition).setStatus("2");
						callbackread.setUserTag(MyXiaoXiActivity.this);
						SystemServlet.actionReadNotification(
								notificationInfo.getNotificationid(),
								callbackread);
					}
					// Repaints the list so the unread marker set in setContent disappears from
					// this row.
					notifyDataSetChanged();
					Intent i;
					String content = notificationInfo.getContent();
					// A successful underwriting notice that carries a payment number and code
					// opens TouBaoFiveActivity with both values cut from the text. For content
					// "保单核保成功，支付号为：A1,支付验证码为：99", zhifuhao is "A1" (between the two labels) and
					// yanzhengma is "99" (from the second label to the end).
					if (content.contains("保单核保成功") && content.contains("支付号为：")
							&& content.contains(",支付验证码为：")) {
						String zhifuhao = content.substring(
								content.indexOf("支付号为：") + "支付号为：".length(),
								content.indexOf(",支付验证码为："));
						String yanzhengma = content.substring(
								content.indexOf(",支付验证码为：")
										+ ",支付验证码为：".length(), content.length());
						i = new Intent(MyXiaoXiActivity.this,
								TouBaoFiveActivity.class);
						i.putExtra("zhifuhao", zhifuhao);
						i.putExtra("yanzhengma", yanzhengma);
						startActivity(i);
					} else {
						// Any other notification opens the detail screen with its title, time and
						// content.
						i = new Intent(MyXiaoXiActivity.this,
								XiaoXiDetailActivity_.class);
						i.putExtra("title", notificationInfo.getTitle());
						i.putExtra("time", notificationInfo.getCreateTime());
						i.putExtra("content", notificationInfo.getContent());
						startActivity(i);
					}
				}
			});
			return convertView;
		}

		public class ViewHolder {
			@ViewInject(R.id.myxiaoxi_tv_biaoti)
			private TextView tv_biaoti;
			@ViewInject(R.id.myxiaoxi_tv_shijian)
			private TextView tv_shijian;
			@ViewInject(R.id.myxiaoxi_tv_xiangiqng)
			private TextView tv_xiangqing;
			@ViewInject(R.id.im_state)
			private ImageView im_state;

			public void setContent(NotificationInfo notificationInfo) {
				tv_biaoti.setText(notificationInfo.getTitle());
				tv_shijian.setText(notificationInfo.getCreateTime());
				tv_xiangqing.setText(notificationInfo.getContent());
				// Status "1" shows the im_state marker; any other value hides it with INVISIBLE,
				// which keeps its space in the row.
				if (notificationInfo.getStatus().equals("1")) {
					im_state.setVisibility(View.VISIBLE);
				} else {
					im_state.setVisibility(View.INVISIBLE);
				}
			}

			private int mPosition;
		}

	}

	/**
	 * Callback for the mark-as-read request; the reply body is not used, only the progress end and
	 * the error prompt.
	 */
	public RequestCallBack<String> callbackread = new RequestCallBack<String>(
			this) {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			// Both outcomes send PROGRESSEND_HANDLER, to pair with the PROGRESSSTART_HANDLER sent
			// when a request starts.
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			NetFailPrompt(error, msg);
		}
	};

	// 获取消息列表请求回调
	public RequestCallBack<String> callback = new RequestCallBack<String>(this) {

		@Override
		public void onStart() {
			handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
			System.out.println("onStart");
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			System.out.println("onLoading");
			super.onLoading(total, current, isUploading);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			System.out.println("服务器返回结果--->" + responseInfo.result);
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			ArrayList<NotificationInfo> beaninfos = null;
			try {
				// A reply that fails to parse as an array leaves beaninfos null; the exception is
				// dropped.
				beaninfos = new Gson().fromJson(responseInfo.result,
						new TypeToken<ArrayList<NotificationInfo>>() {
						}.getType());
			} catch (Exception e) {
			}
			// All cached rows for this userid are deleted when the reply is an array, even an empty
			// one. After that, the list shows only what this response held. A reply that is not an
			// array (an error object) keeps the cached rows.
			if (beaninfos != null) {
				try {
					MyApplication.db
							.delete(NotificationInfo.class,
									WhereBuilder.b("userid", "=",
											MyApplication.userid));
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
			if (beaninfos != null && (beaninfos.size() > 0)) {
				for (NotificationInfo bean : beaninfos) {
					// Each row is given the current userid so that the userid filter in getList
					// finds it.
					bean.setUserid(MyApplication.userid);
					try {
						MyApplication.db.saveOrUpdate(bean);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
			// Runs even when nothing was saved, so an empty array switches the screen to the
			// no-data layout.
			notifyListView();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			System.out.println(msg);
			// On failure the cached list stays on screen; only the progress ends and a network
			// prompt is shown.
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			NetFailPrompt(error, msg);
		}
	};
}
