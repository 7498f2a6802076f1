/*
 * Signs a user in with a phone and password or through a QQ or WeChat authorization, then stores
 * the returned account fields and opens a screen chosen by the "number" value in the launching
 * intent's "pay" bundle. A password login is posted by getData, and the reply goes through handler
 * into LoginMesage as a "login" reply; if a third-party id and type are saved in the "uuser"
 * preferences, that reply starts a bind request whose answer reaches bindReplyHandler. A
 * third-party login goes from onClick to a ShareSDK platform, whose callbacks are forwarded as
 * messages to handleMessage; that method saves the id and type and posts them, and getHandler
 * passes the answer to LoginMesage as "connect". Every success path clears "uuser", writes the
 * account into the "login" preferences and the static token, and calls JumpActivity.
 */
package com.quanelin.finance.control;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.loopj.android.http.RequestParams;
import com.mob.tools.utils.UIHandler;
import com.quanelin.finance.utils.MyTools;
import com.quanelin.finance.utils.getNetWork;
import com.quanelin.finance.utils.getNeworkUrl;
import com.quanelin.finance.view.Titles;

import finance.yeecolor.com.mobile.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Implements PlatformActionListener to receive ShareSDK results, and Handler.Callback so that
 * UIHandler can replay those results on the UI thread through handleMessage.
 */
