// Stand-in for the backend's catalogue: packages, start-page slides, filters, classrooms (courses) with their lessons,
// course pages and reviews (part of StandInServer).
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the catalogue data once in install and serves every route from that static object; rate's
 * POST appends new reviews to it. classrooms keeps a course only if it matches the package (pid),
 * the group and a keyword found in its title or content. It counts every match in total but keeps
 * only those falling on the requested page: with pagesize 10 and page 2, matches 11 to 20 are
 * returned, and endfull is 1 while 20 < total. coursesPage reuses that JSON to build its HTML
 * list. play treats the caller as logged in by token on POST, or on GET when any token maps to the
 * userid, and adds the media link only for a buyer. info, reviews and rate give null for an
 * unknown course, which the server answers with 404.
 */
public class Catalog {
	static JSONObject data;
	static StandInServer server;

	static void install(StandInServer s) throws Exception {
		server = s;
		data = StandInServer.load("catalog");
		s.route("/package.html", req -> StandInServer.reply(100, "ok", data.getJSONArray("packages")));
		s.route("/dicti/slide.html", req -> StandInServer.reply(100, "ok",
				new JSONObject().put("slide", data.getJSONArray("slides"))));
		s.route("/dicti.html", Catalog::filters);
		s.route("/classroom.html", Catalog::classrooms);
		s.route("/courses.html", Catalog::coursesPage);
		s.route("/play.html", Catalog::play);
		s.route("/single/info.html", Catalog::info);
		s.route("/level/android.html", Catalog::reviews);
		s.route("/level.html", Catalog::rate);
	}

