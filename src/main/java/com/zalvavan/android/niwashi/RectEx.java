/*
 * Plain integer rectangle that Java serialization can write. Width and height are plain
 * differences, so swapped edges give negatives: (10,0)-(4,0) has width -6.
 */
package com.zalvavan.android.niwashi;

import java.io.Serializable;

/**
 * Integer rectangle saved with the plan (android.graphics.Rect is not Serializable).
 */
public class RectEx implements Serializable {
	private static final long serialVersionUID = 1L;

	public int left;
	public int top;
	public int right;
	public int bottom;

	public RectEx(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public int width() {
		return right - left;
	}

	public int height() {
		return bottom - top;
	}

	@Override
	public String toString() {
		return "RectEx(" + left + ", " + top + " - " + right + ", " + bottom + ")";
	}
}
