/*
 * Shows a numbered list of exam answers in a RecyclerView and highlights rows from a map of
 * position strings to booleans. onBindViewHolder reads that map to set the selected state of the
 * number and text views, and forwards row clicks to the listener set through
 * setOnClickItemListeren. setClear, allSetClear and setSelect only change the map, so the views
 * change on the next bind. setData and clearList change the list passed to the constructor, which
 * the caller therefore shares.
 */
package com.quanelin.finance.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanelin.finance.model.mydetail;

import finance.yeecolor.com.mobile.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TastDetailAdapter extends RecyclerView.Adapter <TastDetailAdapter.MyHoldView>{
	private Context mContext;
    private List<mydetail.Exam> list=null;
	private OnItemClickListener onItemClickListener;
	private Map<String,Boolean> isClear=new HashMap<String,Boolean>();
	/**
	 * Filled by setSelect with the getRight value of the exam at that position, keyed by the same
	 * position strings as isClear.
	 */
	Map<String,String> select=new HashMap<String,String>();
    public interface OnItemClickListener{
	    public void  OnClickItem(View view,int posion);
    }
    public TastDetailAdapter(Context context,List<mydetail.Exam> datelist){
    	mContext=context;
    	list=datelist;
    }
	@Override
	public MyHoldView onCreateViewHolder(ViewGroup viewGroup, int position) {
		View view=LayoutInflater.from(mContext).inflate(R.layout.item_tastdetail,viewGroup,false);
		MyHoldView holdView=new MyHoldView(view);
		return holdView;
	}

	@Override
	public void onBindViewHolder(final MyHoldView holder, int position) {
		// Row numbers are 1-based: position 0 shows "1".
		holder.item_tastdetail_number.setText((position+1)+"");
		holder.item_tastdetail_content.setText(list.get(position).getAnswer());
		holder.item_tastdetail_linear.setTag(position);
		boolean res;
		// A missing or false entry is stored as false, so the key exists for the keySet loops in
		// setClear and allSetClear; only a stored true draws the row as selected.
		if(getIsClear(position)==null||!getIsClear(position)){
			res=false;
			setIsClear(position,res);
		}else{
			res=true;
		}
		holder.item_tastdetail_number.setSelected(res);
		holder.item_tastdetail_content.setSelected(res);
		holder.item_tastdetail_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			   // The layout position is read at click time rather than captured at bind time, so
			   // it stays right if rows moved since binding; with no listener set, this call
			   // throws.
			   int position=holder.getLayoutPosition();
			   onItemClickListener.OnClickItem(v,position);
			}
		});	
	}
	@Override
	public int getItemCount() {
		return list.size()==0?0:list.size();
	}
    class MyHoldView extends RecyclerView.ViewHolder{
    	private TextView item_tastdetail_number;
		private TextView item_tastdetail_content;
		private LinearLayout item_tastdetail_linear;
    	public MyHoldView(View itemView) {
			super(itemView);
			item_tastdetail_number=(TextView) itemView.findViewById(R.id.item_tastdetail_number);
			item_tastdetail_content=(TextView)itemView.findViewById(R.id.item_tastdetail_content);
			item_tastdetail_linear=(LinearLayout)itemView.findViewById(R.id.item_tastdetail_linear);
		}
	}
    public void setOnClickItemListeren(OnItemClickListener onClickItemListeren){
    	this.onItemClickListener=onClickItemListeren;
    }
    
    /**
     * True replaces the contents and false appends; the highlight map is keyed by position and is
     * left as it is, so old entries apply to whichever items now sit at those positions.
     */
    public void setData(List<mydetail.Exam> examList,boolean isClear){
    	if(isClear){
    		list.clear();
    	}
    	list.addAll(examList);
    }
    
    /**
     * Returns null for a position that was never bound or set.
     */
    public Boolean getIsClear(int position) {
		return isClear.get(String.valueOf(position));
	}

	public void setIsClear(int position, boolean iscler) {
		isClear.put(String.valueOf(position), false);
	}
	/**
	 * Single selection: resets every known key, then marks only positon. After binding rows 0 to
	 * 3, setClear(2) leaves 0, 1 and 3 false and 2 true.
	 */
	public void setClear(int positon){
		for(String key : isClear.keySet()){  
			isClear.put(key, false);
		}
		isClear.put(String.valueOf(positon), true);
	}
	/**
	 * Resets only keys already in the map; rows never bound have no entry, which onBindViewHolder
	 * treats as false.
	 */
	public void allSetClear(){
		for(String key : isClear.keySet()){  
			isClear.put(key, false);
		}
	}
	/**
	 * Marks positon without resetting the others, so several rows can be highlighted at once;
	 * list.get throws if positon is out of range.
	 */
	public void setSelect(int positon){
		isClear.put(String.valueOf(positon), true);
		select.put(String.valueOf(positon),  list.get(positon).getRight());
	}
	public void clearList(){
		list.clear();
	}
}
