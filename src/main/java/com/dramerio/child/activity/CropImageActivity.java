/*
 * Lets the user crop and rotate the image at the file path in the "path" extra, then writes the
 * result to the "save_to" location. onCreate loads the layout and calls initCrop. initCrop decodes
 * the image at a sample rate based on the screen size and hands the bitmap to a CropImageHelper
 * via showCrop. The buttons rotate, cancel or save through that helper. Saving returns the written
 * path to the caller with RESULT_OK, and the activity then finishes.
 */
package com.dramerio.child.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dramerio.child.R;
import com.dramerio.child.app.ChildApp;
import com.dramerio.child.app.utils.AppUtils;
import com.dramerio.child.ui.widget.CropImageHelper;
import com.dramerio.child.ui.widget.CropImageView;

public class CropImageActivity extends Activity implements View.OnClickListener {
	private CropImageView cropView;
	private Bitmap bitmap;
	private CropImageHelper cropHelper;
	private Button saveButton, cancelButton, rotateLeftButton, rotateRightButton;
	ProgressBar progressBar;

	/**
	 * mPath starts as a placeholder and is replaced by the "path" intent extra in initCrop.
	 */
	private String mPath = "CropImageActivity", mTempPath = "";
	public int screenWidth = 0, screenHeight = 0;
	/**
	 * Starts as the app's temporary avatar path; onCreate then overwrites it with the "save_to"
	 * extra.
	 */
	private String save_to = ChildApp.tempAvatarPath;

	Handler cropHandler = new CropLoadingHandler(this);

	/**
	 * The old crop is cleared before the new bitmap is set, and each call creates a fresh helper
	 * bound to cropHandler.
	 */
	private void showCrop(Bitmap bitmap) {
		cropView.clearCrop();
		cropView.setImageBitmap(bitmap);
		cropView.setCropBitmap(bitmap);
		cropHelper = new CropImageHelper(this, cropView, cropHandler);
		cropHelper.setBitmap(bitmap);
	}

	/**
	 * The screen size has to be read first, because decodeScaledBitmap uses it as the target size.
	 */
	private void initCrop() {
		readScreenSize();
		mPath = getIntent().getStringExtra("path");
		AppUtils.log("CropImageActivity.save_to:" + save_to);
		AppUtils.log("CropImageActivity.mPath:" + mPath);

		cropView = (CropImageView) this.findViewById(R.id.gl_modify_avatar_image);
		saveButton = (Button) this.findViewById(R.id.gl_modify_avatar_save);
		cancelButton = (Button) this.findViewById(R.id.gl_modify_avatar_cancel);
		rotateLeftButton = (Button) this.findViewById(R.id.gl_modify_avatar_rotate_left);
		rotateRightButton = (Button) this.findViewById(R.id.gl_modify_avatar_rotate_right);

		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		rotateLeftButton.setOnClickListener(this);
		rotateRightButton.setOnClickListener(this);
		try {
			bitmap = decodeScaledBitmap(mPath, screenWidth, screenHeight);
			// A null bitmap and a thrown exception are treated the same way: a "image not found"
			// toast is shown and the activity finishes.
			if (bitmap == null) {
				Toast.makeText(this, "没有找到图片", Toast.LENGTH_SHORT).show();
				this.finish();
			}
			else {
				showCrop(bitmap);
			}
		} catch (Exception e) {
			Toast.makeText(this, "没有找到图片", Toast.LENGTH_SHORT).show();
			this.finish();
		}
		// Runs even after finish() has been called on the failure paths.
		showProgress();
	}

	private void readScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/**
	 * Returns null when decoding fails, because exceptions are caught and swallowed.
	 */
	public Bitmap decodeScaledBitmap(String filePath, int w, int h) {
		Bitmap resualt = null;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// With inJustDecodeBounds set, the first pass reads only the image dimensions and
			// allocates no pixels.
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, opt);
			int srcWidth = opt.outWidth;
			int srcHeight = opt.outHeight;

			double scale = 0;// 初始化缩放比例
			int destWidth = 0;
			int destHeight = 0;
			// Example for a 1080x1920 screen and a 4000x3000 photo: both sides meet the target,
			// width is the longer side, so scale is about 3.70, destWidth is 1080 and destHeight
			// is 810.
			if (srcWidth >= w && srcHeight >= h) {// 只有当图片的宽高都不小于设置的宽高时，才进行缩放
				if (srcWidth > srcHeight) {// 按较长的一边计算缩放比例
					scale = (double) srcWidth / w;
					destWidth = w;
					destHeight = (int) (srcHeight / scale);
				} else {
					scale = (double) srcHeight / h;
					destWidth = (int) (srcWidth / scale);
					destHeight = h;
				}
			} else {// 否则按原图大小解码，不缩放
				// scale stays 0 here, so the sample size below becomes 1 and the image is decoded
				// at full size.
				destWidth = srcWidth;
				destHeight = srcHeight;
			}

			opt = new BitmapFactory.Options();
			// The integer part of the scale plus one. In the 3.70 example this gives a sample size
			// of 4, which decodes roughly a quarter of each dimension.
			opt.inSampleSize = (int) scale + 1;// 按缩放比例设置采样率
			opt.inJustDecodeBounds = false;
			opt.outHeight = destHeight;
			opt.outWidth = destWidth;
			resualt = BitmapFactory.decodeFile(filePath, opt);
		} catch (Exception e) {
		}
		return resualt;
	}

	protected void showProgress() {
		progressBar = new ProgressBar(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
				android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		this.addContentView(progressBar, params);
		// The progress bar is placed centred over the content but starts invisible.
		progressBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gl_modify_avatar_rotate_left:
			// 270 and 90 degrees are passed for left and right, so a left turn is expressed as
			// three quarter turns.
			cropHelper.rotate(270F);
			break;
		case R.id.gl_modify_avatar_cancel:
			this.finish();
			break;
		case R.id.gl_modify_avatar_save:
			// The path returned by saveBitmap goes back to the caller in the "path" extra of the
			// result intent.
			String path = cropHelper.saveBitmap(save_to, cropHelper.getCroppedBitmap());
			Intent intent = new Intent();
			intent.putExtra("path", path);
			this.setResult(RESULT_OK, intent);
			this.finish();
			break;
		case R.id.gl_modify_avatar_rotate_right:
			cropHelper.rotate(90F);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gl_modify_avatar);// 加载
		// Runs before initCrop, so the save location is already set when the view and buttons are
		// wired.
		save_to = getIntent().getStringExtra("save_to");
		initCrop();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only drops this activity's reference to the bitmap; the crop view and helper still hold
		// theirs.
		if (bitmap != null) {
			bitmap = null;
		}
	}
}
