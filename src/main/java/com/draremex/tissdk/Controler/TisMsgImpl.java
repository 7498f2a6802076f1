/*
 * Wraps the SDK's REST calls for instance info, chat messages, moderation and face groups, and a
 * DMS (MQTT) channel for realtime events. Each request method builds a path from Routes, gets
 * headers from HttpRequest.SetHeader for that path, method and body, sends through
 * HttpRequest.DoRequest, and reports the outcome to the registered TISCallback as a fixed code
 * pair for success and failure. getInstInfo starts the realtime chain: its response supplies topic
 * and subkey, then InitDMS, ConnectDMS and SubscribeTopic run in turn. getTisHistoryMsgs reads the
 * instance id that getInstInfo stores in HttpRequest, so it depends on getInstInfo having run
 * first.
 */
package com.draremex.tissdk.Controler;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.draremex.tissdk.Callback.TISCallback;
import com.draremex.tissdk.Route.Routes;
import com.draremex.tissdk.utils.TisHelper.HttpRequest;
import com.aodianyun.dms.android.DMS;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONException;
import org.json.JSONObject;



/**
 * Holds the callback and the DMS topic and key shared by the request listeners and the MQTT
 * handlers; every callback invocation is skipped while mCallback is null.
 */
public class TisMsgImpl implements TisMsgController {

    private Context mContext;
    /**
     * Empty until a getInstInfo response supplies it; InitDMS passes it to DMS.init.
     */
    private String mSubKey = "";
    /**
     * Empty until a getInstInfo response supplies it; SubscribeTopic subscribes to it and to its
     * presence variant.
     */
    private String mTopic = "";
    /**
     * Set only through SetTISCallback; may stay null, in which case results are dropped silently,
     * apart from the log lines.
     */
    private TISCallback mCallback;


    public TisMsgImpl(Context ctx)
    {
        this.mContext = ctx;
    }

    /**
     * Can be called at any time; listeners read mCallback when the response arrives, not when the
     * request is sent.
     */
    public void SetTISCallback(TISCallback callback){
        this.mCallback = callback;
    }

