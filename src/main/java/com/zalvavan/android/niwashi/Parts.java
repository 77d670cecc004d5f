/*
 * Base type for a garden plan element (ground, tree or fence). It stores the outline as a list of
 * unrotated vertices plus a rotation angle, and holds the hit-testing, dragging and drawing
 * helpers that the concrete kinds share. getPlots applies the angle on each read, rotating around
 * the bounding-box center from getCenter, so most methods work on rotated copies while moves write
 * back to the stored points. getSnap records snapItem and snapType, and moveLine and movePoint
 * then read them, so a snap must come before a drag. compareTo orders parts for drawing by the
 * static sortType and, in 3D mode, by EYE_PLOT.
 */
package com.zalvavan.android.niwashi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class Parts implements Comparable<Parts>, Serializable {

	/**
	 * Values for type; in 2D sorting, a part with a larger type value sorts before one with a
	 * smaller value.
	 */
	public transient static final int TYPE_GROUND = 1;
	public transient static final int TYPE_TREE = 2;
	public transient static final int TYPE_FENCE = 3;

	/**
	 * Values for snapType as set by getSnap: SNAP_POINT and SNAP_LINE pair with a vertex or edge
	 * index in snapItem, while SNAP_ALL, SNAP_ROTATE and SNAP_NONE set snapItem to -1.
	 */
	public transient static final int SNAP_NONE = 0;
	public transient static final int SNAP_ALL = 1;
	public transient static final int SNAP_LINE = 2;
	public transient static final int SNAP_POINT = 3;
	public transient static final int SNAP_ROTATE = 4;
	
	/**
	 * Values for sortType, which decides whether compareTo uses layer, order and id or the
	 * distance from EYE_PLOT.
	 */
	public transient static final int SORT_2D = 1;
	public transient static final int SORT_3D = 2;
	
	public transient static final float POINT_SIZE = 10F;
	public transient static final int FILL_ALPHA = 128;

	/**
	 * Paints are static, so every instance draws with the same objects; Java serialization does
	 * not write static fields.
	 */
	public transient static Paint line_gray = null, line_paint= null,
			point_paint, line_select, point_select, fill_select, fill_window, fill_black, fill_white, poly_paint, text_paint;
	public transient static int sortType = SORT_2D;

	public transient static int thickness = 3;
	/**
	 * compareTo reads this eye position whenever sortType is not SORT_2D.
	 */
	public transient static Plot EYE_PLOT = null;

	public transient Bitmap planImage = null;
	public transient Bitmap photoImage = null;
	/**
	 * Pivot that movePoint caches during a rotated rectangle resize, so the rotation center stays
	 * put while the stored corners change.
	 */
	public transient Plot rCenter;

	/**
	 * Vertices before rotation and the only geometry that is serialized; getPlots returns this
	 * list itself when angle is 0.
	 */
	private ArrayList<Plot> points;

	public transient boolean selected = false;
	public transient boolean isSnap = false;
	public transient boolean isGrip = false;
	/**
	 * Holds the vertex index for SNAP_POINT, the first vertex of the edge for SNAP_LINE, and -1
	 * otherwise.
	 */
	public transient int snapItem = 0;
	public transient int snapType = 0;

	public int type;
	/**
	 * Index that getKind looks up in the kinds collection for this type.
	 */
	public int kind = 0;
	public int layer = 0;			//レイヤー
	public int id;
	public int order = 0;
	public int variety = 0;

	public int minPlots = 4;
	public boolean isLock = false;
	public boolean isOrder = false;
	public boolean isRotate = false;
	public boolean isPointAdd = false;
	public boolean isLineEdit = false;
	public boolean isPointEdit = false;
	public boolean isRectEdit = false;
	public boolean isAspectEdit = false;
	/**
	 * Rotation passed to Utl.rotate; getPlots applies it around getCenter, and 0 means the stored
	 * points are used as they are.
	 */
	public double angle = 0;
	/**
	 * Ratio kept by movePoint during a rectangle resize unless isAspectEdit is set: height = width
	 * * aspect.
	 */
	public float aspect = 1;
	/**
	 * When true the outline is closed: the last vertex duplicates the first, and moveLine and
	 * movePoint copy edits of either one onto the other.
	 */
	public boolean isPolygon;

	private static final long serialVersionUID = 1L;
	
	public Parts(int setType) {
		type = setType;
		points = new ArrayList<Plot>();
	}
	
	public void setPhotoImage(Context context, int season, int width, int height) {
		// drawable の検索
		Kind kind = getKind();
		String image = kind.photo;

		// A suffix is added when the kind has variety or season names: "_", then the variety name
		// or "0", then the season name or "0". A kind with only seasons gives photo + "_0" +
		// seasons[season]; a kind with neither gives photo alone.
		if(kind.varietys != null || kind.seasons != null) {
		 image += "_";
		 if(kind.varietys != null)
			 image += kind.varietys[variety];
		 else
			 image += "0";
		 if(kind.seasons != null)
			 image += kind.seasons[season];
		 else
			 image += "0";
		}
		// The drawable id is found by name, and Utl.getImage loads it with the given width and
		// height.
		photoImage = Utl.getImage(context.getResources(), Utl.getID(context, "drawable", image), null, width, height);
	}

	/**
	 * Returns null when type matches none of the three TYPE_ values.
	 */
	public Kind getKind() {

		Kind kind = null;
		switch (type) {
		case Parts.TYPE_GROUND:
			kind = Ground.kinds.get(this.kind);
			break;
		case Parts.TYPE_TREE:
			kind = Tree.kinds.get(this.kind);
			break;
		case Parts.TYPE_FENCE:
			kind = Fence.kinds.get(this.kind);
			break;
		}
		return kind;
	}
	public abstract void setKind(Context context, int kind, int variety);

	/**
	 * With angle 0 the live list is returned, so writes to its plots change the part. Otherwise
	 * each plot is a new copy rotated about the center of the unrotated bounding box, and writes
	 * to it are lost. An empty list returns an empty copy without calling getCenter.
	 */
	public ArrayList<Plot> getPlots() {
		ArrayList<Plot> ret;
		if(angle == 0)
			ret = points;
		else {
			ret = new ArrayList<Plot>();
			if(points.size() > 0) {
				Plot center = getCenter();
				for (Plot plot : points)
					ret.add(new Plot(Utl.rotate(angle, center, plot)));
			}
		}
		return ret;
	}
	
	public ArrayList<Plot> getPoints() {
		return points;
	}
	
	public abstract boolean isPointMove(Plot point, int snapItem);
	public abstract void rotate(int angle);

	/**
	 * Needs at least three plots. The grip is derived from the band box that Utl.getLineBandBox
	 * builds around rotated edge 1 to 2 with 60, and Utl.getPlotInLine(50, ...) places it on that
	 * box's side from corner 2 to corner 3.
	 */
	public Plot getRotatePlot() {
		ArrayList<Plot> plots = getPlots();
		ArrayList<Plot> box = Utl.getLineBandBox(plots.get(1), plots.get(2), 60);
		return Utl.getPlotInLine(50, box.get(2), box.get(3));
	}

	public void addPlot(Plot plot) {
		points.add(plot);
	}

	public void addPlot(int index, Plot plot) {
		points.add(index, plot);
	}

	public void delPlot(int index) {
		points.remove(index);
	}

	public void setPlot(int index, Plot point) {
		points.set(index, point);
	}

	public int compareTo(Parts parts) {
		int ret = 1;
		// In 2D, parts of different types order by descending type; within one type they order by
		// descending layer, then order, then id. Example: for a layer-1 part against a layer-2
		// part, parts.layer - layer = 1, so the layer-1 part sorts after.
		if (sortType == SORT_2D) {
			if (type == parts.type) {
				if (parts.layer != layer)
					ret = parts.layer - layer;
				else {
					if (parts.order != order) {
						ret = parts.order - order;
					} else {
						ret = parts.id - id;
					}
				}
			} else
				ret = parts.type - type;
		} else {
			// 3D mode reads EYE_PLOT, which must be set before sorting. Ground always sorts after
			// other types, and the lists are drawn from the end, so ground is drawn beneath them.
			// Among non-ground parts, the one nearer the eye sorts later.
			ArrayList<Plot> plots = getPlots();
			Rect box = Utl.getBBox(plots);
			ArrayList<Plot> partsPlots = parts.getPlots();
			Rect partsBox = Utl.getBBox(partsPlots);
			// Each distance is taken from the center of a rotated outline's bounding box to the
			// eye.
			int nearLen1 = Utl.getDistancePtoP(EYE_PLOT, new Plot(
					box.centerX(), box.centerY()));
			int nearLen2 = Utl.getDistancePtoP(EYE_PLOT, new Plot(
					partsBox.centerX(), partsBox.centerY()));
			// Two ground parts keep the 2D layer and order rules and fall back to eye distance
			// only after those, with the nearer part sorting later.
			if ((type == TYPE_GROUND && parts.type == TYPE_GROUND)) {
				if (parts.layer != layer)
					ret = parts.layer - layer;
				else {
					if (parts.order != order) {
						ret = parts.order - order;
					} else {
						ret = nearLen2 - nearLen1;
					}
				}
			} else {
				if (type == TYPE_GROUND) {
					ret = 1;
				} else if (parts.type == TYPE_GROUND) {
					ret = -1;
				} else {
					ret = nearLen2 - nearLen1;
				}
			}
		}
		return ret;
	}

	/**
	 * Returns the leftmost rotated vertex; because the test is strict, the earlier vertex wins on
	 * equal x. Example: (5,9), (2,4), (2,1) gives (2,4). Fails on an empty outline.
	 */
	public Plot getKeyPlot() {
		ArrayList<Plot> plots = getPlots();
		int left = plots.get(0).x;
		int top = plots.get(0).y;

		for (int i = 1; i < plots.size(); i++) {
			if (left > plots.get(i).x) {
				left = plots.get(i).x;
				top = plots.get(i).y;
			}
		}
		return new Plot(left, top);
	}
	
	/**
	 * Center of the unrotated bounding box, halved with integer division: points (0,0) and (9,5)
	 * give (4,2). It reads points rather than getPlots, so the pivot does not depend on the angle;
	 * fails on an empty list.
	 */
	public Plot getCenter() {
		Rect box = new Rect();
		box.top = points.get(0).y;
		box.left = points.get(0).x;
		box.bottom = points.get(0).y;
		box.right = points.get(0).x;
		for (int i = 1; i < points.size(); i++) {
			if (box.top > points.get(i).y)
				box.top = points.get(i).y;
			if (box.left > points.get(i).x)
				box.left = points.get(i).x;
			if (box.right < points.get(i).x)
				box.right = points.get(i).x;
			if (box.bottom < points.get(i).y)
				box.bottom = points.get(i).y;
		}
		return new Plot((box.left + box.right) / 2, (box.top + box.bottom) / 2);
	}
	

	/**
	 * Returns true at the first outline segment that Utl.isCrossLine finds crossing any of the
	 * four sides of box; fewer than two plots gives false.
	 */
	public boolean isOnLine(Rect box) {

		boolean ret = false;
		ArrayList<Plot> plots = getPlots();

		for(int i = 0; i < plots.size() - 1; i ++ ) {
			if (Utl.isCrossLine(plots.get(i), plots.get(i + 1), 
					new Plot(box.left, box.top), new Plot(box.right, box.top))) {
				ret = true;
				break;
			}
			if (Utl.isCrossLine(plots.get(i), plots.get(i + 1), 
					new Plot(box.right, box.top), new Plot(box.right, box.bottom))) {
				ret = true;
				break;
			}
			if (Utl.isCrossLine(plots.get(i), plots.get(i + 1), 
					new Plot(box.right, box.bottom), new Plot(box.left, box.bottom))) {
				ret = true;
				break;
			}
			if (Utl.isCrossLine(plots.get(i), plots.get(i + 1), 
					new Plot(box.left, box.bottom), new Plot(box.left, box.top))) {
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	
	
	/**
	 * Returns the index i of the segment from i to i+1 nearest to (x, y) by Utl.getDistancePtoL,
	 * keeping the earlier segment on ties, or -1 when there are fewer than two plots. Each segment
	 * is logged at verbose level.
	 */
	public int getNearLine(int x, int y) {

		int index = -1;
		int distance = 0;
		ArrayList<Plot> plots = getPlots();
		for(int i = 0; i < plots.size() - 1; i++) {
			Plot p1 = plots.get(i);
			Plot p2 = plots.get(i + 1);
			int len = Utl.getDistancePtoL(x, y, p1.x, p1.y, p2.x, p2.y);
			Log.v("Niwashi", i + ":" + len + " x:" + x + " y:" + y + " p1(" + p1.x + "," + p1.y + ") p2(" + p2.x + "," + p2.y + ")");
			if (index == -1) {
				index = i;
				distance = len;
			}
			else if(distance > len) {
				index = i;
				distance = len;
			}
		}
		return index;
	}
	
	/**
	 * Moves by the negated delta, so mx 5 shifts every vertex 5 left, and only when the area's
	 * checkMoveParts accepts the move. A zero delta returns false without asking.
	 */
	public boolean moveAll(int mx, int my) {

		boolean ret = false;
		ArrayList<Plot> plots = getPlots();
		
		if (!(mx == 0 && my == 0)) {
			if (Main.plan.area.checkMoveParts(this, -mx, -my)) {
				if(angle == 0) {				
					for (Plot plot : plots) {
						plot.x -= mx;
						plot.y -= my;
					}
				}
				else {
					// Rotated plots are copies, so the stored points are shifted instead; the
					// bounding-box center shifts with them, which moves the rotated shape by the
					// same amount.
					for (Plot plot : points) {
						plot.x -= mx;
						plot.y -= my;
					}
				}
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Shifts the edge from snapItem to snapItem + 1 by the negated delta, once checkMoveParts and
	 * isPointMove accept both new ends.
	 */
	public boolean moveLine(int mx, int my) {

		boolean ret = false;
		if (!(mx == 0 && my == 0)) {

			if (Main.plan.area.checkMoveParts(this, -mx, -my)) {

				ArrayList<Plot> plots = getPlots();
				
				int item = snapItem;
				// A snapItem on the last vertex has no following point, so edge 0 is used instead.
				if (snapItem == plots.size() - 1)
					item = 0;
				
				// In rect edit without point edit, an edge moves only across itself: a vertical
				// edge drops my and a horizontal edge drops mx. Example: edge (0,0)-(0,10) dragged
				// by (5,3) moves to (-5,0)-(-5,10).
				if (!isPointEdit && isRectEdit) {
					if (plots.get(item).x == plots.get(item + 1).x)
						my = 0;
					if (plots.get(item).y == plots.get(item + 1).y)
						mx = 0;
				}
				
				Plot p1 = new Plot(plots.get(item).x - mx, plots.get(item).y - my); 
				Plot p2 = new Plot(plots.get(item + 1).x - mx, plots.get(item + 1).y - my);
				if(isPointMove(p1, item) && isPointMove(p2, item + 1)) {

					plots.get(item).x -= mx;
					plots.get(item).y -= my;
					plots.get(item + 1).x -= mx;
					plots.get(item + 1).y -= my;

					// On a closed outline the first and last plots coincide, so moving edge 0 or
					// the final edge copies the moved end onto its twin.
					if (item == 0 && isPolygon) {
						plots.get(plots.size() - 1).x = plots.get(0).x;
						plots.get(plots.size() - 1).y = plots.get(0).y;
					}
					if (item == plots.size() - 2 && isPolygon) {
						plots.get(0).x = plots.get(plots.size() - 1).x;
						plots.get(0).y = plots.get(plots.size() - 1).y;
					}
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * Needs isPointMove to accept point at snapItem, and then returns true even if neither edit
	 * flag is set.
	 */
	public boolean movePoint(Plot point) {

		boolean ret = false;

		if (isPointMove(point, snapItem)) {
			ArrayList<Plot> plots = getPlots();

			// Point edit moves one vertex; on a closed outline, moving vertex 0 also moves the
			// duplicate last vertex.
			if (isPointEdit) {
				plots.get(snapItem).x = point.x;
				plots.get(snapItem).y = point.y;
				if (snapItem == 0 && isPolygon) {
					plots.get(plots.size() - 1).x = point.x;
					plots.get(plots.size() - 1).y = point.y;
				}
			}

			// Rect edit drags corner 2, the only corner getSnap lets be grabbed, while corner 0
			// stays fixed: corner 1 takes the new x and corner 3 the new y. The point argument
			// itself may be changed.
			if (isRectEdit) {
				
				if(angle == 0) {
					int mx = Math.abs(point.x - plots.get(3).x);
					int my = Math.abs(point.y - plots.get(1).y);
				
					// Unless isAspectEdit is set, the shorter side decides and the other side is
					// recomputed from aspect. Example: aspect 1, corner 3 at x 0, corner 1 at y 0,
					// drag to (30,50): width 30 is less than height 50, so y becomes 30 and corner
					// 2 lands at (30,30).
					if(!isAspectEdit) {
						if(mx < my)
							point.y = plots.get(1).y + (int)(mx * aspect);
						else
							point.x = plots.get(3).x + (int)(my / aspect);
					}
				
					plots.get(1).x = point.x;
					plots.get(3).y = point.y;
				
					plots.get(2).x = point.x;
					plots.get(2).y = point.y;
				}
				else {
					// The pivot is kept from the first rotated drag. The pointer is then rotated
					// back by -angle into the unrotated frame, where the stored corners are
					// edited.
					if(rCenter == null) {
						rCenter = getCenter();
					}
					Plot move = Utl.rotate(-angle, rCenter, point);
					int mx = Math.abs(move.x - points.get(3).x);
					int my = Math.abs(move.y - points.get(1).y);

					if(!isAspectEdit) {
						if(mx < my)
							move.y = points.get(1).y + (int)(mx * aspect);
						else
							move.x = points.get(3).x + (int)(my / aspect);
					}
				
					points.get(1).x = move.x;
					points.get(3).y = move.y;
				
					points.get(2).x = move.x;
					points.get(2).y = move.y;
				}
			}
			ret = true;
		}
		return ret;
	}

	public abstract void draw(Canvas canvas, BaseArea area);

	public abstract void draw3d(Perspective perspective, Rect draw_rect,
			Canvas canvas, BaseArea area);

	public abstract void draw3dEx(PerspectiveEx perspective, Rect draw_rect,
			Canvas canvas, BaseArea area, boolean isObject);
	

	/**
	 * Draws four L-shaped brackets, each arm 15 pixels long and set 5 to 20 pixels outside a box
	 * corner, after mapping the corners with area.getDPlot. The given paint is left red, stroked
	 * and 6 wide.
	 */
	public void drawSelectBox(Canvas canvas, BaseArea area, Paint paint,
			Rect box) {
		// 選択枠の描画
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.STROKE);

		paint.setStrokeWidth(6.0f);
		Path path = new Path();
		Plot plot = area.getDPlot(box.left, box.top);
		path.moveTo(plot.x - 20, plot.y - 5);
		path.lineTo(plot.x - 20, plot.y - 20);
		path.lineTo(plot.x - 5, plot.y - 20);
		canvas.drawPath(path, paint);

		plot = area.getDPlot(box.right, box.top);
		path.moveTo(plot.x + 5, plot.y - 20);
		path.lineTo(plot.x + 20, plot.y - 20);
		path.lineTo(plot.x + 20, plot.y - 5);
		canvas.drawPath(path, paint);
		
		plot = area.getDPlot(box.right, box.bottom);
		path.moveTo(plot.x + 20, plot.y + 5);
		path.lineTo(plot.x + 20, plot.y + 20);
		path.lineTo(plot.x + 5, plot.y + 20);
		canvas.drawPath(path, paint);
		
		plot = area.getDPlot(box.left, box.bottom);
		path.moveTo(plot.x - 20, plot.y + 5);
		path.lineTo(plot.x - 20, plot.y + 20);
		path.lineTo(plot.x - 5, plot.y + 20);
		canvas.drawPath(path, paint);
	}

	/**
	 * Draws the same brackets as drawSelectBox, but box is already in screen coordinates, so no
	 * mapping is done.
	 */
	public void draw3dSelectBox(Canvas canvas, Paint paint, Rect box) {
		// 選択枠の描画
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.STROKE);

		paint.setStrokeWidth(6.0f);
		Path path = new Path();
		Plot plot = new Plot(box.left, box.top);
		path.moveTo(plot.x - 20, plot.y - 5);
		path.lineTo(plot.x - 20, plot.y - 20);
		path.lineTo(plot.x - 5, plot.y - 20);
		canvas.drawPath(path, paint);
		
		plot = new Plot(box.right, box.top);
		path.moveTo(plot.x + 5, plot.y - 20);
		path.lineTo(plot.x + 20, plot.y - 20);
		path.lineTo(plot.x + 20, plot.y - 5);
		canvas.drawPath(path, paint);
		
		plot = new Plot(box.right, box.bottom);
		path.moveTo(plot.x + 20, plot.y + 5);
		path.lineTo(plot.x + 20, plot.y + 20);
		path.lineTo(plot.x + 5, plot.y + 20);
		canvas.drawPath(path, paint);
		
		plot = new Plot(box.left, box.bottom);
		path.moveTo(plot.x - 20, plot.y + 5);
		path.lineTo(plot.x - 20, plot.y + 20);
		path.lineTo(plot.x - 5, plot.y + 20);
		canvas.drawPath(path, paint);
	}

	/**
	 * Draws four 30-degree arcs on a circle of radius 55 around plot, centered on the diagonals at
	 * 45, 135, 225 and 315 degrees; plot is used as given and area is not read.
	 */
	public void drawSelectPlot(Canvas canvas, BaseArea area, Paint paint,
			Plot plot) {
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6.0f);
		RectF oval = new RectF(plot.x - 55, plot.y - 55, plot.x + 55, plot.y + 55);
		canvas.drawArc(oval, 30, 30, false, paint);
		canvas.drawArc(oval, 120, 30, false, paint);
		canvas.drawArc(oval, -60, 30, false, paint);
		canvas.drawArc(oval, -150, 30, false, paint);
	}

	/**
	 * Returns true when some rotated vertex equals plot exactly in both x and y.
	 */
	public boolean isOverlapPlot(Plot plot) {
		boolean ret = false;
		ArrayList<Plot> plots = getPlots();
		for (int i = 0; i < plots.size(); i++) {
			if (plots.get(i).x == plot.x && plots.get(i).y == plot.y) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * Hits are tested in priority order: vertex, rotate grip, edge, then body. When select is
	 * false, only the hit result is reported and snapItem and snapType are left unchanged.
	 */
	public boolean getSnap(Rect box, boolean select) {

		isSnap = false;
		ArrayList<Plot> plots = getPlots();

		// 点の判定
		for (int i = 0; i < plots.size(); i++) {
			// In rect edit, only corner 2 can be grabbed as a point; the other corners are left to
			// the body test.
			if (box.contains(plots.get(i).x, plots.get(i).y) && (!isRectEdit || i == 2)) {
				isSnap = true;
				if(select) {
					// Without point or rect edit, touching a vertex selects the whole part.
					if (isPointEdit || isRectEdit) {
						snapItem = i;
						snapType = SNAP_POINT;
					} else {
						snapItem = -1;
						snapType = SNAP_ALL;
					}
				}
				break;
			}
		}

		// 回転グリップの判定
		if (!isSnap && isRotate && select) {
			Plot plot = getRotatePlot();
			if (box.contains(plot.x, plot.y)) {
				isSnap = true;
				snapItem = -1;
				snapType = SNAP_ROTATE;
			}
		}

		if (!isSnap && isLineEdit) {
			// There is no break here, so when several edges cross the box the last one ends up in
			// snapItem.
			for (int i = 0; i < plots.size() - 1; i++) {
				if (Utl.isLineCrossRect(plots.get(i), plots.get(i + 1), box)) {
					isSnap = true;
					if (select) {
						snapItem = i;
						snapType = SNAP_LINE;
					}
				}
			}
		}
		
		if (!isSnap) {
			// A closed outline is hit when Utl.isHitPolygon finds the box, given as a closed
			// five-point ring, meeting it; an open outline is hit when any segment crosses the
			// box.
			if(isPolygon) {
				ArrayList<Plot> boxPlot = new ArrayList<Plot>();
				boxPlot.add(new Plot(box.left, box.top));
				boxPlot.add(new Plot(box.right, box.top));
				boxPlot.add(new Plot(box.right, box.bottom));
				boxPlot.add(new Plot(box.left, box.bottom));
				boxPlot.add(new Plot(box.left, box.top));
				if (Utl.isHitPolygon(boxPlot, plots)) {
					isSnap = true;
					if (select) {
						snapItem = -1;
						snapType = SNAP_ALL;
					}
				}
			} else {
				for (int i = 0; i < plots.size() - 1; i++) {
					if (Utl.isLineCrossRect(plots.get(i), plots.get(i + 1), box)) {
						isSnap = true;
						if (select) {
							snapItem = -1;
							snapType = SNAP_ALL;
						}
					}
				}
			}
		}
		
		// Only a selecting call clears the snap state on a miss.
		if(select && !isSnap) {
			snapItem = -1;
			snapType = SNAP_NONE;
		}
		
		return isSnap;
	}
	
	public abstract ArrayList<Parts> get3DParts();
	public abstract boolean get3dSnap(PerspectiveEx perspective, Rect view, Rect box, boolean select);
	    
}
