/*
 * Robolectric tests for the first three steps of the insurance wizard. The quick quote is opened
 * with tag "1" for a new quote and "2" for a renewal; a plate is either sent to the details step,
 * where the owner and car are filled in, or, when the backend knows a policy for it, sent straight
 * to the package step. The package step lists the kinds of cover, requotes them and checks its
 * flags before the order. detailsOf, renewal, searchModel and pickModel are the paths into these
 * steps, and InsurePurchaseTest also uses them. chosen and rowOf read the package list.
 */
package com.tallelia.PocketMoney;

import static com.tallelia.PocketMoney.InsureSupport.*;
import static com.tallelia.PocketMoney.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Insure;

/** The quick quote, renewal, details and package steps of the insurance wizard. */
@RunWith(RobolectricTestRunner.class)
public class InsureQuoteTest {

	@Before
	public void logIn() throws Exception {
		TestSupport.loginAs(TestSupport.newMember());
	}

	@Test
	public void quickQuoteGoesOnToTheDetailsOrWithAKnownPlateToThePackage() throws Exception {
		// With tag "1" the quick quote asks for city, plate and registration date.
		ActivityController<TouBaoOneActivity> one = open(TouBaoOneActivity.class, intent(TouBaoOneActivity.class).putExtra("tag", "1"));
		one.get().findViewById(R.id.zaixiantoubao_tv_city).performClick();
		ActivityController<Activity> picker = next("region picker", one);
		pickRegion(picker.get(), "浙江省", "杭州市");
		back(one, picker);
		assertEquals("杭州市", text(one.get(), R.id.zaixiantoubao_tv_city));
		// Picking a region prefills the plate with the province's abbreviation.
		assertEquals("浙", text(one.get(), R.id.zaixiantoubao_et_chepaihao));
		type(one.get(), R.id.zaixiantoubao_et_chepaihao, "浙A11111");
		one.get().findViewById(R.id.zaixiantoubao_tv_chudeng).performClick();
		pickDate("2013-04-02");
		one.get().findViewById(R.id.btn_next).performClick();
		ActivityController<Activity> two = next("details step", one);
		assertTrue(two.get() instanceof TouBaoTwoActivity);
		// An unknown plate goes to the details step, where the owner's ID row starts hidden.
		assertEquals(View.GONE, two.get().findViewById(R.id.linear_idcard).getVisibility());

		// Resumes the same quick quote to try a plate that has a policy; that plate skips the
		// details step.
		one.resume();
		type(one.get(), R.id.zaixiantoubao_et_chepaihao, "沪A12345");
		one.get().findViewById(R.id.btn_next).performClick();
		ActivityController<Activity> three = next("package step", one);
		assertTrue(three.get() instanceof TouBaoThreeActivity);
		assertEquals("车辆损失险,第三者责任险,不计免赔特约险", chosen(three.get()));
	}

	@Test
	public void renewalQuotesAPlateThatHasAPolicy() throws Exception {
		ActivityController<TouBaoOneActivity> one = open(TouBaoOneActivity.class, quickQuote("2"));
		// In renewal mode ("2") the row hidden here is not shown.
		assertEquals(View.GONE, one.get().findViewById(R.id.linear_tb).getVisibility());
		type(one.get(), R.id.zaixiantoubao_et_chepaihao, "沪B54321");
		one.get().findViewById(R.id.zaixiantoubao_tv_chudeng).performClick();
		pickDate("2011-08-20");
		one.get().findViewById(R.id.btn_next).performClick();
		// The renewal does not find this plate, so a dialog says so and the quick quote stays
		// open.
		confirm("对不起，未查到此车续保信息！");

		type(one.get(), R.id.zaixiantoubao_et_chepaihao, "苏A88888");
		one.get().findViewById(R.id.btn_next).performClick();
		ActivityController<Activity> three = next("package step", one);
		assertEquals("车辆损失险,第三者责任险,全车盗抢险,不计免赔特约险", chosen(three.get()));
		// Reads the premium shown in the third-party liability row.
		assertEquals("¥2700.0", rowOf(three.get(), "第三者责任险"));
	}

