/*
 * An integer 3D point. add, sub and copy return new Plots, while dot and cross use only x and y
 * and ignore z.
 */
package com.zalvavan.android.niwashi;

import java.io.Serializable;

public class Plot implements Serializable {
	private static final long serialVersionUID = 1L;

	public int x;
	public int y;
	public int z;
	
	public Plot() {x=0;y=0;z=0;}
	public Plot(Plot p) {this.x=p.x;this.y=p.y;this.z=p.z;}
	public Plot(int sx,int sy) {x=sx;y=sy;z=0;}
	public Plot(int sx,int sy,int sz) {x=sx;y=sy;z=sz;}
	
	public Plot add(Plot add) {
		return(new Plot(x+add.x,y+add.y,z+add.z));
	}

	public Plot sub(Plot add) {
		return(new Plot(x-add.x,y-add.y,z-add.z));
	}

	public float dot(Plot dot) {
		return(x*dot.x + y*dot.y);
	}
	
	public float cross(Plot crs) {
		// This is the 2D z term, so (1,0) cross (0,1) is 1. It is computed in int, then widened to
		// float.
		return(x*crs.y - y*crs.x);
	}
	
	public Plot copy() {
		return(new Plot(x,y,z));
	}
	
	@Override
	public String toString() {
		return("("+x+","+y+","+z+")");
	}
}
