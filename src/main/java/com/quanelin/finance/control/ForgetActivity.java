/*
 * Phone-number step for registration or setting a password. The title-bar finish action checks
 * that the number is 11 characters long and that there is a network, then posts the mobile and the
 * stored token to getNeworkUrl.forgetCheck. On code 100, handler sets "tag" to 1 in the "loginTag"
 * preferences and opens YanZhengActivity with the phone number. Code 403 shows the server's msg,
 * and an unparsable reply shows a network-error toast. Two preference files are involved: "login"
 * only supplies the token, and "loginTag" receives the flag.
 */
package com.quanelin.finance.control;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.quanelin.finance.utils.MyTools;
import com.quanelin.finance.utils.getNetWork;
import com.quanelin.finance.utils.getNeworkUrl;
import com.quanelin.finance.view.Titles;

import finance.yeecolor.com.mobile.R;

import org.json.JSONObject;

/**
 * 注册/设置密码
 */
public class ForgetActivity extends BaseActivity {
	
	private EditText phone;
	private RequestParams params = null;
	private String numma;
	private SharedPreferences preferences;
	private Intent intent;
	private String token;
	private SharedPreferences getPreferences;
	private View view;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(R.layout.activity_forget, null);
		setContentView(view);
		phone = (EditText) view.findViewById(R.id.forget_phone);
		preferences = getSharedPreferences("loginTag", Context.MODE_PRIVATE);
		getPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
		
		// The token is read once, at creation, so it stays the same for every submit while this
		// screen is open.
		token = getPreferences.getString("token", "");
		
		Titles.initBack(view, R.drawable.back, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ForgetActivity.this.finish();
				ForgetActivity.this.overridePendingTransition(0, 0);
			}
		});
		Titles.initTitle(view, "注册手机号");
		
		Titles.initTitleRight(view, getString(R.string.finish), new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						numma = phone.getText().toString().trim();
						// Only the length is checked, not the characters, so any 11-character
						// entry is sent and a 10-character one gets the toast.
						if(numma == null || numma.equals("") || numma.length() != 11){
							Toast.makeText(ForgetActivity.this, "手机号有误", Toast.LENGTH_SHORT).show();
						}else{
							if(MyTools.getNetType(ForgetActivity.this).equals(MyTools.NOTNET)){
								Toast.makeText(ForgetActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
							}else{
								params = new RequestParams();
								params.put("mobile", numma);
								params.put("token", token);
								// The reply comes back asynchronously through handler, which is
								// also where the next screen is opened.
								getNetWork.postData(getNeworkUrl.url + getNeworkUrl.forgetCheck, params, handler);
								}
							}
						}
					});
	}

	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			String result = b.getString("result");
			// The raw reply is logged before parsing, including when it is null.
			Log.i("zy", "" + result);
			try {
				JSONObject object = new JSONObject(result);
				int code = object.getInt("code");
				// Codes other than 100 and 403 are ignored, with no message.
				if(code == 100){
					SharedPreferences.Editor editor = preferences.edit();
					editor.putInt("tag", 1);
					// commit writes synchronously, so the flag is already stored when
					// YanZhengActivity starts.
					editor.commit();
					intent = new Intent(ForgetActivity.this,YanZhengActivity.class);
					// numma holds the number from the most recent tap, read when the reply
					// arrives.
					intent.putExtra("phone", numma);
					startActivity(intent);
					overridePendingTransition(0, 0);
				}else if(code == 403){
					String msgs = object.getString("msg");
					Toast.makeText(ForgetActivity.this, msgs, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(ForgetActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The default back handling closes the screen; this only removes the exit animation.
		this.overridePendingTransition(0, 0);
	}
}
