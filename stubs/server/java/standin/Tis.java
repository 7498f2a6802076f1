// Stand-in for the TIS messaging service at api.dms.aodianyun.com (part of StandInServer) and its realtime channel:
// a moquette MQTT broker on StandInServer.IP:1883. Access ids, keys and instances come from data/tis.json; messages
// and faces live in memory. Every request must be signed as TisHelper.SetHeader signs: "Authorization: tis
// <accessId>:<base64 HMAC-SHA1 of method\npath\nexpire\n[md5(body)\n]>" with an unexpired "AD-Expire".
package standin;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.IAuthorizatorPolicy;
import io.moquette.broker.subscriptions.Topic;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectMessage;
import io.moquette.interception.messages.InterceptConnectionLostMessage;
import io.moquette.interception.messages.InterceptDisconnectMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Loads access keys and instances from the "tis" data file, routes the HTTP paths under /v1/tis/
 * to handle, and starts an in-memory MQTT broker that accepts only a login whose user name and
 * password are both an instance's subkey, allowing writes to that instance's topic and reads from
 * it and from "__present__" plus the topic. handle is synchronized; it checks an HMAC-SHA1
 * signature over the method, path with query, expiry and the MD5 of any POST or PUT body, and
 * rejects an expiry earlier than the clock moved forward by clockAhead. It then serves instance,
 * message and face requests from in-memory maps that share one id counter. A message for an
 * instance without audit is published at once, while an audited one stays pending until a POST to
 * its audit path marks it passed and publishes it. Broker connects and disconnects are published
 * as presence notices.
 */
public class Tis {
	private static final Map<String, String> keys = new HashMap<>();
	/** id → {id, owner, name, topic, subkey, audit}. */
	private static final Map<String, JSONObject> insts = new HashMap<>();
	/** Messages {id, inst, time, content, status "pending"/"passed"} and faces {id, owner, ...body} by id. */
	private static final Map<Integer, JSONObject> words = new LinkedHashMap<>(), faces = new LinkedHashMap<>();
	private static int nextId = 1;
	private static volatile long ahead;
	private static Server broker;

	/** A test's own call: the service's clock runs this many seconds ahead, so signatures expire sooner. */
	public static void clockAhead(long seconds) {
		ahead = seconds;
	}

	static void install(StandInServer s) throws Exception {
		JSONObject data = StandInServer.load("tis");
		JSONArray a = data.getJSONArray("access"), in = data.getJSONArray("instances");
		for (int i = 0; i < a.length(); i++) keys.put(a.getJSONObject(i).getString("id"), a.getJSONObject(i).getString("key"));
		for (int i = 0; i < in.length(); i++) insts.put(in.getJSONObject(i).getString("id"), in.getJSONObject(i));
		s.route("api.dms.aodianyun.com/v1/tis/*", Tis::handle);
		Properties p = new Properties();
		p.setProperty("host", StandInServer.IP);
		p.setProperty("port", "1883");
		p.setProperty("allow_anonymous", "false");
		p.setProperty("persistence_enabled", "false");
		p.setProperty("telemetry_enabled", "false");
		broker = new Server();
		broker.startServer(new MemoryConfig(p), Collections.singletonList(new AbstractInterceptHandler() {
			public String getID() {
				return "presence";
			}

			public void onConnect(InterceptConnectMessage m) {
				present(m.getUsername(), m.getClientID(), true);
			}

			public void onDisconnect(InterceptDisconnectMessage m) {
				present(m.getUsername(), m.getClientID(), false);
			}

			public void onConnectionLost(InterceptConnectionLostMessage m) {
				present(m.getUsername(), m.getClientID(), false);
			}

			public void onSessionLoopError(Throwable t) {
			}
		}), null, (client, user, pw) -> bySubkey(user) != null && pw != null && user.equals(new String(pw, StandardCharsets.UTF_8)),
				new IAuthorizatorPolicy() {
					public boolean canWrite(Topic t, String user, String client) {
						JSONObject i = bySubkey(user);
						return i != null && t.toString().equals(i.optString("topic"));
					}

					public boolean canRead(Topic t, String user, String client) {
						JSONObject i = bySubkey(user);
						return i != null && (t.toString().equals(i.optString("topic")) || t.toString().equals("__present__" + i.optString("topic")));
					}
				});
	}

