/*
 * Models a tree or grass item as a four-corner polygon. It draws the item in a plan view and in
 * two perspective views, and matches screen taps against it in the extended perspective view.
 * setKind looks up the shared kinds table to pick the plan bitmap and decide whether the item can
 * be resized, then loads the photo image. Drawing and snapping rely on that table holding an entry
 * for the current kind. Height is not stored: it is derived from the bounding-box width each time
 * by the same linear interpolation over the kind's width and height ranges.
 */
package com.zalvavan.android.niwashi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseArray;

import java.util.ArrayList;

public class Tree extends Parts {
	private static final long serialVersionUID = 1L;

	/**
	 * Shared across all instances and keyed by kind id. It must already hold an entry for
	 * this.kind before setKind runs, because the group is read straight from the looked-up value.
	 */
	public static transient SparseArray<Kind> kinds = new SparseArray<Kind>();
	public static final transient int KIND_GRASS = 7;

	/**
	 * Fixes the editing capabilities for every tree: no adding, moving or rotating of single
	 * points, and no line or order edits. Only resizing of the box is left, and setKind decides
	 * that. An aspect of 1 makes isPointMove keep width and height equal.
	 */
	public Tree(int set_id){
		super(TYPE_TREE);
		this.minPlots = 4;
		this.isPolygon = true;
		this.isPointAdd = false;
		this.isPointEdit = false;
		this.isAspectEdit = false;
		this.isLineEdit = false;
		this.isRotate = false;
		this.isOrder = false;
		this.aspect = 1;
		this.id  = set_id;
	}

	@Override
	public void setKind(Context context, int dispWidth, int dispHeight){
		setKind(kind, variety, context, dispWidth, dispHeight);
	}

	public void setKind(int set_kind, int set_variety, Context context, int dispWidth, int dispHeight){
		this.kind = set_kind;
		this.variety = set_variety;
		// Grass-group items get no resize handle; every other group can be resized through corner
		// 2.
		if (kinds.get(this.kind).group == KIND_GRASS)
			this.isRectEdit = false;
		else
			this.isRectEdit = true;

		this.planImage = Utl.getImage(context.getResources(), kinds.get(this.kind).planId, planImage);
		setPhotoImage(context, 0, dispWidth, dispHeight);
	}

	@Override
	public void draw(Canvas canvas, BaseArea area){
		Paint paint = new Paint();
		ArrayList<Plot> plots = getPlots();
		if (plots.size() > 0) {
			Rect rect = Utl.getBBox(plots);
			// Width is captured in model units before rect is converted to display coordinates
			// below, so the size label reports model size.
			int wid = rect.width();

			if (planImage != null)
				canvas.drawBitmap(planImage, Utl.getRect(planImage), area.getDRect(rect), paint);

			if (selected) {
				canvas.drawPath(area.getDPath(plots), line_paint);
				// The resize handle is drawn only at plot 2 and only when resizing is allowed,
				// matching the single corner that get3dSnap accepts as a point hit.
				if (plots.size() > 3 && isRectEdit) {
					Plot plot = area.getDPlot(plots.get(2));
					canvas.drawCircle(plot.x, plot.y, 10, point_paint);
				}
				switch (snapType) {
				case SNAP_ALL:
					drawSelectBox(canvas, area, line_select, rect);
					break;
				case SNAP_POINT:
					if (snapItem == 2) {
						Plot plot = area.getDPlot(plots.get(2));
						canvas.drawCircle(plot.x, plot.y, 10, point_select);
						drawSelectPlot(canvas, area, line_select, plot);
					}
					break;
				}
			}
			if (Main.isDispTreeName) {
				Plot pnt = area.getDPlot(Utl.getGravityCenter(plots));
				canvas.drawText(this.getKind().name, pnt.x, pnt.y, text_paint);
			}
			if (Main.isDispSize) {
				Kind kind = this.getKind();
				// Integer interpolation that multiplies before dividing. With widths 100..300 and
				// heights 200..600, a width of 200 gives 100*400/200+200 = 400.
				int ht = (rect.width()-kind.minWidth)*(kind.maxHeight-kind.minHeight)/(kind.maxWidth-kind.minWidth)+kind.minHeight;
				rect = area.getDRect(rect);
				// Model values are divided by 100 and shown with an "m" suffix, so a width of 250
				// is displayed as "W:2.5m".
				canvas.drawText("W:"+String.format("%.1f", (double)wid/100)+"m"+" H:"+String.format("%.1f", (double)ht/100)+"m", rect.centerX(), rect.bottom, text_paint);
			}
		}
	}

