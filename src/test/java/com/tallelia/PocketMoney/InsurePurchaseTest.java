/*
 * Robolectric tests that drive the insurance purchase from the details step through the package,
 * applicant and insured, delivery, the underwriting review, the payment screen and the payment web
 * page, and that check the "my policies" list. Each test logs in a new member, so server-side data
 * starts empty for that member. Applications are then created either through the wizard or with
 * apply, and their state is read back through the screens, through the Insure backend's recorded
 * owner, or by posting to the server. submit and minorsId are shared helpers, and InsureQuoteTest
 * also uses submit; rows and row read the policy list past its footer.
 */
package com.tallelia.PocketMoney;

import static com.tallelia.PocketMoney.InsureSupport.*;
import static com.tallelia.PocketMoney.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Insure;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;

/** Applicant, insured, delivery, submission, review and payment; and my policies. */
@RunWith(RobolectricTestRunner.class)
public class InsurePurchaseTest {

	/**
	 * Runs before every test so each wizard screen sees a logged-in user; because the member is
	 * new, the policy list begins with no data, as the list test asserts.
	 */
	@Before
	public void logIn() throws Exception {
		TestSupport.loginAs(TestSupport.newMember());
	}

	@Test
	public void applicationIsSubmittedReviewedAndOpensThePaymentPage() throws Exception {
		// This plate has no policy, so the quick quote stops at the details step, where the car
		// owner must be typed in.
		ActivityController<Activity> two = InsureQuoteTest.detailsOf("沪C30001", "2013-06-01");
		Activity t = two.get();
		type(t, R.id.zaixiantoubao_et_xingming, "赵敏");
		type(t, R.id.zaixiantoubao_et_shouji, "13800005678");
		type(t, R.id.zaixiantoubao_et_chejiahao, "LSVAB41Z2A2100099");
		type(t, R.id.zaixiantoubao_et_fadongji, "EA1110099");
		t.findViewById(R.id.zaixiantoubao_linear_baoxian).performClick();
		// The start date is five days ahead, which lies inside the range the details step accepts.
		pickDate(day(5));
		InsureQuoteTest.pickModel(two, InsureQuoteTest.searchModel(two, ""), "帕萨特", "大众,帕萨特 2.0T 自动尊荣版");
		t.findViewById(R.id.btn_next).performClick();
		ActivityController<Activity> three = next("package step", two);
		// The package total is kept so it can be compared later with the amount due on the payment
		// page.
		String total = text(three.get(), R.id.zaixiantoubao_three_tv_total);
		three.get().findViewById(R.id.btn_next).performClick();

		ActivityController<Activity> review = submit(next("order", three));
		// The recorded owner is the name, a space and an ID; the ID part is empty here, which
		// leaves only the trailing space.
		assertEquals("赵敏 ", Insure.owner(MyApplication.userid)); // an owner other than the insured: no ID of the insured
		// Asks the server right after submission, before the review moves on, and expects the
		// application to be listed with status "1".
		assertTrue(post("/quiry/applicationlist", "offset", "0", "limit", "20").contains("\"status\":\"1\""));
		// Uses a longer wait than the other steps, because the review polls before it opens the
		// payment screen.
		ActivityController<Activity> five = next("payment screen", review, 60);
		String paymentNo = text(five.get(), R.id.zaixiantoubao_five_et_zhifuhao);
		assertTrue(paymentNo, paymentNo.startsWith("ZF"));
		// The review finishes itself once the payment screen opens, so going back does not return
		// to it.
		assertTrue(review.get().isFinishing());
		five.get().findViewById(R.id.btn_next).performClick();
		ActivityController<Activity> web = next("payment page", five);
		// The web page is read by requesting the URL that the WebView was last told to load, not
		// by rendering the view.
		String page = get(shadowOf((WebView) web.get().findViewById(R.id.webView)).getLastLoadedUrl());
		// The amount due is the package total written with two decimals; for example, a total of
		// "2461.5" is expected as "2461.50". The applicant's name comes from submit.
		assertTrue(page, page.contains(paymentNo) && page.contains("投保人：周芷若") && page.contains("应付金额：" + String.format("%.2f", Double.parseDouble(total)))
				&& page.contains("待支付（未支付）"));

		// A wrong verification code sends the user back to the payment page, which then reports
		// that the code is incorrect.
		type(five.get(), R.id.zaixiantoubao_five_et_yanzhengma, "x");
		five.get().findViewById(R.id.btn_next).performClick();
		web = next("payment page", five);
		assertTrue(get(shadowOf((WebView) web.get().findViewById(R.id.webView)).getLastLoadedUrl()).contains("支付验证码不正确"));

		// This plate has a policy, so the renewal goes straight to the package step with no owner
		// details, and the insured is recorded as the owner together with an ID.
		ActivityController<Activity> renewal = InsureQuoteTest.renewal("沪A12345"); // a later renewal: not this car's owner
		renewal.get().findViewById(R.id.btn_next).performClick();
		submit(next("order", renewal));
		assertEquals("周芷若 310101199003074511", Insure.owner(MyApplication.userid)); // the insured
	}

