/*
 * Shared test support. server() sets the device's active network to connected Wi-Fi, stops any
 * running image loads and starts StandInServer. login() writes the "login" preferences that a
 * signed-in app holds. await() runs the main looper until a condition holds. Tests call server()
 * first and wait on every asynchronous reply through await.
 */
package com.quanelin.finance;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.concurrent.Callable;

import org.json.JSONObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** Test support: the stand-in server, and waiting on the main looper until a reply has been handled. */
public class StandIn {
	/** Starts the stand-in server and gives the device a connected Wi-Fi network, as a phone would have. */
	public static StandInServer server() {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// The type name is not one of newInstance's arguments, so it is set directly on the field
		// that getTypeName reports.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		// Each test is a new start of the app: image loads still queued by an earlier test's screens are dropped.
		if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().stop();
		try {
			// Checked exceptions are rethrown unchecked, so callers need no throws clause.
			return StandInServer.start();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Logs the stand-in's first user in through the server and stores what LoginActivity stores, for tests whose screen
	 * starts behind a login. Returns the token.
	 */
	public static String login() {
		try {
			// The reply's data object holds userid at its top level; the name, password, mobile
			// number and token sit under info.
			JSONObject info = server().accounts.loggedIn(server().accounts.byMobile("13800000001")).getJSONObject("data");
			// commit() writes synchronously, so the preferences are in place before the test
			// builds its activity.
			RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
					.putString("uid", info.getString("userid"))
					.putString("username", info.getJSONObject("info").getString("username"))
					.putString("userPwd", info.getJSONObject("info").getString("passwd"))
					.putString("mobile", info.getJSONObject("info").getString("mb"))
					.putBoolean("islogin", true)
					.putString("token", info.getJSONObject("info").getString("token")).commit();
			return info.getJSONObject("info").getString("token");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Runs queued main-looper tasks, then checks done, every 20 ms for up to 15 s of wall time,
	 * and fails the test after that. Any exception from done counts as not yet, so a condition may
	 * cast or dereference views that do not exist yet.
	 */
	public static void await(Callable<Boolean> done) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			// Runs the tasks that background threads have posted to the main thread, so their
			// replies take effect before done is checked.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (Boolean.TRUE.equals(done.call())) return;
				// Gives the background threads time to deliver before the next pass.
				Thread.sleep(20);
			} catch (Exception e) {
				// not there yet
			}
		}
		fail("timed out waiting");
	}
}
