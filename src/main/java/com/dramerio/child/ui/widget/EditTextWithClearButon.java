/*
 * An EditText that shows a clear icon as its right compound drawable while it has focus and
 * non-empty text. A touch that ends on the icon empties the field. Its touch target is widened
 * through the parent's TouchDelegate. The icon is added or removed in both onFocusChanged and
 * onTextChanged, and the left, top and bottom drawables are kept. setText also moves the cursor to
 * the end.
 */
package com.dramerio.child.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dramerio.child.R;
import com.dramerio.child.StyleableAttrs;

public class EditTextWithClearButon extends EditText {
    private final int defaultInset = 0;
    private int bottomTouchInset = 0;
    private int leftTouchInset = 0;
    private int rightTouchInset = 0;
    private int topTouchInset = 0;
    /**
     * These start at -1 so that the first layout normally differs from them and installs the
     * delegate.
     */
    private int lastLeft = -1;
    private int lastRight = -1;
    private int lastBottom = -1;
    private int lastTop = -1;

    public EditTextWithClearButon(Context context) {
        // This constructor skips readTouchInsets, so all insets stay 0.
        super(context);
    }

    public EditTextWithClearButon(Context context, AttributeSet attrs) {
        super(context, attrs);

        readTouchInsets(context, attrs);
    }

    public EditTextWithClearButon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readTouchInsets(context, attrs);
    }

    private void readTouchInsets(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.LargeTouchableAreaView);
        // Index 0 sets all four sides, then indices 1 to 4 override bottom, left, right and top.
        // getDimension returns pixels as a float, and the cast truncates it. Example: a general
        // inset of 12px with only right set to 20px gives left, top and bottom 12 and right 20.
        int inset = (int) a.getDimension(0, defaultInset);
        bottomTouchInset = leftTouchInset = rightTouchInset = topTouchInset = inset;
        bottomTouchInset = (int) a.getDimension(1, bottomTouchInset);
        leftTouchInset = (int) a.getDimension(2, leftTouchInset);
        rightTouchInset = (int) a.getDimension(3, rightTouchInset);
        topTouchInset = (int) a.getDimension(4, topTouchInset);
        a.recycle();
    }
    
    @Override
    protected void onFocusChanged(boolean focused, int direction,
    		Rect previouslyFocusedRect) {    	
    	super.onFocusChanged(focused, direction, previouslyFocusedRect);    	
    	// Only slot 2, the right drawable, is replaced; the other three are passed back unchanged.
    	Drawable[] drawables = this.getCompoundDrawables();
    	//获取输入框当前的text 
    	//如果获取焦点 并且不为空 设置清楚按钮
    	if (focused && !getText().toString().equals("")) {
    		setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], 
    				this.getContext().getResources().getDrawable(R.drawable.ic_clear_drawable),
    				drawables[3]);
    	} else {
    		setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1],
    				null,
    				drawables[3]);
    	}
    	this.invalidate();
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The delegate is rebuilt only when the bounds change. Its rect uses the parent's
        // coordinates, as the layout bounds do. A parent holds a single touch delegate, so another
        // child that sets one replaces this one.
        if( (left != lastLeft) || (top != lastTop) || (right != lastRight) || (bottom != lastBottom)) {
            lastLeft = left;
            lastTop = top;
            lastRight = right;
            lastBottom = bottom;
            ((View) getParent()).setTouchDelegate(new TouchDelegate(new Rect(left - leftTouchInset, top - topTouchInset,
                    right + rightTouchInset, bottom + bottomTouchInset), this));
        }
    }
   
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore,
    		int lengthAfter) {
    	super.onTextChanged(text, start, lengthBefore, lengthAfter);
    	Drawable[] drawables = this.getCompoundDrawables();
    	//如果输入框有焦点 并且text不为空则设置按钮
    	if (!getText().toString().equals("") && this.hasFocus()) {
    		setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], 
    				this.getContext().getResources().getDrawable(R.drawable.ic_clear_drawable),
    				drawables[3]);
    	} else {
    		setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1],
    				null,
    				drawables[3]);
    	}
    	this.invalidate();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// super runs first so that cursor and focus handling stay normal, and its result is
    	// returned unchanged.
    	boolean result = super.onTouchEvent(event);
    	switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			Drawable drawable=getCompoundDrawables()[2];
			//如果右边没有图片，不再处理
			if (drawable!= null) {
				// The hit box is the icon's intrinsic width to the left of the right padding, over
				// the padded height. Example: width 300, paddingRight 10 and a 24px icon give x
				// strictly between 266 and 290.
				int left=getWidth()-getPaddingRight()-drawable.getIntrinsicWidth();
				int right=getWidth()-getPaddingRight();
				int top = getPaddingTop();
				int bottom = getHeight() - getPaddingBottom();
				if (event.getX() < right && event.getX() > left
						&& event.getY() > top && event.getY() < bottom) {
					// Setting empty text goes through onTextChanged, which removes the icon
					// because the text is now empty.
					this.setText("");
					invalidate();
				}
			}
			break;
		default:
			break;
		}
    	return result;
    }
    
    
    /**
     * 设置光标 的位置
     * @param text
     *            如果 text 为spannable文本 则设置光标在最后
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
    	// Every setText(CharSequence) call reaches this override. An EditText's text is Editable,
    	// which is Spannable, so the cursor is placed after the last character.
    	super.setText(text, type);
    	CharSequence charSequence = getText();
    	if (charSequence instanceof Spannable) {
    		Spannable spanText = (Spannable) charSequence;
    		Selection.setSelection(spanText, charSequence.length());
    	}
    }
}
