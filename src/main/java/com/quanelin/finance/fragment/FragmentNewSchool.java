/*
 * Builds the beginner course screen, which holds a grid of courses and an image banner, both
 * loaded over the network when the view is first created. getNetWork posts each reply to one of
 * two Handlers as a "result" string. handler fills the grid from the course list, and imageHandler
 * fills the banner and sets where its clicks go. Tapping a course stores its id in the "data"
 * preferences before opening SchoolActivity1. The title's right button opens MyActivity or
 * LoginActivity depending on login state, and the floating button opens TouchActivity. Banner
 * auto-play is set in onStart and switched off in onStop.
 */
package com.quanelin.finance.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.melnykov.fab.FloatingActionButton;
import com.quanelin.finance.adapter.NewSchoolAdapter;
import com.quanelin.finance.control.LoginActivity;
import com.quanelin.finance.control.MyActivity;
import com.quanelin.finance.control.PlayItemActivity;
import com.quanelin.finance.control.SchoolActivity1;
import com.quanelin.finance.control.SchoolDetailsActivity;
import com.quanelin.finance.control.TouchActivity;
import com.quanelin.finance.model.newSchoolInfo;
import com.quanelin.finance.model.shuffInfo;
import com.quanelin.finance.utils.GridUtils;
import com.quanelin.finance.utils.MyTools;
import com.quanelin.finance.utils.getNetWork;
import com.quanelin.finance.utils.getNeworkUrl;
import com.quanelin.finance.view.Titles;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;

