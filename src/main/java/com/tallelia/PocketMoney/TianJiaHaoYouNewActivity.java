/*
 * Searches members through FriendServlet.actionSearchMember, shows the results in a paged
 * pull-to-refresh XListView, and sends a friend application for a chosen row. After the views are
 * bound, init wires the search button and list listeners and requests page 1 with empty keywords.
 * Every search response goes through callback, which decrypts each result's userid and username,
 * replaces or appends the shared SearchFriendBeans list according to state, then calls
 * notifyListView to toggle the empty layout, load-more and the adapter. A row's button stores its
 * bean in searchinfo, asks for confirmation, then calls actionApply with addFriendCallBack, which
 * on success returns RESULT_OK and finishes.
 */
package com.tallelia.PocketMoney;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallelia.PocketMoney.bean.SearchFriendBean;
import com.tallelia.PocketMoney.enumtype.GenderType;
import com.tallelia.PocketMoney.servlet.FriendServlet;
import com.tallelia.PocketMoney.servlet.RequestCallBack;
import com.tallelia.PocketMoney.servlet.SimpleServlet;
import com.tallelia.PocketMoney.utils.JsonUtils;
import com.tallelia.PocketMoney.utils.MessageBox;
import com.tallelia.PocketMoney.utils.StringUtil;
import com.tallelia.PocketMoney.utils.TimeUtil;
import com.tallelia.PocketMoney.view.XListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qingfengweb.javascript.Json;
import com.qingfengweb.security.Base64;
import com.qingfengweb.security.DES;
import com.qingfengweb.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@EActivity(R.layout.activity_tianjiahaoyou)
public class TianJiaHaoYouNewActivity extends BaseActivity {
	

	@App
	MyApplication app;
	@ViewById
	TextView tv_head;
	@ViewById
	ImageButton iv_right;	
	@ViewById(R.id.iv)
	ImageView noDataImage;
	@ViewById(R.id.tv_msg1)
	TextView noDataText1;
	@ViewById(R.id.tv_msg2)
	TextView noDataText2;
	@ViewById(R.id.noDataLayout)
	ViewGroup noDataLayout;
	@ViewById(R.id.tianjiahaoyou_xlist)
	XListView listView;
	@ViewById
	EditText et;
	@ViewById
	RelativeLayout re_search;
	
	/**
	 * Backing list for the adapter; callback clears it unless state is 2 and appends otherwise,
	 * and onLoadMore derives the next page number from its size.
	 */
	private ArrayList<SearchFriendBean> SearchFriendBeans = new ArrayList<SearchFriendBean>();
	private BitmapUtils bitmapUtils;
	/**
	 * Last submitted search text; refresh and load more reuse it, so paging follows the submitted
	 * query even if the EditText changes afterwards.
	 */
	String keywords = "";//搜索关键字
	/**
	 * 1 means a fresh search or pull refresh, 2 means load more; the initial 0 is handled like a
	 * fresh search, so the list is cleared.
	 */
	int state = 0;
	/**
	 * Bean of the row whose button was tapped last; the confirm dialog's positive handler reads
	 * it.
	 */
	SearchFriendBean searchinfo = null;
	// 请求网络回调接口
		private RequestCallBack<String> callback = new RequestCallBack<String>(this) {

			@Override
			public void onStart() {
				PROGRESSMSG = "正在获取数据，请稍等！";
				handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);

				 // Parses the response into ListBean; bean may be null, so each later use checks
				 // it.
				 ListBean bean =  JsonUtils.jsonObject(ListBean.class, responseInfo.result);
				
				if (SearchFriendBeans == null){
					SearchFriendBeans = new ArrayList<SearchFriendBean>();
				}
				
				// Flags the last page: a count other than "20" or an empty data list sets the tag
				// that notifyListView reads to keep load-more off. For example, count "7" sets it,
				// while count "20" leaves further paging possible.
				if ((bean!=null&&bean.getCount() != null &&  !bean.getCount().equals("20") ) || (bean!=null&&bean.getData() != null && bean.getData().size()<=0 )){
						listView.setTag(R.id.noData,"无数据");
				}
				
				
				// A fresh search or refresh replaces the rows; only load more appends.
				if (state!=2){
					SearchFriendBeans.clear();
				}
				ArrayList<SearchFriendBean> new_haoYouList = null;
				if (bean != null) {
					new_haoYouList = bean.getData();
				}
				
				if (new_haoYouList != null) {
					for (SearchFriendBean new_haoYouMsgInfo : new_haoYouList) {

						try {
							// userid and username arrive Base64-encoded and DES-encrypted with
							// MyApplication.SECRETKEY; if decoding fails the exception is printed,
							// the field keeps its received value and the row is still added.
							new_haoYouMsgInfo.setUserid(new String(DES.decrypt(
									Base64.decode(new_haoYouMsgInfo.getUserid()),
									MyApplication.SECRETKEY), "UTF-8"));
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							new_haoYouMsgInfo
									.setUsername(new String(DES.decrypt(
											Base64.decode(new_haoYouMsgInfo
													.getUsername()), MyApplication.SECRETKEY),
											"UTF-8"));
						} catch (Exception e) {
							e.printStackTrace();
						}

						SearchFriendBeans.add(new_haoYouMsgInfo);
					}
				}

				// Updates the list before hiding progress so the empty layout and load-more state
				// match the new rows.
				notifyListView();
				handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			}

