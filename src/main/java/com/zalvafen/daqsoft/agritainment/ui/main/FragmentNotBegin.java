/*
 * Shows a paged list of tasks fetched from the server for state 1, with pull-to-refresh, automatic
 * loading of more pages, keyword search, an empty view and a share popup. The page field drives
 * each fetch: page 1 clears the list and shows the refresh header, while a higher page appends
 * rows. Each response is parsed from data.shops.root and data.shops.total, and a captured page
 * number drops responses that arrive after the page has changed. The adapter reports a tapped item
 * through onBitmapResult, which stores the image and entity for the two share buttons. The host
 * must be Activity_TaskUploaded, because getActivity is cast to it.
 */
package com.zalvafen.daqsoft.agritainment.ui.main;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.adapter.ResourceAdapter;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.CommonAdapter;
import com.zalvafen.daqsoft.agritainment.common.BitmapHelper;
import com.zalvafen.daqsoft.agritainment.common.ShareCommon;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.entity.MainHotCustomEntity;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.ui.Activity_TaskUploaded;
import com.zalvafen.daqsoft.agritainment.ui.taskborad.BaseFragment;
import com.zalvafen.daqsoft.agritainment.view.PullToRefresh.PullDownView;
import com.zalvafen.daqsoft.agritainment.view.PullToRefresh.ScrollOverListView;
import com.zalvafen.daqsoft.agritainment.view.SharePopupwindow;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

