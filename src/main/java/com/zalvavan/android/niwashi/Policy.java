/*
 * Shows the bundled privacy policy page. Any click closes the activity, and only the accept button
 * records acceptance.
 */
package com.zalvavan.android.niwashi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

public class Policy extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v("Niwashi","onCreate:Policy");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.policy);

        WebView web = findViewById(R.id.webView);
        web.loadUrl("file:///android_asset/privacy_policy.html");
		
	}

	@Override
	public void onClick(View v) {
		SharedPreferences.Editor sp = PreferenceManager.getDefaultSharedPreferences(this).edit();
		if(v.getId() == R.id.btnAccept) {
			// Stored as "Accept" = 1 in the default preferences; commit writes it before the
			// activity finishes.
			sp.putLong("Accept", 1L);
			sp.commit();
		}
		finish();
	}

}
