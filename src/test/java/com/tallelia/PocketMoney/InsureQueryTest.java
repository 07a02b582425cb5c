/*
 * Robolectric tests for the premium calculator and the policy and claims query screen. The
 * calculator takes a province, a date and an amount, shows its plans in a ViewPager and goes on to
 * a quick quote prefilled with the province. One query activity serves both queries: opened with
 * "from" set to 1, it becomes the claims query and hides its type row. ask fills a query with the
 * answer that the captcha field carries and reads the result page by requesting the URL that the
 * WebView last loaded.
 */
package com.tallelia.PocketMoney;

import static com.tallelia.PocketMoney.InsureSupport.*;
import static com.tallelia.PocketMoney.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The premium calculator, and the policy and claims queries. */
@RunWith(RobolectricTestRunner.class)
public class InsureQueryTest {

	/**
	 * Logs in a new member before every test.
	 */
	@Before
	public void logIn() throws Exception {
		TestSupport.loginAs(TestSupport.newMember());
	}

	@Test
	public void premiumCalculatorShowsThreePlansAndGoesOnToTheQuickQuote() throws Exception {
		ActivityController<BaoFeiShiSuanActivity_> calculator = open(BaoFeiShiSuanActivity_.class, intent(BaoFeiShiSuanActivity_.class));
		Activity c = calculator.get();
		c.findViewById(R.id.baofeishisuan_tv_city).performClick();
		ActivityController<Activity> picker = next("province picker", calculator);
		pickRegion(picker.get(), "江苏省");
		back(calculator, picker);
		c.findViewById(R.id.baofeishisuan_tv_date).performClick();
		pickDate("2012-05-01");
		type(c, R.id.baofeishisuan_et_money, "20");
		c.findViewById(R.id.btn_next).performClick();

		Activity result = next("the plans", calculator).get();
		ViewPager pager = (ViewPager) result.findViewById(R.id.viewPager);
		String plans = "";
		// Joins each page's plan type and price into one string. The third plan's price is not
		// fixed, so only its label is checked.
		for (int i = 0; i < pager.getChildCount(); i++)
			plans += shown(pager.getChildAt(i), R.id.shisuanjieguo_item_type) + shown(pager.getChildAt(i), R.id.shisuanjieguo_item_tv_jiage1) + ";";
		for (String plan : new String[] { "基础型保费为：2461.47;", "经济型保费为：2675.74;", "全额保障型保费为：" })
			assertTrue(plans, plans.contains(plan));
		View go = result.findViewById(R.id.tab2_btn_next);
		// The button is driven with raw down and up touch events, as touchNext does for the query
		// button, instead of with performClick.
		go.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		go.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// The started intent is opened as the quick quote so its prefilled fields can be read.
		Activity one = open(TouBaoOneActivity.class, started("quick quote")).get();
		assertEquals("江苏省", text(one, R.id.zaixiantoubao_tv_city));
		// The plate field starts with the province's abbreviation.
		assertEquals("苏", text(one, R.id.zaixiantoubao_et_chepaihao));
	}

	@Test
	public void policyAndClaimsQueriesOpenTheirResults() throws Exception {
		Activity query = open(ChaXunActivity_.class, intent(ChaXunActivity_.class)).get();
		assertEquals("保单查询", text(query, R.id.tv_head));
		String page = ask(query, "PDAA201431010000000123", "31010119800101123X");
		for (String shown : new String[] { "被保险人：张伟", "车牌号：沪A12345", "保险期间：2014-06-01 至 2015-05-31", "状态：已到期",
				"<td>第三者责任险</td><td>500000.00</td><td>1700.00</td>", "合计保费：5201.48元" })
			assertTrue(page, page.contains(shown));

		Activity claims = open(ChaXunActivity_.class, intent(ChaXunActivity_.class).putExtra("from", 1)).get();
		assertEquals("理赔查询", text(claims, R.id.tv_head));
		// The claims query hides the type row and needs no ID number.
		assertEquals(View.GONE, claims.findViewById(R.id.linear_type).getVisibility());
		page = ask(claims, "PDAA201431010000000123", null);
		assertTrue(page, page.contains("<td>2014-09-12</td><td>追尾事故</td><td>3200.00</td><td>已结案</td>") && page.contains("玻璃破碎"));
	}

	@Test
	public void queriesCheckTheirFieldsAndTheCaptcha() throws Exception {
		Activity query = open(ChaXunActivity_.class, intent(ChaXunActivity_.class)).get();
		// Each row adds one more field, and a press must show the toast of the first field still
		// missing; "-1" stands in as a wrong captcha answer.
		String[][] steps = { { "", "", "", "保单号不能为空！" }, { "PDAA201432010000000456", "", "", "证件号码不能为空！" },
				{ "PDAA201432010000000456", "31010119800101123X", "", "验证码不能为空！" },
				{ "PDAA201432010000000456", "31010119800101123X", "-1", "验证码输入错误！" } };
		for (String[] step : steps) {
			type(query, R.id.et1, step[0]);
			type(query, R.id.et2, step[1]);
			type(query, R.id.et_code, step[2]);
			touchNext(query);
			assertEquals(step[3], ShadowToast.getTextOfLatestToast());
		}
		// A well-formed query for a policy the server lacks still opens a result page, which says
		// so.
		assertTrue(ask(query, "PDAA201432010000000456", "31010119800101123X").contains("未查到保单信息，请核对保单号和证件号。"));
		Activity claims = open(ChaXunActivity_.class, intent(ChaXunActivity_.class).putExtra("from", 1)).get();
		assertTrue(ask(claims, "PDAA201432010000000456", null).contains("该保单暂无理赔记录。"));
		assertTrue(ask(claims, "PDAA201432010000000999", null).contains("未查到此保单，请核对保单号。"));
	}

	/** Fills the query with the captcha's answer, goes on; the result page shown. */
	static String ask(Activity query, String policyNo, String idNo) throws Exception {
		type(query, R.id.et1, policyNo);
		// A null ID skips the ID field, as the claims query has none.
		if (idNo != null)
			type(query, R.id.et2, idNo);
		// The expected captcha answer is read from the code field's tag.
		type(query, R.id.et_code, query.findViewById(R.id.et_code).getTag().toString()); // as the picture reads
		touchNext(query);
		Activity web = open(WebViewActivity_.class, started("result page")).get();
		return get(shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	static void touchNext(Activity query) {
		touch(query.findViewById(R.id.next_btn));
	}

	static String shown(View page, int id) {
		// Drops the "|" separators that texts puts between the texts it joins.
		return TestSupport.texts(page.findViewById(id)).replace("|", "");
	}
}