public class LoginActivity extends BaseFragmentActivity implements Handler.Callback,View.OnClickListener,PlatformActionListener{
	private int fragmentTag;
	private Intent intent;
	private TextView login_zhuce,login_zhaohui;
	private Button login_login,login_wx,login_qq;
	private EditText login_pass,login_phone;
	/**
	 * Holds the last reply body read by getHandler and bindReplyHandler; LoginMesage parses its
	 * own parameter instead.
	 */
	private String phone,pwd,jsonString;
	private View view;
	private ProgressDialog dialog;
	private Platform qq;
	private Platform wx;
	private static final int MSG_USERID_FOUND = 1;  
	private static final int MSG_LOGIN = 2;  
	/**
	 * Shares the value 2 with MSG_LOGIN, but handleMessage switches on arg1 and never on what, so
	 * this value selects no branch.
	 */
	private static final int MSG_ACTION_CCALLBACK = 2;  
	/**
	 * Only this constant is reused as an arg1 marker, for cancel; success and error use the
	 * literals 1 and 2, which must stay in step with the cases in handleMessage.
	 */
	private static final int MSG_AUTH_CANCEL = 3;  
	private static final int MSG_AUTH_ERROR= 4;  
	private static final int MSG_AUTH_COMPLETE = 5;  
	/**
	 * preferences ("login") holds the signed-in account; getPreferences ("uuser") keeps a
	 * third-party id and type from authorization until a connect or bind succeeds and clears it.
	 */
	private SharedPreferences preferences,getPreferences;
	/**
	 * Set only in handleMessage after a successful third-party authorization.
	 */
	private String uuid;
	private RequestParams params;
	/**
	 * type is set in onClick before showUser, so handleMessage can save it as "typed" when the
	 * callback arrives; uid is overwritten with the server's userid on each successful reply.
	 */
	private String type,uid;
	/**
	 * Read from "number" in init; JumpActivity uses it to pick the screen to open next.
	 */
	private int tag;
	/**
	 * bundle is the launch "pay" bundle, which JumpActivity reads again for tag 111; bundles is
	 * rebuilt for each outgoing intent.
	 */
	private Bundle bundle,bundles;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated root is kept so that init and Titles can find child views in it.
		view = LayoutInflater.from(this).inflate(R.layout.fragment_login, null);
		setContentView(view);
		preferences=getSharedPreferences("login", Context.MODE_PRIVATE);
		getPreferences=getSharedPreferences("uuser", Context.MODE_PRIVATE);
		init(view);
		// Must run before onClick asks for a platform; onDestroy stops the SDK again.
		ShareSDK.initSDK(this);
		Titles.initTitle(view,getString(R.string.login));
		Titles.initBack(view,R.drawable.back,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title back button does the same as onBackPressed: it broadcasts the state
				// and then closes without an animation.
				setCheck();
				finish();
				overridePendingTransition(0, 0);
			}
		});
	}
	/**
	 * Sends a local broadcast with action "com.zy" and a "setState" bundle that carries
	 * MainActivity.state and "hh"="open", so a receiver registered for that action can restore its
	 * page after login is left.
	 */
	private void setCheck() {
		intent = new Intent();
		intent.setAction("com.zy");
		Bundle bundle=new Bundle();
		bundle.putInt("state", MainActivity.state);
		bundle.putString("hh", "open");
		intent.putExtra("setState", bundle);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);//传递当前页面ID
	}
	private void init(View v) {
		login_zhuce=(TextView) v.findViewById(R.id.login_zhuce);
		login_phone=(EditText) v.findViewById(R.id.login_phone);
		login_pass=(EditText) v.findViewById(R.id.login_pass);
		login_login=(Button) v.findViewById(R.id.login_login);
		login_zhaohui=(TextView) v.findViewById(R.id.login_zhaohui);
		login_wx=(Button) v.findViewById(R.id.login_wx);
		login_qq=(Button) v.findViewById(R.id.login_qq);
		
		login_zhuce.setOnClickListener(this);
		login_login.setOnClickListener(this);
		login_zhaohui.setOnClickListener(this);
		login_qq.setOnClickListener(this);
		login_wx.setOnClickListener(this);
		
		// The activity must be started with a "pay" bundle extra; without it bundle is null and
		// getInt throws before any listener is used.
		bundle=getIntent().getBundleExtra("pay");
		tag=bundle.getInt("number");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
//			注册
		case R.id.login_zhuce:
			intent=new Intent(LoginActivity.this,RegisterActivity.class);
			startActivity(intent);
			overridePendingTransition(0, 0);
			break;
//			登录
		case R.id.login_login:
			// Both values are trimmed and sent even when they are empty; only the server reply
			// decides whether the login succeeds.
			phone=login_phone.getText().toString().trim();
			pwd=login_pass.getText().toString().trim();
			// Both branches send the same request; whether a bind follows is decided later in
			// LoginMesage from the saved "uuser" values, not from uuid.
			if (uuid!=null) {
				getData(getNeworkUrl.url+getNeworkUrl.login,phone,pwd);
			}else {
				getData(getNeworkUrl.url+getNeworkUrl.login,phone,pwd);
			}
			break;
//		找回密码
		case R.id.login_zhaohui:
			intent=new Intent(LoginActivity.this,ForgetActivity.class);
			startActivity(intent);
			overridePendingTransition(0, 0);
			break;
//			微信
		case R.id.login_wx:
			type="wx";
			 // This local variable hides the field. removeAccount(true) drops any cached
			 // authorization so that showUser always asks again. When the client is missing, only
			 // a toast is shown and the flow still continues.
			 Platform wx = ShareSDK.getPlatform(Wechat.NAME);
			 if(wx.isValid()){
				wx.removeAccount(true);
			}
			if(!wx.isClientValid()){
					Toast.makeText(this, "没有安装微信", Toast.LENGTH_SHORT).show();
			}
			wx.setPlatformActionListener(this);
			// The dialog stays open until one of the handlers ends the flow and dismisses it.
			dialog = ProgressDialog.show(LoginActivity.this, "", "正在登陆，耐心等待......");
			wx.showUser(null);
			break;
//			QQ
		case R.id.login_qq:
			type="qq";
			 // Same steps as the WeChat case, with type "qq".
			 Platform qq = ShareSDK.getPlatform(QQ.NAME);
			if(qq.isValid()){
				qq.removeAccount(true);
			}
			if(!qq.isClientValid()){
					Toast.makeText(this, "没有安装QQ", Toast.LENGTH_SHORT).show();

			}
			qq.setPlatformActionListener(this);
			dialog = ProgressDialog.show(LoginActivity.this, "", "正在登陆，耐心等待......");
			qq.showUser(null);

			break;
		
		default:
			break;
		}
	}
	/**
	 * 第三方登录成功
	 */  
	@Override  
	public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {  
	    // The SDK callback can arrive off the UI thread, so the result is packed as arg1=1 with
	    // the Platform in obj and replayed through UIHandler; both branches send the same message.
	    Message msg = new Message();  
	    msg.what = MSG_ACTION_CCALLBACK;  
	    msg.arg1 = 1;  
	    msg.arg2 = action;     
	    msg.obj = platform;  
	    if (platform.getName().equals(QQ.NAME)) {  
	        UIHandler.sendMessage(msg, this);  
	    } else {  
	        UIHandler.sendMessage(msg, this);  
	     }  
	}  
	// 第三方登录失败  
	@Override  
	public void onError(Platform platform, int action, Throwable throwable) {  
	    // Marks an error with arg1=2 and puts the Throwable in obj for handleMessage.
	    Message msg = new Message();  
	    msg.what = MSG_ACTION_CCALLBACK;  
	    msg.arg1 = 2;  
	    msg.arg2 = action;     
	    msg.obj = throwable;  
	    UIHandler.sendMessage(msg, this);  
	    ShareSDK.logDemoEvent(4, platform);  
	}  

	/**
	 * 第三方登录取消
	 */  
	@Override  
	public void onCancel(Platform platform, int action) {  
		// Marks a cancel with arg1=MSG_AUTH_CANCEL (3), which handleMessage matches by the same
		// constant.
		Message msg = new Message();  
		msg.what = MSG_ACTION_CCALLBACK;  
		msg.arg1 = MSG_AUTH_CANCEL;  
		msg.arg2 = action;     
		msg.obj = platform;  
		UIHandler.sendMessage(msg, this); 
	}  

	/**
	 * @param msg 信息
	 */  
	@Override  
	public boolean handleMessage(Message msg) {  
		// Dispatches on arg1, the result marker set by the three listener callbacks.
		switch(msg.arg1){  
			//授权登录成功
			case 1: {
				Toast.makeText(LoginActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
				Platform plat = (Platform)msg.obj;  
				// The platform user id and the chosen type are committed to "uuser" before the
				// network check, so a later password login can find them and bind the account.
				uuid = plat.getDb().getUserId();
				SharedPreferences.Editor editor=getPreferences.edit();
				editor.putString("userid", uuid);
				editor.putString("typed", type);
				editor.commit();
				params=new RequestParams();
				// Without a network the method returns before posting. The "uuser" values stay
				// saved, so for example after a QQ authorization a later password login sees uuid
				// and "qq" and sends a bind request.
				if(MyTools.getNetType(LoginActivity.this).equals(MyTools.NOTNET)){//没有网
					if (dialog!=null) {
						dialog.dismiss();
					}
					Toast.makeText(LoginActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					return false;
				}
				// Reads back the values that were just committed; with commit() they match uuid
				// and type.
				String savedType=getPreferences.getString("typed","");
				String savedUserId=getPreferences.getString("userid","");
				params.put("typed",savedType);
				params.put("uuid",savedUserId);
				//第三方登录的接口
				getNetWork.postData(getNeworkUrl.url+getNeworkUrl.shouquan,params,getHandler);
			}  	
			break;  
//			授权失败
			case 2: {  
				if (dialog!=null) {
					dialog.dismiss();
				}
				//错误描述 
				Throwable throwable = (Throwable) msg.obj;
				Toast.makeText(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
			}  
			break;  
//			第三方登录取消
			case MSG_AUTH_CANCEL: {  
				if (dialog!=null) {
					dialog.dismiss();
				}
				//取消授权 
				Toast.makeText(LoginActivity.this, "取消授权", Toast.LENGTH_SHORT).show();
			}  
			break;  
		}  
		// Always returns false, whichever branch ran.
		return false;
	}
	
	@Override
	public void onBackPressed() {
		setCheck();
		finish();
		overridePendingTransition(0, 0);
	}
	//解析json
				private void LoginMesage(String jsonString,String replyType) {
					try {
						JSONObject json=new JSONObject(jsonString);
						// "connect" comes from getHandler after a third-party post, and "login"
						// comes from handler after a password post.
						if(replyType=="connect"){
							// A code of 100 is treated as success; any other code shows the
							// server's "msg".
							if (json.getInt("code")==100) {
								SharedPreferences.Editor editor=getPreferences.edit();
								editor.clear();
								editor.commit();
								if (dialog!=null) {
									dialog.dismiss();
								}
								JSONObject js=json.getJSONObject("data");
								uid=js.getString("userid");
								JSONObject info=js.getJSONObject("info");
								String username=info.getString("username");
								String pwd=info.getString("passwd");
								String mobile=info.getString("mb");
								// token is static, so other classes can read LoginActivity.token
								// directly.
								token=info.getString("token");
								//把信息保存到sp中，方便访问网络时调接口
								editor=preferences.edit();
								editor.putString("uid", uid);
								editor.putString("username", username);
								editor.putString("userPwd", pwd);
								editor.putString("mobile", mobile);
								editor.putBoolean("islogin", true);
								editor.putString("token", token);
								editor.commit();
								Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
								JumpActivity();
							} else {
								Toast.makeText(LoginActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						}else if(replyType=="login"){
							if (json.getInt("code")==100) {
								// A bind is sent only when both the saved id and the saved type
								// are non-empty, which means a third-party authorization was
								// stored and not yet cleared.
								String sou=getPreferences.getString("userid", "");
								String lei=getPreferences.getString("typed", "");
								if(sou!=null&&!sou.equals("")&&lei != null&&!lei.equals("")) {
									//post绑定第三方
									JSONObject js=json.getJSONObject("data");
									uid=js.getString("userid");
									params=new RequestParams();
									params.put("typed", lei);
									params.put("uuid", sou);
									params.put("userid", uid);
									// The dialog is left open here; on success bindReplyHandler
									// stores the account and moves on.
									getNetWork.postData(getNeworkUrl.url+getNeworkUrl.bangding,params,bindReplyHandler);
								}else {
									SharedPreferences.Editor editor=getPreferences.edit();
									editor.clear();
									editor.commit();
									if (dialog!=null) {
										dialog.dismiss();
									}
									JSONObject js=json.getJSONObject("data");
									uid=js.getString("userid");
									JSONObject info=js.getJSONObject("info");
									String username=info.getString("username");
									String pwd=info.getString("passwd");
									String mobile=info.getString("mb");
									token=info.getString("token");
									//把信息保存到sp中，方便访问网络时调接口
									editor=preferences.edit();
									editor.putString("uid", uid);
									editor.putString("username", username);
									editor.putString("userPwd", pwd);
									editor.putString("mobile", mobile);
									editor.putBoolean("islogin", true);
									editor.putString("token", token);
									editor.commit();
									Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
									JumpActivity();
								}
							}else {
//								非法
								if (dialog!=null) {
									dialog.dismiss();
								}
								String msgs=json.getString("msg");
								Toast.makeText(LoginActivity.this, msgs, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (dialog!=null) {
							dialog.dismiss();
						}
						Toast.makeText(LoginActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					}
				}
	//登录成功
		private void JumpActivity(){
			// tag 1 opens PayActivity with "comboPay" number 2; tag 2 opens PlayItemActivity and
			// passes on the original "pay" bundle; tag 111 opens TastItemActivity with id,
			// tastTyped and typed copied from it; any other value opens MainActivity with
			// showfragment 200.
			if(tag==1){
				//			准备跳到付款页
				intent=new Intent(LoginActivity.this,PayActivity.class);
				bundles=new Bundle();
				bundles.putInt("number",2);
				intent.putExtra("comboPay", bundles);
			}else if(tag==2){
				//			跳到免费试听详情
				Bundle bundle=getIntent().getBundleExtra("pay");
				intent=new Intent(LoginActivity.this,PlayItemActivity.class);
				intent.putExtra("loginPlay", bundle);
			}else if(tag==111){
				bundles=new Bundle();
				String tastnewid=bundle.getString("id");
				intent=new Intent(LoginActivity.this,TastItemActivity.class);
				bundles.putString("tastTyped", bundle.getString("tastTyped"));
				bundles.putString("typed", bundle.getString("typed"));
				bundles.putString("id", tastnewid);
				intent.putExtra("tastnew", bundles);
				
			}else{
				//			准备跳到我的页
				intent=new Intent(LoginActivity.this,MainActivity.class);
				intent.putExtra("showfragment", 200);
			}
			// finish() follows, so pressing back on the next screen does not return to the login
			// form.
			startActivity(intent);
			finish();
			overridePendingTransition(0, 0);
		}
	/**
	 * 正常登陆
	 */
	private void getData(String url,String phone,String pass){
		// params is replaced for each request, so values from a previous third-party or bind post
		// never leak into this one.
		params=new RequestParams();
		params.put("username", phone);
		params.put("pwd", pass);
		getNetWork.postData(url,params,handler);
	}
 	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Reads the reply body from the message data under the key "result".
			String jsonString=msg.getData().getString("result");
			LoginMesage(jsonString,"login");
		}
	};
	private Handler hd=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	/**
	 * 获取返回的json字段
	 */
	private Handler getHandler=new Handler(){
		// Checks the code before handing over, so LoginMesage then checks code 100 a second time;
		// a failure here dismisses the dialog and shows the server's message.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			jsonString=msg.getData().getString("result");
			try {
				JSONObject json=new JSONObject(jsonString);
				if(json.getInt("code")==100){//登录成功，跳到新页面
					LoginMesage(jsonString,"connect");
				}else {
					if (dialog!=null) {
						dialog.dismiss();
					}
					Toast.makeText(LoginActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (dialog!=null) {
					dialog.dismiss();
				}
				Toast.makeText(LoginActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		};
	};
	/**
	 * Written by every success path together with the "token" preference.
	 */
	public static String token;
	/**
	 * 绑定第三方返回的结果
	 */
	private Handler bindReplyHandler=new Handler(){
		// On success it stores the same account fields as LoginMesage and clears "uuser", so the
		// next password login does not send the bind again.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			jsonString=msg.getData().getString("result");
			try {
				JSONObject json=new JSONObject(jsonString);
				if(json.getInt("code")==100){//登录成功，跳到新页面，并缓存
					SharedPreferences.Editor editor=getPreferences.edit();
					editor.clear();
					editor.commit();
					if (dialog!=null) {
						dialog.dismiss();
					}
					JSONObject js=json.getJSONObject("data");
					uid=js.getString("userid");
					JSONObject info=js.getJSONObject("info");
					String username=info.getString("username");
					String psd=info.getString("passwd");
					String mobile=info.getString("mb");
					token=info.getString("token");
					//		把信息保存到sp中，方便访问网络时调接口
					editor=preferences.edit();
					editor.putString("uid", uid);
					editor.putString("username", username);
					editor.putString("userPwd", psd);
					editor.putString("mobile", mobile);
					editor.putBoolean("islogin", true);
					editor.putString("token", token);
					editor.commit();
					Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
					JumpActivity();
				}else {
					Toast.makeText(LoginActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(LoginActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		};
	};
	private Handler bangdingHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			jsonString=msg.getData().getString("result");
			try {
				JSONObject json=new JSONObject(jsonString);
				if(json.getInt("code")==100){//登录成功，跳到新页面，并缓存
					SharedPreferences.Editor editor=getPreferences.edit();
					editor.clear();
					editor.commit();
					if (dialog!=null) {
						dialog.dismiss();
					}
					JSONObject js=json.getJSONObject("data");
					uid=js.getString("userid");
					JSONObject info=js.getJSONObject("info");
					String username=info.getString("username");
					String psd=info.getString("passwd");
					String mobile=info.getString("mb");
					token=info.getString("token");
					//把信息保存到sp中，方便访问网络时调接口
					editor=preferences.edit();
					editor.putString("uid", uid);
					editor.putString("username", username);
					editor.putString("userPwd", psd);
					editor.putString("mobile", mobile);
					editor.putBoolean("islogin", true);
					editor.putString("token", token);
					editor.commit();
					Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
					JumpActivity();
				}else {
					Toast.makeText(LoginActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	protected void onDestroy() {
		super.onDestroy();
		 // Pairs with the initSDK call in onCreate.
		 ShareSDK.stopSDK(this);
	}
}
