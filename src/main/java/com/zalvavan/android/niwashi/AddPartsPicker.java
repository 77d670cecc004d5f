/*
 * Shows a grid of add-part menu entries and returns the chosen one to the calling activity.
 * onCreate sets the title, sends grid taps to setData and the cancel button to onClick, then fills
 * the grid from Data.getMenu. A tap finishes with RESULT_OK and the entry's id in the "direction"
 * extra. Cancel finishes without calling setResult, so the caller receives RESULT_CANCELED.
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

public class AddPartsPicker extends Activity implements View.OnClickListener {
	private GridView gridView;
	private Button btnCancel;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gridpicker);

		// タイトルの文字を登録
		TextView dlg_title = findViewById(R.id.dlg_title);
		dlg_title.setText(Utl.getString(this, R.string.dlg_addmenu));

		gridView = findViewById(R.id.gridview);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setData(position);
			}
		});

		btnCancel = findViewById(R.id.btnCancel); btnCancel.setOnClickListener(this);

		gridView.setAdapter( Data.getMenu(this,Data.MENU_ADDPARTS) );
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btnCancel) {
			finish();
			return;

		}
	}

	/**
	 * Reads the tapped entry back from the adapter set in onCreate, so position indexes that same
	 * list.
	 */
	private void setData(int position) {
		MenuItem item = (MenuItem) gridView.getAdapter().getItem(position);

		Intent data = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt( "direction",item.id );
		data.putExtras(bundle);
		setResult(Activity.RESULT_OK, data);

		finish();
	}
}
