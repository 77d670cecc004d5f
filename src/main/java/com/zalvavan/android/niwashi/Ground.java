/*
 * Represents a flat, polygon-shaped part (ground, stacked blocks, tile or approach) in the plan,
 * and draws it in both the 2D plan and the perspective 3D views. setKind looks up the Kind for the
 * current key, sets the editing flags and layer for its group, and loads the plan and photo images
 * that every draw method paints through drawBitmapMesh. Rectangle-edited kinds keep four corner
 * plots that are always handled as an ordered ring, while free polygons are clipped to their
 * outline and painted over their bounding box. isPointMove validates drags and get3dSnap does
 * screen-space hit testing. Both write the shared snapType/snapItem state that the draw methods
 * read to highlight the selection.
 */
package com.zalvavan.android.niwashi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.SparseArray;

import java.util.ArrayList;

// 地面用クラス
public class Ground extends Parts {
	
	private static final long	serialVersionUID = 1L;
	
	// 種類
	static public transient final int KIND_APPROACH = 4;	// アプローチ
	/**
	 * These values are compared with Kind.group in setKind, not with the kind key itself, so
	 * several kinds can share one group.
	 */
	static public transient final int KIND_GROUND = 1;	// 地面
	static public transient final int KIND_BRICK = 2;	// 積みブロック
	static public transient final int KIND_TILE = 3;	// 厚紙

	// 種類
	static public transient SparseArray<Kind> kinds = new SparseArray<Kind>();

	// コンストラクタ
	public Ground(int setId) {
		// Passes the ground type tag to Parts before the subclass sets its own flags.
		super(TYPE_GROUND);

		isOrder = true;
		id = setId;
	}

	// 種類設定
	public void setKind(Context context, int width, int height) {
		// Reapplies the stored kind and variety, which rebuilds the group flags and reloads both
		// images at the given size.
		setKind(kind, variety, context, width, height);
	}
	/**
	 * kind must already be a key in kinds. SparseArray.get returns null for a missing key, so
	 * reading .group would throw a NullPointerException.
	 */
	public void setKind(int setKind, int setVariety, Context context, int width, int height) {
		kind = setKind;
		variety = setVariety;

		// Ground and brick are free polygons whose vertices can be added and moved. Tile and
		// approach are fixed rectangles that are resized as a whole and rotated. An unknown group
		// leaves every flag as it was before the call.
		switch (kinds.get(kind).group) {
		case KIND_GROUND:
			// 地面
			minPlots = 4;
			layer = 1;

			isPolygon = true;
			isPointAdd = true;
			isPointEdit = true;
			isAspectEdit = true;
			isLineEdit = false;

			isRectEdit = false;
			isRotate = false;
			break;

		case KIND_BRICK:
			// ブロック
			minPlots = 4;
			layer = 2;

			isPolygon = true;
			isPointAdd = true;
			isPointEdit = true;
			isAspectEdit = true;
			isLineEdit = false;

			isRectEdit = false;
			isRotate = false;
			break;

		case KIND_TILE:
			// タイル厚紙
			minPlots = 4;
			layer = 3;

			isPolygon = true;
			isPointAdd = false;
			isPointEdit = false;
			isAspectEdit = false;
			isLineEdit = false;

 			isRectEdit = true;
			isRotate = true;

 			// The float casts avoid integer division. For example, depth 30 and width 60 give 0.5
 			// here, where int division would give 0. A zero defaultWidth gives Infinity or NaN
 			// instead of throwing an exception.
 			aspect = (float)kinds.get(kind).defaultDepth /  (float)kinds.get(kind).defaultWidth;
			break;

		case KIND_APPROACH:
			// アプローチ
			minPlots = 4;
			layer = 4;

			isPolygon = true;
			isPointAdd = false;
			isPointEdit = false;
			isAspectEdit = false;
			isLineEdit = false;

 			isRectEdit = true;
			isRotate = true;

 			// Uses the same depth/width ratio as the tile case, so an approach rectangle keeps its
 			// kind's default proportions.
 			aspect = (float)kinds.get(kind).defaultDepth /  (float)kinds.get(kind).defaultWidth;
			break;
		
		// Any other group keeps the flags, layer and aspect from the previous kind.
		default:
			break;
		}

		// プラン画像生成
		planImage = Utl.getImage(context.getResources(), kinds.get(kind).planId, planImage);
		
		// 写真作成
		setPhotoImage(context, 0, width, height);
	}

