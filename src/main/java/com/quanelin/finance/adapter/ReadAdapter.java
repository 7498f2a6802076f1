/*
 * Binds each ReadInfo item to a list row showing a title, a short text, a time and a thumbnail,
 * and configures the shared image loader when the adapter is created. Rows are recycled through a
 * HoldView stored as the view's tag, so findViewById runs only when a row is first inflated.
 * Thumbnails are requested from getNeworkUrl.url plus the item's thumb path. The defult drawable
 * stands in while loading, on failure and for an empty address.
 */
package com.quanelin.finance.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.quanelin.finance.model.ReadInfo;
import com.quanelin.finance.utils.getNeworkUrl;

import finance.yeecolor.com.mobile.R;

import java.io.File;
import java.util.ArrayList;

public class ReadAdapter extends MyBaseAdapter<ReadInfo> {
	private PullToRefreshListView listView;
	private Context cotext;
	private boolean iscoll;
	private File cacheDir;
	private ArrayList<ReadInfo> list = null;
	private com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration;

	public ReadAdapter(ArrayList<ReadInfo> list, Context context,
			PullToRefreshListView listView) {
		super(list, context);
		// This class does not declare context (it declares cotext), so this assigns the field
		// inherited from MyBaseAdapter.
		this.context = context;
		this.list = list;
		this.listView = listView;
		cacheDir = StorageUtils.getOwnCacheDirectory(context, "Mobile/image"); // 设置缓存路径
		// Writes the resolved absolute cache path to the log under the tag zy.
		Log.i("zy", "" + cacheDir.getAbsolutePath());
		// The settings match the other image adapters here: three loader threads at priority 3,
		// FIFO task order, MD5-named files in cacheDir, and a 10 MB LRU memory cache.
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
		// Only the first init of the singleton takes effect. If another adapter was built earlier
		// in the process, this configuration is not applied.
		ImageLoader.getInstance().init(configuration);

	}

	@Override
	public View MyView(int position, View convertView, ViewGroup parent) {
		HoldView holdView = null;
		// Unlike the grid adapters, this adapter does not resize rows, so the image keeps the size
		// declared in item_read.
		if (convertView == null) {
			holdView = new HoldView();
			convertView = inflater.inflate(R.layout.item_read, null);
			holdView.image = (ImageView) convertView
					.findViewById(R.id.item_read_image);
			holdView.title = (TextView) convertView
					.findViewById(R.id.item_read_title);
			holdView.news = (TextView) convertView
					.findViewById(R.id.item_read_titlecontent);
			holdView.time = (TextView) convertView
					.findViewById(R.id.item_read_time);

			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		// All three texts are rewritten on every bind so reused rows drop the previous item's
		// content.
		holdView.title.setText(list.get(position).getTitle());
		holdView.news.setText(list.get(position).getInfo());
		holdView.time.setText(list.get(position).getTime());

		// Options are rebuilt per bind. The one-second delay applies to every load, including rows
		// that only flash past during a fast scroll.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defult) // resource or drawable
														// 设置图片在下载期间显示的图片
				.showImageOnFail(R.drawable.defult) // resource or drawable
													// 设置图片加载/解码过程中错误时候显示的图片
				.showImageForEmptyUri(R.drawable.defult)// resource or drawable
														// 设置图片Uri为空或是错误的时候显示的图片
				.delayBeforeLoading(1000)// int delayInMillis 为已延迟的图像装载
				.cacheInMemory(true) // default 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // default 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.ARGB_8888) // 图片的解码类型
				.build();
		// The loader ties the request to this ImageView, so when the row is reused for another
		// position, the later request is the one whose image lands.
		ImageLoader.getInstance().displayImage(
				getNeworkUrl.url + list.get(position).getThumb(),
				holdView.image, options);
		return convertView;
	}

	class HoldView {
		TextView title;
		TextView news;
		ImageView image;
		TextView time;
	}
}
