/*
 * Holds one menu entry: an id, an image and a text label.
 */
package com.zalvavan.android.niwashi;

import android.graphics.Bitmap;

public class MenuItem {
	public int id;
	public Bitmap image;
	public String text;
	public MenuItem(){
	}
	public MenuItem(int setId,Bitmap setImg,String setTxt){
		this.id = setId;
		this.image = setImg;
		this.text = setTxt;
	}
}
