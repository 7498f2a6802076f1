/*
 * Shows a course screen made of a course grid that loads page by page from a network list request,
 * an image carousel above it, a keyword search box and a dropdown filter popup. Network helpers
 * pass JSON replies to three handlers. schoolHandler parses courses into the adapter, imageHandler
 * fills the banner, and mHandler builds radio buttons inside the popup. The fields page, type,
 * offerings, popu and result carry state between clicks, pulls and replies. The "data" preferences
 * file keeps the chosen course type (offeringsSchool) and category (typeSchool) between popup
 * openings, and pulls reissue whichever request popu names.
 */
package com.quanelin.finance.fragment;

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
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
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
import com.quanelin.finance.control.PlayItemActivity;
import com.quanelin.finance.control.SchoolDetailsActivity;
import com.quanelin.finance.control.TouchActivity;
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
 *   微课堂  fragment
 **/
public class FragmenSchool extends Fragment {
  private GridView gridView;
  private LinearLayout school_linerlayout;
  private ProgressBar progressBar;
  private View view, fl;
  private ArrayList<shuffInfo> shuffInfos = null;
  private String[] images = null;
  private SliderLayout sliderLayout;
  private String typess = "";
  /**
   * One-based page number sent with every list request. A new search, filter, reset or pull-down
   * sets it back to 1, and each pull-up adds one.
   */
  private int page = 1;
  /**
   * Category id chosen in either the classify group or the tax group of the popup. Both groups
   * write this same field, and 0 means no category.
   */
  private int type = 0;
  private int swType = 0;
  private boolean ischek = false;
  /**
   * Note that kw, swType, ischek, isCheck and the menu adapters are not read anywhere in this
   * class.
   */
  private int kw;
  private TextView cw, sw;
  private PullToRefreshScrollView pullToRefreshScrollView;
  private ArrayList<menuInfo> menualist = null;
  private MenuGridViewAdapter menuadapter;
  private MenuGridViewAdapter1 menuGridViewAdapter1;
  private MenuGridViewAdapter2 menuGridViewAdapter2;
  private RadioButton rb;
  private String jsonString;
  private PopupWindow popupWindow;
  private SchoolAdapter adapter;
  private int popu = 0;
  /**
   * result takes one of two values: refersh (1) sends the next list response to adapter.addTop,
   * and mode (2) sends it to adapter.addButtom. popu picks the request that pulls repeat: 0 is the
   * list under the saved course type, 2 is the popup filter and 3 is the keyword search.
   */
  private int refersh = 1, mode = 2, result = 1;
  private ArrayList<SchoolInfo> newList = null;
  private FloatingActionButton fab;
  // 轮播条
  private Banner banner;
  private GridView course_grid;
  private GridView course_cf;
  private GridView course_sw;
  private ImageView title_image;
  private RelativeLayout relate;
  private SharedPreferences preferences;
  private FlowRadioGroup radioGroupClassify;//课程分类
  private FlowRadioGroup radioGroupMold;//课程类型
  private FlowRadioGroup radioGroupTax;//行业
  /**
   * Course type id sent as the offerings argument. It is usually reloaded from the offeringsSchool
   * preference, whose default of -1 stands for nothing saved.
   */
  private int offerings;
  private TextView read_popu_ok, reset,leixing,leixing1,leixing2;
  private String sershText;
  private EditText searsh;
	private SharedPreferences getPreferences;
  private boolean isCheck;
private ACache aCache;
  private OnClickListener listener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      // One listener serves the search box, the filter icon, and the popup's confirm and reset
      // labels, so each case is chosen by view id.
      switch (v.getId()) {
        case R.id.title_sear:
          // Tapping the search box also asks for the menu data into mHandler, then focuses the box
          // and opens the soft keyboard.
          getNetWork.getPopuData(getNeworkUrl.url + getNeworkUrl.menu, getActivity(), mHandler);
        	searsh.requestFocus();
					//调出软键盘
					InputMethodManager inputManager = (InputMethodManager) searsh.getContext().getSystemService(Context
							.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(searsh, 0);
          searsh.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
          searsh.setInputType(InputType.TYPE_CLASS_TEXT);
          //点击搜索按钮事件
          searsh.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
              if (actionId == EditorInfo.IME_ACTION_SEARCH) {
              	((InputMethodManager) searsh.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
		          .hideSoftInputFromWindow(getActivity().getCurrentFocus()
		          .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // A search sends the saved course type but resets type to 0, so the category
                // chosen in the popup does not narrow a keyword search.
                offerings = preferences.getInt("offeringsSchool", -1);
                sershText = searsh.getText().toString().trim();
                result = 1;
                // Setting popu to 3 makes later pull-down and pull-up requests repeat this keyword
                // search with sershText.
                popu = 3;
                page = 1;
                type = 0;
                getNetWork.searSchool(getNeworkUrl.url + getNeworkUrl.school, sershText, offerings, type, page,
                        schoolHandler);
                // The box is emptied after the request, but sershText keeps the term so that
                // paging can resend it.
                searsh.setText("");
                return true;
              }
              return false;
            }
          });
          break;
        case R.id.titile_image:
            // getPopuWindow inflates a new, unshown window on every tap, so the isShowing check
            // that follows sees that fresh window and takes the show branch.
            setJianPanHiden();
            getPopuWindow();
          if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
          } else {
            if (popupWindow != null) {
              // The popup drops down under the school_linerlayout bar at zero offset.
              popupWindow.showAsDropDown(school_linerlayout, 0, 0);
            }
          }
          break;
        case R.id.read_popu_reset:
          // Clearing the editor removes every key in the "data" preferences file, including
          // offeringsSchool and typeSchool. With offerings, type and popu at 0, later pulls ask
          // for the list with no course type.
          SharedPreferences.Editor editor1 = preferences.edit();
          // Note that preferences opened by the same name in other classes are also cleared, since
          // every key in "data" goes.
          editor1.clear();
          editor1.commit();
          offerings = 0;
          result = 1;
          popu = 0;
          page = 1;
          type = 0;
          getNetWork.SXgetSchool(getNeworkUrl.url + getNeworkUrl.school, offerings, type, page, schoolHandler);
          // Reset and confirm both close the popup right after starting the request, and the list
          // reply arrives later through schoolHandler.
          popupWindow.dismiss();
          break;
        case R.id.read_popu_ok:
          // Confirm sends offerings and type as they were left by the radio button clicks or by
          // the default that mHandler picked. Setting popu to 2 makes later pulls repeat this
          // filter.
          result = 1;
          page = 1;
          popu = 2;
          getNetWork.SXgetSchool(getNeworkUrl.url + getNeworkUrl.school, offerings, type, page, schoolHandler);
          popupWindow.dismiss();
          break;
        default:
          break;
      }
    }
  };
  //点击筛选按钮得到分类信息的hander
  private Handler mHandler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(final Message msg) {
      jsonString = msg.getData().getString("result");
      try {
        final JSONObject object = new JSONObject(jsonString);
        int code = object.getInt("code");
        if (code == 100) {

          JSONArray array = null;
          JSONObject data = object.getJSONObject("data");
          //获得课程类型
          if (radioGroupMold == fl.findViewById(R.id.radioGroupMold)) {
            menualist = new ArrayList<menuInfo>();
            array = data.getJSONArray("membership");
            for (int i = 0; i < array.length(); i++) {
              JSONObject jsonObject = array.getJSONObject(i);
              menuInfo menuItem = new menuInfo();
              menuItem.setId(jsonObject.getInt("id"));
              menuItem.setIs_screen(jsonObject.getInt("is_screen"));
              menuItem.setTitle(jsonObject.getString("title"));
              menuItem.setFee(jsonObject.getInt("fee"));
              menuItem.setSort(jsonObject.getInt("sort"));
              menuItem.setPrice(jsonObject.getInt("price"));
              menuItem.setKeys(jsonObject.getString("keys"));
              menuItem.setInfo(jsonObject.getString("info"));
              // Each entry becomes a RadioButton whose view id is the server id, so a click can
              // read the id straight back through getId.
              final RadioButton button = new RadioButton(getActivity());
              button.setText(jsonObject.getString("title"));
              button.setId(jsonObject.getInt("id"));
              button.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
              button.setBackground(getResources().getDrawable(R.drawable.read_popu));
              button.setPadding(30, 10, 30, 10);
              button.setTextColor(getResources().getColorStateList(R.drawable.read_popu_text));
              button.setTextSize(14);
              button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                  // Tapping a course type stores its id both in the field and in offeringsSchool.
                  // Confirm and later pulls pick it up from either place.
                  offerings = button.getId();
                  SharedPreferences.Editor editor = preferences.edit();
                  editor.putInt("offeringsSchool", offerings);
                  editor.commit();
                }
              });
              // This local variable hides the offerings field, and the comparison uses the saved
              // preference and not the in-memory value.
              int offerings = preferences.getInt("offeringsSchool", -1);
              if (offerings == jsonObject.getInt("id")) {
                button.setChecked(true);
              } else {
                // When the first entry is not the saved id, it is checked and its id is stored as
                // the default. The code below writes through the outer class to reach the field.
                if (i == 0) {
                  button.setChecked(true);
                  SharedPreferences.Editor editor = preferences.edit();
                  // FragmenSchool.this.offerings is the field, not the shadowing local. The first
                  // button's id becomes the choice, as if it had been tapped.
                  FragmenSchool.this.offerings = jsonObject.getInt("id");
                  editor.putInt("offeringsSchool", FragmenSchool.this.offerings);
                  editor.commit();
                }
              }
              // Buttons are added in reply order and wrap their content, so the FlowRadioGroup
              // lays them out by their text width.
              radioGroupMold.addView(button, android.widget.RadioGroup.LayoutParams.WRAP_CONTENT);
            }
          }
          //获得课程分类
          if (radioGroupClassify == fl.findViewById(R.id.radioGroupClassify)) {
            array = data.getJSONArray("finance");
            menualist = new ArrayList<>();
            try {
              for (int i = 0; i < array.length(); i++) {
                JSONObject object1 = array.getJSONObject(i);
                menuInfo menuItem = new menuInfo();
                menuItem.setId(object1.getInt("id"));
                menuItem.setTitle(object1.getString("title"));
                menuItem.setSort(object1.getInt("sort"));
                menuItem.setPid(object1.getInt("pid"));
                menuItem.setAllow(object1.getInt("allow"));
                menuItem.setTyped(object1.getInt("typed"));
                menuItem.setName(object1.getString("name"));
                final RadioButton button = new RadioButton(getActivity());
                button.setText(object1.getString("title"));
                button.setId(object1.getInt("id"));
                button.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
                button.setBackground(getResources().getDrawable(R.drawable.read_popu));
                button.setPadding(30, 10, 30, 10);
                button.setTextColor(getResources().getColorStateList(R.drawable.read_popu_text));
                button.setTextSize(14);
                button.setOnClickListener(new OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    // A category and an industry share the type field, so choosing a category
                    // stores it under typeSchool and clears any checked industry button.
                    type = button.getId();
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("typeSchool", type);
                    editor.commit();

                    // clearCheck is called only if some button in the other group is checked, and
                    // the loop stops after the first one it finds.
                    for (int i = 0; i < radioGroupTax.getChildCount(); i++) {
                      RadioButton rb = (RadioButton) radioGroupTax.getChildAt(i);
                      if (rb.isChecked()) {
                        radioGroupTax.clearCheck();
                        break;
                      }
                    }
                  }
                });
                // A button is checked only when its id equals the saved typeSchool. With nothing
                // saved the default of -1 applies, so every button starts unchecked unless a
                // returned id happens to be -1.
                int savedType = preferences.getInt("typeSchool", -1);
                if (savedType == object1.getInt("id")) {
                  button.setChecked(true);
                } else {
                  button.setChecked(false);
                }
                radioGroupClassify.addView(button, android.widget.RadioGroup.LayoutParams.WRAP_CONTENT);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          //课程行业
          if (radioGroupTax == fl.findViewById(R.id.radioGroupTax)) {
            array = data.getJSONArray("tax");
            menualist = new ArrayList<menuInfo>();
            try {
              for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                menuInfo menuItem = new menuInfo();
                menuItem.setId(jsonObject.getInt("id"));
                menuItem.setTitle(jsonObject.getString("title"));
                menuItem.setSort(jsonObject.getInt("sort"));
                menuItem.setPid(jsonObject.getInt("pid"));
                menuItem.setAllow(jsonObject.getInt("allow"));
                menuItem.setTyped(jsonObject.getInt("typed"));
                menuItem.setName(jsonObject.getString("name"));
                // Only the tax entries are appended to menualist. The other two loops build menu
                // items without keeping them.
                menualist.add(menuItem);
                final RadioButton button = new RadioButton(getActivity());
                button.setText(jsonObject.getString("title"));
                button.setId(jsonObject.getInt("id"));
                button.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
                button.setBackground(getResources().getDrawable(R.drawable.read_popu));
                button.setPadding(30, 10, 30, 10);
                button.setTextColor(getResources().getColorStateList(R.drawable.read_popu_text));
                button.setTextSize(14);
                button.setOnClickListener(new OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    // This is the mirror of the category click: an industry id goes into type and
                    // typeSchool, and any checked category button is cleared.
                    type = button.getId();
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
                int savedType = preferences.getInt("typeSchool", -1);
                if (savedType == jsonObject.getInt("id")) {
                  button.setChecked(true);
                } else {
                  button.setChecked(false);
                }
                radioGroupTax.addView(button, android.widget.RadioGroup.LayoutParams.WRAP_CONTENT);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        } else {
          // Any code other than 100 shows a short toast and stops the pull indicator.
          Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
          pullToRefreshScrollView.onRefreshComplete();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return false;
    }
  });
  //得到轮播图的hander
  private Handler imageHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      jsonString = msg.getData().getString("result");
      try {
        JSONObject jsonObject = new JSONObject(jsonString);
        JSONObject data = jsonObject.getJSONObject("data");
        String msg1 = jsonObject.getString("msg");
        int code = jsonObject.getInt("code");
        if (code == 100) {
          JSONArray array = data.getJSONArray("slide");
          shuffInfos = new ArrayList<>();
          images = new String[array.length()];
          for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject1 = array.getJSONObject(i);
            shuffInfo shuffInfo = new shuffInfo();
            shuffInfo.setId(jsonObject1.getInt("id"));
            shuffInfo.setLinks(jsonObject1.getInt("links"));
            shuffInfo.setSort(jsonObject1.getInt("sort"));
            // Thumb paths in the reply are relative, so the base url is put in front of them both
            // in the record and in the image array.
            shuffInfo.setThumb(getNeworkUrl.url + jsonObject1.getString("thumb"));
            shuffInfo.setTitle(jsonObject1.getString("title"));
            shuffInfo.setPages(jsonObject1.getString("pages"));
            shuffInfos.add(shuffInfo);
            int links = jsonObject1.getInt("links");
            images[i] = getNeworkUrl.url + jsonObject1.getString("thumb");
          }
          // Each slide stays for 5000 ms before the banner moves on.
          banner.setDelayTime(5000);
          banner.setIndicatorGravity(6);
          // 设置图片集合
          banner.setImages(images);
          banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
              // The click position is treated as one-based here, so position 1 reads shuffInfos
              // index 0.
              shuffInfo shuffInfo1 = shuffInfos.get(position - 1);
              int links = shuffInfo1.getLinks();
              Log.i("zy", links + "link");
              // A links value of 0 leaves the slide with no click action. A pages value of "video"
              // opens SchoolDetailsActivity, "webcams" opens PlayItemActivity, and any other value
              // does nothing.
              if (links != 0) {
                if (shuffInfo1.getPages().equals("video")) {
                  Intent intent = new Intent(getActivity(), SchoolDetailsActivity.class);
                  Bundle bundle = new Bundle();
                  bundle.putString("title", shuffInfo1.getTitle());
                  bundle.putInt("id", shuffInfo1.getId());
                  // The title and id travel in a bundle under the "school" key, the same shape the
                  // grid's item click sends.
                  intent.putExtra("school", bundle);
                  startActivity(intent);
                  getActivity().overridePendingTransition(0, 0);
                } else if (shuffInfo1.getPages().equals("webcams")) {
                  Intent intent = new Intent(getActivity(), PlayItemActivity.class);
                  Bundle bundle = new Bundle();
                  bundle.putString("title", shuffInfo1.getTitle());
                  bundle.putInt("id", shuffInfo1.getId());
                  intent.putExtra("school", bundle);
                  startActivity(intent);
                  getActivity().overridePendingTransition(0, 0);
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
   * Holds the endfull flag from the latest list reply. Pull-up asks for another page only when it
   * is 1, and the starting value of -1 makes a pull-up before any reply just show the toast.
   */
  private int bar = -1;
  //获得数据的hander
  private Handler schoolHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      jsonString = msg.getData().getString("result");
      Log.i("zy", jsonString + "");
      try {
        JSONObject object = new JSONObject(jsonString);
        // bar is read before the code check. A reply without a bar object throws to the outer
        // catch, which still ends the refresh.
        JSONObject bars = object.getJSONObject("bar");
        bar = bars.getInt("endfull");
        int code = object.getInt("code");
        if (code == 100) {
          JSONArray array = null;
          // Each reply builds a new list holding only this page's items. The adapter receives it
          // through addTop or addButtom.
          newList = new ArrayList<SchoolInfo>();
          try {
            array = object.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
              SchoolInfo viewInfo = new SchoolInfo();
              JSONObject object1 = array.getJSONObject(i);
              viewInfo.setId(object1.getInt("id"));
              viewInfo.setTitle(object1.getString("title"));
              viewInfo.setGroup(object1.getInt("group"));
              viewInfo.setClassname(object1.getString("classname"));
              viewInfo.setContent(object1.getString("content"));
              viewInfo.setMinutes(object1.getString("minutes"));
              viewInfo.setIslink(object1.getInt("islink"));
              viewInfo.setAllow(object1.getInt("allow"));
              viewInfo.setPid(object1.getInt("pid"));
              viewInfo.setSort(object1.getInt("sort"));
              viewInfo.setThumb(object1.getString("thumb"));
              viewInfo.setWare(object1.getString("ware"));
              viewInfo.setTech(object1.getInt("tech"));
              newList.add(viewInfo);
            }
            // For example, a pull-up sets result to mode (2), so page 2 goes to addButtom with
            // false. A search, filter or pull-down sets it to refersh (1), so the items go to
            // addTop with true.
            if (result == mode) {

              adapter.addButtom(newList, false);
            } else if (result == refersh) {

              adapter.addTop(newList, true);
            }
            // The grid sits inside a scroll view, so after the items change its height is
            // recalculated through GridUtils.
            new GridUtils().setListViewHeightBasedOnChildren(gridView);
            adapter.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
            // The school_text view is shown in place of the grid whenever the adapter is empty.
            gridView.setEmptyView(view.findViewById(R.id.school_text));
            pullToRefreshScrollView.onRefreshComplete();
          } catch (Exception e) {
            e.printStackTrace();
          }

        } else {
          Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
          pullToRefreshScrollView.onRefreshComplete();
        }
      } catch (Exception e) {
        e.printStackTrace();
        pullToRefreshScrollView.onRefreshComplete();
      }
    }
  };

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The inflated view is cached. When the fragment's view is recreated, the same view comes back
    // without init running again, so fields and loaded items persist.
    if (view == null) {
      view = inflater.inflate(R.layout.fragment_school, container, false);
      preferences = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
			getPreferences = getActivity().getSharedPreferences("isAccess", Context.MODE_PRIVATE);
			// isFrist in the isAccess preferences acts as a one-shot flag. When it is true,
			// setVersions runs once and the flag is written back as false.
			Boolean isFirst = getPreferences.getBoolean("isFrist",false);
			if(isFirst==true){
				new MyTools(getActivity()).setVersions(getActivity());
				SharedPreferences.Editor editorss = getPreferences.edit();
				editorss.putBoolean("isFrist", false);
				editorss.commit();
			}
				aCache = ACache.get(getActivity());
			aCache = ACache.get(new File(Environment.getExternalStorageDirectory(), "Mobile/Acahe")); //设置路径

      // searsh must be bound before init, because init attaches the click listener to it and
      // setJianPanHiden reads its window token.
      searsh = (EditText) view.findViewById(R.id.title_sear);
      init(view);
        setJianPanHiden();

    }
    return view;
  }

  //页面初始化
  private void init(View view) {
    gridView = (GridView) view.findViewById(R.id.gridview);
    school_linerlayout = (LinearLayout) view.findViewById(R.id.school_linerlayout);
    progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
    fab = (FloatingActionButton) view.findViewById(R.id.fab);
    banner = (Banner) view.findViewById(R.id.SliderLayout);
    title_image = (ImageView) view.findViewById(R.id.titile_image);
    pullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.PullTorefresh);

    // The adapter starts on an empty list. Every reply later supplies its own new list through
    // addTop or addButtom.
    newList = new ArrayList<SchoolInfo>();
    adapter = new SchoolAdapter(newList, getActivity(), gridView, getActivity().getWindow());
    gridView.setAdapter(adapter);
    // The floating button is tied to the grid's scrolling, and tapping it opens TouchActivity with
    // no transition animation.
    fab.attachToListView(gridView);
    fab.setType(FloatingActionButton.TYPE_MINI);
    fab.setColorNormal(getResources().getColor(R.color.dark_gray));
    fab.setColorPressed(getResources().getColor(R.color.red));
    fab.setShadow(true);
    fab.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getActivity(), TouchActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(0, 0);
      }
    });
    // BOTH turns on the pull-down handler for refresh and the pull-up handler for the next page.
    pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
    pullToRefreshScrollView.setFocusable(false);
    pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
      @Override
      public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        result = refersh;
        page = 1;
        // Pull-down always goes back to page 1 and repeats the request behind the current list:
        // the saved course type, keyword search or popup filter.
        if (popu == 0) {
          if (result == refersh) {
              getVideo(getNeworkUrl.url + getNeworkUrl.school, page, schoolHandler);
          }
        } else if (popu == 3) {
          if (result == refersh) {
            offerings = preferences.getInt("offeringsSchool", -1);
            getNetWork.searSchool(getNeworkUrl.url + getNeworkUrl.school, sershText, offerings, type, page,
                    schoolHandler);
          }
        } else {
          if (result == refersh) {
            offerings = preferences.getInt("offeringsSchool", -1);
            getNetWork.SXgetSchool(getNeworkUrl.url + getNeworkUrl.school, offerings, type, page, schoolHandler);
          }
        }
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-up sets result to mode before the request, so the reply is appended. For example,
        // after page 1 arrived with endfull 1, page becomes 2 and page 2 is requested.
        result = mode;
        page++;
        if (popu == 0) {
          if (result == mode) {
            //检查连接没连接上，没有更多数据
		        if (bar == 1) {
			        getVideo(getNeworkUrl.url + getNeworkUrl.school, page, schoolHandler);
		        } else {
			        Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
			        pullToRefreshScrollView.onRefreshComplete();
		        }
          }
        } else if (popu == 3) {
          if (result == mode) {
            if (bar == 1) {
              offerings = preferences.getInt("offeringsSchool", -1);
              getNetWork.searSchool(getNeworkUrl.url + getNeworkUrl.school, sershText, offerings, type, page,
                      schoolHandler);
            } else {
              Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
              pullToRefreshScrollView.onRefreshComplete();
            }
          }
        } else {
          if (result == mode) {
            if (bar == 1) {
              offerings = preferences.getInt("offeringsSchool", -1);
              getNetWork.SXgetSchool(getNeworkUrl.url + getNeworkUrl.school, offerings, type, page, schoolHandler);
            } else {
              Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
              pullToRefreshScrollView.onRefreshComplete();
            }
          }
        }
      }
    });
    // The carousel request and the first list request both start here. popu is still 0 at this
    // point, so the first list uses the saved course type.
    setSliderLayout();
		if (popu == 0) {
			// Without a network connection only a toast is shown and no list request goes out,
			// which leaves the grid empty until a pull.
			if (MyTools.getNetType(getActivity().getApplicationContext()).equals(MyTools.NOTNET)) {
				Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				offerings = preferences.getInt("offeringsSchool", -1);
				getNetWork.SXgetSchool(getNeworkUrl.url + getNeworkUrl.school, offerings, type, page, schoolHandler);
			}
		}

    searsh.setOnClickListener(listener);
    title_image.setOnClickListener(listener);
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped item comes from the adapter by position, and its title and id go to
        // SchoolDetailsActivity under the "school" bundle key.
        SchoolInfo viewInfo = (SchoolInfo) parent.getItemAtPosition(position);
        Log.i("zy", viewInfo.getTitle() + viewInfo.getId() + "id");
        Intent intent = new Intent(getActivity(), SchoolDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", viewInfo.getTitle());
        bundle.putInt("id", viewInfo.getId());
        intent.putExtra("school", bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(0, 0);
      }
    });
  }


  /**
   * Builds a new popup from a fresh layout on every call, so the three radio groups start empty
   * and are filled again when mHandler receives the menu reply.
   */
  private void getPopuWindow() {
    fl = LayoutInflater.from(getActivity()).inflate(R.layout.read_popu, null);
    read_popu_ok = (TextView) fl.findViewById(R.id.read_popu_ok);
    reset = (TextView) fl.findViewById(R.id.read_popu_reset);
    //分类名称的初始化
    leixing = (TextView)fl.findViewById(R.id.leixing);
    leixing1=(TextView) fl.findViewById(R.id.leixing1);
    leixing2=(TextView) fl.findViewById(R.id.leixing2);
    // The popup spans the full width and wraps the height of its content. Making it focusable lets
    // its views take touches and input.
    popupWindow = new PopupWindow(fl, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    //使其获得焦点
    popupWindow.setFocusable(true);
    popupWindow.setBackgroundDrawable(new BitmapDrawable());
    // mHandler's identity checks require the three group fields to point into this fl, and they
    // are bound in the lines that follow this request.
    getNetWork.getPopuData(getNeworkUrl.url + getNeworkUrl.menu, getActivity(), mHandler);
    radioGroupClassify = (FlowRadioGroup) fl.findViewById(R.id.radioGroupClassify);
    radioGroupMold = (FlowRadioGroup) fl.findViewById(R.id.radioGroupMold);
    radioGroupTax = (FlowRadioGroup) fl.findViewById(R.id.radioGroupTax);
    read_popu_ok.setOnClickListener(listener);
    reset.setOnClickListener(listener);
  }
  //获得数据的方法
  private void getVideo(String url, int page, Handler schoolHandler) {
    // Reads offeringsSchool at request time, so a course type chosen after the last request still
    // applies. The type field is sent as it currently stands.
    getNetWork.SXgetSchool(url, preferences.getInt("offeringsSchool", -1), type, page, schoolHandler);
  }

  //轮播条
  private void setSliderLayout() {
    getNetWork.getData(getNeworkUrl.url + getNeworkUrl.carouselVideo, imageHandler);
  }


	@Override
  public void onStart() {
    //开始轮播
    super.onStart();
    // A banner with a single child does not auto-play, and any other child count turns auto-play
    // on each time the fragment starts.
    if(banner.getChildCount()==1){
      banner.isAutoPlay(false);
    }else{
      banner.isAutoPlay(true);
    }

  }

  @Override
  public void onStop() {
    // Auto-play is turned off whenever the fragment stops, and onStart decides it again from the
    // child count.
    super.onStop();
    //结束轮播
    banner.isAutoPlay(false);
  }

  /**
   * Hides the soft keyboard and the text cursor of the search box. The box keeps whatever text it
   * holds.
   */
  private void setJianPanHiden() {
    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    searsh.setCursorVisible(false);
    imm.hideSoftInputFromWindow(searsh.getWindowToken(), 0);
  }
@Override
	public void onDestroy() {

		super.onDestroy();
	}

  private void setBanner(ArrayList<shuffInfo> list) {}
}