	@Test
	public void detailsArePrefilledScannedAndTheModelChosenThenQuoted() throws Exception {
		// This plate has no renewal data, but the details step offers to look the car up once the
		// last six VIN characters are entered.
		ActivityController<Activity> two = detailsOf("沪B54321", "2011-08-20");
		Activity t = two.get();
		Dialog check = dialogShowing("请输入车架号后六位进行验证");
		((EditText) check.findViewById(R.id.et_text)).setText("000123");
		check.findViewById(R.id.btn_ok).performClick();
		// The correct six characters prefill the phone, engine number, VIN and owner ID, and show
		// the ID row.
		assertEquals("13900001111", text(t, R.id.zaixiantoubao_et_shouji));
		assertEquals("CEA123456", text(t, R.id.zaixiantoubao_et_fadongji));
		assertEquals("LSVCD2A45BN000123", text(t, R.id.zaixiantoubao_et_chejiahao));
		assertEquals("310104198507153218", text(t, R.id.zaixiantoubao_et_shenfenzheng));
		assertEquals(View.VISIBLE, t.findViewById(R.id.linear_idcard).getVisibility());

		type(t, R.id.zaixiantoubao_et_xingming, "赵敏");
		t.findViewById(R.id.zaixiantoubao_linear_baoxian).performClick();
		pickDate(day(10));
		// Scanned values replace the prefilled VIN and engine number.
		scan(two, R.id.zaixiantoubao_iv_chejiahao, "LFV3A23C8E3000789");
		scan(two, R.id.zaixiantoubao_iv_fadongji, "EA888123");
		assertEquals("LFV3A23C8E3000789", text(t, R.id.zaixiantoubao_et_chejiahao));
		assertEquals("EA888123", text(t, R.id.zaixiantoubao_et_fadongji));

		t.findViewById(R.id.zaixiantoubao_tv_pinpai).performClick();
		ActivityController<Activity> models = next("model search", two);
		// The model search opens with a name already in its search box.
		assertEquals("朗逸", text(models.get(), R.id.et_search));
		clickItem((AdapterView<?>) models.get().findViewById(R.id.listView), "大众,朗逸 1.6L 自动舒适版");
		back(two, models);
		// Only the brand part of the picked row is shown on the details step.
		assertEquals("大众", text(t, R.id.zaixiantoubao_tv_pinpai));
		t.findViewById(R.id.btn_next).performClick();
		ActivityController<Activity> three = next("package step", two);
		assertEquals("车辆损失险,第三者责任险,不计免赔特约险", chosen(three.get()));
	}

	@Test
	public void packageIsRequotedWithTheKindsChosenAndGoesOnWithThem() throws Exception {
		ActivityController<Activity> three = renewal("沪A12345");
		Activity t = three.get();
		String before = text(t, R.id.zaixiantoubao_three_tv_total);
		// Ticks the theft row, which the renewal had left unchecked, as the list of chosen kinds
		// after the requote shows.
		find(t.findViewById(R.id.zaixiantoubao_three_linear_list), "全车盗抢险").performClick();
		t.findViewById(R.id.zaixiantoubao_three_btn_baojia).performClick();
		// Waits until the total changes, because the requote answers asynchronously.
		TestSupport.waitFor("the new quote", () -> !text(t, R.id.zaixiantoubao_three_tv_total).equals(before));
		assertEquals("车辆损失险,第三者责任险,全车盗抢险,不计免赔特约险", chosen(t));
		double total = Double.parseDouble(text(t, R.id.zaixiantoubao_three_tv_total));
		// The total must equal commercial plus compulsory plus tax, within 0.001.
		assertEquals(total, Double.parseDouble(text(t, R.id.zaixiantoubao_three_tv_biz)) + Double.parseDouble(text(t, R.id.zaixiantoubao_three_tv_force))
				+ Double.parseDouble(text(t, R.id.zaixiantoubao_three_tv_tax)), 0.001);

		t.findViewById(R.id.zaixiantoubao_three_tv_tebie).performClick();
		// The special-terms link starts a screen whose "web" extra holds the commercial special
		// terms.
		assertTrue(started("special terms").getStringExtra("web").contains("商业险特别约定"));
		t.findViewById(R.id.btn_next).performClick();
		ActivityController<Activity> four = next("order", three);
		String order = TestSupport.texts(four.get().findViewById(R.id.zaixiantoubao_four_linear_list));
		assertTrue(order, order.contains("全车盗抢险") && order.contains("交强险|¥950.0") && order.contains("车船税|¥420.0"));
		// The order total is String.valueOf of the parsed package total, so both are written as
		// doubles, such as "1430.0".
		assertEquals(String.valueOf(total), text(four.get(), R.id.zaixiantoubao_four_tv_zongji));
		InsurePurchaseTest.submit(four); // no owner step: the insured goes as the car's owner
		assertEquals("周芷若 310101199003074511", Insure.owner(MyApplication.userid));
	}

