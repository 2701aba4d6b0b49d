/*
 * Builds one of several small dialogs chosen by an integer type code; each constructor stores the
 * code and calls setupByType, which picks a layout, finds its views and wires its buttons. Every
 * layout except the blank type 100 and the date picker 110 sends its clicks to the listener from
 * the first constructor, and the caller then reads the public EditText fields that layout filled.
 * Type 110 is a year, month and day wheel picker: it parses the date string, fills three wheels
 * from startYear onward, rebuilds the day list through updateDayWheel, and on confirm hands the
 * date to the ResultCallback from the second constructor. show widens the window to 80% of the
 * screen width.
 */
package com.dramerio.child.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramerio.child.R;
import com.dramerio.child.adapter.StringWheelAdapter;
import com.dramerio.child.app.utils.AppUtils;
import com.dramerio.child.app.utils.ResultCallback;
import com.dramerio.child.ui.widget.wheel.AbstractWheel;

import java.util.Calendar;

/**************************************
 * 弹出窗口基类
 * 
 * 
 *************************************/
public class AvatarPickDialog extends Dialog implements View.OnClickListener{
	/**
	 * These inputs are filled only by the layouts that contain them and stay null for every other
	 * type: deviceNoEdit for 106, pwdEdit for 103, 107 and 108, rePwdEdit for 105, 108 and 109,
	 * orgPwdEdit and newPwdEdit for 105 and 109.
	 */
	public EditText deviceNoEdit;
	public EditText pwdEdit;
	public EditText orgPwdEdit;
	public EditText newPwdEdit;
	public EditText rePwdEdit;
	/** 滚轮 */
	AbstractWheel monthWheel;
	AbstractWheel yearWheel;
	AbstractWheel dayWheel;
	/** 窗口类型 */
	private int dialogType;
	/** 起始年份 */
	int startYear = 2014;
	/**
	 * Read as four year digits, a dash, a month of one or two digits, a dash and a day, e.g.
	 * "2014-06-26" or "2014-6-5"; an empty string means today, and only the date layout parses it.
	 */
	public String date = "2014-06-26";
	/** 活动 */
	Activity activity;
	/** 事件监听 */
	private View.OnClickListener listener;
	/**
	 * Set only by the second constructor; the date picker's check button reports year, month and
	 * day to it.
	 */
	private ResultCallback callback;
	
	public AvatarPickDialog(Activity context, int theme, int dialogType, View.OnClickListener clickListener) {
		// The layout is built inside the constructor, so the views and public fields exist as soon
		// as the dialog is created.
		super(context, theme);
		this.activity = context;
		this.dialogType = dialogType;
		this.listener = clickListener;
		setupByType();
	}
	
	/**
	 * 构造函数
	 * @param context
	 * @param theme
	 * @param dialogType
	 * @param callback
	 * @param date
	 */
	public AvatarPickDialog(Activity context, int theme, int dialogType, ResultCallback callback,String date) {
		super(context, theme);
		this.activity = context;
		this.dialogType = dialogType;
		this.callback = callback;
		// Assigned before setupByType because the date layout parses it during construction.
		this.date = date;
		setupByType();
	}
	
	/**
	 * 解析年度
	 * @param date
	 * @return
	 */
	private int parseYear(String date) {
		// The year is the first four characters; an empty string or a year before startYear falls
		// back to the current year, so "2013-05-01" gives this year while "2015-05-01" gives 2015.
		int year;
		if(!date.equals("")) {
			year=Integer.parseInt(date.substring(0,4));
			if (year < startYear) {
				year = Calendar.getInstance().get(Calendar.YEAR);
			}
		}else {
			year=Calendar.getInstance().get(Calendar.YEAR);
		}
		return year;
	}
	
	/**
	 * 添加设备
	 * @param type
	 */
	private void setupDeviceLayout(int type){
		// Types 106 to 108 differ only in layout and inputs; 106 also sends its scan image button
		// to the listener, and all three share the sure and cancel buttons wired after the switch.
		switch (type) {
		case 106:
			setContentView(R.layout.item_add_device_device_no);
			deviceNoEdit = (EditText) findViewById(R.id.no_edit);
			ImageView zxingBtn = (ImageView) findViewById(R.id.zxing_btn);
			zxingBtn.setOnClickListener(this.listener);
			break;
		case 107:
			setContentView(R.layout.item_add_device_pwd);
			pwdEdit = (EditText) findViewById(R.id.pwd_edit);
			break;
		case 108:
			setContentView(R.layout.item_add_device_pwd_settings);
			pwdEdit = (EditText) findViewById(R.id.pwd_edit);
			rePwdEdit = (EditText) findViewById(R.id.re_pwd_edit);
			break;
		default:
			break;
		}
		Button sureBtn = (Button) findViewById(R.id.sure_btn);
		sureBtn.setOnClickListener(this.listener);
		Button cancelBtn = (Button) findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(this.listener);
	}
	