	@Override
	public void draw3d(Perspective psp, Rect view, Canvas canvas, BaseArea area) {
		Paint paint = new Paint();
		ArrayList<Plot> plots = getPlots();
		if (plots.size() > 0) {
			Rect rect = Utl.getBBox(plots);
			// The x values of band points 1 and 2 give the horizontal extent of the photo. The top
			// sits at the derived height and the bottom at ground level 0, both on the centre's y.
			ArrayList<Plot> band = Utl.getLineBandBox(psp.eye_pnt, new Plot(rect.centerX(), rect.centerY()), rect.width());
			Kind kind = this.getKind();
			int ht = (rect.width()-kind.minWidth)*(kind.maxHeight-kind.minHeight)/(kind.maxWidth-kind.minWidth)+kind.minHeight;
			Plot sp = psp.getDrawPnt(view, new Plot(band.get(1).x, rect.centerY(), ht));
			Plot ep = psp.getDrawPnt(view, new Plot(band.get(2).x, rect.centerY(), 0));
			// sp is the projected top corner and ep the projected ground corner, so together they
			// frame the photo in view coordinates.
			Rect rct = new Rect(sp.x, sp.y, ep.x, ep.y);
			if (photoImage != null) {
				canvas.drawBitmap(photoImage, Utl.getRect(photoImage), rct, paint);
			}
		}
	}

	@Override
	public void draw3dEx(PerspectiveEx psp, Rect view, Canvas canvas, BaseArea area, boolean isEdit) {
		Paint paint = new Paint();
		ArrayList<Plot> plots = getPlots();
		if (plots.size() > 0) {
			Rect rect = Utl.getBBox(plots);
			ArrayList<Plot> band = Utl.getLineBandBox(psp.eye_pnt, new Plot(rect.centerX(), rect.centerY()), rect.width());
			Kind kind = this.getKind();
			int ht = (rect.width()-kind.minWidth)*(kind.maxHeight-kind.minHeight)/(kind.maxWidth-kind.minWidth)+kind.minHeight;
			Plot sp = psp.getDrawPnt(view, new Plot(band.get(1).x, rect.centerY(), ht));
			Plot ep = psp.getDrawPnt(view, new Plot(band.get(2).x, rect.centerY(), 0));
			Rect rct = new Rect(sp.x, sp.y, ep.x, ep.y);
			if (photoImage != null) {
				canvas.drawBitmap(photoImage, Utl.getRect(photoImage), rct, paint);
			}
			// The selection box appears only in edit mode, so plain perspective viewing shows the
			// photo alone.
			if (isEdit && selected) {
				draw3dSelectBox(canvas, line_select, rct);
			}
		}
	}

	@Override
	public void rotate(int angle){
		// Every plot is replaced in place by its rotated copy about the shape's centre.
		Plot pivot = this.getCenter();
		ArrayList<Plot> plots = this.getPlots();
		for (int ii = 0 ; ii < plots.size(); ii++) {
			plots.set(ii, Utl.rotate90(angle, pivot, plots.get(ii)));
		}
	}

	@Override
	public boolean isPointMove(Plot plot, int id){
		ArrayList<Plot> plots = this.getPlots();
		// Plots 3 and 1 serve as the fixed x and y anchors. The smaller of the two offsets drives
		// the other through aspect. For example, with aspect 1, anchors at x=100 and y=100 and a
		// drag to (150,120), dw=50 and dh=20, so x becomes 120 and the width is 20.
		int dw =  Math.abs(plot.x - plots.get(3).x);
		int dh =  Math.abs(plot.y - plots.get(1).y);
		int x = plot.x; int y = plot.y;
		if (dw < dh) y = plots.get(1).y + (int)(dw*this.aspect);
		else x = plots.get(3).x + (int)(dh/this.aspect);

		int wid = Utl.getDistancePtoP(new Plot(x, y), new Plot(plots.get(3).x, y));
		if (wid >= this.getKind().minWidth && wid <= this.getKind().maxWidth)
			return true;
		return false;
	}