import finance.yeecolor.com.mobile.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentNewSchool extends Fragment {

	private View mView;// 总的View
	private GridView newschool_GridView;// 计划课程
	private ProgressBar newschool_progressbar;

	private NewSchoolAdapter adapter;
	private ArrayList<shuffInfo> shuffInfos = null;
	private String[] images = null;
	private ArrayList<newSchoolInfo> list = null;
	private  Intent intent = null;
	private newSchoolInfo info = null;

	private Banner banner;

	private String jsonString;
	private SharedPreferences preferences;
	private SharedPreferences getPreferences;
	private SharedPreferences preferencess;

	/**
	 * Created with no Looper argument, so replies are handled on the thread that constructs the
	 * fragment.
	 */
	private  Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The reply is read from the "result" string of the message data. Anything that is not
			// valid JSON is caught, and the catch hides the progress bar too.
			jsonString = msg.getData().getString("result");
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				int code = jsonObject.getInt("code");
				// Only code 100 fills the grid. Any other code leaves the grid as it was, but the
				// progress bar is still hidden below.
				if (code == 100){
					JSONArray array = jsonObject.getJSONArray("data");

					list = new ArrayList<>();
					// Every field is read with getString, so an item missing any key throws. The
					// adapter is then never set, and the grid gets none of the items.
					for (int i = 0; i<array.length(); i++){
						JSONObject objects = array.getJSONObject(i);
						info = new newSchoolInfo();
						info.setId(objects.getString("id"));
						info.setFee(objects.getString("fee"));
						info.setIs_screen(objects.getString("is_screen"));
						info.setTitle(objects.getString("title"));
						info.setSort(objects.getString("sort"));
						info.setPrice(objects.getString("price"));
						info.setKeys(objects.getString("keys"));
						info.setPeriod(objects.getString("period"));
						info.setInfo(objects.getString("info"));
						info.setContent(objects.getString("content"));
						// The thumb path is kept as sent, without the base url that the banner
						// images get.
						info.setThumb(""+objects.getString("thumb"));

						list.add(info);
					}
					adapter = new NewSchoolAdapter(getActivity(),list);
					newschool_GridView.setAdapter(adapter);
					// Runs after setAdapter so that GridUtils works on the new items.
					new GridUtils().setListViewHeightBasedOnChildren(newschool_GridView);
					adapter.notifyDataSetInvalidated();
				}
				newschool_progressbar.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
				newschool_progressbar.setVisibility(View.GONE);
			}

		}
	};

	private Handler imageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			jsonString = msg.getData().getString("result");
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				// data is read before the code check. A reply with no "data" object therefore
				// throws and is caught, even when the code is not 100.
				JSONObject data = jsonObject.getJSONObject("data");
				String msg1 = jsonObject.getString("msg");
				int code = jsonObject.getInt("code");
				if (code == 100){
					 JSONArray array = data.getJSONArray("slide");
						shuffInfos = new ArrayList<shuffInfo>();
						images = new String[array.length()];
						// shuffInfos and images are filled at the same index, so a banner position
						// maps back to the matching slide record.
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							shuffInfo info = new shuffInfo();
							info.setId(object.getInt("id"));
							info.setLinks(object.getInt("links"));
							info.setSort(object.getInt("sort"));
							info.setThumb(getNeworkUrl.url + object.getString("thumb"));
							info.setTitle(object.getString("title"));
							info.setPages(object.getString("pages"));
							shuffInfos.add(info);
							int links = object.getInt("links");

							images[i] = getNeworkUrl.url + object.getString("thumb");
						}
					banner.setDelayTime(5000);
					banner.setIndicatorGravity(6);
					banner.setImages(images);
					banner.setOnBannerClickListener(new OnBannerClickListener() {
						@Override
						public void OnBannerClick(int position) {
							// The slide index is position minus one, so a click reported as
							// position 1 reads the first slide.
							shuffInfo infos = shuffInfos.get(position - 1);
							int link = infos.getLinks();
							Log.i("zy",link +"link");
							// Slides whose links value is 0 do nothing. Of the rest, pages "video"
							// opens SchoolDetailsActivity and "webcams" opens PlayItemActivity,
							// each with the slide's title and id in a "school" bundle, and any
							// other pages value does nothing.
							if (link != 0 ){
								if (infos.getPages().equals("video")) {

									Intent intent = new Intent(getActivity(),SchoolDetailsActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("title", infos.getTitle());
									bundle.putInt("id", infos.getId());
									intent.putExtra("school", bundle);
									startActivity(intent);
									getActivity().overridePendingTransition(0,0);

								} else if (infos.getPages().equals("webcams")) {
									Intent intent = new Intent(getActivity(),PlayItemActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("title", infos.getTitle());
									bundle.putInt("id", infos.getId());
									intent.putExtra("school", bundle);
									startActivity(intent);
									getActivity().overridePendingTransition(0,0);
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
	private FloatingActionButton fab;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		// The view and both network requests are made once per fragment instance, and later calls
		// return the cached view.
		if (mView == null){
			mView = inflater.inflate(R.layout.fragment_newschool, container, false);
			preferences = getActivity().getSharedPreferences("login",
					Context.MODE_PRIVATE);
			getPreferences = getActivity().getSharedPreferences("isAccess",
					Context.MODE_PRIVATE);
			// The version check runs when the "isFrist" flag in "isAccess" is true. The flag is
			// then set to false, so the check runs only once until something sets the flag again.
			if (getPreferences.getBoolean("isFrist",false)) {
				new MyTools(getActivity()).setVersions(getActivity());
				SharedPreferences.Editor editorss = getPreferences.edit();
				editorss.putBoolean("isFrist", false);
				editorss.commit();
			}
				initFindByViewId();
		}
		return mView;
	}

	private void initFindByViewId() {
		Titles.initTitle(mView, getString(com.draremex.tissdk.R.string.app_name));
		Titles.initRight(mView, R.drawable.user2, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The shared intent field is replaced on each click, and only the login route adds
				// the "pay" bundle.
				boolean islogin = preferences.getBoolean("islogin", false);
				if (islogin){
					intent = new Intent(getActivity(),MyActivity.class);
				}else {
					 intent = new Intent(getActivity(),LoginActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("number", 10);
					intent.putExtra("pay", bundle);
				}
				startActivity(intent);
				getActivity().overridePendingTransition(0,0);
			}
		});
		newschool_GridView = (GridView)mView.findViewById(R.id.newschool_GridView);
		newschool_progressbar = (ProgressBar)mView.findViewById(R.id.newschool_progressbar);

		fab = (FloatingActionButton)mView.findViewById(R.id.fab);
		banner = (Banner)mView.findViewById(R.id.newschool_banner);
		getData();

		newschool_GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				info = list.get(i);
				preferencess = getActivity()
						.getSharedPreferences("data", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferencess.edit();
				// The id text is parsed to an int and committed synchronously, so the value is
				// stored before SchoolActivity1 starts.
				editor.putInt("offeringsSchool",Integer.valueOf(list.get(i).getId()));
				editor.commit();
				Intent intent = new Intent(getActivity(),SchoolActivity1.class);
				startActivity(intent);
				getActivity().overridePendingTransition(0,0);
			}
		});

		fab.setType(FloatingActionButton.TYPE_MINI);
		fab.setColorNormal(getResources().getColor(R.color.dark_gray));
		fab.setColorPressed(getResources().getColor(R.color.red));
		fab.setShadow(true);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),TouchActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(0,0);
			}
		});
		setSliderLayout();
	}

	/**获取新手导航的数据*/
	private void getData(){
		// This call only starts the request. The result arrives later through handler, so the grid
		// fills after this method returns.
		getNetWork.getDataNewSchool(getNeworkUrl.url + getNeworkUrl.newSchool,handler);
	}

	/*获取轮播图的数据*/
	private void setSliderLayout() {
		getNetWork.getData(getNeworkUrl.url + getNeworkUrl.carouselVideo,imageHandler);
	}

	@Override
	public void onStart() {
		super.onStart();
		// A banner with exactly one child view is kept still, and any other count turns auto-play
		// on each time the fragment starts.
		if (banner.getChildCount() == 1){
			banner.isAutoPlay(false);
		}else {
			banner.isAutoPlay(true);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Auto-play stays off while the fragment is stopped and is decided again in onStart.
		banner.isAutoPlay(false);
	}
}
