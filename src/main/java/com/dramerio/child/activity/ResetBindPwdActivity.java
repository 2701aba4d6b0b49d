/*
 * Resets a device's binding password using a verification code sent to the account's own mobile.
 * The number comes from the saved session and is shown in phoneText; the verify button re-reads
 * it, checks it and queues get_mobile_verify with verifyHandler. The right button sends the typed
 * code and new password to reset_device_pwd for the device named in the intent, and resetHandler
 * receives the reply. Both requests go through dataManager and show a loading dialog first.
 */
package com.dramerio.child.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dramerio.child.R;
import com.dramerio.child.app.utils.SessionUtils;
import com.dramerio.child.app.utils.AppUtils;
import com.dramerio.child.net.ApiRequestTask;
import com.dramerio.child.ui.widget.EditTextWithClearButon;
import com.dramerio.child.ui.widget.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * 重置设备绑定密码
 *
 */
public class ResetBindPwdActivity extends BaseActivity {

    // Views

    Button verifyButton;
    private EditTextWithClearButon verifyEdit, newPwdEdit;
    private TextView phoneText;

    private int deviceId;


    ResetCountDownTimer countDownTimer;
    private String phone;

    /**
     * Trimmed values from the form, set on each right-button tap before submitResetPwd reads them.
     */
    private String verifyCode, newPassword;

    /**
     * Whole seconds as text by integer division, e.g. 61000 ms gives "61".
     */
    final String toSeconds(final long millisUntilFinished) {
        return Long.toString(millisUntilFinished / 1000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires extras on the intent; if getExtras() returns null, this call fails before the
        // layout is set.
        deviceId = getIntent().getExtras().getInt("device_id");
        setContentView(R.layout.a_reset_bind_pwd);
        initViews();

        titleText.setText("重置设备绑定密码");
        btnLeft.setVisibility(View.VISIBLE);

        phoneText = (TextView) findViewById(R.id.textview_phone);
        // The saved account is "mobile,password"; only the mobile is shown and used.
        if (SessionUtils.getUserMobile(self) != null) {
            phoneText.setText(SessionUtils.getUserMobile(self)
                    .split(",")[0]);
        }

        verifyButton = (Button) findViewById(R.id.button_verify);
        verifyButton.setOnClickListener(this);
        verifyEdit = (EditTextWithClearButon) findViewById(R.id.edittext_verify);
        newPwdEdit = (EditTextWithClearButon) findViewById(R.id.new_pwd_edit);
    }

    /**
     * Both handlers are built with the activity during construction, before any request is sent.
     */
    private Handler verifyHandler = new ResetCodeHandler(this),
            resetHandler = new ResetSubmitHandler(this);

    /**
     * Sends the code request to the phone number stored by the verify tap, tagged 20003 like the
     * same request in RegisterActivity.
     */
    private void sendValidateCode() {
        showLoading(getString(R.string.dlg_send_valify));
        Map<String, String> map = new HashMap<String, String>();
        map.put("c", "Account");
        map.put("a", "get_mobile_verify");
        map.put("mobile", phone);
        dataManager.addTask(new ApiRequestTask(verifyHandler, map,
                20003));
    }


    /**
     * The code and new password go into the task's paramList as name/value pairs, while the
     * routing keys and device_id go into the map.
     */
    private void submitResetPwd() {
        showLoading(getString(R.string.dlg_submit_now));
        List paramList = new ArrayList();
        paramList.add(new BasicNameValuePair("verify", verifyCode));
        paramList.add(new BasicNameValuePair("new_pwd", newPassword));
        Map<String, String> map = new HashMap<String, String>();
        map.put("c", "Device");
        map.put("a", "reset_device_pwd");
        map.put("device_id",
                new StringBuilder().append(deviceId).toString());
        ApiRequestTask task = new ApiRequestTask(resetHandler,
                map, 20022);
        task.paramList = paramList;
        dataManager.addTask(task);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.button_verify:
                // The number is read from the displayed text rather than typed by the user; an
                // empty number is ignored and an invalid one shows a short toast.
                phone = phoneText.getText().toString();
                if (phone.equals("")) {
                    break;
                }
                if (!AppUtils.isMobileNumber(phone)) {
                    ToastUtil.showTimedToast(self, "手机号有误",
                            Toast.LENGTH_SHORT);
                    break;
                }
                sendValidateCode();
                break;
            case R.id.btn_right:
                phone = phoneText.getText().toString();
                verifyCode = verifyEdit.getText().toString().trim();
                newPassword = newPwdEdit.getText().toString().trim();
                // The code is checked before the password, each with its own alert; no length rule
                // is applied to the new password.
                if (verifyCode.equals("")) {
                    ToastUtil.showAlert(self, "请输入验证码");
                    break;
                }
                if (newPassword.equals("")) {
                    ToastUtil.showAlert(self, "请输入新的密码");
                    break;
                }
                submitResetPwd();
                break;
        }
    }
}
