// Stand-in for the aodianyun DMS Android SDK (com.aodianyun.dms, not served by any registry): MQTT through Eclipse Paho.
package com.aodianyun.dms.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * One connection at a time to the broker named by the system property "dms.broker" (default tcp://127.0.0.1:1883),
 * with the pub key as user name and the sub key as password. Every result and arrival is delivered on the main thread.
 */
public class DMS {
	private static MqttAsyncClient client;
	private static MqttCallback callback;
	private static String pubKey, subKey;

	/** Keeps the keys and callback for the next connect; drops any earlier connection. */
	public static synchronized void init(Context context, String pubKey, String subKey, MqttCallback callback) {
		if (client != null) {
			MqttAsyncClient old = client;
			client = null;
			old.setCallback(null);
			try {
				if (old.isConnected()) {
					old.disconnectForcibly(0, 1000);
				}
				old.close();
			} catch (MqttException e) {
				Log.i("zy", "DMS close " + e);
			}
		}
		DMS.pubKey = pubKey;
		DMS.subKey = subKey;
		DMS.callback = callback;
	}

	public static synchronized void connect(IMqttActionListener listener) throws MqttException {
		if (client == null) {
			client = new MqttAsyncClient(System.getProperty("dms.broker", "tcp://127.0.0.1:1883"),
					MqttAsyncClient.generateClientId(), new MemoryPersistence());
			client.setCallback(onMain(callback));
		}
		MqttConnectOptions options = new MqttConnectOptions();
		if (pubKey != null && pubKey.trim().length() > 0) {
			options.setUserName(pubKey);
		}
		if (subKey != null && subKey.length() > 0) {
			options.setPassword(subKey.toCharArray());
		}
		client.connect(options, null, onMain(listener, false));
	}

	public static synchronized void subscribe(String topic, IMqttActionListener listener) throws MqttException {
		connected().subscribe(topic, 1, null, onMain(listener, true));
	}

	public static synchronized void disconnect(IMqttActionListener listener) throws MqttException {
		connected().disconnect(null, onMain(listener, false));
	}

	private static MqttAsyncClient connected() throws MqttException {
		if (client == null || !client.isConnected()) {
			throw new MqttException(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED);
		}
		return client;
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	/** A refused subscription (granted QoS 0x80) is reported as a failure. */
	private static IMqttActionListener onMain(final IMqttActionListener l, final boolean subscribe) {
		return new IMqttActionListener() {
			@Override
			public void onSuccess(final IMqttToken token) {
				int[] granted = subscribe ? token.getGrantedQos() : null;
				if (granted != null && granted.length > 0 && granted[0] == 0x80) {
					onFailure(token, new MqttException(MqttException.REASON_CODE_SUBSCRIBE_FAILED));
					return;
				}
				post(new Runnable() {
					@Override
					public void run() {
						if (l != null) {
							l.onSuccess(token);
						}
					}
				});
			}

			@Override
			public void onFailure(final IMqttToken token, final Throwable t) {
				post(new Runnable() {
					@Override
					public void run() {
						if (l != null) {
							l.onFailure(token, t);
						}
					}
				});
			}
		};
	}

	private static MqttCallback onMain(final MqttCallback c) {
		return new MqttCallback() {
			@Override
			public void connectionLost(final Throwable cause) {
				post(new Runnable() {
					@Override
					public void run() {
						if (c != null) {
							c.connectionLost(cause);
						}
					}
				});
			}

			@Override
			public void messageArrived(final String topic, final MqttMessage message) {
				post(new Runnable() {
					@Override
					public void run() {
						try {
							if (c != null) {
								c.messageArrived(topic, message);
							}
						} catch (Exception e) {
							Log.i("zy", "DMS messageArrived " + e);
						}
					}
				});
			}

			@Override
			public void deliveryComplete(final IMqttDeliveryToken token) {
				post(new Runnable() {
					@Override
					public void run() {
						if (c != null) {
							c.deliveryComplete(token);
						}
					}
				});
			}
		};
	}
}
