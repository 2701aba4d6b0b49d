/* Stand-in for the SlidingMenu library's SlidingMenu (not served by any registry): a small working
 * replacement holding a left menu, a right (secondary) menu and the content above them. showMenu /
 * showSecondaryMenu shift the content aside and show that menu; showContent, or a tap on the content left in
 * view, puts the content back. Menus do not open by swiping and no shadows are drawn. */
package com.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	private final FrameLayout content;
	private View menu, secondaryMenu;
	private int showing; // 0 content, 1 menu, 2 secondary menu
	private int behindOffset;

	public SlidingMenu(Context context) {
		super(context);
		content = new FrameLayout(context);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The area above the menus that the activity's setContentView fills. */
	public FrameLayout getContent() {
		return content;
	}

	public void setMenu(int layoutId) {
		menu = replaceMenu(menu, layoutId);
	}

	public void setSecondaryMenu(int layoutId) {
		secondaryMenu = replaceMenu(secondaryMenu, layoutId);
	}

	private View replaceMenu(View old, int layoutId) {
		if (old != null) {
			removeView(old);
		}
		View view = View.inflate(getContext(), layoutId, null);
		addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		update();
		return view;
	}

	/**
	 * Jumps at once, unlike the library's showMenu, which animates.
	 */
	public void showMenu() {
		showing = 1;
		update();
	}

	public void showSecondaryMenu() {
		showing = 2;
		update();
	}

	public void showContent() {
		showing = 0;
		update();
	}

	public boolean isMenuShowing() {
		return showing == 1;
	}

	public boolean isSecondaryMenuShowing() {
		return showing == 2;
	}

	/** Shows only the open menu and moves the content aside, leaving behindOffset of it in view. */
	private void update() {
		if (menu != null) {
			menu.setVisibility(showing == 1 ? VISIBLE : INVISIBLE);
		}
		if (secondaryMenu != null) {
			secondaryMenu.setVisibility(showing == 2 ? VISIBLE : INVISIBLE);
		}
		int shift = getWidth() - behindOffset;
		content.setTranslationX(showing == 1 ? shift : showing == 2 ? -shift : 0);
	}

	/** With a menu open, the part of the content still in view takes the touches, and a tap there shows the content again. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return showing != 0 && ev.getX() >= content.getX() && ev.getX() < content.getX() + content.getWidth();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!onInterceptTouchEvent(ev)) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			showContent();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (menu != null) {
			((LayoutParams) menu.getLayoutParams()).rightMargin = behindOffset;
		}
		if (secondaryMenu != null) {
			((LayoutParams) secondaryMenu.getLayoutParams()).leftMargin = behindOffset;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		update();
	}

	/**
	 * Ignored here, so both menus always work; in the library the mode decides which side or sides
	 * have a menu.
	 */
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int touchMode) {
	}

	public void setBehindOffset(int offset) {
		behindOffset = offset;
		requestLayout();
	}

	public int getBehindOffset() {
		return behindOffset;
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setSecondaryShadowDrawable(int resId) {
	}
}
