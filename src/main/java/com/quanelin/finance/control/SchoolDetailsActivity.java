/*
 * Shows one course's detail screen and decides, from two server replies, whether the user sees a
 * login panel, a pay panel or the video player with download and share actions. On create it posts
 * the stored token; that reply picks the panels and starts a video fetch, and the video reply
 * fills the course fields, builds the three-tab pager and branches on login and purchase state. A
 * shared counter hides the loading spinner once both replies have been handled. The public
 * getFragments posts a request for another item whose reply refreshes the same course fields and
 * hands the item JSON back through the caller's Handler. Share clicks write an icon PNG to
 * external storage and pass its path to ShareSDK; download clicks queue a DownloadingBean in the
 * DownloadFile singleton unless the file exists or is already queued.
 */
package com.quanelin.finance.control;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.astuetz.PagerSlidingTabStrip;
import com.lidroid.xutils.http.HttpHandler;
import com.loopj.android.http.RequestParams;
import com.melnykov.fab.FloatingActionButton;
import com.quanelin.finance.adapter.ViewPageAdapter;
import com.quanelin.finance.bean.DownloadingBean;
import com.quanelin.finance.fragment.SchoolDetailsCourse;
import com.quanelin.finance.model.VideoInfo;
import com.quanelin.finance.utils.DownloadFile;
import com.quanelin.finance.utils.MySQLlite;
import com.quanelin.finance.utils.MyTools;
import com.quanelin.finance.utils.getNetWork;
import com.quanelin.finance.utils.getNeworkUrl;
import com.quanelin.finance.view.Titles;

import finance.yeecolor.com.mobile.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The fields are shared by the network handlers, the click listeners and the pager; videoTitle,
 * id, stat, keys, fee and rtmp hold the latest video reply and are read later by the pay, download
 * and share clicks.
 */
