/*
 * Keeps canvas buttons keyed by int ids and routes touches to them. After add, a touch goes
 * through isPress to mark the hit button pressed, or through getPress to learn its id. clearPress
 * resets every pressed flag, and draw paints the visible buttons. SparseArray iterates in
 * ascending key order, so when rectangles overlap the lowest id wins.
 */
package com.zalvavan.android.niwashi;

import android.graphics.Canvas;
import android.util.SparseArray;

public class Buttons {
	public static final int ZOOM_MINUS = 1;
	public static final int ZOOM_PLUS = 2;
	public static final int ZOOM_FIT = 3;

	public static final int EDIT_LOCK = 4;
	public static final int EDIT_ADD = 5;
	public static final int EDIT_UP = 6;
	public static final int EDIT_DOWN = 7;
	public static final int EDIT_SETTING = 8;
	public static final int EDIT_DELETE = 9;
	public static final int EDIT_END = 19;
	public static final int EDIT_CANCEL = 20;

	public static final int VIEW_PANDP = 21;
	public static final int VIEW_PLAN = 22;
	public static final int VIEW_PHOTO = 23;

	public static final int PHOTO_SET = 31;
	public static final int PHOTO_SETTING = 32;
	public static final int PHOTO_GRID = 33;

	public static final int CAMERA_HEIGHT = 34;
	public static final int CAMERA_VANGLE = 35;

	public SparseArray<CanvasButton> items;

	public Buttons() {
		items = new SparseArray<CanvasButton>();
	}

	/**
	 * Adding under an existing id replaces the earlier button.
	 */
	public void add(int id,CanvasButton item) {
		items.put(id,item);
	}

	public CanvasButton get(int id) {
		return items.get(id);
	}

	// ヒットテスト
	public boolean isPress(int x,int y) {
		// Only a button with a rect containing the point that is both visible and enabled counts.
		// A hidden or disabled hit lets the search go on to overlapped buttons.
		boolean ret = false;
		for(int i=0; i<items.size(); i++) {
			if (items.valueAt(i).rect == null) continue;
			if (items.valueAt(i).rect.contains(x,y)) {
				if (items.valueAt(i).visible == false || items.valueAt(i).enabled == false) continue;
				items.valueAt(i).pressed = true;
				ret = true;
				break;
			}
		}
		return ret;
	}

	// プレスの強制解除
	public void clearPress() {
		for (int i=0; i<items.size(); i++) {
			items.valueAt(i).pressed = false;
		}
	}

	// ヒットのIDを取得
	public int getPress(int x,int y) {
		// Returns 0 when nothing is hit, and none of the ids above is 0.
		int ret = 0;
		for(int i=0; i<items.size(); i++) {
			if (items.valueAt(i).rect == null) continue;
			if (items.valueAt(i).rect.contains(x,y)) {
				if (items.valueAt(i).visible == false || items.valueAt(i).enabled == false) continue;
				ret = items.keyAt(i);
				break;
			}
		}
		return ret;
	}

	public void draw(Canvas canvas) {
		for (int i=0; i<items.size(); i++) {
			if (items.valueAt(i).visible)
				items.valueAt(i).draw(canvas);
		}
	}
}
