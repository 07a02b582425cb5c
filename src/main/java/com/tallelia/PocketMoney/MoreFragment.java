/*
 * The help tab. Four rows open MyXiaoXiActivity_, SheZhiActivity_, GuanYuActivity_ and
 * JiFenShangChengActivity_, and a badge shows the unread count held in the static MessageCount,
 * which outlives this fragment's views. Returning from the messages screen (request code 1)
 * fetches the count again, then updates both this badge and MainFragment's red dot.
 */
package com.tallelia.PocketMoney;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallelia.PocketMoney.servlet.RequestCallBack;
import com.tallelia.PocketMoney.servlet.SystemServlet;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * 帮助tab：我的消息（显示未读数）、设置、关于、积分规则。
 */
public class MoreFragment extends BaseFragment {

	// 未读消息数（首页查询后写入）
	public static int MessageCount;

	private View v;
	private TextView tv_count;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_more, null);
		v.findViewById(R.id.more_real_xiaoxi).setOnClickListener(this);
		v.findViewById(R.id.more_real_shezhi).setOnClickListener(this);
		v.findViewById(R.id.more_real_guanyu).setOnClickListener(this);
		v.findViewById(R.id.more_real_jifen).setOnClickListener(this);
		tv_count = (TextView) v.findViewById(R.id.more_tv_count);
		showCount();
		return v;
	}

	private void showCount() {
		tv_count.setText(String.valueOf(MessageCount));
		// A count of zero or less hides the badge.
		tv_count.setVisibility(MessageCount > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.more_real_xiaoxi:
			i.setClass(getActivity(), MyXiaoXiActivity_.class);
			// Started for a result only so that onActivityResult knows to refresh the count when
			// the user returns.
			startActivityForResult(i, 1);
			break;
		case R.id.more_real_shezhi:
			i.setClass(getActivity(), SheZhiActivity_.class);
			startActivity(i);
			break;
		case R.id.more_real_guanyu:
			i.setClass(getActivity(), GuanYuActivity_.class);
			startActivity(i);
			break;
		case R.id.more_real_jifen:
			i.setClass(getActivity(), JiFenShangChengActivity_.class);
			startActivity(i);
			break;
		}
	}

	/**
	 * 从我的消息返回后重新查询未读数，更新这里的数字和tab上的红点
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code triggers the refresh, including a return by Back.
		if (requestCode == 1) {
			httphandler = SystemServlet.actionUserNotificationCount(new RequestCallBack<String>(getActivity()) {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					try {
						// A reply that is not a number keeps the previous count, but the views are
						// still refreshed with it.
						MessageCount = Integer.parseInt(responseInfo.result);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					// hongdian is a static view that may not exist yet, so it is checked for null
					// before use.
					if (MainFragment.hongdian != null) {
						MainFragment.hongdian.setVisibility(MessageCount > 0 ? View.VISIBLE : View.GONE);
					}
					showCount();
				}
			});
		}
	}
}
