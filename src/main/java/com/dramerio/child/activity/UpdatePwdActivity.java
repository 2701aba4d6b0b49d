/*
 * Changes either the account login password or a device binding password, depending on
 * isFromProfile. validateInput gates submission. A valid submit disables the button and sends
 * Account/change_pwd to UpdatePwdFinishHandler in profile mode. In device mode it sends
 * Device/update_device_pwd with device_id to UpdatePwdHandler instead. The get_pwd_txt link
 * follows the same flag: it opens FindPwdActivity or ResetBindPwdActivity and closes this screen.
 */
package com.dramerio.child.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.dramerio.child.R;
import com.dramerio.child.app.utils.AppUtils;
import com.dramerio.child.net.ApiRequestTask;
import com.dramerio.child.net.RequestManager;
import com.dramerio.child.ui.widget.EditTextWithClearButon;
import com.dramerio.child.ui.widget.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class UpdatePwdActivity extends BaseActivity
{
	private int deviceId;
	private EditTextWithClearButon orgPwdEdit;
	private EditTextWithClearButon newPwdEdit;
	private EditTextWithClearButon rePwdEdit;

	private boolean fromProfile;

	private Handler devicePwdHandler = new UpdatePwdHandler(this);
	private Handler changePwdHandler = new UpdatePwdFinishHandler(this);

	/**
	 * Reached from the profile-mode link. CLEAR_TOP reuses an existing FindPwdActivity, and
	 * finishing here keeps Back from returning to this form.
	 */
	private void openFindPwd()
	{
		Intent intent = new Intent();
		intent.setClass(self, FindPwdActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	private void updateDevicePwd(String orgPwd, String newPwd)
	{
		Map<String, String> param = new HashMap<String, String>();
		param.put("c", "Device");
		param.put("a", "update_device_pwd");
		param.put("device_id", "" + deviceId);
		param.put("old_pwd", orgPwd);
		param.put("new_pwd", newPwd);
		ApiRequestTask task = new ApiRequestTask(devicePwdHandler, param,
				19998);
		RequestManager.getInstance().addTask(task);
	}

	/**
	 * The device-mode link passes device_id on to ResetBindPwdActivity and then closes this
	 * screen.
	 */
	private void openResetPwd()
	{
		Bundle extras = new Bundle();
		extras.putInt("device_id", deviceId);
		AppUtils.startActivity(self, ResetBindPwdActivity.class, extras);
		finish();
	}

	private void changePwd(String orgPwd, String newPwd)
	{
		Map<String, String> param = new HashMap<String, String>();
		param.put("c",
				"Account");
		param.put("a", "change_pwd");
		param.put("old_pwd", orgPwd);
		param.put("new_pwd", newPwd);
		ApiRequestTask task = new ApiRequestTask(changePwdHandler, param,
				19998);
		RequestManager.getInstance().addTask(task);
	}

	/**
	 * The checks run in a fixed order and stop at the first failure, which gets its toast and
	 * field focus. For example, new "abc" with confirmation "abd" passes the first three checks
	 * and fails only the match. The method returns true only when all three fields are filled and
	 * both new entries match.
	 */
	private boolean validateInput()
	{
		boolean result = false;
		String orgPwd = orgPwdEdit.getText().toString();
		String newPwd = newPwdEdit.getText().toString();
		String rePwd = rePwdEdit.getText().toString();
		if (orgPwd.equals(""))
		{
			ToastUtil.showToast(this, "请输入旧的绑定密码");
			orgPwdEdit.requestFocus();
		} else if (newPwd.equals(""))
		{
			ToastUtil.showToast(this, "请输入新的绑定密码");
			newPwdEdit.requestFocus();
		} else if (rePwd.equals(""))
		{
			ToastUtil.showToast(this, "请确认新的绑定密码");
			rePwdEdit.requestFocus();
		} else if (!rePwd.equals(newPwd))
		{
			ToastUtil.showToast(this, "您两次输入的新绑定密码不同");
			rePwdEdit.requestFocus();
		} else
		{
			result = true;
		}
		return result;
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
		case R.id.get_pwd_txt:
			if (fromProfile)
			{
				openFindPwd();
			} else
			{
				openResetPwd();
			}
			break;
		case R.id.btn_right:
			if (validateInput())
			{
				String orgPwd = orgPwdEdit.getText().toString();
				String newPwd = newPwdEdit.getText().toString();
				// Disabling the button before queuing keeps a second tap from sending another
				// request while this one is out.
				btnRight.setEnabled(false);
				showLoading(self.getString(R.string.dlg_submit_now));

				if (fromProfile)
				{
					changePwd(orgPwd, newPwd);
				} else
				{
					updateDevicePwd(orgPwd, newPwd);
				}
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_update_pwd);

		String title = "";

		TextView markText = (TextView) findViewById(R.id.mark_txt);
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			// This flag decides the title, the notice text, which request is sent and where the
			// link leads. device_id is read only in device mode and stays 0 in profile mode, where
			// nothing uses it.
			fromProfile = extras.getBoolean("isFromProfile");

			if (fromProfile)
			{
				markText.setText(getString(R.string.act_update_profile_pwd_notice));
				title = "修改登录密码";
			} else
			{
				deviceId = extras.getInt("device_id");
				markText.setText(getString(R.string.act_update_pwd_notice));
				title = "修改设备绑定密码";
			}

			initViews();
			titleText.setText(title);
			btnLeft.setVisibility(View.VISIBLE);

			orgPwdEdit = (EditTextWithClearButon) findViewById(R.id.org_pwd_edit);
			newPwdEdit = (EditTextWithClearButon) findViewById(R.id.new_pwd_edit);
			rePwdEdit = (EditTextWithClearButon) findViewById(R.id.re_pwd_edit);
			
			// The link is registered here explicitly so its taps reach onClick alongside the title
			// buttons.
			findViewById(R.id.get_pwd_txt).setOnClickListener(this);
		} else
		{
			// Without extras no fields are bound, and the error dialog with BaseActivity's
			// dismissListener is shown instead.
			ToastUtil.showDialog(this, "错误的设备信息", dismissListener);
		}
	}
}
