/*
 * Shows the account screen with the stored user name and entries for logging out, clearing the
 * image cache, the course list, password change and a version check. A single click listener
 * routes every entry by view id. Log-out and the "closelogin" broadcast both go through setback,
 * which wipes the "login" and "uuser" preference files. The receiver is registered only when the
 * view is first built and is unregistered in onDestroy, so each fragment instance registers it
 * once and removes it once.
 */
package com.quanelin.finance.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanelin.finance.control.AboutActiviy;
import com.quanelin.finance.control.CourseActivity;
import com.quanelin.finance.control.DetailPassActivity;
import com.quanelin.finance.control.LoginActivity;
import com.quanelin.finance.utils.MySQLlite;
import com.quanelin.finance.utils.MySize;
import com.quanelin.finance.utils.MyTools;
import com.quanelin.finance.view.Titles;

import finance.yeecolor.com.mobile.R;

import java.io.File;

public class FragmentMy extends Fragment {
	private Button my_back;
	private TextView my_clear;
	private RelativeLayout my_relative_claer;
	private TextView my_list;
	private TextView my_pass;
	private TextView my_name;
	private TextView my_banben;

	private Intent intent;
	private SharedPreferences preferences;
	private SharedPreferences getPreferences;
	private View view;
	private BroadRegister receiver; // 广播接参
	private MySQLlite sqLlite = null;
	private double loadversion;

	private File file;
	private long total;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept, so inflation, receiver registration and init happen only on
		// the first call, and later calls return the cached view.
		if (view == null) {
			view = inflater.inflate(R.layout.fragmentmy, container, false);
			Titles.initTitle(view, getString(R.string.my_title));
			Titles.initRight(view, R.drawable.detailabouts, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getActivity(),AboutActiviy.class);
					startActivity(intent);
					getActivity().overridePendingTransition(0,0);
				}
			});
			preferences = getActivity().getSharedPreferences("login",
					Context.MODE_PRIVATE);
			getPreferences = getActivity().getSharedPreferences("uuser",
					Context.MODE_PRIVATE);
			receiver = new BroadRegister();
			IntentFilter intentFilter = new IntentFilter("closelogin");
			// Only the app itself may send it: not exported, or (before Android 13) the app's own permission.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				getActivity().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				getActivity().registerReceiver(receiver, intentFilter, getActivity().getPackageName() + ".permission.CLOSELOGIN", null);
			}
			init(view);
		}
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// The name is read again on each resume, so a login made on another screen shows up here.
		my_name.setText(preferences.getString("username", ""));
	}

	private void init(View view) {
		my_back = (Button) view.findViewById(R.id.my_back);
		my_clear = (TextView) view.findViewById(R.id.my_clear);
		my_list = (TextView) view.findViewById(R.id.my_list);
		my_pass = (TextView) view.findViewById(R.id.my_pass);
		my_name = (TextView) view.findViewById(R.id.my_name);
		my_banben = (TextView) view.findViewById(R.id.my_banben);
		my_name.setText(preferences.getString("username", ""));
		my_relative_claer = (RelativeLayout) view
				.findViewById(R.id.my_relative_claer);
		// 注册事件
		my_back.setOnClickListener(listenr);
		my_relative_claer.setOnClickListener(listenr);
		my_pass.setOnClickListener(listenr);
		my_list.setOnClickListener(listenr);
		my_banben.setOnClickListener(listenr);
		getFileSize();
	}
	private View.OnClickListener listenr = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.my_back: // 退出登录
				// Preferences are cleared before LoginActivity starts. The host activity is then
				// finished, so Back cannot return to the logged-out screen.
				setback();
				intent = new Intent(getActivity(), LoginActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("number", 11);
				intent.putExtra("pay", bundle);
				startActivity(intent);
				getActivity().finish();
				getActivity().overridePendingTransition(0,0);
				break;
			case R.id.my_relative_claer: // 清理数据
				// Both the disk cache and the memory cache of the shared ImageLoader are emptied,
				// then the folder size is measured again.
				ImageLoader.getInstance().clearDiskCache();
				ImageLoader.getInstance().clearMemoryCache();
				getFileSize();
				Toast.makeText(getActivity(), "清理完成", Toast.LENGTH_SHORT).show();
				break;
			case R.id.my_list: // 课程列表
				intent = new Intent(getActivity(), CourseActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(0,0);
				break;
			case R.id.my_pass: // 密码修改
				intent = new Intent(getActivity(), DetailPassActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(0,0);
				break;
			case R.id.my_banben:
				//检测版本更新
				new MyTools(getActivity()).setVersions(getActivity());
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The name and folder size are refreshed only when the change is to hidden, and a change
		// to shown does nothing here.
		if (hidden) {
			my_name.setText(preferences.getString("username", ""));
			getFileSize();
		}
	}
	/**
	 * 清除临时数据
	 */
	private void setback() {
		// commit writes synchronously, so both files are already empty when the caller goes on to
		// start LoginActivity.
		SharedPreferences.Editor ed = preferences.edit();
		ed.clear();
		ed.commit();
		SharedPreferences.Editor ed1 = getPreferences.edit();
		ed1.clear();
		ed1.commit();
	}
	class BroadRegister extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a broadcast whose "close" extra equals "login" clears the session, and any
			// other or missing value is ignored. Calling equals on the literal keeps a null extra
			// from throwing.
			String close = intent.getStringExtra("close");
			if ("login".equals(close)) {
				setback();
			}
		}
	}
	/**
	 * 计算文件夹大小
	 * 
	 */
	private void getFileSize() {
	        	  // Measures a fixed path under external storage with MySize.getSize and keeps the
	        	  // result in total.
	        	  file = new File("/storage/emulated/0/Mobile/image");
			      total = MySize.getSize(file);
	}
	/**
	 * 删除数据库的所有数据
	 */
	private void delecteSql() {
		// Opens user.db at version 1 through MySQLlite, deletes every row of the user table, then
		// closes the database and the helper.
		sqLlite = new MySQLlite(getActivity().getApplicationContext(),
				"user.db", null, 1);
		SQLiteDatabase db = sqLlite.getReadableDatabase();
		db.execSQL("DELETE FROM user");
		db.close();
		sqLlite.close();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreateView by removing the receiver from the host
		// activity.
		getActivity().unregisterReceiver(receiver);
	}
}
