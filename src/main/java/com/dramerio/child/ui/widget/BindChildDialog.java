/*
 * Runs a step-by-step wizard inside a dialog for binding a device, with one ViewFlipper child per
 * input step. The next button validates the current step and then sends a query on the serial
 * step, submits the password on the password step, submits the profile on the safe-distance step,
 * and moves forward on every other step. moveStep picks the neighbouring step from the hasPassword
 * and hasMobile flags, and showStep sets the title and buttons and flips to that step. The
 * scanner, camera, gallery and crop screens are started on the host activity, so their results
 * reach this dialog only when that activity forwards them to onActivityResult. Network requests go
 * through RequestManager, and their replies come back on the handler fields, each built with this
 * dialog.
 */
package com.dramerio.child.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.dramerio.child.R;
import com.dramerio.child.activity.CaptureActivity;
import com.dramerio.child.activity.CropImageActivity;
import com.dramerio.child.activity.MainActivity;
import com.dramerio.child.app.AppConstants;
import com.dramerio.child.app.ChildApp;
import com.dramerio.child.app.utils.AppUtils;
import com.dramerio.child.app.utils.PhoneUtils;
import com.dramerio.child.net.ApiRequestTask;
import com.dramerio.child.net.RequestManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BindChildDialog extends Dialog implements View.OnClickListener {
	TextView toastText;
	private Button nextButton;
	private Button lastButton;
	private TextView titleText;
	private ViewFlipper viewFlipper;
	private AvatarPickDialog avatarDialog;
	
	/**
	 * deviceId is sent with bind_device and new_bind, bindId with update_device_info, and
	 * monitorMode 3 adds a third monitor number to the monitor step. Nothing in this class assigns
	 * them, so each stays 0 until it is set.
	 */
	int deviceId;
	int bindId;
	int monitorMode;
	
	protected DisplayImageOptions headOptions;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * These flags choose the route. With both true the route is serial, mobile, nick, monitor,
	 * sos, set password, safe distance. With hasMobile false the mobile step is dropped. With
	 * hasPassword false the route is serial, password, nick, safe distance, and the profile goes
	 * out as update_device_info instead of new_bind.
	 */
	boolean hasPassword = true;
	boolean hasMobile = true;
	MainActivity activity;
	/**
	 * Needs the content view already set, because every lookup uses findViewById.
	 */
	private void initViews() {
		titleText = (TextView) findViewById(R.id.title_txt);
		viewFlipper = (ViewFlipper) findViewById(R.id.ViewFlipperBind);
		lastButton = (Button) findViewById(R.id.last_btn);
		nextButton = (Button) findViewById(R.id.next_btn);
		lastButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		this.findViewById(R.id.close_bind_btn).setOnClickListener(this);
		// The camera writes its photo to this file, and the crop step later reads it back from the
		// same path.
		photoFile = new File(ChildApp.tempAvatarPath);
		// 设备号码
		View view = findViewById(R.id.bind_input_imei);
		// The serial step maps to flipper index 0 and hides the back button, so the wizard always
		// opens there.
		showStep(view);
		view.findViewById(R.id.zxing_btn).setOnClickListener(this);
		// 设备昵称
		ImageView avatarView = (ImageView) findViewById(R.id.bind_input_nick)
				.findViewById(R.id.head_pic);
		avatarView.setOnClickListener(this);
		// 安全距离
		view = findViewById(R.id.bind_input_safe_distance);
		// toastText must be set before the listener is attached, because setProgress below fires
		// onProgressChanged, which writes to it.
		toastText = (TextView) view.findViewById(R.id.toast_txt);
		SeekBar seekBar = (SeekBar) view.findViewById(R.id.pro_bar);
		seekBar.setOnSeekBarChangeListener(seekBarListener);
		// Progress counts hundreds of metres, so this gives 0 to 5000 m and a default of 20 × 100
		// = 2000 m.
		seekBar.setMax(50);
		seekBar.setProgress(20);
	}
	
    /** 裁切选中图片 */
    private void cropPickedImage(Intent intent) {
	    // A null intent (nothing picked) does nothing.
	    if (intent != null) {
	        Uri originalImageUri = intent.getData();
	        String path = originalImageUri.getPath();
	        String authority = originalImageUri.getAuthority();
	        // A uri with no authority is used through its own path. Otherwise the content resolver
	        // is asked for the DATA column to turn the uri into a file path for the crop screen.
	        if(TextUtils.isEmpty(authority)){
		        Intent cropIntent = new Intent(activity, CropImageActivity.class);
		        cropIntent.putExtra("path", path);
		        cropIntent.putExtra("save_to", ChildApp.tempAvatarPath);
		        activity.startActivityForResult(cropIntent, FLAG_CROP_IMAGE_END);
	        }else{
		        String[] proj = {MediaStore.Images.Media.DATA};
		        // No cursor, no row or no data column only produces a toast and the crop is skipped.
		        Cursor cursor = activity.getContentResolver().query(originalImageUri, proj, null, null, null);
		        if(cursor == null || !cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) == -1){
		            if (cursor != null) cursor.close();
		            Toast.makeText(activity, "图片没找到", Toast.LENGTH_SHORT).show();
		        }else{
			        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			        path = cursor.getString(column_index);
			        cursor.close();
			        Intent cropIntent = new Intent(activity, CropImageActivity.class);
			        cropIntent.putExtra("path", path);
			        cropIntent.putExtra("save_to", ChildApp.tempAvatarPath);
			        activity.startActivityForResult(cropIntent, FLAG_CROP_IMAGE_END);
		        }
	        }
	    }
	}
    
	/**
	 * A null step returns with nothing changed. The next button reads "完成" only on the
	 * safe-distance step, and the back button is hidden only on the serial step.
	 */
	private void showStep(View step) {
		if (step == null) {
			return;
		}

		String title = "添加设备";
		String nextBtn = "";
		boolean disableLast = false;

		switch (step.getId()) {
		case R.id.bind_input_imei:
			title = "输入设备序列号";
			disableLast = true;
			break;
		case R.id.bind_input_pwd:
			title = "输入绑定密码";
			break;
		case R.id.bind_input_mobile:
			title = "请输入设备手机号";
			break;
		case R.id.bind_input_nick:
			title = "请设置照片和名字";
			break;
		case R.id.bind_input_monitor:
			title = "请输入监听号码";
			// The same monitorMode == 3 check also decides whether validation and new_bind read
			// the third field, so the three checks must change together.
			if(3==monitorMode){
				step.findViewById(R.id.monitor3_edit).setVisibility(View.VISIBLE);
			}else{
				step.findViewById(R.id.monitor3_edit).setVisibility(View.GONE);
			}
			break;
		case R.id.bind_input_sos:
			title = "请输入紧急求助电话";
			break;
		case R.id.bind_input_set_pwd:
			title = "请设置绑定密码";
			break;
		case R.id.bind_input_safe_distance:
			title = "请设置安全距离";
			nextBtn = "完成";
			break;
		}

		titleText.setText(title);
		if (!nextBtn.equals("")) {
			nextButton.setText(nextBtn);
		} else {
			nextButton.setText("下一步");
		}

		if (disableLast) {
			lastButton.setVisibility(View.GONE);
		} else {
			lastButton.setVisibility(View.VISIBLE);
		}

		viewFlipper.setDisplayedChild(stepIndexOf(step));
	}

	/**
	 * Does nothing when asked to go back from the serial step or forward from the safe-distance
	 * step. onClick never calls it forward from the serial, password or safe-distance steps, since
	 * those steps send a request instead.
	 */
	void moveStep(boolean move_backward) {
		View step = viewFlipper.getCurrentView();
		View nextStep = null;

		switch (step.getId()) {
		case R.id.bind_input_imei:
			if (move_backward)
				return;

			if (hasPassword) {
				if (hasMobile) {
					nextStep = findViewById(R.id.bind_input_mobile);
				} else {
					nextStep = findViewById(R.id.bind_input_nick);
				}
			} else {
				nextStep = findViewById(R.id.bind_input_pwd);
			}
			break;

		case R.id.bind_input_pwd:
			if (move_backward) {
				nextStep = findViewById(R.id.bind_input_imei);
			} else {
				nextStep = findViewById(R.id.bind_input_nick);
			}
			break;

		case R.id.bind_input_mobile:
			if (move_backward) {
				nextStep = findViewById(R.id.bind_input_imei);
			} else {
				nextStep = findViewById(R.id.bind_input_nick);
			}
			break;

		case R.id.bind_input_nick:
			if (move_backward) {
				// Going back from nick retraces the forward route from the serial step. For
				// example, with hasPassword true and hasMobile false it returns straight to the
				// serial step.
				if (hasPassword) {
					if (hasMobile) {
						nextStep = findViewById(R.id.bind_input_mobile);
					} else {
						nextStep = findViewById(R.id.bind_input_imei);
					}
				} else {
					nextStep = findViewById(R.id.bind_input_pwd);
				}
			} else {
				if (hasPassword) {
					nextStep = findViewById(R.id.bind_input_monitor);
				} else {
					nextStep = findViewById(R.id.bind_input_safe_distance);
				}
			}
			break;

		case R.id.bind_input_monitor:
			if (move_backward) {
				nextStep = findViewById(R.id.bind_input_nick);
			} else {
				nextStep = findViewById(R.id.bind_input_sos);
			}
			break;

		case R.id.bind_input_sos:
			if (move_backward) {
				nextStep = findViewById(R.id.bind_input_monitor);
			} else {
				nextStep = findViewById(R.id.bind_input_set_pwd);
			}
			break;

		case R.id.bind_input_set_pwd:
			if (move_backward) {
				nextStep = findViewById(R.id.bind_input_sos);
			} else {
				nextStep = findViewById(R.id.bind_input_safe_distance);
			}
			break;

		case R.id.bind_input_safe_distance:
			if (!move_backward) {
				return;
			}
			// Going back from safe distance goes to set password on the full route, and to nick on
			// the short route used when hasPassword is false.
			if (hasPassword) {
				nextStep = findViewById(R.id.bind_input_set_pwd);
			} else {
				nextStep = findViewById(R.id.bind_input_nick);
			}
			break;
		}

		// The animations are set before showStep, because setDisplayedChild plays whatever
		// animations the flipper holds at that moment.
		if (move_backward) {
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
					getContext(), R.anim.flipper_right_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
					getContext(), R.anim.flipper_right_out));
		} else {
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
					getContext(), R.anim.flipper_left_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
					getContext(), R.anim.flipper_left_out));
		}
		showStep(nextStep);
	}

	/**
	 * Each index must match the step's position among the flipper's children. The serial step and
	 * any id not listed fall to 0.
	 */
	private int stepIndexOf(View step) {
		int stepIndex = 0;
		switch (step.getId()) {
		case R.id.bind_input_pwd:
			stepIndex = 1;
			break;

		case R.id.bind_input_mobile:
			stepIndex = 2;
			break;

		case R.id.bind_input_nick:
			stepIndex = 3;
			break;

		case R.id.bind_input_monitor:
			stepIndex = 4;
			break;

		case R.id.bind_input_sos:
			stepIndex = 5;
			break;

		case R.id.bind_input_set_pwd:
			stepIndex = 6;
			break;

		case R.id.bind_input_safe_distance:
			stepIndex = 7;
			break;
		}
		return stepIndex;
	}

	/**
	 * Filled only when the mobile step passes validation, and read by onBindSuccess. It stays null
	 * if that step was never validated.
	 */
	String mobile;
	/**
	 * Sends get_device with the typed serial. The reply goes to deviceHandler tagged
	 * FLAG_GET_DEVICE, and the progress indicator shown here is not hidden in this method.
	 */
	private void queryDevice() {
		activity.showProgress(activity.getString(R.string.dlg_loading));
		EditText editText = (EditText) findViewById(R.id.bind_input_imei).findViewById(R.id.no_edit);
		String no = editText.getText().toString();

		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("c", "Device");
		paramMap.put("a", "get_device");
		paramMap.put("serial", no);
		ApiRequestTask request = new ApiRequestTask(deviceHandler, paramMap,
				FLAG_GET_DEVICE);
		RequestManager.getInstance().addTask(request);
	}
	
	private void submitBindPassword() {
		bindDevice();
	}
	/**
	 * The password goes in paramList, while the route keys and device_id go in paramMap, which is
	 * assigned to the task after it is built.
	 */
	private void bindDevice() {
		activity.showProgress(activity.getString(R.string.dlg_loading));
		EditText editText = (EditText) findViewById(R.id.bind_input_pwd).findViewById(R.id.pwd_edit);
		String pwd = editText.getText().toString();
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("serial_pwd", pwd));

		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("c", "Device");
		paramMap.put("a", "bind_device");
		paramMap.put("device_id", "" + deviceId);
		ApiRequestTask request = new ApiRequestTask(bindHandler, paramList, FLAG_BIND_DEVICE);
		request.paramMap = paramMap;
		RequestManager.getInstance().addTask(request);
	}
	
	/**
	 * A new binding sends the full profile through new_bind. An existing password binding sends
	 * only nick, distance and avatar through update_device_info.
	 */
	private void submitProfile() {
		if (hasPassword) {
			createNewBind();
		} else {
			updateDeviceInfo();
		}
	}

	private void updateDeviceInfo() {
		activity.showProgress(activity.getString(R.string.dlg_submit_now));
		String nick = ((EditText) findViewById(R.id.bind_input_nick)
				.findViewById(R.id.nick_edit)).getText().toString();
		// Slider value 20 gives 100 × 20 = 2000 here.
		int safeDistance = 100 * ((SeekBar) findViewById(
				R.id.bind_input_safe_distance).findViewById(R.id.pro_bar))
				.getProgress();

		List<NameValuePair> paramList = new ArrayList<NameValuePair>();

		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("c", "Device");
		paramMap.put("a", "update_device_info");
		paramMap.put("bind_id", "" + bindId);
		paramMap.put("nick", nick);
		paramMap.put("safe_distance", "" + safeDistance);
		
		// An empty avatarPath means no crop has finished. With a path, the file-upload constructor
		// and a separate flag are used so the reply handler can tell the two cases apart.
		// paramList is sent empty in both cases.
		if (avatarPath.equals("")) {// 没有头像 正常处理
			ApiRequestTask request = new ApiRequestTask(updateHandler, paramMap, FLAG_UPDATE_DEVICE_INFO);
			request.paramList = paramList;
			RequestManager.getInstance().addTask(request);
		} else {// 有头像 上传之
			List<NameValuePair> filePathList = new ArrayList<NameValuePair>();
			filePathList.clear();
			filePathList.add(new BasicNameValuePair("avatar", avatarPath));
			ApiRequestTask request = new ApiRequestTask(updateHandler, paramMap, filePathList, FLAG_UPDATE_HEAD_PHOTO);
			request.paramList = paramList;
			RequestManager.getInstance().addTask(request);
		}
	}

	/**
	 * Reads every step's fields whether or not that step was shown on the current route, so fields
	 * from skipped steps go out as empty text.
	 */
	private void createNewBind() {
		activity.showProgress(activity.getString(R.string.dlg_submit_now));

		String nick = ((EditText) findViewById(R.id.bind_input_nick)
				.findViewById(R.id.nick_edit)).getText().toString();

		int safeDistance = 100 * ((SeekBar) findViewById(
				R.id.bind_input_safe_distance).findViewById(R.id.pro_bar))
				.getProgress();

		String visibleMobile = ((EditText) findViewById(R.id.bind_input_mobile)
				.findViewById(R.id.mobile_edit)).getText().toString();

		View step = findViewById(R.id.bind_input_monitor);
		String monitor1 = ((EditText) step.findViewById(R.id.monitor1_edit))
				.getText().toString();
		String monitor2 = ((EditText) step.findViewById(R.id.monitor2_edit))
				.getText().toString();
		String monitor3 = "";
		if(3==monitorMode){
			monitor3 = ((EditText) step.findViewById(R.id.monitor3_edit))
			   		.getText().toString();
		}
		
		step = findViewById(R.id.bind_input_sos);
		String sos1 = ((EditText) step.findViewById(R.id.sos1_edit)).getText()
				.toString();
		String sos2 = ((EditText) step.findViewById(R.id.sos2_edit)).getText()
				.toString();
		String sos3 = ((EditText) step.findViewById(R.id.sos3_edit)).getText()
				.toString();

		String pwd = ((EditText) findViewById(R.id.bind_input_set_pwd)
				.findViewById(R.id.pwd_edit)).getText().toString();

		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("serial_pwd", pwd));

		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("c", "Device");
		paramMap.put("a", "new_bind");
		paramMap.put("device_id", "" + deviceId);
		paramMap.put("nick", nick);
		
		if(3==monitorMode){
			// Empty fields keep their slot. For example, monitor1 "" and monitor2 "B" give ",B".
			paramMap.put("monitor", monitor1 + "," + monitor2+ "," +monitor3);
		}else{
			paramMap.put("monitor", monitor1 + "," + monitor2);
		}
		
		// Always three slots, so sos1 "A" with the other two empty gives "A,,".
		paramMap.put("sos", sos1 + "," + sos2 + "," +sos3);
		paramMap.put("safe_distance", "" + safeDistance);

		// The mobile number is sent only when the route includes the mobile step and the field is
		// not empty.
		if (hasMobile && !visibleMobile.equals("")) {
			paramMap.put("mobile", visibleMobile);
		}
		if (avatarPath.equals("")) {// 没有头像 正常处理
			ApiRequestTask request = new ApiRequestTask(newBindHandler,
					paramMap, FLAG_CREATE_NEW_BIND);
			request.paramList = paramList;
			RequestManager.getInstance().addTask(request);
		} else {// 有头像 上传之
			List<NameValuePair> filePathList = new ArrayList<NameValuePair>();
			filePathList.clear();
			filePathList.add(new BasicNameValuePair("avatar", avatarPath));
			ApiRequestTask request = new ApiRequestTask(newBindHandler,
					paramMap, filePathList, FLAG_UPDATE_HEAD_PHOTO_AND_BIND);
			request.paramList = paramList;
			RequestManager.getInstance().addTask(request);
		}
	}

	/**
	 * The nick is read before dismiss and saved with mobile as a contact. The bindAction broadcast
	 * goes out first, so receivers hear of the new binding even if nothing is saved.
	 */
	final void onBindSuccess() {
		ToastUtil.showRes(getContext(), R.string.dlg_add_success, 1000);
		sendDeviceChangedBroadcast();
		String nick = ((EditText) findViewById(R.id.bind_input_nick)
				.findViewById(R.id.nick_edit)).getText().toString();

		dismiss();

		// 手机号步骤被跳过时 mobile 为 null
		if (mobile != null && !mobile.equals("")) {
			// mobile comes from the get_device or bind_device reply, or from the mobile step.
			PhoneUtils.saveContact(activity, mobile, nick);
		}
	}
	
	/**
	 * These step checks compare the id of the flipper's current child with a step id.
	 */
	private boolean isImeiStep() {
		return viewFlipper.getCurrentView().getId() == R.id.bind_input_imei;
	}
	
	private boolean isPasswordStep() {
		return viewFlipper.getCurrentView().getId() == R.id.bind_input_pwd;
	}
	
	private boolean isSafeDistanceStep() {
		return viewFlipper.getCurrentView().getId() == R.id.bind_input_safe_distance;
	}
	
	/**
	 * Shows a toast and returns false at the first rule that fails. On the mobile step it also
	 * stores the text in mobile. The safe-distance step and any id not listed always pass.
	 */
	private boolean validateCurrentStep() {
		View currentView = viewFlipper.getCurrentView();
		switch (currentView.getId()) {
		case R.id.bind_input_imei:
			if (((EditText) currentView.findViewById(R.id.no_edit)).getText().toString()
					.equals("")) {
				ToastUtil.showText(getContext(), "请输入设备序列号");
				return false;
			}
			break;
		case R.id.bind_input_pwd:
			if (((EditText) currentView.findViewById(R.id.pwd_edit)).getText().toString()
					.equals("")) {
				ToastUtil.showText(getContext(), "请输入绑定密码");
				return false;
			}
			break;
		case R.id.bind_input_mobile:
			mobile = ((EditText) currentView.findViewById(R.id.mobile_edit)).getText()
					.toString();
			if (mobile.equals("")) {
				ToastUtil.showText(getContext(), "请输入设备手机号");
				return false;
			}
			break;
		case R.id.bind_input_nick:
			if (((EditText) currentView.findViewById(R.id.nick_edit)).getText()
					.toString().equals("")) {
				ToastUtil.showText(getContext(), "请输入昵称");
				return false;
			}
			break;
		case R.id.bind_input_monitor:
			String monitor1 = ((EditText) currentView.findViewById(R.id.monitor1_edit))
					.getText().toString();
			String monitor2 = ((EditText) currentView.findViewById(R.id.monitor2_edit))
					.getText().toString();
			String monitor3 = "";
			// The third monitor field counts toward "at least one" only when monitorMode is 3.
			if(3==monitorMode){
				monitor3 = ((EditText) currentView.findViewById(R.id.monitor3_edit))
				   		.getText().toString();
			}
			
			if (monitor1.equals("") && monitor2.equals("") && monitor3.equals("")) {
				ToastUtil.showText(getContext(), "您至少需要输入一个监听号码");
				return false;
			}
			break;
		case R.id.bind_input_sos:
			String sos1 = ((EditText) currentView.findViewById(R.id.sos1_edit))
					.getText().toString();
			String sos2 = ((EditText) currentView.findViewById(R.id.sos2_edit))
					.getText().toString();
			String sos3 = ((EditText) currentView.findViewById(R.id.sos3_edit))
					.getText().toString();

			if (sos1.equals("") && sos2.equals("") && sos3.equals("")) {
				ToastUtil.showText(getContext(), "您至少需要输入一个紧急求助号码");
				return false;
			}
			break;
		case R.id.bind_input_set_pwd:
			String pwd = ((EditText) currentView.findViewById(R.id.pwd_edit)).getText()
					.toString();
			String rePwd = ((EditText) currentView.findViewById(R.id.re_pwd_edit)).getText()
					.toString();

			// The rules are checked in order: password not empty, repeat not empty, then both
			// equal.
			if (pwd.equals("")) {
				ToastUtil.showText(getContext(), "请输入绑定密码");
				return false;
			}
			if (rePwd.equals("")) {
				ToastUtil.showText(getContext(), "请输入重复的绑定密码");
				return false;
			}
			if (!pwd.equals(rePwd)) {
				ToastUtil.showText(getContext(), "您两次输入的绑定密码不相同");
				return false;
			}
			break;
		}
		return true;
	}

	final void sendDeviceChangedBroadcast() {
		Intent intent = new Intent().setAction(AppConstants.bindAction);
		getContext().sendBroadcast(intent);
	}

	/** 用户请求的动作标志 */
	/** 扫描二维码返回 */
	private final static int FLAG_ZXING_BARCODE_END = 4024;
	/** 拍照上传头像返回 */
	private final static int FLAG_TAKE_PHOTO_END = 4025;
	/** 选择头像上传返回 */
	private final static int FLAG_PICK_PHOTO_END = 4026;
	/** 裁剪图片结束标志 */
	private final static int FLAG_CROP_IMAGE_END = 4027;

	/** 网络请求标志 */
	private final static int FLAG_GET_DEVICE = 20023;
	/**
	 * These tag each ApiRequestTask so replies can be told apart. The two photo flags replace the
	 * plain ones whenever an avatar file is attached.
	 */
	private final static int FLAG_BIND_DEVICE = 20010;
	private final static int FLAG_UPDATE_DEVICE_INFO = 20020;
	private final static int FLAG_UPDATE_HEAD_PHOTO = 20011;
	private final static int FLAG_CREATE_NEW_BIND = 19998;
	private final static int FLAG_UPDATE_HEAD_PHOTO_AND_BIND = 19999;

	/**
	 * Any result other than RESULT_OK is ignored. A camera photo or a gallery pick is passed on to
	 * the crop screen, and only the crop result sets avatarPath and the preview.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case FLAG_ZXING_BARCODE_END:// 通过扫描二维码加入设备
				// The scanned text lands in the serial field, and the user still presses next to
				// query it.
				String deviceShellCode = data.getStringExtra("result");
				final EditText editText = (EditText) findViewById(R.id.bind_input_imei).findViewById(R.id.no_edit);
				editText.setText(deviceShellCode);
				break;
			case FLAG_TAKE_PHOTO_END:// 拍摄新照片
				Intent cropIntent = new Intent(activity,
						CropImageActivity.class);
				// The camera wrote to photoFile through EXTRA_OUTPUT, so the path comes from that
				// file and not from data.
				cropIntent.putExtra("path", photoFile.getAbsolutePath());
				cropIntent.putExtra("save_to", ChildApp.tempAvatarPath);
				activity.startActivityForResult(cropIntent, FLAG_CROP_IMAGE_END);
				break;
			case FLAG_PICK_PHOTO_END:// 从相册选取
				cropPickedImage(data);
				break;
			case FLAG_CROP_IMAGE_END:// 裁剪完成
				if(data != null){
					// This path is what update_device_info and new_bind later upload as "avatar".
					avatarPath = data.getStringExtra("path");
					AppUtils.log("FLAG_CROP_IMAGE_END.avatar:"+avatarPath);
					ImageView headPic = (ImageView) findViewById(R.id.bind_input_nick).findViewById(R.id.head_pic);
					Bitmap bitmap = BitmapFactory.decodeFile(avatarPath);
					headPic.setImageBitmap(AppUtils.toAvatarBitmap(bitmap));
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 头像上传
	 */
	private String avatarPath = "";
	private File photoFile;

	/**
	 * Each handler is built with this dialog and receives replies for the request that names it.
	 */
	private Handler deviceHandler = new BindChildHandler(this);
	private Handler bindHandler = new BindResultHandler(this);
	private Handler updateHandler = new ConfirmResultHandler(this);
	private Handler newBindHandler = new ActionResultHandler(this);

	/**
	 * Both callbacks update the label, e.g. progress 35 shows "安全距离:3500米".
	 */
	SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

		public void onStopTrackingTouch(SeekBar seekBar) {
			int progress = seekBar.getProgress();
			toastText.setText("安全距离:" + progress * 100 + "米");
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			toastText.setText("安全距离:" + progress * 100 + "米");
		}
	};
	
	public BindChildDialog(MainActivity mainActivity, int theme) {
		super(mainActivity, theme);
		// setContentView must come before initViews, which looks up views in this layout.
		setContentView(R.layout.a_bind_child);
		activity = mainActivity;
        // 是否圆角显示头像
    	headOptions = new DisplayImageOptions.Builder()
    			.showImageOnLoading(R.drawable.default_head) // resource or drawable
    			.showImageForEmptyUri(R.drawable.default_head) // resource or drawable
    			.showImageOnFail(R.drawable.default_head) // resource or drawable
    			.cacheInMemory(true)
    			.cacheOnDisk(true)
    			.considerExifParams(true)
    			.displayer(new RoundedBitmapDisplayer(100))
    			.build();
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_bind_btn:
			this.dismiss();
			break;
		case R.id.last_btn:
			moveStep(true);
			break;
		case R.id.next_btn:
			if (!validateCurrentStep()) {
				break;
			}
			
			if (isImeiStep()) {
				queryDevice();
			} else if (isPasswordStep()) {
				submitBindPassword();
			} else if (isSafeDistanceStep()) {
				submitProfile();
			} else {
				moveStep(false);
			}
			break;
		case R.id.close_btn:
			avatarDialog.dismiss();
			break;
		case R.id.zxing_btn:// 扫描二维码
			Intent scanIntent = new Intent(this.getContext(), CaptureActivity.class);
			scanIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivityForResult(scanIntent, FLAG_ZXING_BARCODE_END);
			break;
		case R.id.head_pic:
			avatarDialog = new AvatarPickDialog(activity, R.style.MyNoAnimDialog, 2, this);
			avatarDialog.show();
			break;
		case R.id.btn_01:
			avatarDialog.dismiss();
			// 调用系统的拍照功能
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				try{
					Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// 指定调用相机拍照后照片的储存路径
					Uri url = Uri.fromFile(photoFile);
					captureIntent.putExtra("orientation", 0);
					captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, url);
					activity.startActivityForResult(captureIntent, FLAG_TAKE_PHOTO_END);
				}catch(ActivityNotFoundException e){
				}
			}
			break;
		case R.id.btn_02:
			avatarDialog.dismiss();
			Intent intent = new Intent();
			// The picked image returns as FLAG_PICK_PHOTO_END and goes on to cropPickedImage.
			intent.setAction(Intent.ACTION_PICK);
			intent.setType("image/*");//相片类型
			activity.startActivityForResult(intent, FLAG_PICK_PHOTO_END);
			break;
		default:
			break;
		}
	}
}
