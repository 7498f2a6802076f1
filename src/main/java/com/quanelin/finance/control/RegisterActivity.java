/*
 * First step of phone registration: takes a phone number, checks that it is non-empty and that a
 * network is present, then posts it to the register endpoint. A reply of 100 records a
 * phone-registration flag in "loginTag" preferences and opens YanZhengActivity with the number;
 * 403 only shows the server's message. The other links open the statement or protection text, or
 * return to the previous screen.
 */
package com.quanelin.finance.control;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.quanelin.finance.utils.MyTools;
import com.quanelin.finance.utils.getNetWork;
import com.quanelin.finance.utils.getNeworkUrl;
import com.quanelin.finance.view.Titles;

import finance.yeecolor.com.mobile.R;

import org.json.JSONObject;

/**
 * 手机号(验证码)
 */
public class RegisterActivity extends BaseActivity {

	private View view;
	private Button register_logins;
	private Intent intent;
	private SharedPreferences preferences;
	private EditText register_phone;
	private TextView register_login, register_statement, register_protect;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(R.layout.activity_register,
				null);
		// "loginTag" records which registration path was taken, read through the "tag" key.
		preferences = getSharedPreferences("loginTag", MODE_PRIVATE);
		setContentView(view);
		init(view);
		// title
		Titles.initTitle(view, getString(R.string.register));
		Titles.initBack(view, R.drawable.back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, 0);
			}
		});
	}

	private void init(View view) {
		register_login = (TextView) view.findViewById(R.id.register_login);
		register_phone = (EditText) view.findViewById(R.id.register_phone);
		register_logins = (Button) view.findViewById(R.id.register_logins);
		register_statement = (TextView) view
				.findViewById(R.id.register_statement);
		register_protect = (TextView) view.findViewById(R.id.register_protect);

		register_login.setOnClickListener(listener);
		register_logins.setOnClickListener(listener);
		register_statement.setOnClickListener(listener);
		register_protect.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int id = v.getId();
			switch (id) {
			case R.id.register_statement:
			case R.id.register_protect:
				intent = new Intent(RegisterActivity.this,
						CopyrightActivity.class);
				intent.putExtra("copy", id == R.id.register_statement ? 1 : 2);
				startActivity(intent);
				overridePendingTransition(0, 0);
				break;
			case R.id.register_login:

				// Returns to the screen that opened this one, normally login.
				finish();
				overridePendingTransition(0, 0);
				break;
			case R.id.register_logins:

				// Trimming makes whitespace-only input count as empty.
				phone = register_phone.getText().toString().trim();
				if (phone == null || phone.equals("")) {
					Toast.makeText(RegisterActivity.this, "手机号不为空",
							Toast.LENGTH_SHORT).show();
				} else {
					RequestParams param = new RequestParams();
					param.put("mobile", phone);
					// An empty token is sent because no user is logged in yet.
					param.put("token", "");

					// Checked before posting, so an offline tap only shows a toast.
					String netState = MyTools.getNetType(RegisterActivity.this);
					if (netState.equals(MyTools.NOTNET)) {
						Toast.makeText(RegisterActivity.this, "网络异常",
								Toast.LENGTH_SHORT).show();
					} else {
						getNetWork.postData(getNeworkUrl.url
								+ getNeworkUrl.register, param, handler);
					}
				}
				break;

			default:
				break;
			}

		}
	};

	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// Handles only codes 100 and 403; other codes are ignored, and a parse error is
			// printed without feedback.
			super.handleMessage(msg);

			String result = msg.getData().getString("result");

			try {
				JSONObject json = new JSONObject(result);
				int code = json.getInt("code");

				if (code == 100) {
					String msgs = json.getString("msg");
					Toast.makeText(RegisterActivity.this, msgs,
							Toast.LENGTH_SHORT).show();
					SharedPreferences.Editor edit = preferences.edit();
					edit.putInt("tag", 2); // 手机注册标识 
					edit.commit();	
					
					intent = new Intent(RegisterActivity.this,
							YanZhengActivity.class);
					// phone keeps the trimmed value from the tap, which is passed on before the
					// field is cleared.
					intent.putExtra("phone", phone);
					startActivity(intent);
					// Clearing the field means a return from verification shows an empty input.
					register_phone.setText("");
					overridePendingTransition(0, 0);

				} else if (code == 403) {
					String msgs = json.getString("msg");
					Toast.makeText(RegisterActivity.this, msgs,
							Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, 0);
	}

}
