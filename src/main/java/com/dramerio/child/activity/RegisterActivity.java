/*
 * Registers a new account in two server round trips: a verification-code request for the typed
 * mobile number, then a registration request carrying mobile, code, password, nickname, sex and
 * device details. Both requests are queued on dataManager as ApiRequestTask objects, and their
 * replies go to the verifyHandler and registerHandler objects built when the activity is
 * constructed. onClick reads the form, validates it and stores the values in fields, and
 * requestMobileVerify and submitRegister then read those fields, so the fields must be set first.
 * A date picker opened through onCreateDialog id 1 is kept in dateDialog and updated by setDate.
 */
package com.dramerio.child.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dramerio.child.R;
import com.dramerio.child.app.AppConstants;
import com.dramerio.child.app.utils.AppUtils;
import com.dramerio.child.app.utils.ResultCallback;
import com.dramerio.child.net.ApiRequestTask;
import com.dramerio.child.ui.widget.AvatarPickDialog;
import com.dramerio.child.ui.widget.ToastUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity {

    private EditText nickEdit, passwordEdit, verifyEdit, mobileEdit;
    private RadioButton maleRadio, femaleRadio;
    Button verifyButton;
    private CheckBox agreeCheck;
    /**
     * Sent as the nick parameter; overwritten with the trimmed nickname field on each register
     * tap.
     */
    private String nickName = "";
    /**
     * Numeric sex sent to the server: 1 when the male radio is checked, otherwise 2, decided on
     * each register tap.
     */
    private int sex = 1;
    RegisterCountDownTimer countDownTimer;

    /**
     * Trimmed contents of the verification field, read at register time and sent as verify.
     */
    private String verifyCode;
    /**
     * Trimmed mobile and password; mobile is refreshed by both the verify tap and the register
     * tap, password only by the register tap.
     */
    String mobile, password;
    AvatarPickDialog dateDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_register);

        initViews();
        titleText.setText("注册");
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(this);
        btnRight.setVisibility(View.INVISIBLE);
        findViewById(R.id.button_register).setOnClickListener(this);

        mobileEdit = (EditText) findViewById(R.id.edittext_mobile);
        verifyEdit = (EditText) findViewById(R.id.edittext_verify);
        nickEdit = (EditText) findViewById(R.id.edittext_nick);
        passwordEdit = (EditText) findViewById(R.id.edittext_pwd);
        verifyButton = (Button) findViewById(R.id.button_verify);
        verifyButton.setOnClickListener(this);
        findViewById(R.id.agreement_text).setOnClickListener(this);
        agreeCheck = (CheckBox) findViewById(R.id.agree_check);
        maleRadio = (RadioButton) findViewById(R.id.male_radio);
        femaleRadio = (RadioButton) findViewById(R.id.female_radio);
    }

    /**
     * Whole seconds left as text by integer division, e.g. 5400 ms gives "5" and 999 ms gives "0".
     */
    String toSeconds(long millisUntilFinished) {
        return Long.toString(millisUntilFinished / 1000);
    }

    private void openAgreement() {
        Intent intent = new Intent();
        intent.setClass(self, AgreementActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Writes the date into the dialog as year-MM-dd with a two-digit zero-padded month and day,
     * then keeps year, month plus one and day in fields; e.g. (2014, 5, 6) gives "2014-05-06" and
     * a month field of 6.
     */
    final void setDate(final int year, final int month, final int date) {
        // Throws if dateDialog has not been created yet by showDatePicker.
        dateDialog.date = new StringBuilder().append(year).append("-")
                .append(String.format("%02d", (month))).append("-")
                .append(String.format("%02d", (date))).toString();
        this.year = year;
        this.month = month + 1;
        this.day = date;
    }

    private final int defaultSex = 1;
    /**
     * Date fields start at 2013, 10, 10 and change only through setDate.
     */
    private int year = 2013, month = 10, day = 10;

    /**
     * 显示日期选择器
     */
    private void showDatePicker(TextView textview) {

        // A new dialog is built on each call and replaces any earlier one in dateDialog; it is
        // seeded with defaultDate and reports picks to dateSetListener.
        dateDialog = new AvatarPickDialog(self, R.style.MyNoAnimDialog,
                110, dateSetListener, defaultDate);
        dateDialog.date = defaultDate;
        dateDialog.show();
    }

    /**
     * For id 1 this shows the picker directly and still returns null, so the framework gets no
     * dialog to manage; any other id does nothing.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        final Calendar c = Calendar.getInstance();

        switch (id) {
            case 1:
                showDatePicker(null);
                break;

        }
        return null;
    }

    /**
     * Created as field initializers, so both handlers exist before onCreate runs and before any
     * request is queued; each one receives this activity.
     */
    private Handler verifyHandler = new RegisterCodeHandler(this),
            registerHandler = new RegisterSubmitHandler(this);


    /**
     * Receives the date chosen in the picker; RegisterDateListener is given this activity.
     */
    ResultCallback dateSetListener = new RegisterDateListener(this);
    String defaultDate = "2014-06-26";

    /**
     * Sends the mobile number stored by the verify tap, so onClick must set that field before this
     * runs.
     */
    private void requestMobileVerify() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("c", "Account");
        map.put("a", "get_mobile_verify");
        map.put("mobile", mobile);
        dataManager.addTask(new ApiRequestTask(verifyHandler, map,
                20003));
    }

    /**
     * Builds the register_simplify request from the fields filled by the register tap; sex becomes
     * text, e.g. 2 becomes "2", and the app version and IMEI come from AppUtils.
     */
    private void submitRegister() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("c", "Account");
        map.put("a", "register_simplify");
        map.put("user_name", mobile);
        map.put("verify", verifyCode);
        map.put("user_pwd", password);
        map.put("nick", nickName);
        map.put("sex", new StringBuilder().append(sex).toString());
        map.put("soft_name", AppConstants.platformCopy);
        map.put("ver", new StringBuilder().append(AppUtils.getVersion(self))
                .toString());
        map.put("imei", AppUtils.getImei(self));
        dataManager.addTask(new ApiRequestTask(
                registerHandler, map, 20002));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.button_verify:

                // An empty number is ignored without a message and an invalid one shows a toast;
                // only a valid number disables the verify button and queues the code request.
                mobile = mobileEdit.getText().toString().trim();
                if (mobile.equals("")) {
                    break;
                }
                if (!AppUtils.isMobileNumber(mobile)) {
                    ToastUtil.showToast(self, R.string.dlg_mobile_err);
                    break;
                }
                // The button is disabled before the request is queued, so further taps do nothing
                // while it stays disabled.
                verifyButton.setEnabled(false);
                showLoading(getString(R.string.dlg_send_valify));
                requestMobileVerify();
                break;
            case R.id.btn_right:
            // The title-bar right button shares the register path with the form's register button.
            case R.id.button_register:

                // Sex is decided before validation, so it is updated even when a check below stops
                // the submit.
                if (maleRadio.isChecked()) {
                    sex = 1;
                } else {
                    sex = 2;
                }

                mobile = mobileEdit.getText().toString().trim();
                password = passwordEdit.getText().toString().trim();
                verifyCode = verifyEdit.getText().toString().trim();
                nickName = nickEdit.getText().toString().trim();

                // Checks run in a fixed order: agreement box, then empty fields (rejected
                // silently), then mobile format, then password length; the first failure stops the
                // submit.
                if (!agreeCheck.isChecked()) {
                    ToastUtil.showToast(self, R.string.dlg_agree);
                    break;
                }
                if (mobile.equals("") || password.equals("")
                        || verifyCode.equals("") || nickName.equals("")) {
                    break;
                }
                if (!AppUtils.isMobileNumber(mobile)) {
                    ToastUtil.showToast(self, R.string.dlg_mobile_err);
                    break;
                }
                // Length is measured after trimming, so "  abc12 " counts as 5 characters and is
                // rejected.
                if (password.length() < 6) {
                    ToastUtil.showToast(self, R.string.dlg_pwd_length_err);
                    break;
                }
                showLoading(getString(R.string.dlg_regist_now));
                submitRegister();
                break;
            case R.id.agreement_text:
                openAgreement();
                break;
            default:
                break;
        }

    }

}
