/*
 * Creates an order when the screen opens and shows its title and price, then pays for it on a
 * button tap. The order reply goes to handler, which stores orderid and enables the button. The
 * tap builds a signed request on a background thread and passes the reply to payHandler.
 * payHandler closes the screen on success and re-enables the button otherwise. Payment depends on
 * orderid, so it only makes sense after a successful order reply.
 */
package com.quanelin.finance.control;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quanelin.finance.utils.MyTools;
import com.quanelin.finance.utils.getNetWork;
import com.quanelin.finance.utils.getNeworkUrl;
import com.quanelin.finance.view.Titles;

import finance.yeecolor.com.mobile.R;

import org.json.JSONObject;

/**
 * Pays for what the "comboPay" bundle names (number 1 live class, 2 package, 3 course, 4 exam).
 * 先在 getNeworkUrl.pay 下单（显示名称和价格），再经微信支付（getNeworkUrl.wxPay）付款
 */
public class PayActivity extends BaseActivity {
	private View view;
	private TextView pay_title, pay_price;
	private Button pay_btn;
	private SharedPreferences preferences;
	/**
	 * token is read once in onCreate and used in both the order URL and the payment signature;
	 * orderid stays null until handler sees code 100.
	 */
	private String token, orderid;
	/**
	 * fee also picks the price suffix in handler: 1 shows a per-year price and anything else a
	 * plain amount. It is -1 when its source holds none.
	 */
	private int fee;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(R.layout.activity_pay, null);
		setContentView(view);
		Titles.initTitle(view, "支付");
		Titles.initBack(view, R.drawable.back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, 0);
			}
		});
		pay_title = (TextView) view.findViewById(R.id.pay_title);
		pay_price = (TextView) view.findViewById(R.id.pay_price);
		pay_btn = (Button) view.findViewById(R.id.pay_btn);
		preferences = getSharedPreferences("login", MODE_PRIVATE);
		token = preferences.getString("token", "");
		Bundle bundle = getIntent().getBundleExtra("comboPay");
		int number = bundle.getInt("number");
		// 套餐：ComboAdapter 在 "login" 里留下了所选套餐的 key 和 fee
		String keys = number == 2 ? preferences.getString("key", "") : bundle.getString("keys", "");
		fee = number == 2 ? preferences.getInt("fee", -1) : bundle.getInt("fee", -1);
		// playid：直播、课程传 int，题库传 String
		Object playid = bundle.get("playid");
		// An explicit "id" wins; otherwise playid is turned into text, so an int 7 and a String
		// "7" both give "7".
		String id = bundle.getString("id", playid == null ? "" : "" + playid);
		// The URL is plain concatenation without encoding, carrying userid, token, number, type,
		// id, keys and fee; getData is given handler as the reply target.
		getNetWork.getData(getNeworkUrl.url + getNeworkUrl.pay + "userid=" + preferences.getString("uid", "")
				+ "&token=" + token + "&number=" + number + "&type=" + bundle.getString("type", "")
				+ "&id=" + id + "&keys=" + keys + "&fee=" + fee, handler);
		pay_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled while the request runs so a second tap cannot send a duplicate payment;
				// every payHandler path except success enables it again.
				pay_btn.setEnabled(false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Stays null if building, sending or decoding fails, which payHandler
						// reports as a bare failure.
						String result = null;
						try {
							String nonce = MyTools.getRandom(32);
							JSONObject order = new JSONObject();
							order.put("orderid", orderid);
							order.put("nonce_str", nonce);
							order.put("device_info", MyTools.getDeviceId(PayActivity.this));
							order.put("notify_url", getNeworkUrl.notitl_url);
							// The signature is the MD5 of orderid, nonce and token joined in that
							// order, so a fresh nonce gives each attempt a different sign.
							order.put("sign", MyTools.getMD5(orderid + nonce + token));
							byte[] rst = MyTools.httpPost(getNeworkUrl.wxPay, order.toString());
							result = rst == null ? null : new String(rst, "UTF-8");
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The network call stays off the main thread, and the result returns
						// through payHandler, which handles it on the thread that created the
						// activity.
						Message msg = payHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("result", result);
						msg.setData(b);
						payHandler.sendMessage(msg);
					}
				}).start();
			}
		});
	}

	// 下单结果：显示所购内容和价格
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// A missing or non-JSON reply throws here and is only logged, leaving the button
				// state unchanged.
				JSONObject json = new JSONObject(msg.getData().getString("result"));
				if (json.getInt("code") == 100) {
					JSONObject data = json.getJSONObject("data");
					orderid = data.getString("orderid");
					pay_title.setText(data.getString("title"));
					// Example: price "99" with fee 1 shows 价格：99元/年; with fee 0 it shows 价格：99元.
					pay_price.setText("价格：" + data.getString("price") + (fee == 1 ? "元/年" : "元"));
					pay_btn.setEnabled(true);
				} else {
					Toast.makeText(PayActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// 支付结果：成功则关闭本页，否则提示，可以再付
	private Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("result");
			Log.i("zy", "" + result);
			String msgs = "支付失败";
			try {
				JSONObject json = new JSONObject(result);
				// Only code 100 counts as paid. Any other code appends the server's msg to the
				// failure text, and a null result fails parsing and shows the bare text.
				if (json.getInt("code") == 100) {
					Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					finish();
					overridePendingTransition(0, 0);
					return;
				}
				msgs = msgs + "：" + json.getString("msg");
			} catch (Exception e) {
				e.printStackTrace();
			}
			Toast.makeText(PayActivity.this, msgs, Toast.LENGTH_SHORT).show();
			pay_btn.setEnabled(true);
		}
	};
}
