/*
 * A LinearLayout of page-indicator dots that setCurrentPage rebuilds on each call. pageCount must
 * be set before that call. The dot at the given position uses the second entry of pointDrawables
 * and the others use the first.
 */
package com.dramerio.child.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dramerio.child.R;

public class PageControlView extends LinearLayout {
	private Context context;
	public int pageCount;
	public int[] pointDrawables = new int[] { R.drawable.point_u,
			R.drawable.point_s };

	public PageControlView(Context context) {
		super(context);
		this.context = context;

	}

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setCurrentPage(int position) {
		// All dots are removed and recreated. A position outside 0 to pageCount-1 highlights none.
		removeAllViews();
		for (int i = 0; i < pageCount; i++) {
			ImageView view = new ImageView(this.context);
			if (i == position)
				view.setImageResource(pointDrawables[1]);
			else
				view.setImageResource(pointDrawables[0]);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// A 10px gap follows each dot, including the last one.
			params.setMargins(0, 0, 10, 0);
			view.setLayoutParams(params);
			addView(view);
		}
	}

	/**
	 * Only the drawable pair is swapped. Existing dots keep their images until the next
	 * setCurrentPage.
	 */
	public void setGreenPoint(boolean green) {
		if (green) {
			pointDrawables = new int[] { R.drawable.point_green_u, 
					R.drawable.point_green_s };
		} else {
			pointDrawables = new int[] { R.drawable.point_u, 
					R.drawable.point_s };
		}
	}
}
