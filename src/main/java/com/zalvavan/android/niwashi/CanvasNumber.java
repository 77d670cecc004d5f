/*
 * Draws an integer with one bitmap per decimal place, filling digit equal-width slots from right
 * to left across the element. The ten digit images are loaded by drawable name from resource, in
 * order from 0 to 9. An optional minus image marks negative numbers in the leftmost slot.
 */
package com.zalvavan.android.niwashi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

// 数字画像コントロールクラス
public class CanvasNumber extends CanvasObject {
	public Bitmap[] images;
	public Bitmap minus;
	public Paint paint;
	public int number;
	public int digit;
	public boolean zerofill;	// ゼロ埋めフラグ

	private Rect src;
	public Rect res;

	public CanvasNumber(int id, CanvasObject setParent) {
		super(id, setParent);
		images = new Bitmap[10];
		minus = null;
		paint = new Paint();
		// 初期表示数
		number = 0;
		// 初期表示桁数
		digit = 3;
		// ゼロ埋め
		zerofill = false;
	}

	/**
	 * resource must hold at least ten names. The size of images[0] sets the source rectangle for
	 * every glyph, including minus.
	 */
	public CanvasNumber(int id, CanvasObject setParent,
						Context context, String[] resource) {
		this(id, setParent);
		for (int i=0; i<10; i++) {
			images[i] = Utl.getImage(context.getResources(),
							Utl.getID(context,"drawable",resource[i] ), null);
		}
		src = Utl.getRect(images[0]);
	}

	public CanvasNumber(int id, CanvasObject setParent,Context context,
						String[] resource, String minus) {
		this(id, setParent);
		for (int i=0; i<10; i++) {
			images[i] = Utl.getImage(context.getResources(),
					Utl.getID(context,"drawable",resource[i] ), null);
		}
		this.minus = Utl.getImage(context.getResources(),
				Utl.getID(context,"drawable",minus ), null);
		src = Utl.getRect(images[0]);
	}

	// 表示        0
	// 1234567890│
	// ┌───┐0
	// │    │1
	// │    │2
	// │    │3
	// │    │4
	// │    │5
	// └───┘
	public void draw(Canvas canvas) {
		int wl = left+width;
		// Slot height keeps images[0]'s aspect ratio and is centred vertically. Width 90 with
		// digit 3 and a 20x30 image gives 30 px slots 45 px tall.
		int w = width / digit;
		int h = images[0].getHeight() * w / images[0].getWidth();
		int t = top + ((height-h) / 2);
		int n = Math.abs(number);
		int i,s;

		s = n % 10;
		canvas.drawBitmap(images[s],src,new Rect(wl-w*1,t,wl,t+h),paint);

		for (i=1; i<digit; i++) {
			// Higher places are drawn only while the number has that many digits, unless zerofill
			// is set. With digit 3, 7 draws one glyph, or 007 with zerofill, and places beyond
			// digit are dropped.
			if (zerofill || String.valueOf(n).length() > i ) {
				s = (n / (int)Math.pow(10,i)) % 10;
				canvas.drawBitmap(images[s],src,new Rect(wl-w*(i+1),t,wl-w*i,t+h),paint);
			}
		}

		// Digits show the absolute value, and the sign appears only when a minus image was loaded.
		if (minus != null && number < 0)
			canvas.drawBitmap(minus,src,new Rect(wl-w*digit,t,wl-w*(digit-1),t+h),paint);
	}
}