	// 描画
	public void draw(Canvas canvas, BaseArea area) {
		ArrayList<Plot> plots = getPlots();
		
		// Nothing is drawn, not even the outline, until the part has at least four plots. This
		// also guarantees that indices 0 to 3 exist below.
		if (plots.size() > 3) {
			float[] vers = new float[8];
			// A 1x1 mesh needs its corners in row order (top-left, top-right, bottom-left,
			// bottom-right). The plots run around the rectangle as 0→1→2→3, so they are read as 0,
			// 1, 3, 2.
			if (isRectEdit) {
				vers[0] = area.getDPlot(plots.get(0)).x;
				vers[1] = area.getDPlot(plots.get(0)).y;
				vers[2] = area.getDPlot(plots.get(1)).x;
				vers[3] = area.getDPlot(plots.get(1)).y;
				vers[4] = area.getDPlot(plots.get(3)).x;
				vers[5] = area.getDPlot(plots.get(3)).y;
				vers[6] = area.getDPlot(plots.get(2)).x;
				vers[7] = area.getDPlot(plots.get(2)).y;
				canvas.drawBitmapMesh(planImage, 1, 1, vers, 0, null, 0, null);
			}
			else {
				// BBox
				Rect box = Utl.getBBox(plots);
				// 画像
				canvas.save();
				// The image is stretched over the whole bounding box, and this clip keeps it
				// inside the polygon. The restore afterwards removes the clip before the outline
				// is stroked.
				canvas.clipPath(area.getDPath(plots));
				// The bounding-box corners are given in plan coordinates and converted to display
				// coordinates one at a time, in the same row order the mesh expects.
				vers[0] = area.getDPlot(new Plot(box.left, box.top)).x;
				vers[1] = area.getDPlot(new Plot(box.left, box.top)).y;
				vers[2] = area.getDPlot(new Plot(box.right, box.top)).x;
				vers[3] = area.getDPlot(new Plot(box.right, box.top)).y;
				vers[4] = area.getDPlot(new Plot(box.left, box.bottom)).x;
				vers[5] = area.getDPlot(new Plot(box.left, box.bottom)).y;
				vers[6] = area.getDPlot(new Plot(box.right, box.bottom)).x;
				vers[7] = area.getDPlot(new Plot(box.right, box.bottom)).y;
				canvas.drawBitmapMesh(planImage, 1, 1, vers, 0, null, 0, null);
				canvas.restore();
			}

			// 外周
			canvas.drawPath(area.getDPath(plots), line_paint);
			
			// 選択
			if (selected) {
				// 頂点
				if (isRectEdit) {
					// A rectangle shows a handle only at plot 2, the one corner that get3dSnap
					// lets the user grab.
					Plot p = area.getDPlot(plots.get(2));
					canvas.drawCircle(p.x, p.y, 10, point_paint);
				}
				else {
					// Handles are drawn for every plot except the last one in the list.
					for (int i = 0 ; i < plots.size() - 1; i++) {
						Plot p = area.getDPlot(plots.get(i));
						canvas.drawCircle(p.x, p.y, 10, point_paint);
					}
				}
				// 回転点
				if (isRotate) {
					// The rotation handle is a radius-10 point circle with a radius-5 white
					// centre, which sets it apart from the vertex handles.
					Plot p = area.getDPlot(getRotatePlot());
					canvas.drawCircle(p.x, p.y, 10, point_paint);
					canvas.drawCircle(p.x, p.y, 5, fill_white);
				}
				
				// スナップ
				switch (snapType) {
				case SNAP_NONE:		// 何もなし
					break;

				case SNAP_ALL:		// 内側
					// The selection box uses the bounding box in plan coordinates, and
					// drawSelectBox receives the area to convert it.
					Rect rect = Utl.getBBox(plots);
					drawSelectBox(canvas, area, line_select, rect);
					break;
					
				case SNAP_LINE:		// 枠線
					break;
					
				case SNAP_POINT:		// 頂点
					if (isRectEdit) {
						// With rectangle editing, only vertex 2 is ever highlighted, whatever
						// snapItem holds.
						if (snapItem == 2) {
							Plot p = area.getDPlot(plots.get(2));
							canvas.drawCircle(p.x, p.y, 10, point_select);
							drawSelectPlot(canvas, area, line_select, p);
						}	
					}
					else {
						// snapItem can be -1 or point past the list after plots change, so it is
						// bounds-checked before use.
						if ((snapItem >= 0) && (snapItem < plots.size())) {
							Plot p = area.getDPlot(plots.get(snapItem));
							canvas.drawCircle(p.x, p.y, 10, point_select);
							drawSelectPlot(canvas, area, line_select, p);
						}
					}
					break;
	
				case SNAP_ROTATE:		// 回転
					// The rotation handle is highlighted at the position getRotatePlot reports,
					// drawn the same way as a snapped vertex.
					Plot p = area.getDPlot(getRotatePlot());
					canvas.drawCircle(p.x, p.y, 10, point_select);
					drawSelectPlot(canvas, area, line_select, p);
					break;

					default:
						break;
				}
			}
			
			// サイズ表示
			if (Main.isDispSize) {
				// Plan units are divided by 100 for lengths and by 10000 for area. A 250 x 180
				// bounding box with area 45000 is shown as "W:2.5m D:1.8m A:4.5m2". String.format
				// uses the default locale, so the decimal mark follows it.
				Plot center = area.getDPlot(Utl.getGravityCenter(plots));
				Rect bbox = Utl.getBBox(plots);
				float size = Utl.getArea(plots);
				canvas.drawText("W:" + String.format("%.1f", bbox.width() / 100.0) + "m"
						+ " D:" + String.format("%.1f", bbox.height() / 100.0) + "m"
						+ " A:" + String.format("%.1f", size / 10000.0) + "m2",
						center.x, center.y, text_paint);
			}
		}
	}
	
