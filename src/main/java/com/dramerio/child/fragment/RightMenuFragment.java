/*
 * Shows the list of bound devices with add, edit, modify and unbind controls. The list contents
 * come from MainActivity.requestBinds, which returns them through setDevices, and devices is
 * shared with BindDeviceAdapter. The edit button's tag holds the current mode, and clicks arrive
 * in onClick, which switches on view ids and reads row positions from tags. Unbinding runs as
 * confirm dialog, then unbindDevice, then UnbindHandler, with selectedDevice and forceFlag
 * carrying state between steps. A 2001 reply sets forceFlag and asks again.
 */
package com.dramerio.child.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dramerio.child.R;
import com.dramerio.child.activity.MainActivity;
import com.dramerio.child.activity.ModifyChildActivity;
import com.dramerio.child.adapter.BindDeviceAdapter;
import com.dramerio.child.app.AppConstants;
import com.dramerio.child.app.utils.AppUtils;
import com.dramerio.child.net.ApiRequestTask;
import com.dramerio.child.net.RequestManager;
import com.dramerio.child.model.BindInfo;
import com.dramerio.child.ui.widget.AvatarPickDialog;
import com.dramerio.child.ui.widget.BindChildDialog;
import com.dramerio.child.ui.widget.MyXListView;
import com.dramerio.child.ui.widget.ToastUtil;
import com.dramerio.child.ui.widget.XListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({ "rawtypes" })
public class RightMenuFragment extends Fragment implements View.OnClickListener, XListViewListener {
	private TextView addButton, editButton;
	// Set in onAttach by a cast, so attaching to any other activity type throws
	// ClassCastException.
	MainActivity activity;
	BindDeviceAdapter adapter;
	private MyXListView bindList;
	// The same list is given to BindDeviceAdapter; setDevices and UnbindHandler change it in
	// place.
	List devices = new ArrayList();
	protected ProgressDialog progressDialog;
	
