/*
 * Builds the right-side menu that shows the signed-in user's avatar, level, display name and
 * points balance, and opens other screens or a logout prompt. The view is inflated once in
 * initView and reused by later onCreateView calls. Each onCreateView reads the user record from
 * the local database by MyApplication.userid to fill name, level and avatar. The avatar alone is
 * reloaded whenever the fragment is shown again. The points balance is fetched once at inflation,
 * stored in MyApplication.points, persisted, and broadcast with action "points".
 */
package com.tallelia.PocketMoney;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallelia.PocketMoney.bean.UserInfo;
import com.tallelia.PocketMoney.enumtype.UserLevel;
import com.tallelia.PocketMoney.servlet.PocketMoneyServlet;
import com.tallelia.PocketMoney.servlet.RequestCallBack;
import com.tallelia.PocketMoney.servlet.SimpleServlet;
import com.tallelia.PocketMoney.utils.CommonUtils;
import com.tallelia.PocketMoney.utils.MessageBox;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.qingfengweb.javascript.Json;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RightMenuFragment extends BaseFragment {
	/**
	 * Root view kept across onCreateView calls, so the layout and its listeners are built only
	 * once per fragment instance.
	 */
	private View v;
	private ImageView iv_head;
	private TextView tv1, tv2, tv3;
	/**
	 * Optional listener told about touches on the root view; while null, touches only pass
	 * through.
	 */
	private onRightMenuListener right;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (v == null) {
			initView(inflater);
		}
		// A view can have only one parent, so the cached view is detached from the container it
		// was last attached to before being returned again.
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}

		// Any exception while reading the record or setting up the image load is swallowed, so the
		// view is still returned with whatever text it already had.
		try {
			UserInfo userinfo = MyApplication.db.findById(UserInfo.class,
					MyApplication.userid);
			BitmapUtils bitmapUtils = new BitmapUtils(getActivity(),
					MyApplication.rootPath);
			// 当指定头像的地址无法获取到时就会调用加载失败图
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.no_user);
			// The same placeholder is shown while the avatar downloads, so a slow load and a
			// failed load look alike.
			bitmapUtils.configDefaultLoadingImage(R.drawable.no_user);

			SimpleServlet.setServerAddress();
			// The avatar request carries the stored token and the user id as name-value pairs.
			List<NameValuePair> namevaluepairparams = new ArrayList<NameValuePair>();
			namevaluepairparams.add(new BasicNameValuePair("token",
					MyApplication.getdata(getActivity(), "Token")));
			namevaluepairparams.add(new BasicNameValuePair("userId",
					MyApplication.userid));
			SimpleServlet.setServerAddress();
			// A missing record or a null avatar name is treated as empty, so the request still goes to
			// the base path.
			bitmapUtils.display(
					iv_head,
					namevaluepairparams,
					SimpleServlet.SERVER_WEBADDRESSS + "/getavatarbyid "
							+ (userinfo == null || userinfo.getAvatar() == null ? "" : userinfo
									.getAvatar()));
			// A missing record or missing level falls back to the name of level "1".
			if (userinfo != null && userinfo.getLevel() != null) {
				tv2.setText(UserLevel.getName(userinfo.getLevel()) + "会员");
			} else {
				tv2.setText(UserLevel.getName("1") + "会员");
			}
			// The name wins, then the mobile number, then the email; the name is passed through
			// Json.decode first, and if all three are null tv1 keeps its previous text.
			if (userinfo != null) {
				if (userinfo.getName() != null) {
					tv1.setText(new Json().decode(userinfo.getName()));
				} else if (userinfo.getMobileNumber() != null) {
					tv1.setText(userinfo.getMobileNumber());
				} else if (userinfo.getEmail() != null) {
					tv1.setText(userinfo.getEmail());
				}
			}
		} catch (Exception e) {
		}

		return v;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		System.out.println("right_menu 隐藏与显示：" + hidden);
		// Only the avatar is refreshed on show, using the token alone and a different path; name,
		// level and points are not reloaded here.
		if(!hidden) {
			try {
				UserInfo userinfo = MyApplication.db.findById(UserInfo.class,
						MyApplication.userid);
				BitmapUtils bitmapUtils = new BitmapUtils(getActivity(),
						MyApplication.rootPath);
				// 当指定头像的地址无法获取到时就会调用加载失败图
				bitmapUtils.configDefaultLoadFailedImage(R.drawable.no_user);
				bitmapUtils.configDefaultLoadingImage(R.drawable.no_user);
				SimpleServlet.setServerAddress();
				List<NameValuePair> namevaluepairparams = new ArrayList<NameValuePair>();
				namevaluepairparams.add(new BasicNameValuePair("token",
						MyApplication.getdata(getActivity(), "Token")));
				
				SimpleServlet.setServerAddress();
				
				bitmapUtils.display(
						iv_head,
						namevaluepairparams,
						SimpleServlet.SERVER_WEBADDRESSS + "/member/avatar.jpg "
								+ (userinfo == null || userinfo.getAvatar() == null ? "" : userinfo
										.getAvatar()));
			} catch (Exception e) {		
			}
		}
		super.onHiddenChanged(hidden);
	}

	private void initView(LayoutInflater inflater) {
		// Inflated without a parent, so the layout sizes needed below are set explicitly.
		v = inflater.inflate(R.layout.fragment_rightmenu, null);
		// The four rows all route to onClick, which tells them apart by id.
		v.findViewById(R.id.rightmenu_real_1).setOnClickListener(this);
		v.findViewById(R.id.rightmenu_real_2).setOnClickListener(this);
		v.findViewById(R.id.rightmenu_real_3).setOnClickListener(this);
		v.findViewById(R.id.rightmenu_real_4).setOnClickListener(this);
		tv1 = v.findViewById(R.id.rightmenu_tv1);
		tv2 = v.findViewById(R.id.rightmenu_tv2);
		tv3 = v.findViewById(R.id.rightmenu_tv3);
		// Returning false leaves the event unconsumed, and the listener is called for every touch
		// event, so one gesture can trigger onChange several times.
		v.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (right != null) {
					right.onChange();
				}
				return false;
			}
		});
		// Width is four fifths of the screen, height keeps a 640:562 ratio; for screenW 1080 this
		// is 1080*4/5 = 864 wide and 864*562/640 = 758 high in integer math.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				MyApplication.screenW * 4 / 5, MyApplication.screenW * 4 / 5
						* 562 / 640);
		v.findViewById(R.id.right_iv).setLayoutParams(layoutParams);

		iv_head = v.findViewById(R.id.iv_head);
		// The avatar is a square one third of the screen wide less 20 px, for example 1080/3 - 20
		// = 340.
		RelativeLayout.LayoutParams params_head = new RelativeLayout.LayoutParams(
				MyApplication.screenW / 3 - 20, MyApplication.screenW / 3 - 20);
		params_head.addRule(RelativeLayout.CENTER_HORIZONTAL);
		iv_head.setLayoutParams(params_head);
		// Shows the cached balance at once, before the request below returns.
		tv3.setText("零花钱：" + MyApplication.points + "积分");

		// 查询零花钱，并通知前端零花钱变动
		PocketMoneyServlet.actionGetPoint(new RequestCallBack<String>(
				this.getActivity()) {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				System.out.println("获取零花钱的接口返回值---》" + responseInfo.result);

				try {
					// The response body must be a bare integer; anything else makes parseInt
					// throw, and the catch leaves the cached balance, the saved data and the
					// broadcast untouched.
					int points = Integer.parseInt(responseInfo.result);

					MyApplication.points = points;
					tv3.setText("零花钱：" + points + "积分");
					// 将零花钱的结果保存到配置表中
					((MyApplication) getActivity().getApplication()).setdata();
					// 将零花钱的结果发送
					Intent ipoints = new Intent();
					ipoints.putExtra("points", points);
					ipoints.setAction("points");
					getActivity().sendBroadcast(ipoints);

				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
			}

		});

	}

	/**
	 * Requires initView to have run, since iv_head is null until then; the same holds for setName
	 * and setPoints.
	 */
	public void setImageHead(String path) {
		iv_head.setImageBitmap(CommonUtils.getDrawable(path, null));
	}

	public void setName(String name) {
		tv1.setText(name);
	}

	/**
	 * The value is shown as given, with no parsing, and MyApplication.points is not updated.
	 */
	public void setPoints(String points) {
		tv3.setText("零花钱：" + points + "积分");
	}

	@Override
	public void onClick(View v) {
		// One intent is reused; each case sets its own target class.
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.rightmenu_real_1:
			i.setClass(getActivity(), GeRenZiLiaoActivity_.class);
			startActivity(i);
			break;
		case R.id.rightmenu_real_2:
			i.setClass(getActivity(), XiuGaiMiMaActivity_.class);
			startActivity(i);
			break;
		case R.id.rightmenu_real_3:
			i.setClass(getActivity(), MyBaodanActivity_.class);
			startActivity(i);
			break;
		case R.id.rightmenu_real_4:
			// Confirming dismisses the dialog stored in the clicked view's tag, opens the login
			// screen, finishes the host activity and only then clears the stored login state.
			MessageBox.promptTwoDialog("取消", "确认退出", getActivity(),
					"确定要退出吗？", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							((Dialog) v.getTag()).dismiss();
							Intent i = new Intent();
							i.setClass(getActivity(), LoginActivity_.class);
							startActivity(i);
							getActivity().finish();
							MyApplication.clearallOutLogoin();
						}
					});

			break;

		default:
			break;
		}
	}

	/**
	 * Replaces any earlier listener; passing null stops the notifications.
	 */
	public void setOnRightMenuListener(onRightMenuListener right) {
		this.right = right;
	}

	public interface onRightMenuListener {
		public void onChange();
	}

}
