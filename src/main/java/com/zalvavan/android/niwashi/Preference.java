package com.zalvavan.android.niwashi;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen: "imagetype" and "imageafter" in the default shared preferences, read by Main.
 */
public class Preference extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference);
	}
}