    /**
     * InstId is appended to the route with no separator added, and it is also stored in
     * HttpRequest for later calls such as getTisHistoryMsgs.
     */
    public void getInstInfo(String InstId, final String extra){
        // fetch instance info; the response carries the topic and subkey used for DMS
        final String PATH = Routes.getInstance().GetInstRoute() + InstId;
        Log.i("getInstInfo",PATH);
        String URL = Routes.getInstance().GetHost() + PATH;
        HttpRequest.getInstance().SetInstId(InstId);

        // Headers are derived from PATH alone, not the full URL, so the host is not part of what
        // SetHeader receives; this call passes 3500 where the other requests pass 3600.
        Map<String,String> header = HttpRequest.getInstance().SetHeader(PATH, (long)3500, "GET", null);

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>(){

            @Override
            public void onResponse(JSONObject jsonObject) {
                // The whole realtime setup below sits inside this check, so without a registered
                // callback the topic and key are never read and DMS is never started.
                if (mCallback != null) {
                    // The raw response goes out with code 29 before parsing, so the caller sees it
                    // even if topic or subkey is missing.
                    mCallback.OnMSGMessage(29, jsonObject.toString(), extra);
                    try {
                        // If "topic" is missing, getString throws and nothing changes; if only
                        // "subkey" is missing, mTopic is already updated but InitDMS is skipped.
                        mTopic = jsonObject.getString("topic");
                        mSubKey = jsonObject.getString("subkey");

                        // Runs on every successful response, so a second getInstInfo call
                        // initialises and connects DMS again with the new values.
                        InitDMS();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        };
        // Failure is reported as code 30 with the same extra string the caller passed in.
        Response.ErrorListener ErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (mCallback != null) {
                    try {
                        // The error body is decoded as UTF-8, which every Java platform must
                        // support, so the catch below is not reached in practice. A failure with no
                        // response (timeout, no connection) reports the error itself.
                        String error = volleyError.networkResponse == null ? volleyError.toString() : new String(volleyError.networkResponse.data, "UTF-8");
                        mCallback.OnMSGMessage(30, error, extra);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        HttpRequest.getInstance().DoRequest("GET",URL,header,null,listener,ErrorListener);
    }

    /**
     * Sends a message for UserId as a POST to the send route plus UserId plus "/auto", reporting
     * code 11 on success and 12 on failure.
     */
    public void addTisMsg(String UserId,long time,JSONObject content,final String extra){
        String PATH =  Routes.getInstance().GetSendMsgRoute() + UserId + "/auto";
        final String URL = Routes.getInstance().GetHost() + PATH;
        Log.i("addTisMsg",PATH);
        JSONObject JsonData = new JSONObject();

        try {
            JsonData.put("time", time);
            // content is stored as its JSON text, not as a nested object; for example {"a":1}
            // becomes "content":"{\"a\":1}" in the body. A null content throws
            // NullPointerException here, which this JSONException catch does not handle.
            JsonData.put("content", content.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The same JsonData object is passed to SetHeader and to DoRequest, so the headers are
        // built from the exact body that is sent.
        Map<String,String> header = HttpRequest.getInstance().SetHeader(PATH, (long)3600, "POST", JsonData);

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>(){

            @Override
            public void onResponse(JSONObject jsonObject){
                Log.i("addTisMsg_response", jsonObject.toString());
                if (mCallback != null) {
                    mCallback.OnMSGMessage(11, jsonObject.toString(), extra);
                }}
        };
        Response.ErrorListener ErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("addTisMsg_response",volleyError.toString());
                // Uses the server's error body when there is one, otherwise the VolleyError's
                // text.
                if (mCallback != null) {
                    try {
                        String error = volleyError.networkResponse == null ? volleyError.toString() : new String(volleyError.networkResponse.data, "UTF-8");
                        mCallback.OnMSGMessage(12, error, extra);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        HttpRequest.getInstance().DoRequest("POST",URL,header,JsonData,listener,ErrorListener);
    }

    /**
     * Builds the path from the stored instance id rather than UserId; for example skip 20 and num
     * 10 give ".../history?skip=20&num=10". Reports code 13 on success and 14 on failure.
     */
    public void getTisHistoryMsgs(String UserId,int skip,int num,final String extra){
        // Comes from the SetInstId call in getInstInfo; if that never ran, whatever HttpRequest
        // holds is concatenated as is, and a null prints as "null".
        String InstId = HttpRequest.getInstance().GetInstId();
        String PATH =  Routes.getInstance().GetHistoryMsgRoute() + InstId +"/history?skip=" + Integer.toString(skip) + "&num=" + Integer.toString(num);
        Log.i("getTisHistoryMsgs",PATH);
        String URL = Routes.getInstance().GetHost() + PATH;

        Map<String,String> header = HttpRequest.getInstance().SetHeader(PATH, (long)3600, "GET", null);

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.i("HistoryMsgs_response",jsonObject.toString());
                if (mCallback != null) {
                    mCallback.OnMSGMessage(13, jsonObject.toString(), extra);
                }}
        };

        Response.ErrorListener ErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("HistoryMsgs_error",volleyError.toString());
                if (mCallback != null) {
                    try {
                        String error = volleyError.networkResponse == null ? volleyError.toString() : new String(volleyError.networkResponse.data, "UTF-8");
                        mCallback.OnMSGMessage(14, error, extra);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        HttpRequest.getInstance().DoRequest("GET",URL,header,null,listener,ErrorListener);

    }

    /**
     * Lists messages awaiting audit for UserId; skip and num go into the query string unchanged,
     * for example skip 0 and num 10 give "/audit?skip=0&num=10".
     */
    public void getTisPendingMsgs(String UserId,int skip,int num){
        String PATH =  Routes.getInstance().GetPendingMsgRoute() + UserId + "/audit?skip=" + Integer.toString(skip) + "&num=" + Integer.toString(num);
        Log.i("getTisPendingMsgs",PATH);
        String URL = Routes.getInstance().GetHost() + PATH;
        Map<String,String> header = HttpRequest.getInstance().SetHeader(PATH, (long)3600, "GET", null);

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>(){

            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.i("PendingMsgs_response",jsonObject.toString());
                if (mCallback != null) {
                    // This method takes no extra argument, so both of its outcomes pass null as
                    // the third callback argument.
                    mCallback.OnMSGMessage(15, jsonObject.toString(), null);
                }}
        };
        Response.ErrorListener ErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("PendingMsgs_error",volleyError.toString());
                if (mCallback != null) {
                    try {
                        String error = volleyError.networkResponse == null ? volleyError.toString() : new String(volleyError.networkResponse.data, "UTF-8");
                        mCallback.OnMSGMessage(16, error, null);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        HttpRequest.getInstance().DoRequest("GET",URL,header,null,listener,ErrorListener);

    }

    /**
     * Approves message MsgId by POSTing with no body to the pass route plus the id plus "/audit";
     * reports code 17 on success and 18 on failure, with a null extra.
     */
    public void setTisMsgPass(int MsgId){
        String PATH =  Routes.getInstance().GetDelMsgPassRoute() + Integer.toString(MsgId) + "/audit";
        Log.i("setTisMsgPass",PATH);
        String URL = Routes.getInstance().GetHost() + PATH;

        // The body is null here and in DoRequest, so the headers cover only the path and method.
        Map<String,String> header = HttpRequest.getInstance().SetHeader(PATH, (long)3600, "POST", null);

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>(){

            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.i("TisMsgPass_response",jsonObject.toString());
                if (mCallback != null) {
                    mCallback.OnMSGMessage(17, jsonObject.toString(), null);
                }
            }
        };
        Response.ErrorListener ErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("TisMsgPass_error",volleyError.toString());
                if (mCallback != null) {
                    try {
                        String error = volleyError.networkResponse == null ? volleyError.toString() : new String(volleyError.networkResponse.data, "UTF-8");
                        mCallback.OnMSGMessage(18, error, null);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        HttpRequest.getInstance().DoRequest("POST",URL,header,null,listener,ErrorListener);

    }

    /**
     * Deletes message MsgId with a DELETE to a path shaped like the approve path but built from a
     * different route getter; reports code 19 on success and 20 on failure.
     */
    public void setTisMsgDelete(int MsgId){
        String PATH =  Routes.getInstance().GetDelMsgDeleteRoute() + Integer.toString(MsgId) + "/audit";
        Log.i("setTisMsgDelete",PATH);
        String URL = Routes.getInstance().GetHost() + PATH;
        Map<String,String> header = HttpRequest.getInstance().SetHeader(PATH, (long)3600, "DELETE", null);

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>(){

            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.i("TisMsgDelete_response", jsonObject.toString());
                if (mCallback != null) {
                    mCallback.OnMSGMessage(19, jsonObject.toString(), null);
                }
            }
        };

        Response.ErrorListener ErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("TisMsgDelete_error",volleyError.toString());
                if (mCallback != null) {
                    try {
                        String error = volleyError.networkResponse == null ? volleyError.toString() : new String(volleyError.networkResponse.data, "UTF-8");
                        mCallback.OnMSGMessage(20, error, null);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        HttpRequest.getInstance().DoRequest("DELETE",URL,header,null,listener,ErrorListener);
    }

    /**
     * POSTs data unchanged as the body to the add-face route; results go to OnFaceMessage rather
     * than OnMSGMessage, with code 21 on success and 22 on failure.
     */
    public void addFace(JSONObject data){

        String PATH =  Routes.getInstance().GetAddFaceRoute();
        Log.i("addFace",PATH);
        String URL = Routes.getInstance().GetHost() + PATH;

        // data is passed to both SetHeader and DoRequest so that the headers match the body sent.
        Map<String,String> header = HttpRequest.getInstance().SetHeader(PATH, (long)3600, "POST", data);

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>(){

            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.i("addFace_response", jsonObject.toString());
                if (mCallback != null) {
                    mCallback.OnFaceMessage(21, jsonObject.toString(), null);
                }
            }
        };

        Response.ErrorListener ErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("addFace_error",volleyError.toString());
                if (mCallback != null) {
                    try {
                        String error = volleyError.networkResponse == null ? volleyError.toString() : new String(volleyError.networkResponse.data, "UTF-8");
                        mCallback.OnFaceMessage(22, error, null);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        HttpRequest.getInstance().DoRequest("POST",URL,header,data,listener,ErrorListener);
    }

    /**
     * Updates face group GroupId with a PUT of data to the set-face route plus the id; reports
     * code 23 on success and 24 on failure.
     */
    public void setFace(int GroupId,JSONObject data){
        String PATH =  Routes.getInstance().GetSetFaceRoute() + Integer.toString(GroupId);
        Log.i("setFace",PATH);
        String URL = Routes.getInstance().GetHost() + PATH;

        Map<String,String> header = HttpRequest.getInstance().SetHeader(PATH, (long)3600, "PUT", data);

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>(){

            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.i("setFace_response", jsonObject.toString());
                if (mCallback != null) {
                    mCallback.OnFaceMessage(23, jsonObject.toString(), null);
                }
            }
        };

        Response.ErrorListener ErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("setFace_error",volleyError.toString());
                if (mCallback != null) {
                    try {
                        String error = volleyError.networkResponse == null ? volleyError.toString() : new String(volleyError.networkResponse.data, "UTF-8");
                        mCallback.OnFaceMessage(24, error, null);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        HttpRequest.getInstance().DoRequest("PUT",URL,header,data,listener,ErrorListener);
    }

    /**
     * arguments are appended after "?" exactly as given, with no encoding; for example "a=1&b=2"
     * gives route?a=1&b=2. Reports code 25 on success and 26 on failure, echoing extra.
     */
    public void getFaces(String arguments,final String extra){
        String PATH =  Routes.getInstance().GetGainFaceRoute() + "?" + arguments;
        String URL = Routes.getInstance().GetHost() + PATH;
        Log.i("getFaces", PATH);

        // The query string is part of PATH, so SetHeader receives it along with the route.
        Map<String,String> header = HttpRequest.getInstance().SetHeader(PATH, (long)3600, "GET", null);

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>(){

            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.i("setFace_response", jsonObject.toString());
                if (mCallback != null) {
                    mCallback.OnFaceMessage(25, jsonObject.toString(), extra);
                }
            }
        };

        Response.ErrorListener ErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("setFace_error",volleyError.toString());
                if (mCallback != null) {
                    try {
                        String error = volleyError.networkResponse == null ? volleyError.toString() : new String(volleyError.networkResponse.data, "UTF-8");
                        mCallback.OnFaceMessage(26, error, extra);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        HttpRequest.getInstance().DoRequest("GET",URL,header,null,listener,ErrorListener);

    }

    /**
     * Deletes face group GroupId with a DELETE and no body; reports code 27 on success and 28 on
     * failure through OnFaceMessage.
     */
    public void delFace(int GroupId){
        String PATH =  Routes.getInstance().GetDelFaceRoute() + Integer.toString(GroupId);
        Log.i("delFace",PATH);
        String URL = Routes.getInstance().GetHost() + PATH;

        Map<String,String> header = HttpRequest.getInstance().SetHeader(PATH, (long)3600, "DELETE", null);

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>(){

            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.i("delFace_response", jsonObject.toString());
                if (mCallback != null) {
                    mCallback.OnFaceMessage(27, jsonObject.toString(), null);
                }
            }
        };

        Response.ErrorListener ErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("delFace_error",volleyError.toString());
                if (mCallback != null) {
                    try {
                        String error = volleyError.networkResponse == null ? volleyError.toString() : new String(volleyError.networkResponse.data, "UTF-8");
                        mCallback.OnFaceMessage(28, error, null);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        HttpRequest.getInstance().DoRequest("DELETE",URL,header,null,listener,ErrorListener);
    }


    /**
     * Reads mSubKey, so it must run after getInstInfo has filled it; mSubKey is passed as both of
     * the two string arguments to DMS.init.
     */
    protected void InitDMS(){
        DMS.init(mContext, mSubKey, mSubKey, new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                if (mCallback != null) {
                    // Loss of the connection is reported as code 31 with an empty third argument;
                    // nothing here reconnects.
                    mCallback.OnServiceMessage(31, "connectionLost", "");
                }

            }
            // Each incoming MQTT message is reported as code 32 with the topic as the second
            // argument and the payload text as the third.
            public void messageArrived(String topic, MqttMessage message)throws Exception{

                if (mCallback != null) {
                    mCallback.OnServiceMessage(32, topic, message.toString());
                }
            }
            // Completion of outgoing deliveries is ignored, since this class publishes nothing
            // through DMS.
            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {

            }

        });

        // Connects right after init; subscriptions wait for the connect success handler in
        // ConnectDMS.
        ConnectDMS();

    }


    /**
     * Disconnect results are not reported to the callback; a synchronous MqttException is only
     * printed.
     */
    public void DisconnectDMS(){
        try {
            DMS.disconnect(new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken iMqttToken) {

                }

                @Override
                public void onFailure(IMqttToken iMqttToken, Throwable throwable) {

                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
        }

    }

    /**
     * Connection is asynchronous: the listener fires later, and only a synchronous MqttException
     * is caught here.
     */
    protected void ConnectDMS(){

        try {
            DMS.connect(new IMqttActionListener() {

                @Override
                public void onSuccess(IMqttToken iMqttToken) {
                    Log.i("connect dms success"," ");
                    // Subscribing comes before the success report, so by the time code 33 arrives
                    // both subscribe requests have already been issued, though they may not have
                    // completed.
                    SubscribeTopic();
                    if(mCallback != null) {
                        mCallback.OnServiceMessage(33, "connect", "onSuccess");
                    }
                }

                @Override
                public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                    Log.i("failed",throwable.toString());
                    if(mCallback != null) {
                        // A failed connect is reported as code 34 with no retry and no
                        // subscription.
                        mCallback.OnServiceMessage(34, "connect", "onFailure");
                    }
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a null topic is skipped; otherwise two subscriptions are issued back to back without
     * waiting for the first to complete.
     */
    protected void SubscribeTopic(){
        try {
            if(mTopic != null) {
                // Code 35 means success and 36 means failure for both subscriptions, which are
                // told apart by the second argument: "SubscribeTopic" for the topic itself and
                // "SubscribeBeOnline" for the "__present__" prefixed topic.
                DMS.subscribe(mTopic, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken iMqttToken) {
                        Log.i("SubscribeTopic","onSuccess");
                        if(mCallback != null) {
                            mCallback.OnServiceMessage(35, "SubscribeTopic", "onSuccess");
                        }
                    }

                    @Override
                    public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                        Log.i("SubscribeTopic","onFailure");
                        if(mCallback != null) {
                            mCallback.OnServiceMessage(36, "SubscribeTopic", "onFailure");
                        }
                    }
                });

                // presence topic for the same channel
                DMS.subscribe("__present__" + mTopic, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken iMqttToken) {
                        if (mCallback != null) {
                            mCallback.OnServiceMessage(35, "SubscribeBeOnline", "onSuccess");
                        }
                    }

                    @Override
                    public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                        if (mCallback != null) {
                            mCallback.OnServiceMessage(36, "SubscribeBeOnline", "onFailure");
                        }
                    }
                });
            }
        } catch (MqttException e) {
            // Only an exception thrown synchronously by DMS.subscribe lands here; if the first
            // subscribe throws, the presence subscription is never attempted.
            e.printStackTrace();
        }
    }
}