	@Test
	public void quickQuoteChecksItsFieldsAndShowsTheServersAnswers() throws Exception {
		// Without a tag no city is set, so the first press asks for the city.
		Activity t = open(TouBaoOneActivity.class, intent(TouBaoOneActivity.class)).get();
		t.findViewById(R.id.btn_next).performClick();
		assertEquals("亲，您要先填写行使城市", ShadowToast.getTextOfLatestToast());
		ActivityController<TouBaoOneActivity> one = open(TouBaoOneActivity.class, quickQuote("1"));
		t = one.get();
		View next = t.findViewById(R.id.btn_next);
		// Each press shows the first check that still fails: empty plate, then a plate with too
		// few characters, then a missing registration date.
		type(t, R.id.zaixiantoubao_et_chepaihao, "");
		next.performClick();
		assertEquals("主人，您忘了填写车牌号哦~", ShadowToast.getTextOfLatestToast());
		type(t, R.id.zaixiantoubao_et_chepaihao, "沪A1234");
		next.performClick();
		assertEquals("主人，车牌号格式不对！", ShadowToast.getTextOfLatestToast());
		type(t, R.id.zaixiantoubao_et_chepaihao, "沪A12345");
		next.performClick();
		assertEquals("主人，您忘了选择初登年月哦~", ShadowToast.getTextOfLatestToast());
		t.findViewById(R.id.zaixiantoubao_tv_chudeng).performClick();
		pickDate(day(5));
		// Ticking cb2 asks for a transfer date, which is never given.
		t.findViewById(R.id.zaixiantoubao_cb2).performClick();
		next.performClick();
		assertEquals("请选择过户日期", ShadowToast.getTextOfLatestToast());

		// Ticking cb1 hides the transfer row, so the next failure is the registration date, which
		// lies five days in the future.
		t.findViewById(R.id.zaixiantoubao_cb1).performClick(); // a new car: no plate, no transfer
		assertEquals(View.GONE, t.findViewById(R.id.zaixiantoubao_linear_guohu).getVisibility());
		next.performClick();
		confirm("初登日期不正确：不能晚于今天");
		t.findViewById(R.id.zaixiantoubao_tv_chudeng).performClick();
		// A date twenty days back is accepted, and the new car goes to the details step with the
		// ID row shown.
		pickDate(day(-20));
		next.performClick();
		ActivityController<Activity> two = next("details step", one);
		assertEquals(View.VISIBLE, two.get().findViewById(R.id.linear_idcard).getVisibility());
		type(two.get(), R.id.zaixiantoubao_et_xingming, "钱七");
		type(two.get(), R.id.zaixiantoubao_et_shouji, "13800001234");
		two.get().findViewById(R.id.btn_next).performClick();
		assertEquals("请填写车主身份证号！", ShadowToast.getTextOfLatestToast());
		// A wrong check digit gives the same message as an empty ID.
		type(two.get(), R.id.zaixiantoubao_et_shenfenzheng, "310101199003074512"); // a wrong check digit
		two.get().findViewById(R.id.btn_next).performClick();
		assertEquals("请填写车主身份证号！", ShadowToast.getTextOfLatestToast());

		one.resume();
		// Once the token is replaced with an expired one, the next press asks the user to log in.
		MyApplication.setToken(t, "expired");
		next.performClick();
		confirm("请先登录");
	}

