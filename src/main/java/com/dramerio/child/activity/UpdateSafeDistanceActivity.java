/*
 * Sets a device's safe distance with a seek bar whose steps are 100 units each, from 0 to 5000.
 * onCreate turns the incoming safe_distance into a bar position and shows the matching value in
 * toastTxt. SafeDistanceSeekBarListener, built with this activity, handles bar movement. On
 * submit, progress times 100 is sent with bind_id as Device/update_device_safe_distance, and
 * UpdateSafeDistanceHandler receives the reply.
 */
package com.dramerio.child.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dramerio.child.R;
import com.dramerio.child.net.ApiRequestTask;
import com.dramerio.child.net.RequestManager;
import com.dramerio.child.ui.widget.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class UpdateSafeDistanceActivity extends BaseActivity
{
	private SeekBar seekBar;
	TextView toastTxt;
	private int bindId;
	int safeDistance = 0;
	private int currentDistance;

	SeekBar.OnSeekBarChangeListener seekListener = new SafeDistanceSeekBarListener(
			this);

	private Handler handler = new UpdateSafeDistanceHandler(this);

	private void updateSafeDistance(int safeDistance)
	{
		Map<String, String> param = new HashMap<String, String>();
		param.put("c",
				"Device");
		param.put("a",
				"update_device_safe_distance");
		param.put("bind_id", "" + bindId);
		param.put("safe_distance", "" + safeDistance);
		ApiRequestTask task = new ApiRequestTask(handler, param,
				19998);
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
			// Progress 12 sends 1200, and the maximum of 50 sends 5000.
			safeDistance = seekBar.getProgress() * 100;
			btnRight.setEnabled(false);
			showLoading(self.getString(R.string.dlg_submit_now));
			updateSafeDistance(safeDistance);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_update_safe_distance);
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			bindId = extras.getInt("bind_id");
			safeDistance = extras.getInt("safe_distance");
			initViews();
			titleText.setText("修改设备安全距离");
			btnLeft.setVisibility(View.VISIBLE);

			seekBar = (SeekBar) findViewById(R.id.pro_bar);
			seekBar.setOnSeekBarChangeListener(seekListener);
			toastTxt = (TextView) findViewById(R.id.toast_txt);

			// The maximum is set before the progress, so the incoming value is clamped against 50
			// steps: 7000 gives 70 and ends at 50.
			seekBar.setMax(50);// 设置最大值
			if (safeDistance > 0)
			{
				// Integer division truncates, so 250 becomes progress 2 and shows as 200; zero and
				// negative values fall to the else branch.
				seekBar.setProgress(safeDistance / 100);
			} else
			{
				seekBar.setProgress(0);
			}
			// This is taken from the clamped progress, not the raw extra, so the label matches the
			// bar.
			currentDistance = seekBar.getProgress() * 100;
			toastTxt.setText(String.valueOf(currentDistance));

		} else
		{
			ToastUtil.showDialog(this, "错误的设备信息", dismissListener);
		}
	}
}
