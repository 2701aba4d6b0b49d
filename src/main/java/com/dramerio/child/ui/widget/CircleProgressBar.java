/*
 * Draws a circular progress ring: a short fixed tick near the top, followed by an arc whose sweep
 * grows with progress against maxProgress. The arc is blue until progress reaches the maximum,
 * then red with a fixed sweep. setProgress redraws on the UI thread, and setProgressNotInUiThread
 * posts the redraw for callers on other threads.
 */
package com.dramerio.child.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dramerio.child.R;

public class CircleProgressBar extends View {
	/**
	 * A maximum of 0 turns drawing off.
	 */
	private int maxProgress = 10;
	private int progress = 0;
	private int strokeWidth = 20;

	RectF arcRect;
	Paint paint;

	public CircleProgressBar(Context context) {
		super(context);
		paint = new Paint();
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		arcRect = new RectF();
		paint = new Paint();
	}

	public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
	}

	public int getMaxProgress() {
		return maxProgress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Returning here keeps the sweep division below from dividing by zero.
		if (maxProgress == 0) {
			return;
		}
		int width = getWidth();
		int circleSize = width / 2;
		// The radius is inset by half the stroke so the ring stays inside the view, and only the
		// width is used. Width 200 with stroke 20 gives centre 100 and radius 90.
		int outerRadius = circleSize - strokeWidth / 2;
		paint.setColor(Color.TRANSPARENT);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setAntiAlias(true);
		canvas.drawCircle(circleSize, circleSize, outerRadius, paint);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(getResources().getColor(R.color.blue_bg)); 
		RectF oval = new RectF(circleSize - outerRadius, circleSize - outerRadius, circleSize + outerRadius, circleSize + outerRadius); // 用于定义的圆弧的形状和大小的界限
		paint.setStyle(Style.STROKE);
		int pgr = 0;
		int color = 0;
		if(progress>=maxProgress){
			pgr = 326;
			color = R.color.red;
		}else{
			// Integer arithmetic, so progress 3 of 10 gives 3 × 360 / 10 = 108 degrees.
			pgr = progress * 360 / maxProgress;
			color = R.color.blue_bg;
		}
		paint.setColor(getResources().getColor(color));
		// Angles run clockwise from three o'clock, so negative starts sit above the centre. The
		// tick spans -110 to -105, and the arc begins at -75.
		canvas.drawArc(oval, -110, 5, false, paint);
		canvas.drawArc(oval, -75, pgr, false, paint); // 根据进度画圆弧
	}

	/**
	 * Does not redraw, so the new maximum shows on the next draw.
	 */
	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}
	
	/**
	 * postInvalidate queues the redraw onto the UI thread.
	 */
	public void setProgressNotInUiThread(int progress) { 
	    this.progress = progress; 
	    this.postInvalidate(); 
	} 
}