	// 描画
	public void draw3d(Perspective psp, Rect view, Canvas canvas, BaseArea area)
	{
		ArrayList<Plot> plots = getPlots();
		if (plots.size() > 3) {
			// Rectangles get a 4x4 vertex grid (a 3x3 mesh) so that the linear interpolation of
			// each cell follows the perspective projection more closely than a single quad would.
			// The first row runs from plot 3 to plot 2 and the last from plot 0 to plot 1. The
			// inner rows take Utl.getPlotInLine points on lines from each corner of one edge
			// toward both corners of the other edge, diagonals included.
			if (isRectEdit) {
				float[] vers = new float[32];
				vers[0] = psp.getDrawPnt(view, plots.get(3)).x;
				vers[1] = psp.getDrawPnt(view, plots.get(3)).y;
				vers[2] = psp.getDrawPnt(view, Utl.getPlotInLine(33, plots.get(3), plots.get(2))).x;
				vers[3] = psp.getDrawPnt(view, Utl.getPlotInLine(33, plots.get(3), plots.get(2))).y;
				vers[4] = psp.getDrawPnt(view, Utl.getPlotInLine(66, plots.get(3), plots.get(2))).x;
				vers[5] = psp.getDrawPnt(view, Utl.getPlotInLine(66, plots.get(3), plots.get(2))).y;
				vers[6] = psp.getDrawPnt(view, plots.get(2)).x;
				vers[7] = psp.getDrawPnt(view, plots.get(2)).y;
				vers[8] = psp.getDrawPnt(view, Utl.getPlotInLine(33, plots.get(3), plots.get(0))).x;
				vers[9] = psp.getDrawPnt(view, Utl.getPlotInLine(33, plots.get(3), plots.get(0))).y;
				vers[10] = psp.getDrawPnt(view, Utl.getPlotInLine(33, plots.get(3), plots.get(1))).x;
				vers[11] = psp.getDrawPnt(view, Utl.getPlotInLine(33, plots.get(3), plots.get(1))).y;
				vers[12] = psp.getDrawPnt(view, Utl.getPlotInLine(33, plots.get(2), plots.get(0))).x;
				vers[13] = psp.getDrawPnt(view, Utl.getPlotInLine(33, plots.get(2), plots.get(0))).y;
				vers[14] = psp.getDrawPnt(view, Utl.getPlotInLine(33, plots.get(2), plots.get(1))).x;
				vers[15] = psp.getDrawPnt(view, Utl.getPlotInLine(33, plots.get(2), plots.get(1))).y;
				vers[16] = psp.getDrawPnt(view, Utl.getPlotInLine(33, plots.get(0), plots.get(3))).x;
				vers[17] = psp.getDrawPnt(view, Utl.getPlotInLine(33, plots.get(0), plots.get(3))).y;
				vers[18] = psp.getDrawPnt(view, Utl.getPlotInLine(33, plots.get(0), plots.get(2))).x;
				vers[19] = psp.getDrawPnt(view, Utl.getPlotInLine(33, plots.get(0), plots.get(2))).y;
				vers[20] = psp.getDrawPnt(view, Utl.getPlotInLine(33, plots.get(1), plots.get(3))).x;
				vers[21] = psp.getDrawPnt(view, Utl.getPlotInLine(33, plots.get(1), plots.get(3))).y;
				vers[22] = psp.getDrawPnt(view, Utl.getPlotInLine(33, plots.get(1), plots.get(2))).x;
				vers[23] = psp.getDrawPnt(view, Utl.getPlotInLine(33, plots.get(1), plots.get(2))).y;
				vers[24] = psp.getDrawPnt(view, plots.get(0)).x;
				vers[25] = psp.getDrawPnt(view, plots.get(0)).y;
				vers[26] = psp.getDrawPnt(view, Utl.getPlotInLine(33, plots.get(0), plots.get(1))).x;
				vers[27] = psp.getDrawPnt(view, Utl.getPlotInLine(33, plots.get(0), plots.get(1))).y;
				vers[28] = psp.getDrawPnt(view, Utl.getPlotInLine(66, plots.get(0), plots.get(1))).x;
				vers[29] = psp.getDrawPnt(view, Utl.getPlotInLine(66, plots.get(0), plots.get(1))).y;
				vers[30] = psp.getDrawPnt(view, plots.get(1)).x;
				vers[31] = psp.getDrawPnt(view, plots.get(1)).y;
				canvas.drawBitmapMesh(photoImage, 3, 3, vers, 0, null, 0, null);
			}
			else {
				// BBox
				Rect box = Utl.getBBox(plots);
				// 画像
				canvas.save();
				// The tiles below cover the whole bounding box, and this clip to the projected
				// polygon trims them to the part's shape.
				Path path = psp.getDrawPath(view, plots);
				canvas.clipPath(path);
				
				// The photo is repeated once per default width x depth cell. Both must be positive
				// or the loops never end. For example, a 250 x 100 box with w 60 and d 40 gives 5
				// columns and 3 rows, and the overhanging last tiles are clipped.
				int w = getKind().defaultWidth;
				int d = getKind().defaultDepth;
				float[] vers = new float[8];
				for (int x = 0; w * x < box.width(); x++) {
					for (int y = 0; d * y < box.height(); y++) {
						vers[0] = psp.getDrawPnt(view, new Plot(box.left + w * x, box.top + d * y)).x;
						vers[1] = psp.getDrawPnt(view, new Plot(box.left + w * x, box.top + d * y)).y;
						vers[2] = psp.getDrawPnt(view, new Plot(box.left + w * (x + 1), box.top + d * y)).x;
						vers[3] = psp.getDrawPnt(view, new Plot(box.left + w * (x + 1), box.top + d * y)).y;
						vers[4] = psp.getDrawPnt(view, new Plot(box.left + w * x, box.top + d * (y + 1))).x;
						vers[5] = psp.getDrawPnt(view, new Plot(box.left + w * x, box.top + d * (y + 1))).y;
						vers[6] = psp.getDrawPnt(view, new Plot(box.left + w * (x + 1), box.top + d * (y + 1))).x;
						vers[7] = psp.getDrawPnt(view, new Plot(box.left + w * (x + 1), box.top + d * (y + 1))).y;
						canvas.drawBitmapMesh(photoImage, 1, 1, vers, 0, null, 0, null);
					}
				}

				canvas.restore();
			}
		}
	}

