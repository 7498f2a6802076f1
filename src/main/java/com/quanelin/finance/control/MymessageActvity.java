/*
 * Lets a user set a new password after phone verification, either to recover an account or to
 * complete a profile with a username. onCreate reads the verification code and phone from the
 * "yanzheng" bundle and the mode from "tag" in the "loginTag" preferences. init then sets the
 * title and name field from that mode, and wires the "完成" button to getDate. getDate checks the
 * fields and posts to the forget or setPwd endpoint; handler or getHandler receives the reply, and
 * on code 100 each opens LoginActivity and closes this screen.
 */
package com.quanelin.finance.control;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.quanelin.finance.utils.getNetWork;
import com.quanelin.finance.utils.getNeworkUrl;
import com.quanelin.finance.view.Titles;

import finance.yeecolor.com.mobile.R;

import org.json.JSONObject;

/**
 * 修改资料和找回密码
 */
public class MymessageActvity extends BaseActivity {
	/**
	 * Root of the inflated layout; init looks up all three input fields from it.
	 */
	private View view;
	/**
	 * Verification code taken from the "numbers" extra and sent as "code" in both requests.
	 */
	private String number;
	private EditText detail_pass;
	private EditText detail_name;
	private EditText detail_aginpass;
	private RequestParams params;
	/**
	 * Read once in onCreate: 1 means password recovery, and getDate sends every other value, 0
	 * included, down the profile path.
	 */
	private int tag;// 判断button 点击的值
	private String phone;
	/**
	 * preferences holds the mode; getPreferences ("uuser") holds the "userid" and "typed" values
	 * used for push binding after a profile reply.
	 */
	private SharedPreferences preferences,getPreferences;
	private String pwd;
	private String uname;
	private String againpwd;// 确认密码
	/**
	 * Raw reply text, overwritten by whichever handler runs last.
	 */
	private String jsonString;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this)
				.inflate(R.layout.activity_detail, null);
		setContentView(view);
		preferences = getSharedPreferences("loginTag", Context.MODE_PRIVATE);
		getPreferences= getSharedPreferences("uuser", Context.MODE_PRIVATE);
		Bundle bundle = getIntent().getBundleExtra("yanzheng");
		number = bundle.getString("numbers");
		phone = bundle.getString("phone");
		// Defaults to 0 when unset; init then sets no title, but getDate still treats it as the
		// profile case.
		tag = preferences.getInt("tag", 0);
		init(view);

	}

	private void init(View view) {
		detail_aginpass = (EditText) view.findViewById(R.id.detail_aginpass);
		detail_name = (EditText) view.findViewById(R.id.detail_name);
		detail_pass = (EditText) view.findViewById(R.id.detail_pass);
		if (tag == 1) {// 找回密码传值
			detail_name.setVisibility(View.GONE);
			Titles.initTitle(view, "找回密码");
		} else if (tag == 2) {//用户名完善信息传值
			Titles.initTitle(view, getString(R.string.wanshan));
			detail_name.setVisibility(View.VISIBLE);
		}
		// Back closes the screen with the transition animation turned off.
		Titles.initBack(view, R.drawable.back, new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0,0);
			}
		});
		Titles.initTitleRight(view, "完成", new OnClickListener() {
			@Override
			public void onClick(View v) {
				getDate();

			}
		});
	}

	/**
	 * Trims each field, so input of only spaces counts as empty. Each password must have at least
	 * 6 characters, so "abc12" (5) is refused with a toast. The post runs asynchronously, and its
	 * reply reaches the handler passed to postData.
	 */
	private void getDate() {
		uname = detail_name.getText().toString().trim();
		pwd = detail_pass.getText().toString().trim();
		againpwd = detail_aginpass.getText().toString().trim();
		// The name field is hidden in this mode, so uname is read but not sent.
		if (tag == 1) {
			if (pwd.equals("")||againpwd.equals("")) {// 密码为空时
				Toast.makeText(this, "密码不为空!", Toast.LENGTH_SHORT).show();
			} else if (pwd.length() < 6 || againpwd.length() < 6) {// 密码小于6
				Toast.makeText(this, "密码长度不能小于6!", Toast.LENGTH_SHORT).show();
			} else {
				Log.i("zy", number + "验证码");
				params = new RequestParams();
				params.put("mobile", phone);
				params.put("pwd", pwd);
				params.put("pwd2", againpwd);
				params.put("code", number);
				getNetWork.postData(getNeworkUrl.url + getNeworkUrl.forget,
						params, handler);
			}
		} else {
			// Any mode other than 1 needs a username as well as both passwords.
			if (uname.equals("")||pwd.equals("")||againpwd.equals("")) {// 用户号为空时
				Toast.makeText(this, "用户名密码不为空!", Toast.LENGTH_SHORT).show();
			} else if (pwd.length() < 6 || againpwd.length() < 6) {// 密码小于6
				Toast.makeText(this, "密码长度不能小于6!", Toast.LENGTH_SHORT).show();
			} else {
				Log.i("zy", number + "验证码");
				params = new RequestParams();
				params.put("mobile", phone);
				params.put("username", uname);
				params.put("pwd", pwd);
				params.put("pwd2", againpwd);
				params.put("code", number);
				params.put("token", "");
				getNetWork.postData(getNeworkUrl.url + getNeworkUrl.setPwd,
						params, getHandler);
			}
		}
	}
	/**
	 * Handles the reset reply. Code 100 opens LoginActivity with "pay" holding number 3. Any other
	 * code, a network failure too, only shows the message. Parse failures are only printed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			jsonString = msg.getData().getString("result");
			try {
				JSONObject object = new JSONObject(jsonString);
				int code = object.getInt("code");
				String msgs;
				if (code == 100) {
					msgs = object.getString("msg");
					Toast.makeText(MymessageActvity.this, msgs,
							Toast.LENGTH_SHORT).show();
					intent = new Intent(MymessageActvity.this,
							LoginActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("number", 3);
					intent.putExtra("pay", bundle);
					startActivity(intent);
					finish();
					overridePendingTransition(0, 0);
				} else {
					msgs = object.getString("msg");
					Toast.makeText(MymessageActvity.this, msgs,
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Handles the profile reply with the same routing as the reset handler.
	 */
	private Handler getHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			jsonString = msg.getData().getString("result");
			try {
				JSONObject object = new JSONObject(jsonString);
				int code = object.getInt("code");
				Log.i("zy", "内容"+object);
				// An error reply may come without "data".
				JSONObject data = object.optJSONObject("data");
				String msgs;
				if (code == 100) {
					// A success reply must carry data.userid; if "data" is absent, data is null,
					// the exception is only printed, and the screen stays open.
					int userids = data.getInt("userid");
					msgs = object.getString("msg");
					// The stored "userid" is sent as "uuid"; binding is only attempted when it is
					// non-empty.
					String uuid = getPreferences.getString("userid", "");
					String typed = getPreferences.getString("typed", "");
					if (uuid != null && !uuid.equals("")) {
						// 绑定推送码
						new RequestParams();
						RequestParams params = new RequestParams();
						params.put("typed", typed);
						params.put("userid", userids);
						params.put("uuid", uuid);
						params.put("token", "");
						// The binding post is not awaited; navigation to LoginActivity goes ahead
						// at once.
						getNetWork.postData(getNeworkUrl.url
								+ getNeworkUrl.bangding, params, hd);
					}
					// 绑定结束
					Toast.makeText(MymessageActvity.this, msgs,
							Toast.LENGTH_SHORT).show();
					intent = new Intent(MymessageActvity.this,
							LoginActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("number", 3);
					intent.putExtra("pay", bundle);
					startActivity(intent);
					finish();
					overridePendingTransition(0, 0);
				} else {
					msgs = object.getString("msg");
					Toast.makeText(MymessageActvity.this, msgs,
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Receives the push-binding reply and only logs it, so its outcome never changes what the user
	 * sees.
	 */
	private Handler hd = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			jsonString = msg.getData().getString("result");
			Log.i("zy", jsonString+"");
		}
	};

	/**
	 * Leaves the screen without the default exit animation.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0,0);
	}
}
