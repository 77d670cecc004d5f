/*
 * Shows the ground choices as a grid menu, filtered by an optional "group" extra, and returns the
 * chosen item to the caller. A tap sends back that item's id under the key "direction" with
 * RESULT_OK. Cancel finishes without setting a result.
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

// 地面選択
public class GroundPicker extends Activity implements View.OnClickListener {
	private GridView gridView;
	private Button btnCancel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 画面起動
		setContentView(R.layout.gridpicker);

		// タイトル
		TextView tv = findViewById(R.id.dlg_title);
		tv.setText(Utl.getString(this, R.string.dlg_addground));
		
		// メニュー設定
		gridView = findViewById(R.id.gridview);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setData(position);
			}
		});
		
		// ボタン
		btnCancel = findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		
		// 地面選択
		int group = getIntent().getIntExtra("group", 0);
		// A missing extra reads as 0, which shows the unfiltered menu.
		if (group == 0) {
			gridView.setAdapter(Data.getMenu(this, Data.MENU_GROUNDPICK));
		}
		else {
			gridView.setAdapter(Data.getMenu(this, Data.MENU_GROUNDPICK, group));
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.btnCancel) {
			finish();
		}
	}

	// アイテムクリック
	private void setData(int position) {
		Intent data = new Intent();
		Bundle bundle;

		// データ取得
		bundle = new Bundle();
		// Each adapter item must be a MenuItem, and its id is what the caller receives.
		bundle.putInt("direction", ((MenuItem)gridView.getAdapter().getItem(position)).id);
		data.putExtras(bundle);
		
		// 結果設定
		setResult(RESULT_OK, data);
		
		// 画面閉じる
		finish();
	}
}
