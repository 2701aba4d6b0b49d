/*
 * Edits a nickname in one of three modes chosen by the extras. With isFromRail the typed nick is
 * handed back to the caller through setResult and nothing is sent. With isFromRight a
 * Device/update_device_nick request carries bind_id and the URL-encoded nick, and its reply goes
 * to UpdateNickCacheHandler. Otherwise an Account/update_user_nick request goes to
 * UpdateNickHandler. The nick field holds the latest typed value, and onCreate seeds it from the
 * extras.
 */
package com.dramerio.child.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.dramerio.child.R;
import com.dramerio.child.net.ApiRequestTask;
import com.dramerio.child.net.RequestManager;
import com.dramerio.child.ui.widget.EditTextWithClearButon;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UpdateNickActivity extends BaseActivity
{
	private boolean fromRight = false;
	private boolean fromRail = false;
	private int bindId;
	private EditTextWithClearButon nickEdit;
	private TextView markTxt;

	public String nick;
	public String mobile;

	private Handler handler = new UpdateNickHandler(this);
	private Handler deviceHandler = new UpdateNickCacheHandler(this);

	private void updateUserNick()
	{
		ArrayList<Object> postDataParams = new ArrayList<Object>();
		Map<String, String> param = new HashMap<String, String>();
		param.put("c",
				"Account");
		param.put("a",
				"update_user_nick");
		// This path sends the nick as typed, while the device path URL-encodes it.
		param.put("nick", nick);
		// The task is built with an empty list, and the parameters are attached afterwards through
		// paramMap.
		ApiRequestTask task = new ApiRequestTask(handler, postDataParams,
				19998);
		task.paramMap = param;
		RequestManager.getInstance().addTask(task);
	}

	private void updateDeviceNick()
	{
		String newNick = nick;
		try
		{
			// UTF-8 is always available, so the catch does not run in practice; if it did, the raw
			// nick would be sent. For example, "Tom Lee" becomes "Tom+Lee" and "a&b" becomes
			// "a%26b".
			newNick = URLEncoder.encode(nick, "utf-8");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("c", "Device");
		param.put("a", "update_device_nick");
		param.put("bind_id", String.valueOf(bindId));
		param.put("nick", newNick);
		ApiRequestTask task = new ApiRequestTask(deviceHandler, param,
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
			nick = nickEdit.getText().toString();
			// An empty nick ends the click silently, with no toast and no request.
			if (nick.equals(""))
			{
				return;
			}

			// fromRail is tested first, so when both flags are set the nick is returned to the
			// caller and no request is made.
			if (fromRail)
			{
				Bundle extras = new Bundle();
				extras.putString("nick", nick);
				// The caller gets its own launch intent back with the new nick added under "nick".
				setResult(BaseActivity.RESULT_OK, getIntent().putExtras(extras));
				finish();
			} else
			{
				btnRight.setEnabled(false);
				showLoading(getString(R.string.dlg_submit_now));

				if (fromRight)
				{
					updateDeviceNick();
				} else
				{
					updateUserNick();
				}
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_update_nick);

		markTxt = (TextView) findViewById(R.id.mark_txt);

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			fromRight = extras.getBoolean("isFromRight");
			fromRail = extras.getBoolean("isFromRail");

			if (fromRight)
			{
				markTxt.setText(R.string.mark_nick_txt);
				// bind_id and mobile are read only in this mode. bindId stays 0 otherwise and is
				// used only by updateDeviceNick.
				bindId = extras.getInt("bind_id");
				nick = extras.getString("nick");
				mobile = extras.getString("mobile");
			} else
			{
				markTxt.setText(R.string.mark_nick_txt);
				nick = extras.getString("nick");
			}

			// This comes after the branch above, so a rail caller's notice text replaces the one
			// set there.
			if (fromRail)
			{
				markTxt.setText(R.string.mark_rail_txt);
				nick = extras.getString("nick");
			}
		}

		initViews();
		titleText.setText("修改名称");
		btnLeft.setVisibility(View.VISIBLE);

		nickEdit = (EditTextWithClearButon) findViewById(R.id.nick_edit);
		nickEdit.setText(nick);
	}
}
