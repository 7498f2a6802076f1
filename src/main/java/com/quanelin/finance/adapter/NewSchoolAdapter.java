/*
 * List adapter for newSchoolInfo rows. Each row shows a title and a circular thumbnail loaded
 * through Universal Image Loader from getNeworkUrl.url plus the item's thumb path. MyBaseAdapter
 * supplies count, items and the inflater. This class keeps its own reference to the same list for
 * binding. setData replaces or extends that list and refreshes the view. The constructor
 * initialises the shared ImageLoader with the same cache settings the grid adapter uses; once one
 * is applied, ImageLoader ignores later init calls.
 */
package com.quanelin.finance.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.quanelin.finance.model.newSchoolInfo;
import com.quanelin.finance.utils.getNeworkUrl;
import com.quanelin.finance.view.CircleImageView;

import finance.yeecolor.com.mobile.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewSchoolAdapter extends  MyBaseAdapter<newSchoolInfo>{
	/**
	 * This is the same ArrayList the base class holds, so changes made by setData also change what
	 * getCount reports.
	 */
	private ArrayList<newSchoolInfo> list=null;
	private Context mContext;
	private  ImageLoaderConfiguration  configuration;
	private File cacheDir;
	  public static final  Md5FileNameGenerator FILE_NAME_GENERATOR=new Md5FileNameGenerator(); 
	public NewSchoolAdapter(Context context,ArrayList<newSchoolInfo> list) {
		super(list, context);
		this.mContext=context;
		this.list = list;
		// Images are cached under a Mobile/image directory chosen by
		// StorageUtils.getOwnCacheDirectory, the same path the grid adapter uses.
		cacheDir = StorageUtils.getOwnCacheDirectory(context,  
                "Mobile/image");  
		 // These settings match the grid adapter's: three low-priority threads, a 10,485,760-byte
		 // LRU memory cache, MD5 file names and first-in first-out loading.
		 configuration =new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)  
                .threadPriority(Thread.NORM_PRIORITY-2)  
                .diskCacheSize(50*1024*1024) // 50Mb  
                .memoryCache(new LRULimitedMemoryCache(10*1024*1024))//设置为10M  
                .denyCacheImageMultipleSizesInMemory()  
                .diskCacheFileNameGenerator(FILE_NAME_GENERATOR)  
                .tasksProcessingOrder(QueueProcessingType.FIFO)  
                .diskCache(new UnlimitedDiskCache(cacheDir))  
                .build();
		ImageLoader.getInstance().init(configuration);

	}
	class MyViewHold{
		
		CircleImageView  mCircleImageView;
		TextView mContent;
		LinearLayout item_newschool_linear;
	}

	@Override
	public View MyView(final int position, View convertView, ViewGroup parent) {
		MyViewHold hold=null;
		
		if (convertView == null) {
			hold=new MyViewHold();
			// Passing parent with attachToRoot false gives the row layout params from the list
			// while leaving the attaching to the list itself.
			convertView =inflater.inflate(R.layout.item_newschool,
					parent, false);
			hold.mCircleImageView=(CircleImageView)convertView.findViewById(R.id.item_newschool_circleImagView);
			hold.mContent=(TextView)convertView.findViewById(R.id.item_newschool_title);
			hold.item_newschool_linear=(LinearLayout) convertView.findViewById(R.id.item_newschool_linear);
			convertView.setTag(hold);
		}else {
			// A recycled row brings its holder in the tag, so no lookups repeat.
			hold=(MyViewHold) convertView.getTag();
		}
		hold.mContent.setText(list.get(position).getTitle());
		 // The options are rebuilt on each bind. They show holist while loading, on failure and
		 // for an empty URI, delay each load by 1000 ms, and cache on disk and in memory.
		 @SuppressWarnings("deprecation")
		DisplayImageOptions	displayImageOptions=new DisplayImageOptions.Builder()
		 .showImageOnLoading(R.drawable.holist)  // 设置图片下载期间显示的图片  
         .showImageOnFail(R.drawable.holist)  // 设置图片加载或解码过程中发生错误显示的图片     
         .showImageForEmptyUri(R.drawable.holist)  // 设置图片Uri为空或是错误的时候显示的图片  
         .delayBeforeLoading(1000)  // 下载前的延迟时间
         .cacheOnDisk(true)       // 设置下载的图片是否缓存在SD卡中
         .cacheInMemory(true)		// 设置下载的图片是否缓存在内存中
         .bitmapConfig(Bitmap.Config.ARGB_8888) // 设置图片的解码类型 
         .build();
		//设置图片
		 ImageLoader.getInstance().displayImage(getNeworkUrl.url+ this.list.get(position).getThumb(), hold.mCircleImageView, displayImageOptions);

		return convertView;
	}

	public void setData(List<newSchoolInfo> newList,boolean isClear)
	{
		// With isClear true, newList replaces the rows. With false it appends them: for example,
		// 10 rows plus 5 new gives 15.
		if(isClear){
			list.clear();
		}
		// newList must be non-null. With isClear true, a null argument leaves the list already
		// emptied when addAll throws.
		list.addAll(newList);
		// The list is changed in place, so without this call the view would keep drawing the old
		// rows and count.
		notifyDataSetChanged();
	}
}
