// Part of the backend stand-in (see Backend): the member's own profile: saving it, the avatar (upload
// and the two picture paths), binding a new phone number, changing the password and the push settings.
package backend;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;

final class Profile {

	private static final Map<String, String[]> push = new LinkedHashMap<String, String[]>(); // userid -> ispush, begin, end
	private static int uploads;

	private Profile() {
	}

	static void install(Backend b) {
		final Store s = b.store;
		final byte[] placeholder;
		try {
			placeholder = Files.readAllBytes(new File("stubs/server/backend/avatar_default.png").toPath());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		b.route("/member/update", c -> {
			Store.Member m = c.member();
			if (m == null)
				return Backend.result(false, "请先登录");
			if (c.p("name").trim().isEmpty())
				return Backend.result(false, "请填写姓名！");
			if (!c.p("birthday").isEmpty() && !isDate(c.p("birthday")))
				return Backend.result(false, "生日格式错误！");
			m.name = c.p("name");
			m.nickName = c.p("nickName");
			if (c.p("gender").matches("[12]"))
				m.gender = c.p("gender");
			m.plateNumber = c.p("plateNumber");
			m.birthday = isDate(c.p("birthday")) ? c.p("birthday") : "";
			m.address = c.p("address");
			m.signature = c.p("signature");
			return Backend.result(true, "保存成功");
		});
		b.route("/member/uploadAvatar", c -> {
			Store.Member m = c.member();
			if (m == null)
				return Backend.result(false, "请先登录");
			byte[] picture = c.files.get("avatar");
			if (picture == null || picture.length == 0)
				return Backend.result(false, "未找到可上传的图片！");
			synchronized (Profile.class) {
				m.avatar = picture;
				m.avatarName = "/upload/avatar/" + m.userid + "_" + (++uploads) + ".png";
			}
			return Backend.obj("success", true, "message", Backend.escape("上传成功"), "fileName", m.avatarName,
					"returnValue", Account.member(m));
		});
		b.route("/getavatarbyid", c -> {
			if (!c.p("activityId").isEmpty())
				return Events.image(c.p("activityId"));
			Store.Member m = s.members.get(c.p("userId"));
			return m == null || m.avatar == null ? placeholder : m.avatar;
		});
		b.route("/member/avatar.jpg", c -> {
			Store.Member m = c.member();
			return m == null || m.avatar == null ? placeholder : m.avatar;
		});
		// the new number, with the SMS code sent to it; a number already bound must have been verified first
		b.route("/member/binding", c -> {
			Store.Member m = c.member();
			String mobile = c.p("mobileNumber");
			if (m == null)
				return Backend.obj("success", false, "message", "请先登录");
			if (!s.checkSmsCode(c.p("code1"), mobile, c.p("code")))
				return Backend.obj("success", false, "message", "短信验证码错误!");
			if (s.findMember(mobile) != null)
				return Backend.obj("success", false, "message", "手机号码已注册！");
			if (!m.mobileNumber.isEmpty() && !s.takeVerified(m.mobileNumber))
				return Backend.obj("success", false, "message", "请先验证原手机号码");
			if (m.userName.equals(m.mobileNumber))
				m.userName = mobile;
			m.mobileNumber = mobile;
			return Backend.obj("success", true, "message", "绑定成功");
		});
		b.route("/member/changePassword1", c -> {
			Store.Member m = c.member();
			String password = c.p("password");
			if (m == null)
				return Backend.obj("success", false, "message", "请先登录");
			if (!s.checkCaptcha(c.p("code1"), c.p("code")))
				return Backend.obj("success", false, "message", "验证码错误");
			if (password.length() < 6 || password.length() > 20 || password.matches(".*[\\u4e00-\\u9fa5].*"))
				return Backend.obj("success", false, "message", "密码格式错误，由6-20位数字和字母组成");
			m.password = password;
			return Backend.obj("success", true, "message", "修改成功");
		});
		b.route("/member/getPush", c -> {
			Store.Member m = c.member();
			if (m == null)
				return Backend.result(false, "请先登录");
			String[] p = setting(m);
			return Backend.obj("ispush", p[0], "pushDateBegin", p[1], "pushDateEnd", p[2]);
		});
		b.route("/member/setPush", c -> {
			Store.Member m = c.member();
			if (m == null)
				return Backend.result(false, "请先登录");
			String time = "([01]\\d|2[0-4]):[0-5]\\d:[0-5]\\d";
			if (!c.p("isPush").matches("[01]") || !c.p("pushDateBegin").matches(time) || !c.p("pushDateEnd").matches(time))
				return Backend.result(false, "设置有误");
			synchronized (push) {
				push.put(m.userid, new String[] { c.p("isPush"), c.p("pushDateBegin"), c.p("pushDateEnd") });
			}
			return Backend.result(true, "设置成功");
		});
	}

	/** The member's push switch and hours: on, the whole day until set. */
	private static String[] setting(Store.Member m) {
		synchronized (push) {
			String[] p = push.get(m.userid);
			return p != null ? p : new String[] { "1", "00:00:00", "23:59:00" };
		}
	}

	private static boolean isDate(String s) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setLenient(false);
		try {
			f.parse(s);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