	@Test
	public void detailsCheckTheirFieldsAndTheModelSearchAndQuoteAnswers() throws Exception {
		ActivityController<Activity> two = detailsOf("沪C20001", "2012-01-01");
		Activity t = two.get();
		// Clicking the brand field runs the checks on the earlier fields before the model search
		// opens; each row types one field and expects the next missing one.
		String[][] steps = { { "", "车主大人的姓名是不是漏填了？" }, { "zaixiantoubao_et_xingming:孙八", "没填手机号，人家该怎么联系您呢？" },
				{ "zaixiantoubao_et_shouji:1380000", "咱们的手机号码可是11位数的哦" }, { "zaixiantoubao_et_shouji:13800001234", "亲，车架号填写一下嘛" },
				{ "zaixiantoubao_et_chejiahao:LSVAB41Z2A2100077", "主人，您忘了填写发动机号哦~" },
				{ "zaixiantoubao_et_fadongji:EA1110077", "主人，车险保单要从几号开始呢？" } };
		for (String[] step : steps) {
			if (!step[0].isEmpty())
				type(t, t.getResources().getIdentifier(step[0].split(":")[0], "id", t.getPackageName()), step[0].split(":")[1]);
			t.findViewById(R.id.zaixiantoubao_tv_pinpai).performClick();
			assertEquals(step[1], ShadowToast.getTextOfLatestToast());
		}
		t.findViewById(R.id.zaixiantoubao_linear_baoxian).performClick();
		// A start date 100 days ahead is refused as beyond three months; yesterday passes this
		// check and fails only at the quote.
		pickDate(day(100));
		t.findViewById(R.id.zaixiantoubao_tv_pinpai).performClick();
		assertEquals("主人，车险保单要在三个月内开始呢？", ShadowToast.getTextOfLatestToast());
		t.findViewById(R.id.zaixiantoubao_linear_baoxian).performClick();
		pickDate(day(-1));
		t.findViewById(R.id.btn_next).performClick();
		assertEquals("亲，您是什么品牌的车来？", ShadowToast.getTextOfLatestToast());

		// An empty search toasts and leaves the search open for the next search.
		ActivityController<Activity> models = searchModel(two, "");
		assertEquals("请输入车型品牌", ShadowToast.getTextOfLatestToast());
		type(models.get(), R.id.et_search, "五菱");
		models.get().findViewById(R.id.re_search).performClick();
		confirm("未找到与“五菱”相符的车型，请换个关键词");
		// A discontinued model can be picked but is refused when quoted.
		pickModel(two, models, "桑塔纳", "大众,桑塔纳 1.8L 手动（停售）");
		t.findViewById(R.id.btn_next).performClick();
		confirm("车型信息不正确，请重新选择！");
		pickModel(two, searchModel(two, ""), "帕萨特", "大众,帕萨特 2.0T 自动尊荣版");
		t.findViewById(R.id.btn_next).performClick();
		confirm("非常感谢您的支持,我们再试一次吧!"); // the start date is past

		t.findViewById(R.id.zaixiantoubao_linear_baoxian).performClick();
		pickDate(day(7));
		// Picking a model code quotes at once, and the code itself is shown as the brand.
		pickModel(two, searchModel(two, ""), "svw7168", "svw7168"); // a model code is quoted at once
		assertEquals("svw7168", text(t, R.id.zaixiantoubao_tv_pinpai));
		t.findViewById(R.id.btn_next).performClick();
		ActivityController<Activity> three = next("package step", two);
		assertEquals("车辆损失险,第三者责任险,不计免赔特约险", chosen(three.get()));
	}

