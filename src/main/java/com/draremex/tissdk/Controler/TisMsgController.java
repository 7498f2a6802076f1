/*
 * Declares the client's calls. All of them return void, so results reach the TISCallback given to
 * SetTISCallback, and the extra argument that some calls take is the caller's tag, handed back
 * with HTTP results.
 */
package com.draremex.tissdk.Controler;

import com.draremex.tissdk.Callback.TISCallback;

import org.json.JSONObject;

/**
 * Public calls of the TIS messaging client; results come back through the TISCallback.
 */
public interface TisMsgController {
	void SetTISCallback(TISCallback callback);

	void getInstInfo(String InstId, String extra);

	void addTisMsg(String UserId, long time, JSONObject content, String extra);

	void getTisHistoryMsgs(String UserId, int skip, int num, String extra);

	void getTisPendingMsgs(String UserId, int skip, int num);

	void setTisMsgPass(int MsgId);

	void setTisMsgDelete(int MsgId);

	void addFace(JSONObject data);

	void setFace(int GroupId, JSONObject data);

	void getFaces(String arguments, String extra);

	void delFace(int GroupId);

	void DisconnectDMS();
}
