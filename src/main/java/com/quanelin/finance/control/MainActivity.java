/*
 * Hosts six tab fragments in one container and switches between them with a bottom radio bar.
 * onCreate binds the views, registers a local receiver and calls init. init adds all six fragments
 * hidden, then shows the "my" tab when the launch intent carries showfragment 200, and the school
 * tab otherwise. A tab click sets the static state code and shows one fragment by hiding the rest.
 * The "my" tab opens LoginActivity instead when the login preferences say the user is not logged
 * in. Broad reads a state from broadcasts and rechecks the matching button, and a second back
 * press within two seconds finishes the activity and clears the "data" preferences.
 */
package com.quanelin.finance.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daimajia.slider.library.SliderLayout;
import com.quanelin.finance.fragment.FragmentCombo1;
import com.quanelin.finance.fragment.FragmentMy;
import com.quanelin.finance.fragment.FragmentNewSchool;
import com.quanelin.finance.fragment.FragmentPlay;
import com.quanelin.finance.fragment.FragmentRead;
import com.quanelin.finance.fragment.FragmentTastAgain;

import finance.yeecolor.com.mobile.R;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseFragmentActivity{
	@Bind(R.id.radios) RadioGroup group;
	@Bind(R.id.Allfragment) LinearLayout allfrag;
	@Bind(R.id.foot_school) RadioButton radio_schools;
	@Bind(R.id.foot_read) RadioButton radio_read;
	@Bind(R.id.foot_play) RadioButton radio_play;
	@Bind(R.id.foot_my) RadioButton radio_my;
	@Bind(R.id.foot_combo) RadioButton radio_combo;
	@Bind(R.id.foot_tast) RadioButton radio_tast;
	private FragmentTransaction transaction;
	public FragmentNewSchool school;
	private FragmentPlay play;
	private FragmentRead read;
	private FragmentCombo1 combo;
	private FragmentTastAgain teat;
	public FragmentMy my;
	/**
	 * Tab code set by clicks and by Broad: 0 school, 1 play, 2 read, 3 combo, 4 my, 6 tast. Being
	 * static, it is shared by all instances and outlives any one of them.
	 */
	public static int state;
	private SliderLayout sliderLayout;
	private SharedPreferences preferences;
	private Broad broad;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The six tabs are added anew below, so the fragments saved before a recreation are not restored.
		super.onCreate(null);
		setContentView(R.layout.activity_main);
		ButterKnife.bind(this);
		broad = new Broad();
		IntentFilter filter = new IntentFilter();
		// Broad reacts only to broadcasts with action "com.zy", sent inside the app.
		filter.addAction("com.zy");
		LocalBroadcastManager.getInstance(this).registerReceiver(broad, filter);
		// The "islogin" flag in this file is read on each click of the my tab, so a login
		// completed elsewhere takes effect on the next click.
		preferences=getSharedPreferences("login",MODE_PRIVATE);
		init();
	}

	private void init() {
		sliderLayout = (SliderLayout)findViewById(R.id.SliderLayout);
		Allfragment();
		transaction= getSupportFragmentManager().beginTransaction();
		radio_read.setOnClickListener(click);
		radio_my.setOnClickListener(click);
		radio_play.setOnClickListener(click);
		radio_schools.setOnClickListener(click);
		radio_combo.setOnClickListener(click);
		radio_tast.setOnClickListener(click);
		// Without the extra the default 0 applies, so only exactly 200 opens on the my tab.
		if(getIntent().getIntExtra("showfragment",0)==200){
			showFragment(my);
			radio_my.setChecked(true);
		}else {
			showFragment(school);
			radio_schools.setChecked(true);
		}


	}

	/**
	 * Must run before any showFragment call, since showFragment hides all six fields and would
	 * otherwise be handed null fragments.
	 */
	private void Allfragment() {
		school=new FragmentNewSchool();
		read=new FragmentRead();
		play=new FragmentPlay();
		my=new FragmentMy();
		combo = new FragmentCombo1();
		teat=new FragmentTastAgain();
		HiddeFragment();
	}

	/**
	 * 首次添加
	 */
	private void HiddeFragment(){
		// Each add and each hide is its own transaction. commit schedules rather than runs it, and
		// pending transactions execute in call order, so every add applies before the hides below.
		getSupportFragmentManager().beginTransaction().add(R.id.Allfragment,school).commit();
		getSupportFragmentManager().beginTransaction().add(R.id.Allfragment,my).commit();
		getSupportFragmentManager().beginTransaction().add(R.id.Allfragment,read).commit();
		getSupportFragmentManager().beginTransaction().add(R.id.Allfragment,play).commit();
		getSupportFragmentManager().beginTransaction().add(R.id.Allfragment,combo).commit();
		getSupportFragmentManager().beginTransaction().add(R.id.Allfragment,teat).commit();

		// After these hides no tab is visible until showFragment picks one.
		getSupportFragmentManager().beginTransaction().hide(school).commit();
		getSupportFragmentManager().beginTransaction().hide(my).commit();
		getSupportFragmentManager().beginTransaction().hide(read).commit();
		getSupportFragmentManager().beginTransaction().hide(play).commit();
		getSupportFragmentManager().beginTransaction().hide(combo).commit();
		getSupportFragmentManager().beginTransaction().hide(teat).commit();
	}
	/**
	 * 隐藏显示
	 */
	private void showFragment(Fragment fragments) {
		// Every tab is hidden, including the one about to be shown. The show is committed last, so
		// it runs after that fragment's hide and leaves exactly one tab visible.
		getSupportFragmentManager().beginTransaction().hide(school).commit();
		getSupportFragmentManager().beginTransaction().hide(my).commit();
		getSupportFragmentManager().beginTransaction().hide(read).commit();
		getSupportFragmentManager().beginTransaction().hide(play).commit();
		getSupportFragmentManager().beginTransaction().hide(teat).commit();
		getSupportFragmentManager().beginTransaction().hide(combo).commit();
		getSupportFragmentManager().beginTransaction().show(fragments).commit();
	}
	private View.OnClickListener click=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.foot_read:
					state=2;
					Log.i("zy",""+state);
					radio_read.setChecked(true);
					showFragment(read);
					break;
				case R.id.foot_school:
					state=0;
					showFragment(school);
					radio_schools.setChecked(true);
					break;
				case R.id.foot_my:
					// When not logged in, state and the visible fragment stay as they were.
					// LoginActivity receives a "pay" bundle with number 10.
					boolean is_login=preferences.getBoolean("islogin",false);
					if(is_login){
						state=4;
						radio_my.setChecked(true);
						showFragment(my);
					}else{
						Intent intent=new Intent(MainActivity.this,LoginActivity.class);
						Bundle bundle=new Bundle();
						bundle.putInt("number",10);
						intent.putExtra("pay",bundle);
						startActivity(intent);
						overridePendingTransition(0,0);
					}
					break;
				case R.id.foot_combo:
					state=3;
					radio_combo.setChecked(true);
					showFragment(combo);
					break;
				case R.id.foot_play:
					state=1;
					radio_play.setChecked(true);
					showFragment(play);
					break;
				case R.id.foot_tast:
					state=6;
					radio_tast.setChecked(true);
					showFragment(teat);
					break;
			}
		}
	};
	/**
	 * Static, so the two-second window is shared across instances. The first back press sets it,
	 * and the timer task resets it.
	 */
	private static boolean isback=false;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			exit();
		}
		return false;
	}
	private void exit() {
		if(!isback){
			isback=true;
			Toast.makeText(this,"再按一次退出程序",Toast.LENGTH_SHORT).show();
			// Example: back at 0 s shows the toast and arms a 2000 ms timer. Back at 1.5 s finds
			// isback true and finishes. Back at 2.5 s finds it reset and shows the toast again.
			Timer timer=new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					isback=false;
					// Cancelling from inside this one-shot task lets the timer's background thread
					// end once the task returns.
					timer.cancel();
				}
			},2000);
		} else {
			finish();
			// preferences is switched from the "login" file to the "data" file before clearing, so
			// the login state itself is left untouched.
			preferences=getSharedPreferences("data",MODE_PRIVATE);
			SharedPreferences.Editor editor=preferences.edit();
			editor.clear();
			editor.commit();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the same Broad instance registered in onCreate.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broad);
	}
	/**
	 * Expects a "setState" bundle with string "hh" and int "state"; without the bundle nothing
	 * changes. state is updated even when "hh" is not "open".
	 */
	class Broad extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle=intent.getBundleExtra("setState");
			if(bundle==null){
				return;
			}
			String openorclose=bundle.getString("hh");
			state=bundle.getInt("state");
			if("open".equals(openorclose)){
				// radio_my is unchecked first. For state 4, or any code not listed below, no
				// button ends up checked, and no fragment is switched in this receiver.
				radio_my.setChecked(false);
				if(MainActivity.state==0){
					radio_schools.setChecked(true);
				}else if(MainActivity.state==1){
					radio_play.setChecked(true);
				}else if(MainActivity.state==2){
					radio_read.setChecked(true);
				}else if(MainActivity.state==3){
					radio_combo.setChecked(true);
				}else if(MainActivity.state==6){
					radio_tast.setChecked(true);
				}
			}
		}
	}
}
