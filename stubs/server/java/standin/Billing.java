// Stand-in for the backend's billing (part of StandInServer): orders (/buy.html), the package pages, My packages,
// VIP activation, and a stand-in for WeChat Pay behind /payment/unfined.html. The pay service answers unpaid until a
// test's own markPaid call; then it calls the order's notify_url, which records the purchase.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import standin.StandInServer.Req;

public class Billing {
	/** PayActivity's "number" → purchase kind. */
	static final String[] KINDS = {"", "live", "package", "course", "exam"};
	static JSONObject data;
	static StandInServer server;
	/** orderid → {orderid, userid, token, kind, id, title, price}. */
	static final Map<String, JSONObject> orders = new LinkedHashMap<>();
	/** Orders the pay service takes as paid: only a test's own markPaid call adds one. */
	static final Set<String> paid = new HashSet<>();

	static void install(StandInServer s) throws Exception {
		data = StandInServer.load("billing");
		server = s;
		s.route("/buy.html", Billing::order);
		s.route("/payment/unfined.html", Billing::pay);
		s.route("/notify/wxpay.html", Billing::notified);
		s.route("/package/show.html", Billing::show);
		s.route("/package/buycharge.html", Billing::mine);
		s.route("/activation.html", Billing::activation);
	}

	/** For tests only: the user pays the open orders for this item (as if in the WeChat app). */
	public static synchronized void markPaid(String userid, String kind, String id) throws Exception {
		for (JSONObject o : orders.values()) {
			if (o.getString("userid").equals(userid) && o.getString("kind").equals(kind) && o.getString("id").equals(id)) {
				paid.add(o.getString("orderid"));
			}
		}
	}

	/** A new order of the logged-in user: what is paid for and its price. */
	static synchronized Object order(Req req) throws Exception {
		String uid = server.accounts.uidForToken(req.param("token"));
		if (uid == null || !uid.equals(req.param("userid"))) return StandInServer.reply(403, "请先登录", null);
		int n = req.intParam("number", 0);
		String kind = n > 0 && n < KINDS.length ? KINDS[n] : "";
		JSONObject g = goods(kind, req.param("id"), req.param("keys"));
		if (g == null) return StandInServer.reply(0, "商品不存在", null);
		String no = "" + (10001 + orders.size());
		JSONObject o = new JSONObject().put("orderid", no).put("title", g.getString("title")).put("price", g.getString("price"));
		orders.put(no, new JSONObject(o.toString()).put("userid", uid).put("token", req.param("token")).put("kind", kind)
				.put("id", "" + g.get("id")));
		return StandInServer.reply(100, "ok", o);
	}

	/** What is sold, from the module that keeps it: a package by id (or by its keys when no id is given), a course,
	 * a live class or a question bank by id. */
	static JSONObject goods(String kind, String id, String keys) throws Exception {
		if (kind.equals("exam")) {
			JSONObject b = id == null ? null : Exams.data.getJSONObject("banks").optJSONObject(id);
			return b == null ? null : new JSONObject().put("id", id).put("title", b.getString("name")).put("price", b.getString("price"));
		}
		boolean pk = kind.equals("package");
		JSONArray list = pk ? Catalog.data.getJSONArray("packages") : kind.equals("course")
				? Catalog.data.getJSONArray("classrooms") : kind.equals("live") ? Live.data.getJSONArray("classes") : new JSONArray();
		for (int i = 0; i < list.length(); i++) {
			JSONObject g = list.getJSONObject(i);
			if (pk && (id == null || id.isEmpty()) ? g.getString("keys").equals(keys) : ("" + g.get("id")).equals(id)) return g;
		}
		return null;
	}

	/** WeChat Pay stand-in: checks the sign; unpaid unless marked paid, then it calls the order's notify_url. */
	static Object pay(Req req) throws Exception {
		JSONObject in = new JSONObject(new String(req.body, StandardCharsets.UTF_8)), o;
		synchronized (Billing.class) {
			o = orders.get(in.optString("orderid"));
		}
		if (o == null) return StandInServer.reply(0, "订单不存在", null);
		String no = o.getString("orderid");
		// The sign checked here is the MD5 of orderid, nonce_str and the order's login token
		// joined together, as lowercase hex left-padded with zeros to 32 characters. WeChat Pay's
		// own v2 sign is instead the uppercase MD5 of the request's key=value pairs, sorted by key
		// and joined with &, with the merchant's API key appended.
		String sign = new BigInteger(1, MessageDigest.getInstance("MD5")
				.digest((no + in.optString("nonce_str") + o.getString("token")).getBytes(StandardCharsets.UTF_8))).toString(16);
		if (!String.format("%32s", sign).replace(' ', '0').equals(in.optString("sign"))) {
			return StandInServer.reply(0, "签名错误", null);
		}
		synchronized (Billing.class) {
			if (!paid.contains(no)) return StandInServer.reply(0, "未完成支付", null);
		}
		HttpURLConnection c = (HttpURLConnection) new URL(in.getString("notify_url")).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		c.getOutputStream().write(("orderid=" + no).getBytes(StandardCharsets.UTF_8));
		return c.getResponseCode() == 200 ? StandInServer.reply(100, "支付成功", null) : StandInServer.reply(0, "通知失败", null);
	}

