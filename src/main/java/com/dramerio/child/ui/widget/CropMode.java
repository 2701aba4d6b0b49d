package com.dramerio.child.ui.widget;

/**
 * What a drag on a crop highlight does: nothing, move it, or grow it by an edge.
 */
public enum CropMode {
	/**
	 * Only Grow draws the edge handles.
	 */
	None, Move, Grow
}