	@Override
	public ArrayList<Parts> get3DParts(){
		ArrayList<Parts> list = new ArrayList<Parts>();
		list.add(this);
		return list;
	}

	@Override
	public boolean get3dSnap(PerspectiveEx psp, Rect view, Rect tap, boolean select){
		// isSnap, snapItem and snapType are shared state read by the draw methods. A call with
		// select=false updates only isSnap.
		isSnap = false;
		ArrayList<Plot> plots = getPlots();
		if (plots.size() > 0) {
			Rect rect = Utl.getBBox(plots);
			ArrayList<Plot> band = Utl.getLineBandBox(psp.eye_pnt, new Plot(rect.centerX(), rect.centerY()), rect.width());
			Kind kind = this.getKind();
			int ht = (rect.width()-kind.minWidth)*(kind.maxHeight-kind.minHeight)/(kind.maxWidth-kind.minWidth)+kind.minHeight;
			Plot sp = psp.getDrawPnt(view, new Plot(band.get(1).x, rect.centerY(), ht));
			Plot ep = psp.getDrawPnt(view, new Plot(band.get(2).x, rect.centerY(), 0));
			// Five points close the screen rectangle by repeating the first, so the edge loops
			// cover all four sides. Index 2 is the bottom ground corner ep.
			ArrayList<Plot> dplots = new ArrayList<Plot>();
			dplots.add(new Plot(sp.x, sp.y));
			dplots.add(new Plot(sp.x, ep.y));
			dplots.add(new Plot(ep.x, ep.y));
			dplots.add(new Plot(ep.x, sp.y));
			dplots.add(new Plot(sp.x, sp.y));
			for (int ii=0; ii < dplots.size(); ii++) {
				// For resizable trees, only corner 2 counts as a point hit. This matches the handle
				// that draw() marks at plot 2; the other corners are left to the body test.
				if (tap.contains(dplots.get(ii).x, dplots.get(ii).y) && (!this.isRectEdit || ii == 2)){
					isSnap = true;
					if (select) {
						if (this.isPointEdit || this.isRectEdit) {
							snapItem = ii;
							snapType = SNAP_POINT;
						}else{
							snapItem = -1;
							snapType = SNAP_ALL;
						}
					}
					break;
				}
			}
			if (!isSnap && this.isLineEdit) {
				for (int ii=0; ii < dplots.size()-1; ii++) {
					if (Utl.isLineCrossRect(dplots.get(ii), dplots.get(ii+1), tap)) {
						isSnap = true;
						if (select) {
							snapItem = ii;
							snapType = SNAP_LINE;
						}
					}
				}
			}

			// For the body test, the tap area is turned into a closed polygon and checked against
			// the item's screen rectangle.
			if (!isSnap){
				if (this.isPolygon) {
					ArrayList<Plot> dpointplots = new ArrayList<Plot>();
					dpointplots.add(new Plot(tap.left, tap.top));
					dpointplots.add(new Plot(tap.right, tap.top));
					dpointplots.add(new Plot(tap.right, tap.bottom));
					dpointplots.add(new Plot(tap.left, tap.bottom));
					dpointplots.add(new Plot(tap.left, tap.top));
					if (Utl.isHitPolygon(dpointplots, dplots)){
						isSnap = true;
						if (select) {
							snapItem = -1;
							snapType = SNAP_ALL;
						}
					}
				}else{
					for (int ii = 0; ii < dplots.size()-1; ii++){
						if (Utl.isLineCrossRect(dplots.get(ii), dplots.get(ii+1), tap)) {
							isSnap = true;
							if (select) {
								snapItem = -1;
								snapType = SNAP_ALL;
							}
						}
					}
				}
			}
			// A selecting tap that hits nothing clears the selection.
			if (select && !isSnap) {
				snapItem = -1;
				snapType = SNAP_NONE;
			}
		}
		return isSnap;
	}
}
