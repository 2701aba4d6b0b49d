package com.dramerio.child;

/** Holds the styleable attribute arrays that the custom widgets read with obtainStyledAttributes. */
public final class StyleableAttrs {
	/**
	 * The same array object as R.styleable's, so writes through either name are shared.
	 */
	public static final int[] LargeTouchableAreaView = R.styleable.LargeTouchableAreaView;
}
