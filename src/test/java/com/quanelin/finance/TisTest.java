/*
 * Tests of the tissdk calls made through TisMsgImpl, against the TIS service of StandInServer and
 * its MQTT broker. setUp initialises the HttpRequest singleton and routes every callback into got
 * as code plus two texts. next() waits for a matching report and removes it. A test calls a method
 * and then waits for the success or failure code that the call is expected to report. join()
 * connects a second MQTT client to the presence topic, whose reports collect in seen.
 */
package com.quanelin.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draremex.tissdk.Callback.TISCallback;
import com.draremex.tissdk.Controler.TisMsgImpl;
import com.draremex.tissdk.Route.Routes;
import com.draremex.tissdk.utils.TisHelper.HttpRequest;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.Tis;

/** The tissdk library's calls through TisMsgImpl against the TIS stand-in and its broker, read through the callback codes. */
@RunWith(RobolectricTestRunner.class)
public class TisTest {
	/**
	 * The ids that the server knows for the live instance: SUB is both the subkey in the info
	 * reply and the member's MQTT user name and password, and TOPIC is the channel that pushes
	 * arrive on.
	 */
	static final String ID = "tis-demo", KEY = "demo-secret-7f3a9c", SUB = "sub-live-5d2e", TOPIC = "tis_inst_live";
	/**
	 * Filled by the callbacks and drained by next(), so two reports with one code are taken in the
	 * order they arrived.
	 */
	private final List<Object[]> got = new ArrayList<>();
	/**
	 * Synchronized because the Paho client adds to it on its own thread while other() copies it.
	 */
	private final List<String> seen = Collections.synchronizedList(new ArrayList<>());
	private TisMsgImpl tis;
	private MqttClient member;

	@Before
	public void setUp() {
		StandIn.server();
		// HttpRequest is a singleton, so each test sets the right key and instance again before it
		// runs.
		HttpRequest.getInstance().Init(ID, KEY, "inst-live");
		HttpRequest.SetContext(RuntimeEnvironment.getApplication());
		tis = new TisMsgImpl(RuntimeEnvironment.getApplication());
		tis.SetTISCallback(new TISCallback() {
			public void OnMSGMessage(int code, String result, String extra) {
				got.add(new Object[]{code, result, extra});
			}

			public void OnFaceMessage(int code, String result, String extra) {
				got.add(new Object[]{code, result, extra});
			}

			public void OnServiceMessage(int code, String event, String detail) {
				got.add(new Object[]{code, event, detail});
			}
		});
	}

	@After
	public void tearDown() throws Exception {
		// Undoes the clock shift from the expiry test, so that later tests' signatures are still
		// in time.
		Tis.clockAhead(0);
		if (member != null) member.disconnect();
	}

	@Test
	public void instanceInfoOpensTheChannelThatPushesMessagesAndPresence() throws Exception {
		tis.getInstInfo("inst-live", "i");
		// Code 29 is a successful info call; its extra is the tag passed in, and its text is JSON
		// holding the subkey.
		Object[] info = next(29, null);
		assertEquals("i", info[2]);
		assertEquals(SUB, new JSONObject((String) info[1]).getString("subkey"));
		// Code 33, then two code 35 reports: connected to the broker, then subscribed to the
		// message topic and to presence.
		next(33, null);
		next(35, "SubscribeTopic");
		next(35, "SubscribeBeOnline");
		tis.addTisMsg("inst-live", 1700000000L, new JSONObject().put("text", "大家好"), "m");
		// Code 11 is a successful add, with the tag returned as its extra.
		assertEquals("m", next(11, null)[2]);
		Object[] push = next(32, "大家好");
		assertEquals(TOPIC, push[1]);
		// The push's payload is JSON whose content field is itself a JSON string, so it is parsed
		// twice.
		assertEquals("大家好", new JSONObject(new JSONObject((String) push[2]).getString("content")).getString("text"));
		join();
		// The member's own connection shows up as a push on the presence topic that carries its
		// client id.
		assertEquals("__present__" + TOPIC, next(32, member.getClientId())[1]);
		tis.DisconnectDMS();
	}

	@Test
	public void messagesWaitForAuditThenArePassedOrDeleted() throws Exception {
		// Messages sent to this instance start out pending until they are passed or deleted.
		HttpRequest.getInstance().Init(ID, KEY, "inst-class");
		tis.addTisMsg("inst-class", 1700000000L, new JSONObject().put("text", "请问增值税"), null);
		JSONObject first = json(next(11, null));
		assertEquals("pending", first.getString("status"));
		tis.addTisMsg("inst-class", 1700000001L, new JSONObject().put("text", "广告"), null);
		int id = first.getInt("id"), spam = json(next(11, null)).getInt("id");
		tis.getTisPendingMsgs("inst-class", 0, 10);
		// Code 15 is the pending list.
		assertTrue(ids(json(next(15, null))).containsAll(java.util.Arrays.asList(id, spam)));
		tis.setTisMsgPass(id);
		// Codes 17 and 19 are a successful pass and a successful delete.
		assertEquals("passed", json(next(17, null)).getString("status"));
		tis.setTisMsgDelete(spam);
		next(19, null);
		tis.getTisHistoryMsgs("any", 0, 1, "h");
		// Code 13 is a history page; it holds only the passed message, not the deleted one.
		Object[] history = next(13, null);
		assertEquals("h", history[2]);
		assertEquals(Collections.singletonList(id), ids(json(history)));
		tis.getTisPendingMsgs("inst-class", 0, 10);
		assertFalse(ids(json(next(15, null))).contains(spam));
		tis.setTisMsgPass(spam);
		// Passing or deleting an id that is already deleted reports the failure codes 18 and 20.
		assertTrue(((String) next(18, null)[1]).contains("unknown message"));
		tis.setTisMsgDelete(spam);
		next(20, null);
	}

