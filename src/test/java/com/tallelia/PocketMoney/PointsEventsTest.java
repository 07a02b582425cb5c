/*
 * Robolectric tests of the points screens, the points mall, the events lists, banner pages and
 * messages. The backend's Store, Points and Events change server data before and between steps,
 * and the screens must show that data after loading, paging or a pull-to-refresh. page() searches
 * the fragment tree for the pager page of a tab. rows() and count() turn a list, or its no-data
 * panel, into lines of joined texts. pull(), tapMore() and row() imitate the user. Robolectric's
 * web view loads nothing, so browse() and follow() fetch addresses from the server themselves,
 * push them onto the shadow's history and call the web view client as a real web view would.
 */
package com.tallelia.PocketMoney;

import static com.tallelia.PocketMoney.TestSupport.get;
import static com.tallelia.PocketMoney.MainScreenTest.start;
import static com.tallelia.PocketMoney.MainScreenTest.tab;
import static com.tallelia.PocketMoney.MainScreenTest.text;
import static com.tallelia.PocketMoney.TestSupport.loginAs;
import static com.tallelia.PocketMoney.TestSupport.newMember;
import static com.tallelia.PocketMoney.TestSupport.texts;
import static com.tallelia.PocketMoney.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.tallelia.PocketMoney.servlet.SimpleServlet;

import backend.Events;
import backend.Points;
import backend.Store;

import java.util.ArrayList;
import java.util.List;

/** Issue 7: points records and spending, points rules, the points mall, events, banner pages and messages. */
@RunWith(RobolectricTestRunner.class)
public class PointsEventsTest {

	/** The pager page (a fragment's view) that shows this tab's list. */
	static View page(FragmentActivity a, ViewPager pager, int tag) {
		// This public form turns a missing page into an assertion failure naming the tag.
		View page = page(a.getSupportFragmentManager(), pager, tag);
		if (page == null)
			throw new AssertionError("no page " + tag);
		return page;
	}

	/**
	 * Depth-first over each fragment and then its child fragments, because pager pages can sit
	 * inside a tab's fragment.
	 */
	private static View page(android.support.v4.app.FragmentManager fm, ViewPager pager, int tag) {
		for (Fragment f : fm.getFragments()) {
			// The parent check comes first, so the "tag" argument is read only from fragments
			// whose view is a direct page of this pager.
			if (f.getView() != null && f.getView().getParent() == pager && f.getArguments().getInt("tag") == tag)
				return f.getView();
			View inner = page(f.getChildFragmentManager(), pager, tag);
			if (inner != null)
				return inner;
		}
		return null;
	}

