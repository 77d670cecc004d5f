/*
 * Shows a grid of fence choices from Data.getMenu and reports the tapped one to the caller. A tap
 * calls setData, which returns that item's id under the key "direction" with RESULT_OK and closes
 * the screen. Cancel closes without setting a result, so the caller gets RESULT_CANCELED.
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
 * フェンスの種類を選択
 */
public class FencePicker extends Activity implements View.OnClickListener {
    /** ボタン */
	private Button btnCancel;
	private GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.gridpicker);
		
        TextView tv = this.findViewById(R.id.dlg_title);
        tv.setText(Utl.getString(this, R.string.dlg_addfence));
		
		//イベントリスナーの登録
		gridView = findViewById(R.id.gridview);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setData(position);
			}
		});
		
		//ボタンの準備
		btnCancel = this.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);

		gridView.setAdapter(Data.getMenu(this, Data.MENU_FENCEPICK, 1));
    }
    
    @Override
	protected void onResume() {
		// This adds nothing to the default resume behaviour.
		super.onResume();
	}
    
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnCancel){
			this.finish();
		}
	}

    private void setData(int position){
    	Intent data = new Intent();
    	Bundle bundle = new Bundle();
    	// The adapter must hold MenuItem objects, or this cast throws ClassCastException.
    	bundle.putInt("direction", ((MenuItem)gridView.getAdapter().getItem(position)).id);
    	data.putExtras(bundle);
		this.setResult(Activity.RESULT_OK, data);
		finish();
    }
}
