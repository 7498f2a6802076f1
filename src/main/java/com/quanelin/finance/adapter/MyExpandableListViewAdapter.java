/*
 * Expandable list adapter in which each group header shows a string from groupList and has one
 * child: a GridView of that group's ListBean cells. Tapping a cell stores the group and cell index
 * in shared fields, then posts the saved login token to the token-login endpoint. isLoginHandler
 * reads islogin from the reply's data object. It then opens TastItemActivity for the stored cell
 * or sends the user to LoginActivity with the same ids. The reply string reaches the handler under
 * the "result" key.
 */
package com.quanelin.finance.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.quanelin.finance.control.LoginActivity;
import com.quanelin.finance.control.TastItemActivity;
import com.quanelin.finance.model.ListBean;
import com.quanelin.finance.utils.getNetWork;
import com.quanelin.finance.utils.getNeworkUrl;

import finance.yeecolor.com.mobile.R;

import java.util.List;

import org.json.JSONObject;

public class MyExpandableListViewAdapter extends BaseExpandableListAdapter{
	private List<String> groupList;
	private List<List<ListBean>> itemList;
	private Context	mContext;
	private String jsonString;
	private SharedPreferences preferences;
	private Activity mActivity;
	private Intent intent;
	private ListBean listbean;
	private List<ListBean> listBeans;
	private GridView gridView;
	private int positions;
	private int cellPosition;
	private String tag;
	private int IsLogin;
	private 	Bundle bundle;
	/**
	 * This Handler is created without a Looper argument, so it is bound to the thread that
	 * constructs the adapter, and handleMessage runs there.
	 */
	private Handler isLoginHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			jsonString=msg.getData().getString("result");
			JSONObject date;
			
			try {
				 // It expects a body like {"data":{"islogin":1}}; a missing or malformed result
				 // throws and ends in the catch below, so no screen opens.
				 date=new JSONObject(jsonString).getJSONObject("data");
				IsLogin=date.getInt("islogin");
				// positions and cellPosition hold the last tapped cell; a second tap before this
				// reply arrives overwrites them, so the reply opens the later cell.
				listBeans=itemList.get(positions);
				listbean=listBeans.get(cellPosition);
				Log.i("zy", listbean.getId());
				// Any islogin other than 1 or 0 falls through both branches and nothing opens.
				if (IsLogin==1) {
					// A cell tagged "exam" passes its typed value; any other cell passes its id as
					// typed and "tast" as the test type.
					if (listbean.getTag().equals("exam")) {
						//已经登陆 进入课程
						intent=new Intent(mActivity, TastItemActivity.class);
						bundle= new  Bundle();
						bundle.putString("id", listbean.getId()+"");
						bundle.putString("typed", listbean.getTyped()+"");
						bundle.putString("tastTyped", "exam");
						intent.putExtra("tastnew", bundle);
						mActivity.startActivity(intent);
						mActivity.overridePendingTransition(0,0);
					}else {
						//已经登陆 进入课程
						intent=new Intent(mActivity, TastItemActivity.class);
						bundle= new  Bundle();
						bundle.putString("id", listbean.getId()+"");
						bundle.putString("typed", listbean.getId()+"");
						bundle.putString("tastTyped", "tast");
						intent.putExtra("tastnew", bundle);
						mActivity.startActivity(intent);
						mActivity.overridePendingTransition(0,0);
					}
					
					
				}else if(IsLogin==0){
					//没有登陆跳转到登陆界面
					intent=new Intent(mActivity, LoginActivity.class);
					bundle=new Bundle();
					// Here the exam/tast choice follows the group index, not the cell's tag: group
					// 0 counts as exam and every other group as tast.
					if (positions==0) {
						bundle.putString("tastTyped", "exam");
						 bundle.putString("typed", listbean.getTyped()+"");
						}else {
						 bundle.putString("tastTyped", "tast");
						bundle.putString("typed", listbean.getId()+"");
					}
					
					// These extras go into a bundle stored under the key "pay", not "tastnew" as
					// in the logged-in branch.
					bundle.putInt("number", 111);
					bundle.putString("id", listbean.getId()+"");
					intent.putExtra("pay", bundle);
					mActivity.startActivity(intent);
					mActivity.overridePendingTransition(0, 0);
					
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
	};
	public MyExpandableListViewAdapter(Context context,List<String> groupList,List<List<ListBean>> itemList,Activity mActivity,String tag)
	{
		this.mContext=context;
		this.groupList=groupList;
		this.itemList=itemList;
		this.tag=tag;
		this.mActivity=mActivity;
		// The token sent on each tap is read from the private "login" preferences file.
		preferences = context.getSharedPreferences("login",Context.MODE_PRIVATE);
	}
	@Override
	public int getGroupCount() {
		 return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group has one child row, the grid; the group's ListBeans are cells inside it, not
		// separate children.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Because each group has one child, childPosition is 0 and this returns the group's first
		// ListBean.
		return itemList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = View.inflate(mContext, R.layout.expandablelist_group, null);
		}
		TextView tvGroup = (TextView) convertView.findViewById(R.id.tv_group);
		tvGroup.setText(groupList.get(groupPosition));
		
		return convertView;
	}

	@Override
	public View getChildView(final int position, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = View.inflate(mContext, R.layout.expandablelist_item, null);
			
		}
		// The child layout's root must be a GridView for this cast. A new MyGridViewAdapter and
		// click listener are attached on every bind and replace the recycled view's old ones.
		gridView = (GridView) convertView;
		MyGridViewAdapter gridViewAdapter = new MyGridViewAdapter(mContext,itemList.get(position));
		gridView.setAdapter(gridViewAdapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int nnposition, long id) {
				// position is the group index captured by the final parameter; nnposition is the
				// cell within that group's grid.
				positions=position;
				cellPosition=nnposition;
				 RequestParams params = new RequestParams();
				 // A missing token is sent as an empty string.
				 params.put("token",preferences.getString("token", ""));
				 	//发送请求  
		            getNetWork.postData(getNeworkUrl.url+ getNeworkUrl.tokenlogin, params, isLoginHandler);		
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	



}
