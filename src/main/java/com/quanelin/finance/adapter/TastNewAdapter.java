/*
 * Flattens groups, each with a title and a list of items, into a single RecyclerView sequence.
 * Each group takes one header row, followed by one row for each of its items. getItemCount,
 * getItemViewType and onBindViewHolder walk the groups with the same running counter and must stay
 * in step for positions to match. The constructor initializes the shared ImageLoader singleton
 * with disk and memory caches, and item thumbnails are loaded through it. Item clicks reach the
 * OnItemListeren with the flat position, header rows counted.
 */
package com.quanelin.finance.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.quanelin.finance.model.ListBean;
import com.quanelin.finance.model.TestItemBean;
import com.quanelin.finance.utils.getNeworkUrl;
import com.quanelin.finance.view.CircleImageView;

import finance.yeecolor.com.mobile.R;

import java.io.File;
import java.util.List;

public class TastNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Also the value getItemViewType returns for a position past the last row.
	 */
	public static final int TYPE_HEAD = 0;
	private static final int TYPE_CONTENT = 1;
	public static final Md5FileNameGenerator FILE_NAME_GENERATOR=new Md5FileNameGenerator();
	private ImageLoaderConfiguration configuration;//图片加载的配置参数。主要是图片等的缓存
	private DisplayImageOptions displayImageOptions; //加载图片的显示参数。主要是解码类型等。
	private File cacheDir;//加载图片缓存存放路径。
	private Context mContext;
	private List<TestItemBean> list = null;
	private OnItemListeren onItemListeren;
	private String tag;
	public TastNewAdapter(Context context,
			List<TestItemBean> list) {
		this.tag=tag;
		this.mContext = context;
		this.list = list;
		// Images are cached on disk in a "Mobile/image" folder, which also backs the unlimited
		// disk cache configured below.
		cacheDir= StorageUtils.getOwnCacheDirectory(context, "Mobile/image");
		// Three loader threads below normal priority, requests served first in first out,
		// MD5-named cache files, and a 10 MB LRU memory cache that keeps one size per image.
		configuration=new ImageLoaderConfiguration.Builder(context)
				.threadPoolSize(3)// 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.diskCacheSize(50 * 1024 * 1024) //SD 卡缓存的最大值
				.memoryCache(new LRULimitedMemoryCache(10 * 1024 * 1024))
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(FILE_NAME_GENERATOR)  
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.build();
		// init acts on the process-wide ImageLoader instance, so this configuration is shared with
		// every other user of the loader, and every new adapter runs it again.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(configuration);	
	} 
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		RecyclerView.ViewHolder viewHolder = null;
		// Both types inflate the same layout and differ only in whether the group title is shown;
		// header rows keep the item views, which onBindViewHolder leaves unbound for them.
		if (viewType == TYPE_CONTENT) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.item_tast, parent, false);
			TextView item_tast_head_title = (TextView) view
					.findViewById(R.id.item_tast_head_title);
			item_tast_head_title.setVisibility(View.GONE);
			viewHolder = new TastNewAdapter.MyHoldView(view);
		} else if (viewType == TYPE_HEAD) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.item_tast, parent, false);
			TextView item_tast_head_title = (TextView) view
					.findViewById(R.id.item_tast_head_title);
			item_tast_head_title.setVisibility(View.VISIBLE);
			viewHolder = new TastNewAdapter.MyHoldView(view);
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder,
			int position) {
		// 每组先占一个标题位置，其后依次是该组的内容项
		int count=0;
		for(int i=0;i<list.size();i++){
			TestItemBean itemBean=list.get(i);
			List<ListBean> listBeen=itemBean.getList();
			// A header match sets only the group title; the loop keeps running over later groups
			// without binding anything else.
			if(position==count){
				((TastNewAdapter.MyHoldView) holder).item_tast_head_title
					.setText(list.get(i).getTitle());
			}
			count++;
			for(int j=0;j<listBeen.size();j++){
				// An item match binds the name, the thumbnail and the click handler for item j of
				// group i.
				if(position==count){
					((TastNewAdapter.MyHoldView) holder).item_tast_title.setText(listBeen.get(j).getName());
					// Options are rebuilt on every bind: a one-second delay before loading, the
					// holist drawable shown while loading, on failure and for an empty URI, and
					// caching in memory and on disk.
					displayImageOptions=new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.holist)// 设置图片下载期间显示的图片
					.showImageOnFail(R.drawable.holist)// 设置图片加载或解码过程中发生错误显示的图片
					.showImageForEmptyUri(R.drawable.holist)// 设置图片 Uri 为空或是错误的时候显示的图片
					.delayBeforeLoading(1000)
					.cacheOnDisk(true) // 设置下载的图片是否缓存在 SD 卡中
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.build();
					// The image URL is the base from getNeworkUrl.url with the item's thumb path
					// appended.
					com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(getNeworkUrl.url
							+listBeen.get(j).getThumb(), ((MyHoldView)holder).item_tast_circleImageView, displayImageOptions);
					((TastNewAdapter.MyHoldView)holder).item_tast_linearlayout.setTag(j);
					((TastNewAdapter.MyHoldView)holder).item_tast_linearlayout.setTag(j);
					((TastNewAdapter.MyHoldView)holder).item_tast_linearlayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The listener gets the flat layout position, headers included. In the
							// example above, position 4 is item 0 of group B.
							int position=holder.getLayoutPosition();
							onItemListeren.OnItemClick(v,position);
						}
					});
				}
				count++;
			}
		}

	}

	@Override
	public int getItemCount() {
		// Starts with one row per group for its header, then adds each group's item count. Groups
		// with 2 and 1 items give 2 + 3 = 5 rows.
		int size=list.size();
		for(int i=0;i<list.size();i++){
			TestItemBean itemBean=list.get(i);
			List<ListBean> listBeen=itemBean.getList();
			size+=listBeen.size();
		}
		return size;
	}

	@Override
	public int getItemViewType(int position) {
		int count=0;
		// Walks the groups the same way as onBindViewHolder to tell whether a position is a header
		// or an item.
		for(int i=0;i<list.size();i++){
			TestItemBean itemBean=list.get(i);
			List<ListBean> listBeen=itemBean.getList();
			if(position==count){
				return TYPE_HEAD;
			}
			count++;
			for(int j=0;j<listBeen.size();j++){
				if(position==count){
					return TYPE_CONTENT;
				}
				count++;
			}
		}
		return 0;
	}

	class MyHoldView extends RecyclerView.ViewHolder {
		private CircleImageView item_tast_circleImageView;
		private TextView item_tast_title;
		private LinearLayout item_tast_linearlayout;
		private TextView item_tast_head_title;

		public MyHoldView(View itemView) {
			super(itemView);
			item_tast_circleImageView = (CircleImageView) itemView
					.findViewById(R.id.item_tast_circleImageView);
			item_tast_title = (TextView) itemView
					.findViewById(R.id.item_tast_title);
			item_tast_linearlayout=(LinearLayout)itemView
					.findViewById(R.id.item_tast_linearlayout);
			item_tast_head_title=(TextView)
					itemView.findViewById(R.id.item_tast_head_title);
		}
	}
	class HeadView extends RecyclerView.ViewHolder {
		private TextView item_tast_head_title;
		private LinearLayout item_tast_head_linearlayout;
		public HeadView(View itemView) {
			super(itemView);
			item_tast_head_title=(TextView) itemView
					.findViewById(R.id.item_tast_head_title);
			item_tast_head_linearlayout=(LinearLayout)itemView
					.findViewById(R.id.item_tast_head_linearlayout);
			
		}
	}
	public interface OnItemListeren {
		public void OnItemClick(View view,int position);
	}

	public void setOnItemListeren(OnItemListeren onItemListeren) {
		this.onItemListeren = onItemListeren;
	}
	/**
	 * True replaces the groups and false appends them; no change notification is sent here.
	 */
	public void setData(List<TestItemBean> infoList,boolean isClearn){
		if(isClearn){
			list.clear();
		}
		list.addAll(infoList);
	}
}
