/*
 * Grid adapter that shows one cell per ListBean: the name as text and a thumbnail in a
 * CircleImageView. The thumbnail is fetched with Universal Image Loader from getNeworkUrl.url plus
 * the bean's thumb path. The constructor configures the shared ImageLoader singleton with a disk
 * cache in a Mobile/image directory and initialises it. ImageLoader keeps its first configuration
 * and ignores later init calls, so the first adapter to initialise it fixes the settings used by
 * every later displayImage call.
 */
package com.quanelin.finance.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class MyGridViewAdapter extends BaseAdapter {
	private List<ListBean> itemGridList;
	private Context mContext;
	private  ImageLoaderConfiguration  configuration;
	private DisplayImageOptions	displayImageOptions;
	private File cacheDir;
	  /**
	   * Disk-cache files are named by the MD5 of the image URL, so each URL maps to one file.
	   */
	  public static final  Md5FileNameGenerator FILE_NAME_GENERATOR=new Md5FileNameGenerator(); 
	public MyGridViewAdapter(Context context, List<ListBean> itemList) {
		this.mContext = context;
		this.itemGridList = itemList;
		cacheDir = StorageUtils.getOwnCacheDirectory(mContext,  
                "Mobile/image");  
		 // Three loader threads run below normal priority with first-in first-out task order. The
		 // memory cache is LRU, capped at 10*1024*1024 = 10,485,760 bytes, and holds one size per
		 // image.
		 configuration =new ImageLoaderConfiguration.Builder(mContext)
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

	@Override
	public int getCount() {
		// The list given to the constructor must be non-null; its size is the cell count.
		return itemGridList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemGridList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}  

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holders holders;
		// The holder is created once per inflated view and kept in its tag, so recycled cells skip
		// findViewById.
		if (convertView == null) {
			holders = new Holders();
			
			convertView = View.inflate(mContext, R.layout.gridview, null);
		holders.tvGridView = (TextView) convertView.findViewById(R.id.content_one_two_test_tv);
		holders.tvCircleImage=(CircleImageView) convertView.findViewById(R.id.content_one_two_test_im);	
			convertView.setTag(holders);
		} else {
			holders = (Holders) convertView.getTag();
		}
		 // Options are rebuilt on every bind. They show holist while loading, on failure and for
		 // an empty URI, wait 1000 ms before each load, cache on disk and in memory, and decode at
		 // ARGB_8888, 4 bytes per pixel. The image URL is url with the thumb path appended; for
		 // example, a thumb of "/a.png" is fetched from url + "/a.png".
		 displayImageOptions=new DisplayImageOptions.Builder()
		 .showImageOnLoading(R.drawable.holist)  // 设置图片下载期间显示的图片  
         .showImageOnFail(R.drawable.holist)  // 设置图片加载或解码过程中发生错误显示的图片     
         .showImageForEmptyUri(R.drawable.holist)  // 设置图片Uri为空或是错误的时候显示的图片  
         .delayBeforeLoading(1000)  // 下载前的延迟时间
         .cacheOnDisk(true)       // 设置下载的图片是否缓存在SD卡中
         .cacheInMemory(true)		// 设置下载的图片是否缓存在内存中
         .bitmapConfig(Bitmap.Config.ARGB_8888) // 设置图片的解码类型 
         .build();
		//设置图片
		ImageLoader.getInstance().displayImage(getNeworkUrl.url + itemGridList.get(position).getThumb(),
				holders.tvCircleImage,displayImageOptions );
		// The name comes from the same position as the image, so text and picture always describe
		// one bean.
		holders.tvGridView.setText(itemGridList.get(position).getName());
		return convertView;
	}

	class Holders{
		TextView tvGridView;
		CircleImageView tvCircleImage;
	}

}
