// Stand-in for the backend's reading API: book categories, their articles, latest regulations, each page to read
// (part of StandInServer).
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * page counts every entry in the category and keeps the PAGE (4) entries that fall on the
 * requested page; show gives null, and so a 404, for an unknown id.
 */
public class Reading {
	static final int PAGE = 4;
	static JSONObject data;

	static void install(StandInServer s) throws Exception {
		data = StandInServer.load("reading");
		s.route("/reader/class.html", req -> StandInServer.reply(100, "ok", data.getJSONArray("categories")));
		s.route("/reader.html", req -> StandInServer.reply(100, "ok", page(data.getJSONArray("articles"),
				req.intParam("id", 0), req.intParam("page", 1), "addtime", "info", "thumb")));
		s.route("/regulations.html", req -> StandInServer.reply(100, "ok",
				page(data.getJSONArray("regulations"), -1, req.intParam("page", 1))));
		s.route("/reader/show.html", req -> show(data.getJSONArray("articles"), req.param("itemid")));
		s.route("/regulations/show.html", req -> show(data.getJSONArray("regulations"), req.param("itemid")));
	}

	/** Page `page` (from 1, PAGE a page) of the entries in category `cat` (-1: all), with id, title and `keys`. */
	static JSONArray page(JSONArray all, int cat, int page, String... keys) throws Exception {
		JSONArray out = new JSONArray();
		for (int i = 0, n = 0; i < all.length(); i++) {
			JSONObject o = all.getJSONObject(i);
			if (cat != -1 && o.getInt("cat") != cat || n++ < (page - 1) * PAGE || out.length() == PAGE) continue;
			JSONObject row = new JSONObject().put("id", o.getInt("id")).put("title", o.getString("title"));
			for (String k : keys) row.put(k, o.getString(k));
			out.put(row);
		}
		return out;
	}

	static Object show(JSONArray all, String id) throws Exception {
		JSONObject o = Catalog.find(all, id);
		return o == null ? null : StandInServer.html(o.getString("title"), "<p>" + o.getString("content") + "</p>");
	}
}
