/*
 * Backs a picker's GridView with a list of MenuItem. The grid asks for the count, then for one
 * cell view per position, and each cell is filled from the item at that position. The list is kept
 * by reference, so each call reads it as it stands at that moment.
 */
package com.zalvavan.android.niwashi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * GridView adapter of the pickers: each cell shows the item's image and text.
 */
public class MenuItemAdapter extends BaseAdapter {
	private final Context context;
	private final List<MenuItem> items;

	public MenuItemAdapter(Context context, List<MenuItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public MenuItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the items' own id values rather than positions, so a click listener's id
		// argument names the item wherever it sits in the list.
		return items.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as it is, and only its image and text are reset. Inflating
		// with attachToRoot false leaves it to the GridView to add the cell.
		View view = (convertView != null) ? convertView : LayoutInflater.from(context).inflate(R.layout.gridcell, parent, false);
		MenuItem item = getItem(position);
		((ImageView)view.findViewById(R.id.cellImage)).setImageBitmap(item.image);
		((TextView)view.findViewById(R.id.cellText)).setText(item.text);
		return view;
	}
}
