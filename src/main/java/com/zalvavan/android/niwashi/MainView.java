package com.zalvavan.android.niwashi;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The editor's surface. It hands itself to Main when its surface exists, starts and stops the
 * loop with the surface, and queues touches for the scene.
 */
public class MainView extends SurfaceView implements SurfaceHolder.Callback {

	public MainView(Context context) {
		super(context);
		Main.context = context;
		getHolder().addCallback(this);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		Main.sview = this;
		Main.startThread();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		Main.interruptThread();
	}

	/**
	 * Every touch goes to the scene, so no long press reaches the context menu; it opens from
	 * canvas button 8 only.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			Main.queue(event, MotionEventEx.ACTION_DOWN);
			break;
		case MotionEvent.ACTION_UP:
			Main.queue(event, MotionEventEx.ACTION_UP);
			break;
		case MotionEvent.ACTION_MOVE:
			Main.queue(event, MotionEventEx.ACTION_MOVE);
			break;
		}
		return true;
	}
}