public class SchoolDetailsActivity extends BaseFragmentActivity{
	private LinearLayout school_webview, school_pay, school_login,school_viewpage;
	private ImageView wechat,wechatmoment,sina,qq,qzone;
	private Handler handlers;
	private Message message;
	private TextView share;
	private String localPath,jsonString,rtmp;
	private WebView webView;
	private Bundle bundle;
	private View view,shareView;
	private PopupWindow popupWindow;
	private ViewPager viewPager;
	private PagerSlidingTabStrip pagerSlidingTabStrip;
	private ViewPageAdapter adapter;
	private Intent intent;
	private ProgressBar school_progressbar;
    private Button quxiao,login,register;
    private TextView xiazai;
    private FloatingActionButton fab;
    /**
     * IsLogin comes from the token reply (1 or 0), Itemid from the launching bundle's id, and
     * isboolean from the video reply's is_login.
     */
    private int Itemid,IsLogin,isboolean;
    private String uid,title,videoTitle,stat,keys;
    private String videoInfo;
    private int id,fee;
    private SharedPreferences preferences;
    private Boolean islogin;
    private String token;
    private JCVideoPlayerStandard custom_videoplayer_standard;
    private FrameLayout video_fullView;
    private long currents,totals;
    private RelativeLayout popuwidow_liner,school_relative;
    private int playId;
	private MySQLlite sqLlite;
	/**
	 * Passed as 0 into each new DownloadingBean by the download click.
	 */
	private int state = 0;
	/**
	 * Save path of the current download: PATH followed by the MD5 of id joined with title.
	 */
	private String PathMd5 ;
    /**
     * Ends with a separator so an MD5 file name can be appended directly.
     */
    public static final String PATH = Environment.getExternalStorageDirectory()
            + File.separator+"Mobile"+ File.separator+"video"+File.separator;
    private ArrayList<VideoInfo> videoList = null;
    private ArrayList<Fragment> list = null;
    private String itemm,item;
    /**
     * Incremented by each hideSchoolProgressbar call; the spinner hides only when it reaches
     * exactly 2.
     */
    private int school_progressbar_count = 0;
    private final int SCHOOL_HIDE = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept in a field because init looks views up in it and the share popup uses it as its
		// anchor in showAtLocation.
		view = LayoutInflater.from(this).inflate(R.layout.activity_school_details, null);
		setContentView(view);
		// Must follow setContentView, because setPopuWindow finds the floating button through the
		// activity's content view.
		setPopuWindow();
		preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
		// An empty string when no token is stored; it is sent unchanged in the token check.
		token = preferences.getString("token","");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		sqLlite = new MySQLlite(this, "user.db", null, 1);
		ShareSDK.initSDK(this);
		// Runs last because init starts the token request, which reads the token and preferences
		// set above.
		init(view);
	}

	private void init(View view) {
		school_progressbar = (ProgressBar) view.findViewById(R.id.school_progressbar);
		school_progressbar.setVisibility(View.VISIBLE);
		//webview视频
	    school_webview = (LinearLayout) view.findViewById(R.id.school_webview);
		//购买界面
	    school_pay = (LinearLayout) view.findViewById(R.id.school_pay);
	    //注册登录
	    school_login = (LinearLayout) view.findViewById(R.id.school_login);
	    //标题课件
	    school_relative = (RelativeLayout) view.findViewById(R.id.school_relative);
	    school_viewpage = (LinearLayout) view.findViewById(R.id.school_viewpage);
	    //登录  注册
	    login = (Button) school_login.findViewById(R.id.details_login);
	    register = (Button) school_login.findViewById(R.id.details_registe);
	    // The launching Intent must carry a bundle named school holding title and id; the next
	    // line reads it without a null check.
	    bundle = this.getIntent().getBundleExtra("school");
	    title = bundle.getString("title");
	    playId = bundle.getInt("id");
	    // With no network a toast is shown and finish() is called, but init does not return, so
	    // the title bar setup below still runs.
	    if(MyTools.getNetType(this).equals(MyTools.NOTNET)){
	    	Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
	    	this.finish();
	    }else{
	    	// The token reply, handled by tokenLogin, is what starts the video fetch.
	    	this.getIsLogin();
	    }
		Titles.initTitle(view, title);
		//初始化左侧返回键
		Titles.initBack(view, R.drawable.back, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SchoolDetailsActivity.this.finish();
						SchoolDetailsActivity.this.overridePendingTransition(0, 0);
					}
		});
		//初始化右侧， 已下载课程
		Titles.initRight(view, R.drawable.down,new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The downloaded-courses button only acts after the token check reported
						// islogin 1; otherwise the click does nothing.
						if (IsLogin == 1) {
							intent = new Intent(SchoolDetailsActivity.this,CourseActivity.class);
							startActivity(intent);
							SchoolDetailsActivity.this.overridePendingTransition(0, 0);
						}
					}
		});
        pagerSlidingTabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.details_pageSlidingTabStrip);
        // The pager gets its adapter later, in setFragment, once the video reply arrives.
        viewPager = (ViewPager) view.findViewById(R.id.details_viewpage);
	}
	/**
	 * Posts the token to the tokenlogin endpoint; the reply arrives in tokenLogin with its JSON
	 * under the key result.
	 */
	private void getIsLogin() {
        RequestParams params = new RequestParams();
        params.put("token", token);
        getNetWork.postData(getNeworkUrl.url+getNeworkUrl.tokenlogin,params, tokenLogin);
	}
	/**
	 * First of the two spinner-counting replies. islogin 1 hides the login panel, requests the
	 * video with the user id and shows the player container; 0 shows the login panel and requests
	 * without a user id; any other value changes nothing. Unparsable JSON is printed and leaves
	 * the panels as they were.
	 */
	private Handler tokenLogin = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideSchoolProgressbar();
			jsonString = msg.getData().getString("result");
			try {
				JSONObject object = new JSONObject(jsonString);
				JSONObject data = object.getJSONObject("data");
				IsLogin = data.getInt("islogin"); 
				// uid is reused in the video URL below and later by getFragments; it is the empty
				// string when none is stored.
				uid = preferences.getString("uid","");
				token = preferences.getString("token","");
				Itemid = bundle.getInt("id");
				if(IsLogin == 1){
					school_login.setVisibility(View.GONE);
					school_relative.setVisibility(View.GONE);
					// The query is joined by hand, e.g. Itemid 12 and uid 7 give
					// itemid=12&userid=7 appended to the video path.
					getNetWork.getData(getNeworkUrl.url + getNeworkUrl.video+"itemid="+Itemid+"&userid="+uid ,schoolHandler);
					school_webview.setVisibility(View.VISIBLE);
				}else if(IsLogin == 0){
					school_login.setVisibility(View.VISIBLE);
					school_relative.setVisibility(View.GONE);
					school_webview.setVisibility(View.GONE);
					getNetWork.getData(getNeworkUrl.url + getNeworkUrl.video+"itemid="+Itemid , schoolHandler);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	/**
	 * Builds the share popup once; every share icon, the cancel button and the background layout
	 * use the same listeners handler.
	 */
	private void setPopuWindow() {
		shareView = getLayoutInflater().inflate(R.layout.popuwidow_share, null);
		// setAlpha takes 0 to 255, so 100 leaves the popup background partly transparent.
		shareView.getBackground().setAlpha(100);
		popupWindow = new PopupWindow(shareView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		    popupWindow.setFocusable(true);  
		    // Together with setFocusable, a non-null background lets the popup close on an outside
		    // touch or the back key.
		    popupWindow.setBackgroundDrawable(new BitmapDrawable());
		   sina = (ImageView) shareView.findViewById(R.id.share_sinaweibo);
		   wechat = (ImageView) shareView.findViewById(R.id.share_wechat);
		   qq = (ImageView) shareView.findViewById(R.id.share_qq);
		   quxiao = (Button) shareView.findViewById(R.id.share_quxiao);
		   sina = (ImageView) shareView.findViewById(R.id.share_sinaweibo);
		   popuwidow_liner = (RelativeLayout) shareView.findViewById(R.id.popuwidow_liner);
		   wechatmoment = (ImageView) shareView.findViewById(R.id.share_wechatmoment);
		   wechatmoment.setOnClickListener(listeners);
		   qq.setOnClickListener(listeners);
		   wechat.setOnClickListener(listeners);
		   quxiao.setOnClickListener(listeners);
		   sina.setOnClickListener(listeners);
		   popuwidow_liner.setOnClickListener(listeners);
		   
		   fab = (FloatingActionButton) findViewById(R.id.details_fab);
		   fab.setType(FloatingActionButton.TYPE_MINI);
		   fab.setColorNormal(getResources().getColor(R.color.dark_gray));
		   fab.setColorPressed(getResources().getColor(R.color.red));
		   fab.setShadow(true);
		   fab.setOnClickListener(new OnClickListener() {
			@Override
				public void onClick(View v) {
					Intent intent = new Intent(SchoolDetailsActivity.this,TouchActivity.class);
					SchoolDetailsActivity.this.startActivity(intent);
					SchoolDetailsActivity.this.overridePendingTransition(0, 0);
				}
		});
	}
//webview显示视频
	public void ShowWebview(String rtmp) {
		//视频播放
	        custom_videoplayer_standard = (JCVideoPlayerStandard) school_webview.findViewById(R.id.custom_videoplayer_standard);
	        xiazai = (TextView) school_webview.findViewById(R.id.xiazai);
	        share = (TextView) school_webview.findViewById(R.id.share);
	        // With a null address the player gets no source, but the download and share labels
	        // still get their listeners.
	        if (rtmp!=null) {
	        	custom_videoplayer_standard.setUp(rtmp, JCVideoPlayerStandard.SCREEN_LAYOUT_NORMAL, videoTitle);
			}
	        xiazai.setOnClickListener(listener);
	        share.setOnClickListener(listener);
	}
	/**
	 * Serves the player's download and share labels and the login and register buttons, which are
	 * bound in the video reply handlers.
	 */
	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			//下载
			case R.id.xiazai:
		        state=0;
		        //路径
		        PathMd5 = PATH + MyTools.getMD5(id+title);
		        DownloadingBean bean = new DownloadingBean(title, videoTitle, rtmp, PathMd5, 
		                false, id, state);
		        //开始下载
		        download(bean);
				break;
			//分享
			case R.id.share:
				// The share label toggles the popup: a second tap closes it.
				if (popupWindow!=null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}else if(popupWindow!=null){
					popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
				}
				break;
			//未登录--登录
			case R.id.details_login:
			// Unlike register, login finishes this screen after starting LoginActivity, so this
			// instance does not stay on the back stack.
			intent = new Intent(SchoolDetailsActivity.this,LoginActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("number", 3);
			intent.putExtra("pay", bundle);
			startActivity(intent);
			SchoolDetailsActivity.this.finish();
			overridePendingTransition(0,0);
			break;
			//----注册
			case R.id.details_registe:
			intent = new Intent(SchoolDetailsActivity.this,RegisterActivity.class);
			startActivity(intent);
			overridePendingTransition(0,0);
			break;

			default:
				break;
			}
		}
	}; 
	/**
	 * Builds three SchoolDetailsCourse fragments from the same item JSON, item id and purchase
	 * state, differing only in page. A new adapter replaces the old one on each call.
	 */
	private void setFragment(String item,int Itemid,String stat) {
		list = new ArrayList<Fragment>();
		SchoolDetailsCourse fragment1 = new SchoolDetailsCourse(item,Itemid,stat);
		fragment1.page = 0;
        SchoolDetailsCourse fragment2 = new SchoolDetailsCourse(item,Itemid,stat);
        fragment2.page = 1;
        SchoolDetailsCourse fragment3 = new SchoolDetailsCourse(item,Itemid,stat);
        fragment3.page = 2;
        // The list order must match the tab titles below. page 0, 1 and 2 map to list,
        // introduction and rating.
        list.add(fragment1);
        list.add(fragment2);
        list.add(fragment3);
        //设置适配器
        adapter = new ViewPageAdapter(getSupportFragmentManager(),list,new String[]{"课程列表","课程介绍","课程评价"});
        viewPager.setAdapter(adapter);
        pagerSlidingTabStrip.setViewPager(viewPager);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Converts 15 dp to pixels, e.g. density 2.0 gives 30.
        pagerSlidingTabStrip.setTextSize((int) (15 * dm.density));
        pagerSlidingTabStrip.setTextColorResource(R.color.black);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		 finish();
		// Turns off the exit animation, as the other exits on this screen do.
		overridePendingTransition(0,0);
	}
	/**
	 * Every click, including cancel and the background, first writes the app icon to
	 * Mobile/image/icon.png so the share calls find an image at that path; the popup is then
	 * closed after every case.
	 */
	private OnClickListener listeners = new OnClickListener() {
			@Override
				public void onClick(View v) {
					int id = v.getId();
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
					File file = new File(Environment.getExternalStorageDirectory(), "Mobile/image");
					if (!file.exists()) {
						file.mkdirs();
					}
					File filse = new File(file,"icon.png");
					try {
						FileOutputStream out = new FileOutputStream(filse);
						// PNG is lossless, so the quality value 100 has no effect.
						bitmap.compress(Bitmap.CompressFormat.PNG,100, out);
						out.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					switch (id) {
					case R.id.popuwidow_liner:
						popupWindow.dismiss();
						break;
					case R.id.share_wechatmoment:
						setWecharShare(WechatMoments.NAME);
						break;
						//微信
					case R.id.share_wechat:
					   setWecharShare(Wechat.NAME);
					    break;
						//QQ分享
					case R.id.share_qq:
					    setQQShare(QQ.NAME);
					    break;
					 //新浪微博分享
					case R.id.share_sinaweibo:
					    setSinaShare(SinaWeibo.NAME);
					    break;
						//取消分享
					case R.id.share_quxiao:
				     popupWindow.dismiss();
					default:
						break;
					}
					popupWindow.dismiss();
		}
	};
				
	/**
	 * Weibo carries the link inside the text, while the WeChat share uses setUrl and the QQ share
	 * uses setTitleUrl.
	 */
	private void setSinaShare(String platName) {
	    Platform weibo = ShareSDK.getPlatform(this, platName);
	    SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
	    sp.setTitle("财务第一教室");
	    sp.setText("分享 http://www.lessons.example");
	    // The same file written in the click handler above.
	    sp.setImagePath(Environment.getExternalStorageDirectory() + "/Mobile/image/icon.png");
	    weibo.share(sp);
	}
	private void setWecharShare(String wechar) {
		 Platform wechat = ShareSDK.getPlatform(this,wechar);
		 Wechat.ShareParams sp = new Wechat.ShareParams();
		 sp.setTitle("财务第一教室");
		 sp.setUrl("http://www.lessons.example");
		 sp.setText("分享");
		 sp.setImagePath(Environment.getExternalStorageDirectory() + "/Mobile/image/icon.png");
		  // Shares a web page link card built from the title, text, URL and image.
		  sp.setShareType(Platform.SHARE_WEBPAGE);
		  wechat.share(sp);
	}
	private void setQQShare(String name) {
	    Platform qq = ShareSDK.getPlatform(this, name);
	    QQ.ShareParams sp = new QQ.ShareParams();
	    sp.setTitle("财务第一教室");
	    sp.setText("分享");
	    sp.setTitleUrl("http://www.lessons.example"); // 标题的超链接
	    sp.setTitleUrl("http://www.lessons.example");
	    sp.setImagePath(Environment.getExternalStorageDirectory() + "/Mobile/image/icon.png");
	    qq.share(sp);
	}
	/**
	 * Second spinner-counting reply. Reads data.video, its state and state.types into the course
	 * fields, builds the tabs, then goes to IsBuy when is_login is 1 or shows the login panel
	 * otherwise. If a key is missing, the inner catch stops there and the fields read before it
	 * keep their new values.
	 */
	private Handler schoolHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideSchoolProgressbar();
			jsonString = msg.getData().getString("result");
			try {
				JSONObject object = new JSONObject(jsonString);
				videoList = new ArrayList<VideoInfo>();
				try {
					JSONObject data = object.getJSONObject("data");
					JSONObject video = data.getJSONObject("video");
					JSONObject state = video.getJSONObject("state");
					JSONObject types = state.getJSONObject("types");
					videoTitle = video.getString("title");
					 videoInfo = video.getString("info");
					 id = video.getInt("id");
					 keys = types.getString("keys");
					 fee = types.getInt("fee");
					 isboolean = video.getInt("is_login");
					 stat = state.getString("state");
			         // Turned back into a string because the fragments take the item list as a
			         // String.
			         item = data.getJSONArray("item").toString();
					 setFragment(item,Itemid,stat);
					if (isboolean == 1) {
						IsBuy(video);
					}else{
						school_login.setVisibility(View.VISIBLE);
						login.setOnClickListener(listener);
						register.setOnClickListener(listener);
						// Sends a broadcast with action closelogin and extra close=login to any
						// registered receiver.
						Intent intent = new Intent("closelogin");
						intent.putExtra("close", "login");
						sendBroadcast(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}	
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	    // handlerxiazai starts as null, so it is only cancelled if it was set.
	    if (handlerxiazai!=null) {
    		handlerxiazai.cancel();
		}
	}
	
	/**
	 * A stat of nobuy shows the pay panel and binds its button to PayActivity; any other stat
	 * reads rtmp and shows the player with the title bar. JSON errors are printed and leave the
	 * panels unchanged.
	 */
	private void IsBuy(JSONObject video) {
		try {
			Log.i("detailslog", "ISBUY");
			// Adds one more count; once the counter is past 2, further calls leave the spinner as
			// it is.
			hideSchoolProgressbar();
			if(stat.equals("nobuy")){
				school_pay.setVisibility(View.VISIBLE);
				school_webview.setVisibility(View.GONE);
				school_pay.findViewById(R.id.details_pay).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						intent = new Intent(SchoolDetailsActivity.this,PayActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("keys", keys);
						bundle.putInt("number", 3);
						bundle.putInt("fee", fee);
						// playid comes from the launching bundle, while keys and fee come from the
						// latest video reply.
						bundle.putInt("playid", playId);
						intent.putExtra("comboPay",bundle);
						startActivity(intent);
					}
				});
			}else{
				 // Stored in the field because the download click builds its DownloadingBean from
				 // rtmp.
				 rtmp = video.getString("rtmp");
			    school_webview.setVisibility(View.VISIBLE);
				school_relative.setVisibility(View.VISIBLE);
				school_pay.setVisibility(View.GONE);
				school_login.setVisibility(View.GONE);
				ShowWebview(rtmp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The player field is set only by ShowWebview, so playback is released only if the player
		// was set up.
		if (custom_videoplayer_standard!= null) {
			JCVideoPlayerStandard.releaseAllVideos();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Same branching as IsBuy, but it hides the spinner directly instead of going through the
	 * counter.
	 */
	@SuppressWarnings("unused")
	private void AaginIsBuy(JSONObject video) {
		try {
			school_progressbar.setVisibility(View.GONE);
			if(stat.equals("nobuy")){
				school_pay.setVisibility(View.VISIBLE);
				school_webview.setVisibility(View.GONE);
				school_pay.findViewById(R.id.details_pay).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						intent = new Intent(SchoolDetailsActivity.this,PayActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("keys", keys);
						bundle.putInt("number", 3);
						bundle.putInt("playid", playId);
						bundle.putInt("fee", fee);
						intent.putExtra("comboPay",bundle);
						startActivity(intent);
					}
				});
			}else{
				 rtmp = video.getString("rtmp");
			    school_webview.setVisibility(View.VISIBLE);
				school_relative.setVisibility(View.VISIBLE);
				school_pay.setVisibility(View.GONE);
				school_login.setVisibility(View.GONE);
				ShowWebview(rtmp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Stores the caller's Handler, then posts itemid, idx, userid and token to the video endpoint,
	 * with the id argument sent as idx.
	 */
	public void getFragments(int itemid, int id,Handler handler) {
		handlers = handler;
		RequestParams params = new RequestParams();
		params.put("itemid", Itemid);
		params.put("idx", id);
		params.put("userid", uid);
        params.put("token", token);
		// handlers must be set before this post, because getSchoolHandler forwards the item JSON
		// to it.
		getNetWork.postData(getNeworkUrl.url + getNeworkUrl.video,params, getSchoolHandler);
	}
	/**
	 * Acts only on code 100; any other code leaves every field and panel unchanged. It neither
	 * rebuilds the tabs nor sends a message to the caller on the login branch.
	 */
	private Handler getSchoolHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			jsonString = msg.getData().getString("result");
			try {
				JSONObject object = new JSONObject(jsonString);
				int code = object.getInt("code");
				if (code == 100) {
					videoList = new ArrayList<VideoInfo>();
					JSONObject data = object.getJSONObject("data");
					JSONObject video = data.getJSONObject("video");
					itemm = data.getJSONArray("item").toString();
					id = video.getInt("id");
					JSONObject state = video.getJSONObject("state");
					JSONObject types = state.getJSONObject("types");
					videoTitle = video.getString("title");
					videoInfo = video.getString("info");
					isboolean = video.getInt("is_login");
					stat = state.getString("state");
					keys = types.getString("keys");
					fee = types.getInt("fee");
				if (isboolean == 1) {
					// A course not bought keeps its pay panel and has no stream address; a bought
					// one gets the player set up with the lesson's stream.
					IsBuy(video);
					// The item JSON travels under the key item, so the receiving handler must read
					// that key.
					Message m = new Message();
					Bundle b = new Bundle();
					b.putString("item", itemm);
					m.setData(b);
					handlers.sendMessage(m);
				}else{
						school_login.setVisibility(View.VISIBLE);
						login.setOnClickListener(listener);
						register.setOnClickListener(listener);
						// is_login 0 clears the whole login preferences file, including token and
						// uid, and stops any playing video.
						SharedPreferences.Editor ed = preferences.edit();
						ed.clear();
						ed.commit();
						if (custom_videoplayer_standard!=null) {
							JCVideoPlayerStandard.releaseAllVideos();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	private HttpHandler handlerxiazai = null;
	 private File fileLu = null;
	/**
	 * Shared by tokenLogin, schoolHandler and IsBuy: the first call brings the count to 1 and the
	 * spinner stays, the second brings it to 2 and hides it, and a third or later call changes
	 * nothing.
	 */
	private void hideSchoolProgressbar() {
		school_progressbar_count++;
		if(school_progressbar_count == 2)
		{
			school_progressbar.setVisibility(View.GONE);
		}
	}
	private boolean isFileExist(String path){
        File file = new File(path);
        return file.exists();
 }  
	//   判断是否在下载列表中  
   private boolean isExistInList(DownloadingBean bean) {  
       // The key is title followed by file name, so A with BC and AB with C compare as equal.
       String filename = bean.getFiletitle() + bean.getFilename();  
       ArrayList<DownloadingBean> list = DownloadFile.getInstance(this).getDownloadingList();  
       for (DownloadingBean downloadingBean : list) {  
           if ((downloadingBean.getFiletitle() + downloadingBean.getFilename()).equals(filename))  
               return true;  
       }  
       return false;  
   }
   /**
    * Checks the save path on disk first and the download queue second; either match shows a toast
    * and returns without starting a download.
    */
   private void download(DownloadingBean bean){
	   if (isFileExist(bean.getSave_path())) {
                      Toast.makeText(this, "文件" + bean.getFilename() + bean.getFiletitle()  
                        + "已经存在", Toast.LENGTH_SHORT).show();  
                   return;  
                 } else if (isExistInList(bean)) {  
                     Toast.makeText(this, "文件" + bean.getFilename() + bean.getFiletitle()  
                             + "正在下载", Toast.LENGTH_SHORT).show();  
                    return;  
         }  
               DownloadFile.getInstance(this).startDownload(this, bean);  
   }
   /**
    * If external storage is not mounted only a toast is shown; otherwise the PATH folders are
    * created when absent.
    */
   private void createFolders(){  
       boolean sdCardExist = Environment.getExternalStorageState().equals(  
               android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在  
       if (sdCardExist==false) {  
Toast.makeText(this, "请插入外部SD存储卡", Toast.LENGTH_SHORT).show();  
       }else{  
           File dirFirstFile=new File(PATH);//新建一级主目录  
           if (!dirFirstFile.exists()) {//判断文件夹目录是否存在  
               dirFirstFile.mkdirs();//如果不存在则创建  
           }  
       }  
   }
}
