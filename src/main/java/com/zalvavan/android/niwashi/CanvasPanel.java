/*
 * Holds a list of child objects. addItem appends to it, getItem returns the first child with a
 * matching id or null, and draw paints only visible children in insertion order, so later ones
 * cover earlier ones.
 */
package com.zalvavan.android.niwashi;

import android.graphics.Canvas;

import java.util.ArrayList;

public class CanvasPanel extends CanvasObject {
	private ArrayList<CanvasObject> items = new ArrayList<CanvasObject>();//描画要素
	public CanvasPanel(int setId, CanvasObject setParent)
	{
		super(setId, setParent);
	}

	//描画アイテムの追加
	public CanvasObject addItem(CanvasObject item){
		items.add(item);
		return item;
	}
	//描画アイテムの取得
	public CanvasObject getItem(int getId){
		CanvasObject ret = null;
		for(CanvasObject item : items){
			if(item.id == getId){
				ret = item;
				break;
			}
		}
		return ret;
	}

	@Override
	public void draw(Canvas canvas) {
		for(CanvasObject item : items){
			if(item.visible){
				item.draw(canvas);
			}
		}
	}
}
