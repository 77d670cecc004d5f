/*
 * Shows a grid of tree menu items and returns the one the user picks to the calling activity. The
 * list can be narrowed by an int "group" extra. Tapping a cell finishes with RESULT_OK and the
 * item's id, while the cancel button finishes with RESULT_CANCELED and no data.
 */
package com.zalvavan.android.niwashi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

public class TreePicker extends Activity implements View.OnClickListener{
	private GridView gridView;
	private Button btnCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gridpicker);
		((TextView)findViewById(R.id.dlg_title)).setText(Utl.getString(this, R.string.dlg_addtree));
		gridView = findViewById(R.id.gridview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setData(position);
            }
        });
        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        // A missing extra defaults to 0, which shows the unfiltered tree menu.
        int group = getIntent().getIntExtra("group", 0);
        if (group == 0)
            gridView.setAdapter(Data.getMenu(this, Data.MENU_TREEPICK));
        else
        	gridView.setAdapter(Data.getMenu(this, Data.MENU_TREEPICK, group));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btnCancel) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}

	private void setData(int position) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The chosen item's id travels under the key "direction", so callers must read that key to
		// get it.
		bundle.putInt("direction", ((MenuItem)gridView.getAdapter().getItem(position)).id);
		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
