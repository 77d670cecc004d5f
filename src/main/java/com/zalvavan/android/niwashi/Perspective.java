/*
 * Maps 3D points onto a screen rectangle by projecting them from eye_pnt through a fixed picture
 * plane, with coordinates taken relative to starting_pnt and an optional tilt of eye_angle.
 * setDrawRect builds the plane, getDrawPnt maps one point, and getDrawPath joins mapped points
 * into an open Path.
 */
package com.zalvavan.android.niwashi;

import android.graphics.Path;
import android.graphics.Rect;

import java.io.Serializable;
import java.util.ArrayList;

public class Perspective implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public static final int MINHEIGHT = 50;
	public static final int MAXHEIGHT = 600;
	public static final int MINVANGLE = -20;
	public static final int MAXVANGLE = 40;
	


	/**
	 * Corners of the picture plane; being transient, this is null after deserialization until
	 * setDrawRect runs again.
	 */
	public transient Plot draw_pnt[];

	public Plot eye_pnt,center_pnt,starting_pnt;
	public int eye_angle;

	public Perspective(Plot eye,int angle,Plot center,Plot start) {
		eye_pnt=eye;
		eye_angle=angle;
		center_pnt=center;
		starting_pnt=start;
		setDrawRect();
	}

	// 画面を描く四角のセット
	public void setDrawRect() {
		draw_pnt =new Plot[4];
		// The plane lies 320 ahead of the eye in y and spans x ±200 and z ±150 (200 × 0.75).
		int w=200, h=320;
		draw_pnt[0] =new Plot(this.eye_pnt.x -w,this.eye_pnt.y +h,this.eye_pnt.z +(int)(w *0.75));
		draw_pnt[1] =new Plot(this.eye_pnt.x +w,this.eye_pnt.y +h,this.eye_pnt.z +(int)(w *0.75));
		draw_pnt[2] =new Plot(this.eye_pnt.x +w,this.eye_pnt.y +h,this.eye_pnt.z +(int)(w *-0.75));
		draw_pnt[3] =new Plot(this.eye_pnt.x -w,this.eye_pnt.y +h,this.eye_pnt.z +(int)(w *-0.75));
	}

	public Plot getDrawPnt(Rect draw, Plot point) {
		Plot pnt = new Plot();
		
		Plot dDraw[] = new Plot[4];
		for (int i = 0; i < this.draw_pnt.length; i++) {
			dDraw[i] = new Plot(this.draw_pnt[i]);
		}

		int px = (point.x - starting_pnt.x);
		int py = (starting_pnt.y - point.y);
		int pz = point.z;

		// A nonzero eye_angle tilts the view by rotating the point's (depth, height) around the
		// eye's (y, z).
		if ( eye_angle!= 0) {
			Plot kp = new Plot(eye_pnt.y, eye_pnt.z);
			Plot dp = new Plot(starting_pnt.y - point.y, point.z);
			Plot rp = Utl.rotate(eye_angle, kp, dp);
			py = rp.x;
			pz = rp.y;
		}
		
		// s2 is the distance from eye to plane and s1 + s2 the point's depth from the eye, so
		// similar triangles scale the offset by s2 / (s1 + s2). Example: eye x 0, depth 640 and px
		// 100 give kx 50. A depth of 0 skips the division.
		int s1 = py - dDraw[0].y;
		int s2 = dDraw[0].y - eye_pnt.y;
		int dx = eye_pnt.x - px;
		
		int kx;
		
		if (s1 + s2 == 0)
			kx = eye_pnt.x - dx * s2;
		else
			kx = eye_pnt.x - dx * s2 / (s1 + s2);
		pnt.x = draw.left + (kx - dDraw[0].x) * draw.width() / (dDraw[2].x - dDraw[0].x);

		int dz = eye_pnt.z - pz;
		
		int kz;
		if (s1 + s2 == 0)
			kz = eye_pnt.z - dz * s2;
		else 
			kz = eye_pnt.z - dz * s2 / (s1 + s2);			
		
		// The divisor is -300, so a higher z maps toward draw.top: kz at eye z + 150 gives top and
		// at eye z - 150 gives bottom.
		pnt.y = draw.top + (kz - dDraw[0].z) * draw.height() / (dDraw[3].z - dDraw[1].z);
		
		return pnt;
	}
	
	public Path getDrawPath(Rect draw, ArrayList<Plot> plots) {
		Path path = new Path();

		for (int i = 0; i < plots.size(); i++) {
			Plot pnt = getDrawPnt(draw, plots.get(i));
			if (i == 0)
				path.moveTo(pnt.x, pnt.y);
			else
				path.lineTo(pnt.x, pnt.y);
		}
		
		return path;
	}
}
