/*
 * Runs the garden editor screen. onCreate finds the file to open, either from a shared stream URI
 * or from the "filepath" extra, then resets and loads Main's static plan state, adds a MainView
 * and shows a banner ad in the free build. Toolbar clicks launch picker activities.
 * onActivityResult chains them, for example parts picker, then group picker, then item picker, and
 * finally creates, adds and selects the new part and switches Main's mode. Pause and resume stop
 * and restart Main's thread. Saving instance state writes a temp file that restoring reads back.
 */
package com.zalvavan.android.niwashi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them, so each must
	 * stay distinct.
	 */
	public final static int RESULT_ADDPARTSPICKER = 1;
	public final static int RESULT_TREEGROUP_PICKER = 2;
	public final static int RESULT_GROUNDGROUP_PICKER = 3;
	public final static int RESULT_FENCEPICKER = 4;
	public final static int RESULT_FILEMENUPICKER = 5;
	public final static int RESULT_SETTINGPICKER = 6;
	public final static int RESULT_TREE_PICKER = 7;
	public final static int RESULT_GROUND_PICKER = 8;
	public final static int RESULT_PHOTO_PICK = 9;
	public final static int RESULT_PHOTO_OPEN = 10;
	public final static int RESULT_SAVEIMAGE_PICKER = 11;

	//設定選択ID
	public final static int SELECT_SETTING_PHOTO = 1;

	//パーツ追加選択ID
	public final static int SELECT_ADD_TREE = 1;
	/**
	 * These are compared against the "direction" extra returned to RESULT_ADDPARTSPICKER.
	 */
	public final static int SELECT_ADD_GROUND = 2;
	public final static int SELECT_ADD_FENCE = 3;

	/** AdMobView */
	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v("Niwashi", "onCreate:MainActivity");
		super.onCreate(savedInstanceState);

		String filepath ="";
		// A shared item arrives as a stream URI: a file URI gives its path, and a content URI is
		// first copied to a cache file. Otherwise the "filepath" extra is read; if it is absent,
		// that value is null.
		if (Intent.ACTION_SEND.equals(getIntent().getAction())) {
			if (getIntent().getExtras()!=null) {
				if (getIntent().getExtras().containsKey(Intent.EXTRA_STREAM)){
					Uri uri = getIntent().getExtras().getParcelable(Intent.EXTRA_STREAM);
					if (uri != null) {
						filepath = Utl.getUriPath(this, uri);
					}
				}
			}
		} else {
			filepath = getIntent().getStringExtra("filepath");
		}

		// The static view and plan are cleared before loading, and onResume only restarts the
		// thread while Main.sview is non-null.
		Main.sview = null;
		Main.plan = null;
		Main.loadFile(this,filepath);

		setContentView(R.layout.main);

		LinearLayout layoutMain = findViewById(R.id.main);
		MainView mainView = new MainView(this);
		// Long presses on this view open the context menu filled by onCreateContextMenu with the
		// selected part's varieties.
		registerForContextMenu(mainView);
		layoutMain.addView(mainView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));

		LinearLayout adLayout = this.findViewById(R.id.admob);
		
        //無料版（広告表示）
		if (!Data.isPaymentApp(this)) {
			// Free build only: the banner is built, added to the admob layout and loaded, and
			// onDestroy destroys it through the adView field.
			Log.v("Niwashi", "AdMob");

			adView = new AdView(this);
	        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	        adView.setAdSize(AdSize.BANNER);

	        adLayout.addView(adView);

	        AdRequest adRequest = new AdRequest.Builder().build();
	        adView.loadAd(adRequest);
		
		//有料ライセンス
		} else {
		
			//広告非表示
			adLayout.setVisibility(View.GONE);
		}
		// The Handler is created during onCreate, so it binds to the main thread's looper;
		// anything posted to Main.guiHandler runs on the UI thread.
		Main.guiHandler = new Handler();
	}

	//   	戻るキーで終了
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	  	// Back with unsaved edits never reaches the default handling, so the activity does not
	  	// close on its own. Only the key-up opens the save dialog: "Yes" saves under the current
	  	// file name and "No" calls finish(). Other keys, and back with no edits or no plan, go to
	  	// the superclass.
	  	boolean ret = true;
    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && Main.plan != null && Main.plan.isEdit) {
    		if (event.getAction() == KeyEvent.ACTION_UP) {
				new AlertDialog.Builder(this)
				.setTitle(Utl.getString(this, R.string.save))
				.setMessage(Utl.getString(this, R.string.save_msg))
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				//保存実行
				public void onClick(DialogInterface dialog, int which) {
					Main.saveFile(MainActivity.this, Utl.getString(MainActivity.this, R.string.save), Main.plan.fileName, true);
				}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.show();
    			ret = false;
    		}
       	} else {
       		ret = super.dispatchKeyEvent(event);
       	}
	    return ret;
	}

	@Override
	protected void onPause() {
		Log.v("Niwashi", "onPause:MainActivity");
		// Main's thread is interrupted whenever the screen leaves the foreground; onResume starts
		// it again.
		Main.interruptThread();
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.v("Niwashi", "onResume:MainActivity");
		if (Main.sview != null) Main.startThread();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    Log.v("Niwashi","onSaveInstanceState");
	    // The plan is written to Plan.TEMPFILE, and onRestoreInstanceState reloads that name from
	    // the app's files directory.
	    Main.saveFile(this,"",Plan.TEMPFILE,true);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	    super.onRestoreInstanceState(savedInstanceState);
	    Log.v("Niwashi","onRestoreInstanceState");
	    Main.loadFile(this,getFilesDir().getPath() + "/" + Plan.TEMPFILE);
	}

	@Override
	protected void onDestroy() {
		Log.v("Niwashi", "onDestroy:MainActivity");
		if (adView != null) adView.destroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		Log.v("Niwashi", "onClick:MainActivity");

		switch (v.getId()) {
		case R.id.btnEdit:
			// Enters edit mode (Main.editMode).
			Main.setMode(Main.editMode);
			Log.v("Niwashi", "MODE_PARTS_EDIT");
		break;

		case R.id.btnPalm:
			Main.setMode(Main.MODE_PALM);
			Log.v("Niwashi", "MODE_PALM");
		break;

		case R.id.btnParts:
			Intent partsPicker = new Intent(this,AddPartsPicker.class);
			startActivityForResult(partsPicker,RESULT_ADDPARTSPICKER);
		break;

		case R.id.btnImage:
			Intent imagePicker = new Intent(this,SaveImagePicker.class);
			startActivityForResult(imagePicker,RESULT_SAVEIMAGE_PICKER);
			break;

		case R.id.btnFile:
			Intent menuPicker = new Intent(this,FileMenuPicker.class);
			startActivityForResult(menuPicker,RESULT_FILEMENUPICKER);
		break;

		case R.id.btnSetting:
			Intent settingPicker = new Intent(this,SettingPicker.class);
			startActivityForResult(settingPicker,RESULT_SETTINGPICKER);
		break;

		}
		// Main.events is cleared after every click, whichever button was tapped.
		Main.events.clear();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode) {

		//パーツ追加メニュー選択
		case RESULT_ADDPARTSPICKER:
    		// Any earlier selection is cleared before a new part is chosen. A missing "direction"
    		// defaults to 1, which is SELECT_ADD_TREE.
    		if (resultCode == Activity.RESULT_OK) {
				Main.clearSelect();
				switch (data.getIntExtra("direction", 1)) {
				case SELECT_ADD_TREE:		//庭木追加
					Intent treePicker = new Intent(this,TreePicker.class);
					// Group 0 opens the group list. Its result arrives as RESULT_TREEGROUP_PICKER,
					// and the chosen "direction" becomes the "group" of a second TreePicker launch
					// with RESULT_TREE_PICKER.
					treePicker.putExtra("group", 0);
					startActivityForResult(treePicker,RESULT_TREEGROUP_PICKER);
  			  		break;
				case SELECT_ADD_GROUND:		//地被類追加
					Intent groundPicker = new Intent(this,GroundPicker.class);
					groundPicker.putExtra("group", 0);
					startActivityForResult(groundPicker,RESULT_GROUNDGROUP_PICKER);
  			  		break;
				case SELECT_ADD_FENCE:		//フェンス追加
					Intent fencePicker = new Intent(this,FencePicker.class);
					startActivityForResult(fencePicker,RESULT_FENCEPICKER);
  			  		break;
				}
    		}
    	break;

		//木類グループメニュー選択
    	case RESULT_TREEGROUP_PICKER:
    		if (resultCode == Activity.RESULT_OK) {
    			//庭木種類メニュー
    			Intent treePicker = new Intent(this,TreePicker.class);
    			// The group chosen in the first list selects which kinds the second list shows.
    			treePicker.putExtra("group", data.getIntExtra("direction", 1));
    			startActivityForResult(treePicker,RESULT_TREE_PICKER);
    		}
		break;

		//地被類グループメニュー選択
    	case RESULT_GROUNDGROUP_PICKER:
    		if (resultCode == Activity.RESULT_OK) {
    			//地被類種類メニュー
    			Intent groundPicker = new Intent(this,GroundPicker.class);
    			groundPicker.putExtra("group", data.getIntExtra("direction", 1));
    			startActivityForResult(groundPicker,RESULT_GROUND_PICKER);
    		}
    	break;

    	//地被類アイテム選択
    	case RESULT_GROUND_PICKER:
    		if (resultCode == Activity.RESULT_OK) {
				// The new part gets a fresh id, the chosen kind, and width and height of a third
				// of photoPanel1's width, e.g. 900 → 300. Only ground parts are also given an
				// order from Main.getNewOrder for their type and layer.
				Ground ground = new Ground(Main.getNewId());
				ground.setKind(data.getIntExtra("direction", 1), 0, this, Main.photoPanel1.width / 3, Main.photoPanel1.width / 3);
				ground.order = Main.getNewOrder(Parts.TYPE_GROUND, ground.layer);
				Main.addParts(ground);
				Main.selectParts(ground.id);
				Main.setMode(Main.MODE_ADD_GROUND);
    		}
    	break;

    	//木類アイテム選択
    	case RESULT_TREE_PICKER:
    		if (resultCode == Activity.RESULT_OK) {

				// The steps match the ground case but without an order value; the mode becomes
				// MODE_ADD_TREE.
				Tree tree = new Tree(Main.getNewId());
				tree.setKind(data.getIntExtra("direction", 1), 0, this, Main.photoPanel1.width / 3, Main.photoPanel1.width / 3);
				Main.addParts(tree);
				Main.selectParts(tree.id);
				Main.setMode(Main.MODE_ADD_TREE);
    		}
    	break;

    	//フェンスアイテム選択
    	case RESULT_FENCEPICKER:
    		if (resultCode == Activity.RESULT_OK) {
				// Same as the tree case, ending in MODE_ADD_FENCE.
				Fence fence = new Fence(Main.getNewId());
				fence.setKind(data.getIntExtra("direction", 1), 0, this, Main.photoPanel1.width / 3, Main.photoPanel1.width / 3);
				Main.addParts(fence);
				Main.selectParts(fence.id);
				Main.setMode(Main.MODE_ADD_FENCE);
    		}
    	break;

    	//ファイルメニュー選択
    	case RESULT_FILEMENUPICKER:
    		if (resultCode == Activity.RESULT_OK) {
				switch (data.getIntExtra("direction", 1)) {
				case Main.MENU_FILE_SAVE: //上書き保存
					// Save and export both use the plan's current file name; they differ only in
					// the title string and the final flag.
					Main.saveFile(this, Utl.getString(this, R.string.save),Main.plan.fileName, true);
					break;
				case Main.MENU_FILE_OPEN: //開く
					Main.openFile(this,true,false);
					break;
				case Main.MENU_FILE_NEW: //新規
					// A new plan is loaded from an empty path, the same default onCreate uses when
					// nothing is shared.
					Main.loadFile(this, "");
					break;
				case Main.MENU_FILE_DELETE: //削除
					Main.deleteFile(this);
					break;
				case Main.MENU_FILE_IMPORT: //ファイルから写真・図面読み込み
					Main.openFile(this,false,false);
					break;
				case Main.MENU_FILE_EXPORT: //書き込み用ファイルを選択
					Main.saveFile(this, Utl.getString(this, R.string.export),Main.plan.fileName, false);
					break;
				}
    		}
    	break;

    	//設定メニュー選択
    	case RESULT_SETTINGPICKER:
    		if (resultCode == Activity.RESULT_OK) {
				switch (data.getIntExtra("direction", 1)) {
				case Main.MENU_SET_TREENAME: //樹木名表示設定
					Main.setDispTreeName();
    				break;
				case Main.MENU_SET_DISPSIZE: //サイズ表示設定
					Main.setDispSize();
    				break;
				}
    		}
    	break;

    	//写真・図面読み込み
		case RESULT_PHOTO_PICK:
		case RESULT_PHOTO_OPEN:
    		if (resultCode == Activity.RESULT_OK) {
    			Uri uri = data.getData();
    			if (requestCode == RESULT_PHOTO_OPEN) {
    				// For RESULT_PHOTO_OPEN only, the read/write grant bits of the result are
    				// masked out and taken as a persistable permission, so the URI stays readable
    				// after the app restarts.
    				final int flags = (data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
    				getContentResolver().takePersistableUriPermission(uri, flags);
    			}
    			// The photo is fitted to Main.width, then the photo becomes the active element and
    			// the buttons are refreshed to match.
    			Main.plan.setPhoto(Main.camera,this,uri,Main.width);
    			Main.active = Main.ACTIVE_PHOTO;
    			Main.setButton();
    		}
    	break;

		case RESULT_SAVEIMAGE_PICKER:
    		if (resultCode == Activity.RESULT_OK) {
    			// The "direction" picked in SaveImagePicker is passed straight to
    			// MainScene.saveAsImage.
    			MainScene.saveAsImage(data.getIntExtra("direction", 1));
    		}
    		break;
		}
		return;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
		// The menu opens only while a part is selected. Each variety becomes an item whose id is
		// its index i and whose order is i + 1.
		Parts parts = Main.getSelect();
		if (parts != null) {
			menu.setHeaderTitle(parts.getKind().variety);
			String[] varietynames = parts.getKind().varietynames;
			for (int i=0;i<varietynames.length;i++) {
				menu.add(1,i,i+1,varietynames[i]);
			}
			super.onCreateContextMenu(menu, v, menuInfo);
		}
	}
	
	public boolean onContextItemSelected(android.view.MenuItem item){
		Parts parts = Main.getSelect();
		if (parts != null) {
			// The item id is the variety index, and the part's photo is reloaded at an eighth of
			// photoPanel1's width, e.g. 800 → 100.
			parts.variety = item.getItemId();
			parts.setPhotoImage(this,0, Main.photoPanel1.width / 8, Main.photoPanel1.width / 8);
		}
		return super.onContextItemSelected(item);
	}
}
