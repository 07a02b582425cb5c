// Part of the backend stand-in (see Backend): the state every area shares, kept in memory: members,
// access codes and tokens, image captchas, SMS codes and the SMS gateway's outbox.
package backend;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public final class Store {

	/** A member of the agency. */
	public static final class Member {
		public String userid, userName, password, name = "", nickName = "", mobileNumber = "", email = "";
		public String gender = "1", birthday = "", plateNumber = "", address = "", signature = "", level = "1";
		public int points;
		public byte[] avatar; // the uploaded picture; avatarName changes with each upload
		public String avatarName = "";
		public final Map<String, String> openIds = new LinkedHashMap<String, String>();
	}

	/** A text the SMS gateway stand-in sent. */
	public static final class Sms {
		public final String mobile, text;

		Sms(String mobile, String text) {
			this.mobile = mobile;
			this.text = text;
		}
	}

	static final String NUMERALS_TEXT = "壹贰叁肆伍陆柒捌玖拾", OPERATORS = "加减乘除";

	private final Random random = new Random();
	private int nextUserid = 1000;
	public final Map<String, Member> members = new LinkedHashMap<String, Member>();
	private final Map<String, String> tokens = new LinkedHashMap<String, String>(); // token -> userid ("" before login)
	private final List<String> accessCodes = new ArrayList<String>();
	private final Map<String, String> captchas = new LinkedHashMap<String, String>(); // code1 -> answer
	private final List<String> questions = new ArrayList<String>(); // captcha questions asked next
	private final Map<String, String[]> smsCodes = new LinkedHashMap<String, String[]>(); // code1 -> mobile, code
	public final List<Sms> outbox = new ArrayList<Sms>();
	private final Set<String> verified = new HashSet<String>(); // numbers whose SMS code was validated
	private final Map<String, String> mallTokens = new LinkedHashMap<String, String>(); // mall access token -> userid

	public synchronized Member addMember(String userName, String password) {
		Member m = new Member();
		m.userid = String.valueOf(++nextUserid);
		m.userName = userName;
		m.password = password;
		if (userName.contains("@"))
			m.email = userName;
		else
			m.mobileNumber = userName;
		members.put(m.userid, m);
		return m;
	}

	/** The member whose user name, mobile number or e-mail this is. */
	public synchronized Member findMember(String name) {
		for (Member m : members.values())
			if (name.equals(m.userName) || name.equals(m.mobileNumber) || name.equals(m.email))
				return m;
		return null;
	}

	public synchronized String newAccessCode() {
		String code = UUID.randomUUID().toString().replace("-", "");
		accessCodes.add(code);
		return code;
	}

	/** A token for a valid access code (spent by the exchange), or null. */
	public synchronized String tokenFor(String accessCode) {
		if (!accessCodes.remove(accessCode))
			return null;
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, "");
		return token;
	}

	public synchronized boolean isToken(String token) {
		return token != null && tokens.containsKey(token);
	}

	/** Binds a token to the member who logged in with it. */
	public synchronized void bind(String token, Member m) {
		tokens.put(token, m.userid);
	}

	/** A new token already bound to the member (for tests that start logged in). */
	public synchronized String loginToken(Member m) {
		String token = tokenFor(newAccessCode());
		bind(token, m);
		return token;
	}

	public synchronized Member memberOfToken(String token) {
		String userid = token == null ? null : tokens.get(token);
		return userid == null ? null : members.get(userid);
	}

	/** An access token for the points mall, for the member. */
	public synchronized String newMallToken(Member m) {
		String token = UUID.randomUUID().toString().replace("-", "");
		mallTokens.put(token, m.userid);
		return token;
	}

	public synchronized Member memberOfMallToken(String token) {
		String userid = token == null ? null : mallTokens.get(token);
		return userid == null ? null : members.get(userid);
	}

	/** A new arithmetic captcha in CodeType's numerals, such as "叁加伍": {question, code1}. */
	public synchronized String[] newCaptcha() {
		String question = questions.isEmpty() ? randomQuestion() : questions.remove(0);
		String code1 = UUID.randomUUID().toString().replace("-", "");
		captchas.put(code1, String.valueOf(solve(question)));
		return new String[] { question, code1 };
	}

	/** Makes the next captcha ask this question (the tests' side). */
	public synchronized void nextCaptcha(String question) {
		questions.add(question);
	}

	/** The answer the captcha expects, as a user reads it off the picture (the tests' side). */
	public synchronized String captchaAnswer(String code1) {
		return captchas.get(code1);
	}

	private String randomQuestion() {
		int a = random.nextInt(10) + 1, b = random.nextInt(10) + 1, op = random.nextInt(4);
		if (op == 1 && a < b) {
			int t = a;
			a = b;
			b = t;
		}
		if (op == 3)
			a = b * (random.nextInt(10 / b) + 1);
		return "" + NUMERALS_TEXT.charAt(a - 1) + OPERATORS.charAt(op) + NUMERALS_TEXT.charAt(b - 1);
	}

	private static int solve(String question) {
		int a = NUMERALS_TEXT.indexOf(question.charAt(0)) + 1, b = NUMERALS_TEXT.indexOf(question.charAt(2)) + 1;
		switch (OPERATORS.indexOf(question.charAt(1))) {
		case 0:
			return a + b;
		case 1:
			return a - b;
		case 2:
			return a * b;
		default:
			return a / b;
		}
	}

	/** Checks a captcha answer; a captcha is spent by its first check. */
	public synchronized boolean checkCaptcha(String code1, String answer) {
		String expected = captchas.remove(code1);
		return expected != null && expected.equals(answer.trim());
	}

	/** Sends a six-digit SMS code to the number through the gateway; returns its code1. */
	public synchronized String sendSmsCode(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		String code1 = UUID.randomUUID().toString().replace("-", "");
		smsCodes.put(code1, new String[] { mobile, code });
		send(mobile, "您的验证码是" + code + "，请勿告诉他人。");
		return code1;
	}

	/** Checks an SMS code for the number; a code is spent once it matches. */
	public synchronized boolean checkSmsCode(String code1, String mobile, String code) {
		String[] sent = smsCodes.get(code1);
		if (sent == null || !sent[0].equals(mobile) || !sent[1].equals(code))
			return false;
		smsCodes.remove(code1);
		return true;
	}

	/** validateCode: checks the code and remembers the number as verified for one registration. */
	public synchronized boolean verify(String code1, String mobile, String code) {
		if (!checkSmsCode(code1, mobile, code))
			return false;
		verified.add(mobile);
		return true;
	}

	/** Spends the number's verification. */
	public synchronized boolean takeVerified(String mobile) {
		return verified.remove(mobile);
	}

	/** The SMS gateway stand-in: keeps the message for the tests and prints it. */
	public synchronized void send(String mobile, String text) {
		outbox.add(new Sms(mobile, text));
		System.out.println("SMS to " + mobile + ": " + text);
	}

	/** The last text sent to the number, or null. */
	public synchronized String lastSms(String mobile) {
		for (int i = outbox.size() - 1; i >= 0; i--)
			if (outbox.get(i).mobile.equals(mobile))
				return outbox.get(i).text;
		return null;
	}
}
