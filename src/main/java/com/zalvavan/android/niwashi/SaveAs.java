/*
 * A dialog asking for a file name to save under. It lists the plain files in dirpath except
 * Plan.TEMPFILE and copies a tapped name into the text field. OK hands the field's text to the
 * ISubSetFile callback, then dismisses. Cancel or the back key closes it without calling back.
 */
package com.zalvavan.android.niwashi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

public class SaveAs extends AlertDialog implements View.OnClickListener,AdapterView.OnItemClickListener,
		DialogInterface {
	interface ISubSetFile {public void setFile(String fname);}

	private Button btnOK;
	private Button btnCancel;
	private EditText txtName;

	private String dirpath;
	private String fileName;
	private ISubSetFile setFile;
	private int width;
	public SaveAs(Context context,String title,String dir,String fname,
			ISubSetFile fl) {
		super(context);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Worked out here and applied to the window's layout params in onCreate; a 1080-pixel-wide
		// screen gives 864.
		width = (int)(dm.widthPixels * 0.8);
		LayoutInflater inflater = LayoutInflater.from(getContext());         
        View actionAlertView = inflater.inflate(R.layout.save_as, null);
        setView(actionAlertView);
		setCancelable(true);
		setTitle(title);
		dirpath = dir;
		fileName = fname;
		setFile = fl;
	}


	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		WindowManager.LayoutParams layoutparams = window.getAttributes();
		layoutparams.width=width;
		window.setAttributes(layoutparams);
		txtName = findViewById(R.id.txtName);
		txtName.setText(fileName);
		btnOK = findViewById(R.id.btnOK);
		btnCancel = findViewById(R.id.btnCancel);
		btnOK.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		ListView lst = findViewById(R.id.list);
		ArrayList<CharSequence> lstFiles = new ArrayList<CharSequence>();
		// listFiles returns null for a missing or non-directory path, which leaves the list empty.
		if((new File(dirpath)).listFiles() != null) {
			File[] lstpath = (new File(dirpath)).listFiles();
			lstFiles = new ArrayList<CharSequence>();
			for (int i = 0; i < lstpath.length; i++){
				if(lstpath[i].isFile()) {
					if(lstpath[i].getName().equals(Plan.TEMPFILE)  == false) {
						lstFiles.add(lstpath[i].getName());
					}
				}
			}
		}
		// Every entry is a file name String, so copying into a String[] holds.
		lst.setAdapter(new ArrayAdapter<String>(getContext(),
				  android.R.layout.simple_list_item_single_choice, lstFiles.toArray(new String[lstFiles.size()])));
		lst.setOnItemClickListener(this);
		
    }

	@Override
	public void onClick(View clicked) {
		if(clicked.getId() == R.id.btnOK) {
			if(setFile != null) {
				// The text goes out as typed and may be empty. A null callback just closes the
				// dialog.
				setFile.setFile(txtName.getText().toString());
			}
			dismiss();
		} else {
			cancel();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ListView lst = (ListView)parent;
		// Tapping a listed name only fills the field; nothing is saved until OK.
		String item = (String) lst.getItemAtPosition(position);
		txtName.setText(item);
	}
}
