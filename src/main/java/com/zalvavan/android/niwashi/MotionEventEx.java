/*
 * Holds a touch position with an action code. The constructor truncates the event's x and y to int
 * and takes the action from its argument rather than from the event, so ACTION_LONGPRESS (1024)
 * can be given alongside down, up and move.
 */
package com.zalvavan.android.niwashi;

import android.view.MotionEvent;

public class MotionEventEx {
	public static final int ACTION_DOWN = 0;
	public static final int ACTION_UP = 1;
	public static final int ACTION_MOVE = 2;
	public static final int ACTION_LONGPRESS = 1024;

	public int action;
	public int x;
	public int y;
	
	private MotionEvent event;
	
	public MotionEventEx(MotionEvent event,int action) {
		this.x = (int)event.getX();
		this.y = (int)event.getY();
		this.action = action;
	}
	
}