	/**
	 * 定义弹框布局
	 */
	private void setupDefineLayout(int btnOne, int btnTwo) {
		// The same layout serves types 2 and 3 with different drawables on its two image buttons;
		// the close button goes to the same listener, so the caller tells them apart by view id.
		this.setContentView(R.layout.item_define);
		ImageView btn_01 = (ImageView)findViewById(R.id.btn_01);
		btn_01.setImageResource(btnOne);
		btn_01.setOnClickListener(this.listener);
		ImageView btn_02 = (ImageView)findViewById(R.id.btn_02);
		btn_02.setImageResource(btnTwo);
		btn_02.setOnClickListener(this.listener);
		// 关闭按钮
		ImageView closeBtn = (ImageView)findViewById(R.id.close_btn);
		closeBtn.setOnClickListener(this.listener);
	}
	
	/**
	 * 解析月份
	 * @param date
	 * @return
	 */
	private int parseMonth(String date) {
		// The month is the text from index 5 up to the next dash, so "2014-6-26" and "2014-06-26"
		// both give 6; for an empty string, Calendar's zero-based month gets 1 added.
		return date.equals("") ? Calendar.getInstance().get(Calendar.MONTH) + 1 :
			Integer.parseInt(date.substring(5, date.indexOf("-", 5)));
	}
	
	/**
	 * 空布局，不做任何设置
	 */
	private void setupBlankLayout() {
	}
	
	/**
	 * 设置天
	 * @param date
	 * @return
	 */
	private int parseDay(String date) {
		// Everything after the last dash is the day, so "2014-06-26" gives 26.
		return date.equals("") ? Calendar.getInstance().get(Calendar.DAY_OF_MONTH) :
			Integer.parseInt(date.substring(date.lastIndexOf("-") + 1, date.length()));
	}
	
	/**
	 * 初始化两个按钮布局
	 */
	private void setupDoubleLayout(){
		setContentView(R.layout.item_double_dlg_view);
		Button yesBtn = (Button) findViewById(R.id.yes_btn);
		yesBtn.setOnClickListener(this.listener);
		Button noBtn = (Button) findViewById(R.id.no_btn);
		noBtn.setOnClickListener(this.listener);
	}
	
	/**
	 * 设置修改手机
	 */
	private void setupPhoneLayout() {
		// 获取布局界面
		setContentView(R.layout.item_dlg_edit_phone);
		// 手机号码输入框
		EditText phoneEdit = (EditText)findViewById(R.id.phone_edit);
		// 确认按钮
		Button sureBtn = (Button)findViewById(R.id.sure_btn);
		sureBtn.setOnClickListener(this.listener);
		// 取消按钮
		Button canelBtn = (Button)findViewById(R.id.cancel_btn);
		canelBtn.setOnClickListener(this.listener);
	}
	
	/**
	 * 输入密码布局
	 */
	private void setupInputPwdLayout() {
		setContentView(R.layout.item_input_pwd);
		pwdEdit = (EditText) findViewById(R.id.pwd_edit);
		Button sureBtn = (Button) findViewById(R.id.sure_btn);
		sureBtn.setOnClickListener(this.listener);
		Button cancelBtn = (Button) findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(this.listener);
	}
	
	/**
	 * 重置密码布局
	 * 
	 * */
	private void setupResetPwdLayout() {
		setContentView(R.layout.item_reset_pwd);
		orgPwdEdit = (EditText) findViewById(R.id.org_pwd_edit);
		newPwdEdit = (EditText) findViewById(R.id.new_pwd_edit);
		rePwdEdit = (EditText) findViewById(R.id.re_pwd_edit);
		Button sureBtn = (Button) findViewById(R.id.sure_btn);
		sureBtn.setOnClickListener(this.listener);
		Button cancelBtn = (Button) findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(this.listener);
	}
	
	/**
	 * 重复密码布局
	 */
	private void setupResetPwdRepeatLayout() {
		// Builds the same layout and fields as setupResetPwdLayout, so types 105 and 109 look
		// alike.
		setContentView(R.layout.item_reset_pwd);
		orgPwdEdit = (EditText) findViewById(R.id.org_pwd_edit);
		newPwdEdit = (EditText) findViewById(R.id.new_pwd_edit);
		rePwdEdit = (EditText) findViewById(R.id.re_pwd_edit);
		Button sureBtn = (Button) findViewById(R.id.sure_btn);
		sureBtn.setOnClickListener(this.listener);
		Button cancelBtn = (Button) findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(this.listener);
	}
	
