/*
 * Reuses one static Toast so new text replaces what is on screen. Duration and context come from
 * the first call until cancelToast clears it.
 */
package com.zalvavan.android.niwashi;

import android.content.Context;
import android.widget.Toast;

public class ToastEx {

	private static Toast _toast = null;
	
	public static void makeText(Context context,CharSequence text,int duration) {
	  if (_toast == null) {_toast = Toast.makeText(context,text,duration);} 
	  else {_toast.setText(text);}
	  _toast.show();
	}			
	
	public static void cancelToast() {
		  if (_toast != null) {_toast.cancel();}
		  _toast = null;	
	}
}
