/*
 * Checks the title screen's jobs, each by starting the Menu activity, clicking one button and
 * reading the intent, dialog, toast or preference that follows. Open and import list plan files
 * from the files folder and the external Niwashi folder, and hand the picked path to MainActivity
 * as the filepath extra. Settings, policy and store links go to their own screens or the market.
 * Resume asks for storage access and shows the version notice only once, keeping the shown-message
 * id in Data between activities.
 */
package com.zalvavan.android.niwashi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;

/** The title screen's jobs. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private static Menu menu() {
		return Robolectric.buildActivity(Menu.class).setup().get();
	}

	/** A plan with one tree, written as the app writes it. */
	private static void plan(File file) throws IOException {
		Plan plan = new Plan();
		plan.area = new BaseArea();
		Tree tree = new Tree(1);
		tree.kind = 3;
		tree.addPlot(new Plot(300, 300));
		tree.addPlot(new Plot(400, 300));
		tree.addPlot(new Plot(400, 400));
		tree.addPlot(new Plot(300, 400));
		tree.addPlot(new Plot(300, 300));
		plan.items.add(tree);
		file.getParentFile().mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(plan);
		}
	}

	@Test
	public void openListsThePlansOfTheFilesFolderAndOpensThePickedOne() throws IOException {
		File files = RuntimeEnvironment.getApplication().getFilesDir();
		plan(new File(files, "b.nws"));
		plan(new File(files, "a.nws"));
		plan(new File(files, Plan.TEMPFILE));
		new File(files, "notes.txt").createNewFile();
		Menu menu = menu();
		menu.findViewById(R.id.btnOpen).performClick();
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		// Only .nws files are listed, sorted, with the temp file and the .txt file left out.
		assertArrayEquals(new CharSequence[] {"a.nws", "b.nws"}, shadowOf(list).getItems());
		// Item 1 is b.nws.
		shadowOf(list).clickOnItem(1);
		Intent open = shadowOf(menu).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		Editor.newProcess();
		Editor editor = new Editor(open);
		try {
			assertEquals(1, Main.plan.items.size());
			assertEquals(3, Main.plan.items.get(0).kind);
			// The reloaded tree keeps its kind and its 100-wide square.
			assertEquals(Utl.getBBox(Main.plan.items.get(0).getPlots()).width(), 100);
		} finally {
			editor.close();
		}
	}

	@Test
	public void importListsThePlansOfTheExternalNiwashiFolder() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File folder = new File(Environment.getExternalStorageDirectory(), "Niwashi");
		plan(new File(folder, "shared.nws"));
		Menu menu = menu();
		menu.findViewById(R.id.btnImport).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The picked external plan's full path is passed as the filepath extra.
		assertEquals(new File(folder, "shared.nws").getPath(), shadowOf(menu).getNextStartedActivity().getStringExtra("filepath"));
	}

	@Test
	public void settingsStoreTheImageTypeAndWhatFollowsASavedImage() {
		Menu menu = menu();
		menu.findViewById(R.id.btnSetting).performClick();
		Intent start = shadowOf(menu).getNextStartedActivity();
		Preference settings = Robolectric.buildActivity(Preference.class, start).setup().get();
		// Main reads its settings through Main.context, so it must point at the settings activity.
		Main.context = settings;
		assertEquals(".jpg", Main.getImageType());
		// Before anything is chosen the defaults are .jpg and sharing after a save.
		assertEquals(Main.AFTER_SHARE, Main.getImageAfter());
		ListPreference type = (ListPreference)settings.findPreference("imagetype");
		ListPreference after = (ListPreference)settings.findPreference("imageafter");
		assertArrayEquals(new CharSequence[] {".jpg", ".png"}, type.getEntryValues());
		type.setValue(".png");
		// Value 3 maps to AFTER_NONE.
		after.setValue("3");
		assertEquals(".png", Main.getImageType());
		assertEquals(Main.AFTER_NONE, Main.getImageAfter());
	}

	@Test
	public void policyShowsThePageAndAcceptIsStored() throws IOException {
		Menu menu = menu();
		menu.findViewById(R.id.btnPolicy).performClick();
		Policy policy = Robolectric.buildActivity(Policy.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		WebView web = policy.findViewById(R.id.webView);
		// The policy page is loaded from the app's assets, and the asset must not be empty.
		assertEquals("file:///android_asset/privacy_policy.html", shadowOf(web).getLastLoadedUrl());
		try (InputStream page = policy.getAssets().open("privacy_policy.html")) {
			assertTrue(page.read() > 0);
		}
		policy.findViewById(R.id.btnAccept).performClick();
		// Accept stores 1 under Accept and closes the screen.
		assertEquals(1L, PreferenceManager.getDefaultSharedPreferences(policy).getLong("Accept", 0));
		assertTrue(policy.isFinishing());
	}

	@Test
	public void storeLinksOpenTheMarket() {
		Menu menu = menu();
		// The free build shows the paid-version link and hides the other paid link.
		assertEquals(View.GONE, menu.findViewById(R.id.app_madreespro).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.app_niwashipro).getVisibility());
		int[] links = {R.id.app_niwashipro, R.id.app_madrees, R.id.app_bsb};
		String[] apps = {"niwashipro", "madrees", "bowlingscorebook"};
		for (int i = 0; i < links.length; i++) {
			menu.findViewById(links[i]).performClick();
			Intent market = shadowOf(menu).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, market.getAction());
			assertEquals("market", market.getData().getScheme());
			// Each link opens a market URI whose id ends with that app's name.
			assertTrue(market.getData().getQueryParameter("id").endsWith("." + apps[i]));
		}
	}

	@Test
	public void resumeAsksForStorageWarnsOnDenialAndShowsTheNoticeOnce() {
		ActivityController<Menu> controller = Robolectric.buildActivity(Menu.class).setup();
		Menu menu = controller.get();
		ShadowActivity.PermissionsRequest request = shadowOf(menu).getLastRequestedPermission();
		assertNotNull(request);
		// Both storage permissions are asked for in one request.
		assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
		menu.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
		// Denying either permission gives this fixed toast.
		assertEquals("本アプリの動作には\n権限の設定が必要です", ShadowToast.getTextOfLatestToast());

		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(menu.getString(R.string.versioninfo), shadowOf(notice).getMessage());
		// Showing the notice records message id 4, which stops it from showing again.
		assertEquals(4, Data.getShowMsgId(menu));
		controller.pause().resume();
		// The same dialog is still the latest, so resuming did not show a new notice.
		assertEquals(notice, ShadowAlertDialog.getLatestAlertDialog());
		// After the answer the screen resumes without asking again.
		assertSame(request, shadowOf(menu).getLastRequestedPermission());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Menu granted = Robolectric.buildActivity(Menu.class).setup().get();
		// With both permissions granted nothing is asked, and the notice, already shown, is not
		// shown again.
		assertNull(shadowOf(granted).getLastRequestedPermission());
		assertEquals(notice, ShadowAlertDialog.getLatestAlertDialog());
	}
}
