// Stand-in for the backend's Exams API (part of StandInServer): question banks, practice with each user's progress,
// mock papers with timed sections and their scores, and the item bank's past papers. Banks open only when
// StandInServer.bought(uid, "exam", id); the client sends exam_right ("1"/"0") for each exam_id it answers.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import standin.StandInServer.Req;

/**
 * Every route is registered through on(), which runs the handler while holding the lock on
 * Exams.class, so keys, progress and finished are touched by one request at a time. A client first
 * gets a key from getkey, after closed() has checked login, the bank and the purchase, and then
 * sends that key with its token. In a practice, next() picks the first bank question missing from
 * the user's progress map and each answer is recorded there, so progress outlives the key;
 * redoWrong removes the wrong answers so those questions come round again. A paper flattens its
 * sections into items, each section led by a marker: sections of 2 and 1 questions give items
 * s0,q1,q2,s1,q3, with secs 0,0,0,1,1 and `at` as the cursor. A section's clock starts when its
 * marker is first shown; once its limit in seconds has passed, the next answer skips the rest of
 * that section. finish stamps the end time and puts the attempt first in finished, which results
 * pages ten at a time.
 */
public class Exams {
	/** A practice (progress lives per user and bank) or a paper attempt, behind its key. */
	static class Session {
		String uid, bank;
		boolean paper;
		List<String> items = new ArrayList<>();
		List<Integer> secs = new ArrayList<>();
		Map<Integer, Long> shown = new HashMap<>();
		int id, at, right, wrong, score;
		long start = System.currentTimeMillis(), end;
	}

	static JSONObject data;
	static StandInServer server;
	static final Map<String, Session> keys = new HashMap<>();
	/** uid:bank → question id → "1" right / "0" wrong. */
	static final Map<String, Map<String, String>> progress = new HashMap<>();
	/** Finished attempts, newest first. */
	static final List<Session> finished = new ArrayList<>();

	static void install(StandInServer s) throws Exception {
		server = s;
		data = StandInServer.load("exams");
		on("/exam/gettype.html", Exams::groups);
		on("/exam/getinfo.html", Exams::info);
		on("/exam/getkey.html", r -> key(r, r.param("typed"), false));
		on("/paper/getkey.html", r -> key(r, r.param("paper_id"), true));
		on("/exam/questions.html", Exams::practice);
		on("/exam/complete.html", Exams::practiceAnswer);
		on("/exam/asyn.html", Exams::redoWrong);
		on("/paper/questions.html", Exams::paper);
		on("/paper/complete.html", Exams::paperAnswer);
		on("/paper/continue.html", r -> open(r) == null ? StandInServer.reply(403, "考试已结束", null)
				: StandInServer.reply(100, "ok", null));
		on("/paper/finish.html", r -> {
			Session p = open(r);
			return p == null ? StandInServer.reply(403, "考试已结束", null) : StandInServer.reply(100, finish(p), null);
		});
		on("/paper/result.html", Exams::results);
		on("/itembank/gettype.html", Exams::itemTypes);
		on("/itembank/getlist.html", Exams::itemList);
		on("/itembank/faway.html", r -> {
			JSONObject b = bank(r.param("id"));
			return b == null ? null : StandInServer.html(b.getString("name"), "<p>" + b.getString("info") + "</p><p>共"
					+ b.getJSONArray("questions").length() + "道题</p>");
		});
	}

	private static void on(String path, StandInServer.Route r) {
		server.route(path, req -> {
			synchronized (Exams.class) {
				return r.handle(req);
			}
		});
	}

	static JSONObject bank(String id) throws Exception {
		return id == null ? null : data.getJSONObject("banks").optJSONObject(id);
	}

	static String uid(Req r) {
		return server.accounts.uidForToken(r.param("token"));
	}

	private static Object groups(Req r) throws Exception {
		JSONArray out = new JSONArray(), groups = data.getJSONArray("groups");
		for (int i = 0; i < groups.length(); i++) {
			JSONArray ids = groups.getJSONObject(i).getJSONArray("list"), list = new JSONArray();
			for (int j = 0; j < ids.length(); j++) {
				JSONObject b = bank(ids.getString(j));
				list.put(new JSONObject().put("id", ids.getString(j)).put("name", b.get("name")).put("thumb", b.get("thumb"))
						.put("allow", b.get("allow")).put("info", b.get("info")));
			}
			out.put(new JSONObject().put("title", groups.getJSONObject(i).getString("title")).put("list", list));
		}
		return StandInServer.reply(100, "ok", out);
	}

	/** Why a user may not open a bank, or null when it is theirs. */
	private static JSONObject closed(String uid, String id) throws Exception {
		if (uid == null) return StandInServer.reply(403, "请先登录", new JSONObject());
		if (bank(id) == null) return StandInServer.reply(403, "题库不存在", new JSONObject());
		if (!server.bought(uid, "exam", id)) return StandInServer.reply(404, "您还没有购买该题库",
				new JSONObject().put("buy", new JSONObject().put("playid", id).put("type", "exam")));
		return null;
	}

