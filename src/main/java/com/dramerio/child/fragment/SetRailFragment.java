/*
 * Lists the fences for one device and lets the user edit, delete or reload them. The device id
 * comes from the host activity's intent in onAttach. requestRailInfo and deleteRail send parameter
 * maps through dataManager, and the replies go to refreshHandler and deleteHandler.
 * Pull-to-refresh, loadData and a RESULT_OK return from the settings screen all reissue the list
 * request.
 */
package com.dramerio.child.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dramerio.child.R;
import com.dramerio.child.activity.RailSettingsActivity;
import com.dramerio.child.adapter.RailListAdapter;
import com.dramerio.child.app.utils.AppUtils;
import com.dramerio.child.net.ApiRequestTask;
import com.dramerio.child.model.RailInfo;
import com.dramerio.child.ui.widget.MyXListView;
import com.dramerio.child.ui.widget.XListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetRailFragment extends BaseFragment implements View.OnClickListener, XListViewListener
{
	private View rootView;
	private MyXListView listView;
	/**
	 * Backing list for the adapter, which is built over this same object in onCreateView.
	 */
	public List railList = new ArrayList();

	private Handler refreshHandler = new RailLoadHandler(this);

	public int deviceId;
	AdapterView.OnItemClickListener itemClickListener = new RailItemClickListener(this);
	public RailListAdapter adapter;

	/**
	 * Stays -1 until a delete button is pressed; it then holds that row's index while the delete
	 * request is out.
	 */
	int selectedPosition = -1;

	private Handler deleteHandler = new RailDeleteHandler(this);

	private void deleteRail(int id)
	{
		Map params = new HashMap();
		params.put("c", "Device");
		params.put("a", "delete_rail");
		// The id goes into the map as a string, so 7 becomes "7".
		params.put("rail_id", "" + id);
		ApiRequestTask task = new ApiRequestTask(deleteHandler, params, 20016);
		dataManager.execute(task);
	}

	final void refreshList()
	{
		listView.stopRefresh();
		listView.stopLoadMore(); 
		listView.setRefreshTime(AppUtils.getCurrentTime());
	} 

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.modify_btn:
			{
				// Row buttons carry their list position as an Integer tag; a tag of another type
				// would throw here.
				int pos = (Integer)v.getTag();
				openRailSettings((RailInfo)railList.get(pos));
			}
			break;
			case R.id.del_btn:
				selectedPosition = (Integer)v.getTag();
				showProgress(getString(R.string.dlg_del_now));
				deleteRail(((RailInfo)railList.get(selectedPosition)).railId);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.a_rail_list, null);
		listView = (MyXListView)rootView.findViewById(R.id.xListView);
		// Pull-to-refresh is on and load-more is off, so onLoadMore is left empty.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(itemClickListener);
		adapter = new RailListAdapter(activity, railList, this);
		listView.setAdapter(adapter);

		return rootView;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		Intent intent = activity.getIntent();
		// A missing extra leaves deviceId at -1, which requestRailInfo still sends as "-1".
		deviceId = intent.getIntExtra("device_id", -1);
	}

	@Override
	public void onLoadMore()
	{		
	}

	@Override
	public void onRefresh()
	{
		// Unlike loadData, this reloads with no progress dialog, whether or not the list already
		// has rows.
		requestRailInfo();
	}

	public void loadData()
	{
		// Fetches only when the list is empty, so a page that already holds rows is not reloaded.
		if (AppUtils.isEmpty(railList))
		{
			showProgress(getString(R.string.dlg_loading));
			requestRailInfo();
		}
	}

	public void requestRailInfo()
	{
		Map params = new HashMap();
		params.put("c", "Device");
		params.put("a", "get_rail_info");
		params.put("device_id", "" + deviceId);
		ApiRequestTask task = new ApiRequestTask(refreshHandler, params, 20014);
		dataManager.execute(task);
	}

	public void openRailSettings(RailInfo railInfo)
	{
		Intent intent = new Intent();
		intent.setClass(activity, RailSettingsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("device_id", deviceId);
		// With a null rail, the settings screen gets only the device id.
		if (railInfo != null)
		{
			intent.putExtra("rail", railInfo);
		}
		startActivityForResult(intent, 5002);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, so any child that returns RESULT_OK triggers a reload with a
		// progress dialog, not just request 5002.
		switch (resultCode)
		{
			case Activity.RESULT_OK :
			{
				showProgress(getString(R.string.dlg_loading));
				requestRailInfo();
			}
			break;
		}
	}
}
