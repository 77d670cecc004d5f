/*
 * Wraps a Bitmap as a canvas element that scales the whole image into a destination rectangle. The
 * plain draw uses the left, top, width and height inherited from CanvasObject. The other overloads
 * take an explicit origin, and optionally an explicit size. layout defaults to BACK_FIT, and none
 * of these draw methods read it.
 */
package com.zalvavan.android.niwashi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

// 画像コントロールクラス
public class CanvasImage extends CanvasObject {
	public static final int BACK_FIT = 1;
	public static final int BACK_VREPEAT = 2;
	public static final int BACK_HREPEAT = 3;

	public Bitmap image;
	public Paint paint;
	public Rect res;

	public int layout;

	public CanvasImage(int id, CanvasObject setParent, Bitmap setImage) {
		super(id, setParent);
		image = null;
		paint = new Paint();

		layout = BACK_FIT;

		setImage(setImage);
	}

	/**
	 * Leaves image and res null, so setImage must be called before any draw.
	 */
	public CanvasImage(int id, CanvasObject setParent) {
		super(id, setParent);
		image = null;
		paint = new Paint();

		layout = BACK_FIT;
	}

	// 背景を設定
	public void setImage(Bitmap setImage) {
		// res covers the whole new image, so each draw scales the full bitmap.
		image = setImage;
		res = Utl.getRect(image);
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
		Rect dest = new Rect(left,top,left+width,top+height);
		canvas.drawBitmap(image,res,dest,paint);
	}

	// 描画（位置）
	// 表示        0
	// 1234567890│
	// ┌───┐0
	// │    │1
	// │    │2
	// │    │3
	// │    │4
	// │    │5
	// └───┘
	public void draw(Canvas canvas,int dl,int dt) {
		Rect dest = new Rect(dl,dt,width+dl,height+dt);
		canvas.drawBitmap(image,res,dest,paint);
	}

	// 描画(位置サイズ)
	// 位置とサイズを指定し描画
	public void draw(Canvas canvas,int dl,int dt,int dw,int dh) {
		Rect dest = new Rect(dl,dt,dl+dw,dt+dh);
		canvas.drawBitmap(image,res,dest,paint);
	}

}
