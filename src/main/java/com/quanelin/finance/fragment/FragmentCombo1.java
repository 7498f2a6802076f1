/*
 * Lists the available packages under a header row, loading them once by GET request when the
 * fragment's view is first built. init sets up the list, header and adapter, and then getDate
 * shows the progress bar and sends the request. handler parses each entry of "data" into a
 * comboInfo with a price label and appends the entries to the adapter. With no network only a
 * toast is shown, and no adapter or request is set up.
 */
package com.quanelin.finance.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quanelin.finance.adapter.ComboAdapter;
import com.quanelin.finance.model.comboInfo;
import com.quanelin.finance.utils.MyTools;
import com.quanelin.finance.utils.getNetWork;
import com.quanelin.finance.utils.getNeworkUrl;

import finance.yeecolor.com.mobile.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentCombo1 extends Fragment {
	private ListView combol_relayte;
	private ProgressBar combo_progress;
	private ComboAdapter adapter;
	private ArrayList<comboInfo> newList;
	private View view;

	public static FragmentCombo1 newInstance(){
		return new FragmentCombo1();
	}

	public FragmentCombo1() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in the field, so a later onCreateView reuses it, and init with
		// its request runs only once per fragment instance.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_combo1, container, false);
			init(view);
			
		}
		return view;
	}
	private void init(View view) {
		combol_relayte = (ListView) view.findViewById(R.id.combol_relayte);
		View headerView= LayoutInflater.from(getActivity()).inflate(R.layout.item_title,null);
		// Once the header is added, ListView counts it as position 0, ahead of the first package.
		combol_relayte.addHeaderView(headerView);
		combol_relayte.setHeaderDividersEnabled(false);
		combo_progress = (ProgressBar) view.findViewById(R.id.combo_progress);
		if (MyTools.getNetType(getActivity()).equals(MyTools.NOTNET)){
			Toast.makeText(getActivity(),"网络异常",Toast.LENGTH_SHORT).show();
		}else {
			newList = new ArrayList<>();
			Log.i("sunnyos","FragmentCombo1.init");
			adapter = new ComboAdapter(newList, getActivity(), combol_relayte,getActivity());
			combol_relayte.setAdapter(adapter);
			getDate(getNeworkUrl.url + getNeworkUrl.taocan);
			combo_progress.setVisibility(View.VISIBLE);
		}
	}
	private void getDate(String url) {
		combo_progress.setVisibility(View.VISIBLE);
		getNetWork.getData(url, handler);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String jsonString = msg.getData().getString("result");
			try {
				JSONObject object = new JSONObject(jsonString);
				newList = new ArrayList<>();
				try {
					JSONArray array = object.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						comboInfo info = new comboInfo();
						JSONObject item = array.getJSONObject(i);
						info.setId(item.getInt("id"));
						info.setFee(item.getInt("fee"));
						info.setIs_screen(item.getInt("is_screen"));
						info.setContent(item.getString("content"));
						info.setSort(item.getInt("sort"));
						info.setKeys(item.getString("keys"));
						info.setInfo(item.getString("info"));
						info.setTitle(item.getString("title"));
						// For example, fee 1 with price "300" gives "300/年", and fee 5 gives
						// "300/次".
						if (item.getInt("fee") == 0) {   //0 免费  1.年费 其他按次
							info.setPrice("免费");
						} else if (item.getInt("fee") == 1) {
							info.setPrice(item.getString("price") + "/年");
						} else {
							info.setPrice(item.getString("price") + "/次");
						}
						newList.add(info);
					}
					// addButtom receives only this reply's items, because newList is replaced
					// above.
					adapter.addButtom(newList,true);
					adapter.notifyDataSetChanged();
					// The progress bar shows until the reply has been handled, parsed or not.
					combo_progress.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
					combo_progress.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				// If the reply is not a JSON object, only this catch runs and the progress bar
				// stays visible.
				e.printStackTrace();
			}

		}
	};
}