public class FragmentNotBegin extends BaseFragment implements PullDownView.OnPullDownListener,ResourceAdapter.ShareBitmapClick {
	private View view;
	private ListView mListView;
	private LinearLayout layout_nodata, footview;
	private ImageView imageview_nodata;
	private TextView foot_total;
	private PullDownView pullDownView;
	private List<MainHotCustomEntity> datas;
	/**
	 * Starts at 0 and is set to 1 in onViewCreated before the first fetch; onMore raises it, and a
	 * failed load-more lowers it again.
	 */
	private int page = 0;
	/**
	 * Sent as a request parameter and passed to the adapter.
	 */
	private int state = 1;
	private OnListviewScroll listener;
	private CommonAdapter adapter;
	/**
	 * Reassigned from the host activity at the start of every fetch.
	 */
	private String myKeyWord = "";
	/**
	 * Created when the fragment is constructed and bound to that thread's looper; passed to
	 * runOnMyUIThread for the response handling.
	 */
	private Handler handler = new Handler();
	private LinearLayout layout;
	private SharePopupwindow mPopupWindow;
	/**
	 * The image and entity are set by onBitmapResult and read by the share listeners, which run
	 * only after the popup has been shown by that call.
	 */
	Bitmap bmp;
	private MainHotCustomEntity data;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_task_notbegin, null);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.view = view;
		initView(view);
		initPullToRefresh();
		page = 1;
		getMyTaskList("");
		mPopupWindow = new SharePopupwindow(getActivity(), firstListener, secondListener);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				((Activity_TaskUploaded) getActivity()).setDismissMyview();
			}
		});
	}

	public void initView(View view) {
		footview = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_alldata_foot, null);
		foot_total = (TextView) footview.findViewById(R.id.textview_total);
		pullDownView = (PullDownView) view.findViewById(R.id.pulldownview);
		mListView = (ScrollOverListView) pullDownView.getListView();
		layout_nodata = (LinearLayout) view.findViewById(R.id.layout_nodata);
		imageview_nodata = (ImageView) view.findViewById(R.id.imageview_nodata);
		// Tapping the empty view retries from the first page.
		layout_nodata.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				page = 1;
				setListView();
				getMyTaskList("");
			}
		});
		LinearLayout placeHolderView = new LinearLayout(getActivity());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400);
		placeHolderView.setLayoutParams(params);
		layout = (LinearLayout) view.findViewById(R.id.layout);
	}

	private void initPullToRefresh() {
		pullDownView.setOnPullDownListener(this);
		pullDownView.setHideFooter();
		pullDownView.setShowHeader();
		// The adapter and its backing list are built only once; a later call just refreshes the
		// existing adapter.
		if(adapter==null){
			datas = new ArrayList<>();
			adapter = ResourceAdapter.getTaskListAdapter2(getActivity(), state, datas, this);
			mListView.setAdapter(adapter);
			pullDownView.enableAutoFetchMore(true, 2);
		}else{
			adapter.notifyDataSetChanged();
		}
	}


	public void getMyTaskList(String key) {
		// A first-page fetch refreshes or creates the adapter and shows the pull-down refresh
		// header.
		if (page == 1) {
			setAdapterNotify();
			pullDownView.autoRefresh();
		}
		// The keyword sent is the activity's current keyword, read on every fetch.
		myKeyWord = ((Activity_TaskUploaded) getActivity()).getMyKeyWord();
		// Captures the page this request is for, so a late response can be compared against the
		// current page.
		final int reqPage = page;
		HttpResponse.getMyTaskForApp(myKeyWord, page + "", state + "", new Callback.CacheCallback<String>() {
			@Override
			public boolean onCache(String result) {
				// Returning false means a cached result is not used in place of the network
				// response.
				return false;
			}

			@Override
			public void onSuccess(final String result) {
				runOnMyUIThread(new Runnable() {
					@Override
					public void run() {
						// Drops a stale response; e.g. if page 2 is still loading when the user
						// refreshes to page 1, the page 2 result is discarded but its load-more
						// indicator is still ended.
						if (reqPage != page) {
							if (reqPage > 1) pullDownView.notifyDidMore();
							return;
						}
						try {
							// A refresh clears old rows and the total footer before the new page
							// is appended.
							if (page == 1) {
								datas.clear();
								adapter.notifyDataSetChanged();
								mListView.removeFooterView(footview);
							}
							JSONObject jsonObject = JSONObject.parseObject(result);
							Gson gson = new Gson();
							// Any missing key or bad JSON throws here, and the outer catch shows
							// the empty view.
							JSONArray jsonArray_custom = jsonObject.getJSONObject("data").getJSONObject("shops").getJSONArray("root");
							for (int i = 0; i < jsonArray_custom.size(); i++) {
								MainHotCustomEntity entity = gson.fromJson(jsonArray_custom.get(i).toString(), MainHotCustomEntity.class);
								datas.add(entity);
							}
							int total = 0;
							try{
								// If total is missing or not a number it becomes 0, and the empty
								// view is shown even if rows were parsed.
								total = Integer.valueOf(jsonObject.getJSONObject("data").getJSONObject("shops").getString("total"));
							}catch (Exception e){
								total = 0;
							}
							if(total==0){
								setNoDataView();
							}else{
								setListView();
								adapter.notifyDataSetChanged();
								// Once every row is loaded, e.g. total 25 and 25 rows after page
								// 3, the load-more footer is hidden and the total footer is shown;
								// removing it first avoids adding it twice.
								if(total==datas.size()){
									mListView.removeFooterView(footview);
									pullDownView.setHideFooter();
									mListView.addFooterView(footview);     //设置底部
									foot_total.setText(""+total);
								}else{
									pullDownView.setShowFooter();
								}
							}
							if (page == 1) {
								pullDownView.RefreshComplete();
							}else{
								pullDownView.notifyDidMore();
							}
						}catch(Exception e){
							adapter.notifyDataSetChanged();
							setNoDataView();
							if (page == 1) {
								pullDownView.RefreshComplete();
							}else{
								pullDownView.notifyDidMore();
							}
						}
					}
				},handler);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				adapter.notifyDataSetChanged();
				if (page == 1) {
					setNoDataView();
					pullDownView.RefreshComplete();
				}else{
					// Rolls the page back so the next onMore asks for the same page again.
					page--;
					pullDownView.notifyDidMore();
				}
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	@Override
	public void onRefresh() {
		page = 1;
		getMyTaskList("");
	}

	@Override
	public void onMore() {
		page++;
		getMyTaskList("");
	}

	public void setNoDataView() {
		pullDownView.setVisibility(View.GONE);
		layout_nodata.setVisibility(View.VISIBLE);
	}

	public void setListView() {
		try {
			pullDownView.setVisibility(View.VISIBLE);
			layout_nodata.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Restarts paging at the first page and makes the list visible again before fetching.
	 */
	public void search(String key) {
		myKeyWord = key;
		page = 1;
		setListView();
		getMyTaskList(key);
	}

	public void setOnListviewScrollLis(OnListviewScroll listener) {
		this.listener = listener;
	}

	public interface OnListviewScroll {
		void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	private View.OnClickListener firstListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Scales the stored image to 150 by 100 for the share thumbnail; the two listeners
			// differ only in the first number passed to ShareCommon.onlyTextImage.
			Bitmap bitmap = BitmapHelper.scaleImageTo(bmp, 150, 100);
			ShareCommon.onlyTextImage(getActivity(), 5, data.getName(), "电话:" + data.getTel() + "\r\n地址:" + data.getAddress(), Utils.createBoradUrl(data.getId()), data.getLogo(), bitmap);
		}
	};

	private View.OnClickListener secondListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Bitmap bitmap = BitmapHelper.scaleImageTo(bmp, 150, 100);
			ShareCommon.onlyTextImage(getActivity(), 4, data.getName(), "电话:" + data.getTel() + "\r\n地址:" + data.getAddress(), Utils.createBoradUrl(data.getId()), data.getLogo(), bitmap);
		}
	};

	/**
	 * Stores the tapped item's image and entity for the share listeners, then shows the share
	 * popup at the bottom of the layout and tells the host activity.
	 */
	@Override
	public void onBitmapResult(Bitmap bmp, MainHotCustomEntity data) {
		this.bmp = bmp;
		this.data = data;
		mPopupWindow.showAtLocation(layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		((Activity_TaskUploaded) getActivity()).setShowMyView();
	}
	/**
	 * If no adapter exists yet, builds one over datas and attaches it to the list.
	 */
	public void setAdapterNotify() {
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}else{
			adapter = ResourceAdapter.getTaskListAdapter2(getActivity(), state, datas, this);
			mListView.setAdapter(adapter);
		}
	}
}