	@Test
	public void packageIsRequotedBeforeGoingOnAndTheFlagsAreChecked() throws Exception {
		// This renewal has only third-party cover and no tax.
		Activity t = renewal("京N66666").get();
		assertEquals("第三者责任险", chosen(t));
		assertEquals("0.0", text(t, R.id.zaixiantoubao_three_tv_tax));
		// Changing a flag without requoting blocks going on.
		t.findViewById(R.id.zaixiantoubao_three_cb_tax).performClick();
		t.findViewById(R.id.btn_next).performClick();
		confirm("您修改了险种，请先重新计算保费");
		// Unticking compulsory while tax stays ticked is refused, and unticking commercial as well
		// leaves nothing; ticking compulsory again quotes with no commercial kinds.
		t.findViewById(R.id.zaixiantoubao_three_cb_force).performClick();
		t.findViewById(R.id.zaixiantoubao_three_btn_baojia).performClick();
		confirm("车船税须随交强险一同缴纳");
		t.findViewById(R.id.zaixiantoubao_three_cb_biz).performClick();
		t.findViewById(R.id.zaixiantoubao_three_btn_baojia).performClick();
		confirm("请至少选择商业险或交强险");
		t.findViewById(R.id.zaixiantoubao_three_cb_force).performClick();
		t.findViewById(R.id.zaixiantoubao_three_btn_baojia).performClick();
		TestSupport.waitFor("the new quote", () -> text(t, R.id.zaixiantoubao_three_tv_total).equals("1430.0"));
		assertEquals("", chosen(t));
		assertEquals("0.0", text(t, R.id.zaixiantoubao_three_tv_biz));
	}

	/** Opens the model search from the details step; searches for the text if any. */
	static ActivityController<Activity> searchModel(ActivityController<Activity> two, String search) throws Exception {
		// An empty search toasts "请输入车型品牌" and leaves the search screen open.
		two.get().findViewById(R.id.zaixiantoubao_tv_pinpai).performClick();
		ActivityController<Activity> models = next("model search", two);
		type(models.get(), R.id.et_search, search);
		models.get().findViewById(R.id.re_search).performClick();
		return models;
	}

	/** Searches and picks a model in the open model search; back to the details. */
	static void pickModel(ActivityController<Activity> two, ActivityController<Activity> models, String search, String row) {
		type(models.get(), R.id.et_search, search);
		models.get().findViewById(R.id.re_search).performClick();
		// Clicking the matching row and going back leaves the details step updated.
		clickItem((AdapterView<?>) models.get().findViewById(R.id.listView), row);
		back(two, models);
	}

	/** The quick quote of a plate with a policy, to the package step. */
	static ActivityController<Activity> renewal(String plate) throws Exception {
		ActivityController<TouBaoOneActivity> one = open(TouBaoOneActivity.class, quickQuote("2"));
		type(one.get(), R.id.zaixiantoubao_et_chepaihao, plate);
		one.get().findViewById(R.id.zaixiantoubao_tv_chudeng).performClick();
		// Uses a fixed registration date; the plate alone decides whether a policy is found.
		pickDate("2010-05-18");
		one.get().findViewById(R.id.btn_next).performClick();
		return next("package step", one);
	}

	/** The quick quote of a plate without a policy, to the details step. */
	static ActivityController<Activity> detailsOf(String plate, String registered) throws Exception {
		// Tag "1" sends an unknown plate to the details step.
		ActivityController<TouBaoOneActivity> one = open(TouBaoOneActivity.class, quickQuote("1"));
		type(one.get(), R.id.zaixiantoubao_et_chepaihao, plate);
		one.get().findViewById(R.id.zaixiantoubao_tv_chudeng).performClick();
		pickDate(registered);
		one.get().findViewById(R.id.btn_next).performClick();
		return next("details step", one);
	}

	/** The kinds checked on the package step. */
	static String chosen(Activity three) {
		ViewGroup list = (ViewGroup) three.findViewById(R.id.zaixiantoubao_three_linear_list);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Each row's checkbox carries the kind's name.
			CheckBox cb = (CheckBox) list.getChildAt(i).findViewById(R.id.zaixiantoubao_three_item_cb);
			if (cb.isChecked())
				sb.append(sb.length() > 0 ? "," : "").append(cb.getText());
		}
		return sb.toString();
	}

	/** The premium shown on the package step's row of the kind. */
	static String rowOf(Activity three, String kind) {
		ViewGroup list = (ViewGroup) three.findViewById(R.id.zaixiantoubao_three_linear_list);
		for (int i = 0; i < list.getChildCount(); i++)
			if (TestSupport.texts(list.getChildAt(i)).startsWith(kind + "|"))
				return ((TextView) list.getChildAt(i).findViewById(R.id.zaixiantoubao_three_item_tv)).getText().toString();
		return null;
	}
}
