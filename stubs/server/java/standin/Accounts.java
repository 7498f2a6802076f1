// Stand-in for the backend's accounts: users, passwords, verification codes, login tokens, third-party bindings,
// the version check with its update package, and the info pages (part of StandInServer).
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Accounts {
	/** userid → user {userid, mobile, username, passwd}. */
	final Map<String, JSONObject> users = new LinkedHashMap<>();
	/** token → userid. */
	final Map<String, String> tokens = new LinkedHashMap<>();
	/** mobile → the last verification code sent to it. */
	final Map<String, String> codes = new HashMap<>();
	/** "typed:uuid" (third-party id) → userid. */
	final Map<String, String> bound = new HashMap<>();
	private final Random random = new Random();
	private double ver;

	Accounts(StandInServer s) throws Exception {
		JSONObject data = StandInServer.load("accounts");
		JSONArray list = data.getJSONArray("users");
		for (int i = 0; i < list.length(); i++) {
			JSONObject u = list.getJSONObject(i);
			users.put(u.getString("userid"), u);
		}
		ver = data.getDouble("ver");
		s.route("/login.html", tls(this::login));
		s.route("/login/token.html", tls(req -> StandInServer.reply(100, "ok",
				new JSONObject().put("islogin", uidForToken(req.param("token")) != null ? 1 : 0))));
		s.route("/register.html", tls(req -> byMobile(req.param("mobile")) != null ? refuse("该手机号已注册")
				: sendCode(req.param("mobile"))));
		s.route("/register/code.html", tls(req -> sendCode(req.param("mobile"))));
		s.route("/forget/check.html", tls(req -> byMobile(req.param("mobile")) == null ? refuse("该手机号未注册")
				: sendCode(req.param("mobile"))));
		s.route("/register/info.html", tls(this::register));
		s.route("/forget.html", tls(this::reset));
		s.route("/account.html", tls(this::change));
		s.route("/connect.html", tls(this::connect));
		s.route("/connect/bind.html", tls(this::bind));
		s.route("/version.html", req -> new JSONObject().put("ver", version())
				.put("wgt", "https://" + req.host + "/download/finance.apk?ver=" + version()));
		s.route("/download/finance.apk", req -> new StandInServer.Resp(200, "application/vnd.android.package-archive",
				apk(req.param("ver"))));
		JSONArray pages = data.getJSONArray("pages");
		for (int i = 0; i < pages.length(); i++) {
			JSONArray p = pages.getJSONArray(i);
			s.route(p.getString(0), req -> StandInServer.html(p.getString(1), p.getString(2)));
		}
	}

	public synchronized JSONObject byMobile(String mobile) {
		for (JSONObject u : users.values()) {
			if (u.optString("mobile").equals(mobile)) return u;
		}
		return null;
	}

	/** The user a live token belongs to, or null. */
	public synchronized String uidForToken(String token) {
		return token == null ? null : tokens.get(token);
	}

	/** The last code sent to a phone (the stand-in also prints it), or null. */
	public synchronized String codeFor(String mobile) {
		return codes.get(mobile);
	}

	/** Publishes a release: the version check then reports it. */
	public synchronized void release(double version) {
		ver = version;
	}

	synchronized double version() {
		return ver;
	}

	/** The login reply: a new token for the user. */
	public synchronized JSONObject loggedIn(JSONObject u) throws Exception {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u.getString("userid"));
		JSONObject info = new JSONObject().put("username", u.getString("username")).put("passwd", u.getString("passwd"))
				.put("mb", u.getString("mobile")).put("token", token);
		return StandInServer.reply(100, "登录成功", new JSONObject().put("userid", u.getString("userid")).put("info", info));
	}

	/** Passwords, codes and tokens are taken over HTTPS only. */
	private static StandInServer.Route tls(StandInServer.Route r) {
		return req -> req.secure ? r.handle(req) : refuse("请使用HTTPS");
	}

	private static JSONObject refuse(String msg) throws Exception {
		return StandInServer.reply(403, msg, new JSONObject());
	}

	private synchronized Object sendCode(String mobile) throws Exception {
		if (mobile == null || !mobile.matches("1\\d{10}")) return refuse("手机号有误");
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, code);
		System.out.println("stand-in: code for " + mobile + ": " + code);
		return StandInServer.reply(100, "验证码已发送", null);
	}

	/** Why a code and a new password pair are refused, or null. */
	private String badCodeOrPwd(StandInServer.Req req) {
		String code = codes.get(req.param("mobile")), pwd = req.param("pwd");
		if (code == null || !code.equals(req.param("code"))) return "验证码错误";
		if (pwd == null || !pwd.equals(req.param("pwd2"))) return "两次密码不一致";
		return pwd.length() < 6 ? "密码长度不能小于6" : null;
	}

	private synchronized Object login(StandInServer.Req req) throws Exception {
		JSONObject u = byMobile(req.param("username"));
		if (u == null || !u.getString("passwd").equals(req.param("pwd"))) {
			return StandInServer.reply(403, "手机号或密码错误", null);
		}
		return loggedIn(u);
	}

	private synchronized Object register(StandInServer.Req req) throws Exception {
		String mobile = req.param("mobile"), name = req.param("username"), bad = badCodeOrPwd(req);
		if (byMobile(mobile) != null) return refuse("该手机号已注册");
		if (bad != null) return refuse(bad);
		if (name == null || name.isEmpty()) return refuse("用户名不为空");
		int id = 1;
		for (String k : users.keySet()) id = Math.max(id, Integer.parseInt(k) + 1);
		users.put("" + id, new JSONObject().put("userid", "" + id).put("mobile", mobile).put("username", name)
				.put("passwd", req.param("pwd")));
		codes.remove(mobile);
		return StandInServer.reply(100, "注册成功", new JSONObject().put("userid", id));
	}

	private synchronized Object reset(StandInServer.Req req) throws Exception {
		JSONObject u = byMobile(req.param("mobile"));
		String bad = u == null ? "该手机号未注册" : badCodeOrPwd(req);
		if (bad != null) return refuse(bad);
		u.put("passwd", req.param("pwd"));
		codes.remove(req.param("mobile"));
		return StandInServer.reply(100, "密码已重置，请登录", null);
	}

	private synchronized Object change(StandInServer.Req req) throws Exception {
		JSONObject u = byMobile(req.param("mobile"));
		String pwd = req.param("pwd");
		if (u == null || !u.getString("userid").equals(uidForToken(req.param("token")))) return refuse("请重新登录");
		if (!u.getString("passwd").equals(req.param("oldpwd"))) return refuse("原密码错误");
		if (pwd == null || !pwd.equals(req.param("pwd2"))) return refuse("两次密码不一致");
		if (pwd.length() < 6) return refuse("密码长度不能小于6");
		u.put("passwd", pwd);
		return StandInServer.reply(100, "修改成功", null);
	}

	private synchronized Object connect(StandInServer.Req req) throws Exception {
		String uid = bound.get(req.param("typed") + ":" + req.param("uuid"));
		return uid == null ? refuse("该账号尚未绑定，请用手机号登录后绑定") : loggedIn(users.get(uid));
	}

	private synchronized Object bind(StandInServer.Req req) throws Exception {
		JSONObject u = users.get(req.param("userid"));
		String typed = req.param("typed"), uuid = req.param("uuid");
		if (u == null || typed == null || typed.isEmpty() || uuid == null || uuid.isEmpty()) return refuse("绑定失败");
		bound.put(typed + ":" + uuid, u.getString("userid"));
		return loggedIn(u);
	}

	/** The update package of a version: an unsigned archive, so no device would install it as this app. */
	private static byte[] apk(String ver) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(("finance.yeecolor.com.mobile " + ver).getBytes("UTF-8"));
			byte[] dex = new byte[64 * 1024];
			new Random(String.valueOf(ver).hashCode()).nextBytes(dex);
			zip.putNextEntry(new ZipEntry("classes.dex"));
			zip.write(dex);
		}
		return out.toByteArray();
	}
}
