/*
 * Lists finished downloads in a pull-to-refresh list, and plays or deletes them. The list comes
 * from the DownloadFile singleton, or from MySQL when the singleton's list is empty. After that,
 * the singleton's finish listener pushes each later list into the same adapter. A tap opens
 * DownPlayVideo with the item's path, title and name, and a long press asks for confirmation
 * before calling deleteDownloaded. The listener is registered in setDate and cleared in onDestroy,
 * so the singleton stops calling into this fragment once it is destroyed.
 */
package com.quanelin.finance.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanelin.finance.adapter.FragmentDownloadedAdapter;
import com.quanelin.finance.bean.DownloadedBean;
import com.quanelin.finance.control.DownPlayVideo;
import com.quanelin.finance.utils.DownloadFile;
import com.quanelin.finance.utils.MySQL;

import finance.yeecolor.com.mobile.R;

import java.util.ArrayList;

public class FragmentDownload2 extends Fragment{
	private ArrayList<DownloadedBean> lodedList = new ArrayList<DownloadedBean>();
	private FragmentDownloadedAdapter loadeAadpter;
	private PullToRefreshListView listView;
	public int title = 0;

	private View view;
	private String result = "";

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built once and kept, so later calls return the same view and do not run
		// setDate or register its listeners again.
		if (view == null){
			view = inflater.inflate(R.layout.fragment_comtent2, container, false);
			listView = (PullToRefreshListView)view.findViewById(R.id.PullToRefreshListView2);
			listView.setEmptyView(view.findViewById(R.id.content_text2));
			listView.setFocusable(false);
			setDate();
		}
		return view;
	}

	private void setDate() {


		// An empty singleton list falls back to the rows from MySQL. Those rows are stored back
		// into the singleton, so the next read finds them without going to the database.
		lodedList = DownloadFile.getInstance(getActivity()).getDownloadedList();

			if (lodedList.size() != 0) {
				loadeAadpter = new FragmentDownloadedAdapter(lodedList, getContext(), listView);
			} else {
				lodedList = new MySQL(getActivity()).getSql();
				DownloadFile.getInstance(getActivity()).setDownloadendList(lodedList);
				loadeAadpter = new FragmentDownloadedAdapter(lodedList, getContext(), listView);
			}
			listView.setAdapter(loadeAadpter);

		// Each finished download replaces the whole list with the one the singleton passes in,
		// then redraws the list.
		DownloadFile.getInstance(getActivity()).setOnDownloadFinishListener(new DownloadFile.onDownloadFinishListener() {
			@Override
			public void onDownloadFinish(ArrayList<DownloadedBean> downloadedBeanArrayList) {
				lodedList = downloadedBeanArrayList;
				loadeAadpter.setList(lodedList);
				loadeAadpter.notifyDataSetChanged();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				DownloadedBean downloadedBean = (DownloadedBean) parent.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(), DownPlayVideo.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", downloadedBean.getSave_path());
				bundle.putString("content", downloadedBean.getFiletitle());
				bundle.putString("title", downloadedBean.getFilename());
				intent.putExtra("downplay", bundle);
				startActivity(intent);
				getActivity().overridePendingTransition(0, 0);
			}
		});
		// This listener is set on the inner list view rather than on the wrapper. Returning true
		// marks the long press as handled, so a tap is not also delivered.
		listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
					long id) {
				DownloadedBean downloadedBean = (DownloadedBean) parent.getItemAtPosition(position);
				setAlertDialog(downloadedBean);

				return true;
			}
		});
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before the cast: at density 1.5, 3 dp gives 4.5 +
	 * 0.5 = 5.0, which becomes 5 px.
	 */
	public int dp2px(float dipValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return  (int) (dipValue * scale + 0.5f);
	}

	private void setAlertDialog(final DownloadedBean bean){
		new AlertDialog.Builder(getActivity())
				.setTitle("下载删除")
				.setMessage(bean.getFiletitle())
				.setPositiveButton("删除",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (bean != null) {

							// Deletion is left to the singleton, and the dialog closes only after
							// that call returns.
							DownloadFile.getInstance(getActivity()).deleteDownloaded(bean);

							dialog.dismiss();
						}
					}
				})
				.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DownloadFile.getInstance(getActivity()).setOnDownloadFinishListener(null);
	}
}
