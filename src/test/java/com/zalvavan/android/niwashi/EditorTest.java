/*
 * Runs editor scenarios end to end under Robolectric. Each test opens the editor from Menu -> New,
 * drives pickers, canvas buttons and touches, and then checks the plan, the selection and Main's
 * static state once the loop has settled. Main's state is static and the loop is a real thread. So
 * setUp resets that state, and tearDown takes the surface away so that the loop thread ends before
 * the next test.
 */
package com.zalvavan.android.niwashi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

/**
 * Editor jobs run from the editor's start: pickers through MainActivity, touches through MainView
 * and the running loop.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
	/**
	 * A fresh Editor per test, holding the MainActivity, its MainView and the controller that
	 * drives the activity's life cycle.
	 */
	private Editor editor;

	@Before
	public void setUp() {
		// Resets the statics a process start would set, so no test sees another test's mode,
		// camera or grid flag.
		editor = Editor.start();
	}

	@After
	public void tearDown() {
		// Without this, Editor.loop() in a later test could find this test's thread still inside
		// runLoop.
		editor.close();
	}

	/** btnParts -> kind of part -> (group ->) kind, then a tap at plan point (x, y). */
	private Parts add(int part, int group, int kind, int x, int y) {
		// A group below zero means the part has no group step in its pickers, as for fences: two
		// picks (part, kind) instead of three.
		Parts added = (group >= 0) ? editor.addParts(part, group, kind) : editor.addParts(part, kind);
		// Picking sets an add mode numbered 21 plus the part index, so 21 is tree, 22 ground and
		// 23 fence.
		assertEquals(21 + part, Main.mode);
		// The tap goes to the screen point of plan point (x, y), so callers give positions in plan
		// units whatever the zoom.
		editor.tap(Editor.onPlan(x, y));
		return added;
	}

	private Tree addTree(int group, int kind, int x, int y) {
		return (Tree)add(0, group, kind, x, y);
	}

	private Ground addGround(int group, int kind, int x, int y) {
		return (Ground)add(1, group, kind, x, y);
	}

	private Fence addFence(int kind, int... xy) {
		// The first coordinate pair is the tap that places the fence's first point.
		Fence fence = (Fence)add(2, -1, kind, xy[0], xy[1]);
		// Each further pair adds one point; after them canvas button 19 ends the fence.
		for (int i = 2; i < xy.length; i += 2) editor.tap(Editor.onPlan(xy[i], xy[i + 1]));
		editor.press(19);
		return fence;
	}

	/**
	 * Compares x and y exactly; z is not checked.
	 */
	private static void assertPlot(int x, int y, Plot p) {
		assertEquals(x, p.x);
		assertEquals(y, p.y);
	}

	/** Plan points hit by a tap on the screen point of plan (x, y) differ by the pixel rounding. */
	private static void assertNear(int x, int y, Plot p) {
		// Allows 5 plan units either way on each axis, so (296, 304) passes for (300, 300).
		assertTrue(p + " near (" + x + "," + y + ")", Math.abs(p.x - x) <= 5 && Math.abs(p.y - y) <= 5);
	}

	@Test
	public void theEditorShowsTheBannerAndTheSceneDrawsPlanPhotoAndButtons() {
		LinearLayout admob = editor.activity.findViewById(R.id.admob);
		assertTrue(admob.getChildAt(0) instanceof AdView);
		assertEquals(View.VISIBLE, admob.getVisibility());
		// One part of each type gives every view something to draw.
		addTree(0, 0, 500, 500);
		addGround(2, 0, 300, 300);
		addFence(0, 200, 700, 500, 700);
		// A bitmap of the full screen size, so the scene draws at the size it laid itself out for.
		Canvas canvas = new Canvas(Bitmap.createBitmap(Main.width, Main.height, Bitmap.Config.ARGB_8888));
		// The presses go to plan-only (22), photo-only (23) and then both panes (21), with one
		// draw in each.
		for (int view : new int[] {22, 23, 21}) {
			editor.press(view);
			Main.MainSC.draw(canvas);
		}
	}

	/**
	 * The only override is the package name, so the hidden banner in the next test follows from
	 * that name alone.
	 */
	public static class PaidMainActivity extends MainActivity {
		@Override
		public String getPackageName() {
			return "com.zalvavan.android.niwashipro";
		}
	}

	@Test
	public void thePaidBuildHidesTheBanner() {
		// Built directly rather than through Menu -> New, because only the layout's banner area is
		// checked.
		PaidMainActivity paid = Robolectric.buildActivity(PaidMainActivity.class).setup().get();
		LinearLayout admob = paid.findViewById(R.id.admob);
		assertEquals(View.GONE, admob.getVisibility());
		assertEquals(0, admob.getChildCount());
	}

	@Test
	public void addTreesOfTwoGroupsPlacesDefaultSquaresAroundTheTap() {
		// Group 0, position 1 gives kind 2, so picker positions and kind numbers differ.
		Tree first = addTree(0, 1, 500, 500);
		assertEquals(2, first.kind);
		assertEquals(Main.MODE_EDIT, Main.mode);
		assertSame(first, Main.getSelect());
		// c is the plan point under the tap, worked out from the current view and camera; the
		// square is laid around it.
		Plot c = Main.plan.getCPlot(Main.view, Main.camera, Main.getPhotoBox(), Editor.onPlan(500, 500));
		ArrayList<Plot> plots = first.getPlots();
		// A closed ring of five points whose last equals the first. Corners 0 and 2 sit 50 either
		// side of the centre, making a 100 by 100 square.
		assertEquals(5, plots.size());
		assertPlot(c.x - 50, c.y - 50, plots.get(0));
		assertPlot(c.x + 50, c.y + 50, plots.get(2));
		assertPlot(c.x - 50, c.y - 50, plots.get(4));

		// Two presses of button 1 change the scale first; since taps are given in plan units, only
		// their screen position moves.
		editor.press(1);
		editor.press(1);
		Tree second = addTree(1, 0, 1190, 300);
		// Group 1, position 0 maps to kind 10.
		assertEquals(10, second.kind);
		// Pulled back inside the right edge of the area.
		assertEquals(Main.plan.area.size_cm.right - 50, Utl.getBBox(second.getPlots()).right);
		// The second add joined the first rather than replacing it.
		assertEquals(2, Main.plan.items.size());
	}

	@Test
	public void addGroundPiecesPlacesDefaultRectanglesFromTheTap() {
		// Ground's default square is 200 by 200 with its top-left corner at the tap, unlike a
		// tree's square, which is centred on the tap.
		Ground soil = addGround(0, 0, 300, 300);
		assertEquals(1, soil.kind);
		android.graphics.Rect box = Utl.getBBox(soil.getPlots());
		assertNear(300, 300, new Plot(box.left, box.top));
		assertEquals(200, box.width());
		assertEquals(200, box.height());

		// Group 2, position 1 is kind 9: a 120 by 60 rectangle marked for rectangle editing, with
		// the editor back in edit mode.
		Ground tile = addGround(2, 1, 600, 600);
		assertEquals(9, tile.kind);
		box = Utl.getBBox(tile.getPlots());
		assertEquals(120, box.width());
		assertEquals(60, box.height());
		assertTrue(tile.isRectEdit);
		assertEquals(Main.MODE_EDIT, Main.mode);
	}

	@Test
	public void addFenceTakesAPointATapUntilEndOrCancel() {
		// Kind position 4 is kind 5; three taps give three points.
		Fence fence = addFence(4, 200, 400, 500, 400, 500, 700);
		assertEquals(5, fence.kind);
		assertEquals(3, fence.getPlots().size());
		assertNear(500, 700, fence.getPlots().get(2));
		assertEquals(Main.MODE_EDIT, Main.mode);

		// A fence of only one point is dropped when ended, so it never enters the plan.
		Fence single = addFence(0, 300, 300);
		assertFalse(Main.plan.items.contains(single));

		// Two picks, two points, then button 20 cancels: the plan keeps only the first fence and
		// the mode returns to edit.
		editor.addParts(2, 0);
		editor.tap(Editor.onPlan(300, 300));
		editor.tap(Editor.onPlan(600, 300));
		editor.press(20);
		assertEquals(1, Main.plan.items.size());
		assertEquals(Main.MODE_EDIT, Main.mode);

		// A segment shorter than the kind's 30 cm piece is drawn in the photo as one piece.
		Fence shortFence = addFence(0, 700, 600, 700, 620);
		// Both points are kept even though the segment is only 20 units long; the draw must then
		// run without error.
		assertEquals(2, shortFence.getPlots().size());
		Main.MainSC.draw(new Canvas(Bitmap.createBitmap(Main.width, Main.height, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void tapSelectsAPartAndATapOnEmptyGroundClearsIt() {
		// The tree around (500,500) and the soil square from about (100,500) to (300,700) don't
		// overlap, so each tap hits only one part.
		Tree tree = addTree(0, 0, 500, 500);
		Ground soil = addGround(0, 0, 100, 500);
		editor.tap(Editor.onPlan(500, 500));
		assertSame(tree, Main.getSelect());
		// Button 9, which deletes, is shown only while something is selected.
		assertTrue(Main.buttons.get(9).visible);
		// (900,200) is away from both parts, so the tap clears the selection.
		editor.tap(Editor.onPlan(900, 200));
		assertNull(Main.getSelect());
		assertFalse(Main.buttons.get(9).visible);
		editor.tap(Editor.onPlan(200, 600));
		assertSame(soil, Main.getSelect());
	}

	@Test
	public void draggingMovesAWholePartAVertexATreeCornerAndATileRotation() {
		Tree tree = addTree(0, 0, 500, 500);
		Plot before = tree.getCenter();
		// A drag from inside the tree moves it by the drag's plan distance, 200 along x, within 5
		// units of rounding.
		editor.drag(Editor.onPlan(500, 500), Editor.onPlan(700, 500));
		Plot after = tree.getCenter();
		assertTrue(Math.abs(after.x - before.x - 200) <= 5);
		assertEquals(before.y, after.y, 3);

		// The resize corner of a tree keeps it square, within the kind's widths.
		Plot corner = tree.getPlots().get(2);
		// The tree starts 100 wide, so dragging corner 2 out by 100 brings it to about 200.
		editor.drag(Editor.onPlan(corner.x, corner.y), Editor.onPlan(corner.x + 100, corner.y + 100));
		android.graphics.Rect box = Utl.getBBox(tree.getPlots());
		assertTrue(box.width() > 180 && box.width() <= 210);
		assertEquals(box.width(), box.height());
		// Only corner 2 resizes: a drag from corner 0 moves the whole tree.
		corner = tree.getPlots().get(0);
		editor.drag(Editor.onPlan(corner.x, corner.y), Editor.onPlan(corner.x - 100, corner.y));
		android.graphics.Rect moved = Utl.getBBox(tree.getPlots());
		assertEquals(box.width(), moved.width());
		// Moved 100 to the left, with 5 units of slack for screen rounding.
		assertEquals(box.left - 100, moved.left, 5);
		box = moved;
		corner = tree.getPlots().get(2);
		// A resize past the kind's widths leaves the box exactly as it was.
		editor.drag(Editor.onPlan(corner.x, corner.y), Editor.onPlan(corner.x + 300, corner.y + 300));
		assertEquals(box, Utl.getBBox(tree.getPlots()));

		Ground soil = addGround(0, 0, 100, 300);
		// Copied so the asserts use the point's place from before the drag, even if the drag
		// changes that object.
		Plot vertex = soil.getPlots().get(2).copy();
		// The first tap selects the soil with this vertex snapped, so the drag that follows moves
		// only that vertex.
		editor.tap(Editor.onPlan(vertex.x, vertex.y));
		editor.drag(Editor.onPlan(vertex.x, vertex.y), Editor.onPlan(vertex.x + 100, vertex.y + 50));
		assertNear(vertex.x + 100, vertex.y + 50, soil.getPlots().get(2));
		// Closing point 4 still equals point 0, so moving vertex 2 keeps the ring closed.
		assertNear(soil.getPlots().get(0).x, soil.getPlots().get(0).y, soil.getPlots().get(4));

		Ground slab = addGround(2, 5, 450, 250);
		// Dragging the rotate grip to 150 below the centre, towards +y, turns the slab to 90
		// degrees, within 3 degrees.
		Plot grip = slab.getRotatePlot();
		Plot center = slab.getCenter();
		assertEquals(0, slab.angle, 0);
		editor.drag(Editor.onPlan(grip.x, grip.y), Editor.onPlan(center.x, center.y + 150));
		assertEquals(90, slab.angle, 3);
	}

	@Test
	public void editButtonsLockAddAPointReorderAndDelete() {
		Fence fence = addFence(0, 200, 400, 500, 400, 500, 700);
		// 4: a locked part is not moved; the drag pans the plan.
		editor.tap(Editor.onPlan(350, 400));
		editor.press(4);
		assertTrue(fence.isLock);
		int left = Main.plan.area.view_cm.left;
		// The locked fence stays put, and the same drag pans the view instead.
		editor.drag(Editor.onPlan(350, 400), Editor.onPlan(450, 400));
		assertNear(200, 400, fence.getPlots().get(0));
		assertNotEquals(left, Main.plan.area.view_cm.left);
		// A tap on point 0 selects the fence again, and a second press of 4 unlocks it.
		editor.tap(Editor.onPlan(200, 400));
		editor.press(4);
		assertFalse(fence.isLock);

		// 5: a point is added after the snapped one; 9 deletes the snapped point.
		Plot middle = fence.getPlots().get(1);
		// The tap snaps to point 1; buttons 5 and 9 then act on that snapped point.
		editor.tap(Editor.onPlan(middle.x, middle.y));
		assertEquals(Parts.SNAP_POINT, fence.snapType);
		editor.press(5);
		assertEquals(4, fence.getPlots().size());
		// The new point goes halfway to the next one: between (500,400) and (500,700) it lands at
		// (500,550) as index 2.
		assertNear(500, 550, fence.getPlots().get(2));
		editor.press(9);
		assertEquals(3, fence.getPlots().size());
		// Deleting the snapped point (500,400) moves the added point down to index 1.
		assertNear(500, 550, fence.getPlots().get(1));

		// 6 and 7 swap the order of two grounds of one layer.
		Ground low = addGround(0, 0, 150, 300);
		Ground high = addGround(0, 1, 400, 300);
		// Layer order counts from 1 in the order the grounds were added.
		assertEquals(1, low.order);
		assertEquals(2, high.order);
		editor.tap(Editor.onPlan(200, 350));
		assertSame(low, Main.getSelect());
		// Button 6 swaps the selected ground with its neighbour in the order; 7 swaps it back.
		editor.press(6);
		assertEquals(2, low.order);
		assertEquals(1, high.order);
		editor.press(7);
		assertEquals(1, low.order);

		// 9 on a whole part deletes it.
		editor.press(9);
		// Only the selected ground is removed; the other stays in the plan.
		assertFalse(Main.plan.items.contains(low));
		assertTrue(Main.plan.items.contains(high));
	}

	@Test
	public void varietyButtonOpensTheContextMenuAndTheChoiceSetsTheVariety() {
		// Group 0, position 4 is a ground kind with varieties, which turns button 8 on.
		Ground gravel = addGround(0, 4, 300, 300);
		assertNotNull(gravel.getKind().varietys);
		assertTrue(Main.buttons.get(8).enabled);
		editor.press(8);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(menu);
		// Seven varieties are listed. Choosing item 3 sets variety 3 and loads a new photo image.
		assertEquals(7, menu.getListView().getCount());
		Bitmap old = gravel.photoImage;
		shadowOf(menu).clickOnItem(3);
		// Runs the main-thread work the click posted before the variety is checked.
		Editor.idle();
		assertEquals(3, gravel.variety);
		assertNotSame(old, gravel.photoImage);

		// A part without varieties has the button off, and a long press opens nothing.
		Tree tree = addTree(0, 0, 700, 700);
		assertFalse(Main.buttons.get(8).enabled);
		Plot p = Editor.onPlan(700, 700);
		editor.touch(MotionEvent.ACTION_DOWN, p.x, p.y);
		// Moves the clock two seconds with the finger down, well past a long press, yet the touch
		// still reaches the scene as a plain down and up.
		org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2));
		Editor.idle();
		editor.touch(MotionEvent.ACTION_UP, p.x, p.y);
		assertSame(tree, Main.getSelect());
		// The latest dialog is still the variety menu, so the long press opened no new one.
		assertSame(menu, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void editButtonEntersEditModeAfterPanAndAnUnplacedPart() {
		// Leaving the add mode through palm before any tap leaves the plan empty, and the edit
		// button still reaches edit mode from there.
		editor.activity.findViewById(R.id.btnPalm).performClick();
		editor.addParts(0, 0, 0);
		assertEquals(Main.MODE_ADD_TREE, Main.mode);
		editor.activity.findViewById(R.id.btnPalm).performClick();
		assertEquals(Main.MODE_PALM, Main.mode);
		assertEquals(0, Main.plan.items.size());
		editor.activity.findViewById(R.id.btnEdit).performClick();
		assertEquals(Main.MODE_EDIT, Main.mode);
	}

	@Test
	public void theLoopRunsAgainAfterAQuickPauseAndResume() {
		// The loop thread is found before the pause, so the later checks follow that one thread.
		Thread loop = Editor.loop();
		// The screen pauses and resumes while the loop is held in the middle of a frame.
		synchronized (Main.class) {
			Editor.await(() -> loop.getState() == Thread.State.BLOCKED);
			editor.controller.pause().resume();
		}
		// The old thread must end; the press after it is taken by the loop running after resume
		// and switches to plan-only view.
		Editor.await(() -> !loop.isAlive());
		editor.press(22);
		assertEquals(Main.MODE_VIEW_PLAN, Main.view);
	}

	@Test
	public void palmDragPansThePlanAndATapOnTheEmptyPhotoAsksForAPhoto() {
		editor.activity.findViewById(R.id.btnPalm).performClick();
		assertEquals(Main.MODE_PALM, Main.mode);
		// The palm button is disabled by posted UI work, hence the idle before the check.
		Editor.idle();
		assertFalse(editor.activity.findViewById(R.id.btnPalm).isEnabled());
		RectEx before = new RectEx(Main.plan.area.view_cm.left, Main.plan.area.view_cm.top, Main.plan.area.view_cm.right, Main.plan.area.view_cm.bottom);
		// Dragging right 100 and up 50 in plan units shifts the view's left edge by -100 and its
		// top by +50, keeping its width.
		editor.drag(Editor.onPlan(500, 500), Editor.onPlan(600, 450));
		assertEquals(before.left - 100, Main.plan.area.view_cm.left, 5);
		assertEquals(before.top + 50, Main.plan.area.view_cm.top, 5);
		assertEquals(before.width(), Main.plan.area.view_cm.width());

		// A tap on the empty photo pane asks the system document picker for any image.
		editor.tap(new Plot(Main.photoPanel1.rect.centerX(), Main.photoPanel1.rect.centerY()));
		Intent ask = shadowOf(editor.activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, ask.getAction());
		assertEquals("image/*", ask.getType());
	}

	@Test
	public void zoomButtonsChangeTheScaleAndFitShowsTheSelectedPart() {
		int scale = Main.plan.area.scale;
		editor.press(1);
		assertTrue(Main.plan.area.scale > scale);
		editor.press(2);
		editor.press(2);
		assertTrue(Main.plan.area.scale < scale);
		addTree(0, 0, 300, 300);
		editor.press(3);
		assertEquals(200, Main.plan.area.scale);
		assertEquals(Utl.getBBox(Main.getSelect().getPlots()).centerY(), Main.plan.area.view_cm.top + Main.plan.area.view_cm.height() / 2);
	}

	@Test
	public void viewButtonsSwitchPlanAndPhotoPanes() {
		editor.press(22);
		assertEquals(Main.MODE_VIEW_PLAN, Main.view);
		assertFalse(Main.buttons.get(22).enabled);
		assertEquals(Main.mainPanel.height, Main.plan.area.draw_px.height());
		editor.press(23);
		assertEquals(Main.MODE_VIEW_PHOTO, Main.view);
		assertFalse(Main.buttons.get(1).visible);
		editor.press(21);
		assertEquals(Main.MODE_VIEW_PANDP, Main.view);
		assertEquals(Main.planPanel.height, Main.plan.area.draw_px.height());
		assertTrue(Main.buttons.get(22).enabled && Main.buttons.get(23).enabled);
	}

	/** The user picks a photo: the picker returns a content uri. */
	private void returnPhoto(byte[] jpeg) {
		// Takes the pending photo request and answers it as a picker would: a content uri whose
		// stream serves the given bytes, with read permission granted.
		Intent ask = shadowOf(editor.activity).getNextStartedActivityForResult().intent;
		Uri uri = Uri.parse("content://com.android.providers.media.documents/document/image%3A" + jpeg.length);
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(jpeg));
		Intent result = new Intent().setData(uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		shadowOf(editor.activity).receiveResult(ask, android.app.Activity.RESULT_OK, result);
		Editor.idle();
	}

	@Test
	public void photoLoadsWithAndWithoutExifThenSlidersGridAndPhotoViewSelection() {
		Tree tree = addTree(0, 0, 200, 700);
		editor.tap(Editor.onPlan(900, 300));
		editor.tap(new Plot(Main.photoPanel1.rect.centerX(), Main.photoPanel1.rect.centerY()));
		// An 800x600 photo without EXIF is scaled to the screen width at 4:3, so its height is
		// three quarters of that width. Photo buttons 31 to 33 then show.
		returnPhoto(Photos.jpeg(800, 600, false));
		Camera camera = Main.plan.getCamera(1);
		assertNotNull(camera.photo);
		assertEquals(Main.width, camera.photo.getWidth());
		assertEquals(Main.width * 3 / 4, camera.photo.getHeight());
		assertTrue(Main.buttons.get(31).visible && Main.buttons.get(32).visible && Main.buttons.get(33).visible);

		editor.press(31);
		// Button 31 replaces the photo. A 600x800 image with EXIF comes out portrait, four thirds
		// as tall as it is wide.
		returnPhoto(Photos.jpeg(600, 800, true));
		assertEquals(Main.width * 4 / 3, Main.plan.getCamera(1).photo.getHeight());
		assertEquals(PerspectiveEx.PORTRAIT, Main.plan.getCamera(1).pspex.direction);
		editor.press(31);
		returnPhoto(Photos.jpeg(800, 600, true));

		// 33 turns the grid off; 32 opens the camera sliders.
		editor.press(33);
		assertFalse(Main.isDispGrid);
		editor.press(32);
		assertTrue(Main.isPhotoSetting);
		assertTrue(Main.photoPanel1.getItem(MainScene.IMG_CAMERA_H).visible);
		CanvasObject height = Main.photoPanel1.getItem(MainScene.IMG_CAMERA_H);
		CanvasObject angle = Main.photoPanel1.getItem(MainScene.IMG_CAMERA_VA);
		int x = height.left + height.width / 2;
		// Dragging the height slider from its middle to its top end sets the eye height to just
		// under or at 600, and the shown number follows it.
		editor.touch(MotionEvent.ACTION_DOWN, x, height.top + height.height / 2);
		editor.touch(MotionEvent.ACTION_MOVE, x, height.top + 1);
		editor.touch(MotionEvent.ACTION_UP, x, height.top + 1);
		PerspectiveEx psp = Main.plan.getCamera(1).pspex;
		assertTrue(psp.eye_pnt.z > 590 && psp.eye_pnt.z <= 600);
		assertEquals(psp.eye_pnt.z, ((CanvasNumber)Main.photoPanel1.getItem(MainScene.NUM_CAMERA_H)).number);
		x = angle.left + angle.width / 2;
		// Dragging the angle slider to its bottom end gives 39 to 40 degrees, shown the same way.
		editor.touch(MotionEvent.ACTION_DOWN, x, angle.top + angle.height / 2);
		editor.touch(MotionEvent.ACTION_MOVE, x, angle.top + angle.height - 1);
		editor.touch(MotionEvent.ACTION_UP, x, angle.top + angle.height - 1);
		assertTrue(psp.cvangle >= 39 && psp.cvangle <= 40);
		assertEquals(psp.cvangle, ((CanvasNumber)Main.photoPanel1.getItem(MainScene.NUM_CAMERA_VA)).number);
		// 32 closes the sliders. Height and tilt are then set directly, so the photo-view checks
		// use a known camera.
		editor.press(32);
		psp.eye_pnt.z = 150;
		psp.cvangle = -10;

		// In photo-only view a tap where the tree stands selects it.
		editor.press(23);
		assertNull(Main.getSelect());
		android.graphics.Rect photo = Main.getPhotoBox();
		// Projects plan (200,700) at height 100 into the photo box.
		Plot drawn = psp.getDrawPnt(photo, new Plot(200, 700, 100));
		editor.tap(drawn);
		assertSame(tree, Main.getSelect());

		// Corner 2 of the picture is the resize handle. A drag from corner 1 moves the tree, and
		// with the camera tilted the ground point under the finger stays under it.
		android.graphics.Rect box = Utl.getBBox(tree.getPlots());
		// A band along the line from the eye to the tree's centre, as wide as the tree: corners 1
		// and 2 are that centre shifted half a width to either side of the line of sight.
		ArrayList<Plot> band = Utl.getLineBandBox(psp.eye_pnt, new Plot(box.centerX(), box.centerY()), box.width());
		// A tap on the ground at corner 2's x selects the tree with a point snapped.
		editor.tap(psp.getDrawPnt(photo, new Plot(band.get(2).x, box.centerY(), 0)));
		assertEquals(Parts.SNAP_POINT, tree.snapType);
		Plot grabbed = new Plot(band.get(1).x, box.centerY(), 0);
		Plot from = psp.getDrawPnt(photo, grabbed);
		Plot to = new Plot(from.x + 40, from.y - 30);
		editor.drag(from, to);
		android.graphics.Rect moved = Utl.getBBox(tree.getPlots());
		assertEquals(box.width(), moved.width());
		// Where the grabbed ground point falls once shifted by the tree's move; it must be within
		// 3 pixels of where the finger stopped.
		Plot now = psp.getDrawPnt(photo, new Plot(grabbed.x + moved.left - box.left, grabbed.y + moved.top - box.top, 0));
		assertTrue(now + " at " + to, Math.abs(now.x - to.x) <= 3 && Math.abs(now.y - to.y) <= 3);
		Main.MainSC.draw(new Canvas(Bitmap.createBitmap(Main.width, Main.height, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void settingsMenuStoresTreeNamesAndSizes() {
		editor.activity.findViewById(R.id.btnSetting).performClick();
		// Setting item 0 with dialog choice 1 turns tree names off, both in Main and in the stored
		// settings; item 1 with choice 0 then turns sizes on.
		editor.pick(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertFalse(Main.isDispTreeName);
		assertFalse(Data.getDispTreeName(editor.activity));

		editor.activity.findViewById(R.id.btnSetting).performClick();
		editor.pick(1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue(Main.isDispSize);
		assertTrue(Data.getDispSize(editor.activity));
	}
}
