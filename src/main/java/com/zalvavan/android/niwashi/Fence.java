/*
 * Models a fence as an open polyline of plots and draws it in plan view, in a simple 3D view and
 * in a perspective view, and decides whether a tap hits its projected shape. In plan view it
 * strokes the path and, when selected, marks the plots and the snapped point, line or whole fence.
 * For the perspective view, get3DItems cuts each segment into pieces about the kind's minWidth
 * long, and each piece is drawn as a textured quad from the ground up to the kind's defaultHeight.
 * Kind data is read from the static kinds table, so the fence's kind must be registered there.
 */
package com.zalvavan.android.niwashi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;

public class Fence extends Parts {
	private static final long serialVersionUID = 1L;
	/**
	 * Kind settings shared by every fence, keyed by kind id. draw, draw3d, isPointMove and
	 * get3dSnap look up the current kind here.
	 */
	public static transient SparseArray <Kind> kinds = new SparseArray<Kind>();

	public Fence(int setId) {
		super(TYPE_FENCE);
		// Two plots are needed to form one segment. The flags allow adding and reshaping plots but
		// not moving lines or rectangles, rotating or reordering.
		this.minPlots = 2;			//最小プロット数
		this.isPolygon = false;			//任意多角形
		this.isPointAdd = true;		//プロット追加
		this.isPointEdit=true;		//形状編集
		this.isAspectEdit=true;		//縦横比編集
		this.isLineEdit=false;		//線移動
		this.isRectEdit=false;		//矩形移動
		this.isRotate= false;		//回転
		this.isOrder=false;			//重なり順

		this.id = setId;
	}
	@Override
	public void setKind(Context context, int width, int height){
		setKind(kind, variety, context, width, height);
	}
	public void setKind(int setKind, int setVariety, Context context, int width, int height){
		this.kind = setKind;
		this.variety = setVariety;
		
		setPhotoImage(context, 0, width, height);
	}

	@Override
	public void draw(Canvas canvas, BaseArea area) {
	//線の太さ（最低6）
		int width;
		// The stroke is the value area.getDWidth(10) returns, but never under 6. A value of 4
		// gives 6, and 12 gives 12.
		if(area.getDWidth(10) > 5)
			width = area.getDWidth(10);
		else
			width = 6;
		ArrayList<Plot> plots = this.getPlots();
		if(plots.size() > 0){
			Plot plot = area.getDPlot(plots.get(0));
			Path path = new Path();
			path.moveTo(plot.x, plot.y);
			for(int i = 1; i < plots.size(); i++){
				plot = area.getDPlot(plots.get(i));
				path.lineTo(plot.x, plot.y);
			}
			
			//描画
			line_paint.setStrokeWidth(width);
			canvas.drawPath(path, line_paint);
			// line_paint is a field reused by other drawing, so its width is set back to thickness
			// after this stroke.
			line_paint.setStrokeWidth(thickness);

			//選択時の点描画
			if(selected){
				for(int i = 0; i < plots.size(); i++){
					Plot p = area.getDPlot(plots.get(i));
					canvas.drawCircle(p.x, p.y, 10, point_paint);
				}
				//スナップタイプに合わせた選択表示
				switch(snapType)
				{
				case SNAP_ALL:	//全体
					Rect bbox = Utl.getBBox(plots);
					drawSelectBox(canvas, area, line_select, bbox);
					break;
				case SNAP_LINE:	//線
					int item = snapItem;
					// The last plot has no following plot, so a snapItem there is mapped to 0 and
					// the first segment is highlighted instead.
					if(item == plots.size() - 1)
						item = 0;
					Plot p1 = area.getDPlot(plots.get(item));
					Plot p2 = area.getDPlot(plots.get(item + 1));
					line_select.setStrokeWidth(width);
					canvas.drawLine(p1.x, p1.y, p2.x, p2.y, line_select);
					line_select.setStrokeWidth(thickness * 2);
					break;
				case SNAP_POINT:	//点
					if(snapItem >= 0 && snapItem < plots.size()){
						p1 = area.getDPlot(plots.get(snapItem));
						canvas.drawCircle(p1.x, p1.y, 10, point_select);
						drawSelectPlot(canvas, area, line_select, p1);
					}
					break;
				}
			}
			
			//サイズ表示
			if(plots.size() > 1 && Main.isDispSize){
				Plot pnt = Utl.getGravityCenter(plots);
				pnt = area.getDPlot(pnt);
				//全長
				int l = 0;
				for(int i = 0; i < plots.size() - 1; i++){
					l += Utl.getDistancePtoP(plots.get(i), plots.get(i + 1));
				}
				String str = "L:" + String.format("%.1f",l / 100.0) + "m H:" 
						+ String.format("%.1f", kinds.get(kind).defaultHeight/100.0) + "m";

				canvas.drawText(str,
						pnt.x, pnt.y + 20, text_paint);
			}
		}
	}

