/*
 * Shows one question bank: it fetches the bank's name, question count and thumbnail, then lets the
 * user start practice or an exam. onCreate reads the login token and the "tastnew" bundle, then
 * getData requests the bank info. The response reaches handler, which fills the views and starts a
 * thread that loads the thumbnail. A 404 code instead sends the user to PayActivity and closes
 * this screen. Each button sets tastTyped and calls getKey. The answer arrives in tokenLogin,
 * which reads tastTyped again and opens TastDetailActivity with the returned key and the title
 * saved earlier.
 */
package com.quanelin.finance.control;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.quanelin.finance.utils.getNetWork;
import com.quanelin.finance.utils.getNeworkUrl;
import com.quanelin.finance.view.CircleImageView;
import com.quanelin.finance.view.Titles;

import finance.yeecolor.com.mobile.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class TastItemActivity extends BaseActivity {
	private CircleImageView mCircleImage;
	private View mView;
	private Thread mThread;
	/**
	 * Set to true when the thumbnail thread starts and reset to false in onStop.
	 */
	private boolean wroking;
	private String jsonString;
	private TextView tastitem_course, tastitem_point, tastitem_stardand;
	private LinearLayout tastitem_linear_point;
	private String title;
	private Intent payIntent = null;//支付页面
	private String id;
	// 题库id
	private Intent gotoIntent;
	private SharedPreferences preferences;
	private String token;
	private Button tastitem_start;
	private String uid, key;
	// 题库uid
	private Bundle bundle;
	// 传递Bundle对象
	private Button tastitem_tast;
	private Bundle bundles;
	private ProgressBar progressBar;
	private String tastTyped;
	private String typed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = LayoutInflater.from(this).inflate(R.layout.activity_tastitem,
				null);
		setContentView(mView);
		preferences = getSharedPreferences("login", MODE_PRIVATE);
		// An empty token, when nobody is logged in, is still sent unchanged in every request.
		token = preferences.getString("token", "");
		findViewByid();
		initData();
	}

	private void findViewByid() {
		// 初始化返回键，参数：1.控件所在的view对象，2.左边按钮的图片的id，3.左边按钮的点击事件
		Titles.initBack(mView, R.drawable.back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TastItemActivity.this.finish();
				overridePendingTransition(0, 0);
			}
		});
		mCircleImage = (CircleImageView) findViewById(R.id.tastitem_circleImagView);
		tastitem_course = (TextView) findViewById(R.id.tastitem_course);
		tastitem_start = (Button) findViewById(R.id.tastitem_start);
		tastitem_tast = (Button) findViewById(R.id.tastitem_tast);
		tastitem_point = (TextView) findViewById(R.id.tastitem_point);
		tastitem_stardand = (TextView) findViewById(R.id.tastitem_stardand);
		tastitem_linear_point = (LinearLayout) findViewById(R.id.tastitem_linear_point);
		// 进度条
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// The caller must supply this bundle. Without it, the next line throws
		// NullPointerException.
		bundles = this.getIntent().getBundleExtra("tastnew");
		tastTyped = bundles.getString("tastTyped");
		id = bundles.getString("id");
		typed = bundles.getString("typed");
	}

	private void initData() {
		getData();
		// 错题试做点击监听
		tastitem_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// tastTyped has to be set before getKey, which picks the endpoint from it.
				// tokenLogin reads it again when the answer arrives, so a second button tap before
				// the response changes which bundle is built.
				tastTyped = "tast";
				getKey(token);
			}

		});
		// 去考试点击监听
		tastitem_tast.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tastTyped = "exam";
				getKey(token);
			}

		});
	}

	// 显示下载的数据（题目名称，图片信息，等级）
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			jsonString = msg.getData().getString("result");
			Log.i("zy", jsonString);
			try {
				JSONObject object = new JSONObject(jsonString);
				// 获取json对象
				JSONObject data = object.optJSONObject("data");
				// Code 100 fills the screen, code 404 means the bank must be bought, and any other
				// code only shows the server message.
				if (object.getInt("code") == 100) {
					// 图片的imageView
					getBitmap(data.getString("thumb"));
					uid = data.getString("id");
					// Saved for the key response. If a key arrives before this handler has run,
					// the title sent on is null.
					title = "" + data.getString("name");
					// 题目名称
					tastitem_course.setText("" + data.getString("name"));
					// 初始化其他文字
					Titles.initTitle(mView,
							"" + data.getString("name"));
					// For example, a count of 20 is shown as "20道题".
					tastitem_stardand.setText(data.getString("count")
							+ "道题");
				} else if (object.getInt("code") == 404) {
					Toast.makeText(getApplicationContext(),
							""+object.getString("msg"), Toast.LENGTH_SHORT).show();
					JSONObject buyObject=data.getJSONObject("buy");
					payIntent = new Intent(TastItemActivity.this, PayActivity.class);
					bundle = new Bundle();
					bundle.putString("playid", buyObject
							.getString("playid"));
					bundle.putString("token", token);
					bundle.putString("type", buyObject.getString("type"));
					// Fixed values passed to PayActivity alongside the playid and type from the
					// "buy" object.
					bundle.putInt("number", 4);
					bundle.putInt("fee", 404);
					payIntent.putExtra("comboPay", bundle);
					startActivity(payIntent);
					// Closing here means leaving the payment screen does not return to this bank.
					finish();
					overridePendingTransition(0, 0);
				} else {
					Toast.makeText(getApplicationContext(),
							""+object.getString("msg"), Toast.LENGTH_SHORT).show();
				}
				// Reached only when the whole branch parses. If an exception is thrown, the
				// progress bar stays visible.
				progressBar.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// 获取题库信息
	private void getData() {
		// The bank id goes straight after the tastitem path, and the token follows as a query
		// parameter.
		getNetWork.getDataNewSchool(getNeworkUrl.url + getNeworkUrl.tastitem
				+ id + "&token=" + token, handler);
		tastitem_linear_point.setVisibility(View.GONE);
	}

	/**
	 * 开启新线程获取图片
	 */
	private void getBitmap(final String imgUrl) {
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				wroking = true;
				try {
					// The thumb value is treated as a path relative to the base URL. If the data
					// cannot be decoded, decodeStream returns null and the image is cleared.
					URL url = new URL(getNeworkUrl.url + imgUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					InputStream in = conn.getInputStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					conn.disconnect();
					// The view may only be changed on the UI thread, so the bitmap is posted back
					// to it.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mCircleImage.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					// Any network or stream failure leaves the default image in place.
					e.printStackTrace();
				}
			}
		});
		mThread.start();
	}

	// 错题试做，真题考试数据传递
	private Handler tokenLogin = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			jsonString = msg.getData().getString("result");
			Log.i("zy", "tastitem=" + jsonString);
			try {
				JSONObject json = new JSONObject(jsonString);
				JSONObject data = json.optJSONObject("data");
				int errorCode = json.getInt("code");
				// Only code 100 carries data.key. Other codes show a generic failure toast.
				if (errorCode == 100) {
					// 如果errorCode==100
					key = data.getString("key");
					gotoIntent = new Intent(TastItemActivity.this,
							TastDetailActivity.class);
					bundle = new Bundle();
					// Exam mode omits the bank id, while practice mode ("tast") adds it.
					if (tastTyped.equals("exam")) {
						bundle.putString("title", title);
						bundle.putString("key", key);
						bundle.putString("tastTyped", "exam");
					} else if (tastTyped.equals("tast")) {
						bundle.putString("title", title);
						bundle.putString("key", key);
						bundle.putString("id", id);
						bundle.putString("tastTyped", "tast");
					}
					// 把bundle对象传递到TastDetailActivity
					gotoIntent.putExtra("itemactiviy", bundle);
					startActivity(gotoIntent);
					overridePendingTransition(0, 0);
				} else {
					Toast.makeText(getApplicationContext(), "获取失败", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// 错题试做数据传递
	private void getKey(String token) {
		// Exam mode posts the id as paper_id to examKey, and practice mode posts it as typed to
		// tastKey. Any other tastTyped value sends no request.
		if (tastTyped.equals("exam")) {
			RequestParams params = new RequestParams();
			params.put("token", token);
			params.put("paper_id", id);
			getNetWork.postData(getNeworkUrl.url + getNeworkUrl.examKey,
					params, tokenLogin);
		} else if (tastTyped.equals("tast")) {
			RequestParams params = new RequestParams();
			params.put("token", token);
			params.put("typed", id);
			getNetWork.postData(getNeworkUrl.url + getNeworkUrl.tastKey,
					params, tokenLogin);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (wroking) {
			wroking = false;
		}
	}
}
