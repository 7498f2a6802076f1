/*
 * Shows the download list and lets the user pause, resume and delete entries. The list comes from
 * the DownloadFile singleton. When that list is empty, it is loaded from MySQL's saved records and
 * handed back to the singleton. A progress listener on the singleton swaps in each updated list
 * and redraws, and onDestroy clears that listener. Taps toggle pause and resume, and long presses
 * open a delete confirmation.
 */
package com.quanelin.finance.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanelin.finance.adapter.DownloadAdapter;
import com.quanelin.finance.bean.DownloadingBean;
import com.quanelin.finance.utils.DownloadFile;
import com.quanelin.finance.utils.MySQL;

import finance.yeecolor.com.mobile.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 下载列表界面
 */
public class FragmentDownload extends Fragment {
    private View view;
    private PullToRefreshListView listView;
    private DownloadAdapter adapter;
    private ArrayList<DownloadingBean> list = new ArrayList<>();
    private Context context;
    public int title = 0;
    private int number;
    private String result = "";
    public FragmentDownload() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached, so setDate and its listener registrations run once per fragment
        // instance even if onCreateView is called again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_content, container, false);
            listView = (PullToRefreshListView) view.findViewById(R.id.PullToRefreshListView);
            listView.setEmptyView(view.findViewById(R.id.content_text));
            listView.setFocusable(false);
            setDate();
        }
        return view;
    }

    private void setDate() {
        list = DownloadFile.getInstance(getActivity()).getDownloadingList();
        if (list.size() != 0) {
            adapter = new DownloadAdapter(list, getContext(), listView);
            adapter.setList(list);
        } else {
            list = new MySQL(getActivity()).getLodedSql();
            adapter = new DownloadAdapter(list, getContext(), listView);
            adapter.setList(list);
            // The singleton receives the same list object the adapter was given, so both start
            // from these saved records.
            DownloadFile.getInstance(getActivity()).setDownloadingList(list);
        }
        listView.setAdapter(adapter);
        DownloadFile.getInstance(getActivity()).setOnDownloadProgressChangeListener(new DownloadFile.onDownloadProgressChangeListener() {
            @Override
            public void onProgressChange(ArrayList<DownloadingBean> downloadingBeanArrayList) {
                // The listener replaces the adapter's list with the one the callback supplies
                // rather than editing it in place.
                list = downloadingBeanArrayList;
                adapter.setList(list);
                adapter.notifyDataSetChanged();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DownloadingBean downloadingBean = (DownloadingBean) parent.getItemAtPosition(position);//获取点击的item
                // Resuming restarts the download for this bean and swaps the row icon to stop. The
                // icon is looked up in the tapped row's view, not in the fragment's view.
                if (downloadingBean.isPausing()) {//已暂停,继续下载
                    DownloadFile.getInstance(context).startDownload(getActivity(), downloadingBean);
                    downloadingBean.setPausing(false);
                    view.findViewById(R.id.download_image).setBackgroundResource(R.drawable.stop);
                    adapter.notifyDataSetChanged();
                } else {//正在下载,暂停
                    downloadingBean.setPausing(true);
                    // Pausing cancels the running request through the bean's handler and then
                    // deletes the partly written file at its save path.
                    downloadingBean.getHandler().cancel();// 暂停,终止下载任务
                    view.findViewById(R.id.download_image).setBackgroundResource(R.drawable.start);
                    adapter.notifyDataSetChanged();
                    String path=	downloadingBean.getSave_path(); //删除已下载的文件
					deleteFile(path);
                }
            }
        });
        listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                DownloadingBean downloadingBean = (DownloadingBean) parent.getItemAtPosition(position);
                if (downloadingBean != null) {
                    setAlertDialog(downloadingBean); //提示 是否删除
                }
                // Returning true consumes the long press, so the click listener does not also
                // toggle the item.
                return true;
            }
        });
    }
    public int dp2px(float dipValue) {
        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3 dp at density
        // 1.5 gives 4.5 + 0.5 = 5.0, so 5, and 10 dp gives 15.
        return (int) (dipValue * scale + 0.5f);
    }
	private void deleteFile(String path) {
	File file=new File(path);
	// Only an existing file is deleted, and the result of delete is ignored.
	if (file!=null&&file.exists())	{
		file.delete();
	}
	}
    private void setAlertDialog(final DownloadingBean bean) {
        new AlertDialog.Builder(getActivity()).setTitle("下载删除")
                .setMessage(bean.getFiletitle())
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) { //删除一个数据
                        // A paused entry's request was already cancelled when it was paused, so
                        // only active downloads are cancelled here before DownloadFile removes the
                        // entry.
                        if (!bean.isPausing()) {
                            bean.getHandler().cancel();
                        }
                        DownloadFile.getInstance(getActivity()).deleteDownloading(bean);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the listener stops progress callbacks from reaching this fragment's adapter
        // after it is destroyed.
        DownloadFile.getInstance(getActivity()).setOnDownloadProgressChangeListener(null);
    }
}
