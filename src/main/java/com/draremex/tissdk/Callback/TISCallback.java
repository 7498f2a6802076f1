package com.draremex.tissdk.Callback;

/**
 * Results of TisMsgImpl. code tells the call and its outcome (success and failure on adjacent
 * codes); for HTTP calls result is the reply (or error) body and extra the caller's tag.
 */
public interface TISCallback {
	/** Message and instance calls, codes 11 to 20, 29 and 30. */
	void OnMSGMessage(int code, String result, String extra);

	/** Face calls, codes 21 to 28. */
	void OnFaceMessage(int code, String result, String extra);

	/** DMS channel events, codes 31 to 36: what happened (or the topic for 32) and its detail (or the payload). */
	void OnServiceMessage(int code, String event, String detail);
}
