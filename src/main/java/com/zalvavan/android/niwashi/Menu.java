/*
 * Runs the start screen. Its buttons open a new editor, open or import a file through
 * Main.openFile, show settings or the policy page, or open store listings. Which title and store
 * links appear depends on the paid check. Each onResume asks for external storage permissions, at
 * most once per instance, and shows the version notice once per stored version.
 */
package com.zalvavan.android.niwashi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

public class Menu extends Activity implements View.OnClickListener {

	/**
	 * Version id of the last notice shown, read from Data in onCreate and raised in onResume.
	 */
	private int msgid;
	/**
	 * Set on the first request, so later resumes of this instance do not ask again even if the
	 * user denied.
	 */
	private boolean isRequested = false;
	private final int REQUEST_CODE = 1;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.menu);

		//TITLE
		if (Data.isPaymentApp(this)) {
			// The paid build shows the pro logo and hides one pro link, and the free build hides
			// the other.
			ImageView imgTitle = findViewById(R.id.imgTitle);
			imgTitle.setImageResource(R.drawable.title_logo_pro);
			findViewById(R.id.app_niwashipro).setVisibility(View.GONE);
		} else {
			findViewById(R.id.app_madreespro).setVisibility(View.GONE);
		}
    	msgid = Data.getShowMsgId(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnNew:
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			break;

		case R.id.btnOpen:
			// Open and import differ only in the second argument. The third is true here and false
			// when the editor's file menu makes the same calls.
			Main.openFile(this, true, true);
			break;

		case R.id.btnImport:
			Main.openFile(this, false, true);
			break;

		case R.id.btnSetting:
			Intent pref = new Intent(this, Preference.class);
			startActivity(pref);
			break;

		case R.id.btnPolicy:
			Intent policy = new Intent(this, Policy.class);
			startActivity(policy);
			break;

		case R.id.app_niwashipro:
			// Each store button opens a listing through an ACTION_VIEW intent with a market: URI.
			Uri uri=Uri.parse("market://details?id=com.example.android.niwashipro");
			intent = new Intent(Intent.ACTION_VIEW,uri);
			startActivity(intent);
			break;

		case R.id.app_madrees:
			uri=Uri.parse("market://details?id=com.example.android.madrees");
			intent = new Intent(Intent.ACTION_VIEW,uri);
			startActivity(intent);
			break;

		case R.id.app_madreespro:
			uri=Uri.parse("market://details?id=com.example.android.madreespro");
			intent = new Intent(Intent.ACTION_VIEW,uri);
			startActivity(intent);
			break;

		case R.id.app_bsb:
			uri=Uri.parse("market://details?id=com.example.android.bowlingscorebook");
			intent = new Intent(Intent.ACTION_VIEW,uri);
			startActivity(intent);
			break;
		}
	}

	protected void onResume() {

		//パーミッションの確認
		super.onResume();
		// Checked on resume until this screen has asked once. If either permission is missing,
		// both are requested together.
		if (!isRequested && (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
			ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
			isRequested = true;
			ActivityCompat.requestPermissions(this,
				new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},
				REQUEST_CODE);
		}

		// The version notice appears when the stored id is below Data.Version. The id is stored
		// before the dialog opens, so the notice shows only once.
		if (msgid < Data.Version) {
			Data.setShowMsgId(this,Data.Version);
			msgid = Data.Version;
	    	new AlertDialog.Builder(this)
    		.setTitle("Niwashi")
			.setMessage(Utl.getString(this, R.string.versioninfo))
    		.show();
		}
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		Log.v("Rpsa", "onRequestPermissionsResult");
		switch (requestCode) {

		case REQUEST_CODE:
			// An empty result array, as when the request is interrupted, shows nothing. Otherwise
			// a single denied permission is enough to show the long toast.
			if (grantResults.length > 0) {
				boolean grantst = true;
				for (int i = 0; i < grantResults.length; i++) {
					if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
						grantst = false;
						break;
					}
				}
				if (! grantst) {
					Toast.makeText(this, "本アプリの動作には\n権限の設定が必要です", Toast.LENGTH_LONG).show();
				}
			}
			break;
		}
	}
}
