/*
 * An activity showing the settings menu from Data in a grid. Tapping an item returns RESULT_OK
 * carrying its id. Cancel finishes with no result set, so the caller sees RESULT_CANCELED.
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

/**
 * Grid picker for the settings menu. The caller receives the chosen MenuItem id under "direction".
 */
public class SettingPicker extends Activity implements android.view.View.OnClickListener {
	private GridView gridView;
	private Button btnCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.gridpicker);
		TextView dlg_title = findViewById(R.id.dlg_title);
		dlg_title.setText(Utl.getString(this,R.string.dlg_setting));
		
		gridView = findViewById(R.id.gridview);
		
		
		// The tapped position indexes the grid's adapter, which setData reads back.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,View view,int position,long id) {
				setData(position);
			}
			});
		
		btnCancel = findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
				

		gridView.setAdapter(Data.getMenu(this,Data.MENU_SETTINGPICK));
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	@Override
	public void onClick(View clicked) {
		if(clicked.getId() == R.id.btnCancel) {
			finish();
		}
	}

	private void setData(int position) {
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        // Each adapter item is this package's MenuItem, and only its id is sent back.
        MenuItem mi = (MenuItem)gridView.getAdapter().getItem(position);
        extras.putInt("direction", mi.id);
        intent.putExtras(extras);
        setResult(RESULT_OK, intent);
        // Finishing straight after setResult delivers the choice, so the picker never returns more
        // than one.
        finish();
	}
}
