/*
 * Signs and sends JSON requests through Volley. A caller first calls Init with an access id, key
 * and instance id, and calls SetContext so that requests reach the shared HttpHelper queue.
 * SetHeader then builds headers whose Authorization value is an HMAC-SHA1 signature over the
 * method, URL, expiry time and, for POST or PUT with a body, an MD5 of the JSON text. DoRequest
 * maps the method name to a Volley method and enqueues a JsonObjectRequest that returns those
 * headers. The credentials, instance id and context are static, so every HttpRequest object shares
 * them.
 */
package com.draremex.tissdk.utils;

import android.content.Context;
import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class TisHelper {
    public static class HttpRequest {
        private static final String HMAC_SHA1 = "HmacSHA1";
        private static HttpRequest mInstance=null;

        /**
         * These are static, so calling Init on any instance changes the values that every instance
         * reads.
         */
        private  static String accessId_;
        private  static String accessKey_;
        private  static String InstId_;
        private static Context mContext;
        private String TAG="";

        /**
         * Must run before SetHeader, because Sign calls getBytes on the stored key and would throw
         * NullPointerException while it is null.
         */
        public void Init(String accessId, String accessKey, String InstId) {
            accessId_ = accessId;
            accessKey_ = accessKey;
            InstId_ = InstId;
        }

        public static HttpRequest getInstance()
        {
              if(mInstance==null)
              {
                  mInstance=new HttpRequest();
              }
            return mInstance;
        }
        public String GetInstId(){return InstId_;}
        public void SetInstId(String InstId){InstId_=InstId;}
        public static void SetContext(Context context)
        {
            mContext=context;
        }

        /**
         * Returns "accessId:" followed by the Base64 HMAC-SHA1 of data under the stored key. Both
         * the key and the data are encoded with the platform default charset. NO_WRAP keeps the
         * Base64 text on one line so it fits in a header value. If the key or algorithm is
         * rejected, the method returns null, and SetHeader's string concatenation then writes the
         * text "tis null".
         */
        protected String Sign(String data) {

            try {
                SecretKeySpec signingKey = new SecretKeySpec(accessKey_.getBytes(),
                        HMAC_SHA1);

                Mac mac = Mac.getInstance(HMAC_SHA1);
                mac.init(signingKey);
                byte[] rawHmac = mac.doFinal(data.getBytes());
                String signature = new String(Base64.encode(rawHmac, Base64.NO_WRAP));
                return accessId_ + ":" + signature;
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            return null;
        }
        /**
         * Returns the lowercase hex MD5 of the string's default-charset bytes. If MD5 is
         * unavailable, it returns a copy of the input itself.
         */
        protected static String GetMD5Code(String strObj)
        {
            String resultString=null;
            try{
              resultString=new String(strObj);
                MessageDigest md=MessageDigest.getInstance("MD5");
                resultString=byteToString(md.digest(strObj.getBytes()));

            }catch(NoSuchAlgorithmException e)
            {
                e.printStackTrace();
            }
            return resultString;
        }
        /**
         * Turns each byte into two hex digits. A negative byte such as -1 is shifted by 256 to 255
         * and becomes "ff", while 10 becomes "a" and is padded to "0a". A 16-byte MD5 digest
         * therefore yields 32 characters.
         */
        private static String byteToString(byte[] digest) {
            StringBuilder buf=new StringBuilder();
            for(int i=0;i<digest.length;i++)
            {
                int temp;
                String tempStr;
                temp=digest[i];
                if(temp<0)
                    temp+=256;
                tempStr=Integer.toHexString(temp);
                if(tempStr.length()==1)
                    buf.append("0").append(tempStr);
                else
                    buf.append(tempStr);

            }
            return buf.toString().toLowerCase();
        }
        /**
         * The expiry is the current time in whole seconds plus expire. For example, a clock
         * reading of 1700000000000 ms with expire 60 gives 1700000060. The signed string is the
         * method, URL and expiry, each followed by a newline. The body MD5 and one more newline
         * are appended only for POST or PUT with non-null content.
         */
        public Map<String,String> SetHeader(String URL,long expire,String method,JSONObject content){
            long lexpire=(System.currentTimeMillis()/1000)+expire;
            String data=null;

            if((method.equals("POST")||method.equals("PUT"))&& content!=null) {
                String contentMD5 = GetMD5Code(content.toString());
                data = method + "\n" +URL + "\n" + Long.toString(lexpire)+"\n"+contentMD5+"\n";
            }else
                data=method+"\n"+URL+"\n"+Long.toString(lexpire)+"\n";
            Map<String ,String>map=new HashMap<String,String >();
            map.put("Authorization","tis "+Sign(data));
            map.put("Content-Type", "application/json");
            // Carries the same expiry value that was signed, written with a leading space.
            map.put("AD-Expire", " "+Long.toString(lexpire));
            return map;
        }

        /**
         * Any method string other than POST, DELETE or PUT is sent as GET. If either listener is
         * null, the method returns without enqueuing anything and neither callback runs. The
         * anonymous subclass captures the header map and returns it unchanged from getHeaders.
         */
        public void DoRequest(String method, String URL, final Map<String,String >header, JSONObject content,Response.Listener <JSONObject> listener, Response.ErrorListener ErrorListener) {
            int imethod = Request.Method.GET;
            if (method.equals("POST")) {
                imethod = Request.Method.POST;
            } else if(method.equals("DELETE")){
                imethod=Request.Method.DELETE;
            }else if(method.equals("PUT")){
                imethod=Request.Method.PUT;
            }
            if(listener== null||ErrorListener==null){
                return;
            }
            JsonRequest<JSONObject> request = new JsonObjectRequest(imethod, URL, content, listener,ErrorListener) {
                @Override
                public Map<String,String> getHeaders()  {

                    return header;

                }
            };

            // Passes the static context set by SetContext. HttpHelper stores it but only uses it
            // if its queue has not been built yet.
            HttpHelper.getInstance(mContext).AddToRequestQueue(request);
        }
    }

}
