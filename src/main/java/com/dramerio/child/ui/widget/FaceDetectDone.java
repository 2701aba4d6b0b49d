/*
 * Runs on the UI handler after face detection. It records whether more than one face was found,
 * installs the centered crop highlight, redraws the view and gives focus to the first highlight.
 */
package com.dramerio.child.ui.widget;

class FaceDetectDone implements Runnable {
	final FaceDetectTask task;
	
	FaceDetectDone (FaceDetectTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		task.cropper.faceDetected = task.faceCount > 1;
		task.updateCropArea();
		task.cropper.cropView.invalidate();
		if (task.cropper.cropView.cropViews.size() > 0) {
			task.cropper.highlight = (CropHighlightView) task.cropper.cropView.cropViews.get(0);
			task.cropper.highlight.setFocus(true);
		}
	}
}
