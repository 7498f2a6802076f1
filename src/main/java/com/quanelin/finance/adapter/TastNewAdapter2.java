/*
 * Uses the same image loader setup and row layout as the grouped adapter, but over a flat list
 * with one row per ListBean. getItemViewType picks the row type from each bean's name: an empty
 * name gives a content row with the head title hidden, and any other name gives a header row with
 * it shown. onBindViewHolder fills both titles and loads the thumbnail for every row, whatever its
 * type. Clicks reach the OnItemListeren with the layout position, which here equals the list
 * index.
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
import com.quanelin.finance.utils.getNeworkUrl;
import com.quanelin.finance.view.CircleImageView;

import finance.yeecolor.com.mobile.R;

import java.io.File;
import java.util.List;

public class TastNewAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public static final int TYPE_HEAD = 0;
	private static final int TYPE_CONTENT = 1;
	public static final Md5FileNameGenerator FILE_NAME_GENERATOR=new Md5FileNameGenerator();
	private ImageLoaderConfiguration configuration;//图片加载的配置参数。主要是图片等的缓存
	private DisplayImageOptions displayImageOptions; //加载图片的显示参数。主要是解码类型等。
	private File cacheDir;//加载图片缓存存放路径。
	private Context mContext;
	/**
	 * This is the caller's list itself, and setData changes it in place.
	 */
	private List<ListBean> list = null;
	private OnItemListeren onItemListeren;
	private String tag;
	public TastNewAdapter2(Context context,
			List<ListBean> list) {
		this.tag=tag;
		this.mContext = context;
		this.list = list;
		// Images are cached on disk in a "Mobile/image" folder, which also backs the unlimited
		// disk cache configured below.
		cacheDir= StorageUtils.getOwnCacheDirectory(context, "Mobile/image");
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
		// the grouped adapter and every other user of the loader.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(configuration);	
	} 
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		RecyclerView.ViewHolder viewHolder = null;
		// Both types inflate item_tast; only the visibility of the head title differs, so the type
		// fixes which of the two titles is seen.
		if (viewType == TYPE_CONTENT) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.item_tast, parent, false);
			TextView item_tast_head_title = (TextView) view
					.findViewById(R.id.item_tast_head_title);
			item_tast_head_title.setVisibility(View.GONE);
			viewHolder = new TastNewAdapter2.MyHoldView(view);
		} else if (viewType == TYPE_HEAD) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.item_tast, parent, false);
			TextView item_tast_head_title = (TextView) view
					.findViewById(R.id.item_tast_head_title);
			item_tast_head_title.setVisibility(View.VISIBLE);
			viewHolder = new TastNewAdapter2.MyHoldView(view);
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder,
			int position) {
		
				((TastNewAdapter2.MyHoldView) holder).item_tast_head_title.setText(list.get(position).getName());
				((TastNewAdapter2.MyHoldView) holder).item_tast_title.setText(list.get(position).getName());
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
					// The thumbnail is the base URL plus the bean's thumb path, and it loads for
					// header rows as well as content rows.
					com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(getNeworkUrl.url
							+list.get(position).getThumb(), ((MyHoldView)holder).item_tast_circleImageView, displayImageOptions);
					((TastNewAdapter2.MyHoldView)holder).item_tast_linearlayout.setTag(position);
					((TastNewAdapter2.MyHoldView)holder).item_tast_linearlayout.setTag(position);
					((TastNewAdapter2.MyHoldView)holder).item_tast_linearlayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// With one row per bean, this layout position can index list directly.
							int position=holder.getLayoutPosition();
							onItemListeren.OnItemClick(v,position);
						}
					});
				

	}

	@Override
	public int getItemCount() {
		// One row per bean; headers are beans themselves, not extra rows as in the grouped
		// adapter.
		int size=list.size();
		
		return size;
	}

	@Override
	public int getItemViewType(int position) {
		// A null name throws here, since equals is called on it.
		ListBean listBean=list.get(position);
		if(listBean.getName().equals("")){
			return TYPE_CONTENT;
		}else{
			return TYPE_HEAD;
		}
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
	public interface OnItemListeren {
		public void OnItemClick(View view,int position);
	}

	public void setOnItemListeren(OnItemListeren onItemListeren) {
		this.onItemListeren = onItemListeren;
	}
	/**
	 * True replaces the beans and false appends them; no change notification is sent here.
	 */
	public void setData(List<ListBean> infoList,boolean isClearn){
		if(isClearn){
			list.clear();
		}
		list.addAll(infoList);
	}
}