	@Test
	public void facesAreAddedSetFoundAndDeleted() throws Exception {
		tis.addFace(new JSONObject().put("name", "微笑").put("url", "/faces/smile.png").put("group", "1"));
		// Codes 21, 23, 25, 27 and 28 are add, set, find, delete and a failed delete. The set
		// keeps the url that the update did not give.
		int id = json(next(21, null)).getInt("id");
		tis.setFace(id, new JSONObject().put("name", "大笑"));
		assertEquals("/faces/smile.png", json(next(23, null)).getString("url"));
		// The find filter is a query string, so the Chinese name is URL-encoded.
		tis.getFaces("group=1&name=" + URLEncoder.encode("大笑", "UTF-8"), "f");
		Object[] found = next(25, null);
		assertEquals("f", found[2]);
		assertEquals(Collections.singletonList(id), ids(json(found)));
		tis.delFace(id);
		next(27, null);
		tis.getFaces("group=1", null);
		assertFalse(ids(json(next(25, null))).contains(id));
		tis.delFace(id);
		next(28, null);
	}

	@Test
	public void disconnectLeavesTheChannel() throws Exception {
		join();
		tis.getInstInfo("inst-live", null);
		next(33, null);
		// Waits until the presence topic reports the tissdk client online; it was the member that
		// joined first.
		StandIn.await(() -> other(true) != null);
		tis.DisconnectDMS();
		StandIn.await(() -> other(false) != null);
		// The client that went offline is the one that came online.
		assertEquals(other(true).getString("client"), other(false).getString("client"));
	}

	/** The first presence report about a client other than the member, coming online or going. */
	private JSONObject other(boolean online) throws Exception {
		for (String s : seen.toArray(new String[0])) {
			JSONObject o = new JSONObject(s);
			// Skips the member's own presence reports.
			if (!o.getString("client").equals(member.getClientId()) && o.getBoolean("online") == online) return o;
		}
		return null;
	}

	@Test
	public void wrongKeyUnknownInstanceAndExpiredSignatureAreRefused() throws Exception {
		HttpRequest.getInstance().Init(ID, "wrong-key", "inst-live");
		tis.addTisMsg("inst-live", 1700000000L, new JSONObject().put("text", "x"), "w");
		// A wrong key gives code 12, a failed add, with the reason in the msg field of the JSON
		// text.
		assertEquals("signature mismatch", json(next(12, null)).getString("msg"));
		HttpRequest.getInstance().Init(ID, KEY, "inst-live");
		tis.getInstInfo("inst-nowhere", "u");
		assertEquals("unknown instance", json(next(30, null)).getString("msg"));
		// Moves the server's clock 7200 s ahead, so the signature's timestamp is refused and the
		// history read fails with 14.
		Tis.clockAhead(7200);
		tis.getTisHistoryMsgs("any", 0, 10, "e");
		assertEquals("signature expired", json(next(14, null)).getString("msg"));
	}

	@Test
	public void requestsThatGetNoResponseReportTheirFailureCodes() throws Exception {
		// Points every route at a port that gives no response, so calls report NoConnectionError
		// with their failure codes 30 and 12. The finally block puts the host back so that later
		// tests reach the server.
		ReflectionHelpers.setStaticField(Routes.class, "Host", "https://api.dms.aodianyun.com:9");
		try {
			tis.getInstInfo("inst-live", "n");
			assertEquals("n", next(30, "NoConnectionError")[2]);
			tis.addTisMsg("inst-live", 1700000000L, new JSONObject().put("text", "x"), "s");
			next(12, "NoConnectionError");
		} finally {
			ReflectionHelpers.setStaticField(Routes.class, "Host", "https://api.dms.aodianyun.com");
		}
	}

	/** Another member of the live instance, watching its presence topic. */
	private void join() throws Exception {
		// The broker address comes from the dms.broker system property.
		member = new MqttClient(System.getProperty("dms.broker"), MqttClient.generateClientId(), new MemoryPersistence());
		MqttConnectOptions o = new MqttConnectOptions();
		o.setUserName(SUB);
		o.setPassword(SUB.toCharArray());
		member.connect(o);
		// Each presence message is kept as a JSON string with its client and online fields.
		member.subscribe("__present__" + TOPIC, (t, m) -> seen.add(m.toString()));
	}

	/** Waits for (and takes) the first report with this code whose texts contain part. */
	private Object[] next(final int code, final String part) {
		// An array holder, so that the lambda can record the match.
		final Object[][] hit = new Object[1][];
		StandIn.await(() -> {
			for (Object[] e : got) {
				// Keeps only the first match: next(35, "SubscribeBeOnline") skips an earlier 35
				// for SubscribeTopic. Codes are boxed Integers, so equals compares their values.
				if (hit[0] == null && e[0].equals(code) && (part == null || (e[1] + " " + e[2]).contains(part))) hit[0] = e;
			}
			return hit[0] != null;
		});
		// Removing the match means a later call with the same code waits for a new report.
		got.remove(hit[0]);
		return hit[0];
	}

	private static JSONObject json(Object[] report) throws Exception {
		// Most calls report their reply's JSON body as the first text.
		return new JSONObject((String) report[1]);
	}

	private static List<Integer> ids(JSONObject page) throws Exception {
		List<Integer> ids = new ArrayList<>();
		JSONArray list = page.getJSONArray("list");
		for (int i = 0; i < list.length(); i++) ids.add(list.getJSONObject(i).getInt("id"));
		return ids;
	}
}
