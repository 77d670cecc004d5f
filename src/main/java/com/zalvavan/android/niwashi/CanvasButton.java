/*
 * Draws one image button scaled into rect. The pressed image shows when pressed or toggled, the
 * default image otherwise, and the disabled image when enabled is false. Nothing draws until
 * setSize gives it a rect. The source rectangle comes from the default image, so all three images
 * are drawn through that area.
 */
package com.zalvavan.android.niwashi;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class CanvasButton {

	public Rect rect;				// 表示矩形（DRect)
	public Rect res;

	public Paint paint;
	public Bitmap defaultImage;
	public Bitmap pressedImage;
	public Bitmap disabledImage;
	public boolean enabled;
	public boolean pressed;
	public boolean visible;
	public boolean toggle;

	public CanvasButton() {
		paint = new Paint();
		enabled = true;
		pressed = false;
		visible = true;
		toggle = false;
	}

	public CanvasButton(
			Resources resource,
			int defaultId, int pressedId, int disabledId
	) {
		this();
		defaultImage = Utl.getImage(resource,defaultId,defaultImage);
		// An id of -1 reuses the default image for the pressed or disabled state.
		pressedImage = Utl.getImage(resource, ((pressedId == -1) ? defaultId : pressedId), pressedImage);
		disabledImage = Utl.getImage(resource, ((disabledId == -1) ? defaultId : disabledId), disabledImage);
	}

	// ボタンの大きさを設定
	public void setSize(Rect set) {
		res = Utl.getRect(defaultImage);
		rect = set;
	}

	// ドロー
	public void draw(Canvas canvas) {
		if (rect != null) {
			if (enabled) {
				if (pressed || toggle)
					canvas.drawBitmap(pressedImage,res,rect,paint);
				else
					canvas.drawBitmap(defaultImage,res,rect,paint);
			} else
				canvas.drawBitmap(disabledImage,res,rect,paint);
		}
	}
}
