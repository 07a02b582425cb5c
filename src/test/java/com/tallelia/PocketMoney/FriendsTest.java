/*
 * Drives the friends screens end to end: the partners pager, a friend's detail, adding friends
 * with search and paging, accepting and refusing requests, inviting address-book prospects by SMS,
 * and SmsUtils. Members are created in backend.Store, and links between them are made through the
 * app's own servlet calls via FriendsTestSupport.send and befriend. Screens are then driven by
 * clicks and pull-down gestures while waitFor polls until the rows show what is expected. Rows are
 * compared as the joined texts that FriendsTestSupport.rows builds, one line per row.
 */
package com.tallelia.PocketMoney;

import static com.tallelia.PocketMoney.FriendsTestSupport.befriend;
import static com.tallelia.PocketMoney.FriendsTestSupport.header;
import static com.tallelia.PocketMoney.FriendsTestSupport.offline;
import static com.tallelia.PocketMoney.FriendsTestSupport.pullDown;
import static com.tallelia.PocketMoney.FriendsTestSupport.row;
import static com.tallelia.PocketMoney.FriendsTestSupport.rows;
import static com.tallelia.PocketMoney.FriendsTestSupport.send;
import static com.tallelia.PocketMoney.TestSupport.dialogTexts;
import static com.tallelia.PocketMoney.TestSupport.loginAs;
import static com.tallelia.PocketMoney.TestSupport.newMember;
import static com.tallelia.PocketMoney.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tallelia.PocketMoney.bean.FriendBean;
import com.tallelia.PocketMoney.servlet.FriendServlet;
import com.tallelia.PocketMoney.servlet.UserServlet;
import com.tallelia.PocketMoney.utils.SmsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Events;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	@Before
	public void start() {
		TestSupport.server();
		// Registers a stub "isms" service, which SmsManager.divideMessage asks for a subscription
		// when a text must be split into parts.
		FriendsTestSupport.smsService();
	}

	/** The list of the partners' page for the tag (0 customers, 1 partners), once the pager made it. */
	private static ListView page(FragmentActivity a, int tag) {
		// Only a fragment whose view currently sits in the pager counts; tag 0 is the customers
		// page and tag 1 the partners page.
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (f.getArguments().getInt("tag") == tag && f.getView() != null && f.getView().getParent() == a.findViewById(R.id.viewpager1))
				return (ListView) f.getView().findViewById(R.id.listView);
		// Stays null until the pager has made that page.
		return null;
	}

	private static String pageRows(FragmentActivity a, int tag) {
		ListView list = page(a, tag);
		// Gives "" rather than throwing while the page or its adapter is missing, so waitFor
		// conditions can poll it from the start.
		return list == null || list.getAdapter() == null ? "" : rows(list);
	}

	private static View button(Dialog dialog, int id) {
		return dialog.findViewById(id);
	}

	@Test
	public void partnersListBothKindsRefreshAndOpenTheDetail() throws Exception {
		Store.Member me = newMember(), friend = newMember(), customer = newMember(), later = newMember();
		friend.name = "伙伴甲";
		customer.name = "客户乙";
		later.name = "伙伴丙";
		// befriend leaves me logged in, so the screen below opens as me.
		befriend(me, friend);
		// Adding the customer through actionAdd makes a customer rather than a partner, and each
		// kind must show only on its own page.
		send(cb -> FriendServlet.actionAdd(customer.userid, customer.mobileNumber, cb));
		PengYouQuanActivity a = Robolectric.buildActivity(PengYouQuanActivity.class).setup().get();
		waitFor("the customers", () -> pageRows(a, 0).contains("客户乙"));
		assertFalse(pageRows(a, 0).contains("伙伴甲"));
		((ViewGroup) a.findViewById(android.R.id.tabs)).getChildAt(1).performClick();
		waitFor("the partners", () -> pageRows(a, 1).contains("伙伴甲"));
		assertFalse(pageRows(a, 1).contains("客户乙"));

		// A partner made after the page loaded only appears after a pull-down refresh.
		befriend(me, later);
		pullDown(page(a, 1));
		waitFor("the refreshed partners", () -> pageRows(a, 1).contains("伙伴丙"));

		row(page(a, 1), "伙伴甲").performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(XiangXiXingXiActivity_.class.getName(), detail.getComponent().getClassName());
		// The detail screen receives the friend's userid as the "id" extra.
		assertEquals(friend.userid, detail.getStringExtra("id"));
	}

	/** The value box of the detail's row with the label. */
	private static EditText value(XiangXiXingXiActivity a, String label) {
		// Finds the row whose gerenziliao_tv1 label equals the text and returns its
		// gerenziliao_tv2 box; if no label matches it throws, naming the label.
		for (int i = 0; i < a.xiangxixingxi_main.getChildCount(); i++) {
			View v = a.xiangxixingxi_main.getChildAt(i);
			TextView tv1 = (TextView) v.findViewById(R.id.gerenziliao_tv1);
			if (tv1 != null && tv1.getText().toString().equals(label))
				return (EditText) v.findViewById(R.id.gerenziliao_tv2);
		}
		throw new AssertionError("no row " + label);
	}

	@Test
	public void friendDetailSavesQqAndWeiboSendsSmsAndDials() throws Exception {
		Store.Member me = newMember(), friend = newMember();
		friend.name = "详情甲";
		friend.signature = "天天向上";
		befriend(me, friend);
		// Joining activity "42" should make it the first item of the friend's activity grid.
		Events.join(friend, "42");
		XiangXiXingXiActivity a = Robolectric.buildActivity(XiangXiXingXiActivity_.class,
				new Intent(RuntimeEnvironment.getApplication(), XiangXiXingXiActivity_.class).putExtra("id", friend.userid)).setup().get();
		waitFor("the friend's data", () -> a.tv_name.getText().toString().equals("详情甲"));
		assertEquals(friend.mobileNumber, value(a, "手机").getText().toString());
		assertEquals("天天向上", value(a, "个性签名").getText().toString());
		assertEquals("42", ((FriendBean.ActivitysBean) a.gridView2.getAdapter().getItem(0)).getActivityId());
		assertEquals(1, a.gridView1.getAdapter().getCount());

		// The first click on iv_right enables the boxes for editing; the second click saves them
		// and disables them again.
		a.iv_right.performClick();
		assertTrue(value(a, "QQ").isEnabled());
		value(a, "QQ").setText("123456");
		value(a, "微博号").setText("wb_甲");
		a.iv_right.performClick();
		waitFor("saved", () -> "保存成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertFalse(value(a, "QQ").isEnabled());
		String info = send(cb -> FriendServlet.actionContactInfo(friend.userid, cb));
		// The weibo value is compared in Backend.escape form, since the reply's JSON holds the
		// escaped form of the non-ASCII text.
		assertTrue(info, info.contains("\"qq\":\"123456\"") && info.contains("\"weibo\":\"" + Backend.escape("wb_甲") + "\""));
		String byUserId = send(cb -> FriendServlet.actionContactInfoByUserId(friend.userid, cb));
		assertTrue(byUserId, byUserId.contains("\"qq\":\"123456\""));

		a.iv_sms.performClick();
		Dialog sms = ShadowDialog.getLatestDialog();
		// With the text box still empty, a toast refuses the message and nothing is sent.
		button(sms, R.id.btn_ok).performClick();
		assertEquals("请填写内容~", ShadowToast.getTextOfLatestToast());
		((EditText) sms.findViewById(R.id.et_text)).setText("周末一起跑步");
		button(sms, R.id.btn_ok).performClick();
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals(friend.mobileNumber, sent.getDestinationAddress());
		assertEquals("周末一起跑步", sent.getText());
		// a text longer than one SMS goes in parts
		String longText = new String(new char[12]).replace("\0", "周末一起去跑步，");
		a.iv_sms.performClick();
		sms = ShadowDialog.getLatestDialog();
		((EditText) sms.findViewById(R.id.et_text)).setText(longText);
		button(sms, R.id.btn_ok).performClick();
		ShadowSmsManager.TextMultipartParams parts = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		assertEquals(friend.mobileNumber, parts.getDestinationAddress());
		assertEquals(longText, String.join("", parts.getParts()));

		// iv_phone opens the dialer with a tel: URI rather than placing the call.
		a.iv_phone.performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + friend.mobileNumber, dial.getDataString());
	}

	/** Clicks the list's "查看更多" footer. */
	private static void loadMore(ListView list) {
		((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
	}

	@Test
	public void addFriendListsSearchesLoadsPagesAndSendsTheRequest() throws Exception {
		Store.Member me = newMember(), target = null;
		// Creates 21 more members, so the first page of 20 is full and a second page exists.
		for (int i = 1; i <= 21; i++) {
			target = newMember();
			target.name = "寻人" + i;
		}
		loginAs(me);
		TianJiaHaoYouNewActivity a = Robolectric.buildActivity(TianJiaHaoYouNewActivity_.class).setup().get();
		waitFor("the first page", () -> a.adapter != null && a.adapter.getCount() == 20);
		// loadMore clicks the first child of the last adapter row, the "查看更多" footer.
		loadMore(a.listView);
		waitFor("the second page", () -> a.adapter.getCount() > 20);

		a.et.setText("寻人");
		a.re_search.performClick();
		// A search resets the list to the first 20 matches, starting with 寻人1.
		waitFor("the members found", () -> a.adapter.getCount() == 20 && rows(a.listView).startsWith("寻人1("));
		loadMore(a.listView);
		// Exactly 21 members match, so loading the next page adds one row.
		waitFor("the next page found", () -> a.adapter.getCount() == 21);
		for (String row : rows(a.listView).split("\n"))
			assertTrue(row, row.startsWith("寻人"));

		// Rows mask the user name after its first 7 characters, so "13812345678" shows as
		// "1381234****".
		String masked = target.userName.substring(0, 7) + "****";
		row(a.listView, "寻人21(" + masked + ")").findViewById(R.id.tianjiahaoyou_tv_button).performClick();
		assertTrue(dialogTexts().contains("确定加为好友吗？"));
		button(ShadowDialog.getLatestDialog(), R.id.btn_ok).performClick();
		// After the request is sent, the screen finishes with RESULT_OK.
		waitFor("the request sent", a::isFinishing);
		assertEquals("好友申请已发送", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// Logged in as the target, the pending requests list me as the asker.
		loginAs(target);
		assertTrue(send(cb -> FriendServlet.actionGetApply(cb)).contains("\"userid\":\"" + me.userid + "\""));
	}

	@Test
	public void addFriendRefreshesAShortSearchAndFindsNobody() throws Exception {
		Store.Member me = newMember();
		// The name carries my userid, so members made by other tests cannot match the search.
		String name = "稀客" + me.userid;
		for (int i = 1; i <= 3; i++)
			newMember().name = name + "_" + i;
		loginAs(me);
		TianJiaHaoYouNewActivity a = Robolectric.buildActivity(TianJiaHaoYouNewActivity_.class).setup().get();
		waitFor("the member list", () -> a.adapter != null);
		a.et.setText(name);
		a.re_search.performClick();
		waitFor("the three found", () -> a.adapter.getCount() == 3);
		// more members of that name come; a refresh shows a full page, and more can be loaded
		for (int i = 4; i <= 25; i++)
			newMember().name = name + "_" + i;
		pullDown(a.listView);
		// The header back at "下拉刷新|" shows that the refresh has ended.
		waitFor("a full page", () -> a.adapter.getCount() == 20 && header(a.listView).equals("下拉刷新|"));
		loadMore(a.listView);
		waitFor("the next page", () -> a.adapter.getCount() == 25);
		// a search that finds nobody empties the list, and a refresh of it ends
		a.et.setText("无此人" + me.userid);
		a.re_search.performClick();
		waitFor("nobody found", () -> a.noDataLayout.getVisibility() == View.VISIBLE);
		// After the empty search, none of the three earlier rows remain in the list.
		assertFalse(TestSupport.texts(a.listView).contains(name));
		pullDown(a.listView);
		// A refresh of an empty result must still end, returning to the plain header.
		waitFor("the refresh to end", () -> header(a.listView).equals("下拉刷新|"));
	}

	@Test
	public void withoutANetworkRefreshesEndAndTheDetailStaysAsItIs() throws Exception {
		Store.Member me = newMember(), friend = newMember(), stranger = newMember();
		friend.name = "断网甲";
		befriend(me, friend);
		PengYouQuanActivity p = Robolectric.buildActivity(PengYouQuanActivity.class).setup().get();
		((ViewGroup) p.findViewById(android.R.id.tabs)).getChildAt(1).performClick();
		waitFor("the partners", () -> pageRows(p, 1).contains("断网甲"));
		// Both screens load their data before the network goes away, so the failing refreshes have
		// rows to keep.
		TianJiaHaoYouNewActivity t = Robolectric.buildActivity(TianJiaHaoYouNewActivity_.class).setup().get();
		waitFor("the member list", () -> t.adapter != null);
		// offline routes requests through a proxy on loopback port 1 that nothing answers; the
		// finally block restores the network so later tests are unaffected.
		offline(true);
		try {
			pullDown(page(p, 1));
			waitFor("the partners' refresh to end", () -> header(page(p, 1)).equals("下拉刷新|"));
			// A failed refresh keeps the rows already shown.
			assertTrue(pageRows(p, 1).contains("断网甲"));
			pullDown(t.listView);
			waitFor("the members' refresh to end", () -> header(t.listView).equals("下拉刷新|"));

			XiangXiXingXiActivity x = Robolectric.buildActivity(XiangXiXingXiActivity_.class,
					new Intent(RuntimeEnvironment.getApplication(), XiangXiXingXiActivity_.class).putExtra("id", stranger.userid)).setup().get();
			// The detail's request for the stranger fails, and a timeout prompt is shown.
			waitFor("the failure shown", () -> dialogTexts().contains("请求超时"));
			x.iv_right.performClick();
			// With no data loaded, clicking iv_right does not enable editing.
			assertFalse(value(x, "QQ").isEnabled());
		} finally {
			offline(false);
		}
	}

	@Test
	public void acceptingARequestMakesBothFriends() throws Exception {
		Store.Member me = newMember(), asker = newMember();
		me.name = "受邀人";
		asker.name = "申请人丁";
		loginAs(asker);
		// The asker applies to me's userName under the group "我的好友".
		send(cb -> FriendServlet.actionApply("", me.userName, "我的好友", "", cb));
		loginAs(me);
		MoShenRenActivity a = Robolectric.buildActivity(MoShenRenActivity_.class).setup().get();
		// A pending request is listed under "新好友 (1 )"; after agreeing, the asker moves under
		// "我的好友 (1 )".
		waitFor("the request", () -> a.listView.getAdapter() != null && rows(a.listView).contains("新好友 (1 )"));
		TextView agree = (TextView) row(a.listView, "申请人丁").findViewById(R.id.tianjiahaoyou_tv_button);
		assertEquals("通过验证", agree.getText().toString());
		agree.performClick();
		waitFor("the new friend", () -> rows(a.listView).startsWith("我的好友 (1 )|\n申请人丁|"));

		loginAs(asker);
		MoShenRenActivity b = Robolectric.buildActivity(MoShenRenActivity_.class).setup().get();
		// The friendship holds both ways: the asker sees me under "我的好友".
		waitFor("the asker's friend", () -> b.listView.getAdapter() != null && rows(b.listView).startsWith("我的好友 (1 )|\n受邀人|"));
	}

	@Test
	public void prospectsSearchInviteWithAShareLinkAndShare() throws Exception {
		Store.Member me = newMember();
		loginAs(me);
		// Registers the two-contact AddressBook under the contacts authority, so the prospects
		// list shows 王五 and 李四.
		Robolectric.buildContentProvider(FriendsTestSupport.AddressBook.class).create(ContactsContract.AUTHORITY);
		QianLiGuActivity a = Robolectric.buildActivity(QianLiGuActivity_.class).setup().get();
		waitFor("the prospects", () -> a.xListView.getAdapter() != null && rows(a.xListView).equals("王五(13800000001)|邀请|\n李四(13800000002)|邀请|\n"));
		a.et.setText("赵");
		a.re_search.performClick();
		// A search with no match empties the list and shows noDataLayout.
		waitFor("no prospect found", () -> rows(a.xListView).isEmpty() && a.noDataLayout.getVisibility() == View.VISIBLE);
		a.et.setText("王");
		a.re_search.performClick();
		waitFor("the prospect found", () -> rows(a.xListView).equals("王五(13800000001)|邀请|\n"));

		row(a.xListView, "王五").findViewById(R.id.tianjiahaoyou_tv_button).performClick();
		waitFor("the invitation", () -> dialogTexts().contains("发送邀请"));
		Dialog invite = ShadowDialog.getLatestDialog();
		String text = ((EditText) invite.findViewById(R.id.et_text)).getText().toString();
		// The invitation text carries a register link with a shareId.
		assertTrue(text, text.contains("/member/register.html?shareId="));
		button(invite, R.id.btn_ok).performClick();
		// the invitation is longer than one SMS: it goes in parts
		ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		assertEquals("13800000001", sent.getDestinationAddress());
		assertEquals(text, String.join("", sent.getParts()));
		// shareId is everything after the 8 characters of "shareId=", so "...shareId=ab12" gives
		// "ab12"; the server must know that id and delete it.
		String shareId = text.substring(text.indexOf("shareId=") + 8);
		assertTrue(send(cb -> UserServlet.actionDeleteShare(shareId, cb)).contains("\"success\":true"));

		a.iv_right.performClick();
		// iv_right opens a share menu whose options begin in this order.
		assertTrue(dialogTexts(), dialogTexts().startsWith("分享到|微信|朋友圈|QQ|QQ空间|短信|"));
	}

	@Test
	public void friendRequestRules() throws Exception {
		Store.Member me = newMember(), friend = newMember(), other = newMember();
		friend.name = "老朋友";
		befriend(me, friend);
		TianJiaHaoYouNewActivity a = Robolectric.buildActivity(TianJiaHaoYouNewActivity_.class).setup().get();
		waitFor("the member list", () -> a.adapter != null);
		// one's own row offers no request
		a.et.setText(me.userName);
		a.re_search.performClick();
		waitFor("my row", () -> a.adapter.getCount() == 1 && rows(a.listView).contains(me.userName.substring(0, 7) + "****"));
		assertEquals(View.INVISIBLE, row(a.listView, "****").findViewById(R.id.tianjiahaoyou_tv_button).getVisibility());
		// a friend cannot be asked again: the server's message shows
		a.et.setText(friend.userName);
		a.re_search.performClick();
		waitFor("the friend's row", () -> rows(a.listView).startsWith("老朋友("));
		row(a.listView, "老朋友(").findViewById(R.id.tianjiahaoyou_tv_button).performClick();
		button(ShadowDialog.getLatestDialog(), R.id.btn_ok).performClick();
		// The server refuses a request to an existing friend, and its message is shown in a
		// dialog.
		waitFor("the refusal", () -> dialogTexts().contains("对方已经是您的好友"));
		// a request is kept once; only the member asked may agree to it or refuse it
		send(cb -> FriendServlet.actionApply("", other.userName, "我的好友", "", cb));
		String mine = send(cb -> FriendServlet.actionGetApply(cb));
		String applyId = new org.json.JSONArray(mine).getJSONObject(0).getString("applyid");
		// The asker cannot agree to their own request.
		assertTrue(send(cb -> FriendServlet.actionAgreeApply(applyId, "我的好友", cb)).contains("\"success\":false"));
		// Sending the same request a second time still leaves other with a single request.
		send(cb -> FriendServlet.actionApply("", other.userName, "我的好友", "", cb));
		loginAs(other);
		assertEquals(1, new org.json.JSONArray(send(cb -> FriendServlet.actionGetApply(cb))).length());
		// The member asked refuses the request, after which their list is empty.
		assertTrue(send(cb -> FriendServlet.actionRefuseApply(applyId, cb)).contains("\"success\":true"));
		assertEquals("[]", send(cb -> FriendServlet.actionGetApply(cb)));
	}

	@Test
	public void smsUtilsSendTheirMessages() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		SmsUtils.sendSms(a, "王五", "13800000001", "您好", "sent");
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13800000001", sent.getDestinationAddress());
		assertEquals("您好", sent.getText());
		// The PendingIntent for the sent SMS carries the number as the "mobile" extra.
		assertEquals("13800000001", shadowOf(sent.getSentIntent()).getSavedIntent().getStringExtra("mobile"));

		// Given an array of numbers, sendSms does not send; it opens the composer with
		// ACTION_VIEW, with the numbers joined by ";" in "address" and the text in "sms_body".
		SmsUtils.sendSms(a, new String[] { "13800000001", "13800000002" }, "大家好");
		Intent composer = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, composer.getAction());
		assertEquals("13800000001;13800000002", composer.getStringExtra("address"));
		assertEquals("大家好", composer.getStringExtra("sms_body"));
	}
}
