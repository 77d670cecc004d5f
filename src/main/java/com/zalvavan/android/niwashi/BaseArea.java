/*
 * Converts a garden plan between centimetre canvas coordinates and device pixels, and keeps the
 * visible window within the plan's total area plus a margin. draw_px must be set before setScale
 * or any conversion runs. setScale picks scale, the centimetres shown along the screen's shorter
 * side, and rebuilds view_cm from it. The getD and getC methods convert through view_cm and
 * draw_px, and the checkMove methods limit pans and part moves. Only size_cm is serialized, so
 * after loading the transient fields stay null or zero until init runs.
 */
package com.zalvavan.android.niwashi;

import android.graphics.Path;
import android.graphics.Rect;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

public class BaseArea implements Serializable {
	private static final long serialVersionUID = 1L;

	public transient RectEx draw_px;	// 表示エリア（ピクセル）

	public transient RectEx view_cm;	// 表示エリア（ｃｍ)
	/**
	 * Used as the view height on landscape screens and as the view width on portrait ones, so a
	 * larger value shows more centimetres.
	 */
	public transient int scale = 800;	// 表示スケール（Max1200 MinMax=80）
	public transient int margin = 300;	// 表示マージン（ｃｍ）

	public RectEx size_cm = new RectEx(-200,-200,1200,1200);	// 全面積

	public BaseArea() {
		init();
	}

	public void init() {
		view_cm = new RectEx(-100,-100,1100,1100);
		// 表示スケール（Max1200 MinMax=80）
		scale = 800;
		// 表示マージン（ｃｍ）
		margin = 300;
	}

	// スケールの設定
	public static final transient int TYPE_NONE = 999;
	public static final transient int TYPE_ALL = 99;
	public static final transient int TYPE_FIT = 0;
	public static final transient int TYPE_UP = 1;
	public static final transient int TYPE_DOWN = -1;
	public static final transient int SCALE_MAX = 1200;
	public static final transient int SCALE_MIN = 80;