	private static Object info(Req r) throws Exception {
		String id = r.param("itemid");
		JSONObject no = closed(uid(r), id), b = bank(id);
		return no != null ? no : StandInServer.reply(100, "ok", new JSONObject().put("id", id).put("name", b.get("name"))
				.put("thumb", b.get("thumb")).put("count", "" + b.getJSONArray("questions").length()));
	}

	private static Object key(Req r, String id, boolean paper) throws Exception {
		JSONObject no = closed(uid(r), id);
		if (no != null) return no;
		Session s = new Session();
		s.uid = uid(r);
		s.bank = id;
		s.paper = paper;
		s.id = keys.size() + 1;
		JSONArray secs = bank(id).getJSONObject("paper").getJSONArray("sections");
		for (int i = 0; paper && i < secs.length(); i++) {
			JSONArray qs = secs.getJSONObject(i).getJSONArray("questions");
			for (int j = -1; j < qs.length(); j++) {
				s.items.add(j < 0 ? "s" + i : qs.getString(j));
				s.secs.add(i);
			}
		}
		String key = UUID.randomUUID().toString().replace("-", "");
		keys.put(key, s);
		return StandInServer.reply(100, "ok", new JSONObject().put("key", key));
	}

	/** The key's session when it belongs to the token's user. */
	private static Session session(Req r, boolean paper) {
		Session s = keys.get(r.param("key"));
		return s == null || s.paper != paper || !s.uid.equals(uid(r)) ? null : s;
	}

	private static Session open(Req r) {
		Session s = session(r, true);
		return s == null || s.end > 0 ? null : s;
	}

	private static Map<String, String> done(Session s) {
		Map<String, String> m = progress.get(s.uid + ":" + s.bank);
		if (m == null) progress.put(s.uid + ":" + s.bank, m = new LinkedHashMap<>());
		return m;
	}

	private static String next(Session s) throws Exception {
		JSONArray qs = bank(s.bank).getJSONArray("questions");
		for (int i = 0; i < qs.length(); i++) {
			if (!done(s).containsKey(qs.getString(i))) return qs.getString(i);
		}
		return null;
	}

	private static int count(Map<String, String> m, String v) {
		int n = 0;
		for (String x : m.values()) n += x.equals(v) ? 1 : 0;
		return n;
	}

	/** The question fields the app reads, with the counts and the step. */
	private static JSONObject question(JSONObject d, String id, int right, int wrong, int count, int current)
			throws Exception {
		return d.put("exam_id", id).put("exam_right", "0").put("exam", data.getJSONObject("questions").getJSONObject(id))
				.put("terms", new JSONObject().put("right", "" + right).put("wrong", "" + wrong))
				.put("step", new JSONObject().put("count", "" + count).put("current", "" + current));
	}

	private static Object practice(Req r) throws Exception {
		Session s = session(r, false);
		if (s == null || !s.bank.equals(r.param("typed"))) return StandInServer.reply(403, "练习已失效，请重新进入", null);
		String next = next(s);
		if (next == null) return StandInServer.reply(403, "本题库已全部做完", null);
		Map<String, String> m = done(s);
		int wrong = count(m, "0");
		return StandInServer.reply(100, "ok", question(new JSONObject().put("check", "" + wrong), next, count(m, "1"),
				wrong, bank(s.bank).getJSONArray("questions").length(), m.size() + 1));
	}

	private static Object practiceAnswer(Req r) throws Exception {
		Session s = session(r, false);
		if (s == null) return StandInServer.reply(403, "练习已失效，请重新进入", null);
		String id = r.param("exam_id");
		JSONArray qs = bank(s.bank).getJSONArray("questions");
		for (int i = 0; i < qs.length(); i++) {
			if (qs.getString(i).equals(id)) {
				Map<String, String> m = done(s);
				m.put(id, "1".equals(r.param("exam_right")) ? "1" : "0");
				return StandInServer.reply(100, "ok", next(s) != null ? new JSONObject().put("complete", "0")
						: new JSONObject().put("complete", "1").put("msg", "练习完成：答对" + count(m, "1") + "题，答错"
						+ count(m, "0") + "题"));
			}
		}
		return StandInServer.reply(403, "题目不存在", null);
	}

	/** "重新做题": the questions answered wrong are asked again. */
	private static Object redoWrong(Req r) throws Exception {
		Session s = session(r, false);
		if (s == null) return StandInServer.reply(403, "练习已失效，请重新进入", null);
		int n = count(done(s), "0");
		done(s).values().removeIf("0"::equals);
		return n == 0 ? StandInServer.reply(403, "没有错题", null) : StandInServer.reply(100, "已重置" + n + "道错题", null);
	}