	@Override
	public void draw3d(Perspective psp, Rect view, Canvas canvas, BaseArea area) {
		//先頭の2点間だけを3次元描画
		ArrayList<Plot> plots = this.getPlots();
		if(plots.size() > 1){
			// These are four vertices for a 1x1 drawBitmapMesh grid in row-major order: the two
			// top corners at defaultHeight, then the two ground corners. The image top therefore
			// maps to the fence top.
			float[] vers = {
					psp.getDrawPnt(view, new Plot(plots.get(0).x, plots.get(0).y, kinds.get(kind).defaultHeight)).x,
					psp.getDrawPnt(view, new Plot(plots.get(0).x, plots.get(0).y, kinds.get(kind).defaultHeight)).y,
					psp.getDrawPnt(view, new Plot(plots.get(1).x, plots.get(1).y, kinds.get(kind).defaultHeight)).x,
					psp.getDrawPnt(view, new Plot(plots.get(1).x, plots.get(1).y, kinds.get(kind).defaultHeight)).y,
					psp.getDrawPnt(view, plots.get(0)).x, 
					psp.getDrawPnt(view, plots.get(0)).y,
					psp.getDrawPnt(view, plots.get(1)).x,
					psp.getDrawPnt(view, plots.get(1)).y,
				};
			canvas.drawBitmapMesh(photoImage, 1, 1, vers, 0, null, 0, null);
		}
	}

	@Override
	public void draw3dEx(PerspectiveEx psp, Rect view, Canvas canvas, BaseArea area, boolean isEdit) {
		// The short pieces replace whole segments, so each piece gets its own quad and its own
		// place in the draw order.
		ArrayList<Parts> items = get3DItems();
		//描画順にソート
		Parts.sortType = Parts.SORT_3D;
		Collections.sort(items);
		for(Parts item : items){
			ArrayList<Plot> plots = item.getPlots();
			if(plots.size() > 1){
				float[] vers = {
						psp.getDrawPnt(view, new Plot(plots.get(0).x, plots.get(0).y, kinds.get(kind).defaultHeight)).x,
						psp.getDrawPnt(view, new Plot(plots.get(0).x, plots.get(0).y, kinds.get(kind).defaultHeight)).y,
						psp.getDrawPnt(view, new Plot(plots.get(1).x, plots.get(1).y, kinds.get(kind).defaultHeight)).x,
						psp.getDrawPnt(view, new Plot(plots.get(1).x, plots.get(1).y, kinds.get(kind).defaultHeight)).y,
						psp.getDrawPnt(view, plots.get(0)).x, 
						psp.getDrawPnt(view, plots.get(0)).y,
						psp.getDrawPnt(view, plots.get(1)).x,
						psp.getDrawPnt(view, plots.get(1)).y,
					};
				canvas.drawBitmapMesh(photoImage, 1, 1, vers, 0, null, 0, null);
			}
		}
		
		//3次元で選択時の描画
		if(isEdit && selected){
			int width;
			if(area.getDWidth(10) > 5)
				width = area.getDWidth(10);
			else
				width = 6;
			//輪郭描画
			ArrayList<Plot> plots = this.getPlots();
			line_paint.setStrokeWidth(width);
			Path path = psp.getDrawPath(view, plots);
			canvas.drawPath(path, line_paint);
			line_paint.setStrokeWidth(thickness);
			
			//選択時の点描画
				for(int i = 0; i < plots.size(); i++){
					Plot p = psp.getDrawPnt(view, plots.get(i));
					canvas.drawCircle(p.x, p.y, 10, point_paint);
				}
				//スナップタイプに合わせた選択表示
				switch(snapType)
				{
				case SNAP_ALL:	//全体
					// The box encloses the projected ground plots in screen coordinates, so
					// draw3dSelectBox takes no area.
					ArrayList<Plot> dplots = new ArrayList<Plot>();
					for(Plot plot : plots)
					{
						dplots.add(psp.getDrawPnt(view, plot));
					}
					Rect bbox = Utl.getBBox(dplots);
					draw3dSelectBox(canvas, line_select, bbox);
					break;
				case SNAP_LINE:	//線
					int item = snapItem;
					if(item == plots.size() - 1)
						item = 0;
					Plot p1 = psp.getDrawPnt(view, plots.get(item));
					Plot p2 = psp.getDrawPnt(view, plots.get(item + 1));
					line_select.setStrokeWidth(width);
					canvas.drawLine(p1.x, p1.y, p2.x, p2.y, line_select);
					line_select.setStrokeWidth(thickness * 2);
					break;
				case SNAP_POINT:	//点
					if(snapItem >= 0 && snapItem < plots.size()){
						p1 = psp.getDrawPnt(view, plots.get(snapItem));
						canvas.drawCircle(p1.x, p1.y, 10, point_select);

						drawSelectPlot(canvas, area, line_select, p1);
					}
					break;
				}
		}
	}

	@Override
	public void rotate(int angle) {
		//中心で回転
		Plot keyplot = this.getCenter();
		ArrayList<Plot> plots = this.getPlots();
		for(int i = 0; i < plots.size(); i++){
			plots.set(i, Utl.rotate90(angle, keyplot, plots.get(i)));
		}
	}

