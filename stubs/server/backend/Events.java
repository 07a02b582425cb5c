// Part of the backend stand-in (see Backend): the events (活动) and the events a member joined, the home
// page banners, their pictures and pages, the oil-card page, and each member's messages (SystemServlet's
// notifications). Events, banners and every member's first message come from events.txt.
package backend;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Events {

	static final String OIL_CARD = "41";

	static final class Event {
		String id, name, start, end, text;
		int participants;
	}

	static final class Banner {
		String id, description, text;
	}

	/** A message to a member; status "1" unread, "2" read. */
	static final class Notification {
		String notificationid, title, content, createTime, status = "1";
	}

	/** What the server keeps of one member here. */
	static final class Mine {
		final List<String> joined = new ArrayList<String>(); // activity ids, in the order joined
		final List<Notification> notifications = new ArrayList<Notification>(); // oldest first
	}

	private static final Map<String, Event> events = new LinkedHashMap<String, Event>();
	private static final Map<String, Banner> banners = new LinkedHashMap<String, Banner>();
	private static final List<String[]> firstMessages = new ArrayList<String[]>();
	private static final Map<String, Mine> members = new LinkedHashMap<String, Mine>();
	private static int nextNotification = 1;
	private static int nextEvent = 1001;

	private Events() {
	}

	static void install(Backend b) {
		load();
		b.route("/banner/getBanner", c -> {
			List<Object> data = new ArrayList<Object>();
			for (Banner banner : banners.values())
				data.add(Backend.obj("bannerid", banner.id, "url", "banner" + banner.id + ".png", "description", banner.description));
			return page(c, data, banners.size());
		});
		b.route("/banner/getHtmlById", c -> {
			Banner banner = banners.get(c.p("bannerId"));
			return banner == null ? "" : html(banner.description, "<p>" + banner.text + "</p>");
		});
		b.route("/getavatarbybannerid", c -> picture("banner", banners.containsKey(c.p("bannerId")) ? c.p("bannerId") : null));
		b.route("/getimagebyid", c -> image(c.p("activityId")));
		// type 1 the newest first, 2 the most joined first, 3 those the member joined (the last joined first)
		b.route("/activity/list", c -> {
			List<Event> list = new ArrayList<Event>(events.values());
			if ("1".equals(c.p("type")))
				list.sort((x, y) -> y.start.compareTo(x.start));
			else if ("2".equals(c.p("type")))
				list.sort((x, y) -> y.participants - x.participants);
			else if ("3".equals(c.p("type"))) {
				list.clear();
				Store.Member m = c.member();
				if (m != null)
					synchronized (Events.class) {
						for (String id : mine(m).joined)
							list.add(0, events.get(id));
					}
			} else
				return Backend.result(false, "活动类型错误");
			List<Object> data = new ArrayList<Object>();
			for (Event e : list)
				data.add(event(e));
			return page(c, data, 20);
		});
		// the events the home page shows (those on a banner), in the banners' order
		b.route("/activity/getVisibleActivity", c -> {
			List<Object> data = new ArrayList<Object>();
			for (Banner banner : banners.values())
				if (events.containsKey(banner.id)) {
					Map<String, Object> o = event(events.get(banner.id));
					o.put("live", "");
					o.put("order", data.size() + 1);
					data.add(o);
				}
			return page(c, data, 20);
		});
		b.route("/activity/getHtmlById", c -> {
			Event e = events.get(c.p("activityId"));
			return e == null ? "" : html(e.name, "<p>活动时间：" + e.start.substring(0, 10) + " 至 " + e.end.substring(0, 10)
					+ "</p><p>" + e.text + "</p><p>已有 " + e.participants + " 人参加</p>");
		});
		// the oil-card event's page: a member (by the login token) grabs one card, which joins the event
		b.route("/GrabOilCard/grabOilCard.html", c -> {
			Store.Member m = c.member();
			if (m == null)
				return new Backend.Page(html("抢加油卡", "<p>请先登录零花钱</p>"));
			String note = "";
			synchronized (Events.class) {
				if (!c.p("grab").isEmpty() && !mine(m).joined.contains(OIL_CARD)) {
					join(m, OIL_CARD);
					note = "<p>恭喜您抢到一张加油卡！</p>";
				}
			}
			String body = mine(m).joined.contains(OIL_CARD) ? note + "<p>您已抢到加油卡，每位会员限抢一张。</p>"
					: "<p>" + events.get(OIL_CARD).text + "</p><p><a href=\"grabOilCard.html?grab=1&token=" + c.p("token") + "\">立即抢卡</a></p>";
			return new Backend.Page(html("抢加油卡", body + "<p>已有 " + events.get(OIL_CARD).participants + " 人抢到</p>"));
		});
		b.route("/system/userNotificationCount", c -> {
			Store.Member m = c.member();
			return m == null ? Backend.result(false, "请先登录") : String.valueOf(unread(m));
		});
		// status "" all, "1" unread, "2" read; the newest first
		b.route("/system/getNotification", c -> {
			Store.Member m = c.member();
			if (m == null)
				return Backend.result(false, "请先登录");
			List<Object> out = new ArrayList<Object>();
			synchronized (Events.class) {
				for (Notification n : mine(m).notifications)
					if (c.p("status").isEmpty() || c.p("status").equals(n.status))
						out.add(0, Backend.obj("notificationid", n.notificationid, "title", n.title, "content", n.content,
								"createTime", n.createTime, "status", n.status));
			}
			return out;
		});
		b.route("/system/readNotification", c -> {
			Store.Member m = c.member();
			if (m == null)
				return Backend.result(false, "请先登录");
			synchronized (Events.class) {
				for (Notification n : mine(m).notifications)
					if (n.notificationid.equals(c.p("notificationId"))) {
						n.status = "2";
						return Backend.result(true, "已读");
					}
			}
			return Backend.result(false, "消息不存在");
		});
	}

	/** Sends the member a message (unread); returns its id. */
	public static synchronized String addNotification(Store.Member m, String title, String content) {
		Notification n = new Notification();
		n.notificationid = String.valueOf(nextNotification++);
		n.title = title;
		n.content = content;
		n.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		mine(m).notifications.add(n);
		return n.notificationid;
	}

	/** The member's unread messages. */
	public static synchronized int unread(Store.Member m) {
		int n = 0;
		for (Notification x : mine(m).notifications)
			if ("1".equals(x.status))
				n++;
		return n;
	}

	/** A new event (without a picture), which nobody joined yet; returns its id. */
	public static synchronized String addEvent(String name, String start, String end, String text) {
		Event e = new Event();
		e.id = String.valueOf(nextEvent++);
		e.name = name;
		e.start = start;
		e.end = end;
		e.text = text;
		events.put(e.id, e);
		return e.id;
	}

	/** The event is withdrawn: no list shows it any more, nor the events a member joined. */
	public static synchronized void removeEvent(String activityId) {
		events.remove(activityId);
		for (Mine mine : members.values())
			mine.joined.remove(activityId);
	}

	/** The member joins the event (once). */
	public static synchronized void join(Store.Member m, String activityId) {
		if (events.containsKey(activityId) && !mine(m).joined.contains(activityId)) {
			mine(m).joined.add(activityId);
			events.get(activityId).participants++;
		}
	}

	/** The events the member joined, the last joined first, as a friend's details carry them. */
	static synchronized List<Object> joined(Store.Member m) {
		List<Object> list = new ArrayList<Object>();
		for (String id : mine(m).joined)
			list.add(0, Backend.obj("activityId", id, "image", "event" + id + ".png"));
		return list;
	}

	/** The member's state, made with the first messages when the server first looks at the member. */
	private static synchronized Mine mine(Store.Member m) {
		Mine mine = members.get(m.userid);
		if (mine == null) {
			members.put(m.userid, mine = new Mine());
			for (String[] n : firstMessages)
				addNotification(m, n[0], n[1]);
		}
		return mine;
	}

	private static Map<String, Object> event(Event e) {
		return Backend.obj("activityid", e.id, "name", e.name, "image", "event" + e.id + ".png", "startTime", e.start, "endTime", e.end);
	}

	/** The list cut by the offset and limit asked for (limit given as the default when not asked). */
	static Map<String, Object> page(Backend.Call c, List<Object> all, int limit) {
		int offset = c.p("offset").matches("\\d+") ? Integer.parseInt(c.p("offset")) : 0;
		if (c.p("limit").matches("\\d+"))
			limit = Integer.parseInt(c.p("limit"));
		List<Object> data = new ArrayList<Object>(all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size())));
		return Backend.obj("count", data.size(), "totalCount", all.size(), "offset", offset, "limit", limit, "data", data);
	}

	static String html(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title><style>h3{color:#e4393c}</style></head><body><h3>" + title + "</h3>" + body + "</body></html>";
	}

	/** An event's picture, empty for an unknown event. */
	static Object image(String activityId) throws java.io.IOException {
		return picture("event", events.containsKey(activityId) ? activityId : null);
	}

	private static Object picture(String kind, String id) throws java.io.IOException {
		return id == null ? "" : Files.readAllBytes(new File("stubs/server/backend/" + kind + id + ".png").toPath());
	}

	private static synchronized void load() {
		if (!events.isEmpty())
			return;
		for (String[] f : Backend.seed("events.txt")) {
			if (f[0].equals("E")) {
				Event e = new Event();
				e.id = f[1];
				e.name = f[2];
				e.start = f[3];
				e.end = f[4];
				e.participants = Integer.parseInt(f[5]);
				e.text = f[6];
				events.put(e.id, e);
			} else if (f[0].equals("B")) {
				Banner banner = new Banner();
				banner.id = f[1];
				banner.description = f[2];
				banner.text = f[3];
				banners.put(banner.id, banner);
			} else if (f[0].equals("N"))
				firstMessages.add(new String[] { f[1], f[2] });
		}
	}
}
