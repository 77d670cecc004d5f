/*
 * Pairs a camera id with either a Perspective or a PerspectiveEx and carries its photo through
 * serialization. The Bitmap is transient, so setBitmap must run before saving to store it as
 * lossless PNG bytes. getBitmap rebuilds it after loading and drops the byte copy.
 */
package com.zalvavan.android.niwashi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

// カメラクラス
public class Camera implements Serializable {
	private static final long serialVersionUID = 1L;

	public Perspective	psp = null;
	public PerspectiveEx pspex = null;

	public int id;
	public transient Bitmap photo = null;
	public byte[] photoArray;

	public Camera(int id, Perspective perspective) {
		this.id = id;
		psp = perspective;
	}

	public Camera(int id, PerspectiveEx perspective) {
		this.id = id;
		pspex = perspective;
	}

	// 保存のためbitmapを圧縮
	public void setBitmap() {
		if (photo != null) {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);

			photoArray= byteArrayOutputStream.toByteArray();
		}
	}

	// オープン時にbitmapを再作成
	public void getBitmap() {
		if (photoArray != null) {
			photo = BitmapFactory.decodeByteArray(photoArray, 0, photoArray.length);
			photoArray = null;
		}
	}
}
