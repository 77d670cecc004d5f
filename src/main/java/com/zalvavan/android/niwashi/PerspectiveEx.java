/*
 * Maps between plan coordinates and pixels of a camera photo. The constructors split one
 * field-of-view angle across the picture plane by its aspect. getDrawPnt projects a world point to
 * a view pixel, getViewPnt casts a pixel back onto the ground (z 0), and getDrawPath chains
 * projected points into a Path. Both directions flip plan y as 1000 - y and apply the turn changle
 * about the eye in plan and the tilt cvangle in the vertical plane.
 */
package com.zalvavan.android.niwashi;

import android.graphics.Path;
import android.graphics.Rect;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

public class PerspectiveEx implements Serializable {
	public static final long serialVersionUID = 1L;

	static final int MINVANGLE = -20;
	static final int MAXVANGLE = 40;
	static final int LANDSCAPE = 1;
	static final int PORTRAIT = 2;
	static final int MINHEIGHT = 50;
	static final int MAXHEIGHT = 600;
	
	public Plot eye_pnt;
	public int cvangle;
	public int changle;
	public int direction = LANDSCAPE;
	public int pwidth;
	public int pheight;
	public double pvangle;
	public double phangle;
	
	public PerspectiveEx(Perspective psp) {
		eye_pnt = new Plot(psp.eye_pnt);
		changle = 0;
		cvangle = psp.eye_angle;
		// The older view's picture plane is 400 by 300, the size of a new plan's camera.
		pwidth = 400;
		pheight = 300;
		if(pwidth > pheight) {direction = LANDSCAPE;} else {direction = PORTRAIT;}
		// The angle spans the longer side and the shorter side gets it times the aspect: 400x300
		// gives 61.93 across and 61.93*300/400 = 46.45 up. A square plane counts as portrait.
		phangle = direction == LANDSCAPE?61.93:61.93 * pwidth/pheight;
		pvangle = direction == PORTRAIT?61.93:61.93 * pheight/pwidth;
	}
	
	public PerspectiveEx(Plot eye,int cvangle,int changle,double pangle,int pwidth,int pheight) {
		// The eye Plot is kept by reference, so moving it moves this view.
		eye_pnt = eye;
		this.changle = changle;
		this.cvangle = cvangle;
		if(pwidth > pheight) {direction = LANDSCAPE;} else {direction = PORTRAIT;}
		phangle = direction == LANDSCAPE?pangle:pangle * pwidth/pheight;
		pvangle = direction == PORTRAIT?pangle:pangle * pheight/pwidth;
		Log.v("Niwashi","ph:"+phangle+" pv:"+pvangle);
	}

	public Plot getDrawPnt(Rect view,Plot point) {
		Plot ret = new Plot();
		Plot pnt = new Plot(point.x,1000-point.y,point.z);
		double px = pnt.x - eye_pnt.x;
		double py = pnt.y - eye_pnt.y;
		double pz = pnt.z - eye_pnt.z;

		// Eye-to-plane distance in pixels: a 300-high view at 46.45 degrees gives 150/tan(23.22) ≈
		// 350.
		double h = view.height()/2.0/Math.tan(Math.toRadians(pvangle)/2);
		
		if(changle != 0) {
			Plot kp = new Plot(eye_pnt.x,eye_pnt.y);
			Plot dp = new Plot(pnt.x,pnt.y);
			Plot rp = Utl.rotate(changle,kp,dp);
			px = rp.x - eye_pnt.x;
			py = rp.y - eye_pnt.y;
		}
		
		double xa = Math.atan(px/py);
		// tan(atan(px/py)) is px/py. Eye (500,-420,150) and point (600,580,0), flipped to y 420,
		// give px 100 and py 840, so x = 200 + 100/840*350 ≈ 241 in a 400x300 view.
		ret.x = (int)(view.left + view.width()/2 + Math.tan(xa) * h);

		if(cvangle != 0) {
			Plot kp = new Plot(eye_pnt.y,eye_pnt.z);
			Plot dp = new Plot(eye_pnt.y + (int)py,pnt.z);
			Plot rp = Utl.rotate(cvangle,kp,dp);
			py = rp.x - eye_pnt.y;
			pz = rp.y - eye_pnt.z;
		}
		
		double ha = Math.atan(pz/py);
		// Screen y grows downward, so that point's pz of -150 gives y = 150 + 150/840*350 ≈ 212.
		ret.y = (int)(view.top + (view.height()/2 - Math.tan(ha)*h));

		return(ret);
	}
	
	public Plot getViewPnt(Rect view,Plot point) {
		Plot ret = new Plot();
		Plot point1 = new Plot(point.x-view.left,point.y-view.top);
		
		double h = view.height()/2.0/Math.tan(Math.toRadians(pvangle/2));
				
		double xa = Math.atan((point1.x-view.width()/2.0)/h);
		double ha = Math.atan((view.height()/2.0-point1.y)/h);
		// The tilt is taken off the pixel's angle, then the turn off the ground point.
		ret.y = eye_pnt.y+(int)(-eye_pnt.z/Math.tan(ha - Math.toRadians(cvangle)));
		ret.x = (int)((ret.y - eye_pnt.y) * Math.tan(xa) + eye_pnt.x);
		if(changle != 0) {ret = Utl.rotate(-changle, new Plot(eye_pnt.x,eye_pnt.y), ret);}
		// Feeding pixel (241,212) back gives about (599,575), which is (600,580) less the int
		// truncations.
		ret.y = 1000 - ret.y;
		
		return(ret);
	}
	

	public Path getDrawPath(Rect view,ArrayList<Plot> plots) {
		Path path = new Path();
		
		// Only the first point moves the pen. The path is left open, and an empty list gives an
		// empty Path.
		for(int i=0;i<plots.size();i++) {
			Plot pnt = getDrawPnt(view,plots.get(i));
			if(i==0) {path.moveTo(pnt.x,pnt.y);}
			else {path.lineTo(pnt.x,pnt.y);}
		}
		
		return(path);
	}	
}
