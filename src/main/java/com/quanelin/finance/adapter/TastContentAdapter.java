/*
 * Binds tastInfo3 items to rows showing a name and a round thumbnail in a CircleImageView, and
 * configures the shared image loader when built. The row count comes from this class's own list
 * reference, which is the same list handed to the base class, so items added to or removed from
 * that list change what getCount reports. Rows are inflated from item_newschool once and reused
 * through a HoldViewTast tag. Each bind sets the name and starts an image request for
 * getNeworkUrl.url plus the item's thumb path.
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
import com.quanelin.finance.model.tastInfo3;
import com.quanelin.finance.utils.getNeworkUrl;
import com.quanelin.finance.view.CircleImageView;

import finance.yeecolor.com.mobile.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TastContentAdapter extends MyBaseAdapter<tastInfo3> {
	/**
	 * This static generator is shared by every instance and names disk-cache files from an MD5
	 * hash of each image address.
	 */
	public static final Md5FileNameGenerator FILE_NAME_GENERATOR = new Md5FileNameGenerator();
	private List<tastInfo3> list;
	private Context mContext;
	private File cacheDir;
	private com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration;

	public TastContentAdapter(ArrayList<tastInfo3> list, Context context) {
		super(list, context);
		this.list = list;
		this.mContext = context;
		// Uses the same relative cache path as the other image adapters, so their images land in
		// the same folder.
		cacheDir = StorageUtils.getOwnCacheDirectory(context, "Mobile/image"); // 设置缓存路径
		configuration = new ImageLoaderConfiguration.Builder(context)
				.threadPoolSize(3)
				// 线程池大小
				.threadPriority(Thread.NORM_PRIORITY - 2)
				// 线程优先级 Thread.MIN_PRIORITY = 1 Thread.MAX_PRIORITY = 10
				.denyCacheImageMultipleSizesInMemory()
				// 当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
				.diskCacheFileNameGenerator(FILE_NAME_GENERATOR)
				// 设置硬盘缓存文件名,默认使用Md5FileNameGenerator[见名思义：使用MD5对UIL进行加密命名]
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				// 设置图片下载和显示的工作队列排序
				.diskCache(new UnlimitedDiskCache(cacheDir))
				// 自定义缓存路径（设置磁盘缓存目录
				.diskCacheSize(50 * 1024 * 1024)
				.memoryCache(new LRULimitedMemoryCache(10 * 1024 * 1024)) // 设置缓存内存大小为10M
				.build();
		// The image loader keeps only its first configuration. If another adapter initialised it
		// earlier, this call leaves that configuration unchanged.
		ImageLoader.getInstance().init(configuration);
	}

	@Override
	public int getCount() {
		// Reports the size of the held list at the moment of the call; an empty list gives 0 rows.
		return list.size();
	}

	@Override
	public View MyView(int position, View view, ViewGroup viewGroup) {
		HoldViewTast hold = null;
		if (view == null) {
			hold = new HoldViewTast();
			// Inflating against viewGroup with attachToRoot set to false gives the root layout
			// params that match the parent's type, without adding the root to the parent. The
			// adapter view adds the row itself.
			view = inflater.inflate(R.layout.item_newschool, viewGroup, false);
			hold.mCircleImageView = (CircleImageView) view
					.findViewById(R.id.item_newschool_circleImagView);
			hold.mContent = (TextView) view
					.findViewById(R.id.item_newschool_title);
			hold.item_newschool_linear = (LinearLayout) view
					.findViewById(R.id.item_newschool_linear);

			view.setTag(hold);

		} else {
			hold = (HoldViewTast) view.getTag();
		}

		// The name is rewritten on every bind so a reused row does not show the previous item's
		// name.
		hold.mContent.setText(list.get(position).getName());
		// A fresh options object is built per bind, with a one-second delay before loading and
		// holist for the loading, failure and empty-address states.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.holist) // resource or drawable
														// 设置图片在下载期间显示的图片
				.showImageOnFail(R.drawable.holist) // resource or drawable
													// 设置图片加载/解码过程中错误时候显示的图片
				.showImageForEmptyUri(R.drawable.holist)// resource or drawable
														// 设置图片Uri为空或是错误的时候显示的图片
				.delayBeforeLoading(1000)// int delayInMillis 为已延迟的图像装载
				.cacheInMemory(true) // default 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // default 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.ARGB_8888) // 图片的解码类型
				.build();
		// The circular view receives the loaded bitmap the same way any ImageView does. Because
		// the request is tied to this view, a reused row shows the image for its current position.
		ImageLoader.getInstance().displayImage(
				getNeworkUrl.url + list.get(position).getThumb(),
				hold.mCircleImageView, options);
		return view;
	}

	class HoldViewTast {
		TextView mContent;
		CircleImageView mCircleImageView;
		LinearLayout item_newschool_linear;

	}
}
