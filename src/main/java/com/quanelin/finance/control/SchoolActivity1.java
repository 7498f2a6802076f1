/*
 * Shows a paged, pull-to-refresh grid of course videos under a carousel banner, with a filter
 * popup and a keyword search that all lead to one list request. Every list response is handled by
 * schoolHandler, which parses the items and uses result to pass them to adapter.addTop for a first
 * page or refresh, or to adapter.addButtom for a next page. The fields popu, page, type and
 * offerings hold the current query: popu picks which request a pull repeats, page counts pages,
 * and type and offerings are the filter ids, which are also kept in the "data" preferences. The
 * filter popup is rebuilt each time it opens and is filled by mHandler from the menu response,
 * while imageHandler fills the banner.
 */
package com.quanelin.finance.control;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.SliderLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.melnykov.fab.FloatingActionButton;
import com.quanelin.finance.adapter.MenuGridViewAdapter;
import com.quanelin.finance.adapter.MenuGridViewAdapter1;
import com.quanelin.finance.adapter.MenuGridViewAdapter2;
import com.quanelin.finance.adapter.SchoolAdapter;
import com.quanelin.finance.model.SchoolInfo;
import com.quanelin.finance.model.menuInfo;
import com.quanelin.finance.model.shuffInfo;
import com.quanelin.finance.utils.ACache;
import com.quanelin.finance.utils.GridUtils;
import com.quanelin.finance.utils.MyTools;
import com.quanelin.finance.utils.getNetWork;
import com.quanelin.finance.utils.getNeworkUrl;
import com.quanelin.finance.view.FlowRadioGroup;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;

import finance.yeecolor.com.mobile.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 微课
 *
 */
