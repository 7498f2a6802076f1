/*
 * RecyclerView adapter for test sections. Each row shows a section title and a grid of that
 * section's ListBean entries through MyGridViewAdapter. The constructor also initialises the
 * shared ImageLoader singleton with a disk cache under "Mobile/image" in the app's own cache
 * directory. Each bind writes the row position into its TestItemBean and builds a fresh grid
 * adapter. Tapping a grid cell shows a toast with the cell index.
 */
package com.quanelin.finance.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.quanelin.finance.utils.Myclick;
import com.quanelin.finance.view.CircleImageView;

import finance.yeecolor.com.mobile.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FragmentTastAdapter extends RecyclerView.Adapter<FragmentTastAdapter.HoldView> {
    private Context context;
    private GridView gridView;
    /**
     * The empty list is replaced by the constructor argument before any bind.
     */
    List<TestItemBean> list = new ArrayList<TestItemBean>();
    ListBean listBean_data = null;
    private File cacheDir;
    private Myclick myclick;
    /**
     * Names disk-cache files by an MD5 hash of each image URI, so the file name stays the same for
     * the same URI.
     */
    public static final Md5FileNameGenerator FILE_NAME_GENERATOR = new Md5FileNameGenerator();
    private ImageLoaderConfiguration configuration;
    private DisplayImageOptions displayImageOptions;

    public FragmentTastAdapter(Context context, List<TestItemBean> list, Myclick myclick) {
        this.context = context;
        this.list = list;
        this.myclick = myclick;
        cacheDir = StorageUtils.getOwnCacheDirectory(context, "Mobile/image");
        // The builder sets three loader threads, first-in first-out task order, and a 10 * 1024 *
        // 1024 = 10485760 byte LRU memory cache. denyCacheImageMultipleSizesInMemory keeps one
        // size of each image in memory. Disk caching goes to an UnlimitedDiskCache in cacheDir,
        // and diskCacheSize is given as 50 * 1024 * 1024 = 52428800 bytes.
        configuration = new ImageLoaderConfiguration.Builder(context).threadPoolSize(3).threadPriority(3)
                .diskCacheSize(50 * 1024 * 1024).memoryCache(new LRULimitedMemoryCache(10 * 1024 * 1024))
                .denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(FILE_NAME_GENERATOR)
                .tasksProcessingOrder(QueueProcessingType.FIFO).diskCache(new UnlimitedDiskCache(cacheDir)).build();
        // ImageLoader is a process-wide singleton, so this configuration is applied to the shared
        // loader rather than to this adapter alone.
        ImageLoader.getInstance().init(configuration);

    }

    @Override
    public HoldView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_fragmenttast, parent, false);
        HoldView contentHold = new HoldView(view);
        return contentHold;

    }

    @Override
    public void onBindViewHolder(HoldView holder, int position) {
        final TestItemBean itemBean = list.get(position);
        // Writes the bind position into the bean on every bind, so the bean carries the position
        // it was last shown at.
        itemBean.setPosition(position);
        if (list != null && list.size() > 0) {
            holder.title_test_text.setText(list.get(position).getTitle());
            final List<ListBean> listBean = list.get(position).getList();
            // The grid sits under the title in item_fragmenttast. The field is overwritten on
            // every bind.
            gridView = holder.item_fragmenttast_gridview;
            // A new grid adapter is built on every bind, so a recycled holder's grid shows the
            // current section's entries.
            MyGridViewAdapter adapter = new MyGridViewAdapter(context, listBean);
            gridView.setAdapter(adapter);
            // Inside the listener, position is the grid cell index and hides the row position. The
            // toast shows that index followed by a fixed suffix.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Toast.makeText(context,position+"w位置", Toast.LENGTH_SHORT).show();
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        // The count is the list size, so the constructor's list must not be null.
        return list.size();
    }

    /**
     * Only the title and grid are looked up.
     */
    public class HoldView extends RecyclerView.ViewHolder {
        private TextView title_test_text;
        private CircleImageView content_one_two_test_im;
        private TextView content_one_two_test_tv;
        private RelativeLayout content_one_two_test_rl;
        private CircleImageView content_two_two_test_im;
        private TextView content_two_two_test_tv;
        private RelativeLayout content_two_two_test_rl;
        private CircleImageView content_three_two_test_im;
        private TextView content_three_two_test_tv;
        private RelativeLayout content_three_two_test_rl;
        private GridView item_fragmenttast_gridview;

        public HoldView(View itemView) {
            super(itemView);
            title_test_text = (TextView) itemView.findViewById(R.id.title_test_text);
            item_fragmenttast_gridview = (GridView) itemView.findViewById(R.id.item_fragmenttast_gridview);
        }
    }

}
