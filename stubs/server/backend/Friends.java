// Part of the backend stand-in (see Backend): the friends area. Each member's contacts (friends made by an
// accepted request, customers added by number), friend requests, groups, remarks and tags, invitations,
// the member search and the share links that invitations carry. Fields the app decrypts are sent
// DES-encrypted with the app's key and Base64-encoded; texts it decodes are sent escaped.
package backend;

import com.qingfengweb.security.Base64;
import com.qingfengweb.security.DES;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Friends {

	/** The app's key for the fields it decrypts (MyApplication.SECRETKEY). */
	private static final String KEY = "tallelia";
	private static final int PAGE = 20;

	/** A member in another member's contacts: a friend, a customer or both. */
	private static final class Contact {
		String id, owner, userid, group = "", remark = "", tags = "", qq = "", weibo = "";
		boolean friend, customer;
	}

	/** A friend request waiting for the other member. */
	private static final class Apply {
		String id, from, to, group;
	}

	private final Store s;
	private int next = 100;
	private final List<Contact> contacts = new ArrayList<Contact>();
	private final List<Apply> applies = new ArrayList<Apply>();
	private final Map<String, Set<String>> groups = new LinkedHashMap<String, Set<String>>(); // userid -> groups added
	private final Map<String, String[]> invitations = new LinkedHashMap<String, String[]>(); // token -> userid, way, name, mobile
	private final Map<String, String[]> shares = new LinkedHashMap<String, String[]>(); // shareId -> userid, link, title, content

	private Friends(Store s) {
		this.s = s;
	}

	static void install(Backend b) {
		final Friends f = new Friends(b.store);
		final Store s = b.store;
		f.route(b, "/getcontactlist1", c -> f.page(c, false));
		f.route(b, "/getcontactlistinsurance1", c -> f.page(c, true));
		f.route(b, "/member/searchMember1", c -> {
			if (c.member() == null)
				return Backend.result(false, "请先登录");
			String k = c.p("keywords").trim();
			List<Object> found = new ArrayList<Object>();
			synchronized (s) {
				for (Store.Member m : s.members.values())
					if (k.isEmpty() || m.userName.contains(k) || m.name.contains(k) || m.nickName.contains(k)
							|| m.mobileNumber.contains(k))
						found.add(Backend.obj("userid", enc(m.userid), "username", enc(m.userName), "name", m.name,
								"nickName", m.nickName, "avatar", m.avatarName, "birthday", m.birthday, "gender", m.gender,
								"signature", m.signature));
			}
			return cut(found, (number(c.p("page"), 1) - 1) * PAGE, PAGE);
		});
		f.route(b, "/contact/apply", c -> {
			Store.Member me = c.member(), to = s.findMember(c.p("mobile"));
			if (me == null)
				return Backend.result(false, "请先登录");
			if (to == null)
				return Backend.result(false, "该用户不存在");
			if (to == me)
				return Backend.result(false, "不能添加自己为好友");
			Contact k = f.find(me.userid, to.userid);
			if (k != null && k.friend)
				return Backend.result(false, "对方已经是您的好友");
			for (Apply a : f.applies)
				if (a.from.equals(me.userid) && a.to.equals(to.userid))
					return Backend.result(true, "好友申请已发送");
			Apply a = new Apply();
			a.id = f.next();
			a.from = me.userid;
			a.to = to.userid;
			a.group = c.p("group");
			f.applies.add(a);
			return Backend.result(true, "好友申请已发送");
		});
		// the requests I sent (userid is mine) and those sent to me, each with the other member's data
		f.route(b, "/contact/getApply", c -> {
			Store.Member me = c.member();
			if (me == null)
				return Backend.result(false, "请先登录");
			List<Object> list = new ArrayList<Object>();
			for (Apply a : f.applies)
				if (me.userid.equals(a.from) || me.userid.equals(a.to)) {
					Store.Member o = s.members.get(me.userid.equals(a.from) ? a.to : a.from);
					list.add(Backend.obj("applyid", a.id, "userid", a.from, "username", o.userName, "name", o.name,
							"nickName", o.nickName, "avatar", o.avatarName));
				}
			return list;
		});
		f.route(b, "/contact/agreeApply", c -> {
			Apply a = f.applyTo(c);
			if (a == null)
				return Backend.result(false, "申请不存在");
			for (Iterator<Apply> i = f.applies.iterator(); i.hasNext();) {
				Apply o = i.next();
				if ((o.from.equals(a.from) && o.to.equals(a.to)) || (o.from.equals(a.to) && o.to.equals(a.from)))
					i.remove();
			}
			Contact mine = f.contact(a.to, a.from), theirs = f.contact(a.from, a.to);
			mine.friend = theirs.friend = true;
			mine.group = c.p("groupName");
			theirs.group = a.group;
			return Backend.result(true, "已添加为好友");
		});
		f.route(b, "/contact/refuseApply", c -> {
			Apply a = f.applyTo(c);
			if (a == null)
				return Backend.result(false, "申请不存在");
			f.applies.remove(a);
			return Backend.result(true, "已拒绝");
		});
		f.route(b, "/contact/list1", c -> {
			Store.Member me = c.member();
			if (me == null)
				return Backend.result(false, "请先登录");
			List<Object> list = new ArrayList<Object>();
			for (Contact k : f.contacts)
				if (k.owner.equals(me.userid) && k.friend)
					list.add(f.row(k));
			return list;
		});
		f.route(b, "/contact/add", c -> {
			Store.Member me = c.member();
			Store.Member m = c.p("userid").isEmpty() ? s.findMember(c.p("mobile")) : s.members.get(c.p("userid"));
			if (me == null)
				return Backend.result(false, "请先登录");
			if (m == null)
				return Backend.result(false, "该用户不存在");
			if (m == me)
				return Backend.result(false, "不能添加自己");
			f.contact(me.userid, m.userid).customer = true;
			return Backend.result(true, "添加成功");
		});
		f.route(b, "/contact/check", c -> {
			List<Object> list = new ArrayList<Object>();
			for (String mobile : c.p("mobiles").split("[,;\\s]+"))
				if (!mobile.isEmpty()) {
					Store.Member m = s.findMember(mobile);
					list.add(Backend.obj("mobile", mobile, "userid", m == null ? "" : m.userid));
				}
			return Backend.obj("success", true, "datalist", list);
		});
		f.route(b, "/contact/invite", c -> {
			Store.Member me = c.member();
			if (me == null)
				return Backend.result(false, "请先登录");
			if (!c.p("mobile").matches("1\\d{10}"))
				return Backend.result(false, "手机号码格式错误！");
			if (s.findMember(c.p("mobile")) != null)
				return Backend.result(false, "该号码已注册");
			s.send(c.p("mobile"), (me.name.isEmpty() ? me.userName : me.name) + "邀请您注册零花钱，话费油卡赚不停。");
			return Backend.result(true, "邀请已发送");
		});
		f.route(b, "/contact/remark", c -> {
			Contact k = f.mine(c);
			if (k == null)
				return Backend.result(false, "联系人不存在");
			k.remark = c.p("remark");
			k.tags = c.p("tags");
			return Backend.result(true, "备注成功");
		});
		// the tags written on the member's contacts, each once
		f.route(b, "/contact/tags", c -> {
			Store.Member me = c.member();
			if (me == null)
				return Backend.result(false, "请先登录");
			Set<String> tags = new LinkedHashSet<String>();
			for (Contact k : f.contacts)
				if (k.owner.equals(me.userid))
					for (String t : k.tags.split(","))
						if (!t.trim().isEmpty())
							tags.add(t.trim());
			List<Object> list = new ArrayList<Object>();
			for (String t : tags)
				list.add(Backend.obj("tagId", String.valueOf(list.size() + 1), "tags", Backend.escape(t)));
			return Backend.obj("success", true, "datalist", list);
		});
		f.route(b, "/contact/delete", c -> {
			Contact k = f.mine(c);
			if (k == null)
				return Backend.result(false, "联系人不存在");
			f.contacts.remove(k);
			List<Object> ids = new ArrayList<Object>();
			ids.add(k.id);
			return Backend.obj("success", true, "message", Backend.escape("删除成功"), "datalist", ids);
		});
		f.route(b, "/contact/addGroup", c -> {
			Store.Member me = c.member();
			if (me == null)
				return Backend.result(false, "请先登录");
			if (c.p("groupName").trim().isEmpty())
				return Backend.result(false, "请输入分组名");
			if (!f.groupsOf(me.userid).add(c.p("groupName").trim()))
				return Backend.result(false, "分组已存在");
			return Backend.result(true, "添加成功");
		});
		f.route(b, "/contact/getGroup", c -> {
			Store.Member me = c.member();
			if (me == null)
				return Backend.result(false, "请先登录");
			List<Object> list = new ArrayList<Object>();
			for (String g : f.groupsOf(me.userid))
				list.add(Backend.escape(g));
			return Backend.obj("success", true, "datalist", list);
		});
		f.route(b, "/contact/invitation", c -> {
			Store.Member me = c.member();
			if (me == null)
				return Backend.result(false, "请先登录");
			String token = f.next();
			f.invitations.put(token, new String[] { me.userid, c.p("way"), c.p("name"), c.p("mobile") });
			return Backend.obj("success", true, "message", Backend.escape("邀请已生成"), "token", token);
		});
		f.route(b, "/contact/getInvitation", c -> {
			String[] i = f.invitations.get(c.p("token"));
			if (i == null)
				return Backend.result(false, "邀请不存在");
			Store.Member from = s.members.get(i[0]);
			return Backend.obj("success", true, "userid", i[0], "inviter", Backend.escape(from.name.isEmpty() ? from.userName : from.name),
					"way", i[1], "name", Backend.escape(i[2]), "mobile", i[3]);
		});
		// the member named by contactUserId, or by userId (the form FriendServlet's String overload posts)
		f.route(b, "/contact/contactInfo", c -> f.info(c, c.params.containsKey("contactUserId") ? c.p("contactUserId") : c.p("userId")));
		f.route(b, "/contact/updateContact", c -> {
			Contact k = f.mine(c);
			if (k == null)
				return Backend.result(false, "联系人不存在");
			k.qq = c.p("qq");
			k.weibo = c.p("weibo");
			return Backend.result(true, "保存成功");
		});
		f.route(b, "/share/addShare", c -> {
			Store.Member me = c.member();
			if (me == null)
				return Backend.result(false, "请先登录");
			String id = f.next();
			f.shares.put(id, new String[] { me.userid, c.p("link"), c.p("title"), c.p("content") });
			return Backend.obj("success", true, "message", Backend.escape("分享成功"), "returnValue", Backend.obj("shareId", id));
		});
		f.route(b, "/share/deleteShare", c -> {
			Store.Member me = c.member();
			String[] share = f.shares.get(c.p("shareId"));
			if (me == null || share == null || !share[0].equals(me.userid))
				return Backend.result(false, "分享不存在");
			f.shares.remove(c.p("shareId"));
			return Backend.result(true, "删除成功");
		});
		Steps.install(b, f);
	}

	/** Registers a path whose handler runs under this module's lock. */
	private void route(Backend b, String path, final Backend.Route r) {
		b.route(path, c -> {
			synchronized (Friends.this) {
				return r.serve(c);
			}
		});
	}

	private String next() {
		return String.valueOf(++next);
	}

	/** The member's contacts of one kind (customers or friends), one page cut by offset and limit. */
	private Object page(Backend.Call c, boolean customers) throws Exception {
		Store.Member me = c.member();
		if (me == null)
			return Backend.result(false, "请先登录");
		List<Object> rows = new ArrayList<Object>();
		for (Contact k : contacts)
			if (k.owner.equals(me.userid) && (customers ? k.customer : k.friend))
				rows.add(row(k));
		return cut(rows, number(c.p("offset"), 0), number(c.p("limit"), PAGE));
	}

	/** A contact as the lists carry it (FriendBean, FriendListInfo). */
	private Map<String, Object> row(Contact k) throws Exception {
		Store.Member m = s.members.get(k.userid);
		return Backend.obj("contactUserId", enc(m.userid), "contactId", enc(k.id), "name", enc(m.name),
				"mobileNumber", enc(m.mobileNumber), "username", m.userName, "nickName", m.nickName, "avatar", m.avatarName,
				"birthday", m.birthday, "gender", m.gender, "signature", m.signature);
	}

	/** A member's details as seen by the caller (with the caller's notes when a contact) and the events the member joined. */
	private Object info(Backend.Call c, String userid) {
		Store.Member me = c.member(), m = s.members.get(userid);
		if (me == null)
			return Backend.result(false, "请先登录");
		if (m == null)
			return Backend.result(false, "用户不存在");
		Contact k = find(me.userid, m.userid);
		return Backend.obj("contactUserId", m.userid, "contactId", k == null ? null : k.id, "name", Backend.escape(m.name),
				"nickName", m.nickName, "username", m.userName, "mobileNumber", m.mobileNumber, "avatar", m.avatarName,
				"birthday", m.birthday, "gender", m.gender, "regionName", Backend.escape(m.address),
				"email", Backend.escape(m.email), "signature", Backend.escape(m.signature),
				"qq", k == null ? null : Backend.escape(k.qq), "weibo", k == null ? null : Backend.escape(k.weibo),
				"activitys", Backend.obj("data", Events.joined(m)));
	}

	private Contact find(String owner, String userid) {
		for (Contact k : contacts)
			if (k.owner.equals(owner) && k.userid.equals(userid))
				return k;
		return null;
	}

	private Contact contact(String owner, String userid) {
		Contact k = find(owner, userid);
		if (k == null) {
			k = new Contact();
			k.id = next();
			k.owner = owner;
			k.userid = userid;
			contacts.add(k);
		}
		return k;
	}

	/** The caller's contact named by contactId, or null. */
	private Contact mine(Backend.Call c) {
		Store.Member me = c.member();
		for (Contact k : contacts)
			if (me != null && k.owner.equals(me.userid) && k.id.equals(c.p("contactId")))
				return k;
		return null;
	}

	/** The request named by applyId that was sent to the caller, or null. */
	private Apply applyTo(Backend.Call c) {
		Store.Member me = c.member();
		for (Apply a : applies)
			if (me != null && a.id.equals(c.p("applyId")) && a.to.equals(me.userid))
				return a;
		return null;
	}

	private Set<String> groupsOf(String userid) {
		Set<String> set = groups.get(userid);
		if (set == null) {
			set = new LinkedHashSet<String>();
			set.add("我的好友");
			groups.put(userid, set);
		}
		for (Contact k : contacts)
			if (k.owner.equals(userid) && !k.group.isEmpty())
				set.add(k.group);
		return set;
	}

	/** The userids of the member's friends. */
	synchronized List<String> friendsOf(String userid) {
		List<String> list = new ArrayList<String>();
		for (Contact k : contacts)
			if (k.owner.equals(userid) && k.friend)
				list.add(k.userid);
		return list;
	}

	/** {count, totalCount, offset, limit, data}: the rows from offset, at most limit of them. */
	static Map<String, Object> cut(List<Object> rows, int offset, int limit) {
		List<Object> data = new ArrayList<Object>();
		for (int i = Math.max(0, offset); i < rows.size() && data.size() < limit; i++)
			data.add(rows.get(i));
		return Backend.obj("count", String.valueOf(data.size()), "totalCount", String.valueOf(rows.size()),
				"offset", String.valueOf(offset), "limit", String.valueOf(limit), "data", data);
	}

	static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** DES with the app's key, then Base64, as the app decrypts it. */
	static String enc(String s) throws Exception {
		return Base64.encode(DES.encrypt(s.getBytes(StandardCharsets.UTF_8), KEY));
	}
}
