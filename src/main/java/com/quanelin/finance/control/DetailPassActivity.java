/*
 * Change-password screen. The title-bar finish action runs getDate, which checks the three fields
 * and then, through getNetWork.postData, posts the mobile, old password, new password twice and
 * token to getNeworkUrl.aiterPwd. The reply reaches handler as a "result" string in the message
 * data. Code 100 saves the new password under "userPwd" and shows a dialog whose button opens
 * LoginActivity and closes this screen. Code 403 shows the server's msg, and an unparsable reply
 * shows a network-error toast.
 */
package com.quanelin.finance.control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
 * 修改密码
 */
public class DetailPassActivity extends BaseActivity {
	private EditText course_oldpass, course_newspass, course_againpass;
	private String oldPwd, newPwd, againPwd, getPwd, token, phone;
	private SharedPreferences preferences;
	private View view;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(R.layout.activity_detailpass,
				null);
		setContentView(view);
		preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
		init(view);
		Titles.initTitle(view, "修改密码");
		Titles.initBack(view, R.drawable.back, new OnClickListener() {

			@Override
			public void onClick(View v) {
				DetailPassActivity.this.finish();
				DetailPassActivity.this.overridePendingTransition(0, 0);
			}
		});
		Titles.initTitleRight(view, getString(R.string.finish), new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						getDate();
						DetailPassActivity.this.overridePendingTransition(0, 0);
					}
				});
	}

	private void init(View v) {
		course_againpass = (EditText) v.findViewById(R.id.course_againpass);
		course_newspass = (EditText) v.findViewById(R.id.course_newspass);
		course_oldpass = (EditText) v.findViewById(R.id.course_oldpass);
		getPwd = preferences.getString("userPwd", "");
		// The phone number is read once, when the screen is created, and reused for every submit.
		phone = preferences.getString("mobile", "");
	}

	private void getDate() {
		oldPwd = course_oldpass.getText().toString().trim();
		newPwd = course_newspass.getText().toString().trim();
		againPwd = course_againpass.getText().toString().trim();
		// The preferences are read again so the token is the one current at submit time.
		preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
		token = preferences.getString("token", "");
		// An empty old password makes the tap do nothing, with no message.
		if (!oldPwd.equals("")) {
			// Checks run in order: with "abc12" entered twice, the match check passes and the
			// length check fails (5 < 6); "abcdef" and "abcdeg" fail first, at the mismatch toast.
			if (newPwd.equals("") || againPwd.equals("")
					|| !newPwd.equals(againPwd)) {
				Toast.makeText(DetailPassActivity.this, "输入新密码有误",
						Toast.LENGTH_SHORT).show();
			} else {
				if (newPwd.length() < 6 || againPwd.length() < 6) {
					Toast.makeText(DetailPassActivity.this, "密码长度不能小于6!",
							Toast.LENGTH_SHORT).show();
				} else {
					RequestParams params = new RequestParams();
					params.put("mobile", phone);
					params.put("oldpwd", oldPwd);
					params.put("pwd", newPwd);
					params.put("pwd2", againPwd);
					params.put("token", token);
					getNetWork.postData(getNeworkUrl.url + getNeworkUrl.aiterPwd , params, handler);
				}
			}
		}
	}

	/**
	 * Created during field setup on the main thread, so replies are handled on the UI thread,
	 * where the toasts and the dialog can be shown.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			String result = b.getString("result");
			try {
				// A missing or non-JSON result is caught below and shown as a network error; codes
				// other than 100 and 403 are ignored.
				JSONObject object = new JSONObject(result);
				int code = object.getInt("code");
				if(code == 100){
					String msgs = "修改密码成功";
					Toast.makeText(DetailPassActivity.this, msgs, Toast.LENGTH_SHORT).show();
					SharedPreferences.Editor editor = preferences.edit();
					// againPwd is known to equal newPwd here, because it passed the match check.
					editor.putString("userPwd", againPwd);
					editor.commit();
					new AlertDialog.Builder(DetailPassActivity.this)
					.setTitle("重新登录")
					.setMessage("修改密码成功，请重新登录")
					.setIcon(R.drawable.icon)
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(DetailPassActivity.this, LoginActivity.class);
							Bundle bundle = new Bundle();
							// Number 3 goes in the same "pay" bundle key that the purchase flows
							// fill with 1.
							bundle.putInt("number", 3);
							intent.putExtra("pay", bundle);
							startActivity(intent);
							finish();
							DetailPassActivity.this.overridePendingTransition(0, 0);
						}
					})
					.show();
				}else if(code == 403){
					String msgs = object.getString("msg");
					Toast.makeText(DetailPassActivity.this, msgs, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(DetailPassActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
			
		}
	};
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
		// No exit animation, the same as the title-bar back button.
		this.overridePendingTransition(0, 0);
	}
}
