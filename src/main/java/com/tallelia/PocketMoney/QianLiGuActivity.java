/*
 * Shows the phone's contacts as potential customers and lets the user invite each one by SMS. At
 * startup the contacts are copied into the local database as distinguish "0" rows for the current
 * user; a background query then reads them, optionally filtered by the search box, and the UI
 * thread swaps the result into haoYouList, which the adapter reads. Tapping a row's button stores
 * that contact in info and asks the server for a share id. The success callback then opens an
 * editable message dialog and sends the text to info's number. Because info is read only when the
 * callback runs, it holds whichever row was tapped last.
 */
package com.tallelia.PocketMoney;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallelia.PocketMoney.bean.FriendListInfo;
import com.tallelia.PocketMoney.servlet.RequestCallBack;
import com.tallelia.PocketMoney.servlet.SimpleServlet;
import com.tallelia.PocketMoney.servlet.UserServlet;
import com.tallelia.PocketMoney.utils.CommonUtils;
import com.tallelia.PocketMoney.utils.JsonUtils;
import com.tallelia.PocketMoney.utils.MessageBox;
import com.tallelia.PocketMoney.utils.StringUtil;
import com.tallelia.PocketMoney.view.ActionSheetShare;
import com.tallelia.PocketMoney.view.PinnedSectionListView;
import com.tallelia.PocketMoney.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_mypengyou)
public class QianLiGuActivity extends BaseActivity implements
		XListView.IXListViewListener {
	@ViewById
	ImageButton iv_right;
	@ViewById
	TextView tv_head;
	@ViewById(R.id.mypengyou_list)
	PinnedSectionListView listView;
	@ViewById(R.id.mypengyou_xlist)
	XListView xListView;
	@ViewById(R.id.noDataLayout)
	ViewGroup noDataLayout;
	@ViewById(R.id.iv)
	ImageView noData_iv;
	@ViewById(R.id.tv_msg1)
	TextView noData_tv1;
	@ViewById(R.id.tv_msg2)
	TextView noData_tv2;
	private List<FriendListInfo> haoYouList = new ArrayList<FriendListInfo>();

	@ViewById
	LinearLayout linear_sousuo;
	@ViewById
	EditText et;
	@ViewById
	RelativeLayout re_search;

	@AfterViews
	void init() {
		// The contacts are copied before initView triggers the first query, so that query already
		// sees this session's rows.
		linear_sousuo.setVisibility(View.VISIBLE);
		saveKeHu();
		initView();
		// Tapping the search area reruns the query with the current text of et.
		re_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getKeHu();
			}
		});
	}

	private void initView() {
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setImageResource(R.drawable.selector_btn_topshare);
		tv_head.setText("潜在客户");
		// Only the pull-to-refresh list is used here; pulling down calls onRefresh and reloads,
		// and load-more is turned off.
		listView.setVisibility(View.GONE);
		xListView.setVisibility(View.VISIBLE);
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		getKeHu();
	}

	/**
	 * Replaces the current user's distinguish 0 rows with the phone's contacts (name and number),
	 * which getKeHu then reads.
	 */
	private void saveKeHu() {
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER },
				null, null, null);
		// Without a cursor the method returns early, and rows stored earlier stay in place.
		if (cursor == null)
			return;
		try {
			// Old rows are deleted first so that opening the screen again replaces the contacts
			// instead of adding duplicates.
			MyApplication.db.delete(FriendListInfo.class, WhereBuilder.b("distinguish", "=", "0")
					.and("userid", "=", MyApplication.userid));
			while (cursor.moveToNext()) {
				FriendListInfo friendInfo = new FriendListInfo();
				friendInfo.setDistinguish("0");
				friendInfo.setUserid(MyApplication.userid);
				friendInfo.setFriendUserName(cursor.getString(0));
				friendInfo.setFriendMobileNumber(cursor.getString(1));
				MyApplication.db.save(friendInfo);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		cursor.close();
	}

	/**
	 * Runs on a background thread and hands the rows found to updateUI, which posts back to the UI
	 * thread.
	 */
	@Background
	void getKeHu() {
		List<FriendListInfo> old_haoYouList = null;
		try {
			Selector selector = Selector.from(FriendListInfo.class);
			WhereBuilder whereBuilder = WhereBuilder.b("distinguish", "=", "0")
					.and("userid", "=", MyApplication.userid);
			// Blank or whitespace-only text lists all of the user's rows; otherwise the name must
			// contain the trimmed text, so "an" matches any name with "an" anywhere in it.
			if (!et.getText().toString().trim().equals("")) {
				old_haoYouList = MyApplication.db.findAll(selector
						.where(whereBuilder.and("friendusername", "like", "%"+ et.getText().toString().trim() + "%")));
			}else{
				old_haoYouList = MyApplication.db.findAll(selector
						.where(whereBuilder));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		// On a DbException the list stays null, and updateUI then shows an empty screen.
		updateUI(old_haoYouList);
	}

	@Click
	void iv_left() {
		finish();
	}

	@Click
	void iv_right() {
		CommonUtils.hideSoftKeyboard(this);
		ActionSheetShare.showSheet(this, getResources().getString(R.string.share_mypengyouactivity));
	}

	@UiThread
	void updateUI(List<FriendListInfo> old_haoYouList) {
		// The list the adapter reads is replaced here, on the UI thread. A null or empty result
		// empties it, so a search that matches nobody shows the no-data panel.
		haoYouList.clear();
		if (old_haoYouList != null) {
			haoYouList.addAll(old_haoYouList);
		}
		notifyListVIew();
	}

	private void notifyListVIew() {
		xListView.stopRefresh();
		// The adapter is built and attached on the first result; later results only notify it,
		// since it reads haoYouList directly.
		if (myKeHuAdapter == null) {
			myKeHuAdapter = new MyKeHuAdapter();
			xListView.setAdapter(myKeHuAdapter);
		} else {
			myKeHuAdapter.notifyDataSetChanged();
		}

		// The no-data panel is shown whenever the list is empty, including when a search finds
		// nobody.
		noData_tv1.setText("您现在还没有好友");
		noData_tv2.setText("可点击右上角的按钮分享给小伙伴哦~");
		noDataLayout
				.setVisibility(!haoYouList.isEmpty() && haoYouList != null ? View.GONE
						: View.VISIBLE);
	}

	private MyKeHuAdapter myKeHuAdapter;

	public class MyKeHuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return haoYouList.size();
		}

		@Override
		public FriendListInfo getItem(int position) {
			return haoYouList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FriendListInfo friendInfo = getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.item_tianjiahaoyou, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The number is shown in brackets only when it is not blank, so name "A" with number
			// "123" shows "A(123)", and with no number just "A".
			String name = friendInfo.getFriendUserName()
					+ (friendInfo.getFriendMobileNumber() != null
							&& !friendInfo.getFriendMobileNumber().trim()
									.equals("") ? "("
							+ friendInfo.getFriendMobileNumber() + ")" : "");
			holder.tv_name.setText(name);
			// The row's contact is kept in the button's tag so the listener reads the contact
			// currently bound to a recycled row view.
			holder.tv_tianjia.setTag(friendInfo);
			holder.tv_tianjia.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					info = (FriendListInfo) v.getTag();
					// The summary sent to the server is capped at 20 characters: a 30-character
					// message becomes its first 17 characters plus "...", and one of 20 or fewer
					// is sent unchanged.
					String content = URLMSG;
					if (content != null && content.length() > 20) {
						content = URLMSG.substring(0, 17) + "...";
					}
					// URL and the full message go with the summary, and shareCallBack handles the
					// reply; the returned handle is kept in httphandler.
					httphandler = UserServlet.actionAddShare(URL, content, URLMSG,shareCallBack);
				}
			});
			return convertView;
		}

		public class ViewHolder {
			@ViewInject(R.id.tianjiahaoyou_tv_name)
			TextView tv_name;
			@ViewInject(R.id.tianjiahaoyou_tv_button)
			TextView tv_tianjia;
		}
	}

	/**
	 * URL is the registration page that the message text also links to.
	 */
	private static final String URL = SimpleServlet.SERVER_WEBADDRESSS
			+ "/member/register.html";
	private static final String URLMSG = "下载示例车险app，话费油卡赚不停；" +
			"轻轻的，你来了，就必须下载了才能走——" + SimpleServlet.SERVER_WEBADDRESSS
			+ "/member/register.html";
	/**
	 * Holds the contact whose button was tapped last; the send step reads its name and number.
	 */
	private FriendListInfo info = null;
	private RequestCallBack<String> shareCallBack = new RequestCallBack<String>(
			this) {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			ActionSheetShare.ResultInfo bean = JsonUtils.jsonObject(ActionSheetShare.ResultInfo.class,responseInfo.result);
			// shareid stays empty when the reply does not parse, is not marked success or carries
			// no share id, and an empty id leads to the failure toast.
			String shareid = "";
			if (bean != null && bean.success) {
				if (bean.getReturnValue().getShareId() != null) {
					shareid = bean.getReturnValue().getShareId();
				}
			}

			String shareMsg = "下载示例车险app，话费油卡赚不停；" +
					"轻轻的，你来了，就必须下载了才能走——" + SimpleServlet.SERVER_WEBADDRESSS
					+ "/member/register.html";
			if (StringUtil.isNullOrEmpty(shareid)){
				Toast.makeText((BaseActivity)getUserTag(), "亲，生成分享地址失败，请再试一下吧！", Toast.LENGTH_LONG).show();
			} else {
				// The dialog is prefilled with the message plus "?shareId=" and the id, so the
				// sent link carries this share.
				dialog = MessageBox.promptTwoEditTextDialog("取消", "确定", QianLiGuActivity.this, "发送邀请", shareMsg + "?shareId=" + shareid, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonUtils.hideSoftKeyboard(QianLiGuActivity.this);
						// The code takes the dialog's EditText from the clicked view's tag and
						// reads the possibly edited text from it.
						if (StringUtil.isNullOrEmpty(((EditText) v.getTag()).getText().toString())) {
							Toast.makeText(v.getContext(), "请填写内容~", Toast.LENGTH_LONG).show();
						} else {
							// The name and mobile extras identify the contact in the "send"
							// broadcast.
							Intent i = new Intent("send");
							i.putExtra("name", info.getFriendUserName());
							i.putExtra("mobile", info.getFriendMobileNumber());
							dialog.dismiss();
							// The "send" broadcast fires once the SMS (each part of a long one) is
							// sent. Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent
							// and swaps in this friend's extras.
							PendingIntent pi = PendingIntent.getBroadcast(
									QianLiGuActivity.this, 0, i,PendingIntent.FLAG_UPDATE_CURRENT);
							try {
								SmsManager sms = SmsManager.getDefault();
								// A text longer than one SMS goes in parts.
								ArrayList<String> parts = sms.divideMessage(((EditText)v.getTag()).getText().toString());
								// When the text fits in one part, it goes as a single message with
								// the same PendingIntent.
								if (parts.size() > 1)
									sms.sendMultipartTextMessage(info.getFriendMobileNumber(), null, parts, new ArrayList<PendingIntent>(Collections.nCopies(parts.size(), pi)), null);
								else
									sms.sendTextMessage(info.getFriendMobileNumber(),null, ((EditText)v.getTag()).getText().toString(), pi,null);
							} catch (Exception e) {
								// Any exception while sending ends in this toast, and the dialog
								// has already been dismissed.
								Toast.makeText(QianLiGuActivity.this, "邀请短信发送失败", Toast.LENGTH_LONG).show();
							}
						}
					}
				});
			}
			((BaseActivity) getUserTag()).handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			super.onSuccess(responseInfo);
		}

		@Override
		public void onStart() {
			((BaseActivity) getUserTag()).handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
			super.onStart();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			((BaseActivity) getUserTag()).handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			super.onFailure(error, msg);
		}
	};
	/**
	 * Held in a field so that the dialog's confirm listener can dismiss it.
	 */
	private Dialog dialog = null;

	@Override
	public void onRefresh() {
		// A pull-down reruns the query with the current search text.
		getKeHu();
	}

	/**
	 * Left empty because pull-to-load is turned off in initView.
	 */
	@Override
	public void onLoadMore() {
	}
}
