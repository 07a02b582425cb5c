// Part of the backend stand-in (see Backend): a member's points, the records of points earned (by type)
// and spent, and the points mall under /jfmarket (goods, cart, orders), whose pages accept only a mall
// access token (/token/getJFAccessCode) and carry it in their links. Goods and what every member starts
// with come from points.txt.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Points {

	/** Points earned (type 0 gift or task, 1 own order, 2 a partner's order) or spent (type "1" order, "2" expired). */
	static final class Record {
		String id, createtime, source, description, points, balance, type;
	}

	static final class Goods {
		String id, name;
		int points;
	}

	static final class Mine {
		final List<Record> earned = new ArrayList<Record>(), spent = new ArrayList<Record>(); // oldest first
		final Map<String, Integer> cart = new LinkedHashMap<String, Integer>(); // goods id -> how many
		final List<String> orders = new ArrayList<String>(); // each order's row in the order list, oldest first
	}

	private static final Map<String, Goods> goods = new LinkedHashMap<String, Goods>();
	private static final List<String[]> firstPoints = new ArrayList<String[]>();
	private static final Map<String, Mine> members = new LinkedHashMap<String, Mine>();
	private static int nextRecord = 1;

	private Points() {
	}

	static void install(Backend b) {
		load();
		b.route("/member/getPoint", c -> {
			Store.Member m = c.member();
			if (m == null)
				return Backend.result(false, "请先登录");
			mine(m);
			return String.valueOf(m.points);
		});
		// type: the records of that type only; the newest first, 20 a page from offset
		b.route("/member/getPointList", c -> list(c, true));
		b.route("/member/getPointConsumesList", c -> list(c, false));
		b.routePrefix("/jfmarket", c -> mall(b.store, c));
	}

	/** The member earns points: a record of the type, and the member's points grow. */
	public static synchronized void addPoints(Store.Member m, int type, int points, String source, String description) {
		Mine mine = mine(m);
		m.points += points;
		mine.earned.add(record(m, String.valueOf(type), points, source, description));
	}

	/** The member's records are dropped (as when the account is reset): the lists answer empty. */
	public static synchronized void dropRecords(Store.Member m) {
		mine(m).earned.clear();
		mine(m).spent.clear();
	}

	/** The member's points shrink: a record of spending ("1" an order, "2" expired points). */
	public static synchronized void spendPoints(Store.Member m, String type, int points, String description) {
		Mine mine = mine(m);
		m.points -= points;
		mine.spent.add(record(m, type, points, null, description));
	}

	private static Record record(Store.Member m, String type, int points, String source, String description) {
		Record r = new Record();
		r.id = String.valueOf(nextRecord++);
		r.createtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		r.type = type;
		r.points = String.valueOf(points);
		r.balance = String.valueOf(m.points);
		r.source = source;
		r.description = description;
		return r;
	}

	private static synchronized Mine mine(Store.Member m) {
		Mine mine = members.get(m.userid);
		if (mine == null) {
			members.put(m.userid, mine = new Mine());
			for (String[] p : firstPoints)
				addPoints(m, Integer.parseInt(p[0]), Integer.parseInt(p[1]), p[2], p[3]);
		}
		return mine;
	}

	private static synchronized Object list(Backend.Call c, boolean earned) {
		Store.Member m = c.member();
		if (m == null)
			return Backend.result(false, "请先登录");
		List<Object> all = new ArrayList<Object>();
		for (Record r : earned ? mine(m).earned : mine(m).spent)
			if (!earned || c.p("type").isEmpty() || c.p("type").equals(r.type))
				all.add(0, earned ? Backend.obj("userpointid", r.id, "createtime", r.createtime, "source", r.source,
						"description", r.description, "points", r.points, "balance", r.balance, "type", r.type)
						: Backend.obj("consumeid", r.id, "createtime", r.createtime, "description", r.description,
								"points", r.points, "balance", r.balance, "type", r.type));
		return Events.page(c, all, 20);
	}

	/** The mall's pages: its home (the goods), the cart, adding to it, ordering what it holds, and the orders. */
	private static synchronized Backend.Page mall(Store s, Backend.Call c) {
		String token = c.p("access-token");
		Store.Member m = s.memberOfMallToken(token);
		if (m == null)
			return new Backend.Page(Events.html("积分商城", "<p>访问令牌无效，请从零花钱应用进入积分商城</p>"));
		Mine mine = mine(m);
		String q = "theme=mobile&access-token=" + token, path = c.path.substring("/jfmarket".length()), note = "";
		StringBuilder h = new StringBuilder();
		if (path.equals("/cart/add.html") && goods.containsKey(c.p("id"))) {
			mine.cart.merge(c.p("id"), 1, Integer::sum);
			note = "已加入购物车";
			path = "/cart/list.html";
		} else if (path.equals("/order/submit.html")) {
			int total = 0;
			StringBuilder items = new StringBuilder();
			for (Map.Entry<String, Integer> e : mine.cart.entrySet()) {
				total += goods.get(e.getKey()).points * e.getValue();
				items.append(goods.get(e.getKey()).name).append('×').append(e.getValue()).append(' ');
			}
			path = "/cart/list.html";
			if (mine.cart.isEmpty())
				note = "购物车是空的";
			else if (total > m.points)
				note = "积分不足";
			else {
				String number = String.valueOf(100000 + nextRecord);
				spendPoints(m, "1", total, "积分商城订单" + number + "：" + items.toString().trim());
				mine.orders.add("订单" + number + "：" + items + "共" + total + "积分，待发货");
				mine.cart.clear();
				note = "兑换成功";
				path = "/member/order/list.html";
			}
		}
		if (path.equals("/cart/list.html")) {
			int total = 0;
			for (Map.Entry<String, Integer> e : mine.cart.entrySet()) {
				h.append("<li>").append(goods.get(e.getKey()).name).append(" ×").append(e.getValue()).append("</li>");
				total += goods.get(e.getKey()).points * e.getValue();
			}
			h.insert(0, "<h4>我的购物车</h4><ul>").append("</ul><p>合计：").append(total).append("积分</p><p><a href=\"/jfmarket/order/submit.html?")
					.append(q).append("\">立即兑换</a></p>");
		} else if (path.equals("/member/order/list.html")) {
			h.append("<h4>我的订单</h4><ul>");
			for (int i = mine.orders.size() - 1; i >= 0; i--)
				h.append("<li>").append(mine.orders.get(i)).append("</li>");
			h.append(mine.orders.isEmpty() ? "<li>暂无订单</li></ul>" : "</ul>");
		} else if (path.isEmpty() || path.equals("/")) {
			h.append("<ul>");
			for (Goods g : goods.values())
				h.append("<li>").append(g.name).append(" ").append(g.points).append("积分 <a href=\"/jfmarket/cart/add.html?id=")
						.append(g.id).append('&').append(q).append("\">加入购物车</a></li>");
			h.append("</ul>");
		} else
			h.append("<p>页面不存在</p>");
		String who = m.name.isEmpty() ? m.mobileNumber : m.name;
		return new Backend.Page(Events.html("积分商城", "<p>" + who + "，您的积分：" + m.points + "</p><p><a href=\"/jfmarket?" + q
				+ "\">商城首页</a> <a href=\"/jfmarket/cart/list.html?" + q + "\">我的购物车</a> <a href=\"/jfmarket/member/order/list.html?" + q
				+ "\">我的订单</a></p>" + (note.isEmpty() ? "" : "<p>" + note + "</p>") + h));
	}

	private static synchronized void load() {
		if (!goods.isEmpty())
			return;
		for (String[] f : Backend.seed("points.txt")) {
			if (f[0].equals("G")) {
				Goods g = new Goods();
				g.id = f[1];
				g.name = f[2];
				g.points = Integer.parseInt(f[3]);
				goods.put(g.id, g);
			} else if (f[0].equals("P"))
				firstPoints.add(new String[] { f[1], f[2], f[3], f[4] });
		}
	}
}
