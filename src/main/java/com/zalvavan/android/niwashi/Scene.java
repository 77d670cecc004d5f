/*
 * Contract for a scene run on a SurfaceView, with set-up, start, per-step process and Canvas
 * drawing hooks.
 */
package com.zalvavan.android.niwashi;

import android.graphics.Canvas;
import android.view.SurfaceView;

interface Scene {
	void init(SurfaceView surface);
	void process(SurfaceView surface);
	void draw(Canvas canvas);
	void start(SurfaceView surface);
}