	// 描画
	public void draw3dEx(PerspectiveEx psp, Rect view, Canvas canvas, BaseArea area, boolean isEdit)
	{
		// The image painting in both branches matches draw3d. The selection overlay after it is
		// drawn only while editing.
		ArrayList<Plot> plots = getPlots();
		if (plots.size() > 3) {
			if (isRectEdit) {
				float[] vers = new float[32];
				vers[0] = psp.getDrawPnt(view, plots.get(3)).x;
				vers[1] = psp.getDrawPnt(view, plots.get(3)).y;
				vers[2] = psp.getDrawPnt(view, Utl.getPlotInLine(33, plots.get(3), plots.get(2))).x;
				vers[3] = psp.getDrawPnt(view, Utl.getPlotInLine(33, plots.get(3), plots.get(2))).y;
				vers[4] = psp.getDrawPnt(view, Utl.getPlotInLine(66, plots.get(3), plots.get(2))).x;
				vers[5] = psp.getDrawPnt(view, Utl.getPlotInLine(66, plots.get(3), plots.get(2))).y;
				vers[6] = psp.getDrawPnt(view, plots.get(2)).x;
				vers[7] = psp.getDrawPnt(view, plots.get(2)).y;
				vers[8] = psp.getDrawPnt(view, Utl.getPlotInLine(33, plots.get(3), plots.get(0))).x;
				vers[9] = psp.getDrawPnt(view, Utl.getPlotInLine(33, plots.get(3), plots.get(0))).y;
				vers[10] = psp.getDrawPnt(view, Utl.getPlotInLine(33, plots.get(3), plots.get(1))).x;
				vers[11] = psp.getDrawPnt(view, Utl.getPlotInLine(33, plots.get(3), plots.get(1))).y;
				vers[12] = psp.getDrawPnt(view, Utl.getPlotInLine(33, plots.get(2), plots.get(0))).x;
				vers[13] = psp.getDrawPnt(view, Utl.getPlotInLine(33, plots.get(2), plots.get(0))).y;
				vers[14] = psp.getDrawPnt(view, Utl.getPlotInLine(33, plots.get(2), plots.get(1))).x;
				vers[15] = psp.getDrawPnt(view, Utl.getPlotInLine(33, plots.get(2), plots.get(1))).y;
				vers[16] = psp.getDrawPnt(view, Utl.getPlotInLine(33, plots.get(0), plots.get(3))).x;
				vers[17] = psp.getDrawPnt(view, Utl.getPlotInLine(33, plots.get(0), plots.get(3))).y;
				vers[18] = psp.getDrawPnt(view, Utl.getPlotInLine(33, plots.get(0), plots.get(2))).x;
				vers[19] = psp.getDrawPnt(view, Utl.getPlotInLine(33, plots.get(0), plots.get(2))).y;
				vers[20] = psp.getDrawPnt(view, Utl.getPlotInLine(33, plots.get(1), plots.get(3))).x;
				vers[21] = psp.getDrawPnt(view, Utl.getPlotInLine(33, plots.get(1), plots.get(3))).y;
				vers[22] = psp.getDrawPnt(view, Utl.getPlotInLine(33, plots.get(1), plots.get(2))).x;
				vers[23] = psp.getDrawPnt(view, Utl.getPlotInLine(33, plots.get(1), plots.get(2))).y;
				vers[24] = psp.getDrawPnt(view, plots.get(0)).x;
				vers[25] = psp.getDrawPnt(view, plots.get(0)).y;
				vers[26] = psp.getDrawPnt(view, Utl.getPlotInLine(33, plots.get(0), plots.get(1))).x;
				vers[27] = psp.getDrawPnt(view, Utl.getPlotInLine(33, plots.get(0), plots.get(1))).y;
				vers[28] = psp.getDrawPnt(view, Utl.getPlotInLine(66, plots.get(0), plots.get(1))).x;
				vers[29] = psp.getDrawPnt(view, Utl.getPlotInLine(66, plots.get(0), plots.get(1))).y;
				vers[30] = psp.getDrawPnt(view, plots.get(1)).x;
				vers[31] = psp.getDrawPnt(view, plots.get(1)).y;
				canvas.drawBitmapMesh(photoImage, 3, 3, vers, 0, null, 0, null);
			}
			else {
				// BBox
				Rect box = Utl.getBBox(plots);
				// 画像
				canvas.save();
				Path path = psp.getDrawPath(view, plots);
				canvas.clipPath(path);
				
				int w = getKind().defaultWidth;
				int d = getKind().defaultDepth;
				float[] vers = new float[8];
				for (int x = 0; w * x < box.width(); x++) {
					for (int y = 0; d * y < box.height(); y++) {
						vers[0] = psp.getDrawPnt(view, new Plot(box.left + w * x, box.top + d * y)).x;
						vers[1] = psp.getDrawPnt(view, new Plot(box.left + w * x, box.top + d * y)).y;
						vers[2] = psp.getDrawPnt(view, new Plot(box.left + w * (x + 1), box.top + d * y)).x;
						vers[3] = psp.getDrawPnt(view, new Plot(box.left + w * (x + 1), box.top + d * y)).y;
						vers[4] = psp.getDrawPnt(view, new Plot(box.left + w * x, box.top + d * (y + 1))).x;
						vers[5] = psp.getDrawPnt(view, new Plot(box.left + w * x, box.top + d * (y + 1))).y;
						vers[6] = psp.getDrawPnt(view, new Plot(box.left + w * (x + 1), box.top + d * (y + 1))).x;
						vers[7] = psp.getDrawPnt(view, new Plot(box.left + w * (x + 1), box.top + d * (y + 1))).y;
						canvas.drawBitmapMesh(photoImage, 1, 1, vers, 0, null, 0, null);
					}
				}

				canvas.restore();
			}
			
			// 選択
			if (isEdit && selected) {
				// The outline width comes from area.getDWidth(10), and any value of 5 or less is
				// raised to 6. A result of 4 draws at 6, while 8 stays 8.
				int linewidth = area.getDWidth(10);
				linewidth = (linewidth > 5) ? linewidth : 6;
		        line_paint.setStrokeWidth(linewidth);
				canvas.drawPath(psp.getDrawPath(view, plots), line_paint);
		        // line_paint is shared with the 2D draw, so its stroke width is reset to thickness
		        // right after the thick outline.
		        line_paint.setStrokeWidth(thickness);

				// 頂点
				if (isRectEdit) {
					Plot p = psp.getDrawPnt(view, plots.get(2));
					canvas.drawCircle(p.x, p.y, 10, point_paint);
				}
				else {
					for (int i = 0; i < plots.size() - 1; i++) {
						Plot p = psp.getDrawPnt(view, plots.get(i));
						canvas.drawCircle(p.x, p.y, 10, point_paint);
					}
				}
				
				// スナップ
				switch (snapType) {
				case SNAP_NONE:		// 何もなし
					break;

				// draw3dSelectBox takes a screen rectangle, so the bounding box is taken after
				// projecting every plot rather than in plan coordinates.
				case SNAP_ALL:		// 内側
					// 画像座標から3D座標に変換
					ArrayList<Plot> dplots = new ArrayList<Plot>();
					for (Plot plot : plots) {
						dplots.add(psp.getDrawPnt(view, plot));
					}
					Rect rect = Utl.getBBox(dplots);
					draw3dSelectBox(canvas, line_select, rect);
					break;
					
				case SNAP_LINE:		// 枠線
					break;

				case SNAP_POINT:		// 頂点
					// Unlike the 2D draw, there is no rectangle special case here, and SNAP_ROTATE
					// falls to default and draws nothing.
					if ((snapItem >= 0) && (snapItem < plots.size())) {
						Plot p = psp.getDrawPnt(view, plots.get(snapItem));
						canvas.drawCircle(p.x, p.y, 10, point_select);
						drawSelectPlot(canvas, area, line_select, p);
					}
					break;
	
					default:
						break;
				}
			}
		}
	}

