/*
 * Edits the mobile number of one device. device_id and the current mobile come from the intent and
 * prefill the field; without extras, only an error alert is shown. The right button sends the
 * field's text to update_device_mobile, and updateHandler receives the reply.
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

/**
 * 修改设备手机号
 *
 */
public class UpdateMobileActivity extends BaseActivity {
	private int deviceId;// 设备id

	private EditTextWithClearButon mobileEdit;
	String mobile = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_update_mobile);

		Bundle b = getIntent().getExtras();
		if (b != null) {
			deviceId = b.getInt("device_id");
			mobile = b.getString("mobile");
			initViews();

			titleText.setText("修改设备手机号");
			btnLeft.setVisibility(View.VISIBLE);

			mobileEdit = (EditTextWithClearButon) findViewById(R.id.mobile_edit);
			mobileEdit.setText(mobile);
		} else {
			ToastUtil.showAlertWithListener(this, "错误的设备信息", dismissListener);
		}
	}

	private void updateMobile(String mobile) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("c", "Device");
		map.put("a", "update_device_mobile");
		// Concatenation turns the id into text, e.g. 42 becomes "42".
		map.put("device_id", deviceId + "");
		map.put("new_mobile", mobile);
		ApiRequestTask task = new ApiRequestTask(updateHandler, map,
				19998);
		RequestManager.getInstance().addTask(task);
	}

	private Handler updateHandler = new UpdateMobileHandler(this);


	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			// The text is not trimmed, and only a completely empty field is ignored. The right
			// button is disabled before sending, so another tap cannot queue a second update.
			mobile = mobileEdit.getText().toString();
			if (mobile.equals("")) {
				break;
			}
			btnRight.setEnabled(false);
			showLoading(self.getString(R.string.dlg_submit_now));
			this.updateMobile(mobile);
			break;
		}
	}

}