public class SchoolActivity1 extends BaseActivity {
	private View view;
	private SliderLayout sliderLayout;
	private TextView leixing1;
	private TextView leixing2;
	private TextView leixing;
	private GridView gridView;
	private GridView course_grid;
	private GridView course_sw;
	private GridView course_cf;
	private FloatingActionButton fab;
	private FlowRadioGroup radioGroupMold;
	private FlowRadioGroup radioGroupClassify;
	private FlowRadioGroup radioGroupTax;
	private ArrayList<shuffInfo> shuffInfos = null;
	private int kw;
	/**
	 * Selected membership id sent with list requests. It is usually reloaded from the
	 * offeringsSchool preference (-1 when unset) just before a request, and reset sets it to 0.
	 */
	private int offerings;
	private Banner banner;
	private String jsonString;
	private MenuGridViewAdapter menuadapter;
	private MenuGridViewAdapter1 menuGridViewAdapter1;
	private MenuGridViewAdapter2 menuGridViewAdapter2;
	private String[] images = null;
	private String typess = "";
	/**
	 * Page number sent with list requests. Any first-page request sets it back to 1, and each
	 * pull-up increments it.
	 */
	private int page = 1;
	private ProgressBar progressBar;
	private SchoolAdapter adapter;
	private View fl;
	private PopupWindow popupWindow;// 查询模版
	private TextView read_popu_ok;// 确定
	private TextView reset;// 重置
	private TextView cw, sw;
	private ImageView title_image;
	/**
	 * Category id shared by the finance and tax radio groups. The initial load, reset and search
	 * all send 0 for it.
	 */
	private int type = 0;
	private int swType = 0;
	private boolean ischek = false;
	private boolean isCheck;
	/**
	 * Request kind that pulls repeat: 0 for the plain listing, 2 after the filter popup is
	 * confirmed, 3 after a keyword search. Any value other than 0 or 3 uses the filtered request.
	 */
	private int popu = 0;
	private RadioButton rb;
	private ArrayList<menuInfo> menualist = null;// 菜单
	private SharedPreferences preferences;
	private SharedPreferences getPreferences;
	/**
	 * schoolHandler compares result with refersh (1) and mode (2). A pull-up sets result to mode,
	 * so its response goes to addButtom; every other request sets it to refersh, so its response
	 * goes to addTop.
	 */
	private int refersh = 1;
	private int mode = 2;
	private int result = 1;
	private ArrayList<SchoolInfo> newList = null;
	private ACache aCache;
	private PullToRefreshScrollView pullToRefreshScrollView;
	private LinearLayout school_linerlayout;
	/**
	 * Last search keyword, kept so pull-down and pull-up can repeat the search while popu is 3.
	 */
	private String sershText;// 微课查询sercher字样
	private ImageButton scho_title_back;
	private RelativeLayout relate;
	private EditText searsh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(SchoolActivity1.this).inflate(R.layout.fragment_school, null);
		setContentView(view);
		// 本地存储
		preferences = this.getSharedPreferences("data", this.MODE_PRIVATE);
		getPreferences = this.getSharedPreferences("isAccess", SchoolActivity1.this.MODE_PRIVATE);
		// setVersions runs only while the isFrist flag in isAccess is true, and the flag is then
		// written as false so later launches skip it.
		if (getPreferences.getBoolean("isFrist", false)) {
			new MyTools(SchoolActivity1.this).setVersions(getApplicationContext());
			SharedPreferences.Editor editorss = getPreferences.edit();
			editorss.putBoolean("isFrist", false);
			editorss.commit();
		}
		// 缓存工具类
		aCache = ACache.get(this);
		aCache = ACache.get(new File(Environment.getExternalStorageDirectory(), "Mobile/Acahe"));
		// searsh must be assigned before init, which registers its click listener, and before
		// setJianPanHiden, which uses its window token.
		searsh = (EditText) view.findViewById(R.id.title_sear);
		init(view);
		// 初始化时候隐藏键盘
		setJianPanHiden();
	}

	private void init(View view) {
		scho_title_back = (ImageButton) view.findViewById(R.id.scho_title_back);
		gridView = (GridView) view.findViewById(R.id.gridview);
		school_linerlayout = (LinearLayout) view.findViewById(R.id.school_linerlayout);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		fab = (FloatingActionButton) view.findViewById(R.id.fab);
		banner = (Banner) view.findViewById(R.id.SliderLayout);
		title_image = (ImageView) view.findViewById(R.id.titile_image);
		pullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.PullTorefresh);
		newList = new ArrayList<SchoolInfo>();
		// The adapter is created once over newList. Later responses reach it only through addTop
		// or addButtom.
		adapter = new SchoolAdapter(newList, SchoolActivity1.this, gridView, getWindow());
		gridView.setAdapter(adapter);
		// 绑定listview
		fab.attachToListView(gridView);
		fab.setType(FloatingActionButton.TYPE_MINI);
		fab.setColorNormal(getResources().getColor(R.color.dark_gray));
		fab.setColorPressed(getResources().getColor(R.color.red));
		fab.setShadow(true);
		fab.setOnClickListener(new View.OnClickListener() {
			// 点击跳转
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SchoolActivity1.this, TouchActivity.class);
				SchoolActivity1.this.startActivity(intent);
				SchoolActivity1.this.overridePendingTransition(0, 0);
			}
		});
		// 刷新
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshScrollView.setFocusable(false);
		pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down restarts at page 1 with result set to refersh, so result == 1 holds in
				// each branch. It then repeats the current query kind: popu 0 goes through
				// getVideo, popu 3 through searSchool with the last keyword, and anything else
				// through SXgetSchool. offerings is reloaded from preferences so that a choice
				// stored by a popup button is used.
				result = refersh;
				page = 1;
				if (popu == 0) {
					if (result == 1) {
						getVideo(getNeworkUrl.url + getNeworkUrl.school, page, schoolHandler);
					}
				} else if (popu == 3) {
					if (result == 1) {
						offerings = preferences.getInt("offeringsSchool", -1);
						getNetWork.searSchool(getNeworkUrl.url + getNeworkUrl.school, sershText, offerings, type, page,
								schoolHandler);
					}
				} else {
					if (result == 1) {
						offerings = preferences.getInt("offeringsSchool", -1);
						getNetWork.SXgetSchool(getNeworkUrl.url + getNeworkUrl.school, offerings, type, page,
								schoolHandler);
					}
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-up sets result to mode so that schoolHandler appends, advances page, and
				// requests that page only when the last response reported bar.endfull as 1.
				// Otherwise it shows the toast and ends the refresh animation itself, because no
				// response will arrive to end it. Example: after page 1 returns endfull 1, a
				// pull-up requests page 2.
				result = mode;
				page++;
				if (popu == 0) {
					if (result == 2) {
						if (bar == 1) {
							getVideo(getNeworkUrl.url + getNeworkUrl.school, page, schoolHandler);
						} else {
							Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
							pullToRefreshScrollView.onRefreshComplete();
						}

					}
				} else if (popu == 3) {
					if (result == 2) {
						if (bar == 1) {
							offerings = preferences.getInt("offeringsSchool", -1);
							getNetWork.searSchool(getNeworkUrl.url + getNeworkUrl.school, sershText, offerings, type,
									page, schoolHandler);
						} else {
							Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
							pullToRefreshScrollView.onRefreshComplete();
						}

					}
				} else {
					if (result == 2) {
						if (bar == 1) {
							offerings = preferences.getInt("offeringsSchool", -1);
							getNetWork.SXgetSchool(getNeworkUrl.url + getNeworkUrl.school, offerings, type, page,
									schoolHandler);
						} else {
							Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
							pullToRefreshScrollView.onRefreshComplete();

						}

					}
				}

			}
		});
		// Requests the carousel data; imageHandler fills the banner when the response arrives.
		setSliderLayout();
		// 首刷加载一次
		if (popu == 0) {
			if (MyTools.getNetType(getApplicationContext()).equals(MyTools.NOTNET)) {
				Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				offerings = preferences.getInt("offeringsSchool", -1);
				getNetWork.SXgetSchool(getNeworkUrl.url + getNeworkUrl.school, offerings, 0, page, schoolHandler);
			}
		}
		// The search field and the title image share one listener field, which switches on the
		// view id.
		searsh.setOnClickListener(listener);
		title_image.setOnClickListener(listener);
		// 条目点击事件
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item's title and id are sent in a Bundle under the extra key school, the
				// same shape the banner uses for its slides.
				SchoolInfo info = (SchoolInfo) parent.getItemAtPosition(position);
				Intent intent = new Intent(SchoolActivity1.this, SchoolDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", info.getTitle());
				bundle.putInt("id", info.getId());
				intent.putExtra("school", bundle);
				SchoolActivity1.this.startActivity(intent);
				SchoolActivity1.this.overridePendingTransition(0, 0);
			}
		});
		scho_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SchoolActivity1.this.finish();
				SchoolActivity1.this.overridePendingTransition(0, 0);
			}
		});
	}

	/*
	 * 菜单数据
	 */
	private void getPopuWindow() {
		// Each call inflates a new popup layout and PopupWindow, replaces fl and the three radio
		// group fields, and then requests menu data for mHandler to turn into buttons.
		fl = LayoutInflater.from(this).inflate(R.layout.read_popu, null);
		read_popu_ok = (TextView) fl.findViewById(R.id.read_popu_ok);
		reset = (TextView) fl.findViewById(R.id.read_popu_reset);
		leixing = (TextView) fl.findViewById(R.id.leixing);
		leixing1 = (TextView) fl.findViewById(R.id.leixing1);// 分类
		leixing2 = (TextView) fl.findViewById(R.id.leixing2);// 类型

		// Full width, with the height fitted to the content, and focusable so the popup takes
		// input while it is shown.
		popupWindow = new PopupWindow(fl, ScrollView.LayoutParams.MATCH_PARENT,
				ScrollView.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置菜单数据()
		getNetWork.getPopuData(getNeworkUrl.url + getNeworkUrl.menu, SchoolActivity1.this, mHandler);
		// 菜单选项
		radioGroupClassify = (FlowRadioGroup) fl.findViewById(R.id.radioGroupClassify);
		radioGroupMold = (FlowRadioGroup) fl.findViewById(R.id.radioGroupMold);
		radioGroupTax = (FlowRadioGroup) fl.findViewById(R.id.radioGroupTax);
		read_popu_ok.setOnClickListener(listener);// 菜单确定
		reset.setOnClickListener(listener);// 菜单重置
	}

	/**
	 * 获取视频数据
	 * 
	 * @param url
	 * @param page
	 * @param handler
	 */
	private void getVideo(String url, int page, Handler handler) {
		// Sends the stored offering (-1 when unset) and the current type for the given page, the
		// same call the filtered listing makes.
		getNetWork.SXgetSchool(url, preferences.getInt("offeringsSchool", -1), type, page, handler);

	}

	private void setSliderLayout() {
		getNetWork.getData(getNeworkUrl.url + getNeworkUrl.carouselVideo, imageHandler);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Autoplay is turned on only when the banner has more than one child view, and onStop
		// turns it off again.
		if (banner.getChildCount() == 1) {
			banner.isAutoPlay(false);
		} else {
			banner.isAutoPlay(true);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		banner.isAutoPlay(false);
	}

	/**
	 * 隐藏键盘方法
	 */
	private void setJianPanHiden() {
		// Hides the search field's cursor and the soft keyboard for its window. It is called on
		// creation and before the filter popup opens.
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		searsh.setCursorVisible(false);// 隐藏光标
		imm.hideSoftInputFromWindow(searsh.getWindowToken(), 0); // 强制隐藏键盘

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 菜单数据
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// The menu response carries three arrays in data: membership fills radioGroupMold,
			// finance fills radioGroupClassify and tax fills radioGroupTax. A code other than 100
			// shows the no-data toast and ends any pull refresh.
			jsonString = msg.getData().getString("result");
			try {
				JSONObject object = new JSONObject(jsonString);
				if (object.getInt("code") == 100) {
					JSONObject data = object.getJSONObject("data");
					// 查询类型
					if (radioGroupMold == fl.findViewById(R.id.radioGroupMold)) {
						menualist = new ArrayList<menuInfo>();
						JSONArray array = data.getJSONArray("membership");
						// Read once before the loop, so every entry is compared with the same
						// stored id even after the first entry writes its own id. Example: with
						// stored 7 and ids 3, 5, 7, entry 3 is checked and saved first, then entry
						// 7 matches, and offerings ends as 7.
						int stored = preferences.getInt("offeringsSchool", -1);
						for (int i = 0; i < array.length(); i++) {
							JSONObject o = array.getJSONObject(i);
							menuInfo info = new menuInfo();
							info.setId(o.getInt("id"));
							info.setIs_screen(o.getInt("is_screen"));
							info.setTitle(o.getString("title"));
							info.setFee(o.getInt("fee"));
							info.setSort(o.getInt("sort"));
							info.setPrice(o.getInt("price"));
							info.setKeys(o.getString("keys"));
							info.setInfo(o.getString("info"));
							final RadioButton button = new RadioButton(SchoolActivity1.this);
							button.setText(o.getString("title"));
							button.setId(o.getInt("id"));
							button.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));// 去掉单选按钮样式
							button.setBackground(getResources().getDrawable(R.drawable.read_popu));// 设置按钮背景
							button.setPadding(30, 10, 30, 10);
							button.setTextColor(
									getResources().getColorStateList(R.drawable.read_popu_text));// 设置文字颜色
							button.setTextSize(14);
							button.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Tapping a membership button only records the choice. The
									// list is reloaded only by the confirm button or a pull.
									offerings = button.getId();
									// 本地存储
									SharedPreferences.Editor editor = preferences.edit();
									editor.putInt("offeringsSchool", offerings);
									editor.commit();
								}
							});
							// The stored offering is checked again when the popup is rebuilt. When
							// the stored offering matches no entry, the first entry is checked
							// instead. The checked entry is the offering that is stored and sent.
							if (stored == o.getInt("id")) {
								button.setChecked(true);
								offerings = stored;
								SharedPreferences.Editor editor = preferences.edit();
								editor.putInt("offeringsSchool", offerings);
								editor.commit();
							} else {
								if (i == 0) {
									button.setChecked(true);
									offerings = o.getInt("id");
									SharedPreferences.Editor editor = preferences.edit();
									editor.putInt("offeringsSchool", offerings);
									editor.commit();
								}
							}
							radioGroupMold.addView(button, ViewGroup.LayoutParams.WRAP_CONTENT);
						}

					}
					// 类型
					if (radioGroupClassify == fl.findViewById(R.id.radioGroupClassify)) {
						JSONArray array = data.getJSONArray("finance");
						menualist = new ArrayList<menuInfo>();
						// A failure inside this try stops only the filling of this group; groups
						// already filled keep their buttons.
						try {
							for (int i = 0; i < array.length(); i++) {
								JSONObject o = array.getJSONObject(i);
								menuInfo info = new menuInfo();
								info.setId(o.getInt("id"));
								info.setTitle(o.getString("title"));
								info.setSort(o.getInt("sort"));
								info.setPid(o.getInt("pid"));
								info.setAllow(o.getInt("allow"));
								info.setTyped(o.getInt("typed"));
								info.setName(o.getString("name"));
								final RadioButton button = new RadioButton(SchoolActivity1.this);
								button.setText(o.getString("title"));
								button.setId(o.getInt("id"));
								button.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));// 去掉单选按钮样式
								button.setBackground(getResources().getDrawable(R.drawable.read_popu));// 设置按钮背景
								button.setPadding(30, 10, 30, 10);
								button.setTextColor(getResources().getColorStateList(R.drawable.read_popu_text));// 设置文字颜色
								button.setTextSize(14);
								button.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Finance and tax share one type value, so picking a
										// finance button clears any checked tax button, and the
										// tax buttons do the same the other way round. Example:
										// with tax id 12 checked, tapping finance id 4 stores
										// typeSchool 4 and clears the tax group.
										type = button.getId();
										// 本地存储
										SharedPreferences.Editor editor = preferences.edit();
										editor.putInt("typeSchool", type);
										editor.commit();
										for (int i = 0; i < radioGroupTax.getChildCount(); i++) {
											RadioButton rb = (RadioButton) radioGroupTax.getChildAt(i);
											if (rb.isChecked()) {
												radioGroupTax.clearCheck();
												break;
											}
										}
									}
								});
								// Checks again the stored typeSchool when the popup is rebuilt.
								// With no stored value (-1), no button in this group is checked,
								// unlike the membership group.
								if (preferences.getInt("typeSchool", -1) == o.getInt("id")) {
									button.setChecked(true);
								} else {
									button.setChecked(false);
								}
								radioGroupClassify.addView(button, ViewGroup.LayoutParams.WRAP_CONTENT);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					// 类型
					if (radioGroupTax == fl.findViewById(R.id.radioGroupTax)) {
						JSONArray array = data.getJSONArray("tax");
						menualist = new ArrayList<menuInfo>();
						try {
							for (int i = 0; i < array.length(); i++) {
								JSONObject o = array.getJSONObject(i);
								menuInfo info = new menuInfo();
								info.setId(o.getInt("id"));
								info.setTitle(o.getString("title"));
								info.setSort(o.getInt("sort"));
								info.setPid(o.getInt("pid"));
								info.setAllow(o.getInt("allow"));
								info.setTyped(o.getInt("typed"));
								info.setName(o.getString("name"));
								menualist.add(info);
								final RadioButton button = new RadioButton(SchoolActivity1.this);
								button.setText(o.getString("title"));
								button.setId(o.getInt("id"));
								button.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));// 去掉单选按钮样式
								button.setBackground(getResources().getDrawable(R.drawable.read_popu));// 设置按钮背景
								button.setPadding(30, 10, 30, 10);
								button.setTextColor(getResources().getColorStateList(R.drawable.read_popu_text));// 设置文字颜色
								button.setTextSize(14);
								button.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										type = button.getId();
										// 本地存储
										SharedPreferences.Editor editor = preferences.edit();
										editor.putInt("typeSchool", type);
										editor.commit();
										for (int i = 0; i < radioGroupClassify.getChildCount(); i++) {
											RadioButton rb = (RadioButton) radioGroupClassify.getChildAt(i);
											if (rb.isChecked()) {
												radioGroupClassify.clearCheck();
												break;
											}
										}
									}
								});
								if (preferences.getInt("typeSchool", -1) == o.getInt("id")) {
									button.setChecked(true);
								} else {
									button.setChecked(false);
								}

								radioGroupTax.addView(button, ViewGroup.LayoutParams.WRAP_CONTENT);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
					pullToRefreshScrollView.onRefreshComplete();// 刷新
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	/**
	 * 事件处理
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The popup is rebuilt and its menu requested on every tap. Because the window is new,
			// isShowing is false, so it drops down below school_linerlayout.
			case R.id.titile_image:// 菜单
				// 隐藏键盘
				setJianPanHiden();
				getPopuWindow();// 设置弹出查询数据
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					if (popupWindow != null) {
						// 查询模式窗口
						popupWindow.showAsDropDown(school_linerlayout, 0, 0);
					}
				}
				break;
			case R.id.read_popu_ok:// 确定
				// Confirm sends the filter as it stands in offerings and type, which are set by
				// button taps or by the membership default. It sets popu to 2 so later pulls
				// repeat the filtered request, and starts again from page 1.
				result = refersh;
				page = 1;
				popu = 2;
				getNetWork.SXgetSchool(getNeworkUrl.url + getNeworkUrl.school, offerings, type, page, schoolHandler);
				popupWindow.dismiss();
				break;
			case R.id.read_popu_reset:// 重置
				// clear removes every key in the data preferences, including offeringsSchool and
				// typeSchool, so the next popup build finds -1 and checks the first membership
				// entry. The list is reloaded with offering 0 and type 0, and popu goes back to 0.
				SharedPreferences.Editor edit = preferences.edit();
				edit.clear();
				edit.commit();
				offerings = 0;
				popu = 0;
				result = refersh;
				page = 1;
				type = 0;
				getNetWork.SXgetSchool(getNeworkUrl.url + getNeworkUrl.school, offerings, type, page, schoolHandler);
				popupWindow.dismiss();
				break;
			case R.id.title_sear:// 微课查询
				// 菜单数据
				getNetWork.getPopuData(getNeworkUrl.url + getNeworkUrl.menu, SchoolActivity1.this, mHandler);
				searsh.requestFocus();
				// 获取InputMethodManager，并显示
				InputMethodManager inputManager = (InputMethodManager) searsh.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(searsh, 0);
				// 进行搜索
				searsh.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
				searsh.setInputType(InputType.TYPE_CLASS_TEXT);
				searsh.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						boolean editorResult = false;
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							// 隐藏软键盘
							InputMethodManager imm = (InputMethodManager) searsh.getContext()
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
							// A search keeps the stored offering but sets type to 0 and page to 1,
							// and sets popu to 3 so pulls repeat the same keyword. The field is
							// cleared after the request, and returning true marks the search
							// action as consumed.
							offerings = preferences.getInt("offeringsSchool", -1);
							sershText = searsh.getText().toString().trim();
							popu = 3;
							result = refersh;
							page = 1;
							type = 0;
							getNetWork.searSchool(getNeworkUrl.url + getNeworkUrl.school, sershText, offerings, type,
									page, schoolHandler);
							searsh.setText("");
							editorResult = true;
						}
						return editorResult;
					}
				});
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 轮播图数据
	 */
	private Handler imageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Parses data.slide into shuffInfos and the matching images array, with each thumb
			// prefixed by getNeworkUrl.url. data is read before code, so a response without a data
			// object ends in the catch and the banner stays as it was.
			jsonString = msg.getData().getString("result");

			try {
				JSONObject object = new JSONObject(jsonString);
				JSONObject data = object.getJSONObject("data");
				object.getString("msg");
				if (object.getInt("code") == 100) {
					JSONArray array = data.getJSONArray("slide");
					shuffInfos = new ArrayList<shuffInfo>();
					images = new String[array.length()];
					for (int i = 0; i < array.length(); i++) {
						JSONObject o = array.getJSONObject(i);
						shuffInfo info = new shuffInfo();
						info.setId(o.getInt("id"));
						info.setLinks(o.getInt("links"));
						info.setSort(o.getInt("sort"));
						info.setThumb(getNeworkUrl.url + o.getString("thumb"));
						info.setTitle(o.getString("title"));
						info.setPages(o.getString("pages"));
						shuffInfos.add(info);
						o.getInt("links");
						images[i] = getNeworkUrl.url + o.getString("thumb");
					}
					// Slides change every 5000 ms.
					banner.setDelayTime(5000);
					banner.setIndicatorGravity(6);
					banner.setImages(images);
					// The click position is used as one-based: position 1 reads shuffInfos index
					// 0. A slide with links 0 does nothing. Otherwise pages video opens
					// SchoolDetailsActivity and webcams opens PlayItemActivity, and any other
					// pages value does nothing.
					banner.setOnBannerClickListener(new OnBannerClickListener() {
						// 点击事件
						@Override
						public void OnBannerClick(int position) {
							// pages video webcams
							shuffInfo info = shuffInfos.get(position - 1);
							int link = info.getLinks();
							Log.i("SchoolLog", link + "link");
							if (link != 0) {
								if (info.getPages().equals("video")) {
									Intent intent = new Intent(SchoolActivity1.this, SchoolDetailsActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("title", info.getTitle());
									bundle.putInt("id", info.getId());
									intent.putExtra("school", bundle);
									SchoolActivity1.this.startActivity(intent);
									SchoolActivity1.this.overridePendingTransition(0, 0);
								} else if (info.getPages().equals("webcams")) {
									Intent intent = new Intent(SchoolActivity1.this, PlayItemActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("title", info.getTitle());
									bundle.putInt("id", info.getId());
									intent.putExtra("school", bundle);
									SchoolActivity1.this.startActivity(intent);
									SchoolActivity1.this.overridePendingTransition(0, 0);
								}
							}
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Copied from bar.endfull of each list response, and a pull-up requests another page only when
	 * it is 1. It starts at -1, so a pull-up before any list response shows only the no-data
	 * toast.
	 */
	private int bar = -1;

	/**
	 * 微课页面数据
	 */
	private Handler schoolHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every list request is answered here. bar.endfull is stored before code is checked,
			// so a no-data response still updates whether pull-up may continue. A response without
			// a bar object ends in the outer catch and skips the rest.
			jsonString = msg.getData().getString("result");
			Log.i("SchoolLog", "" + jsonString);
			try {
				JSONObject object = new JSONObject(jsonString);
				JSONObject bars = object.getJSONObject("bar");
				bar = bars.getInt("endfull");
				if (object.getInt("code") == 100) {
					// A new list is built for each response. Each item must have all thirteen
					// fields, because one missing field ends in the inner catch and that page's
					// items are not added.
					newList = new ArrayList<SchoolInfo>();
					try {
						JSONArray array = object.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							SchoolInfo info = new SchoolInfo();
							JSONObject o = array.getJSONObject(i);
							info.setId(o.getInt("id"));
							info.setTitle(o.getString("title"));
							info.setGroup(o.getInt("group"));
							info.setClassname(o.getString("classname"));
							info.setContent(o.getString("content"));
							info.setMinutes(o.getString("minutes"));
							info.setIslink(o.getInt("islink"));
							info.setAllow(o.getInt("allow"));
							info.setPid(o.getInt("pid"));
							info.setSort(o.getInt("sort"));
							info.setThumb(o.getString("thumb"));
							info.setWare(o.getString("ware"));
							info.setTech(o.getInt("tech"));
							newList.add(info);
						}
						// Example: page 1 followed by a pull-up for page 2 calls addTop(newList,
						// true) and then addButtom(newList, false).
						if (result == mode) {
							adapter.addButtom(newList, false);
						} else if (result == refersh) {
							adapter.addTop(newList, true);
						}
						// The grid height is recomputed before the adapter is notified.
						// setEmptyView makes school_text show while the adapter holds no items.
						new GridUtils().setListViewHeightBasedOnChildren(gridView);
						adapter.notifyDataSetChanged();
						gridView.setEmptyView(view.findViewById(R.id.school_text));// 控件为空是显示
						pullToRefreshScrollView.onRefreshComplete();// 刷新
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
					gridView.setEmptyView(view.findViewById(R.id.school_text));// 控件为空是显示
					pullToRefreshScrollView.onRefreshComplete();// 刷新
				}
				// Hidden after any response that parses, with or without data.
				progressBar.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void setBanner(ArrayList<shuffInfo> shuffInfos) {
	}
}
