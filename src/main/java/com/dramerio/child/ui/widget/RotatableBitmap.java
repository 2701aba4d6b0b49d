/*
 * Pairs a bitmap with a rotation in degrees and derives a drawing matrix and the width and height
 * of the rotated image. The matrix moves the bitmap's center to the origin, rotates it there, and
 * moves it to the center of the rotated bounds. Rotation 0 gives the identity matrix.
 */
package com.dramerio.child.ui.widget;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**************************************
 * 可旋转的位图
 * 
 * 
 *************************************/
public class RotatableBitmap {
	/** 视图 */
	private Bitmap bitmap;
	/** 旋转角度 */
	private int rotation;

	public RotatableBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		rotation = 0;
	}

	/**
	 * 获取旋转角度
	 * @return
	 */
	public int getRotation() {
		return rotation;
	}

	/**
	 * 设置旋转角度
	 * @param rotation
	 */
	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	/**
	 * 设置视图
	 * @param bitmap
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * 获取视图
	 * @return
	 */
	public Bitmap getBitmap() {
		return this.bitmap;
	}

	/**
	 * 获取旋转矩阵
	 */
	public Matrix getRotationMatrix() {
		Matrix matrix = new Matrix();
		if (rotation != 0) {
			// For a 400x300 bitmap at 90 degrees: translate by (-200, -150), rotate, then
			// translate by (150, 200), the center of the 300x400 result; halves use integer
			// division.
			matrix.preTranslate(-bitmap.getWidth() / 2, -bitmap.getHeight() / 2);
            matrix.postRotate(rotation);
            matrix.postTranslate(getRotatedWidth()/ 2, getRotatedHeight()/ 2);
		}
		return matrix;
	}

	/**
	 * 是否交换
	 * @return
	 */
	public boolean isSwapped() {
		// Counts whole quarter turns only: 90, 270 and -90 swap width and height, 0 and 180 do
		// not, and 45 counts as unswapped.
		return (rotation / 90) % 2 != 0;
	}

	/**
	 * 获取旋转后高度
	 * @return
	 */
	public int getRotatedHeight() {
		return isSwapped() ? bitmap.getWidth() : bitmap.getHeight();
	}

	/**
	 * 获取旋转后宽度
	 * @return
	 */
	public int getRotatedWidth() {
		return isSwapped() ? bitmap.getHeight() : bitmap.getWidth();
	}
}
