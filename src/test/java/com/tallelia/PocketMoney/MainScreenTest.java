/*
 * Robolectric tests of the main screen, run against the backend's store of members, points and
 * events. start() logs a member in, builds MainActivity through its lifecycle and waits until the
 * home page shows the member's points and MoreFragment.MessageCount matches the backend's unread
 * count. The helpers tab(), home() and menu() reach into the fragment tree. started() takes the
 * next screen from the activity shadow's queue of started intents. Each test clicks or drags, then
 * compares joined view texts or started class names with fixed values. MyApplication.points and
 * MoreFragment.MessageCount are static state shared with the app, so start() resets them before
 * logging in.
 */
package com.tallelia.PocketMoney;

import static com.tallelia.PocketMoney.TestSupport.get;
import static com.tallelia.PocketMoney.TestSupport.loginAs;
import static com.tallelia.PocketMoney.TestSupport.newMember;
import static com.tallelia.PocketMoney.TestSupport.texts;
import static com.tallelia.PocketMoney.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Events;
import backend.Points;
import backend.Store;


/** Issue 5: the main screen's tabs, side menu, home page, broadcasts, and the Help and Assistant tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/** Logged in as the member, the main screen as the login screen opens it, once the home page has the points and the unread count. */
	static MainActivity start(Store.Member m) throws Exception {
		// Reset so that the wait below passes only after the app has set these again for this
		// member, not on values left over from an earlier test.
		MyApplication.points = 0;
		MoreFragment.MessageCount = -1;
		loginAs(m);
		// The app reads the screen width from this static field, so it is set from Robolectric's
		// display before the activity is built.
		MyApplication.screenW = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
		// setup() runs the activity through create, start and resume, which starts the home page's
		// requests.
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Both parts must hold: the home tab shows the member's positive points, and the unread
		// count the app stored equals the backend's count for this member.
		waitFor("the points and the unread count", () -> m.points > 0 && String.valueOf(m.points).equals(text(home(main), R.id.tv_points))
				&& MoreFragment.MessageCount == Events.unread(m));
		return main;
	}

	/**
	 * Tabs are looked up by the tag "tab" plus the index, in the child fragment manager of the
	 * fragment in main_content.
	 */
	static Fragment tab(MainActivity main, int i) {
		FragmentTabHost host = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		// The tab widget is clicked only when another tab is current, so asking for the current
		// tab clicks nothing.
		if (host.getCurrentTab() != i)
			host.getTabWidget().getChildAt(i).performClick();
		waitFor("tab " + i, () -> true);
		return main.getSupportFragmentManager().findFragmentById(R.id.main_content).getChildFragmentManager().findFragmentByTag("tab" + i);
	}

	/**
	 * Reads tab0's view directly, so the home page can be checked even while another tab is
	 * showing.
	 */
	static View home(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.main_content).getChildFragmentManager()
				.findFragmentByTag("tab0").getView();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The class the app started last (and forgets it). */
	static String started(Activity a) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each call sees
		// only screens started since the last call.
		Intent i = shadowOf(a).getNextStartedActivity();
		// The greedy ".*\\." strips everything up to the last dot, e.g.
		// "com.tallelia.PocketMoney.GeRenZiLiaoActivity_" becomes "GeRenZiLiaoActivity_"; a short
		// name given as ".X" also becomes "X".
		return i == null ? null : i.getComponent().getShortClassName().replaceFirst(".*\\.", "");
	}

	/** A finger drag across the view from x1 to x2 at height y. */
	static void drag(View v, float x1, float x2, float y) {
		// Ten moves 10 ms apart split the distance evenly: move i sits at x1 + (x2 - x1) * i / 10,
		// so the last move reaches x2 before the up event at 120 ms.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, x2, y, 0));
	}

	@Test
	public void theFiveTabsShowTheirScreensUnderTheirHeaders() throws Exception {
		// A new member starts with 20 points and one unread message, which the help tab shows as
		// "1".
		MainActivity main = start(newMember());
		String[] heads = { "积分商城", "活动", "贴心小助理", "帮助", "" };
		String[] screens = { "正在加载！", "最新活动|热门活动|我参加的活动", "保单查询|理赔查询|我的足迹", "我的消息|1|设置|关于|积分规则", "零花钱积分" };
		int[] rightButton = { View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE };
		// i % 5 visits tabs 1 to 4 and then tab 0 last, so the fifth entry of each array describes
		// the home tab: empty header, left button visible, right button visible.
		for (int i = 1; i <= 5; i++) {
			View screen = tab(main, i % 5).getView();
			assertEquals(heads[i - 1], texts(main.findViewById(R.id.head)).replace("|", ""));
			// Only the home tab shows the left button; every other tab keeps it INVISIBLE rather
			// than GONE.
			assertEquals(i == 5 ? View.VISIBLE : View.INVISIBLE, main.findViewById(R.id.iv_left).getVisibility());
			assertEquals(rightButton[i - 1], main.findViewById(R.id.iv_right).getVisibility());
			assertTrue(texts(screen), texts(screen).contains(screens[i - 1]));
		}
	}

	@Test
	public void theUserButtonOpensAndClosesTheSideMenuWhichSlidesOnlyOnTheHomeTab() throws Exception {
		MainActivity main = start(newMember());
		main.findViewById(R.id.iv_right).performClick();
		waitFor("the menu to open", () -> main.getSlidingMenu().isMenuShowing());
		main.findViewById(R.id.iv_right).performClick();
		waitFor("the menu to close", () -> !main.getSlidingMenu().isMenuShowing());

		View root = main.getSlidingMenu();
		// The sliding menu's width is known only after setup has laid it out; the drags run
		// between 10 px from either edge.
		int w = root.getWidth();
		tab(main, 2);
		// A right-to-left drag on tab 2 must not open the menu, while the same drag on tab 0 must
		// open it.
		drag(root, w - 10, 10, 30);
		assertFalse(main.getSlidingMenu().isMenuShowing());
		tab(main, 0);
		drag(root, w - 10, 10, 30);
		assertTrue(main.getSlidingMenu().isMenuShowing());
		drag(root, 20, w - 10, 30);
		assertFalse(main.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void theHomePageShowsTheMemberTheBannersAndOpensItsEntries() throws Exception {
		Store.Member m = newMember();
		m.name = "欧阳小明同学";
		m.level = "3";
		MainActivity main = start(m);
		View home = home(main);
		// The six-character name is shown as its first three characters plus "***"; level "3"
		// shows as 银级, and 20 is the new member's points.
		assertEquals("欧阳小*** 银级 20", text(home, R.id.tv_name) + " " + text(home, R.id.tv_level) + " " + text(home, R.id.tv_points));
		// The red dot shows because the new member has an unread message.
		assertEquals(View.VISIBLE, MainFragment.hongdian.getVisibility());

		final ViewPager banners = (ViewPager) home.findViewById(R.id.viewPager);
		waitFor("three banners", () -> banners.getAdapter().getCount() == 3);
		// One indicator per banner in the top strip.
		assertEquals(3, ((ViewGroup) home.findViewById(R.id.shouye_linear_top)).getChildCount());
		// With item 1 current, ViewPager's default off-screen limit of one keeps pages 0, 1 and 2
		// all attached as children.
		banners.setCurrentItem(1);
		// Waits until all three children hold a BitmapDrawable 50 pixels wide.
		waitFor("the banners' pictures", () -> {
			for (int i = 0; i < banners.getChildCount(); i++)
				if (!(((ImageView) banners.getChildAt(i)).getDrawable() instanceof BitmapDrawable)
						|| ((BitmapDrawable) ((ImageView) banners.getChildAt(i)).getDrawable()).getBitmap().getWidth() != 50)
					return false;
			return banners.getChildCount() == 3;
		});
		// A TreeSet sorts the tags, so the order in which the pager lays out its children does not
		// matter; a banner without a tag adds "null", which sorts after the digits.
		java.util.Set<String> tags = new java.util.TreeSet<String>();
		for (int i = 0; i < 3; i++) {
			ImageView banner = (ImageView) banners.getChildAt(i);
			String tag = String.valueOf(banner.getTag());
			tags.add(tag);
			banner.performClick();
			Intent opened = shadowOf(main).getNextStartedActivity();
			// Banner 41 opens a web page whose address is fetched to check its content; banner 43
			// opens the banner screen with its id; the untagged banner starts nothing.
			if (tag.equals("41")) {
				assertEquals(0xFFE8541E, ((BitmapDrawable) banner.getDrawable()).getBitmap().getPixel(25, 15));
				assertEquals(WebViewActivity_.class.getName(), opened.getComponent().getClassName());
				String page = get(opened.getStringExtra("url"));
				assertTrue(page, page.contains("立即抢卡"));
			} else if (tag.equals("43")) {
				assertEquals(WebViewBannerActivity_.class.getName(), opened.getComponent().getClassName());
				assertEquals("43", opened.getStringExtra("bannerid"));
			} else
				assertEquals(null, opened);
		}
		assertEquals("[41, 43, null]", tags.toString());

		// Each tile selects one page of the lower pager; firsts holds the text of each page's
		// first entry and screens the three classes each page's entries open.
		int[] tiles = { R.id.shouye_linear_woyaotoubao, R.id.shouye_linear_wodeyeji, R.id.shouye_linear_wodekehu };
		String[] firsts = { "新车投保", "积分明细", "我的伙伴" };
		String[][] screens = { { "TouBaoOneActivity", "TouBaoOneActivity", "BaoFeiShiSuanActivity_" },
				{ "PointsGainActivity", "PointConsumption_", "JFRulerActivity_" },
				{ "PengYouQuanActivity", "QianLiGuActivity_", "MoShenRenActivity_" } };
		ViewPager lower = (ViewPager) home.findViewById(R.id.viewPager1);
		for (int p : new int[] { 2, 1, 0 }) {
			home.findViewById(tiles[p]).performClick();
			assertEquals(p, lower.getCurrentItem());
			View page = null;
			// The pager's children are not in page order, so the page is found by the text of its
			// first entry.
			for (int i = 0; i < lower.getChildCount(); i++)
				if (text(lower.getChildAt(i), R.id.item_shouye_tv1).equals(firsts[p]))
					page = lower.getChildAt(i);
			int[] entries = { R.id.item_shouye_iv1, R.id.item_shouye_iv2, R.id.item_shouye_iv3 };
			for (int e = 0; e < 3; e++) {
				page.findViewById(entries[e]).performClick();
				// started() consumes the intent, so each assertion sees only the screen this click
				// opened.
				assertEquals(screens[p][e], started(main));
			}
		}
		home.findViewById(R.id.tv_points).performClick();
		assertEquals("PointsGainActivity", started(main));
		home.findViewById(R.id.tv_name).performClick();
		assertEquals("GeRenZiLiaoActivity_", started(main));
	}

	/**
	 * The side menu is the RightMenuFragment among the activity's top-level fragments.
	 */
	static View menu(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof RightMenuFragment)
				return f.getView();
		throw new AssertionError("no side menu");
	}

	@Test
	public void theSideMenuShowsTheMemberAndOpensItsRows() throws Exception {
		Store.Member m = newMember();
		m.name = "欧阳小明同学";
		m.level = "2";
		MainActivity main = start(m);
		main.findViewById(R.id.iv_right).performClick();
		View menu = menu(main);
		waitFor("the menu", () -> main.getSlidingMenu().isMenuShowing());
		// Level "2" shows as 铜级会员, and the name is shown in full here, unlike the home page.
		assertEquals("欧阳小明同学|铜级会员|零花钱：20积分|个人资料|修改密码|我的保单|退出登录|", texts(menu));
		int[] rows = { R.id.rightmenu_real_1, R.id.rightmenu_real_2, R.id.rightmenu_real_3 };
		String[] screens = { "GeRenZiLiaoActivity_", "XiuGaiMiMaActivity_", "MyBaodanActivity_" };
		for (int i = 0; i < 3; i++) {
			menu.findViewById(rows[i]).performClick();
			assertEquals(screens[i], started(main));
		}
	}

	@Test
	public void newPointsAndANewNameReachTheSideMenuAndTheHomePage() throws Exception {
		Store.Member m = newMember();
		m.name = "王小明";
		MainActivity main = start(m);
		assertEquals("王小明", text(home(main), R.id.tv_name));
		View menu = menu(main);
		// 300 points are added on the server, so the expected total is the starting 20 plus 300,
		// i.e. 320.
		Points.addPoints(m, 1, 300, "下单", "车险保单");
		// The test relies on leaving the home tab and coming back to bring the new total to the
		// menu and the home page.
		tab(main, 1);
		tab(main, 0);
		waitFor("the new points in the menu", () -> text(menu, R.id.rightmenu_tv3).equals("零花钱：320积分"));
		assertEquals("320", text(home(main), R.id.tv_points));

		Activity profile = Robolectric.buildActivity(GeRenZiLiaoActivity_.class).setup().get();
		ViewGroup rows = (ViewGroup) profile.findViewById(R.id.gerenziliao_main);
		waitFor("the profile", () -> texts(rows).startsWith("姓名|王小明|"));
		// The right button is pressed before and after the name is set on the field kept as the
		// first row's tag; after the second press the new name must reach the menu.
		profile.findViewById(R.id.iv_right).performClick();
		((TextView) rows.getChildAt(0).findViewById(R.id.gerenziliao_tv1).getTag()).setText("欧阳李四海");
		profile.findViewById(R.id.iv_right).performClick();
		waitFor("the new name in the menu", () -> text(menu, R.id.rightmenu_tv1).equals("欧阳李四海"));
		// On the home page the new name is masked to its first three characters.
		assertEquals("欧阳李***", text(home(main), R.id.tv_name));
	}

	@Test
	public void theHelpAndAssistantTabsOpenTheirScreens() throws Exception {
		Store.Member m = newMember();
		Events.addNotification(m, "保单提醒", "您的保单即将到期");
		// With the added notification and the welcome message, the help tab shows an unread count
		// of 2.
		MainActivity main = start(m);
		View help = tab(main, 4).getView();
		assertEquals("我的消息|2|设置|关于|积分规则|", texts(help));
		int[] rows = { R.id.more_real_xiaoxi, R.id.more_real_shezhi, R.id.more_real_guanyu, R.id.more_real_jifen,
				R.id.xiaozhuli_real_baodan, R.id.xiaozhuli_real_lipei, R.id.xiaozhuli_real_zuji };
		String[] screens = { "MyXiaoXiActivity_", "SheZhiActivity_", "GuanYuActivity_", "JiFenShangChengActivity_",
				"ChaXunActivity_", "ChaXunActivity_", "MyStepsActivity_" };
		// The first four rows are on the help tab (index 4); the last three are on the assistant
		// tab (index 3), which is clicked only the first time.
		for (int i = 0; i < rows.length; i++) {
			View tab = i < 4 ? help : tab(main, 3).getView();
			tab.findViewById(rows[i]).performClick();
			Intent opened = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i], opened.getComponent().getShortClassName().replaceFirst(".*\\.", ""));
			// Only the claims row (i == 5) passes "from" as 1; the others leave it at the default
			// of 0.
			assertEquals(i == 5 ? 1 : 0, opened.getIntExtra("from", 0));
		}
	}
}
