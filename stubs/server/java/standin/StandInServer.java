// Stand-in for the app's backend and the messaging service (none of them can be had here): one in-memory server
// answering for app.coursehub.example, www.newsportal.example, app.school.example and api.dms.aodianyun.com,
// HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443. Each area of the API is a module below; its state is loaded
// from stubs/server/data/<module>.json and changed only by the requests it gets (and by a test's own calls).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
	public interface Route {
		Object handle(Req req) throws Exception;
	}

	/** One request: method, host, path, query and form parameters, headers, body. */
	public static class Req {
		public String method, host, path, query;
		/** Whether it came over HTTPS. */
		public boolean secure;
		public byte[] body;
		public Map<String, String> params = new LinkedHashMap<>();
		public Map<String, List<String>> headers;

		/** The scheme and host it was asked at, for the links its reply gives. */
		public String origin() {
			return (secure ? "https://" : "http://") + host;
		}

		public String param(String name) {
			return params.get(name);
		}

		public int intParam(String name, int def) {
			try {
				return Integer.parseInt(params.get(name));
			} catch (Exception e) {
				return def;
			}
		}

		public String header(String name) {
			for (Map.Entry<String, List<String>> e : headers.entrySet()) {
				if (e.getKey() != null && e.getKey().equalsIgnoreCase(name)) return e.getValue().get(0);
			}
			return null;
		}
	}

	/** A reply with its own status and content type. */
	public static class Resp {
		public final int status;
		public final String type;
		public final byte[] body;

		public Resp(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	private static StandInServer instance;
	public static final String IP = System.getProperty("standin.ip", "127.0.0.1");
	public static final File DIR = new File(System.getProperty("standin.dir", "stubs/server"));
	private final Map<String, Route> routes = new HashMap<>();
	/** userid → purchases ("course:12", "live:3", "package:2", "exam:7"); starts empty, only a test's call adds. */
	private final Map<String, Set<String>> purchases = new HashMap<>();
	public final Accounts accounts;
	private HttpServer http;
	private HttpsServer https;

	private StandInServer() throws Exception {
		accounts = new Accounts(this);
		Catalog.install(this);
		Live.install(this);
		Reading.install(this);
		Exams.install(this);
		Billing.install(this);
		Tis.install(this);
	}

	/** Starts the server once per JVM and returns it. */
	public static synchronized StandInServer start() throws Exception {
		if (instance == null) {
			StandInServer s = new StandInServer();
			s.listen();
			instance = s;
		}
		return instance;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stand-in server: http://" + IP + ":80 and https://" + IP + ":443 (Ctrl-C to stop)");
		Thread.currentThread().join();
	}

	public static JSONObject load(String module) throws Exception {
		return new JSONObject(new String(Files.readAllBytes(new File(DIR, "data/" + module + ".json").toPath()),
				StandardCharsets.UTF_8));
	}

	/** Registers a route for a path on every host, or for one host as "host/path"; "[host]/prefix/*" serves all paths under it. */
	public void route(String path, Route r) {
		routes.put(path, r);
	}

	public synchronized void addPurchase(String userid, String kind, String id) {
		Set<String> set = purchases.get(userid);
		if (set == null) purchases.put(userid, set = new HashSet<>());
		set.add(kind + ":" + id);
	}

	public synchronized boolean bought(String userid, String kind, String id) {
		Set<String> set = purchases.get(userid);
		return userid != null && set != null && set.contains(kind + ":" + id);
	}

	public static JSONObject reply(int code, String msg, Object data) throws Exception {
		JSONObject o = new JSONObject().put("code", code).put("msg", msg);
		if (data != null) o.put("data", data);
		return o;
	}

	public static Resp html(String title, String body) {
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1>" + body + "</body></html>";
		return new Resp(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	private void listen() throws Exception {
		http = HttpServer.create(new InetSocketAddress(IP, 80), 50);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		File ks = new File(System.getProperty("standin.keystore", "target/standin.p12"));
		if (ks.exists()) {
			KeyStore store = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(ks)) {
				store.load(in, "standin".toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(store, "standin".toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			https = HttpsServer.create(new InetSocketAddress(IP, 443), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", this::serve);
			https.setExecutor(Executors.newCachedThreadPool());
			https.start();
		} else {
			System.err.println("stand-in server: no " + ks + ", HTTPS off");
		}
	}

	private void serve(HttpExchange ex) {
		try {
			Req req = new Req();
			req.method = ex.getRequestMethod();
			req.secure = ex instanceof HttpsExchange;
			req.headers = ex.getRequestHeaders();
			String host = req.header("Host");
			req.host = host == null ? "" : host.replaceAll(":\\d+$", "");
			req.path = ex.getRequestURI().getPath();
			req.query = ex.getRequestURI().getRawQuery();
			req.body = readAll(ex.getRequestBody());
			parse(req.query, req.params);
			String type = req.header("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parse(new String(req.body, StandardCharsets.UTF_8), req.params);
			}
			Route r = routes.get(req.host + req.path);
			if (r == null) r = routes.get(req.path);
			for (int i = req.path.length(); r == null && (i = req.path.lastIndexOf('/', i - 1)) >= 0; ) {
				String p = req.path.substring(0, i + 1) + "*";
				r = routes.containsKey(req.host + p) ? routes.get(req.host + p) : routes.get(p);
			}
			Object out = r != null ? r.handle(req) : file(req.path);
			Resp resp;
			if (out instanceof Resp) {
				resp = (Resp) out;
			} else if (out == null) {
				resp = new Resp(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				resp = new Resp(200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
			}
			send(ex, resp);
		} catch (Throwable e) {
			e.printStackTrace();
			try {
				send(ex, new Resp(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)));
			} catch (Exception ignored) {
			}
		}
	}

	/** Files under stubs/server/files: images, pages and lesson media, by their path. */
	private static Object file(String path) throws Exception {
		File f = new File(DIR, "files" + path);
		if (path.contains("..") || !f.isFile()) return null;
		String name = f.getName();
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".html") ? "text/html; charset=utf-8"
				: name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
		return new Resp(200, type, Files.readAllBytes(f.toPath()));
	}

	private static void send(HttpExchange ex, Resp resp) throws Exception {
		ex.getResponseHeaders().set("Content-Type", resp.type);
		ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(resp.body);
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static void parse(String s, Map<String, String> into) throws Exception {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
			if (!k.isEmpty()) into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
	}
}