	// 回転
	public void rotate(int angle) {
		// All plots turn about the part's centre, so the shape keeps its position.
		Plot keyplot = getCenter();
		
		ArrayList<Plot> plots = getPlots();
		for (int i = 0; i < plots.size(); i++) {
			// Each entry of the list returned by getPlots is replaced with its Utl.rotate90 result
			// about the centre.
			plots.set(i, Utl.rotate90(angle, keyplot, plots.get(i)));
		}
	}
	
	// 頂点移動可能
	public boolean isPointMove(Plot plot, int index) {
		boolean ret;
		
		// A rectangle is resized only through vertex 2, so the test only checks that the candidate
		// stays on the same side of its neighbours 1 and 3 as vertex 2 is now.
		if (isRectEdit) {
			// 長方形
			boolean isFlip = false;
			ArrayList<Plot> points = getPoints();
			
			// The candidate is turned back by -angle about the centre, so the side tests run in
			// the rectangle's unrotated frame.
			if (angle != 0) {
				// 回転中は矩形中心に回転
				plot = Utl.rotate(-angle, getCenter(), plot);
			}
			
			// X反転か
			isFlip |= (points.get(2).x == points.get(1).x) ? false :
					(((points.get(2).x > points.get(1).x) != (plot.x > points.get(1).x))
							|| (plot.x == points.get(1).x));
			// Each test is skipped when vertex 2 shares that coordinate with the neighbour.
			// Otherwise landing on the neighbour's line, or crossing it, counts as a flip. For
			// example, with vertex 1 at x 0 and vertex 2 at x 100, a candidate at x -10 or 0 is
			// rejected and one at 50 is allowed.
			isFlip |= (points.get(2).y == points.get(1).y) ? false :
				(((points.get(2).y > points.get(1).y) != (plot.y > points.get(1).y))
						|| (plot.y == points.get(1).y));

			// Y反転か
			isFlip |= (points.get(2).x == points.get(3).x) ? false :
				(((points.get(2).x > points.get(3).x) != (plot.x > points.get(3).x))
						|| (plot.x == points.get(3).x));
			isFlip |= (points.get(2).y == points.get(3).y) ? false :
				(((points.get(2).y > points.get(3).y) != (plot.y > points.get(3).y))
						|| (plot.y == points.get(3).y));
			
			ret = !isFlip;
		}
		else {
			// 自由形式
			ArrayList<Plot> move = new ArrayList<Plot>();
			ArrayList<Plot> plots = getPlots();
			for (int i = 0; i < plots.size(); i++) {
				if (i != index) {
					move.add(plots.get(i));
				}
				else {
					move.add(plot);
				}
			}
			Rect box = Utl.getBBox(move);
			Kind kind = getKind();
			// The limits are inclusive. With minWidth 50 and maxWidth 500, bounding-box widths of
			// 50 and 500 pass while 40 fails, and depth is checked the same way.
			if ((box.width() >= kind.minWidth) && (box.width() <= kind.maxWidth) &&
					(box.height() >= kind.minDepth) && (box.height() <= kind.maxDepth)) {
				ret = true;
			}
			else {
				ret = false;
			}
		}
		return(ret);
	}
	
