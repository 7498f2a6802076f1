// Stand-in for the backend's accounts: users, passwords, login tokens (part of StandInServer).
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Accounts {
	/** userid → user {userid, mobile, username, passwd}. */
	final Map<String, JSONObject> users = new LinkedHashMap<>();
	/** token → userid. */
	final Map<String, String> tokens = new LinkedHashMap<>();

	Accounts(StandInServer s) throws Exception {
		JSONArray list = StandInServer.load("accounts").getJSONArray("users");
		for (int i = 0; i < list.length(); i++) {
			JSONObject u = list.getJSONObject(i);
			users.put(u.getString("userid"), u);
		}
		s.route("/login.html", this::login);
		s.route("/login/token.html", req -> StandInServer.reply(100, "ok",
				new JSONObject().put("islogin", uidForToken(req.param("token")) != null ? 1 : 0)));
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

	/** The login reply: a new token for the user. */
	public synchronized JSONObject loggedIn(JSONObject u) throws Exception {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u.getString("userid"));
		JSONObject info = new JSONObject().put("username", u.getString("username")).put("passwd", u.getString("passwd"))
				.put("mb", u.getString("mobile")).put("token", token);
		return StandInServer.reply(100, "登录成功", new JSONObject().put("userid", u.getString("userid")).put("info", info));
	}

	private synchronized Object login(StandInServer.Req req) throws Exception {
		JSONObject u = byMobile(req.param("username"));
		if (u == null || !u.getString("passwd").equals(req.param("pwd"))) {
			return StandInServer.reply(403, "手机号或密码错误", null);
		}
		return loggedIn(u);
	}
}
