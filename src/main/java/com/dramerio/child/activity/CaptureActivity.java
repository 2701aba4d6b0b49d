package com.dramerio.child.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dramerio.child.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * The bind wizard's QR/barcode scanner: shows the camera preview, decodes each preview frame and,
 * on the first code found, beeps and returns its text under "result" with RESULT_OK.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	/** The preview surface once it exists; the camera is reopened onto it on resume. */
	private SurfaceHolder surfaceHolder;
	private MediaPlayer beepPlayer;
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_capture);
		((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
		findViewById(R.id.capture_close_btn).setOnClickListener(new CaptureCloseListener(this));
		// create returns null when the sound cannot be loaded; the scan then ends silently.
		beepPlayer = MediaPlayer.create(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		if (beepPlayer != null) {
			beepPlayer.setOnCompletionListener(new CaptureCompletionListener(this));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opened on every resume and released in onPause, so other apps can use the camera while
		// this screen is paused.
		camera = Camera.open();
		// Rotates only the on-screen preview for portrait; the bytes passed to onPreviewFrame stay
		// in the sensor's orientation.
		camera.setDisplayOrientation(90);
		// The surface may be ready before or after resume; whichever comes second starts the
		// preview.
		if (surfaceHolder != null) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The frame callback is cleared before release so no frame is delivered for a released
		// camera.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (beepPlayer != null) {
			beepPlayer.release();
		}
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(surfaceHolder);
		} catch (IOException e) {
			e.printStackTrace();
			// Without a preview display nothing can be scanned, so the scanner closes with no
			// result.
			finish();
			return;
		}
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		surfaceHolder = holder;
		// The camera is null while paused; onResume then starts the preview on this holder.
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so onResume does not start a preview on a destroyed surface.
		surfaceHolder = null;
	}

	/**
	 * Decodes the NV21 frame from its luminance plane; a frame without a code waits for the next.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		Camera.Size size = cam.getParameters().getPreviewSize();
		// NV21 stores the width×height luminance bytes first, so cropping the full frame from 0,0
		// reads only them: a 640×480 frame uses its first 307200 bytes.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		Result result;
		try {
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (NotFoundException e) {
			return;
		}
		// Stops further frames so the result is delivered once, even before finish takes effect.
		cam.setPreviewCallback(null);
		if (beepPlayer != null) {
			// The beep plays while the activity finishes; the player is released in onDestroy.
			beepPlayer.start();
		}
		setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
		finish();
	}
}