	/** The notify URL: records a paid order's purchase (for a package, also what it holds). */
	static synchronized Object notified(Req req) throws Exception {
		JSONObject o = orders.get(req.param("orderid"));
		if (o == null || !paid.contains(o.getString("orderid"))) {
			return new StandInServer.Resp(400, "text/plain", "FAIL".getBytes(StandardCharsets.UTF_8));
		}
		String uid = o.getString("userid");
		server.addPurchase(uid, o.getString("kind"), o.getString("id"));
		JSONArray in = o.getString("kind").equals("package") ? contents(o.getString("id")) : new JSONArray();
		for (int i = 0; i < in.length(); i++) {
			if (in.getJSONObject(i).has("kind")) server.addPurchase(uid, in.getJSONObject(i).getString("kind"), "" + in.getJSONObject(i).get("id"));
		}
		return new StandInServer.Resp(200, "text/plain", "SUCCESS".getBytes(StandardCharsets.UTF_8));
	}

	static JSONArray contents(String id) throws Exception {
		JSONArray a = data.getJSONObject("contents").optJSONArray(id);
		return a == null ? new JSONArray() : a;
	}

	/** The package page (getNeworkUrl.tancandetail): what it holds and, unless free, its buy button. */
	static Object show(Req req) throws Exception {
		JSONObject p = goods("package", req.param("itemid"), null);
		if (p == null) return StandInServer.html("套餐不存在", "");
		StringBuilder b = new StringBuilder("<p>" + p.getString("info") + "</p><p>" + p.getString("content") + "</p><ul>");
		JSONArray in = contents("" + p.get("id"));
		for (int i = 0; i < in.length(); i++) b.append("<li>").append(in.getJSONObject(i).getString("title")).append("</li>");
		int fee = p.getInt("fee");
		b.append("</ul>").append(fee == 0 ? "<p>免费</p>" : "<button onclick=\"AndroidJs.buy('package','" + p.get("id") + "')\">购买 "
				+ p.getString("price") + (fee == 1 ? "元/年" : "元/次") + "</button>");
		return StandInServer.html(p.getString("title"), b.toString());
	}

	/** My packages (getNeworkUrl.myCombo): the user's bought packages, each with its page and what it holds. */
	static Object mine(Req req) throws Exception {
		StringBuilder b = new StringBuilder();
		JSONArray list = Catalog.data.getJSONArray("packages");
		for (int i = 0; i < list.length(); i++) {
			JSONObject p = list.getJSONObject(i);
			if (!server.bought(req.param("userid"), "package", "" + p.get("id"))) continue;
			b.append("<h2>").append(view(req, p)).append("</h2><ul>");
			JSONArray in = contents("" + p.get("id"));
			for (int j = 0; j < in.length(); j++) {
				JSONObject e = in.getJSONObject(j);
				b.append("<li><a href=\"javascript:AndroidJs.").append(e.getString("do")).append("('").append(e.getString("title"))
						.append("','").append(e.get("id")).append("')\">").append(e.getString("title")).append("</a></li>");
			}
			b.append("</ul>");
		}
		return StandInServer.html("我的套餐", b.length() == 0 ? "<p>暂无套餐</p>" : b.toString());
	}

	/** VIP activation (getNeworkUrl.vipActivity): a member holds a yearly package; each shows 已开通 or a way to it. */
	static Object activation(Req req) throws Exception {
		StringBuilder b = new StringBuilder("<ul>");
		JSONArray list = Catalog.data.getJSONArray("packages");
		for (int i = 0; i < list.length(); i++) {
			JSONObject p = list.getJSONObject(i);
			if (p.getInt("fee") != 1) continue;
			b.append("<li>").append(view(req, p)).append(server.bought(req.param("userid"), "package", "" + p.get("id"))
					? "：已开通" : "：未开通").append("</li>");
		}
		return StandInServer.html("会员活动", b.append("</ul>").toString());
	}

	static String view(Req req, JSONObject p) throws Exception {
		return "<a href=\"javascript:AndroidJs.view('" + req.origin() + "/package/show.html?itemid=" + p.get("id") + "')\">"
				+ p.getString("title") + "</a>";
	}
}
