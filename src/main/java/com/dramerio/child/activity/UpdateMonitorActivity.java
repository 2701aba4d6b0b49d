/*
 * Edits up to three monitor numbers for one device. onCreate reads device_id, the comma-separated
 * monitor list and monitor_limit from the extras, prefills the fields and shows the third field
 * only for a limit of 3. A right-button tap requires at least one non-empty field, joins the
 * numbers with commas into the monitor field and queues a Device/update_device_monitor request.
 * UpdateMonitorHandler receives the reply.
 */
package com.dramerio.child.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.dramerio.child.R;
import com.dramerio.child.net.ApiRequestTask;
import com.dramerio.child.net.RequestManager;
import com.dramerio.child.ui.widget.EditTextWithClearButon;
import com.dramerio.child.ui.widget.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class UpdateMonitorActivity extends BaseActivity
{
	private int deviceId;

	private EditTextWithClearButon monitor1Edit;
	private EditTextWithClearButon monitor2Edit;
	private EditTextWithClearButon monitor3Edit;
	private int monitorLimit;

	String monitor = "";

	private Handler handler = new UpdateMonitorHandler(this);

	private void updateMonitor(String monitor)
	{ 
		Map<String, String> param = new HashMap<String, String>();
		param.put("c", "Device");
		param.put("a", "update_device_monitor");
		param.put("device_id", "" + deviceId);
		param.put("monitor", monitor);
		ApiRequestTask task = new ApiRequestTask(handler, param, 19998);
		RequestManager.getInstance().addTask(task);
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			String monitor1 = monitor1Edit.getText().toString();
			String monitor2 = monitor2Edit.getText().toString();
			String monitor3 = monitor3Edit.getText().toString();
			if (monitor1.equals("") && monitor2.equals("")
					&& monitor3.equals(""))
			{
				ToastUtil.showToast(this, "您至少需要输入一个‘监听号码’");
				monitor1Edit.requestFocus();
			} else
			{
				// The button is disabled and the loading dialog shown before queuing, so a second
				// tap cannot submit again while the request is out.
				btnRight.setEnabled(false);
				showLoading(self.getString(R.string.dlg_submit_now));

				// a limit of 3 sends all three numbers, otherwise only the first two
				if (3 == monitorLimit)
				{
					// Empty fields keep their slot: "111", "" and "333" become "111,,333".
					monitor = monitor1 + "," + monitor2 + ","
							+ monitor3;
				} else
				{
					monitor = monitor1 + "," + monitor2;
				}
				updateMonitor(monitor);
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_update_monitor);
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			deviceId = extras.getInt("device_id");

			// The monitor extra has to be present: a missing key makes this null, and the equals
			// check below then throws.
			String monitorNumber = extras.getString("monitor");
			monitorLimit = extras.getInt("monitor_limit");
			initViews();
			titleText.setText("修改设备监听号码");
			btnLeft.setVisibility(View.VISIBLE);
			
			monitor1Edit = (EditTextWithClearButon) findViewById(R.id.monitor1_edit);
			monitor2Edit = (EditTextWithClearButon) findViewById(R.id.monitor2_edit);
			monitor3Edit = (EditTextWithClearButon) findViewById(R.id.monitor3_edit);

			if (!monitorNumber.equals(""))
			{ 
				// split drops trailing empty pieces, so "111,222" fills two fields and "111,,"
				// fills only the first. ",222" leaves the first field empty and fills the second.
				String[] numberArray = monitorNumber.split(",");
				if(numberArray.length > 0)
				{
					monitor1Edit.setText(numberArray[0]); 
				}
				if(numberArray.length > 1)
				{
					monitor2Edit.setText(numberArray[1]);
				}
				if(numberArray.length > 2)
				{
					monitor3Edit.setText(numberArray[2]); 
				}
			}

			// Only a limit of exactly 3 shows the third field. Any other limit hides it, including
			// the 0 that getInt returns for a missing key.
			if (3 == monitorLimit)
			{
				monitor3Edit.setVisibility(View.VISIBLE);
			} else
			{
				monitor3Edit.setVisibility(View.GONE);
			}
			
		} else
		{
			// Without extras no fields are bound; the error dialog is shown with BaseActivity's
			// dismissListener.
			ToastUtil.showDialog(this, "错误的设备信息", dismissListener);
		}
	}
}
