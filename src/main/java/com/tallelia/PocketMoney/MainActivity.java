/*
 * Hosts MainFragment as the content and RightMenuFragment as a right-side SlidingMenu, and keeps
 * both in step with profile changes. onCreate builds two bare FrameLayouts with fixed ids as
 * containers and fills both in one fragment transaction. It then registers a receiver for the
 * "points", "image_head" and "name" actions, which passes each new value to the menu and to the
 * home tab fragment found by tag "tab0". The receiver is unregistered in onDestroy.
 */
package com.tallelia.PocketMoney;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.qingfengweb.javascript.Json;
import com.tallelia.PocketMoney.broadcast.ZuJiBroadcast;

/**
 * 主界面：内容为MainFragment（底部五个tab），右侧滑出菜单为RightMenuFragment。
 * 接收 "points"、"image_head"、"name" 广播，更新菜单和首页上的零花钱、头像、名字。
 */
public class MainActivity extends SlidingFragmentActivity {

	// 活动tab指示器的位置（CuXiaoHuoDongMainFragment重建视图时恢复）
	public int width;
	public int new_width;

	private MainFragment mainFragment;
	private RightMenuFragment rightMenuFragment;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The home fragment is looked up on every broadcast and is null when tag "tab0" is not
			// in MainFragment's child manager. The menu is updated either way.
			ShouYeNewFragment shouYe = (ShouYeNewFragment) mainFragment.getChildFragmentManager()
					.findFragmentByTag("tab0");
			if ("points".equals(intent.getAction())) {
				// A missing extra yields 0, which is shown as "0".
				String points = String.valueOf(intent.getIntExtra("points", 0));
				rightMenuFragment.setPoints(points);
				if (shouYe != null) {
					shouYe.setPoints(points);
				}
			} else if ("image_head".equals(intent.getAction())) {
				String image = intent.getStringExtra("image");
				rightMenuFragment.setImageHead(image);
				if (shouYe != null) {
					shouYe.setImageHead(image);
				}
			} else if ("name".equals(intent.getAction())) {
				// 名字是编码后发来的
				String name = new Json().decode(intent.getStringExtra("name"));
				rightMenuFragment.setName(name);
				if (shouYe != null) {
					shouYe.setName(name);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Adds this activity to MyApplication's list so that clearActivity can finish it.
		// clearallOutMainActivity keeps it because its class name matches.
		MyApplication.addActivity(this);
		super.onCreate(savedInstanceState);

		FrameLayout content = new FrameLayout(this);
		content.setId(R.id.main_content);
		setContentView(content);
		FrameLayout menu = new FrameLayout(this);
		menu.setId(R.id.main_menu);
		setBehindContentView(menu);

		SlidingMenu slidingMenu = getSlidingMenu();
		slidingMenu.setMode(SlidingMenu.RIGHT);
		// Full-screen touch mode lets a swipe anywhere on the content pull out the menu; addView
		// exempts single views from this. The behind offset set next is the width of content left
		// visible: on a 1080-pixel-wide screen it is 216 pixels, which leaves an 864-pixel menu.
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// 菜单占屏宽的4/5，左边露出一部分内容
		slidingMenu.setBehindOffset(getResources().getDisplayMetrics().widthPixels / 5);

		mainFragment = new MainFragment();
		rightMenuFragment = new RightMenuFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.main_content, mainFragment)
				.replace(R.id.main_menu, rightMenuFragment).commit();

		IntentFilter filter = new IntentFilter();
		filter.addAction("points");
		filter.addAction("image_head");
		filter.addAction("name");
		// From API 33 the receiver is registered as not exported, so only broadcasts sent from
		// within this app reach it.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		// 会员已登录，启动计步服务（显式广播：Android 8起清单中的接收者收不到隐式广播）
		sendBroadcast(new Intent(ZuJiBroadcast.START_JIBU).setPackage(getPackageName()));
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/** 打开或关闭右侧菜单 */
	public void openOrClose() {
		getSlidingMenu().toggle();
	}

	/** 在此view上的横向滑动不拉出菜单 */
	public void addView(View view) {
		getSlidingMenu().addIgnoredView(view);
	}
}