	@Override
	public boolean isPointMove(Plot plot, int index) {
		// -1 marks a side with no neighbour, and that side passes. Index 0 checks only the next
		// plot, and the last index only the previous one. With minWidth 100, a neighbour 80 away
		// refuses the move.
		int w1 = -1,w2 = -1;	//前後の距離
		Kind k = kinds.get(kind);
		ArrayList<Plot> plots = this.getPlots();
		if(index == plots.size() - 1){
			//最終プロットのときは前だけ
			w1 = Utl.getDistancePtoP(plots.get(index - 1), plot);
		}
		else{
			if(index != 0){
				w1 = Utl.getDistancePtoP(plots.get(index - 1), plot);
			}
			w2 = Utl.getDistancePtoP(plots.get(index + 1), plot);
		}
		//-1は判定対象外
		return (w1 == -1 || w1 >= k.minWidth) &&
				(w2 == -1 || w2 >= k.minWidth);
	}
	@Override
	public ArrayList<Parts> get3DParts() {
		ArrayList<Parts> ret = new ArrayList<Parts>();
		ret.add(this);
		return ret;
	}
	@Override
	public boolean get3dSnap(PerspectiveEx psp, Rect view, Rect tap, boolean select) {
		isSnap = false;
		ArrayList<Plot> plots = this.getPlots();
		if(plots.size() > 0){
			//点の判定
			ArrayList<Plot> dplots = new ArrayList<Plot>();
			for(Plot plot : plots){
				dplots.add(psp.getDrawPnt(view, plot));
			}
			// Plot hits are tested first, and the first projected plot inside tap wins. If both
			// point and rect editing are off, the hit selects the whole fence.
			for(int i = 0; i < dplots.size(); i++){
				if(tap.contains(dplots.get(i).x, dplots.get(i).y)){
					isSnap = true;
					if(select){
						//編集可能なら点を選択
						if(isPointEdit || isRectEdit){
							snapItem = i;
							snapType = SNAP_POINT;
						}
						else{
							snapItem = -1;
							snapType = SNAP_ALL;
						}
					}
					break;
				}
			}
			
			//線の判定
			if(!isSnap && isLineEdit)
			{
				for(int i = 0; i < dplots.size() - 1; i++){
					if(Utl.isLineCrossRect(dplots.get(i), dplots.get(i + 1), tap)){
						isSnap = true;
						if(select){
							snapItem = i;
							snapType = SNAP_LINE;
						}
					}
				}
			}
			//面の判定（地面と上端の点を囲む矩形）
			if(!isSnap){
				// Top points at defaultHeight are added to the ground points, so the box covers
				// the fence face. Only the tap's center has to fall inside it.
				for(Plot plot : plots){
					dplots.add(psp.getDrawPnt(view,
							new Plot(plot.x, plot.y, kinds.get(kind).defaultHeight)));
				}
				Rect bbox = Utl.getBBox(dplots);
				if(bbox.contains(tap.centerX(), tap.centerY())){
					isSnap = true;
					if(select){
						snapItem = -1;
						snapType = SNAP_ALL;
					}
				}
			}
			//スナップできなかったので選択解除
			if(select && !isSnap){
				snapItem = -1;
				snapType = SNAP_NONE;
			}
		}
		return isSnap;
	}
	//プロット間を種類の最小幅ごとの部品に分割する
	private ArrayList<Parts> get3DItems(){
		ArrayList<Parts> ret = new ArrayList<Parts>();
		int c;
		ArrayList<Plot> plots = this.getPlots();
		for(int i = 0; i < plots.size() - 1; i++){
			int w = Utl.getDistancePtoP(plots.get(i), plots.get(i + 1));
			if(w > 0)
			{
				// c is the percent of the segment per piece. For example, w 300 and minWidth 100
				// give c 33, so the pieces are 0-33, 33-66, 66-99 plus the remainder. A segment
				// shorter than minWidth is one piece, and no piece is under 1 percent.
				c = Math.max(1, 100 / Math.max(1, w / kinds.get(kind).minWidth));
				int r;
				// With c 50 the loop makes one piece and the remainder is the second half. With c
				// 100 it makes none and the remainder is the whole segment.
				for(r = 0; (r + 1) * c < 100; r++){
					// Each piece copies this fence's id and kind and shares its photoImage object,
					// so it draws with the same texture and height.
					Fence item = new Fence(this.id);
					item.photoImage = this.photoImage;
					item.kind = this.kind;
					item.addPlot(Utl.getPlotInLine(c * r, plots.get(i), plots.get(i + 1)));
					item.addPlot(Utl.getPlotInLine(c * (r + 1), plots.get(i), plots.get(i + 1)));
					ret.add(item);
				}
				//残りの部分
				Fence item = new Fence(this.id);
				item.photoImage = this.photoImage;
				item.kind = this.kind;
				item.addPlot(Utl.getPlotInLine(c * r, plots.get(i), plots.get(i + 1)));
				// The remainder ends exactly at the next plot, so the rounding in c leaves no gap
				// before it.
				item.addPlot(plots.get(i + 1));
				ret.add(item);
			}
		}
		return ret;
	}
}