	/**
	 * 日期布局
	 */
	private void setupDateLayout() {
		// Its check and close buttons go to this dialog's own onClick, not the caller's listener.
		setContentView(R.layout.box_date_wheel);
		
		Button checkBtn = (Button)findViewById(R.id.check_btn);
		checkBtn.setOnClickListener(this);
		Button closeBtn = (Button)findViewById(R.id.close_btn);
		closeBtn.setOnClickListener(this);
		monthWheel = (AbstractWheel)findViewById(R.id.month);
		yearWheel = (AbstractWheel)findViewById(R.id.year);
		dayWheel = (AbstractWheel)findViewById(R.id.day);
		DateWheelListener listener = new DateWheelListener(this);
		
		// month
		int month = parseMonth(this.date);
		String[] months = new String[12];
		months[0] = "1月";
		months[1] = "2月";
		months[2] = "3月";
		months[3] = "4月";
		months[4] = "5月";
		months[5] = "6月";
		months[6] = "7月";
		months[7] = "8月";
		months[8] = "9月";
		months[9] = "10月";
		months[10] = "11月";
		months[11] = "12月";
		StringWheelAdapter monthsAdapter = new StringWheelAdapter(activity, months);
		monthWheel.setViewAdapter(monthsAdapter);
		// Wheel items are zero-based, so month 6 selects index 5; the month and year wheels share
		// one changing listener.
		monthWheel.setCurrentItem(month - 1);
		monthWheel.addChangingListener(listener);
		// year
		int year = parseYear(this.date);
		// Years run from startYear up to the parsed year and no further: for 2016 the array holds
		// 2014, 2015 and 2016, and index 2016 - 2014 = 2 is selected.
		String[] years = new String[year - startYear + 1];
		for(int i = startYear; i <= year; i++) {
			years[i - startYear] = i + "年";
		}
		StringWheelAdapter yearsAdapter = new StringWheelAdapter(activity, years);
		yearWheel.setViewAdapter(yearsAdapter);
		yearWheel.setCurrentItem(year - startYear);
		yearWheel.addChangingListener(listener);
		int day = parseDay(this.date);
		
		// The day list is sized for the selected year and month before the parsed day is chosen,
		// so day 26 then selects index 25; the day wheel itself gets no changing listener.
		updateDayWheel(yearWheel, monthWheel, dayWheel);
		dayWheel.setCurrentItem(day - 1);
	}
	
	/**
	 * 根据类型设置布局
	 */
	protected void setupByType() {
		Window window = this.getWindow();
		// Types 2 and 3 also center the window; type 100 and unknown codes set no content view at
		// all.
		switch (this.dialogType) {
		case 100:
			setupBlankLayout();
			break;
		case 106:
			setupDeviceLayout(106);
			break;
		case 107:
			setupDeviceLayout(107);
			break;
		case 108:
			setupDeviceLayout(108);
			break;
		case 101:
			setupDoubleLayout();
			break;
		case 2:
			window.setGravity(Gravity.CENTER);
			setupDefineLayout(R.drawable.camara_drawable, R.drawable.photo_drawable);
			break;
		case 102:
			setupPhoneLayout();
			break;
		case 103:
			setupInputPwdLayout();
			break;
		case 3:
			window.setGravity(Gravity.CENTER);
			setupDefineLayout(R.drawable.mail_radio_drawable, R.drawable.femail_radio_drawable);
			break;
		case 105:
			setupResetPwdLayout();
			break;
		case 109:
			setupResetPwdRepeatLayout();
			break;
		case 110:
			setupDateLayout();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置文本内容
	 * @param id
	 * @param text
	 */
	public void setText(int id, String text) {
		// The id must name a TextView in the layout built for this dialog's type.
		TextView textView = (TextView) this.findViewById(id);
		textView.setText(text);
	}
	
	/**
	 * 更新日视图
	 * @param yearWheel
	 * @param monthWheel
	 * @param dayWheel
	 */
	void updateDayWheel(AbstractWheel yearWheel, AbstractWheel monthWheel, AbstractWheel dayWheel) {
    	// Starts from day 1 of the selected year and month; the day is set first so that a current
    	// date such as the 31st cannot roll a short month over, then the month's length is read,
    	// e.g. 29 items for February 2016.
    	Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, startYear + yearWheel.getCurrentItem());
        calendar.set(Calendar.MONTH, monthWheel.getCurrentItem());
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        String[] daysArray = new String[days];
        for(int i = 0; i < days; i++) {
        	daysArray[i] = (i + 1) + "日";
        }
        dayWheel.setViewAdapter(new StringWheelAdapter(activity, daysArray));
    	// Keeps the earlier day, clamped to the new length: index 30 (the 31st) moving to a 30-day
    	// month gives min(30, 31) - 1 = index 29.
    	dayWheel.setCurrentItem(Math.min(days, dayWheel.getCurrentItem() + 1) - 1, true);
    }

	@Override
	public void onClick(View view) {
		// Only the date layout sends clicks here; other ids are ignored.
		switch(view.getId()) {
			case R.id.close_btn:
				this.dismiss();
				break;
			case R.id.check_btn:
				// Wheel indexes convert back to a date: year index 2, month index 5 and day index
				// 25 give 2016, 6 and 26 for the callback.
				int year = startYear + yearWheel.getCurrentItem();
				int month = monthWheel.getCurrentItem() + 1;
				int day = dayWheel.getCurrentItem() + 1;
				callback.onResult(year, month, day);
				this.dismiss();
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public void show() {
		super.show();
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		// Runs after super.show(), so the width applies to the shown window; a 1080-pixel-wide
		// screen gives 864.
		params.width = (int) (AppUtils.getScreenWidth(activity) * 0.8);
		this.getWindow().setAttributes(params);
	}
	
}
