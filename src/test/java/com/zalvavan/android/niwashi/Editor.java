package com.zalvavan.android.niwashi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.GridView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Drives the editor the way a user and the phone do: MainActivity as Menu starts it, MainView's
 * surface through its SurfaceHolder callbacks, touches through MainView to the running loop, and
 * pickers whose results go back to MainActivity.
 */
class Editor {
	final ActivityController<MainActivity> controller;
	final MainActivity activity;
	final MainView view;

	/** Each app start is a new process: the statics the first start sets are back at their start. */
	static void newProcess() {
		Main.first = true;
		Main.isPhotoSetting = false;
		Main.isDispGrid = true;
		Main.camera = Main.IMG_PANDP;
		ToastEx.cancelToast();
	}

	/** Menu -> New. */
	static Editor start() {
		newProcess();
		Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
		menu.findViewById(R.id.btnNew).performClick();
		return new Editor(shadowOf(menu).getNextStartedActivity());
	}

	Editor(Intent intent) {
		this(Robolectric.buildActivity(MainActivity.class, intent).setup());
	}

	Editor(ActivityController<MainActivity> controller) {
		this.controller = controller;
		activity = controller.get();
		view = (MainView)((ViewGroup)activity.findViewById(R.id.main)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
		}
		settle();
	}

	/**
	 * Waits until the loop has taken every queued touch and any loaded plan and has finished that
	 * frame (it sleeps between frames), then runs the UI work it posted.
	 */
	void settle() {
		await(() -> Main.events.isEmpty() && Main.loading == null && Main.plan != null);
		await(() -> loop().getState() == Thread.State.TIMED_WAITING);
		idle();
	}

	static Thread loop() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement element : thread.getValue()) {
				if (element.getClassName().equals(Main.class.getName()) && element.getMethodName().equals("runLoop")) return thread.getKey();
			}
		}
		throw new AssertionError("the loop is not running");
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			pause(5);
		}
	}

	/** Real time for the loop's thread; SystemClock is the test's own clock. */
	private static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		settle();
	}

	void tap(Plot p) {
		touch(MotionEvent.ACTION_DOWN, p.x, p.y);
		touch(MotionEvent.ACTION_UP, p.x, p.y);
	}

	void drag(Plot from, Plot to) {
		touch(MotionEvent.ACTION_DOWN, from.x, from.y);
		touch(MotionEvent.ACTION_MOVE, (from.x + to.x) / 2, (from.y + to.y) / 2);
		touch(MotionEvent.ACTION_MOVE, to.x, to.y);
		touch(MotionEvent.ACTION_UP, to.x, to.y);
	}

	/** A tap on canvas button id. */
	void press(int id) {
		tap(new Plot(Main.buttons.get(id).rect.centerX(), Main.buttons.get(id).rect.centerY()));
	}

	/** Where plan point (x, y) is on the screen. */
	static Plot onPlan(int x, int y) {
		return Main.plan.area.getDPlot(x, y);
	}

	/** Opens the picker MainActivity started, picks the item at position and returns its result. */
	void pick(int position) {
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		Activity picker;
		try {
			picker = Robolectric.buildActivity(Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class), request.intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		GridView grid = picker.findViewById(R.id.gridview);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		shadowOf(activity).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		idle();
	}

	/** btnParts, then the picker positions in turn (part, group, kind); returns the new part. */
	Parts addParts(int... positions) {
		activity.findViewById(R.id.btnParts).performClick();
		for (int position : positions) pick(position);
		return Main.getSelect();
	}

	/** The phone takes the surface away: the loop stops. */
	void close() {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
			callback.surfaceDestroyed(holder);
		}
		pause(3 * Main.MILLIS_PER_FRAME);
	}
}