	@Test
	public void applicantInsuredAndDeliveryAreChecked() throws Exception {
		// Opens the order step directly, with the bundle it reads: an empty map of kinds and a
		// zero total. None of the earlier steps are needed.
		Bundle b = new Bundle();
		b.putSerializable("baoxianinfo", new HashMap<String, BaoXianInfo>());
		b.putString("totalPremium", "0");
		ActivityController<TouBaoFourActivity> four = open(TouBaoFourActivity.class, intent(TouBaoFourActivity.class).putExtra("b", b));
		Activity f = four.get();
		// Each row names an input and the toast that must follow the next press. "id:value" types
		// the value, "sheet:id" opens that ID-type sheet and picks the ID card, and "" leaves
		// everything as it is. The order matters because each fix exposes the next check. For
		// example, the 17-digit number fails, the 18-digit one with a wrong last digit fails, and
		// the right one moves the check on to the insured's name.
		String[][] steps = { { "", "亲，投保人姓名还没填写呢、" }, { "zaixiantoubao_four_et_xingming:吴九", "亲您看，投保人手机都还空着没写呢!" },
				{ "zaixiantoubao_four_et_shouji:2380000", "亲，系统都无法识别这号码呢" }, { "zaixiantoubao_four_et_shouji:13800009999", "请选择投保人证件类型" },
				{ "sheet:zaixiantoubao_four_tv_leixing", "证件号码很关键的哦，您别忘了，么么哒！" },
				{ "zaixiantoubao_four_et_haoma:31010119900307451", "请填写正确的证件号码" },
				{ "zaixiantoubao_four_et_haoma:310101199003074512", "请填写正确的证件号码" },
				{ "zaixiantoubao_four_et_haoma:310101199003074511", "亲，被保人姓名还没填写呢、" },
				{ "zaixiantoubao_four_et_xingming1:郑十", "亲您看，被保人手机都还空着没写呢!" },
				{ "zaixiantoubao_four_et_shouji1:1380000999", "请填写正确的手机号" }, { "zaixiantoubao_four_et_shouji1:13800009998", "请选择被保险人证件类型" },
				{ "sheet:zaixiantoubao_four_tv_leixing1", "证件号码很关键的哦，您别忘了，么么哒！" },
				{ "zaixiantoubao_four_et_haoma1:31010119900307451X", "请填写正确的证件号码" } };
		for (String[] step : steps) {
			String[] field = step[0].split(":");
			// The last part after ":" is the view to click for a sheet step; for the empty step
			// the resolved id is not used.
			int id = f.getResources().getIdentifier(field[field.length - 1], "id", f.getPackageName());
			if (field[0].equals("sheet")) {
				f.findViewById(id).performClick();
				tap(dialogShowing("请选择证件类型").getWindow().getDecorView(), "身份证");
			} else if (!step[0].isEmpty())
				type(f, f.getResources().getIdentifier(field[0], "id", f.getPackageName()), field[1]);
			f.findViewById(R.id.btn_next).performClick();
			// The step's input is the assertion message, so a failure shows which step went wrong.
			assertEquals(step[0], step[1], ShadowToast.getTextOfLatestToast());
		}
		// After the insured's ID-card number has failed, both ID types are switched to passport so
		// that numbers starting with a letter get through to delivery.
		for (int id : new int[] { R.id.zaixiantoubao_four_tv_leixing, R.id.zaixiantoubao_four_tv_leixing1 }) {
			f.findViewById(id).performClick();
			tap(dialogShowing("请选择证件类型").getWindow().getDecorView(), "护照"); // a passport has its own number
		}
		type(f, R.id.zaixiantoubao_four_et_haoma, "E12345678");
		type(f, R.id.zaixiantoubao_four_et_haoma1, "E87654321");
		f.findViewById(R.id.btn_next).performClick();

		ActivityController<Activity> four1 = next("delivery", four);
		Activity d = four1.get();
		// The delivery recipient is prefilled with the insured's name.
		assertEquals("郑十", text(d, R.id.zaixiantoubao_four1_et_xingming));
		// Each delivery field is emptied in turn. The region is never picked, so the last check to
		// fire is the one for the address.
		type(d, R.id.zaixiantoubao_four1_et_xingming, "");
		d.findViewById(R.id.btn_next).performClick();
		assertEquals("保单配送给谁呢？", ShadowToast.getTextOfLatestToast());
		type(d, R.id.zaixiantoubao_four1_et_xingming, "郑十");
		type(d, R.id.zaixiantoubao_four1_et_shouji, "");
		d.findViewById(R.id.btn_next).performClick();
		assertEquals("亲，保单接收人手机号漏了哦~  ", ShadowToast.getTextOfLatestToast());
		type(d, R.id.zaixiantoubao_four1_et_shouji, "13800009998");
		d.findViewById(R.id.btn_next).performClick();
		assertEquals("没有地址，该送到哪里呢？", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aDeclinedApplicationLeadsToMyPolicies() throws Exception {
		// The applicant is ten years old; the assertions below show that the review declines such
		// an application.
		String chanceId = apply("小明", minorsId());
		ActivityController<BaoDanShenHeActivity_> review = open(BaoDanShenHeActivity_.class,
				intent(BaoDanShenHeActivity_.class).putExtra("chanceid", chanceId));
		// Idles up to 60 rounds while waiting for the failure dialog, then gives up and lets
		// confirm fail.
		for (int i = 0; i < 60 && dialog("核保失败") == null; i++)
			idle(1);
		confirm("核保失败，请进入“我的保单”查看具体保单信息");
		Activity list = next("my policies", review).get();
		TestSupport.waitFor("the list", () -> rows(list) == 1);
		TextView status = (TextView) row(list, 0).findViewById(R.id.mybaodan_tv_status);
		assertEquals("核保失败", status.getText().toString());
		// A declined application is shown in red.
		assertEquals(Color.parseColor("#fb5f49"), status.getCurrentTextColor());
	}

	@Test
	public void myPoliciesListsTheApplicationsWithTheirStatusesPageByPage() throws Exception {
		// The variable is final because the wait conditions below are lambdas that read it.
		final MyBaodanActivity_ list = open(MyBaodanActivity_.class, intent(MyBaodanActivity_.class)).get();
		// Waits for the first load's progress dialog to be dismissed; only then does the
		// empty-state layout hold its text.
		TestSupport.waitFor("the first answer", () -> list.progressdialog != null && !list.progressdialog.isShowing());
		assertTrue(TestSupport.texts(list.findViewById(R.id.noDataLayout)).contains("暂无数据|请点击屏幕或下拉刷新"));
		// Twenty applications plus the two below make 22 in total, which is more than the first
		// page of 20 rows.
		for (int i = 0; i < 20; i++)
			apply("客户" + i, "31010119800101123X");
		String awaiting = apply("钱一", "31010119800101123X"), declined = apply("钱二", minorsId());
		// Each of the two applications is posted to the status endpoint twice; the statuses that
		// result are the ones checked below.
		for (String chanceId : new String[] { awaiting, awaiting, declined, declined })
			post("/quiry/status", "chanceId", chanceId);

		// Tapping the empty-state layout reloads the list.
		list.findViewById(R.id.noDataLayout).performClick();
		TestSupport.waitFor("a page of applications", () -> rows(list) == 20);
		// The newest application comes first, so the last one applied for is row 0. Each status
		// has its own colour.
		String[][] expected = { { "钱二", "核保失败", "#fb5f49" }, { "钱一", "待支付", "#68bf22" }, { "客户19", "待核保", "#1796e5" } };
		for (int i = 0; i < expected.length; i++) {
			TextView status = (TextView) row(list, i).findViewById(R.id.mybaodan_tv_status);
			assertTrue(TestSupport.texts(row(list, i)).contains("投保单号:|") && TestSupport.texts(row(list, i)).contains(expected[i][0]));
			assertEquals(expected[i][1], status.getText().toString());
			assertEquals(Color.parseColor(expected[i][2]), status.getCurrentTextColor());
		}

		ListView lv = (ListView) list.findViewById(R.id.listView);
		// The footer is the adapter's last item, because the header-view adapter appends footers
		// after the wrapped rows.
		View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		tap(footer, "查看更多");
		TestSupport.waitFor("the next page", () -> rows(list) == 22);
		// The second tap finds no more rows, and the footer's "查看更多" text then goes away.
		tap(footer, "查看更多"); // nothing more
		TestSupport.waitFor("the end of the list", () -> find(footer, "查看更多") == null);
		// A drag from y 0 to y 600 on the list is a pull-down, which reloads only the first page
		// of 20 rows and brings the footer back.
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 600, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 600, 0));
		TestSupport.waitFor("the refreshed first page", () -> rows(list) == 20);
		tap(footer, "查看更多"); // more again after the refresh
		TestSupport.waitFor("the next page again", () -> rows(list) == 22);

		// Row 1 is awaiting payment, so tapping it opens the payment screen with a payment number
		// and a six-character code. Rows 0 and 2, declined and awaiting review, start nothing.
		row(list, 1).performClick();
		Intent pay = started("payment screen");
		assertEquals(TouBaoFiveActivity.class.getName(), pay.getComponent().getClassName());
		assertTrue(pay.getStringExtra("zhifuhao").startsWith("ZF") && pay.getStringExtra("yanzhengma").length() == 6);
		row(list, 0).performClick();
		row(list, 2).performClick();
		assertEquals(null, shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void leavingTheReviewStopsItsPolling() throws Exception {
		ActivityController<BaoDanShenHeActivity_> review = open(BaoDanShenHeActivity_.class,
				intent(BaoDanShenHeActivity_.class).putExtra("chanceid", apply("钱三", "31010119800101123X")));
		// Holding the Insure class lock keeps the answer back until the review has been destroyed.
		synchronized (Insure.class) { // the server answers only once the user has left
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // a status request goes out
			review.pause().stop().destroy();
		}
		// Gives the late answer, and any further poll, time to arrive; none of them may open the
		// payment screen.
		idle(30);
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()); // no payment screen
	}

	/** Fills the order step (周芷若, applicant and insured) and the delivery (徐汇区), submits; the review screen. */
	static ActivityController<Activity> submit(ActivityController<Activity> four) throws Exception {
		// Fills only the applicant, because ticking cb2 below makes the insured the same person.
		Activity f = four.get();
		type(f, R.id.zaixiantoubao_four_et_xingming, "周芷若");
		type(f, R.id.zaixiantoubao_four_et_shouji, "13800005678");
		f.findViewById(R.id.zaixiantoubao_four_tv_leixing).performClick();
		tap(dialogShowing("请选择证件类型").getWindow().getDecorView(), "身份证");
		type(f, R.id.zaixiantoubao_four_et_haoma, "310101199003074511");
		f.findViewById(R.id.zaixiantoubao_four_cb2).performClick(); // the insured is the applicant
		f.findViewById(R.id.btn_next).performClick();

		ActivityController<Activity> four1 = next("delivery", four);
		Activity d = four1.get();
		// The delivery recipient and phone are prefilled from the applicant.
		assertEquals("周芷若", text(d, R.id.zaixiantoubao_four1_et_xingming));
		assertEquals("13800005678", text(d, R.id.zaixiantoubao_four1_et_shouji));
		// The recipient is changed before the region picker opens, so the checks below show that
		// the typed name survives the picker's round trip.
		type(d, R.id.zaixiantoubao_four1_et_xingming, "张无忌");
		d.findViewById(R.id.zaixiantoubao_four1_tv_dizhi).performClick();
		ActivityController<Activity> picker = next("region picker", four1);
		pickRegion(picker.get(), "上海市", "徐汇区");
		back(four1, picker);
		assertEquals("徐汇区", text(d, R.id.zaixiantoubao_four1_tv_dizhi));
		assertEquals("张无忌", text(d, R.id.zaixiantoubao_four1_et_xingming));
		type(d, R.id.zaixiantoubao_four1_et_xinxi, "漕溪北路1号");
		d.findViewById(R.id.btn_next).performClick();
		// The last press submits the order and opens the review screen, which is returned.
		return next("review", four1);
	}

	/** An ID number of someone born ten years ago. */
	static String minorsId() {
		// Builds "310101", then the birth date ten years back as yyyyMMdd, then "0012", which
		// gives 18 characters.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.YEAR, -10);
		return "310101" + new SimpleDateFormat("yyyyMMdd").format(cal.getTime()) + "0012";
	}

	static int rows(Activity list) {
		ListView lv = (ListView) list.findViewById(R.id.listView);
		// Counts only the wrapped rows, without the footer; it returns 0 while the list has no
		// adapter yet.
		return lv.getAdapter() == null ? 0 : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	static View row(Activity list, int i) {
		ListView lv = (ListView) list.findViewById(R.id.listView);
		// Builds a fresh view for row i from the wrapped adapter; clicks on it go through the
		// listeners that the adapter attaches.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(i, null, lv);
	}
}
