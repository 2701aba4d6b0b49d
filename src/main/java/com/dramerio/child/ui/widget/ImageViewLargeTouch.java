/*
 * An ImageView whose touch area is widened by per-side insets, applied through its parent's
 * TouchDelegate. Attribute index 0 sets all four insets, and indices 1 to 4 override bottom, left,
 * right and top. The one-argument constructor leaves every inset at 0. Each layout with new bounds
 * gives the parent a delegate covering the view grown by these insets.
 */
package com.dramerio.child.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;

import com.dramerio.child.StyleableAttrs;

public class ImageViewLargeTouch extends ImageView {
    private final int defaultInset = 0;
    private int bottomTouchInset = 0;
    private int leftTouchInset = 0;
    private int rightTouchInset = 0;
    private int topTouchInset = 0;
    /**
     * The -1 starting values make the first layout normally install the delegate.
     */
    private int lastLeft = -1;
    private int lastRight = -1;
    private int lastBottom = -1;
    private int lastTop = -1;

    public ImageViewLargeTouch(Context context) {
        super(context);
    }

    public ImageViewLargeTouch(Context context, AttributeSet attrs) {
        super(context, attrs);

        readTouchInsets(context, attrs);
    }

    public ImageViewLargeTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readTouchInsets(context, attrs);
    }

    private void readTouchInsets(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.LargeTouchableAreaView);
        // Dimensions are read in pixels and truncated to int. A missing side attribute falls back
        // to the general inset.
        int inset = (int) a.getDimension(0, defaultInset);
        bottomTouchInset = leftTouchInset = rightTouchInset = topTouchInset = inset;
        bottomTouchInset = (int) a.getDimension(1, bottomTouchInset);
        leftTouchInset = (int) a.getDimension(2, leftTouchInset);
        rightTouchInset = (int) a.getDimension(3, rightTouchInset);
        topTouchInset = (int) a.getDimension(4, topTouchInset);
        a.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // This runs only when the bounds change. Example: bounds (100,50) to (148,98) with 12px
        // insets give a delegate rect of (88,38) to (160,110). The parent must be a View for the
        // cast to succeed.
        if( (left != lastLeft) || (top != lastTop) || (right != lastRight) || (bottom != lastBottom)) {
            lastLeft = left;
            lastTop = top;
            lastRight = right;
            lastBottom = bottom;
            ((View) getParent()).setTouchDelegate(new TouchDelegate(new Rect(left - leftTouchInset, top - topTouchInset,
                    right + rightTouchInset, bottom + bottomTouchInset), this));
        }
    }
}