	private static JSONObject section(Session s, int i) throws Exception {
		return bank(s.bank).getJSONObject("paper").getJSONArray("sections").getJSONObject(i);
	}

	private static boolean timedOut(Session s) throws Exception {
		int sec = s.secs.get(s.at);
		Long shown = s.shown.get(sec);
		return !s.items.get(s.at).startsWith("s") && shown != null
				&& System.currentTimeMillis() - shown > section(s, sec).getLong("limit") * 1000;
	}

	private static Object paper(Req r) throws Exception {
		Session s = open(r);
		if (s == null) return StandInServer.reply(403, "考试已结束", null);
		String item = s.items.get(s.at);
		int at = s.secs.get(s.at);
		JSONObject sec = section(s, at), d = new JSONObject().put("exam_right", "0").put("exam_id", item);
		if (item.startsWith("s")) {
			if (!s.shown.containsKey(at)) s.shown.put(at, System.currentTimeMillis());
			return StandInServer.reply(100, "ok", d.put("mpage", "1").put("section", new JSONObject().put("name",
					sec.get("name")).put("info", new JSONObject().put("noq", "" + sec.getJSONArray("questions").length())
					.put("scores", sec.get("scores")))));
		}
		boolean late = timedOut(s);
		d.put("mpage", "0").put("timeout", late ? "1" : "0");
		int count = 0, current = 0;
		for (int i = 0; i < s.items.size(); i++) {
			if (!s.items.get(i).startsWith("s")) {
				count++;
				if (i <= s.at) current++;
			}
		}
		return StandInServer.reply(100, "ok", late ? d : question(d, item, s.right, s.wrong, count, current));
	}

	/** Takes the answer to the item at the cursor (a section's start too); once a section's time is up, it is left. */
	private static Object paperAnswer(Req r) throws Exception {
		Session s = open(r);
		if (s == null) return StandInServer.reply(403, "考试已结束", null);
		String item = s.items.get(s.at);
		int sec = s.secs.get(s.at);
		if (timedOut(s)) {
			while (s.at < s.items.size() && s.secs.get(s.at) == sec) s.at++;
		} else if (item.equals(r.param("exam_id"))) {
			if (!item.startsWith("s") && "1".equals(r.param("exam_right"))) {
				s.right++;
				s.score += section(s, sec).getInt("scores");
			} else if (!item.startsWith("s")) {
				s.wrong++;
			}
			s.at++;
		} else {
			return StandInServer.reply(403, "题目不符", null);
		}
		if (s.at < s.items.size()) return StandInServer.reply(100, "ok", new JSONObject().put("complete", "0"));
		return StandInServer.reply(100, "ok", new JSONObject().put("complete", "1").put("msg", finish(s)));
	}

	private static String finish(Session s) {
		s.end = System.currentTimeMillis();
		finished.add(0, s);
		return "考试结束，得分" + s.score + "分";
	}

	private static Object results(Req r) throws Exception {
		String uid = uid(r);
		if (uid == null) return StandInServer.reply(403, "请先登录", null);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		JSONArray out = new JSONArray();
		int page = r.intParam("page", 1), skip = (page - 1) * 10;
		for (Session s : finished) {
			if (!s.uid.equals(uid) || skip-- > 0) continue;
			if (out.length() == 10) break;
			long secs = (s.end - s.start) / 1000;
			out.put(new JSONObject().put("id", "" + s.id).put("paper_id", s.bank)
					.put("paper_title", bank(s.bank).getJSONObject("paper").get("title")).put("score", "" + s.score)
					.put("addtime", f.format(new Date(s.start))).put("endtime", f.format(new Date(s.end)))
					.put("duration", secs / 60 + "分" + secs % 60 + "秒"));
		}
		return StandInServer.reply(100, "ok", out);
	}

	/** The item bank's types under an area, each with its modules as text. */
	private static Object itemTypes(Req r) throws Exception {
		JSONObject areas = data.getJSONObject("itembank");
		JSONArray types = r.param("id") == null ? null : areas.optJSONArray(r.param("id")), out = new JSONArray();
		if (types == null) return StandInServer.reply(403, "暂无数据", null);
		for (int i = 0; i < types.length(); i++) {
			JSONObject t = new JSONObject(types.getJSONObject(i).toString());
			out.put(t.put("sublist", t.getJSONArray("sublist").toString()));
		}
		return StandInServer.reply(100, "ok", out);
	}

	/** A module's past papers; each row's page is the bank's page, and its id opens the bank's cover. */
	private static Object itemList(Req r) throws Exception {
		JSONArray rows = data.getJSONObject("lists").optJSONArray(r.param("id")), out = new JSONArray();
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONObject o = new JSONObject(rows.getJSONObject(i).toString());
			out.put(o.put("webview", r.origin() + "/itembank/faway.html?id=" + o.getString("id")));
		}
		return StandInServer.reply(100, "ok", out).put("bar", new JSONObject().put("endfull", "1"));
	}
}
