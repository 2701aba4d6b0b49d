package com.dramerio.child.ui.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Vertical wheel: the current item sits between two lines in the middle with two neighbours above
 * and below; a drag of one item height moves the current item by one, and release snaps back.
 */
public class WheelVerticalView extends AbstractWheel {
	private static final int VISIBLE_ITEMS = 5;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;
	/** How far the items are dragged off their rest position, less than half an item. */
	private float dragOffset;

	public WheelVerticalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
	}

	private int itemHeight() {
		// Two text lines tall, so 18sp text gives 36sp per item.
		return (int) (paint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float textWidth = 0;
		for (int i = 0; adapter != null && i < adapter.getItemsCount(); i++) {
			textWidth = Math.max(textWidth, paint.measureText(adapter.getItemText(i)));
		}
		// Width fits the widest text plus one item height of padding. Height fits five items.
		setMeasuredDimension(resolveSize((int) textWidth + itemHeight(), widthMeasureSpec),
				resolveSize(VISIBLE_ITEMS * itemHeight(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		int itemHeight = itemHeight();
		float middle = getHeight() / 2f;
		paint.setColor(0xFFC8C8C8);
		canvas.drawLine(0, middle - itemHeight / 2f, getWidth(), middle - itemHeight / 2f, paint);
		canvas.drawLine(0, middle + itemHeight / 2f, getWidth(), middle + itemHeight / 2f, paint);
		// Centres the text on the middle line, moved by the current drag.
		float baseline = middle + dragOffset - (paint.descent() + paint.ascent()) / 2;
		// One extra item past each end, -3 to 3 for five visible, so items sliding in during a
		// drag are drawn.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (index >= 0 && index < adapter.getItemsCount()) {
				paint.setColor(i == 0 ? 0xFF333333 : 0xFF999999);
				canvas.drawText(adapter.getItemText(index), getWidth() / 2f, baseline + i * itemHeight, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (adapter == null) {
				break;
			}
			int itemHeight = itemHeight();
			dragOffset += event.getY() - lastY;
			lastY = event.getY();
			// Dragging down brings the previous item to the middle, dragging up the next one.
			while (dragOffset > itemHeight / 2f && currentItem > 0) {
				dragOffset -= itemHeight;
				// Each step tells the listeners, so a long drag fires one change per item passed.
				setCurrentItem(currentItem - 1);
			}
			while (dragOffset < -itemHeight / 2f && currentItem < adapter.getItemsCount() - 1) {
				dragOffset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			// At the first or last item the offset stops at half an item.
			dragOffset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, dragOffset));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release the wheel snaps back to rest at once, without animation.
			dragOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