	public void setScale(int type) {
		// 全体のスケール（この値を越えてはいけない）
		int all;
		if (draw_px.width() > draw_px.height()) {
			all = size_cm.height() + margin;
		} else {
			all = size_cm.width() + margin;
		}

		// スケール変更（中心点からcm決定）
		Plot center = null;
		switch (type) {
			case TYPE_UP:
				// Zooms out by 1.4x, capped at the whole area plus margin: with all at 1700, 800
				// becomes 1120, then 1568, then 1700.
				scale = (scale*1.4 < all) ? (int)(scale*1.4) : all;
				break;

			case TYPE_DOWN:
				// Zooms in by 0.7x with a floor: 800 gives 560, 392, 274, 191, 134, 93, and then
				// 80, because 65.1 is not above SCALE_MIN.
				scale = (scale*0.7 > SCALE_MIN) ? (int)(scale*0.7) : SCALE_MIN;
				break;

			// With no selected part, scale and center stay unchanged. Otherwise scale is twice the
			// part's bounding box on the screen's short axis, so the part fills about half the
			// view. For example, a landscape box 150 high gives 300. A two-plot part also adds
			// twice the distance between its plots.
			case TYPE_FIT:
				// 選択中の部品を表示範囲の1/2にする
				Parts parts = Main.getSelect();
				if (parts == null)
					break;

				ArrayList<Plot> plots = parts.getPlots();
				Rect rc = Utl.getBBox(plots);
				center = new Plot(rc.centerX(),rc.centerY());
				scale = 0;

				if (draw_px.width() > draw_px.height()) {
					// 高さの1/2に入るスケール値
					scale = rc.height()*2;
					if (plots.size() == 2) {
						scale += Utl.getDistancePtoP(plots.get(0),plots.get(1))*2;
					}
				} else {
					// 幅の1/2に入るスケール値
					scale = rc.width()*2;
					if (plots.size() == 2) {
						scale += Utl.getDistancePtoP(plots.get(0),plots.get(1))*2;
					}
				}
				Log.v("Niwashi", "height:" + rc.height() );
				Log.v("Niwashi", "width:" + rc.width() );
				break;

			// Scale is the bounding box of every plot on the short axis plus 2%. If the box's
			// other side exceeds the span that scale gives at the screen's aspect ratio, that side
			// plus 2% is used instead.
			case TYPE_ALL:
				// 全部品のサイズ
				ArrayList<Plot> allplots = new ArrayList<Plot>();
				for (Parts p : Main.plan.items) {
					for (Plot plot : p.getPlots()) { allplots.add(plot); }
				}
				Rect allrc = Utl.getBBox(allplots); //全部品の表示サイズ
				center = new Plot(allrc.centerX(),allrc.centerY());

				scale = 0;
				// 高さからスケール値
				if (draw_px.width() > draw_px.height()) {
					scale = (int)(allrc.height()*1.02);
					if (allrc.width() > scale*draw_px.width()/draw_px.height()) {
						scale = (int)(allrc.width()*1.02);
					}
				} else {
					// 幅からスケール値
					scale = (int)(allrc.width()*1.02);
					if (allrc.height() > scale*draw_px.height()/draw_px.width()) {
						scale = (int)(allrc.height()*1.02);
					}
				}
				Log.v("Niwashi", "height:" + allrc.height() );
				Log.v("Niwashi", "width:" + allrc.width() );
				break;

			default:
		}

		Log.v("Niwashi", "scale:" + scale );

		// scaleを元に、表示範囲をcmで設定
		// 横が長い場合、高さからcmを求める
		int l,t,w,h;
		// The short screen side gets scale and the long side follows the pixel aspect ratio. For
		// example, 1200x800 px at scale 800 gives w 1200, using truncating integer division.
		if (draw_px.width() > draw_px.height()) {
			h = scale;
			w = h * draw_px.width()/draw_px.height();
			// 全サイズが「画面のサイズ-マージン」以下の場合、センタリング
			if (size_cm.width()+margin*2 < w) {
				l =	size_cm.left - (w - size_cm.width())/2;
				t =	size_cm.top - (h - size_cm.height())/2;
			// 大きい場合、変更前の中心点を算出
			} else {
				// Otherwise the window centres on center from FIT or ALL, or else on the previous
				// view, and is then clamped to reach at most margin beyond size_cm.
				if ( center == null )	l = view_cm.left + (view_cm.width()-w)/2;
				else					l = center.x - w/2;
				if ( center == null )	t = view_cm.top + (view_cm.height()-h)/2;
				else					t = center.y - h/2;
				// 全サイズに合わせて補正
				if (l < size_cm.left-margin) l = size_cm.left-margin;
				if (l+w > size_cm.right+margin) l = size_cm.right+margin-w;
				if (t < size_cm.top-margin) t = size_cm.top-margin;
				if (t+h > size_cm.bottom+margin) t = size_cm.bottom+margin-h;
			}
		} else {
			// 縦が長い場合、幅からcmを求める
			w = scale;
			h = draw_px.height() * w/draw_px.width();
			// 全サイズが「画面のサイズ-マージン」以下の場合、センタリング
			if (size_cm.height()+margin*2 < h) {
				l =	size_cm.left - (w - size_cm.width())/2;
				t =	size_cm.top - (h - size_cm.height())/2;
				// 大きい場合、変更前の中心点を算出
			} else {
				if ( center == null )	l = view_cm.left + (view_cm.width()-w)/2;
				else					l = center.x - w/2;
				if ( center == null )	t = view_cm.top + (view_cm.height()-h)/2;
				else					t = center.y - h/2;
				// 全サイズに合わせて補正
				if (l < size_cm.left-margin) l = size_cm.left-margin;
				if (l+w > size_cm.right+margin) l = size_cm.right+margin-w;
				if (t < size_cm.top-margin) t = size_cm.top-margin;
				if (t+h > size_cm.bottom+margin) t = size_cm.bottom+margin-h;
			}
		}
		view_cm = new RectEx(l,t,l+w,t+h);

		Log.v("Niwashi", "view_cm:" + view_cm.toString() );
	}

	/**
	 * Zeroes an axis of the pan when the view already shows the area with margins on that axis, or
	 * when moving view_cm by minus the offset would pass size_cm plus margin. The returned z is 0.
	 */
	public Plot checkMove(int mx,int my) {
		if (size_cm.width() > view_cm.width()-margin*2) {
			if (view_cm.left - mx < size_cm.left-margin) mx = 0;
			if (view_cm.right - mx > size_cm.right+margin) mx = 0;
		} else {
			mx = 0;
		}

		if (size_cm.height() > view_cm.height()-margin*2) {
			if (view_cm.top - my < size_cm.top-margin) my = 0;
			if (view_cm.bottom - my > size_cm.bottom+margin) my = 0;
		} else {
			my = 0;
		}

		return new Plot(mx,my,0);
	}

