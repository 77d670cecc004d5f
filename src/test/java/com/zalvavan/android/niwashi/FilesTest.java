/*
 * Drives the editor under Robolectric through its file jobs and checks what ends up on disk and in
 * Main.plan. Each test starts an Editor or a Menu activity and works the file and image buttons
 * and their dialogs. It then reads back files in the app's files folder or the external Niwashi
 * folder. Plans are compared through describe, a text fingerprint of every part, so a plan that is
 * saved and reloaded must match the one that was drawn. Main.plan holds the current plan and
 * Main.loading the one just loaded, and tearDown closes any editor still set.
 */
package com.zalvavan.android.niwashi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** File jobs of the editor: the file menu, pictures of the plan, shared plans, Back and rotation. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {
	/**
	 * The editor under test, set by a test or by drawPlan and closed in tearDown; null when a test
	 * failed before starting one.
	 */
	private Editor editor;
	/**
	 * The app's internal files folder, where SaveAs writes plans and where the temp file lives.
	 */
	private File files;
	/**
	 * The external Niwashi folder that import reads from and that export and picture saves write
	 * to.
	 */
	private File external;

	@Before
	public void setUp() {
		// The external folder is only usable while storage reads as mounted; the export test
		// switches it to unmounted and back.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		files = RuntimeEnvironment.getApplication().getFilesDir();
		external = new File(Environment.getExternalStorageDirectory(), "Niwashi");
	}

	@After
	public void tearDown() {
		if (editor != null) editor.close();
	}

	/** A plan with a tree, a tile of colour 3 and a fence. */
	private void drawPlan() {
		editor = Editor.start();
		editor.addParts(0, 1, 2);
		editor.tap(Editor.onPlan(600, 600));
		editor.addParts(1, 2, 3);
		editor.tap(Editor.onPlan(200, 300));
		editor.press(8);
		// press(8) opens a choice list, and its fourth item gives the tile the colour 3 named
		// above.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		editor.addParts(2, 5);
		// The fence takes two taps, one at each end of its line.
		editor.tap(Editor.onPlan(100, 700));
		editor.tap(Editor.onPlan(700, 700));
		editor.press(19);
		// Guards every caller: a later comparison of fingerprints would mean nothing if a part had
		// failed to place.
		assertEquals(3, Main.plan.items.size());
	}

	/**
	 * Builds one line per part from type, kind, variety and points, so two plans compare as
	 * strings without Plan needing equals; a moved point or a change in order shows up as a
	 * different string.
	 */
	private static String describe(Plan plan) {
		StringBuilder text = new StringBuilder();
		for (Parts parts : plan.items) {
			text.append(parts.type).append('/').append(parts.kind).append('/').append(parts.variety).append(parts.getPoints()).append('\n');
		}
		return text.toString();
	}

	/**
	 * Opens the file menu picker from the editor's file button and picks the item at this
	 * zero-based index; the tests use 0 for save, 1 open, 2 new, 3 delete and 4 import.
	 */
	private void fileMenu(int item) {
		editor.activity.findViewById(R.id.btnFile).performClick();
		editor.pick(item);
	}

	/** The SaveAs dialog: the name it offers, then OK with the given name. */
	private String saveAs(String name) {
		// Fails right here if the menu item opened some other dialog than SaveAs.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof SaveAs);
		EditText text = dialog.findViewById(R.id.txtName);
		String offered = text.getText().toString();
		text.setText(name);
		dialog.findViewById(R.id.btnOK).performClick();
		return offered;
	}

	/**
	 * Writes a one-byte placeholder: enough to exist and be listed, but far shorter than a real
	 * plan, and an IOException fails the test at once.
	 */
	private static void write(File file) {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(0);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void aSavedPlanOpensAgainFromTheFileMenuAndFromMenuOpen() {
		drawPlan();
		String plan = describe(Main.plan);
		fileMenu(0);
		// On an empty files folder the dialog offers Niwashi1.nws, and the typed name replaces it.
		assertEquals("Niwashi1.nws", saveAs("garden.nws"));
		assertTrue(new File(files, "garden.nws").isFile());
		// A save clears the unsaved flag and records the file name.
		assertFalse(Main.plan.isEdit);
		assertEquals("garden.nws", Main.plan.fileName);

		// Item 2 clears the plan; settle lets the new empty plan take effect before the parts are
		// counted.
		fileMenu(2);
		editor.settle();
		assertEquals(0, Main.plan.items.size());
		fileMenu(1);
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		// The only plan in the folder heads the open list.
		assertEquals("garden.nws", shadowOf(list).getItems()[0].toString());
		shadowOf(list).clickOnItem(0);
		editor.settle();
		assertEquals(plan, describe(Main.plan));
		editor.close();

		// The title screen's open button passes the full path as the filepath extra, and a new
		// Editor built from that intent loads it.
		Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
		menu.findViewById(R.id.btnOpen).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent open = shadowOf(menu).getNextStartedActivity();
		assertEquals(new File(files, "garden.nws").getPath(), open.getStringExtra("filepath"));
		Editor.newProcess();
		editor = new Editor(open);
		assertEquals(plan, describe(Main.plan));
		// Index 2 of the reloaded list is the tile; its rotate flag and photoImage come back after
		// a fresh load from disk.
		Ground tile = (Ground)Main.plan.items.get(2);
		assertTrue(tile.isRotate);
		assertNotNull(tile.photoImage);
	}

	@Test
	public void theSaveDialogOffersTheNextNameTakesAListedOneAndSkipsAnEmptyName() {
		// A taken name plus the temp file, so the list must leave one of them out.
		write(new File(files, "Niwashi1.nws"));
		write(new File(files, Plan.TEMPFILE));
		editor = Editor.start();
		fileMenu(0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView listed = dialog.findViewById(R.id.list);
		// The temp file is not listed, so there is a single entry.
		assertEquals(1, listed.getCount());
		// Picking an entry fills the name box, which is why saveAs reports Niwashi1.nws as the
		// offered name.
		shadowOf(listed).performItemClick(0);
		assertEquals("Niwashi1.nws", saveAs(""));
		// OK with an empty name saves nothing: the folder still holds only the two starting files.
		assertEquals(2, files.list().length);

		fileMenu(0);
		// With Niwashi1.nws taken the next offer is Niwashi2.nws, and typing the taken name writes
		// over it.
		assertEquals("Niwashi2.nws", saveAs("Niwashi1.nws"));
		// Longer than the one-byte placeholder, so a real plan replaced it.
		assertTrue(new File(files, "Niwashi1.nws").length() > 1);
	}

	@Test
	public void newDeleteImportAndTheMissingExternalFolder() {
		editor = Editor.start();
		// The external folder does not exist yet, so import lists nothing.
		fileMenu(4);
		assertEquals(0, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
		editor.close();

		drawPlan();
		fileMenu(0);
		saveAs("a.nws");
		external.mkdirs();
		// Moving a.nws out leaves b.nws as the only plan in the files folder for delete to list.
		assertTrue(new File(files, "a.nws").renameTo(new File(external, "a.nws")));
		write(new File(files, "b.nws"));
		fileMenu(3);
		AlertDialog delete = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, shadowOf(delete).getItems().length);
		// A pick from the delete list removes the file with no further question.
		shadowOf(delete).clickOnItem(0);
		assertFalse(new File(files, "b.nws").exists());

		String plan = describe(Main.plan);
		fileMenu(2);
		editor.settle();
		assertEquals(0, Main.plan.items.size());
		fileMenu(4);
		AlertDialog imports = ShadowAlertDialog.getLatestAlertDialog();
		// The import dialog's title is the external folder path with a trailing slash.
		assertEquals(external.getPath() + "/", shadowOf(imports).getTitle().toString());
		shadowOf(imports).clickOnItem(0);
		editor.settle();
		// Import brings back the plan that was moved out earlier.
		assertEquals(plan, describe(Main.plan));
	}

	/**
	 * Reports the paid package name, so FileMenuPicker builds its paid menu while the rest of the
	 * activity stays the same.
	 */
	public static class PaidFileMenuPicker extends FileMenuPicker {
		@Override
		public String getPackageName() {
			return "com.zalvavan.android.niwashipro";
		}
	}

	@Test
	public void exportIsOfferedInThePaidBuildAndWritesToTheExternalFolder() {
		GridView free = Robolectric.buildActivity(FileMenuPicker.class).setup().get().findViewById(R.id.gridview);
		// The free grid has five items and the paid grid six, the sixth being export.
		assertEquals(5, free.getCount());
		GridView paid = Robolectric.buildActivity(PaidFileMenuPicker.class).setup().get().findViewById(R.id.gridview);
		assertEquals(6, paid.getCount());
		assertEquals(Main.MENU_FILE_EXPORT, ((MenuItem)paid.getAdapter().getItem(5)).id);

		drawPlan();
		// The result the picker would return for export; it is fed straight into the editor in
		// place of a real pick.
		Intent export = new Intent().putExtra("direction", Main.MENU_FILE_EXPORT);
		// Unmounted storage takes no file: the plan stays unsaved and the user is told.
		for (String state : new String[] {Environment.MEDIA_UNMOUNTED, Environment.MEDIA_MOUNTED}) {
			ShadowEnvironment.setExternalStorageState(state);
			editor.activity.findViewById(R.id.btnFile).performClick();
			// The file button starts the picker for a result, and answering it with the export
			// intent runs export, which opens SaveAs.
			shadowOf(editor.activity).receiveResult(shadowOf(editor.activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, export);
			// Both passes are offered Niwashi1.nws, because the unmounted pass wrote nothing.
			assertEquals("Niwashi1.nws", saveAs("Niwashi1.nws"));
			assertEquals(state.equals(Environment.MEDIA_UNMOUNTED), Main.plan.isEdit);
		}
		// The failure toast from the unmounted pass is still the latest one, so the mounted export
		// added no toast.
		assertEquals(editor.activity.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
		// More than 100 bytes, so a whole plan reached the external folder.
		assertTrue(new File(external, "Niwashi1.nws").length() > 100);
	}

	/**
	 * Taps the centre of the first photo panel, which asks for an image for a result, then answers
	 * with a content URI that serves a generated 800 by 600 JPEG and grants read access; idle lets
	 * the picture load finish.
	 */
	private void loadPhoto() {
		editor.tap(new Plot(Main.photoPanel1.rect.centerX(), Main.photoPanel1.rect.centerY()));
		Intent ask = shadowOf(editor.activity).getNextStartedActivityForResult().intent;
		byte[] jpeg = Photos.jpeg(800, 600, true);
		Uri uri = Uri.parse("content://com.android.providers.media.documents/document/image%3A1");
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(jpeg));
		shadowOf(editor.activity).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
		Editor.idle();
	}

	/** Saves a picture of the given type; returns the viewer or share intent that follows, if any. */
	private Intent saveImage(int type) {
		// Drains starts left by earlier steps so that only this save's starts are looked at.
		while (shadowOf(editor.activity).getNextStartedActivity() != null) {
			// earlier starts
		}
		editor.activity.findViewById(R.id.btnImage).performClick();
		// Picture types count from 1 and the menu from 0.
		editor.pick(type - 1);
		Intent next;
		// Explicit starts, those naming a component, are skipped; the first implicit intent, such
		// as view or share, is returned, or null when none follows.
		do {
			next = shadowOf(editor.activity).getNextStartedActivity();
		} while (next != null && next.getComponent() != null);
		return next;
	}

	/**
	 * Reads only the image header for width and height, without decoding any pixels.
	 */
	private static int[] size(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		return new int[] {options.outWidth, options.outHeight};
	}

	@Test
	public void pictureTypesAreWrittenNumberedAndOpenedSharedOrToasted() {
		drawPlan();
		// Type 3 with the default after-save choice shares the picture.
		Intent shared = saveImage(3);
		// Picture names are numbered per extension, starting with Niwashi_1.
		File plan = new File(external, "Niwashi_1.jpg");
		assertArrayEquals(new int[] {Main.width, Main.height}, size(plan));
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		Uri uri = shared.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", uri.getScheme());
		// Shared as a content URI through the app's file provider, not as a file path.
		assertEquals("com.zalvavan.android.niwashi.fileprovider", uri.getAuthority());
		// The on-screen layout needs no photo.
		saveImage(1);
		assertArrayEquals(new int[] {Main.width, Main.height}, size(new File(external, "Niwashi_2.jpg")));

		loadPhoto();
		// The settings switch to PNG and to viewing after a save; numbering restarts at 1 for the
		// new extension.
		Preference settings = Robolectric.buildActivity(Preference.class).setup().get();
		((android.preference.ListPreference)settings.findPreference("imagetype")).setValue(".png");
		((android.preference.ListPreference)settings.findPreference("imageafter")).setValue("1");
		Intent view = saveImage(1);
		assertArrayEquals(new int[] {Main.width, Main.height}, size(new File(external, "Niwashi_1.png")));
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/*", view.getType());
		assertTrue(view.getData().getPath().endsWith("Niwashi_1.png"));
		assertEquals("com.zalvavan.android.niwashi.fileprovider", view.getData().getAuthority());

		((android.preference.ListPreference)settings.findPreference("imageafter")).setValue("3");
		// Value 3 means nothing follows the save: no intent, only a toast with the fixed text and
		// the full path.
		assertEquals(null, saveImage(2));
		android.graphics.Bitmap photo = Main.plan.getCamera(1).photo;
		// The photo picture is Main.height wide and keeps the photo's ratio. Multiplying before
		// dividing stops integer maths from flooring the ratio to 0: an 800 by 600 photo with a
		// height of 480 gives 480*600/800 = 360.
		int photoHeight = Main.height * photo.getHeight() / photo.getWidth();
		assertArrayEquals(new int[] {Main.height, photoHeight}, size(new File(external, "Niwashi_2.png")));
		assertEquals("出力しました\n" + external.getPath() + "/Niwashi_2.png", ShadowToast.getTextOfLatestToast());
		saveImage(4);
		// Type 4 has the same width as type 2 and twice its height.
		assertArrayEquals(new int[] {Main.height, Main.height * 2 * photo.getHeight() / photo.getWidth()}, size(new File(external, "Niwashi_3.png")));
	}

	@Test
	public void aPlanSharedIntoTheAppOpens() throws IOException {
		drawPlan();
		String plan = describe(Main.plan);
		fileMenu(0);
		saveAs("shared.nws");
		editor.close();
		// A file URI to the saved plan arrives as a share.
		Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(files, "shared.nws")));
		Editor.newProcess();
		editor = new Editor(send);
		assertEquals(plan, describe(Main.plan));

		// Another app shares it from its content provider.
		byte[] bytes = java.nio.file.Files.readAllBytes(new File(files, "shared.nws").toPath());
		// A content URI from another app's provider; the registered supplier serves the same
		// bytes.
		Uri content = Uri.parse("content://com.example.files/plans/7");
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(content, () -> new ByteArrayInputStream(bytes));
		editor.close();
		Editor.newProcess();
		editor = new Editor(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, content));
		assertEquals(plan, describe(Main.plan));
	}

	/**
	 * Sends both halves of the key press so the activity sees a whole Back, then idles to run what
	 * it posted.
	 */
	private void back() {
		editor.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		editor.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Editor.idle();
	}

	@Test
	public void backWithUnsavedEditsAsksToSave() {
		editor = Editor.start();
		// A fresh plan has no edits, so Back finishes at once.
		back();
		assertTrue(editor.activity.isFinishing());
		editor.close();

		drawPlan();
		back();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Yes opens SaveAs and keeps the editor open.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Editor.idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof SaveAs);
		assertFalse(editor.activity.isFinishing());
		back();
		// No leaves without saving.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Editor.idle();
		assertTrue(editor.activity.isFinishing());
	}

	@Test
	public void rotationKeepsThePlanThroughTheTempFile() {
		drawPlan();
		String plan = describe(Main.plan);
		editor.close();
		// recreate rebuilds the activity as a rotation does, and the plan comes back through the
		// temp file.
		editor = new Editor(editor.controller.recreate());
		assertTrue(new File(files, Plan.TEMPFILE).isFile());
		assertEquals(plan, describe(Main.plan));
		fileMenu(1);
		// The temp file stays out of the open list.
		assertEquals(0, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
	}

	@Test
	public void aPlanKeepsItsAreaAndPhotoThroughAFile() {
		Plan plan = new Plan();
		plan.area = new BaseArea();
		// Spans -300 to 2000 across, so 2300 wide.
		plan.area.size_cm = new RectEx(-300, -100, 2000, 1500);
		plan.getCamera(1).photo = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
		Main.plan = plan;
		Main.saveFile(RuntimeEnvironment.getApplication(), "", Plan.TEMPFILE, true);
		assertNull(plan.getCamera(1).photoArray);
		Main.loadFile(RuntimeEnvironment.getApplication(), new File(files, Plan.TEMPFILE).getPath());
		// loadFile leaves its result in Main.loading; clearing it lets the refused load at the end
		// show as null.
		Plan loaded = Main.loading;
		Main.loading = null;
		assertEquals(plan.area.size_cm.toString(), loaded.area.size_cm.toString());
		assertEquals(2300, loaded.area.size_cm.width());
		// getBitmap rebuilds the photo from the loaded data before its size is checked.
		loaded.getCamera(1).getBitmap();
		assertEquals(40, loaded.getCamera(1).photo.getWidth());
		assertEquals(30, loaded.getCamera(1).photo.getHeight());
		assertEquals(61.93, loaded.getCamera(1).pspex.phangle, 0.001);

		// A plan of the older format, its camera without a photo, opens with a landscape view.
		Plan old = new Plan();
		old.area = new BaseArea();
		// This camera is built with no photo.
		old.cameras.set(0, new Camera(1, new Perspective(new Plot(500, 0, 150), 0, new Plot(500, 500), new Plot(0, 1000))));
		Main.plan = old;
		Main.saveFile(RuntimeEnvironment.getApplication(), "", Plan.TEMPFILE, true);
		Main.loadFile(RuntimeEnvironment.getApplication(), new File(files, Plan.TEMPFILE).getPath());
		PerspectiveEx view = Main.loading.getCamera(1).pspex;
		assertEquals(PerspectiveEx.LANDSCAPE, view.direction);
		assertEquals(61.93, view.phangle, 0.001);

		// A file that holds a class the plan does not use is refused.
		Main.loading = null;
		((java.util.ArrayList)old.items).add(new java.util.Date());
		Main.saveFile(RuntimeEnvironment.getApplication(), "", Plan.TEMPFILE, true);
		Main.loadFile(RuntimeEnvironment.getApplication(), new File(files, Plan.TEMPFILE).getPath());
		assertNull(Main.loading);
	}
}
