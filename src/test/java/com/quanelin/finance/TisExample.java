/*
 * A runnable sample that prints rather than asserts. getInstInfo starts the chain. A code 35 for
 * SubscribeTopic makes the callback send a message. A code 11 for that message makes it ask for
 * the history. The callbacks set pushed and history, and await polls them until both are true,
 * after which the channel is closed.
 */
package com.quanelin.finance;

import android.content.Context;

import com.draremex.tissdk.Callback.TISCallback;
import com.draremex.tissdk.Controler.TisMsgImpl;
import com.draremex.tissdk.utils.TisHelper.HttpRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A caller of the tissdk library, under Robolectric (which gives it a Context), against the stand-in TIS service and
 * broker: prints every result code with its texts; once subscribed it sends a message and, once it is stored, reads
 * the history, until that message has been pushed back on the channel.
 * Run: mvn test -Dtest=TisExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class TisExample {
	/**
	 * Fields rather than locals, because the callback sets them and the await lambda reads them.
	 */
	private boolean pushed, history;

	@Test
	public void run() throws Exception {
		StandIn.server();
		Context context = RuntimeEnvironment.getApplication();
		// Gives the singleton the id, key and instance that it uses to sign each request; this
		// must run before any call on TisMsgImpl.
		HttpRequest.getInstance().Init("tis-demo", "demo-secret-7f3a9c", "inst-live");
		HttpRequest.SetContext(context);
		final TisMsgImpl tis = new TisMsgImpl(context);
		tis.SetTISCallback(new TISCallback() {
			public void OnMSGMessage(int code, String result, String extra) {
				System.out.println("msg " + code + " " + result + (extra == null ? "" : " (" + extra + ")"));
				// A code of 13 or 14 for the history request both count as an answer, so a failed
				// history read also ends the wait.
				history |= code == 13 || code == 14;
				if (code == 11) {
					tis.getTisHistoryMsgs("inst-live", 0, 5, "history");
				}
			}

			public void OnFaceMessage(int code, String result, String extra) {
				System.out.println("face " + code + " " + result);
			}

			public void OnServiceMessage(int code, String event, String detail) {
				System.out.println("dms " + code + " " + event + " " + detail);
				// Code 32 is a push on the channel; only the push that carries the sent text
				// counts.
				pushed |= code == 32 && detail.contains("你好");
				if (code == 35 && event.equals("SubscribeTopic")) {
					send(tis);
				}
			}
		});
		tis.getInstInfo("inst-live", "info");
		StandIn.await(() -> pushed && history);
		tis.DisconnectDMS();
	}

	/** Once subscribed to the instance's topic: send a message. */
	private static void send(TisMsgImpl tis) {
		try {
			// The timestamp is given in seconds.
			tis.addTisMsg("inst-live", System.currentTimeMillis() / 1000, new JSONObject().put("text", "你好，TIS"), "send");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
