/*
 * Generic base for list adapters. It holds the backing ArrayList and a LayoutInflater built from
 * the context, answers count, item and id queries from that list, and sends getView to the
 * abstract MyView that subclasses implement. The public add and clear helpers change the list in
 * place without calling notifyDataSetChanged, so callers refresh the view themselves.
 */
package com.quanelin.finance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class MyBaseAdapter<T> extends BaseAdapter {
	
	/*
	 * Content上下文，inflater填充类，list填充的数据
	 */
	public Context context;
	public LayoutInflater inflater;
	/**
	 * The constructor replaces this with the caller's list, so the adapter and the caller share
	 * one ArrayList.
	 */
	public ArrayList<T> list = new ArrayList<T>();

	/*
	 * 用于初始化数据
	 */
	public MyBaseAdapter(ArrayList<T> list, Context context) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	public ArrayList<T> getAdapterData() {
		return this.list;
		
	}

	/*
	 * 添加一个参数
	 */
	public void addData(T data, boolean isClean) {
		if (data == null)
			return;
		// With isClean true, the list ends up holding only the new item.
		if (isClean)
			list.clear();
		list.add(data);
		
	}

	/*
	 * 添加一个结构的数据
	 */
	public void addListData(ArrayList<T> dataList, boolean isClean) {
		if (list == null || dataList == null)
			return;
		if (isClean)
			list.clear();
		 list.addAll(dataList);
		
	}
	/*
	 * 追加数据
	 */
	public void addTop(ArrayList<T> dataList, boolean clean) {
		if (dataList == null)
			return;
		if (clean)
			list.clear();
		list.addAll(dataList);
		
	}
	/*
	 * 清楚数据
	 */
	public void clear( ArrayList<T> dataList) {
		// This clears only when passed null; a non-null argument leaves the list as it is.
		if (dataList ==null)
			list.clear();
		
	}
	/*
	 * 添加到底部
	 */
	public void addButtom(ArrayList<T> dataList, boolean clean) {
		if (dataList == null)
			return;
		if (clean)
			list.clear();
		 list.addAll(dataList);
		
	}

	private void addAll( int poss,ArrayList<T> dataList) {
	
		 if (dataList == null)
		      return;      
		  // This inserts at index poss and shifts later items. A poss outside 0..size throws
		  // IndexOutOfBoundsException.
		  list.addAll(poss,dataList);
		  notifyDataSetChanged();
		
	}
   @Override
   public int getCount() {
	// A null list reports zero items instead of throwing.
	return list != null ? list.size() : 0;
   }
   @Override
   public Object getItem(int position) {
	return list.get(position);
   }
   @Override
   public long getItemId(int position) {
	// Ids are positions, so an item's id changes when items before it are inserted or removed.
	return position;
   }
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
	return MyView(position, convertView, parent);
   }
	public abstract View MyView(int position, View convertView, ViewGroup parent);
}
