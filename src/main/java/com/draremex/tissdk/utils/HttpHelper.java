/*
 * Holds one process-wide Volley RequestQueue, plus the Context used to build it, and submits
 * requests to that queue. getInstance creates the shared helper or rebinds its context. The queue
 * is built lazily from whichever context is current at the first getRequestQueue call and is kept
 * after that, so later context changes do not affect it. Tagged submission lets
 * CancelPendingRequest drop a group of requests by tag.
 */
package com.draremex.tissdk.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;

public class HttpHelper {
    private static final String TAG = "HttpHelper";
    private Context mContext;
    protected void SetContext(Context context)
    {
        mContext = context;
    }
    public HttpHelper(){}
    public HttpHelper(Context context) {
        mContext = context;
    }

    private volatile RequestQueue mRequestQueue;

    private static HttpHelper mInstance;

    /**
     * Synchronized so that two callers cannot create two helpers. On later calls the new context
     * replaces the stored one but does not rebuild an existing queue.
     */
    public static synchronized HttpHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new HttpHelper(context);
        }
        else
        {
            mInstance.SetContext(context);
        }
        return mInstance;
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * queue. The second check inside the lock stops a second queue being created when two threads
     * pass the first check together.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            synchronized (HttpHelper.class) {
                if (mRequestQueue == null) {
                    mRequestQueue = Volley.newRequestQueue(mContext);
                }
            }
        }
        return mRequestQueue;
    }

    public <T> void AddToRequestQueueWithTag(Request<T> req, String Tag) {
        req.setTag(Tag);
        VolleyLog.d("add to request queue %s", req.getUrl());
        getRequestQueue().add(req);
    }

    /**
     * Unlike AddToRequestQueueWithTag, this leaves the request's tag as it is.
     */
    public <T> void AddToRequestQueue(Request<T> req) {


        VolleyLog.d("add to request queue %s", req.getUrl());
        getRequestQueue().add(req);
    }

    /**
     * Does nothing when no queue has been built yet, since no request can be pending then.
     */
    public void CancelPendingRequest(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
