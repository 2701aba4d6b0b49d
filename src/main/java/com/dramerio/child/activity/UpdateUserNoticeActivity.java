/*
 * Edits the account's notification settings. A master toggle maps to notice_msg 1 or 0, and the
 * voice and shake boxes map to the notice_types list "1", "2" or "1,2". onCreate turns the
 * incoming values back into checkbox states. On submit both values are rebuilt from the boxes and
 * sent as Account/update_user_notice, and UpdateUserNoticeHandler receives the reply.
 */
package com.dramerio.child.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;

import com.dramerio.child.R;
import com.dramerio.child.net.ApiRequestTask;
import com.dramerio.child.net.RequestManager;
import com.dramerio.child.ui.widget.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class UpdateUserNoticeActivity extends BaseActivity
{
	int noticeMsg;
	String noticeTypes = "";

	private CheckBox togglerCheck;
	private CheckBox voiceCheck;
	private CheckBox shakeCheck;

	private Handler handler = new UpdateUserNoticeHandler(this);

	private void updateUserNotice(int noticeMsg, String noticeTypes)
	{
		Map<String, String> param = new HashMap<String, String>();
		param.put("c",
				"Account");
		param.put("a",
				"update_user_notice");
		param.put("notice_msg", "" + noticeMsg);
		param.put("notice_types", noticeTypes);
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
			noticeMsg = togglerCheck.isChecked() ? 1 : 0;
			// The field still holds the previous value, at first the one from the extras. Without
			// this reset, a checked shake box with an unchecked voice box could append ",2" to an
			// old "1".
			noticeTypes = "";

			if (voiceCheck.isChecked())
			{
				noticeTypes = "1";
			}

			if (shakeCheck.isChecked())
			{
				// Voice is always added first, so the only results are "", "1", "2" and "1,2".
				if(noticeTypes.equals(""))
				{
					noticeTypes = "2";
				}
				else
				{
					noticeTypes = noticeTypes + ",2";
				}
			}

			btnRight.setEnabled(false);
			showLoading(self.getString(R.string.dlg_submit_now));
			updateUserNotice(noticeMsg, noticeTypes);

			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_update_user_notice);
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			noticeMsg = extras.getInt("notice_msg");
			// This extra must be present: getString returns null for a missing key, and the equals
			// checks below would then throw.
			noticeTypes = extras.getString("notice_types");
			initViews();
			titleText.setText("修改通知信息设置");
			btnLeft.setVisibility(View.VISIBLE);

			togglerCheck = (CheckBox) findViewById(R.id.togger_notice_check); 
			voiceCheck = (CheckBox) findViewById(R.id.notice_voice_check); 
			shakeCheck = (CheckBox) findViewById(R.id.notice_shake_check); 

			togglerCheck.setChecked(1 == noticeMsg);
			
			// Only these three exact strings are recognised. Any other value, such as "2,1" or "",
			// leaves both boxes unchecked.
			if (noticeTypes.equals("1"))
			{
				voiceCheck.setChecked(true);
				shakeCheck.setChecked(false);
			} 
			else if(noticeTypes.equals("2"))
			{
				voiceCheck.setChecked(false);
				shakeCheck.setChecked(true);
			}
			else if(noticeTypes.equals("1,2"))
			{
				voiceCheck.setChecked(true);
				shakeCheck.setChecked(true);
			}
			else
			{
				voiceCheck.setChecked(false);
				shakeCheck.setChecked(false);
			}
		} else
		{
			ToastUtil.showDialog(this, "错误的用户信息", dismissListener);
		}
	}
}
