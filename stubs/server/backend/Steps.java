// Part of the backend stand-in (see Backend): the step counter's paths. Each member's steps by day (the
// uploads add to the day their period ends), the step parameters (points per step cycle, up to a daily
// most), the last five days and the friends' ranking by today's steps.
package backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Steps {

	/** Every STEP steps of a day earn MIN_POINT points, at most MAX_POINT a day. */
	static final int STEP = 1000, MIN_POINT = 2, MAX_POINT = 20;

	private final Map<String, Map<String, Integer>> days = new LinkedHashMap<String, Map<String, Integer>>(); // userid -> day -> steps

	private Steps() {
	}

	static void install(Backend b, final Friends friends) {
		final Steps st = new Steps();
		final Store s = b.store;
		b.route("/steps/parameter", c -> Backend.obj("maxPoint", MAX_POINT, "minPoint", MIN_POINT, "step", STEP));
		b.route("/steps/add", c -> {
			Store.Member me = c.member();
			if (me == null)
				return Backend.result(false, "请先登录");
			int steps = Friends.number(c.p("steps"), 0);
			if (steps <= 0)
				return Backend.result(false, "步数无效");
			String day;
			try {
				day = new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(c.p("endTime")));
			} catch (ParseException e) {
				return Backend.result(false, "时间无效");
			}
			synchronized (st) {
				st.daysOf(me.userid).put(day, st.steps(me.userid, day) + steps);
			}
			return Backend.result(true, "上传成功");
		});
		// the days of the last five that have steps
		b.route("/steps/nowSteps", c -> {
			Store.Member me = c.member();
			if (me == null)
				return Backend.result(false, "请先登录");
			List<Object> list = new ArrayList<Object>();
			for (int i = 4; i >= 0; i--) {
				String day = day(-i);
				int n = st.steps(me.userid, day);
				if (n > 0)
					list.add(Backend.obj("points", String.valueOf(Math.min(n / STEP * MIN_POINT, MAX_POINT)), "steps", String.valueOf(n),
							"calories", String.valueOf(n / 20 + (n % 20 > 10 ? 1 : 0)), "userId", me.userid, "startTime", day, "endTime", day));
			}
			return list;
		});
		// the member and the member's friends, most steps today first
		b.route("/steps/memberSteps", c -> {
			Store.Member me = c.member();
			if (me == null)
				return Backend.result(false, "请先登录");
			final String today = day(0);
			List<Store.Member> members = new ArrayList<Store.Member>();
			members.add(me);
			for (String userid : friends.friendsOf(me.userid))
				members.add(s.members.get(userid));
			Collections.sort(members, new Comparator<Store.Member>() {
				@Override
				public int compare(Store.Member a, Store.Member b) {
					return st.steps(b.userid, today) - st.steps(a.userid, today);
				}
			});
			List<Object> rows = new ArrayList<Object>();
			for (Store.Member m : members)
				rows.add(Backend.obj("rownum", String.valueOf(rows.size() + 1), "userid", m.userid, "avatar", m.avatarName,
						"steps", String.valueOf(st.steps(m.userid, today)), "username", m.userName,
						"name", m.name.isEmpty() ? null : m.name, "nickName", m.nickName.isEmpty() ? null : m.nickName));
			return Friends.cut(rows, Friends.number(c.p("offset"), 0), Friends.number(c.p("limit"), 20));
		});
	}

	private synchronized Map<String, Integer> daysOf(String userid) {
		Map<String, Integer> map = days.get(userid);
		if (map == null)
			days.put(userid, map = new LinkedHashMap<String, Integer>());
		return map;
	}

	private synchronized int steps(String userid, String day) {
		Integer n = daysOf(userid).get(day);
		return n == null ? 0 : n;
	}

	/** The day index days from today, yyyy-MM-dd. */
	private static String day(int index) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, index);
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}
}
