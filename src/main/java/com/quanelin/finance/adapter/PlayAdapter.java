/*
 * Binds each playInfo item to a grid cell showing a time label, a title and a thumbnail, and sets
 * up the shared Universal Image Loader singleton when the adapter is built. The constructor has to
 * run before any cell is drawn, because MyView calls ImageLoader.getInstance().displayImage, which
 * needs an initialised loader. Cells are reused through a HoldView tag. A new cell is inflated,
 * its views are looked up, and its image is sized once by setWidth; later binds only rewrite the
 * texts and start a new image load. Each thumbnail address is the getNeworkUrl.url base followed
 * by the item's thumb path.
 */
package com.quanelin.finance.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.quanelin.finance.model.playInfo;
import com.quanelin.finance.utils.getNeworkUrl;

import finance.yeecolor.com.mobile.R;

import java.io.File;
import java.util.ArrayList;

public class PlayAdapter extends MyBaseAdapter<playInfo> {
	private ArrayList<playInfo> list;
	private GridView gridView;
	private GridView gv;
	private Context context;
	private Window window;
	private File cacheDir;
	private com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration;

	public PlayAdapter(GridView gv, ArrayList<playInfo> list, Context context,
			GridView gridView, Window window) {
		super(list, context);
		this.list = list;
		this.context = context;
		this.window = window;
		this.gv = gv;
		// The folder is resolved from the relative path Mobile/image under the app's own cache
		// location. ReadAdapter, SchoolAdapter and TastContentAdapter pass the same relative path.
		cacheDir = StorageUtils.getOwnCacheDirectory(context, "Mobile/image"); // 设置缓存路径
		// Thread priority works out to 5 - 2 = 3. The memory cap is 10 * 1024 * 1024 = 10,485,760
		// bytes, and the disk size figure is 52,428,800 bytes.
		configuration = new ImageLoaderConfiguration.Builder(context)
				.threadPoolSize(3)
				// 线程池大小
				.threadPriority(Thread.NORM_PRIORITY - 2)
				// 线程优先级 Thread.MIN_PRIORITY = 1 Thread.MAX_PRIORITY = 10
				.denyCacheImageMultipleSizesInMemory()
				// 当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				// 设置硬盘缓存文件名,默认使用Md5FileNameGenerator[见名思义：使用MD5对UIL进行加密命名]
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				// 设置图片下载和显示的工作队列排序
				.diskCache(new UnlimitedDiskCache(cacheDir))
				// 自定义缓存路径（设置磁盘缓存目录
				.diskCacheSize(50 * 1024 * 1024)
				.memoryCache(new LRULimitedMemoryCache(10 * 1024 * 1024)) // 设置缓存内存大小为10M
				.build();
		// The loader is one process-wide singleton, and Universal Image Loader ignores init once
		// it is already configured. Whichever adapter is constructed first therefore fixes the
		// configuration, and the one built here may have no effect.
		ImageLoader.getInstance().init(configuration);
	}

	@Override
	public View MyView(int position, View convertView, ViewGroup parent) {
		HoldView holdview = null;

		// A null convertView means there is no recycled cell, so one is inflated and its child
		// views are cached in a HoldView stored as the tag. That tag lets later binds skip
		// findViewById.
		if (convertView == null) {
			holdview = new HoldView();
			convertView = inflater.inflate(R.layout.list_item, null);
			holdview.time = (TextView) convertView
					.findViewById(R.id.list_item_time);
			holdview.news = (TextView) convertView
					.findViewById(R.id.list_item_new);
			holdview.title = (TextView) convertView
					.findViewById(R.id.list_item_title);
			holdview.image = (ImageView) convertView
					.findViewById(R.id.list_item_image);
			// Sizing runs only for newly inflated cells; a recycled cell keeps the size it was
			// given here.
			setWidth(holdview.image);
			convertView.setTag(holdview);
		} else {
			holdview = (HoldView) convertView.getTag();
		}

		// Both texts are set on every bind so a recycled cell never keeps the previous item's
		// values. The position must be inside the list's bounds, or get throws
		// IndexOutOfBoundsException.
		holdview.time.setText(list.get(position).getMinutes());
		holdview.title.setText(list.get(position).getTitle());
		// The title carries its cell position and the image carries its whole cell view as tags,
		// to be read back by other code. Both tags are overwritten on each bind.
		holdview.title.setTag(position);
		holdview.image.setTag(convertView);
		// A new options object is built for every bind. Each load waits 1000 ms before starting,
		// and the holist drawable covers loading, failure and empty addresses.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.holist) // resource or drawable 设置图片在下载期间显示的图片
				.showImageOnFail(R.drawable.holist) // resource or drawable
													// 设置图片加载/解码过程中错误时候显示的图片
				.showImageForEmptyUri(R.drawable.holist)// resource or
														// drawable 设置图片Uri为空或是错误的时候显示的图片
				.delayBeforeLoading(1000)// int delayInMillis 为已延迟的图像装载
				.cacheInMemory(true) // default 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // default 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.ARGB_8888) // 图片的解码类型
				.build();
		// The request is tied to this ImageView, so when a recycled cell is rebound to another
		// item, the newer request's image is the one shown.
		ImageLoader.getInstance().displayImage(
				getNeworkUrl.url + list.get(position).getThumb(),
				holdview.image, options);
		return convertView;
	}

	class HoldView {
		ImageView image;
		TextView title;
		TextView time;
		TextView news;
	}

	/**
	 * Sets the image to half the screen width, with a height of 65% of that, using integer
	 * arithmetic. On a 1080-pixel-wide screen the width is 540 and the height is 540 * 65 / 100 =
	 * 351.
	 */
	private void setWidth(ImageView imageView) {
		// The window passed to the constructor supplies the display metrics, so it must be valid
		// when the first cell is inflated.
		Display display = window.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		lp.width = outMetrics.widthPixels / 2;
		lp.height = outMetrics.widthPixels / 2 * 65 / 100;
		imageView.setLayoutParams(lp);
	}
}