	/** The rows' texts, one row a line. */
	static String rows(View page) {
		// The no-data panel's texts carry no newline, so count() of that result is 0.
		if (page.findViewById(R.id.noDataLayout).getVisibility() == View.VISIBLE)
			return texts(page.findViewById(R.id.noDataLayout));
		ListView list = (ListView) page.findViewById(R.id.listView);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Positions whose item is null are left out, so only record rows become lines.
			if (item != null)
				sb.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
		}
		return sb.toString();
	}

	/** How many rows (none when the no-data panel shows). */
	static int count(String rows) {
		// Counts the newlines by the length lost on removing them, e.g. "a|\nb|\n" has length 6
		// and "a|b|" has length 4, giving 2 rows.
		return rows.length() - rows.replace("\n", "").length();
	}

	/** The user pulls the list down and lets go. */
	static void pull(View list) {
		// A downward drag of 300 px in ten 30 px steps at x = 10, from y = 10 to y = 310.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int i = 1; i <= 10; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, 10, 10 + 30 * i, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, 10, 310, 0));
	}

	/** "查看更多" at the bottom of the list. */
	static TextView more(View page) {
		ListView list = (ListView) page.findViewById(R.id.listView);
		// The last adapter position holds the footer; its first child is the "查看更多" text.
		return (TextView) ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
	}

	/** The user taps "查看更多", which shows when a page is full. */
	static void tapMore(View page) {
		// Checking the text and visibility before clicking makes a test fail here when the page
		// was not full or a load is still running.
		assertEquals("查看更多", more(page).getText().toString());
		assertEquals(View.VISIBLE, more(page).getVisibility());
		more(page).performClick();
	}

	/** The text of the list's pull-to-refresh header ("正在刷新|" while it refreshes). */
	static String header(View page) {
		return FriendsTestSupport.header((ListView) page.findViewById(R.id.listView));
	}

	/** The row at this position as the user sees it (the list's own view for it). */
	static View row(View page, int position) {
		ListView list = (ListView) page.findViewById(R.id.listView);
		// Adapter positions include the list's header views, so the header count is added to turn
		// a record index into a list position.
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	/** What the web view would do with the address it was given: loads the page from the server, keeps it in its history and tells its client. */
	static String browse(WebView wv) throws Exception {
		// The address comes from the shadow, which only records what was asked to load; the page
		// is fetched here.
		String url = shadowOf(wv).getLastLoadedUrl();
		String html = get(url);
		// Pushing the address onto the shadow's history is what lets getUrl() and going back work
		// in later steps.
		shadowOf(wv).pushEntryToHistory(url);
		// onPageFinished lets the app's client react as it would after a real load, for example by
		// showing the web view.
		shadowOf(wv).getWebViewClient().onPageFinished(wv, url);
		return html;
	}

	/** The page a web view shows of the data it was given: loadData's data is read as a data: URL, which ends at its first '#'. */
	static String shown(WebView wv) {
		if (shadowOf(wv).getLastLoadDataWithBaseURL() != null)
			return shadowOf(wv).getLastLoadDataWithBaseURL().data;
		// For example, data "<h3>a</h3>#x" is shown as "<h3>a</h3>".
		String data = shadowOf(wv).getLastLoadData() == null ? null : shadowOf(wv).getLastLoadData().data;
		return data == null || !data.contains("#") ? data : data.substring(0, data.indexOf('#'));
	}

	/** The user taps the link of this text (the first after the text "after"); the web view's client loads it. */
	static String follow(WebView wv, String html, String after, String link) throws Exception {
		// indexOf("") is 0, so an empty "after" searches from the start; end points at the closing
		// quote of the link's href, so the href must be the last attribute before the link text.
		int end = html.indexOf("\">" + link + "</a>", html.indexOf(after));
		// Adding 6 skips the characters of href=" to reach the start of the address.
		int at = html.lastIndexOf("href=\"", end) + 6;
		// The address is resolved against the web view's current address, so relative links work.
		String url = java.net.URI.create(wv.getUrl()).resolve(html.substring(at, end)).toString();
		// The client must take over the link (return true); browse() then reads the address the
		// client loaded.
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, url));
		return browse(wv);
	}

	@Test
	public void pointsRecordsInThreeTabs() throws Exception {
		Store.Member m = newMember();
		// Records of 1 to 21 points; with the 20 registration points the newest balance is 20 +
		// 231 = 251 and the oldest is 20 + 1 = 21.
		for (int i = 1; i <= 21; i++)
			Points.addPoints(m, 1, i, "下单", "车险保单" + i);
		loginAs(m);
		PointsGainActivity a = Robolectric.buildActivity(PointsGainActivity.class).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager1);
		// A page holds 20 rows, so the 21st record comes only after tapping "查看更多".
		waitFor("a full page", () -> count(rows(page(a, pager, 1))) == 20);
		assertTrue(rows(page(a, pager, 1)).startsWith("下单|21|车险保单21|"));
		assertTrue(rows(page(a, pager, 1)).contains("|余额：|251|\n"));
		tapMore(page(a, pager, 1));
		waitFor("the next page", () -> count(rows(page(a, pager, 1))) == 21);
		String last = rows(page(a, pager, 1)).split("\n")[20];
		assertTrue(last, last.startsWith("下单|1|车险保单1|") && last.endsWith("|余额：|21|"));

		FragmentTabHost tabs = (FragmentTabHost) a.findViewById(android.R.id.tabhost);
		tabs.getTabWidget().getChildAt(1).performClick();
		assertEquals("伙伴下单总积分：", text(a.getWindow().getDecorView(), R.id.textView1));
		// The partner tab has no records for a new member, so it shows its empty panel.
		waitFor("the empty text", () -> rows(page(a, pager, 2)).equals("还没有积分哦，快去邀请伙伴吧|请点击屏幕或下拉刷新|"));
		tabs.getTabWidget().getChildAt(2).performClick();
		// The registration gift of 20 points is a task record, listed on tab 3 rather than with
		// the orders on tab 1.
		waitFor("the task points", () -> rows(page(a, pager, 3)).startsWith("注册赠送|20|新会员注册赠送积分|"));
		Points.addPoints(m, 0, 5, "任务", "上传步数");
		pull(page(a, pager, 3).findViewById(R.id.listView));
		// The refresh reloads from the first page: the new task record plus the registration gift.
		waitFor("the refreshed list", () -> count(rows(page(a, pager, 3))) == 2);
		assertTrue(rows(page(a, pager, 3)).startsWith("任务|5|上传步数|"));
		// With fewer rows than a full page, the footer is hidden.
		assertEquals(View.GONE, more(page(a, pager, 3)).getVisibility());
		Points.dropRecords(m);
		pull(page(a, pager, 3).findViewById(R.id.listView));
		waitFor("the emptied list", () -> rows(page(a, pager, 3)).equals("还没有积分哦，快去做任务吧|请点击屏幕或下拉刷新|"));
		// After the refresh ends, the header goes back to its idle text.
		assertEquals("下拉刷新|", header(page(a, pager, 3)));
	}

	@Test
	public void pointsSpending() throws Exception {
		Store.Member m = newMember();
		Points.addPoints(m, 1, 1000, "下单", "车险保单");
		// Twenty spends of type "1" show as 订单消费 and the one of type "2" as 积分过期; it is listed
		// first because it is the newest.
		for (int i = 1; i <= 20; i++)
			Points.spendPoints(m, "1", 10, "兑换洗车券" + i);
		Points.spendPoints(m, "2", 5, "积分过期清零");
		loginAs(m);
		PointConsumption a = Robolectric.buildActivity(PointConsumption_.class).setup().get();
		View page = a.getWindow().getDecorView();
		waitFor("a full page", () -> count(rows(page)) == 20);
		assertEquals("积分消费", text(page, R.id.tv_head));
		assertTrue(rows(page), rows(page).startsWith("积分过期|5|积分过期清零|"));
		assertTrue(rows(page).contains("订单消费|10|兑换洗车券20|"));
		tapMore(page);
		waitFor("the next page", () -> count(rows(page)) == 21);
		Points.spendPoints(m, "1", 80, "兑换洗车券");
		pull(page.findViewById(R.id.listView));
		// A refresh drops the second page: the list goes back to the 20 newest records, headed by
		// the new spend.
		waitFor("the refreshed list", () -> rows(page).startsWith("订单消费|80|兑换洗车券|"));
		assertEquals(20, count(rows(page)));
	}

	@Test
	public void pointsSpendingStopsItsSpinnersAndShowsEachRowsOwnText() throws Exception {
		Store.Member m = newMember();
		// The oldest of 20 records has an empty detail, so it lands at list position 20 (index 19
		// after the header).
		Points.spendPoints(m, "1", 5, "");
		for (int i = 1; i <= 19; i++)
			Points.spendPoints(m, "1", 10, "兑换洗车券" + i);
		loginAs(m);
		View page = Robolectric.buildActivity(PointConsumption_.class).setup().get().getWindow().getDecorView();
		ListView list = (ListView) page.findViewById(R.id.listView);
		waitFor("a full page", () -> count(rows(page)) == 20);
		// At most 30 scrolls of 150 px, stopping once position 20 is on screen.
		for (int i = 0; i < 30 && list.getLastVisiblePosition() < 20; i++) {
			list.scrollListBy(150);
			waitFor("the list scrolled", () -> true);
		}
		// The row is read from the list's own child, which the list recycles while scrolling, so
		// its detail must be empty rather than another row's.
		assertEquals("", text(list.getChildAt(20 - list.getFirstVisiblePosition()), R.id.mylinghuaqian_tv_xiangqing));
		list.setSelection(0);
		FriendsTestSupport.offline(true);
		// offline(false) in finally keeps the network on for later tests even when an assertion
		// fails.
		try {
			tapMore(page);
			// While the next page loads, the footer reads "正在加载"; after the failure it goes back
			// to "查看更多" so the user can retry.
			assertEquals("正在加载", more(page).getText().toString());
			waitFor("the failed next page", () -> more(page).getText().toString().equals("查看更多"));
			pull(list);
			assertEquals("正在刷新|", header(page));
			waitFor("the failed refresh", () -> header(page).equals("下拉刷新|"));
		} finally {
			FriendsTestSupport.offline(false);
		}
		tapMore(page);
		// All records fit on the first page, so the next page is empty and the footer is hidden
		// while the rows stay at 20.
		waitFor("the empty next page", () -> more(page).getVisibility() == View.GONE);
		assertEquals(20, count(rows(page)));
		Points.dropRecords(m);
		pull(list);
		assertEquals("正在刷新|", header(page));
		waitFor("the emptied list", () -> rows(page).equals("您还没有消费过积分哦|请点击屏幕或下拉刷新|"));
		assertEquals("下拉刷新|", header(page));
	}

	@Test
	public void thePointsRulesScreens() throws Exception {
		loginAs(newMember());
		Activity ruler = Robolectric.buildActivity(JFRulerActivity_.class).setup().get();
		assertTrue(texts(ruler.getWindow().getDecorView()).startsWith("积分规则|一、如何获得积分"));
		// The back button finishes the rules screen.
		ruler.findViewById(R.id.iv_left).performClick();
		assertTrue(ruler.isFinishing());

		Activity rules = Robolectric.buildActivity(JiFenShangChengActivity_.class).setup().get();
		WebView wv = (WebView) rules.findViewById(R.id.webView);
		assertEquals("file:///android_asset/home/IntegralRule.html", shadowOf(wv).getLastLoadedUrl());
		// The asset is read directly because the shadow web view renders nothing.
		String page = TestSupport.read(rules.getAssets().open("home/IntegralRule.html"));
		assertTrue(page.contains("如何获得积分"));
		shadowOf(wv).getWebViewClient().onPageFinished(wv, shadowOf(wv).getLastLoadedUrl());
		// The decor view's texts hold only the title, since the page itself lives in the web view.
		assertEquals("积分规则|", texts(rules.getWindow().getDecorView()));
		assertEquals(View.VISIBLE, wv.getVisibility());
	}

	@Test
	public void theMallTabAndItsCartAndOrdersOpenWithTheMallsToken() throws Exception {
		Store.Member m = newMember();
		MainActivity main = start(m);
		WebView wv = (WebView) tab(main, 1).getView().findViewById(R.id.webView);
		waitFor("the mall's address", () -> shadowOf(wv).getLastLoadedUrl() != null);
		String address = shadowOf(wv).getLastLoadedUrl();
		// The mall tab adds the member's token to the mall's address as access-token.
		assertTrue(address.startsWith(SimpleServlet.SERVER_JFMARKET + "?access-token="));
		String home = browse(wv);
		// 20 points are the new member's registration gift; a car-wash voucher costs 80.
		assertTrue(home, home.contains("您的积分：20") && home.contains("洗车券 80积分"));
		assertEquals(View.VISIBLE, wv.getVisibility());
		// The mall's back button is hidden on its home page and shows once the web view has gone
		// further.
		assertEquals(View.GONE, MainFragment.iv_left1.getVisibility());
		String cart = follow(wv, home, "洗车券", "加入购物车");
		assertTrue(cart, cart.contains("已加入购物车") && cart.contains("洗车券 ×1"));
		assertEquals(View.VISIBLE, MainFragment.iv_left1.getVisibility());
		MainFragment.iv_left1.performClick();
		// Its click goes back in the history that browse() built, to the mall's home address.
		assertEquals(address, wv.getUrl());

		String[] titles = { "我的购物车", "我的订单" };
		String[] shows = { "洗车券 ×1", "暂无订单" };
		for (int row = 0; row < 2; row++) {
			main.findViewById(R.id.iv_right).performClick();
			assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
			ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			// The popup menu lists the cart and the orders; each row opens a JFWebViewActivity
			// with its title.
			waitFor("the menu", () -> menu.getChildCount() == 2);
			assertEquals("我的购物车|我的订单|", texts(menu));
			menu.performItemClick(menu.getChildAt(row), row, row);
			JFWebViewActivity page = (JFWebViewActivity) TestSupport.next(titles[row]);
			WebView pv = (WebView) page.findViewById(R.id.webView);
			waitFor("the page's address", () -> shadowOf(pv).getLastLoadedUrl() != null);
			assertTrue(shadowOf(pv).getLastLoadedUrl().contains("?theme=mobile&access-token="));
			assertEquals(titles[row], text(page.getWindow().getDecorView(), R.id.tv_head));
			String html = browse(pv);
			assertTrue(html, html.contains("<h4>" + titles[row] + "</h4>") && html.contains(shows[row]));
			if (row == 1) {
				follow(pv, html, "", "我的购物车");
				page.findViewById(R.id.iv_left).performClick();
				// From the cart followed off the orders page, the first back press returns to the
				// order list; the second finishes the screen.
				assertTrue(pv.getUrl().contains("/member/order/list.html"));
				page.findViewById(R.id.iv_left).performClick();
				assertTrue(page.isFinishing());
			}
		}
	}

	@Test
	public void theEventsTabListsTheEventsAndOpensThem() throws Exception {
		Store.Member m = newMember();
		Events.join(m, "42");
		MainActivity main = start(m);
		View events = tab(main, 2).getView();
		ViewPager pager = (ViewPager) events.findViewById(R.id.viewpager1);
		// The four stored events, newest first; row 2 is the oil-card event, which opens a web
		// page.
		waitFor("the newest events", () -> count(rows(page(main, pager, 1))) == 4);
		assertTrue(rows(page(main, pager, 1)).startsWith("车险续保送洗车券|2015-05-01至2015-08-31|\n推荐好友投保，双倍积分|2015-04-01至2015-06-30|\n"));
		row(page(main, pager, 1), 2).performClick();
		WebView oil = (WebView) ((WebViewActivity) TestSupport.next("the oil-card page")).findViewById(R.id.webView);
		assertTrue(follow(oil, browse(oil), "", "立即抢卡").contains("恭喜您抢到一张加油卡！"));
		FragmentTabHost tabs = (FragmentTabHost) events.findViewById(android.R.id.tabhost);
		tabs.getTabWidget().getChildAt(1).performClick();
		waitFor("the most joined events", () -> count(rows(page(main, pager, 2))) == 4);
		assertTrue(rows(page(main, pager, 2)).startsWith("车险续保送洗车券|"));
		tabs.getTabWidget().getChildAt(2).performClick();
		// The joined tab lists exactly these two events before the join below.
		waitFor("the events joined", () -> rows(page(main, pager, 3)).equals("抢加油卡，加满油再出发|2015-03-01至2015-12-31|\n推荐好友投保，双倍积分|2015-04-01至2015-06-30|\n"));
		Events.join(m, "44");
		pull(page(main, pager, 3).findViewById(R.id.listView));
		// After joining event 44 and pulling, it heads the list as the newest joined.
		waitFor("the refreshed list", () -> count(rows(page(main, pager, 3))) == 3);
		assertTrue(rows(page(main, pager, 3)).startsWith("步数换积分挑战赛|"));

		row(page(main, pager, 3), 2).performClick();
		Activity page = TestSupport.next("the event's page");
		WebView wv = (WebView) page.findViewById(R.id.webView);
		waitFor("the event's page", () -> shown(wv) != null);
		// The event's page is given as data, so shown() reads it instead of an address.
		assertTrue(shown(wv), shown(wv).contains("推荐好友投保，双倍积分</h3><p>活动时间：2015-04-01 至 2015-06-30"));
		assertEquals("活动详情", text(page.getWindow().getDecorView(), R.id.tv_head));
		page.findViewById(R.id.iv_right).performClick();
		// The right button opens a share dialog with five targets.
		assertTrue(TestSupport.dialogTexts().contains("分享到|微信|朋友圈|QQ|QQ空间|短信|"));
	}

	@Test
	public void theEventsListShowsItsNextPage() throws Exception {
		List<String> added = new ArrayList<String>();
		try {
			// 17 events whose start dates run from 2014-01-10 to 2014-01-26; with the four stored
			// events that makes 21, one more than a page.
			for (int i = 10; i <= 26; i++)
				added.add(Events.addEvent("周末自驾游第" + i + "期", "2014-01-" + i + " 00:00:00", "2014-12-31 23:59:59", "报名参加周末自驾游。"));
			MainActivity main = start(newMember());
			ViewPager pager = (ViewPager) tab(main, 2).getView().findViewById(R.id.viewpager1);
			waitFor("a full page", () -> count(rows(page(main, pager, 1))) == 20);
			tapMore(page(main, pager, 1));
			waitFor("the next page", () -> count(rows(page(main, pager, 1))) == 21);
			// The event starting earliest, 第10期, is last on the second page.
			assertTrue(rows(page(main, pager, 1)).endsWith("\n周末自驾游第10期|2014-01-10至2014-12-31|\n"));
			tapMore(page(main, pager, 1));
			waitFor("the empty page", () -> more(page(main, pager, 1)).getVisibility() == View.GONE);
			assertEquals(21, count(rows(page(main, pager, 1))));
		} finally {
			// The added events are removed even when the test fails, so other tests see only the
			// four stored events.
			for (String id : added)
				Events.removeEvent(id);
		}
	}

	@Test
	public void theBannerPageShowsTheBannersPage() throws Exception {
		loginAs(newMember());
		// Banner 43 is opened by its id, as the home page's banner opens it.
		Activity page = Robolectric.buildActivity(WebViewBannerActivity_.class, new Intent().putExtra("title", "活动详情")
				.putExtra("bannerid", "43")).setup().get();
		WebView wv = (WebView) page.findViewById(R.id.webView);
		waitFor("the banner's page", () -> shown(wv) != null);
		assertTrue(shown(wv), shown(wv).contains("<h3>续保送洗车券</h3><p>在零花钱续保车险"));
		assertEquals(View.VISIBLE, wv.getVisibility());
	}

	/** The message rows: title, time, content, and "*" for an unread one. */
	static String messages(View page) {
		StringBuilder sb = new StringBuilder();
		// One line per record: the title, then "*" when the unread marker is visible.
		for (int i = 0; i < count(rows(page)); i++) {
			View row = row(page, i);
			sb.append(text(row, R.id.myxiaoxi_tv_biaoti)).append(row.findViewById(R.id.im_state).getVisibility() == View.VISIBLE ? "*" : "")
					.append('\n');
		}
		return sb.toString();
	}

	@Test
	public void messagesAreMarkedReadAndOpenTheirDetailOrThePayment() throws Exception {
		Store.Member m = newMember();
		Events.addNotification(m, "核保通知", "您的保单核保成功，支付号为：P2015001,支付验证码为：8765");
		MainActivity main = start(m);
		View help = tab(main, 4).getView();
		// The welcome message and the notification make two unread.
		assertTrue(texts(help).startsWith("我的消息|2|"));
		help.findViewById(R.id.more_real_xiaoxi).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		// The activity is built from the intent the help row started, so it gets the extras the
		// app gave it.
		MyXiaoXiActivity list = (MyXiaoXiActivity) Robolectric.buildActivity(MyXiaoXiActivity_.class, opened).setup().get();
		View page = list.getWindow().getDecorView();
		waitFor("the messages", () -> messages(page).equals("核保通知*\n欢迎加入零花钱*\n"));

		row(page, 1).performClick();
		// Opening the welcome message marks it read on the server, leaving the notification
		// unread.
		waitFor("read on the server", () -> Events.unread(m) == 1);
		Activity detail = TestSupport.next("the message");
		assertTrue(texts(detail.getWindow().getDecorView()), texts(detail.getWindow().getDecorView()).matches("详情\\|欢迎加入零花钱\\|\\d{4}-.*\\|欢迎您成为零花钱会员！.*"));
		row(page, 0).performClick();
		waitFor("read on the server", () -> Events.unread(m) == 0);
		Intent pay = shadowOf(list).getNextStartedActivity();
		assertEquals(TouBaoFiveActivity.class.getName(), pay.getComponent().getClassName());
		// The notification's content carries a payment number and a code, which are passed to the
		// payment screen.
		assertEquals("P2015001 8765", pay.getStringExtra("zhifuhao") + " " + pay.getStringExtra("yanzhengma"));
		assertEquals("核保通知\n欢迎加入零花钱\n", messages(page));

		list.onBackPressed();
		// The result is delivered by hand, as Robolectric does not return it to the main screen;
		// the main screen then updates its unread count.
		shadowOf(main).receiveResult(opened, shadowOf(list).getResultCode(), null);
		waitFor("the count on the help tab", () -> texts(help).startsWith("我的消息|设置|"));
		// With nothing unread, the count leaves the help tab and the red dot hides.
		assertEquals(View.GONE, MainFragment.hongdian.getVisibility());
	}

	@Test
	public void anOrderInTheMallSpendsPointsWhichThenShowInPointsSpending() throws Exception {
		Store.Member m = newMember();
		loginAs(m);
		Activity mall = Robolectric.buildActivity(JFWebViewActivity_.class, new Intent().putExtra("title", "我的购物车")
				.putExtra("url", SimpleServlet.SERVER_JFMARKET + "/cart/list.html?theme=mobile")).setup().get();
		WebView wv = (WebView) mall.findViewById(R.id.webView);
		waitFor("the cart's address", () -> shadowOf(wv).getLastLoadedUrl() != null);
		// From the cart, go to the mall's home page and add a voucher to the cart.
		String page = follow(wv, follow(wv, browse(wv), "", "商城首页"), "洗车券", "加入购物车");
		page = follow(wv, page, "", "立即兑换");
		// 20 points do not cover the 80-point voucher, so the exchange is refused and the voucher
		// stays in the cart.
		assertTrue(page, page.contains("积分不足") && page.contains("洗车券 ×1"));
		Points.addPoints(m, 1, 100, "下单", "车险保单");
		page = follow(wv, page, "", "立即兑换");
		// 20 + 100 - 80 leaves 40 points.
		assertTrue(page, page.contains("您的积分：40") && page.contains("兑换成功") && page.matches("(?s).*订单\\d+：洗车券×1 共80积分，待发货.*"));
		assertEquals(40, m.points);
		// After the order, the mall no longer accepts the token the app stored.
		assertTrue(get(SimpleServlet.SERVER_JFMARKET + "?access-token=" + MyApplication.getdata(mall, "Token")).contains("访问令牌无效"));

		View spent = Robolectric.buildActivity(PointConsumption_.class).setup().get().getWindow().getDecorView();
		// The order appears in points spending with its order number and the 40-point balance.
		waitFor("the spending", () -> rows(spent).matches("订单消费\\|80\\|积分商城订单\\d+：洗车券×1\\|.*\\|余额：\\|40\\|\n"));
	}

	@Test
	public void aMallAddressWithoutQueryGetsTheTokenAndAFailedLoadKeepsItsRetry() throws Exception {
		loginAs(newMember());
		Activity mall = Robolectric.buildActivity(JFWebViewActivity_.class, new Intent().putExtra("title", "积分商城")
				.putExtra("url", SimpleServlet.SERVER_JFMARKET)).setup().get();
		WebView wv = (WebView) mall.findViewById(R.id.webView);
		waitFor("the mall's address", () -> shadowOf(wv).getLastLoadedUrl() != null);
		// Although the address had no query, the page shows the member's points, so the app added
		// the token.
		assertTrue(browse(wv).contains("您的积分：20"));
		// the network drops: the web view reports the error, and then that the page finished
		WebViewClient client = shadowOf(wv).getWebViewClient();
		client.onPageStarted(wv, wv.getUrl(), null);
		client.onReceivedError(wv, WebViewClient.ERROR_CONNECT, "net::ERR_INTERNET_DISCONNECTED", wv.getUrl());
		client.onPageFinished(wv, wv.getUrl());
		// After an error, the no-data panel replaces the web view, even though onPageFinished
		// follows.
		assertEquals(View.VISIBLE, mall.findViewById(R.id.noDataLayout).getVisibility());
		assertEquals(View.GONE, wv.getVisibility());
		mall.findViewById(R.id.noDataLayout).performClick();
		// Tapping the panel reloads once, and a load without an error shows the web view again.
		assertEquals(1, shadowOf(wv).getReloadInvocations());
		client.onPageStarted(wv, wv.getUrl(), null);
		client.onPageFinished(wv, wv.getUrl());
		assertEquals(View.VISIBLE, wv.getVisibility());
	}

	@Test
	public void anExpiredSessionKeepsTheStoredPointsAndGetsNoMallToken() throws Exception {
		Store.Member m = newMember();
		Points.addPoints(m, 1, 100, "下单", "车险保单");
		loginAs(m);
		// The stored points and an expired token set after login; the server rejects that token.
		MyApplication.points = 7;
		MyApplication.setToken(RuntimeEnvironment.getApplication(), "expired");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager banners = (ViewPager) MainScreenTest.home(main).findViewById(R.id.viewPager);
		waitFor("the banners", () -> banners.getAdapter().getCount() == 3);
		// The condition sleeps 300 ms and then passes, giving the home page's other requests time
		// to answer before the points are read.
		waitFor("the other replies", () -> { Thread.sleep(300); return true; });
		assertEquals("7", text(MainScreenTest.home(main), R.id.tv_points));
		assertEquals("零花钱：7积分", text(MainScreenTest.menu(main), R.id.rightmenu_tv3));

		WebView wv = (WebView) tab(main, 1).getView().findViewById(R.id.webView);
		waitFor("the mall's address", () -> shadowOf(wv).getLastLoadedUrl() != null);
		// Without a valid session, the mall is loaded at its bare address, with no access-token.
		assertEquals(SimpleServlet.SERVER_JFMARKET, shadowOf(wv).getLastLoadedUrl());
		assertTrue(browse(wv).contains("访问令牌无效"));
		// The oil-card page with the expired token asks the user to log in.
		assertTrue(get(SimpleServlet.SERVER_WEBADDRESSS + "/GrabOilCard/grabOilCard.html?token=expired").contains("请先登录零花钱"));
	}
}