	/** A member of an instance (the subkey is its MQTT user name) came or went: told on "__present__" + topic. */
	private static void present(String subkey, String client, boolean online) {
		JSONObject i = bySubkey(subkey);
		try {
			if (i != null) publish("__present__" + i.getString("topic"), new JSONObject().put("client", client).put("online", online));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static JSONObject bySubkey(String subkey) {
		for (JSONObject i : insts.values()) {
			if (i.optString("subkey").equals(subkey)) return i;
		}
		return null;
	}

	private static void publish(String topic, JSONObject o) {
		broker.internalPublish(MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_LEAST_ONCE).retained(false)
				.payload(Unpooled.copiedBuffer(o.toString().getBytes(StandardCharsets.UTF_8))).build(), "tis");
	}

	private static StandInServer.Resp err(int status, String msg) throws Exception {
		return new StandInServer.Resp(status, "application/json; charset=utf-8",
				StandInServer.reply(status, msg, null).toString().getBytes(StandardCharsets.UTF_8));
	}

	private static synchronized Object handle(StandInServer.Req req) throws Exception {
		String auth = req.header("Authorization"), exp = req.header("AD-Expire");
		String[] who = auth == null || !auth.startsWith("tis ") ? new String[0] : auth.substring(4).split(":", 2);
		String key = who.length == 2 ? keys.get(who[0]) : null;
		if (key == null) return err(401, "unknown access id");
		long expire;
		try {
			expire = Long.parseLong(exp.trim());
		} catch (Exception e) {
			return err(401, "missing AD-Expire");
		}
		boolean hasBody = (req.method.equals("POST") || req.method.equals("PUT")) && req.body.length > 0;
		String signed = req.method + "\n" + req.path + (req.query == null ? "" : "?" + req.query) + "\n" + expire + "\n"
				+ (hasBody ? hex(MessageDigest.getInstance("MD5").digest(req.body)) + "\n" : "");
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		String sig = Base64.getEncoder().encodeToString(mac.doFinal(signed.getBytes(StandardCharsets.UTF_8)));
		if (!MessageDigest.isEqual(sig.getBytes(), who[1].getBytes())) return err(401, "signature mismatch");
		if (expire < System.currentTimeMillis() / 1000 + ahead) return err(401, "signature expired");
		JSONObject body = hasBody ? new JSONObject(new String(req.body, StandardCharsets.UTF_8)) : new JSONObject();
		String[] p = req.path.substring("/v1/tis/".length()).split("/");
		String m = req.method, last = p[p.length - 1];
		JSONObject inst = p.length > 1 ? insts.get(p[1]) : null;
		if (inst != null && !inst.getString("owner").equals(who[0])) inst = null;
		if (p[0].equals("inst") && p.length == 2 && m.equals("GET")) {
			return inst == null ? err(404, "unknown instance") : new JSONObject(inst, new String[]{"id", "name", "topic", "subkey", "audit"});
		}
		if (p[0].equals("words") && p.length == 3) {
			if (last.equals("audit") && !m.equals("GET")) {
				JSONObject w = words.get(intOf(p[1]));
				JSONObject of = w == null ? null : insts.get(w.getString("inst"));
				if (of == null || !of.getString("owner").equals(who[0])) return err(404, "unknown message");
				if (m.equals("DELETE")) return words.remove(w.getInt("id"));
				if (!m.equals("POST") || !w.getString("status").equals("pending")) return err(400, "not pending");
				publish(of.getString("topic"), w.put("status", "passed"));
				return w;
			}
			if (inst == null) return err(404, "unknown instance");
			if (last.equals("auto") && m.equals("POST")) {
				if (!body.has("content")) return err(400, "no content");
				JSONObject w = new JSONObject().put("id", nextId++).put("inst", p[1]).put("time", body.optLong("time"))
						.put("content", body.getString("content")).put("status", inst.getBoolean("audit") ? "pending" : "passed");
				words.put(w.getInt("id"), w);
				if (!inst.getBoolean("audit")) publish(inst.getString("topic"), w);
				return w;
			}
			String status = last.equals("history") ? "passed" : last.equals("audit") ? "pending" : null;
			List<JSONObject> all = new ArrayList<>();
			for (JSONObject w : words.values()) {
				if (w.getString("inst").equals(p[1]) && w.getString("status").equals(status)) all.add(0, w);
			}
			if (status != null && m.equals("GET")) return page(all, req);
		}
		if (p[0].equals("faces")) {
			if (p.length == 1 && m.equals("GET")) {
				List<JSONObject> all = new ArrayList<>();
				for (JSONObject f : faces.values()) {
					boolean match = f.getString("owner").equals(who[0]);
					for (Map.Entry<String, String> q : req.params.entrySet()) {
						match &= q.getKey().equals("skip") || q.getKey().equals("num") || q.getValue().equals(f.optString(q.getKey()));
					}
					if (match) all.add(f);
				}
				return page(all, req);
			}
			if (p.length == 2 && last.equals("auto") && m.equals("POST")) {
				if (body.length() == 0) return err(400, "no face");
				JSONObject f = new JSONObject(body.toString()).put("id", nextId++).put("owner", who[0]);
				faces.put(f.getInt("id"), f);
				return f;
			}
			JSONObject f = p.length == 2 ? faces.get(intOf(last)) : null;
			if (f == null || !f.getString("owner").equals(who[0])) return err(404, "unknown face");
			if (m.equals("DELETE")) return faces.remove(f.getInt("id"));
			if (m.equals("PUT")) {
				for (Iterator<String> k = body.keys(); k.hasNext(); ) {
					String n = k.next();
					if (!n.equals("id") && !n.equals("owner")) f.put(n, body.get(n));
				}
				return f;
			}
		}
		return err(404, "no such route");
	}

	private static JSONObject page(List<JSONObject> all, StandInServer.Req req) throws Exception {
		int skip = req.intParam("skip", 0), num = req.intParam("num", 20);
		JSONArray list = new JSONArray();
		for (int i = skip; i >= 0 && i < all.size() && i < skip + num; i++) list.put(all.get(i));
		return new JSONObject().put("total", all.size()).put("list", list);
	}

	private static int intOf(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) s.append(String.format("%02x", x));
		return s.toString();
	}
}
