// Part of the backend stand-in (see Backend): tokens, captchas, the SMS codes and the member account
// paths: log in (password or WeChat/QQ), register, validate numbers and codes, and the pages for a
// forgotten password and for registering from an invitation.
package backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public final class Account {

	private Account() {
	}

	static void install(Backend b) {
		final Store s = b.store;
		b.route("/token/getAccessCode", c -> s.newAccessCode());
		b.route("/token/getToken", c -> {
			String token = s.tokenFor(c.p("accessCode"));
			return token == null ? Backend.result(false, "安全码无效") : Backend.obj("success", true, "token", token);
		});
		b.route("/token/getJFAccessCode", c -> {
			Store.Member m = c.member();
			return m == null ? "" : s.newMallToken(m);
		});
		b.route("/getCode", c -> {
			String[] captcha = s.newCaptcha();
			return Backend.obj("success", true, "code", captcha[0], "code1", captcha[1]);
		});
		b.route("/member/login1", c -> {
			if (!s.isToken(c.p("token")))
				return Backend.result(false, "登录已失效，请重试");
			if (!s.checkCaptcha(c.p("code1"), c.p("code")))
				return Backend.result(false, "验证码错误");
			Store.Member m = s.findMember(c.p("username"));
			if (m == null || !m.password.equals(c.p("password")))
				return Backend.result(false, "用户名或密码错误！");
			return login(s, c.p("token"), m, null);
		});
		b.route("/member/threeLogin", c -> {
			if (!s.isToken(c.p("token")))
				return Backend.result(false, "登录已失效，请重试");
			for (Store.Member m : s.members.values())
				if (c.p("openId").length() > 0 && c.p("openId").equals(m.openIds.get(c.p("type"))))
					return login(s, c.p("token"), m, "1");
			return Backend.obj("success", true, "code", "2");
		});
		b.route("/member/threeRegistered", c -> {
			if (c.p("openId").isEmpty() || c.p("type").isEmpty())
				return Backend.result(false, "授权信息无效");
			if (s.findMember(c.p("mobileNumber")) != null)
				return Backend.result(false, "手机号码已注册！");
			Store.Member m = s.addMember(c.p("mobileNumber"), c.p("password"));
			m.openIds.put(c.p("type"), c.p("openId"));
			return Backend.result(true, "注册成功");
		});
		b.route("/member/register", c -> {
			String mobile = c.p("mobileNumber");
			if (s.findMember(mobile) != null)
				return Backend.result(false, "手机号码已注册！");
			if (c.p("password").isEmpty())
				return Backend.result(false, "请输入密码！");
			if (!s.takeVerified(mobile))
				return Backend.result(false, "请先验证手机号码");
			s.addMember(mobile, c.p("password"));
			return Backend.result(true, "注册成功");
		});
		b.route("/member/validateMobileNumber", c -> s.findMember(c.p("mobileNumber")) == null
				? Backend.obj("success", true, "message", "可以使用")
				: Backend.obj("success", false, "message", "手机号码已注册！"));
		// 5: a number that is not registered yet (registering, binding a new number); 6: a member's number
		b.route("/member/sendRegisterVerificationCode5", c -> sendCode(s, c, false));
		b.route("/member/sendRegisterVerificationCode6", c -> sendCode(s, c, true));
		b.route("/member/validateCode", c -> s.verify(c.p("code1"), c.p("mobileNumber"), c.p("code"))
				? Backend.obj("success", true, "message", "验证成功")
				: Backend.obj("success", false, "message", "短信验证码错误!"));
		b.route("/member/info", c -> {
			Store.Member m = c.member();
			if (m == null)
				return Backend.result(false, "请先登录");
			return Backend.obj("userid", m.userid, "username", m.userName, "name", Backend.escape(m.name),
					"nickName", Backend.escape(m.nickName), "gender", m.gender, "email", m.email,
					"plateNumber", Backend.escape(m.plateNumber), "birthday", m.birthday,
					"address", Backend.escape(m.address), "signature", Backend.escape(m.signature),
					"mobile", m.mobileNumber);
		});
		b.route("/member/forget1.html", c -> twoStepPage(s, c, "找回密码", true));
		b.route("/member/register.html", c -> twoStepPage(s, c, "注册零花钱", false));
	}

	/** The login reply: the member with a fresh token binding. */
	private static Map<String, Object> login(Store s, String token, Store.Member m, String code) {
		s.bind(token, m);
		String expired = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 7 * 86400000L));
		return Backend.obj("success", true, "message", Backend.escape("登录成功"), "code", code == null ? "1" : code,
				"expiredTime", expired, "member", member(m));
	}

	/** The member as the app keeps it (UserInfo); the name is sent escaped, and left out while there is none. */
	public static Map<String, Object> member(Store.Member m) {
		return Backend.obj("userid", m.userid, "userName", m.userName, "name", m.name.isEmpty() ? null : Backend.escape(m.name),
				"mobileNumber", m.mobileNumber, "email", m.email, "avatar", m.avatarName, "level", m.level);
	}

	private static Object sendCode(Store s, Backend.Call c, boolean mustBeMember) {
		String mobile = c.p("mobile");
		if (!s.checkCaptcha(c.p("code1"), c.p("code")))
			return Backend.result(false, "图片验证码错误");
		if (!mobile.matches("1\\d{10}"))
			return Backend.result(false, "手机号码格式错误！");
		boolean member = s.findMember(mobile) != null;
		if (mustBeMember && !member)
			return Backend.obj("success", true, "message", "-371");
		if (!mustBeMember && member)
			return Backend.obj("success", true, "message", "-37");
		return Backend.obj("success", true, "message", "-999", "code1", s.sendSmsCode(mobile));
	}

	/** A page in two steps: the number gets an SMS code; the code and a password then reset it or register it. */
	private static Backend.Page twoStepPage(Store s, Backend.Call c, String title, boolean reset) {
		String mobile = c.p("mobile"), note = "";
		boolean second = false;
		if (!c.p("code").isEmpty() || !c.p("password").isEmpty()) {
			Store.Member m = s.findMember(mobile);
			if (!s.checkSmsCode(c.p("code1"), mobile, c.p("code"))) {
				note = "短信验证码错误!";
				second = true;
			} else if (c.p("password").isEmpty()) {
				note = "请输入密码！";
				second = true;
			} else if (reset) {
				m.password = c.p("password");
				note = "密码已重置，请返回登录";
			} else {
				s.addMember(mobile, c.p("password"));
				note = "注册成功，请在应用中登录";
			}
		} else if (!mobile.isEmpty()) {
			if ((s.findMember(mobile) != null) != reset)
				note = reset ? "该手机号码不是本系统的用户!" : "手机号码已注册！";
			else {
				second = true;
				c.params.put("code1", s.sendSmsCode(mobile));
				note = "验证码已发送";
			}
		}
		StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>");
		h.append("<p>").append(note).append("</p><form method=\"post\">");
		if (second)
			h.append("<input type=\"hidden\" name=\"mobile\" value=\"").append(mobile).append("\"><input type=\"hidden\" name=\"code1\" value=\"")
					.append(c.p("code1")).append("\">短信验证码 <input name=\"code\"><br>新密码 <input name=\"password\" type=\"password\"><br>");
		else
			h.append("手机号 <input name=\"mobile\" value=\"").append(mobile).append("\"><br>");
		return new Backend.Page(h.append("<input type=\"submit\" value=\"").append(second ? "提交" : "获取验证码").append("\"></form></body></html>").toString());
	}
}