	private void openModify(int bindId){  
        Intent intent = new Intent(activity, ModifyChildActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        // ModifyChildActivity receives the bind id under the key bind_id.
        bundle.putInt("bind_id", bindId);
        intent.putExtras(bundle);
        startActivity(intent);
    }
	
	private void setEditMode(boolean editMode){
		if(editMode){
			addButton.setVisibility(View.GONE);
			// The tag records the mode, 1 for editing and 0 for normal. onClick unboxes it, so it
			// must be set before the first click, which onCreateView does through
			// setEditMode(false).
			editButton.setTag(1);
			editButton.setBackgroundResource(0);
			editButton.setText("完成");
			adapter.editMode = true;
			adapter.notifyDataSetChanged();			
		} else {
			addButton.setVisibility(View.VISIBLE);
			editButton.setTag(0);
			editButton.setBackgroundResource(R.drawable.edit_drawable);
			editButton.setText("");
			adapter.editMode = false;
			adapter.notifyDataSetChanged();
		}
	}
	
	protected void showProgress(String hint) {
	    // Builds a new dialog on every call and replaces the field, so hideProgress only ever
	    // closes the latest one.
	    progressDialog = new ProgressDialog(activity);
	    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    progressDialog.setMessage(hint);
	    if (progressDialog != null && !progressDialog.isShowing()) {
	      try {
	        progressDialog.show();
	      } catch(Exception e){
	    	  e.printStackTrace();
	      }
	    }
	}
	
	// The device picked by the last delete tap; the yes button and UnbindHandler both read it.
	BindInfo selectedDevice;
	
	private BindChildDialog bindDialog;
	private AvatarPickDialog confirmDialog;
	// Sent as the force parameter: 0 for a normal unbind, and 1 after the server replies with
	// status 2001.
	int forceFlag = 0;
	
	protected void showConfirm(String msg) {
	    // This fragment is handed to the dialog as its click listener; onClick's yes_btn and
	    // no_btn cases close it through hideConfirm.
	    confirmDialog = new AvatarPickDialog(activity, R.style.MyDialogDefine, 101, this);
	    confirmDialog.setText(R.id.content_txt, msg);		
	    if (confirmDialog != null && !confirmDialog.isShowing()) {
	      try {
	    	  confirmDialog.show();
	      } catch(Exception e){
	    	  e.printStackTrace();
	      }
	    }
	}
	
	public void showBindDialog(){
		bindDialog = new BindChildDialog(activity, R.style.MyDialogDefine);
		bindDialog.show();
	}
	
	private Handler unbindHandler = new UnbindHandler(this);
	
	private void unbindDevice(String bindId){
		showProgress(getString(R.string.dlg_loading));
	    List paramList = new ArrayList();
		Map paramMap = new HashMap();
	    paramMap.put("c", "Device");
	    paramMap.put("a", "unbind_device");
	    paramMap.put("bind_id", bindId);
	    // Sent as the text "0" or "1".
	    paramMap.put("force", ""+forceFlag);
		
		// 20024 tags this request; paramList is empty and params are set on the task afterwards.
		ApiRequestTask task = new ApiRequestTask(unbindHandler, paramList, 20024);
		task.paramMap = paramMap;
		RequestManager.getInstance().addRequest(task);			
	}
	
	// Called by UnbindHandler after a successful unbind.
	final void sendRefreshBroadcast(){
    	Intent intent = new Intent().setAction(AppConstants.bindAction);
    	activity.sendBroadcast(intent);
	}
	
	protected void hideProgress() {
	    if (progressDialog != null && progressDialog.isShowing()) {
	      try {
	        progressDialog.dismiss();
	        // The field is cleared only if the dialog was showing; a dialog that was not showing
	        // stays referenced until the next showProgress.
	        progressDialog = null;
	      } catch(Exception e){
	    	  e.printStackTrace();
	      }
	    }		
	}
	
	protected void hideConfirm() {
	    if (confirmDialog != null && confirmDialog.isShowing()) {
	      try {
	    	  confirmDialog.dismiss();
	    	  confirmDialog = null;
	      } catch(Exception e){
	    	  e.printStackTrace();
	      }
	    }		
	}
	
	private void finishRefresh(){
		// Closes the pull-to-refresh header and stamps the time; setDevices calls this after each
		// reload.
		bindList.stopRefresh();
		bindList.stopLoadMore();
		bindList.setRefreshTime(AppUtils.getCurrentTime());
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data){
		// Results reach the bind dialog only while it is on screen, whatever the result code.
		if(bindDialog != null && bindDialog.isShowing()){
			bindDialog.onActivityResult(reqCode, resultCode, data);
		}
	}
	
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MainActivity)activity;
	}
	
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.add_btn:
			showBindDialog();
			break;
		case R.id.edit_btn:
			int mode = (Integer)v.getTag();
			if(mode == 0){
				// Edit mode is entered only when there is at least one device; leaving it always
				// works.
				if(devices.size() != 0) {
					setEditMode(true);
				}
			} else {
				setEditMode(false);
		    }
			break;
		case R.id.del_btn:
			// The row position is stored in the button's tag and indexes devices directly.
			int position = (Integer)v.getTag();
			selectedDevice = (BindInfo)devices.get(position);
			if(selectedDevice != null){
				// Each new confirmation starts as a normal, non-forced unbind.
				forceFlag = 0;
				showConfirm("确定取消绑定吗？");
			} else {
				ToastUtil.show(activity, "请先选择一个设备", Toast.LENGTH_SHORT);
			}
			break;
		case R.id.modify_btn:
			int p = (Integer)v.getTag();
			BindInfo info = (BindInfo)devices.get(p);
			openModify(info.bindId);
			break;
		case R.id.yes_btn:
			// Uses the device from the last del_btn tap and the current forceFlag.
			unbindDevice(""+selectedDevice.bindId);
			hideConfirm();
			break;
		case R.id.no_btn:
			hideConfirm();
			break;
		default:
			break;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.c_a_right_menu, null);
		
		addButton = (TextView)v.findViewById(R.id.add_btn);
		addButton.setOnClickListener(this);
		editButton = (TextView)v.findViewById(R.id.edit_btn);
		editButton.setOnClickListener(this);
		
		bindList = (MyXListView)v.findViewById(R.id.xListView);
		bindList.setPullLoadEnable(false);
		adapter = new BindDeviceAdapter(activity, devices, this);
		bindList.setAdapter(adapter);
		bindList.setXListViewListener(this);
		// Row taps go to the adapter itself, which acts as the item-click listener.
		bindList.setOnItemClickListener(adapter);
		
		// Sets the initial tag 0 on editButton, which onClick depends on.
		setEditMode(false);
		
		return v;
	}

	public void onDestroy() {
		super.onDestroy();
	}

	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onRefresh() {
		// The activity fetches the list and hands it back through setDevices.
		activity.requestBinds();
	}

	@Override
	public void onLoadMore() {}
	
	public void setDevices(List result){
		// Replaces the contents in place so the adapter keeps the same list, then closes the
		// refresh header.
		devices.clear();
		devices.addAll(result);
		adapter.notifyDataSetChanged();
		finishRefresh();
	}
	
}