	// 移動した量が面内かどうかチェック
	public boolean checkMoveParts(Parts parent,int mx,int my) {
		// Checks every plot shifted by (mx,my) against size_cm, with edges counted as inside, and
		// stops at the first one outside. An empty plot list gives true.
		boolean ret = true;
		// 移動後の部品が全面積内にあるかチェック
		ArrayList<Plot> plots = parent.getPlots();
		for (int i=0; i<plots.size(); i++) {
			Plot plot = plots.get(i);
			if (plot.x+mx<size_cm.left || plot.x+mx>size_cm.right) {
				ret = false;
				break;
			} else if (plot.y+my<size_cm.top || plot.y+my>size_cm.bottom) {
				ret = false;
				break;
			}
		}
		return ret;
	}

	// 移動した量が面内かどうかチェック（線分用）
	public boolean checkMoveLine(Parts parent,int mx,int my) {
		boolean ret = true;
		// 移動後の線分が全面積内にあるかチェック
		ArrayList<Plot> plots = parent.getPlots();

		// snapItem selects the segment's first plot. When it is the last plot, the first segment
		// (plots 0 and 1) is checked instead.
		int index = (parent.snapItem == plots.size()-1) ? 0:parent.snapItem;
		Plot p1 = plots.get(index);
		Plot p2 = plots.get(index+1);

		if (p1.x+mx<size_cm.left || p1.x+mx>size_cm.right) {
			ret = false;
		} else if (p1.y+my<size_cm.top || p1.y+my>size_cm.bottom) {
			ret = false;
		} else
		if (p2.x+mx<size_cm.left || p2.x+mx>size_cm.right) {
			ret = false;
		} else if (p2.y+my<size_cm.top || p2.y+my>size_cm.bottom) {
			ret = false;
		}
		return ret;
	}

	// CANVAS幅(cm)→デバイス幅（px)
	public int getDWidth(int cw) {
		// Multiplies before dividing to keep integer precision: 1200 px showing 1200 cm maps 50 cm
		// to 50 px.
		return cw*draw_px.width() / view_cm.width();
	}

	// CANVAS座標(cm)→デバイス座標（px)
	public Plot getDPlot(Plot plot) {
		return getDPlot(plot.x,plot.y);
	}

	public Plot getDPlot(int cx,int cy) {
		// A missing or empty view returns a default Plot instead of dividing by zero.
		if (view_cm == null || view_cm.width() == 0 || view_cm.height() == 0)
			return new Plot();
		return new Plot(
				draw_px.left + (cx - view_cm.left) * draw_px.width() / view_cm.width(),
				draw_px.top  + (cy - view_cm.top ) * draw_px.height() / view_cm.height()
		);
	}

	public Rect getDRect(Rect rect) {
		Plot pl = getDPlot( rect.left, rect.top );
		Plot pr = getDPlot( rect.right,rect.bottom );
		return new Rect(pl.x,pl.y,pr.x,pr.y);
	}

	// デバイス座標(px)→CANVAS座標（cm)
	public Plot getCPlot(int px, int py) {
		// Inverse of getDPlot with no zero guard, so draw_px must have non-zero width and height.
		return new Plot(
			view_cm.left + (view_cm.width() * (px-draw_px.left) / draw_px.width()),
			view_cm.top + (py-draw_px.top) * view_cm.height() / draw_px.height()
		);
	}

	// デバイスタップ(px)→CANVASタップ範囲（cm)
	public Rect getTap(int px, int py) {
		// ８つ分の大きさを物差しに決める
		Plot cp = getCPlot(px,py);
		// scale/8 is integer division before the 0.8 factor. Scale 800 gives r = 40, an 80 cm
		// square around the tap.
		int r = (int)((scale / 8 * 0.8f) / 2);
		return new Rect(cp.x-r,cp.y-r,cp.x+r,cp.y+r);
	}

	// CANVAS座標→Path（デバイス座標)
	public Path getDPath(ArrayList<Plot> plots) {
		// An empty list returns an empty Path.
		Path path = new Path();
		Plot plot;
		if (plots.size() > 0) {
			plot = getDPlot(plots.get(0));
			path.moveTo( plot.x, plot.y );
			for (int i=1; i<plots.size(); i++) {
				plot = getDPlot(plots.get(i));
				path.lineTo( plot.x, plot.y );
			}
		}
		return path;
	}
}
