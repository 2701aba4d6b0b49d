/*
 * Edits a device's three SOS numbers. onCreate splits the comma-separated sos extra and fills as
 * many fields as it has pieces, up to three. On submit at least one field must be non-empty. All
 * three values are then joined with commas and sent with device_id as Device/update_device_sos,
 * and UpdateSosHandler receives the reply.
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

public class UpdateSosActivity extends BaseActivity
{
	private int deviceId;

	private EditTextWithClearButon sos1Edit;
	private EditTextWithClearButon sos2Edit;
	private EditTextWithClearButon sos3Edit;

	String sos = "";

	private Handler handler = new UpdateSosHandler(this);

	private void updateSos(String sos)
	{
		Map<String, String> param = new HashMap<String, String>();
		param.put("c", "Device");
		param.put("a", "update_device_sos");
		param.put("device_id", "" + deviceId);
		param.put("sos", sos);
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
			String sos1 = sos1Edit.getText().toString();
			String sos2 = sos2Edit.getText().toString();
			String sos3 = sos3Edit.getText().toString();
			if (sos1.equals("") && sos2.equals("")
					&& sos3.equals(""))
			{
				ToastUtil.showToast(this, "您至少需要输入一个‘紧急求助号码’");
				sos1Edit.requestFocus();
			} else
			{
				btnRight.setEnabled(false);
				showLoading(self.getString(R.string.dlg_submit_now));
				// All three slots are always sent, empty ones included: "", "120" and "" become
				// ",120,".
				sos = sos1 + "," + sos2 + "," + sos3;
				updateSos(sos);
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_update_sos);
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			deviceId = extras.getInt("device_id");
			// This local shadows the sos field. A missing key gives null here, and the equals
			// check below then throws.
			String sos = extras.getString("sos");
			initViews();
			titleText.setText("修改设备紧急求助号码");
			btnLeft.setVisibility(View.VISIBLE);
			sos1Edit = (EditTextWithClearButon) findViewById(R.id.sos1_edit);
			sos2Edit = (EditTextWithClearButon) findViewById(R.id.sos2_edit);
			sos3Edit = (EditTextWithClearButon) findViewById(R.id.sos3_edit);
			if (!sos.equals(""))
			{
				// split drops trailing empty pieces: ",120," yields two pieces, filling "" and
				// "120", while "110,," yields only one. Pieces past the third are ignored.
				String[] sosArr = sos.split(",");
				if (sosArr.length > 2)
				{
					sos1Edit.setText(sosArr[0]);
					sos2Edit.setText(sosArr[1]);
					sos3Edit.setText(sosArr[2]);
				} else if (sosArr.length > 1)
				{
					sos1Edit.setText(sosArr[0]);
					sos2Edit.setText(sosArr[1]);
				} else if (sosArr.length > 0)
				{
					sos1Edit.setText(sosArr[0]);
				}
			}
		} else
		{
			ToastUtil.showDialog(this, "错误的设备信息", dismissListener);
		}
	}
}