	static JSONObject find(JSONArray list, String id) throws Exception {
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getString("id").equals(id)) return list.getJSONObject(i);
		}
		return null;
	}

	/** The filter popup: packages as offerings, and the two type groups. */
	static Object filters(StandInServer.Req req) throws Exception {
		JSONArray membership = new JSONArray(), p = data.getJSONArray("packages");
		for (int i = 0; i < p.length(); i++) {
			JSONObject o = p.getJSONObject(i);
			membership.put(new JSONObject().put("id", o.getInt("id")).put("is_screen", o.getInt("is_screen"))
					.put("title", o.getString("title")).put("fee", o.getInt("fee")).put("sort", o.getInt("sort"))
					.put("price", o.getInt("price")).put("keys", o.getString("keys")).put("info", o.getString("info")));
		}
		return StandInServer.reply(100, "ok", new JSONObject().put("membership", membership)
				.put("finance", data.getJSONArray("finance")).put("tax", data.getJSONArray("tax")));
	}

	/** One page of the classrooms matching offerings (package), type and keyword; 0 or absent means any. */
	static Object classrooms(StandInServer.Req req) throws Exception {
		int offerings = req.intParam("offerings", 0), type = req.intParam("type", 0);
		int page = Math.max(1, req.intParam("page", 1)), size = data.getInt("pagesize");
		String kw = req.param("kw") == null ? "" : req.param("kw").trim();
		JSONArray all = data.getJSONArray("classrooms"), rows = new JSONArray();
		int total = 0;
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			if (offerings > 0 && c.getInt("pid") != offerings || type > 0 && c.getInt("group") != type
					|| !c.getString("title").contains(kw) && !c.getString("content").contains(kw)) continue;
			if (total++ / size != page - 1) continue;
			rows.put(new JSONObject().put("id", c.getInt("id")).put("title", c.getString("title"))
					.put("group", c.getInt("group")).put("classname", typeName(c.getInt("group")))
					.put("content", c.getString("content")).put("minutes", c.getJSONArray("lessons").length() + "课时")
					.put("islink", 0).put("allow", 1).put("pid", c.getInt("pid")).put("sort", i + 1)
					.put("thumb", c.getString("thumb")).put("ware", "video").put("tech", 0));
		}
		return StandInServer.reply(100, "ok", rows).put("bar",
				new JSONObject().put("endfull", page * size < total ? 1 : 0).put("page", page).put("total", total));
	}

	static String typeName(int id) throws Exception {
		JSONObject t = find(data.getJSONArray("finance"), "" + id);
		return (t != null ? t : find(data.getJSONArray("tax"), "" + id)).getString("title");
	}

	/** SchoolActivity's web list: each course calls the page bridge AndroidJs.play(title, id). */
	static Object coursesPage(StandInServer.Req req) throws Exception {
		JSONArray rows = ((JSONObject) classrooms(req)).getJSONArray("data");
		StringBuilder b = new StringBuilder("<ul>");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject c = rows.getJSONObject(i);
			b.append("<li><a href=\"javascript:AndroidJs.play('").append(c.getString("title")).append("',")
					.append(c.getInt("id")).append(")\">").append(c.getString("title")).append("</a> ")
					.append(c.getString("classname")).append("</li>");
		}
		return StandInServer.html("微课", rows.length() == 0 ? "<p>暂无课程</p>" : b.append("</ul>").toString());
	}

	/** GET: a course for the details screen (first lesson); POST: the lesson idx. rtmp only for a buyer. */
	static Object play(StandInServer.Req req) throws Exception {
		JSONObject c = find(data.getJSONArray("classrooms"), req.param("itemid"));
		if (c == null) return StandInServer.reply(404, "课程不存在", null);
		String uid = req.param("userid");
		boolean login;
		if ("POST".equals(req.method)) {
			login = uid != null && uid.equals(server.accounts.uidForToken(req.param("token")));
		} else synchronized (server.accounts) {
			login = server.accounts.tokens.containsValue(uid);
		}
		boolean bought = login && server.bought(uid, "course", c.getString("id"));
		JSONArray lessons = c.getJSONArray("lessons"), item = new JSONArray();
		int idx = "POST".equals(req.method) ? req.intParam("idx", -1) : 0;
		if (idx < 0 || idx >= lessons.length()) return StandInServer.reply(404, "课时不存在", null);
		for (int i = 0; i < lessons.length(); i++) {
			JSONObject l = lessons.getJSONObject(i);
			item.put(new JSONObject().put("id", c.getInt("id") * 10 + i + 1).put("sort", i + 1)
					.put("title", l.getString("title")).put("minutes", l.getString("minutes"))
					.put("info", l.getString("info")).put("is_play", i == idx ? 1 : 0));
		}
		JSONObject l = lessons.getJSONObject(idx), pkg = find(data.getJSONArray("packages"), c.getString("pid"));
		JSONObject video = new JSONObject().put("id", c.getInt("id") * 10 + idx + 1).put("title", l.getString("title"))
				.put("info", l.getString("info")).put("is_login", login ? 1 : 0).put("state", new JSONObject()
						.put("state", bought ? "buy" : "nobuy")
						.put("types", new JSONObject().put("keys", pkg.getString("keys")).put("fee", c.getInt("price"))));
		if (bought) video.put("rtmp", req.origin() + "/media/" + l.getString("media"));
		return StandInServer.reply(100, "ok", new JSONObject().put("video", video).put("item", item));
	}

	/** The course introduction (getNeworkUrl.teach, over HTTPS). */
	static Object info(StandInServer.Req req) throws Exception {
		JSONObject c = find(data.getJSONArray("classrooms"), req.param("itemid"));
		if (c == null) return null;
		StringBuilder b = new StringBuilder("<p>" + c.getString("content") + "</p><p>分类：" + typeName(c.getInt("group"))
				+ "，价格：" + c.getInt("price") + "元</p><ol>");
		JSONArray lessons = c.getJSONArray("lessons");
		for (int i = 0; i < lessons.length(); i++) {
			b.append("<li>").append(lessons.getJSONObject(i).getString("title")).append("</li>");
		}
		return StandInServer.html(c.getString("title"), b.append("</ol>").toString());
	}

	/** The course's reviews (getNeworkUrl.courseD). */
	static synchronized Object reviews(StandInServer.Req req) throws Exception {
		JSONObject c = find(data.getJSONArray("classrooms"), req.param("itemid"));
		if (c == null) return null;
		JSONArray all = data.getJSONArray("reviews");
		StringBuilder b = new StringBuilder("<ul>");
		int n = 0, sum = 0;
		for (int i = 0; i < all.length(); i++) {
			JSONObject r = all.getJSONObject(i);
			if (r.getInt("itemid") != c.getInt("id")) continue;
			n++;
			sum += r.getInt("score");
			b.append("<li>").append(esc(r.getString("username"))).append("：").append(r.getInt("score")).append("分 ")
					.append(esc(r.getString("content"))).append("</li>");
		}
		return StandInServer.html(c.getString("title") + " 课程评价",
				n == 0 ? "<p>暂无评价</p>" : "<p>平均 " + sum / n + " 分，" + n + " 条评价</p>" + b + "</ul>");
	}

	/** MyCommentsActivity's rating page: a form for a buyer of the course; POST adds the review. */
	static synchronized Object rate(StandInServer.Req req) throws Exception {
		JSONObject c = find(data.getJSONArray("classrooms"), req.param("itemid"));
		String uid = req.param("userid");
		if (c == null) return null;
		if (!server.bought(uid, "course", c.getString("id"))) return StandInServer.html("课程评分", "<p>购买课程后才能评价</p>");
		if ("POST".equals(req.method)) {
			JSONObject u;
			synchronized (server.accounts) {
				u = server.accounts.users.get(uid);
			}
			String name = u == null ? uid : u.getString("username");
			data.getJSONArray("reviews").put(new JSONObject().put("itemid", c.getInt("id")).put("username", name)
					.put("score", Math.max(1, Math.min(5, req.intParam("score", 5))))
					.put("content", req.param("content") == null ? "" : req.param("content")));
			return StandInServer.html("课程评分", "<p>评价成功</p>");
		}
		return StandInServer.html("课程评分", "<form method=\"post\" action=\"/level.html\"><input type=\"hidden\" "
				+ "name=\"itemid\" value=\"" + c.getInt("id") + "\"><input type=\"hidden\" name=\"userid\" value=\""
				+ esc(uid) + "\"><p>" + c.getString("title") + "</p><select name=\"score\"><option>5</option><option>4"
				+ "</option><option>3</option><option>2</option><option>1</option></select><textarea name=\"content\">"
				+ "</textarea><button type=\"submit\">提交</button></form>");
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
