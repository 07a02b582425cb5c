// Part of the backend stand-in (see Backend): the car-insurance channel (/qudao): the quick quote (t1001),
// vehicle model search and quote (t1002), re-quote of the chosen kinds (t1003) and the application (t1004);
// the customer search, the area check, the review status and the applications list (/quiry); the policy
// and claims pages; and the payment page (billing: a plain stand-in that shows the order, unpaid).
// Chances (one quote flow each), their quotes and applications are kept per member. Vehicle models with
// their prices, the agency's policies and its customer records are seed data beside this file.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class Insure {

	/** A vehicle model; price 0: no longer sold, cannot be quoted. */
	static final class Model {
		String code, name;
		double price, litres;
		int seats;
	}

	/** One quote flow: the vehicle, the elements entered, the current quote and its application. */
	static final class Chance {
		String id, vehicleId, userid, comCode, plate, registerDate, quotationCode;
		Model model;
		final Map<String, String> elements = new LinkedHashMap<String, String>(); // code -> value
		Map<String, Object> quote; // QuoteInfo
		Application application;
	}

	static final class Application {
		String no, chanceId, name, idNo, insuredIdNo, owner, createDate, status = "1", paymentNo = "", checkNo = "";
		double premium, amount;
		int polls;
		long submitted;
	}

	static final class Policy {
		String no, plate, registerDate, frameNo, engineNo, insured, idNo, mobile, startDate;
		Model model;
		final Map<String, Double> kinds = new LinkedHashMap<String, Double>(); // commercial kind -> amount (0: the default)
		boolean force, tax;
		final List<String[]> claims = new ArrayList<String[]>(); // date, what, amount, state
	}

	/** The commercial kinds quoted, by BaoXianType code, in the order shown. */
	private static final String[][] KINDS = { { "2", "车辆损失险" }, { "9", "第三者责任险" }, { "12", "驾驶员车上人员责任险" },
			{ "13", "乘客车上人员责任险" }, { "14", "全车盗抢险" }, { "4", "玻璃单独破碎险" }, { "5", "车身划痕损失险" },
			{ "8", "自燃损失险" }, { "3", "指定专修厂特约险" }, { "16", "不计免赔特约险" } };
	private static final String PAY_KEY = "DES_KEY_PLACEHOLDER"; // the key TouBaoFiveActivity encrypts with
	private static final String EMPTY_LIST = "{\"success\" : true,\"message\" : \"success\",\"returnValue\" : []}";

	private static final Map<String, Model> models = new LinkedHashMap<String, Model>();
	private static final Map<String, Policy> policies = new LinkedHashMap<String, Policy>();
	private static final List<Map<String, Object>> customers = new ArrayList<Map<String, Object>>();
	private static final Map<String, Chance> chances = new LinkedHashMap<String, Chance>();
	private static final Map<String, List<Application>> applications = new LinkedHashMap<String, List<Application>>();
	private static final Random random = new Random();
	private static int seq = 0;

	private Insure() {
	}

	static void install(Backend b) {
		load();
		b.route("/qudao/t1001", c -> {
			Store.Member m = c.member();
			if (m == null)
				return Backend.result(false, "请先登录");
			synchronized (Insure.class) {
				return ok(t1001(m, json(c)));
			}
		});
		step(b, "/qudao/t1002", Insure::t1002);
		step(b, "/qudao/t1003", Insure::t1003);
		step(b, "/qudao/t1004", Insure::t1004);
		b.route("/searchCustomer", c -> {
			if (c.member() == null)
				return Backend.result(false, "请先登录");
			JsonObject j = json(c);
			List<Object> found = new ArrayList<Object>();
			for (Map<String, Object> row : customers)
				if (text(j, "carPlate").equalsIgnoreCase((String) row.get("carPlate")) && text(j, "enrollDate").equals(row.get("enrollDate")))
					found.add(row);
			return ok(Backend.obj("customerInfoList", found, "status", found.isEmpty() ? "0" : "1"));
		});
		b.route("/checkArea", c -> Region.get(c.p("comCode")) != null ? Backend.result(true, "该地区可在线投保")
				: Backend.result(false, "该地区暂不支持在线投保"));
		b.route("/quiry/status", c -> {
			Store.Member m = c.member();
			synchronized (Insure.class) {
				Chance ch = chance(m, c.p("chanceId"));
				Application a = ch == null ? null : ch.application;
				if (a == null)
					return Backend.result(false, "未找到此投保单");
				a.polls++;
				review(a);
				return ok(Backend.obj("status", a.status, "paymentNo", a.paymentNo, "paymentCheckNo", a.checkNo));
			}
		});
		b.route("/quiry/applicationlist", c -> {
			Store.Member m = c.member();
			if (m == null)
				return Backend.result(false, "请先登录");
			synchronized (Insure.class) {
				List<Application> all = applications.get(m.userid);
				if (all == null || all.isEmpty())
					return EMPTY_LIST; // the text MyBaodanActivity takes for "no applications"
				List<Object> rows = new ArrayList<Object>();
				int from = Math.max(0, parseInt(c.p("offset"))), to = Math.min(all.size(), from + Math.max(0, parseInt(c.p("limit"))));
				for (int i = all.size() - 1 - from; i > all.size() - 1 - to; i--) { // newest first
					Application a = all.get(i);
					review(a);
					rows.add(Backend.obj("applicationNo", a.no, "name", a.name, "identityNo", a.idNo, "createDate", a.createDate,
							"sumPremium", money(a.premium), "sumAmount", money(a.amount), "status", a.status,
							"paymentNo", a.paymentNo, "paymentCheckNo", a.checkNo));
				}
				return ok(Backend.obj("data", rows));
			}
		});
		// the member's policies (by mobile number or plate) with their numbers of claims
		b.route("/qudao/check", c -> {
			Store.Member m = c.member();
			if (m == null)
				return Backend.result(false, "请先登录");
			List<Object> list = new ArrayList<Object>();
			for (Policy p : policies.values())
				if (p.mobile.equals(m.mobileNumber) || p.plate.equalsIgnoreCase(m.plateNumber))
					list.add(Backend.obj("policyNo", p.no, "licensePlateNo", p.plate, "startDate", p.startDate,
							"endDate", dayBefore(endOf(p.startDate)), "claimCount", p.claims.size()));
			return ok(Backend.obj("policyList", list));
		});
		b.route("/policy.html", c -> policyPage(c));
		b.route("/claimlist.html", c -> claimsPage(c));
		b.route("/pay", c -> payPage(c));
	}

	/** A step of a quote flow: the member's chance named in the json field. */
	private interface Step {
		Map<String, Object> on(Chance ch, JsonObject j);
	}

	private static void step(Backend b, String path, Step step) {
		b.route(path, c -> {
			Store.Member m = c.member();
			JsonObject j = json(c);
			synchronized (Insure.class) {
				Chance ch = chance(m, text(j, "chanceId"));
				return ch == null ? Backend.result(false, m == null ? "请先登录" : "报价信息已失效，请重新报价") : ok(step.on(ch, j));
			}
		});
	}

	/** Quick quote: a plate with a policy gets the renewal quote (status "2"); any other the elements to enter ("1"). */
	private static Map<String, Object> t1001(Store.Member m, JsonObject j) {
		String plate = text(j, "licensePlateNo").toUpperCase();
		Date registered = date(text(j, "registerDate"));
		if (Region.get(text(j, "comCode")) == null)
			return status("0", "该地区暂不支持在线投保");
		if (registered == null || registered.after(new Date()))
			return status("0", "初登日期不正确：不能晚于今天");
		if (plate.isEmpty() && !"1".equals(text(j, "newVehicleFlag")))
			return status("0", "请填写车牌号");
		Chance ch = new Chance();
		ch.id = String.valueOf(++seq + 100000);
		ch.vehicleId = "V" + ch.id;
		ch.userid = m.userid;
		ch.comCode = text(j, "comCode");
		ch.plate = plate;
		ch.registerDate = text(j, "registerDate");
		chances.put(ch.id, ch);
		Policy p = plate.isEmpty() ? null : policyOfPlate(plate);
		if (p == null) {
			List<Object> owner = new ArrayList<Object>();
			owner.add(Backend.obj("code", "ownerName", "name", "车主姓名"));
			owner.add(Backend.obj("code", "contactNumbers", "name", "联系电话"));
			if (plate.isEmpty()) // a car without plates is known by its owner
				owner.add(Backend.obj("code", "ownerIdNo", "name", "车主身份证号"));
			List<Object> vehicle = new ArrayList<Object>(), deadline = new ArrayList<Object>();
			vehicle.add(Backend.obj("code", "vehicleFrameNo", "name", "车架号"));
			vehicle.add(Backend.obj("code", "engineNo", "name", "发动机号"));
			vehicle.add(Backend.obj("code", "vehicleModelName", "name", "车型"));
			deadline.add(Backend.obj("code", "bizBeginDate", "name", "商业险起保日期"));
			deadline.add(Backend.obj("code", "forceBeginDate", "name", "交强险起保日期"));
			return Backend.obj("status", "1", "chanceId", ch.id, "vehicleId", ch.vehicleId,
					"vehicleAddEles", vehicle, "ownerAddEles", owner, "deadlineAddEles", deadline);
		}
		ch.model = p.model;
		ch.registerDate = p.registerDate;
		ch.elements.put("vehicleFrameNo", p.frameNo);
		ch.elements.put("engineNo", p.engineNo);
		ch.elements.put("ownerName", p.insured);
		ch.elements.put("ownerIdNo", p.idNo);
		String start = endOf(p.startDate); // the day after the old policy ends, or its next anniversary ahead
		while (!date(start).after(new Date()))
			start = addYear(start);
		ch.elements.put("bizBeginDate", start);
		quote(ch, p.kinds, !p.kinds.isEmpty(), p.force, p.tax);
		return Backend.obj("status", "2", "chanceId", ch.id, "vehicleId", ch.vehicleId, "quoteInfo", ch.quote);
	}

	/** Step 1: the elements entered and the model search ("2": the models found; "1": a model code, quoted); step 2: the chosen model quoted. */
	private static Map<String, Object> t1002(Chance ch, JsonObject j) {
		for (String list : new String[] { "vehElements", "ownerElements", "deElements" })
			if (j.has(list) && j.get(list).isJsonArray())
				for (JsonElement e : j.getAsJsonArray(list))
					ch.elements.put(text(e.getAsJsonObject(), "code"), text(e.getAsJsonObject(), "value"));
		if (j.has("step") && j.get("step").getAsInt() == 2) {
			ch.model = models.get(ch.elements.get("vehicleCodeId"));
			return defaultQuote(ch);
		}
		String search = ch.elements.containsKey("vehicleModelName") ? ch.elements.get("vehicleModelName").trim() : "";
		if (search.isEmpty())
			return status("0", "请输入车型品牌");
		if (models.containsKey(search.toUpperCase())) {
			ch.model = models.get(search.toUpperCase());
			return defaultQuote(ch);
		}
		List<Object> found = new ArrayList<Object>();
		String key = search.replaceAll("[,，\\s]", "").toUpperCase();
		for (Model m : models.values())
			if (m.name.replaceAll("[,，\\s]", "").toUpperCase().contains(key))
				found.add(Backend.obj("vehicleCodeId", m.code, "vehicleCodeName", m.name));
		if (found.isEmpty())
			return status("0", "未找到与“" + search + "”相符的车型，请换个关键词");
		return Backend.obj("status", "2", "chanceId", ch.id, "vehicleCodeInfos", found);
	}

	/** Re-quote: bizFlag sent: the commercial kinds given; forceFlag / carTaxFlag "1": without compulsory insurance / vehicle tax. */
	private static Map<String, Object> t1003(Chance ch, JsonObject j) {
		if (ch.quote == null)
			return status("0", "请先完成报价");
		boolean biz = j.has("bizFlag"), force = !"1".equals(text(j, "forceFlag")), tax = !"1".equals(text(j, "carTaxFlag"));
		Map<String, Double> kinds = new LinkedHashMap<String, Double>();
		if (j.has("kindInfos"))
			for (JsonElement e : j.getAsJsonArray("kindInfos")) {
				JsonObject k = e.getAsJsonObject();
				kinds.put(text(k, "kindCode"), k.has("amount") ? k.get("amount").getAsDouble() : 0);
			}
		if (!biz && !force)
			return status("0", "请至少选择商业险或交强险");
		if (tax && !force)
			return status("0", "车船税须随交强险一同缴纳");
		if (biz && kinds.isEmpty())
			return status("0", "请至少选择一个商业险险种");
		quote(ch, kinds, biz, force, tax);
		return Backend.obj("status", "1", "chanceId", ch.id, "quoteInfo", ch.quote);
	}

	/** The application of the current quote: under review ("1") from now; the reply's status "2" = accepted for review. */
	private static Map<String, Object> t1004(Chance ch, JsonObject j) {
		JsonObject applicant = j.has("applicantInfo") ? j.getAsJsonObject("applicantInfo") : new JsonObject();
		JsonObject insured = j.has("insuredInfo") ? j.getAsJsonObject("insuredInfo") : new JsonObject();
		JsonObject owner = j.has("ownerInfo") ? j.getAsJsonObject("ownerInfo") : new JsonObject();
		if (ch.quote == null || !text(j, "quotationCode").equals(ch.quotationCode))
			return status("0", "报价已变更，请重新报价");
		if (ch.application != null)
			return status("0", "此报价已提交投保");
		if (text(applicant, "applicantName").isEmpty() || text(applicant, "applicantIdNo").isEmpty())
			return status("0", "投保人信息不完整");
		Application a = new Application();
		a.no = String.format("TDAA%s%s%010d", new SimpleDateFormat("yyyy").format(new Date()), ch.comCode.substring(0, 4), ++seq);
		a.chanceId = ch.id;
		a.name = text(applicant, "applicantName");
		a.idNo = text(applicant, "applicantIdNo");
		a.insuredIdNo = text(insured, "insuredIdNo").isEmpty() ? a.idNo : text(insured, "insuredIdNo");
		a.owner = text(owner, "ownerName") + " " + text(owner, "ownerIdNo");
		a.createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		a.premium = (Double) ch.quote.get("totalPremium");
		for (Object k : (List<?>) ch.quote.get("kindInfos"))
			if ((Double) ((Map<?, ?>) k).get("premium") > 0)
				a.amount += (Double) ((Map<?, ?>) k).get("amount");
		a.submitted = System.currentTimeMillis();
		ch.application = a;
		List<Application> mine = applications.get(ch.userid);
		if (mine == null)
			applications.put(ch.userid, mine = new ArrayList<Application>());
		mine.add(a);
		return Backend.obj("status", "2", "chanceId", ch.id, "insuranceAppid", a.no, "payNo", "", "premium", money(a.premium));
	}

	/** The car owner (name and ID number) of the member's newest application. */
	public static synchronized String owner(String userid) {
		List<Application> all = applications.get(userid);
		return all == null ? null : all.get(all.size() - 1).owner;
	}

	/** Review: decided at the second status poll or a minute after submission: declined ("4") when the applicant or insured is under 18, else awaiting payment ("2"). */
	private static void review(Application a) {
		if (!"1".equals(a.status) || a.polls < 2 && System.currentTimeMillis() - a.submitted < 60000)
			return;
		if (age(a.idNo) < 18 || age(a.insuredIdNo) < 18) {
			a.status = "4";
			return;
		}
		a.status = "2";
		a.paymentNo = String.format("ZF%s%06d", new SimpleDateFormat("yyyyMMdd").format(new Date()), ++seq);
		a.checkNo = String.format("%06d", random.nextInt(1000000));
	}

	/** The default package (vehicle damage, third party 500,000, no-deductible, compulsory, tax) for the chosen model. */
	private static Map<String, Object> defaultQuote(Chance ch) {
		if (ch.model == null || ch.model.price <= 0)
			return status("2", "车型信息不正确");
		Date start = date(ch.elements.get("bizBeginDate"));
		if (start == null || !start.after(new Date()))
			return status("0", "保险起期须晚于今天");
		Map<String, Double> kinds = new LinkedHashMap<String, Double>();
		kinds.put("2", 0.0);
		kinds.put("9", 500000.0);
		kinds.put("16", 0.0);
		quote(ch, kinds, true, true, true);
		return Backend.obj("status", "1", "chanceId", ch.id, "quoteInfo", ch.quote);
	}

	/**
	 * Prices the chance's vehicle: each kind chosen (amount 0: the usual one) from the vehicle's actual value (price less
	 * 0.6% a month since registration, at least 20%); compulsory by seats, tax by displacement. Kinds not chosen are
	 * listed with premium 0.
	 */
	private static void quote(Chance ch, Map<String, Double> chosen, boolean biz, boolean force, boolean tax) {
		Model m = ch.model;
		String start = ch.elements.get("bizBeginDate");
		int months = Math.max(0, monthsBetween(date(ch.registerDate), date(start)));
		double value = round(m.price * Math.max(0.2, 1 - 0.006 * months));
		Map<String, Double> premiums = new LinkedHashMap<String, Double>();
		List<Object> kindInfos = new ArrayList<Object>();
		double bizTotal = 0;
		for (String[] kind : KINDS) {
			String code = kind[0];
			Double asked = chosen.get(code);
			double amount = asked != null && asked > 0 ? asked
					: code.equals("2") || code.equals("14") || code.equals("8") ? value
							: code.equals("9") ? 500000 : code.equals("12") ? 10000 : code.equals("13") ? 10000 * (m.seats - 1) : code.equals("5") ? 2000 : 0;
			double premium = 0;
			if (biz && asked != null) {
				Double damage = premiums.get("2"), third = premiums.get("9");
				premium = code.equals("2") ? 539 + amount * 0.0128 : code.equals("9") ? 700 + amount * 0.002
						: code.equals("12") ? amount * 0.0042 : code.equals("13") ? amount * 0.0027
								: code.equals("14") ? 120 + amount * 0.0049 : code.equals("4") ? m.price * 0.0019
										: code.equals("5") ? amount * 0.2 : code.equals("8") ? amount * 0.0015
												: code.equals("3") ? (damage == null ? 0 : damage * 0.1)
														: ((damage == null ? 0 : damage) + (third == null ? 0 : third)) * 0.15;
				premium = round(premium);
				if (premium > 0)
					premiums.put(code, premium);
			}
			bizTotal += premium;
			kindInfos.add(Backend.obj("kindCode", code, "kindName", kind[1], "amount", amount, "premium", premium));
		}
		bizTotal = round(bizTotal);
		double forcePremium = force ? (m.seats > 6 ? 1100 : 950) : 0;
		double taxPremium = tax ? (m.litres <= 1.0 ? 300 : m.litres <= 1.6 ? 420 : m.litres <= 2.0 ? 480 : m.litres <= 2.5 ? 900
				: m.litres <= 3.0 ? 1920 : 3480) : 0;
		String end = endOf(start).equals(start) ? start : dayBefore(endOf(start));
		ch.quotationCode = String.format("QT%08d", ++seq);
		Map<String, Object> q = Backend.obj("totalPremium", round(bizTotal + forcePremium + taxPremium),
				"standardPremium", round(bizTotal + forcePremium), "bizTotalPremium", bizTotal,
				"forceTotalPremium", forcePremium, "forcePremium", forcePremium, "vehicleTaxPremium", taxPremium,
				"bizBeginDate", start, "forceBeginDate", start, "kindInfos", kindInfos,
				"quotationCode", ch.quotationCode, "quotationType", bizTotal > 0 && force ? "3" : bizTotal > 0 ? "1" : "2");
		if (bizTotal > 0)
			q.put("bizSpecialPromise", "<h4>商业险特别约定</h4><p>1. 车辆损失险按被保险机动车的实际价值" + money(value)
					+ "元确定保险金额。</p><p>2. 保险期间自" + start + "零时起至" + end + "二十四时止。</p>");
		if (force)
			q.put("forceSpecialPromise", "<h4>交强险特别约定</h4><p>保险期间自" + start + "零时起至" + end + "二十四时止"
					+ (tax ? "，车船税" + money(taxPremium) + "元随交强险代收。" : "。") + "</p>");
		ch.quote = q;
	}

	private static Backend.Page policyPage(Backend.Call c) {
		Policy p = policies.get(c.p("policyNo").trim().toUpperCase());
		StringBuilder h = page("保单查询结果");
		if (p == null || !p.idNo.equalsIgnoreCase(c.p("insuredIdentifyNumber").trim()))
			return end(h.append("<p>未查到保单信息，请核对保单号和证件号。</p>"));
		Chance ch = new Chance();
		ch.model = p.model;
		ch.registerDate = p.registerDate;
		ch.elements.put("bizBeginDate", p.startDate);
		quote(ch, p.kinds, !p.kinds.isEmpty(), p.force, p.tax);
		Date end = date(dayBefore(endOf(p.startDate)));
		h.append("<p>保单号：").append(p.no).append("</p><p>被保险人：").append(p.insured).append("</p><p>车牌号：").append(p.plate)
				.append("</p><p>车型：").append(p.model.name).append("</p><p>保险期间：").append(p.startDate).append(" 至 ")
				.append(dayBefore(endOf(p.startDate))).append("</p><p>状态：").append(end.before(new Date()) ? "已到期" : "有效")
				.append("</p><table><tr><th>险别</th><th>保额</th><th>保费</th></tr>");
		for (Object k : (List<?>) ch.quote.get("kindInfos")) {
			Map<?, ?> kind = (Map<?, ?>) k;
			if ((Double) kind.get("premium") > 0)
				h.append("<tr><td>").append(kind.get("kindName")).append("</td><td>").append(money((Double) kind.get("amount")))
						.append("</td><td>").append(money((Double) kind.get("premium"))).append("</td></tr>");
		}
		if (p.force)
			h.append("<tr><td>交强险</td><td></td><td>").append(money((Double) ch.quote.get("forcePremium"))).append("</td></tr>");
		if (p.tax)
			h.append("<tr><td>车船税</td><td></td><td>").append(money((Double) ch.quote.get("vehicleTaxPremium"))).append("</td></tr>");
		return end(h.append("</table><p>合计保费：").append(money((Double) ch.quote.get("totalPremium"))).append("元</p>"));
	}

	private static Backend.Page claimsPage(Backend.Call c) {
		Policy p = policies.get(c.p("policyNo").trim().toUpperCase());
		StringBuilder h = page("理赔查询结果");
		if (p == null)
			return end(h.append("<p>未查到此保单，请核对保单号。</p>"));
		h.append("<p>保单号：").append(p.no).append("　车牌号：").append(p.plate).append("</p>");
		if (p.claims.isEmpty())
			return end(h.append("<p>该保单暂无理赔记录。</p>"));
		h.append("<table><tr><th>出险日期</th><th>经过</th><th>赔款（元）</th><th>状态</th></tr>");
		for (String[] claim : p.claims)
			h.append("<tr><td>").append(claim[0]).append("</td><td>").append(claim[1]).append("</td><td>").append(claim[2])
					.append("</td><td>").append(claim[3]).append("</td></tr>");
		return end(h.append("</table>"));
	}

	/** The payment page: the order of the (DES-encrypted) payment number, if the check code matches; never paid here. */
	private static Backend.Page payPage(Backend.Call c) {
		String paymentNo = decrypt(c.p("paymentNo")), checkNo = decrypt(c.p("checkNo"));
		StringBuilder h = page("支付信息");
		Application found = null;
		synchronized (Insure.class) {
			for (List<Application> list : applications.values())
				for (Application a : list)
					if (paymentNo != null && paymentNo.equals(a.paymentNo))
						found = a;
		}
		if (found == null)
			return end(h.append("<p>未找到此支付号的订单。</p>"));
		if (!found.checkNo.equals(checkNo))
			return end(h.append("<p>支付验证码不正确。</p>"));
		return end(h.append("<p>投保单号：").append(found.no).append("</p><p>投保人：").append(found.name).append("</p><p>支付号：")
				.append(found.paymentNo).append("</p><p>应付金额：").append(money(found.premium)).append("元</p><p>状态：")
				.append("2".equals(found.status) ? "待支付（未支付）" : "不可支付").append("</p><p>（支付服务的替代页：不能在此付款。）</p>"));
	}

	/** The app's DESEncryptUtil.decrypt: DES with the key's first 8 bytes, hex text; null when it does not decrypt. */
	private static String decrypt(String hex) {
		try {
			byte[] data = new byte[hex.length() / 2];
			for (int i = 0; i < data.length; i++)
				data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(PAY_KEY.getBytes())));
			return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static StringBuilder page(String title) {
		return new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>");
	}

	private static Backend.Page end(StringBuilder h) {
		return new Backend.Page(h.append("</body></html>").toString());
	}

	private static Chance chance(Store.Member m, String id) {
		Chance ch = chances.get(id);
		return m == null || ch == null || !ch.userid.equals(m.userid) ? null : ch;
	}

	private static Policy policyOfPlate(String plate) {
		for (Policy p : policies.values())
			if (p.plate.equalsIgnoreCase(plate))
				return p;
		return null;
	}

	private static Map<String, Object> ok(Object returnValue) {
		return Backend.obj("success", true, "message", "success", "returnValue", returnValue);
	}

	/** A returnValue with its status and (plain) errMsg. */
	private static Map<String, Object> status(String status, String errMsg) {
		return Backend.obj("status", status, "errMsg", errMsg);
	}

	private static JsonObject json(Backend.Call c) {
		JsonElement e = JsonParser.parseString(c.p("json").isEmpty() ? "{}" : c.p("json"));
		return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	private static String text(JsonObject j, String key) {
		return j.has(key) && j.get(key).isJsonPrimitive() ? j.get(key).getAsString() : "";
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static Date date(String s) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		f.setLenient(false);
		try {
			return s == null ? null : f.parse(s);
		} catch (ParseException e) {
			return null;
		}
	}

	/** The day a year after the date (the day after a one-year cover ends); the date itself when it does not parse. */
	private static String endOf(String start) {
		return date(start) == null ? start : addYear(start);
	}

	private static String addYear(String day) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date(day));
		cal.add(Calendar.YEAR, 1);
		return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
	}

	private static String dayBefore(String day) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date(day));
		cal.add(Calendar.DAY_OF_MONTH, -1);
		return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
	}

	private static int monthsBetween(Date from, Date to) {
		if (from == null || to == null)
			return 0;
		Calendar a = Calendar.getInstance(), b = Calendar.getInstance();
		a.setTime(from);
		b.setTime(to);
		return (b.get(Calendar.YEAR) - a.get(Calendar.YEAR)) * 12 + b.get(Calendar.MONTH) - a.get(Calendar.MONTH)
				- (b.get(Calendar.DAY_OF_MONTH) < a.get(Calendar.DAY_OF_MONTH) ? 1 : 0);
	}

	/** Age in whole years from an 18-digit ID number's birthday; -1 when it has none. */
	private static int age(String idNo) {
		Date birthday = idNo == null || idNo.length() != 18 ? null
				: date(idNo.substring(6, 10) + "-" + idNo.substring(10, 12) + "-" + idNo.substring(12, 14));
		return birthday == null ? -1 : monthsBetween(birthday, new Date()) / 12;
	}

	private static double round(double d) {
		return Math.round(d * 100) / 100.0;
	}

	private static String money(double d) {
		return String.format("%.2f", d);
	}

	private static synchronized void load() {
		if (!models.isEmpty())
			return;
		for (String[] f : Backend.seed("vehicles.txt")) {
			Model m = new Model();
			m.code = f[0];
			m.name = f[1];
			m.price = Double.parseDouble(f[2]);
			m.seats = Integer.parseInt(f[3]);
			m.litres = Double.parseDouble(f[4]);
			models.put(m.code, m);
		}
		for (String[] f : Backend.seed("policies.txt")) {
			Policy p = new Policy();
			p.no = f[0];
			p.plate = f[1];
			p.registerDate = f[2];
			p.model = models.get(f[3]);
			p.frameNo = f[4];
			p.engineNo = f[5];
			p.insured = f[6];
			p.idNo = f[7];
			p.mobile = f[8];
			p.startDate = f[9];
			for (String kind : f[10].split(","))
				if (kind.contains(":"))
					p.kinds.put(kind.substring(0, kind.indexOf(':')), Double.parseDouble(kind.substring(kind.indexOf(':') + 1)));
			p.force = "1".equals(f[11]);
			p.tax = "1".equals(f[12]);
			if (f.length > 13)
				for (String claim : f[13].split(";"))
					if (!claim.trim().isEmpty())
						p.claims.add(claim.trim().split("\\s+"));
			policies.put(p.no, p);
		}
		String[] keys = { "carPlate", "enrollDate", "customerId", "frameCode", "engineCode", "mobile", "modelName", "ownerIdNo" };
		for (String[] f : Backend.seed("customers.txt")) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			for (int i = 0; i < keys.length; i++)
				row.put(keys[i], f[i]);
			customers.add(row);
		}
	}
}