	// 3DPartsを取得
	public ArrayList<Parts> get3DParts() {
		ArrayList<Parts> ret = new ArrayList<Parts>();
		
		// The 3D view treats this part as one piece, so the list holds only this part.
		ret.add(this);
		return(ret);
	}

	// スナップ
	public boolean get3dSnap(PerspectiveEx psp, Rect view, Rect tap, boolean select) {
		int i;
		ArrayList<Plot> plots;
		ArrayList<Plot> dplots = new ArrayList<Plot>();
		
		// isSnap is reset on every call. With no plots, the method returns false and leaves
		// snapType and snapItem as they were.
		isSnap = false;

		plots = getPlots();
		if (plots.size() > 0) {
			// 画像座標から3D座標に変換
			for (Plot plot : plots) {
				dplots.add(psp.getDrawPnt(view, plot));
			}

			// 頂点
			for (i = 0; i < dplots.size(); i++) {
				// The hit test runs in screen space, and the first vertex inside the tap wins.
				// 長方形では頂点2以外は選択しない（本体の判定に回す）
				if (tap.contains(dplots.get(i).x, dplots.get(i).y) == true && (!isRectEdit || (i == 2))) {
					// Tapping a vertex of a part that allows neither point nor rectangle editing
					// selects the whole part instead.
					isSnap = true;
					if (select) {
						if (isPointEdit || isRectEdit) {
							snapItem = i;
							snapType = SNAP_POINT;
						}
						else {
							snapItem = -1;
							snapType = SNAP_ALL;
						}
					}
					break;
				}
			}
	
			// 線分
			if ((isSnap == false) && isLineEdit) {
				// Unlike the vertex loop, this loop does not stop at the first hit, so the last
				// crossing segment sets snapItem.
				for (i = 0; i < dplots.size() - 1; i++) {
					if (Utl.isLineCrossRect(dplots.get(i), dplots.get(i + 1), tap)) {
						isSnap = true;
						if (select) {
							snapItem = i;
							snapType = SNAP_LINE;
						}
					}
				}
			}
			
			// 内側
			if (isSnap == false) {
				// Copies of the plots projected with a third coordinate of 20 are appended to the
				// base projections. The bounding box then covers both outlines on screen, and only
				// the tap centre has to fall inside it.
				for (Plot plot : plots) {
					dplots.add(psp.getDrawPnt(view, new Plot(plot.x, plot.y, 20)));
				}
				Rect rect = Utl.getBBox(dplots);
				if (rect.contains(tap.centerX(), tap.centerY())) {
					isSnap = true;
					if (select) {
						snapItem = -1;
						snapType = SNAP_ALL;
					}
				}
			}

			// Clear
			if (select) {
				// When select is false, snapType and snapItem are left untouched, so a plain hit
				// test never changes the current selection.
				if (isSnap == false) {
					snapItem = -1;
					snapType = SNAP_NONE;
				}
			}
		}
		return(isSnap);
	}
}
