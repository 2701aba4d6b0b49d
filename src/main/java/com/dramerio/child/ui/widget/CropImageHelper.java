/*
 * Holds the state of an avatar crop: the bitmap being edited, the crop view showing it and the
 * highlight that marks the crop area. setBitmap and rotate start background work through
 * WaitDialogTask, which messages the UI handler before and after it; changes to the image and view
 * are posted back to that handler while the worker waits. After a new bitmap is synced, face
 * detection runs and places a centered square highlight. getCroppedBitmap then copies the
 * highlighted area into a 280x280 bitmap, and saveBitmap writes it out as a JPEG.
 */
package com.dramerio.child.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;

import com.dramerio.child.R;
import com.dramerio.child.app.ChildApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropImageHelper {
	public final static File externalDir = Environment.getExternalStorageDirectory();
	public final static File cacheDir = new File(ChildApp.avatarPath);
	
	CropImageView cropView;
	Bitmap bitmap;
	public CropHighlightView highlight;
	/**
	 * Set by the first applyCrop; after that, applyCrop returns its input unchanged.
	 */
	public boolean cropApplied;
	public boolean faceDetected;
	Handler handler;
	private Context context;
	/**
	 * A single instance, run by SyncBitmapTask after each bitmap sync, so its fields carry over
	 * between runs.
	 */
	Runnable faceTask = new FaceDetectTask(this);
	
	public CropImageHelper(Context context, CropImageView cropView, Handler handler){
		this.context = context;
		this.cropView = cropView;
		cropView.setCropHelper(this);
		this.handler = handler;
	}
	
	private void runWithWaitDialog(String message, Runnable task, Handler handler) {
		new Thread(new WaitDialogTask(this, message, task, handler)).start();
    }
	
	private Bitmap applyCrop(Bitmap orgBitmap) {
    	// With no highlight the original bitmap comes back; otherwise the highlighted rectangle is
    	// stretched into a fixed 280x280 RGB_565 bitmap, whatever its own size or shape.
    	if(cropApplied || highlight == null)
    	{
    		return orgBitmap;
    	}
    	cropApplied = true;
    	Rect rect = highlight.getCropRect();
    	Bitmap result = Bitmap.createBitmap(280, 280, Bitmap.Config.RGB_565);
    	Canvas canvas = new Canvas(result);
    	Rect dstRect = new Rect(0, 0, result.getWidth(), result.getHeight());
    	canvas.drawBitmap(orgBitmap, rect, dstRect, null);
    	return result;
    }
    
    private void startFaceDetection() {
    	// context must be an Activity; once it is finishing, no work starts.
    	if(((Activity)context).isFinishing()) return;
    	
    	runWithWaitDialog(context.getResources().getString(R.string.dlg_wait), new SyncBitmapTask(this), handler);
    }

    public Bitmap getCroppedBitmap() {
    	Bitmap cropBitmap = applyCrop(bitmap);
    	// The view's highlight list is emptied after the crop is taken.
    	cropView.cropViews.clear();
    	return cropBitmap;
    }
    
    public String saveBitmap(String path, Bitmap bitmap) {
    	// Returns the path after writing a quality-100 JPEG, or null if the file cannot be opened
    	// or written.
    	try {
    		FileOutputStream out = new FileOutputStream(path);
        	bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
    	} catch (FileNotFoundException e) {
			e.printStackTrace();
			path = null;
		} catch (IOException e) {
			e.printStackTrace();
			path = null;
		}
    	
    	return path;
    }
    
    public void rotate(float angle) {
    	if(((Activity)context).isFinishing()) return;
    	
    	runWithWaitDialog(context.getResources().getString(R.string.dlg_wait), new RotateTask(this, angle), handler);
    }
    
    public void setBitmap(Bitmap bitmap) {
    	// Stored before the background pass starts because SyncBitmapTask reads this field.
    	this.bitmap = bitmap;
    	startFaceDetection();
    }
}