			// notifyListView is not called on failure, so both list animations are stopped here
			// and the rows stay as they were.
			public void onFailure(HttpException error, String msg) {
				handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
				listView.stopLoadMore();
				listView.stopRefresh();
				super.onFailure(error, msg);

			}

		};
	
	
	
	
		

		/**
		 * Envelope that JsonUtils.jsonObject maps the search response into; only count and data
		 * are read in this class.
		 */
		public class ListBean{
			private String count; //*接口返回数据条数"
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
			public ArrayList<SearchFriendBean> getData() {
				return data;
			}
			public void setData(ArrayList<SearchFriendBean> data) {
				this.data = data;
			}
			
			private String totalCount;//*数据库返回所有数据条数"
			private String offset;//*偏移量"
			private String limit;//*页大小",
			private ArrayList<SearchFriendBean> data;//数据列表
			
		}
		
	
	/**
	 * initView runs before initData so pull-load is already off and the list listener is set when
	 * the first request is sent.
	 */
	@AfterViews
	void init() {
		tv_head.setText("添加好友");
		initView();
		initData();
		
		
		re_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stores the typed text as the query, clears the last-page flag so the new result
				// decides load-more, and requests page 1.
				state=1;
				callback.setUserTag(TianJiaHaoYouNewActivity.this);
				keywords = et.getText().toString();
				listView.setTag(R.id.noData, null);
				httphandler =FriendServlet.actionSearchMember(et.getText().toString(), 1, callback);
			}
		});
	}

	
	@Click
	void iv_left(){
		finish();
	}

	
	/**
	 * 获取搜索数据
	 * 
	 */
	private void initData() {
		// Sends the first search with empty keywords; notifyListView then shows the empty layout
		// while the request is in flight, because the list is still empty.
		callback.setUserTag(TianJiaHaoYouNewActivity.this);
		httphandler =FriendServlet.actionSearchMember(keywords, 1, callback);
		notifyListView();
	}


	/**
	 * 为适配器设置显示的数据
	 */
	private void notifyListView() {
		if (SearchFriendBeans == null){
			SearchFriendBeans = new ArrayList<SearchFriendBean>();
		}
		// With no rows the no-data layout is shown; an existing adapter is still notified so it
		// drops rows from an earlier result.
		if (SearchFriendBeans.isEmpty()) {
			noDataImage.setImageResource(R.drawable.nore);
			noDataText1.setText("暂无数据");
			noDataText2.setText("请点击屏幕或下拉刷新");
			noDataLayout.setVisibility(View.VISIBLE);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			listView.stopLoadMore();
			listView.stopRefresh();
		} else {
			noDataLayout.setVisibility(View.GONE);

			// Load-more is enabled only with at least 20 rows and no last-page flag: 40 rows and a
			// null tag enable it, 15 rows disable it.
			if (SearchFriendBeans.size()>=20 && (listView.getTag(R.id.noData)==null || !listView.getTag(R.id.noData).equals("无数据"))){
			// 可以开启上拉刷新
				listView.setPullLoadEnable(true);
			}else{
				listView.setPullLoadEnable(false);
			}
			// The adapter is created on the first non-empty result and afterwards only notified.
			if (adapter == null) {
				adapter = new TianJiaHaoYouAdapter();
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			listView.stopLoadMore();
			listView.stopRefresh();
		}
	}
	
	/**
	 * 初始化控件，注册事件
	 */
	private void initView() {
		// Pull-load starts off; notifyListView turns it on once a full page is present.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				state=1;
				callback.setUserTag(TianJiaHaoYouNewActivity.this);
				listView.setTag(R.id.noData, null);
				httphandler =FriendServlet.actionSearchMember(keywords, 1, callback);
				}


			@Override
			public void onLoadMore() {
				state=2;
				callback.setUserTag(TianJiaHaoYouNewActivity.this);
				// Page size is 20, so 40 loaded rows request page 3; the last-page tag is not
				// cleared here, only by refresh or a new search.
				httphandler =FriendServlet.actionSearchMember(keywords, SearchFriendBeans.size()/20+1, callback);
			}
		});
	}

	TianJiaHaoYouAdapter adapter;



	/**
	 * Reads the activity's SearchFriendBeans directly, so notifyDataSetChanged is enough after the
	 * list changes.
	 */
	public class TianJiaHaoYouAdapter extends BaseAdapter {

		/**
		 * Configures the activity's bitmapUtils with the cache root path and one placeholder image
		 * for both loading and failure.
		 */
		public TianJiaHaoYouAdapter() {
			bitmapUtils = new BitmapUtils(TianJiaHaoYouNewActivity.this,
					MyApplication.rootPath);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.no_tupan);
			bitmapUtils.configDefaultLoadingImage(R.drawable.no_tupan);
			SimpleServlet.setServerAddress();
		}

		@Override
		public int getCount() {
			return SearchFriendBeans.size();
		}

		@Override
		public SearchFriendBean getItem(int position) {
			return SearchFriendBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates and injects a ViewHolder only for new rows; recycled views reuse the holder
			// stored in their tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_tianjiahaoyou4, null);
				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final SearchFriendBean info = getItem(position);

			if (info != null) {
				
				String username = info.getUsername();
				// Cellphone usernames lose their last four characters to "****", so an 11-digit
				// number keeps its first 7 digits.
				if (!StringUtil.isNullOrEmpty(info.getUsername())&&StringUtil.isCellphone(info.getUsername())){
					username = info.getUsername().substring(0, info.getUsername().length()-4)+"****";
				}
				// 设置用户名
				if (info.getName()!=null&&!info.getName().trim().equals("")) {
					holder.tv_name.setText(info.getName()+"("+username+")");
				}else if (info.getNickName()!=null&&!info.getNickName().trim().equals("")) {
					holder.tv_name.setText(info.getNickName()+"("+username+")");
				}else if (info.getUsername()!=null&&!info.getUsername().trim().equals("")) {
					holder.tv_name.setText(username);
				}
				// 设置头像
				try {
					// The avatar request sends the token and userId as parameters; the address is
					// the server base plus "/getavatarbyid", a space, and the avatar value or "".
					// Any exception is printed and the row is still rendered.
					List<NameValuePair> params=new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("token", MyApplication.getdata(TianJiaHaoYouNewActivity.this, "Token")));
					params.add(new BasicNameValuePair("userId", info.getUserid()));
					SimpleServlet.setServerAddress();
					bitmapUtils.display(
							holder.iv,
							params,
							SimpleServlet.SERVER_WEBADDRESSS+"/getavatarbyid"+" "+ (info.getAvatar()==null?"":info.getAvatar()));
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			
				
				// The birthday is decoded by Json, reformatted to a date only, and shown as an
				// age.
				if (info != null && info.getBirthday() != null) {
					holder.tv_sexage.setText(TimeUtil
							.getAgeFromBirthday(TimeUtil.timeFormatChange(
									new Json().decode(info.getBirthday()),
									"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"))+"");
				} 
			
				if (info != null && info.getGender() != null) {
					// Only the value of GenderType.nan gets the male style; any other non-null
					// value gets the female style, and null clears both background and icon so
					// recycled rows keep no style.
					if (info.getGender().equals(GenderType.nan.getValue()+"")) {
						// 男性样式
						holder.tv_sexage.setBackgroundResource(R.drawable.biankuang_nan);
						setLeftDrawable(holder.tv_sexage, R.drawable.friend_man_icon);
					} else {
						// 女性样式
						holder.tv_sexage
								.setBackgroundResource(R.drawable.biankuang_nv);
						setLeftDrawable(holder.tv_sexage, R.drawable.friend_woman_icon);
					}
				} else {
					holder.tv_sexage.setBackgroundResource(0);
					holder.tv_sexage.setCompoundDrawables(null, null, null, null);
				}
				
				
				holder.tv_qianming.setText((info.getSignature()!=null && !info.getSignature().trim().equals("")) ? info.getSignature() : "这个人很懒,什么都没有留下~");
				
				// The bean is tagged onto the button so the listener reads this row's bean from
				// the clicked view.
				holder.tv_btn.setTag(R.id.tianjiahaoyou_tag, info);
				
				// 不能添加自己为好友
				if (info!=null&&!StringUtils.isNullOrEmpty(info.getUsername())&&info.getUsername().equals(app.getUserInfo().getUserName())){
					holder.tv_btn.setVisibility(View.INVISIBLE);
				} else {
					holder.tv_btn.setVisibility(View.VISIBLE);
				}
				
				holder.tv_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						searchinfo = (SearchFriendBean)v.getTag(R.id.tianjiahaoyou_tag);
						// The positive handler dismisses the Dialog it finds in its clicked view's
						// tag, and a null name or username is sent as "".
						MessageBox.promptTwoDialog("取消","加好友",
								TianJiaHaoYouNewActivity.this, "确定加为好友吗？" ,
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										addFriendCallBack.setUserTag(TianJiaHaoYouNewActivity.this);
										httphandler = FriendServlet.actionApply(searchinfo.getName()!=null?searchinfo.getName():"", searchinfo.getUsername()!=null?searchinfo.getUsername():"", "我的好友", "", addFriendCallBack);
										((Dialog)v.getTag()).dismiss();
									}
								});
					}
				});
			}

			return convertView;
		}

		// 缓存条目中的控件
		private class ViewHolder {

			@ViewInject(R.id.tianjiahaoyou_iv)
			private ImageView iv;
			@ViewInject(R.id.tianjiahaoyou_tv_name)
			private TextView tv_name;
			@ViewInject(R.id.tianjiahaoyou_tv_sexage)
			private TextView tv_sexage;
			@ViewInject(R.id.tianjiahaoyou_tv_qianming)
			private TextView tv_qianming;
			@ViewInject(R.id.tianjiahaoyou_tv_button)
			private TextView tv_btn;

		}
		
		 public void setLeftDrawable(TextView tv, int resourceId) {
		      // Bounds must be set because setCompoundDrawables draws with the drawable's own
		      // bounds; the minimum width and height are used.
		      Drawable drawable = getResources().getDrawable(resourceId);
		      drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		    tv.setCompoundDrawables(drawable, null, null, null);
		  }
	
	}

	/**
	 * Handles the reply to a friend application.
	 */
	private RequestCallBack<String> addFriendCallBack = new RequestCallBack<String>(
			this) {

		@Override
		public void onStart() {
			super.onStart();
			handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			System.out.println("返回值：" + responseInfo.result);
			JSONObject object = null;
			// A reply that is not valid JSON leaves object null, so only the progress indicator is
			// closed.
			try {
				object = new JSONObject(responseInfo.result);
			} catch (Exception e) {
			}
			if (object != null) {
				if (object.optBoolean("success")) {
					// On success the activity returns RESULT_OK and finishes, and the toast is
					// posted through the handler.
					setResult(RESULT_OK);
					finish();
					TOASTMSG = "好友申请已发送";
					handler_qingfeng.sendEmptyMessage(SHOW_TOAST);
				} else {
					// On rejection the server message is decoded by Json and shown in a dialog
					// while the screen stays open.
					MessageBox.promptDialog(new Json().decode(object.optString("message")),
							TianJiaHaoYouNewActivity.this);
				}
			}
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
		}
	};
}
