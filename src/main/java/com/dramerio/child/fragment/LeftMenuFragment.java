/*
 * Builds a side menu whose ViewPager holds three inflated pages (a notice list, an about page and
 * a settings page), switched by a three-button RadioGroup, and shows the current user's nickname
 * and avatar above them. Notices come from an ApiRequestTask queued by loadNotices. Its reply goes
 * to NoticeHandler, which refills the shared notices list, sets the clock text and calls
 * finishRefresh. loadNotices is started by a delayed NoticeLoadTask, by pull-to-refresh, and by a
 * push-notification broadcast caught by RefreshReceiver, which also redraws the avatar. Helper
 * classes in the package hold this fragment and reach its package-private fields directly.
 */
package com.dramerio.child.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramerio.child.R;
import com.dramerio.child.adapter.PageAdapter;
import com.dramerio.child.adapter.TrackMessageAdapter;
import com.dramerio.child.app.AppConstants;
import com.dramerio.child.app.ChildApp;
import com.dramerio.child.app.utils.AppUtils;
import com.dramerio.child.net.ApiRequestTask;
import com.dramerio.child.net.RequestManager;
import com.dramerio.child.ui.widget.MyXListView;
import com.dramerio.child.ui.widget.XListViewListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeftMenuFragment extends Fragment implements View.OnClickListener, XListViewListener {
	private View clockView;
	private ChildApp app;
	private ImageView headImage;
	private TextView nameText;
	ViewPager pager;
	RadioGroup tabGroup;
	/**
	 * Views of the pager pages in tab order: index 0 is notices, 1 is about and 2 is settings. The
	 * list is created anew in each onCreateView.
	 */
	private ArrayList pages;
	/**
	 * The same list instance is handed to noticeAdapter, so NoticeHandler refills it in place and
	 * only has to notify the adapter.
	 */
	List notices = new ArrayList();
	TextView timeText, dateText;
	private PageAdapter pageAdapter;
	private View rootView;
	RelativeLayout.LayoutParams topParams;
	RelativeLayout parentLayout;
	private RefreshReceiver receiver;
	/**
	 * Starts at 20 and is used as topParams' top margin in initListView. NoticeHandler later
	 * overwrites it with the panel height divided by the notice count.
	 */
	int itemHeight = 20;	
	int listHeight;
	Activity activity;
	private MyXListView noticeList;
	TrackMessageAdapter noticeAdapter;
	private Handler handler = new Handler();
	private Runnable loadTask = new NoticeLoadTask(this);
	/**
	 * The default head drawable covers loading, an empty URL and failure. Images are cached in
	 * memory and on disk and drawn through RoundedBitmapDisplayer with radius 100.
	 */
	protected DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_head)
		.showImageForEmptyUri(R.drawable.default_head)
		.showImageOnFail(R.drawable.default_head)
		.cacheInMemory(true).cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(100))
		.build();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	// time is given in seconds
	final String formatTime(long time){
        // Converts seconds to the milliseconds Date expects, then formats with dateFormat, giving
        // the date, one space, then the time.
        return dateFormat.format(new Date(time*1000L));
    }
	AbsListView.OnScrollListener scrollListener = new NoticeScrollListener(this);
	/**
	 * The date and time are joined by a space, which NoticeHandler splits on for the clock.
	 */
	protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
	
	AdapterView.OnItemClickListener itemClickListener = new NoticeItemClickListener(this);
	
	@SuppressLint("InflateParams")
	private void initListView(){
		// Inflated with a null parent, so the root's layout_ attributes are not applied until the
		// pager attaches the view.
		View noticePage = activity.getLayoutInflater().inflate(R.layout.item_left_menu_01, null);	
		clockView = activity.getLayoutInflater().inflate(R.layout.item_clock_view, null);	
		parentLayout = (RelativeLayout) noticePage.findViewById(R.id.v1_parent);	
        topParams = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		topParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		// Takes itemHeight's value at build time, which is 20 on the first build.
		topParams.topMargin = itemHeight;
		timeText = (TextView) noticePage.findViewById(R.id.time_txt);
		dateText = (TextView) noticePage.findViewById(R.id.date_txt);
		noticeList = (MyXListView) noticePage.findViewById(R.id.xListView);
		// Only pull-to-refresh is wired up; onLoadMore is empty, so load-more stays off.
		noticeList.setPullLoadEnable(false);
		// The empty_txt view shows in place of the list while notices is empty.
		noticeList.setEmptyView(noticePage.findViewById(R.id.empty_txt));
		noticeAdapter = new TrackMessageAdapter(activity, notices);
		noticeList.setAdapter(noticeAdapter);
		noticeList.setXListViewListener(this);
		noticeList.setOnItemClickListener(itemClickListener);
		noticeList.setOnScrollListener(scrollListener);
		// Added first, so this is pager page 0, the left tab.
		pages.add(noticePage);
	}
	
	@SuppressLint("InflateParams")
	private void initAboutView(){
		View aboutPage = activity.getLayoutInflater().inflate(R.layout.a_about, null);		
		// Page 1, the middle tab.
		pages.add(aboutPage);
	}
	
	@SuppressLint("InflateParams")
	private void initSettingsView(){
		View settingsPage = activity.getLayoutInflater().inflate(R.layout.a_settings, null);		
		// Page 2, the right tab.
		pages.add(settingsPage);
	}
	
	final void showUserInfo(){
		File file = new File(ChildApp.avatarPath);
		// Reads the static ChildApp.currentUser. Runs from onCreateView and again whenever
		// RefreshReceiver gets the avatar action.
		nameText.setText(ChildApp.currentUser.nickname);
		imageLoader.displayImage(ChildApp.currentUser.avatarUrl, headImage, imageOptions);
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	public void onClick(View v) {
		switch(v.getId()){
		
		}
	}
	
	public void onActivityResult(int reqCode, int resultCode, Intent data){
		// Only RESULT_OK results are forwarded, and only to the listener the page adapter
		// currently holds; all others are dropped.
		if(resultCode == Activity.RESULT_OK && pageAdapter != null && pageAdapter.resultListener != null){
			pageAdapter.resultListener.onActivityResult(reqCode, resultCode, data);
		}
	}
	
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		app = ChildApp.getInstance();
		// Registered here and removed in onDetach, so the receiver outlives view re-creation. The
		// filter carries only the avatar and push-notification actions.
		receiver = new RefreshReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(AppConstants.avatarAction);
		filter.addAction(AppConstants.pushNotificationAction);
		getActivity().registerReceiver(receiver,filter);
	}
	
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.c_a_left_menu, null);
		nameText = (TextView) rootView.findViewById(R.id.name_txt);
		nameText.setText(ChildApp.currentUser.nickname);
		headImage = (ImageView)rootView.findViewById(R.id.head_pic);
		pager = (ViewPager) rootView.findViewById(R.id.pager);
		pager.setOnPageChangeListener(pageListener);
		tabGroup = (RadioGroup) rootView.findViewById(R.id.radio_group);
		tabGroup.setOnCheckedChangeListener(tabListener);
		RadioButton leftRadio = (RadioButton) rootView.findViewById(R.id.left_radio);
		// Checked after tabListener is set, so TabCheckListener runs for this change and targets
		// page 0.
		leftRadio.setChecked(true);
		// pages must exist before the three init methods add to it, and they must run in this
		// order for the indexes to match the tabs.
		pages = new ArrayList<>();
		initListView();
		initAboutView();
		initSettingsView();
		pageAdapter = new PageAdapter(activity, pages);
		pager.setAdapter(pageAdapter);
		showUserInfo();
		// The first notice fetch runs two seconds after the view is built; each onCreateView posts
		// another one.
		handler.postDelayed(loadTask, 2000);
		return rootView;
	}

	public void onDetach() {
		super.onDetach();
		try{
			// Any exception from unregistering, such as the receiver no longer being registered,
			// is swallowed so that detach still completes.
			getActivity().unregisterReceiver(receiver);
		}catch(Exception e){}
	}
	
	public void onResume() {
		super.onResume();
	}

	final void finishRefresh(){
		// NoticeHandler calls this after every message, success or not, so the refresh header
		// always closes and records the current time.
		noticeList.stopRefresh();
		noticeList.stopLoadMore();
		noticeList.setRefreshTime(AppUtils.getCurrentTime());
	}
	
	private Handler noticeHandler = new NoticeHandler(this);
	final void loadNotices(){
    	AppUtils.log("getNoticeList...");
    	Map paramMap = new HashMap();
		paramMap.put("c", "Account");
		paramMap.put("a", "get_notice");
    	// The reply is delivered to noticeHandler; 20026 is passed to the task as it stands.
    	ApiRequestTask task = new ApiRequestTask(noticeHandler, paramMap, 20026);
    	// Queued on the shared RequestManager, so this method returns before any reply arrives.
    	RequestManager.getInstance().addRequest(task);
    }

	@Override
	public void onRefresh() {
		// Pull-to-refresh simply refetches the whole notice list.
		loadNotices();
	}

	@Override
	public void onLoadMore() {}
	
	ViewPager.OnPageChangeListener pageListener = new PagerChangeListener(this);
	
	RadioGroup.OnCheckedChangeListener tabListener = new TabCheckListener(this);
}
