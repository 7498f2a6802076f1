// Stand-in for the backend's Live API (part of StandInServer): live categories, live classes (free, must sign
// up, gone) with each class's page, talk page and live stream.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * open() treats a class whose state is "gone" as absent, so buy answers 0 for it and the playlist
 * route gives 404, while list still shows it with allow 0. buy answers 9 for a "signup" class the
 * user has not bought; otherwise it answers 1 with the talk link and the stream link.
 */
public class Live {
	static JSONObject data;

	static void install(StandInServer s) throws Exception {
		data = StandInServer.load("live");
		s.route("/webcams/dsc.html", req -> StandInServer.reply(100, "ok", data.getJSONArray("categories")));
		s.route("/cams/index.html", Live::list);
		s.route("/cams/buy.html", req -> buy(s, req));
		s.route("/cams/page.html", req -> page(req, "", "info"));
		s.route("/cams/talk.html", req -> page(req, "互动：", "start_date"));
		s.route("/cams/live.m3u8", req -> open(req.param("id")) == null ? null : new StandInServer.Resp(200,
				"application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-TARGETDURATION:10\n".getBytes(StandardCharsets.UTF_8)));
	}

	/** A class that is not gone, or null. */
	static JSONObject open(String id) throws Exception {
		JSONObject c = Catalog.find(data.getJSONArray("classes"), id);
		return c == null || c.getString("state").equals("gone") ? null : c;
	}

	/** A category's classes in order, pageSize a page; an empty page answers 101 "暂无数据". */
	static Object list(StandInServer.Req req) throws Exception {
		JSONArray all = data.getJSONArray("classes"), out = new JSONArray();
		int size = data.getInt("pageSize"), skip = (req.intParam("page", 1) - 1) * size, cid = req.intParam("catid", -1);
		for (int i = 0; i < all.length() && out.length() < size; i++) {
			JSONObject c = new JSONObject(all.getJSONObject(i).toString());
			if (c.getInt("cid") != cid || skip-- > 0) continue;
			c.put("allow", c.remove("state").equals("gone") ? 0 : 1).put("under", "").put("tech", 0).put("playsource", 1)
					.put("live_length", c.getString("minutes")).put("playaddress", stream(req, c))
					.put("thumb", "/uploads/slide2.png").put("banner", "/uploads/slide2.png");
			out.put(c);
		}
		return out.length() == 0 ? StandInServer.reply(101, "暂无数据", null) : StandInServer.reply(100, "ok", out);
	}

	/** 0 gone or unknown, 1 free or signed up (server.bought), 9 must sign up; links is the class's page. */
	static Object buy(StandInServer s, StandInServer.Req req) throws Exception {
		String id = req.param("id");
		JSONObject c = open(id), d = new JSONObject().put("links", "/cams/page.html?id=" + id);
		if (c == null) return StandInServer.reply(0, "课程不存在", d);
		if (c.getString("state").equals("signup") && !s.bought(req.param("userid"), "live", id)) {
			return StandInServer.reply(9, "请先报名：" + c.getString("title") + " " + c.getString("price") + "元",
					d.put("buy", new JSONObject().put("type", "live").put("playid", c.getInt("id"))));
		}
		return StandInServer.reply(1, "ok", d.put("talking", "/cams/talk.html?id=" + id).put("live", stream(req, c)));
	}

	static String stream(StandInServer.Req req, JSONObject c) throws Exception {
		return req.origin() + "/cams/live.m3u8?id=" + c.getInt("id");
	}

	static Object page(StandInServer.Req req, String prefix, String key) throws Exception {
		JSONObject c = Catalog.find(data.getJSONArray("classes"), req.param("id"));
		return c == null ? StandInServer.html("课程不存在", "") : StandInServer.html(prefix + c.getString("title"),
				"<p>" + c.getString(key) + "</p>");
	}
}
