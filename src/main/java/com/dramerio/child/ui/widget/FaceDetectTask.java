/*
 * Counts faces in the cropper's bitmap on the worker thread, then posts FaceDetectDone to the UI
 * handler, which places a square crop highlight in the middle of the image. For the detector the
 * bitmap is first scaled down to at most 256 pixels wide, and up to three faces are searched for;
 * a scaled copy is recycled afterwards. faceCount and imageMatrix stay on this object for the
 * posted follow-up to read.
 */
package com.dramerio.child.ui.widget;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.FaceDetector;

class FaceDetectTask implements Runnable {
	final CropImageHelper cropper;
	Matrix imageMatrix;
	int faceCount;
	float scale = 1F;
	FaceDetector.Face[] faces = new FaceDetector.Face[3];
	
	FaceDetectTask(CropImageHelper cropper) {
		this.cropper = cropper;
	}
	
	final void updateCropArea() {
		CropHighlightView highlightView = new CropHighlightView(cropper.cropView);
		int width = cropper.bitmap.getWidth();
    	int height = cropper.bitmap.getHeight();

    	Rect imageRect = new Rect(0, 0, width, height);

    	// Make the default size about 4/5 of the width or height
    	int cropWidth = Math.min(width, height) * 4 / 5;

    	// Centers the square: a 1000x600 image gives cropWidth 480, x 260 and y 60.
    	int x = (width - cropWidth) / 2;
    	int y = (height - cropWidth) / 2;

    	RectF cropRect = new RectF(x, y, x + cropWidth, y + cropWidth);
    	highlightView.setup(imageMatrix, imageRect, cropRect, false, true);
    	cropper.cropView.setCropView(highlightView);
	}
	
	private Bitmap scaleBitmap() 
    {
    	if(cropper.bitmap == null)
    		return null;
    	
    	int width = cropper.bitmap.getWidth();
    	// Only shrinks: a 1024-wide image gets scale 0.25, while a narrower one keeps the current
    	// scale. With scale 1 createBitmap may return the source itself, which run checks before
    	// recycling.
    	int newSize = 256;
    	
    	if(width > newSize)
    		scale = ((float)newSize) / width;
    	
    	Matrix matrix = new Matrix();
    	matrix.setScale(scale, scale);
    	
    	return Bitmap.createBitmap(cropper.bitmap, 
    			0, 0, cropper.bitmap.getWidth(), cropper.bitmap.getHeight(), matrix, true);
    }

	@Override
	public void run() {
		imageMatrix = cropper.cropView.getImageMatrix();
		/*
		 * FaceDetector只支持RGB_565的图像
		 */
		Bitmap bitmap = scaleBitmap();
		scale = 1F/scale;
		
		if(bitmap != null)
		{
			// Searches for at most faces.length, three, faces; when the bitmap is null faceCount
			// keeps its earlier value.
			FaceDetector detector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), faces.length);
			faceCount = detector.findFaces(bitmap, faces);
		}
		if(bitmap != null && bitmap != cropper.bitmap)
		{
			bitmap.recycle();
		}
		
		// The highlight is built on the UI handler because it changes the crop view.
		cropper.handler.post(new FaceDetectDone(this));
	}
}
