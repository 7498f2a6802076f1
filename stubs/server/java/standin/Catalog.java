// Stand-in for the backend's catalogue: packages, start-page slides (part of StandInServer).
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

public class Catalog {
	static JSONObject data;

	static void install(StandInServer s) throws Exception {
		data = StandInServer.load("catalog");
		s.route("/package.html", req -> StandInServer.reply(100, "ok", data.getJSONArray("packages")));
		s.route("/dicti/slide.html", req -> StandInServer.reply(100, "ok",
				new JSONObject().put("slide", data.getJSONArray("slides"))));
	}

	static JSONObject find(JSONArray list, String id) throws Exception {
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getString("id").equals(id)) return list.getJSONObject(i);
		}
		return null;
	}
}
