package com.zalvavan.android.niwashi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Static helpers: resources, bitmaps, file names and the plan geometry. Angles are in degrees
 * and turn from +x towards +y, the same sense for rotate, rotate90 and getDegrees.
 */
public class Utl {

	public static String getString(Context context, int id) {
		return context.getString(id);
	}

	// 名前からリソースIDを取得（見つからない場合は0）
	public static int getID(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * Decodes a bitmap resource. When it can't be decoded the old bitmap is kept, or a 1x1
	 * bitmap is returned, so the result is never null.
	 */
	public static Bitmap getImage(Resources res, int id, Bitmap old) {
		Bitmap bmp = BitmapFactory.decodeResource(res, id);
		if (bmp == null) {
			Log.v("Niwashi", "image not found:" + id);
			bmp = (old != null) ? old : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		}
		return bmp;
	}

	// w x h に拡大縮小した画像
	public static Bitmap getImage(Resources res, int id, Bitmap old, int w, int h) {
		Bitmap bmp = getImage(res, id, old);
		if (w > 0 && h > 0) {
			bmp = Bitmap.createScaledBitmap(bmp, w, h, true);
		}
		return bmp;
	}

	public static Rect getRect(Bitmap bmp) {
		return new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
	}

	/**
	 * The largest rect of the source aspect that fits the box, centred in it, relative to the
	 * box's origin. For example, 400x300 in 200x200 gives (0,25)-(200,175).
	 */
	public static Rect getSetSize(int srcW, int srcH, int boxW, int boxH) {
		int w = boxW;
		int h = srcH * boxW / srcW;
		if (h > boxH) {
			h = boxH;
			w = srcW * boxH / srcH;
		}
		int l = (boxW - w) / 2;
		int t = (boxH - h) / 2;
		return new Rect(l, t, l + w, t + h);
	}

	public static int getDpToPx(Resources res, int dp) {
		return (int)(dp * res.getDisplayMetrics().density + 0.5f);
	}

	/**
	 * A file: uri gives its own path. Any other uri is copied to the cache folder, so the file
	 * can be read by path (a photo's EXIF, a shared plan).
	 */
	public static String getUriPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		File file = new File(context.getCacheDir(), "photo.jpg");
		try (InputStream in = context.getContentResolver().openInputStream(uri);
				OutputStream out = new FileOutputStream(file)) {
			byte[] buf = new byte[8192];
			for (int n = in.read(buf); n > 0; n = in.read(buf)) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			Log.v("Niwashi", e.toString());
		}
		return file.getPath();
	}

	// 拡張子（ドットなし）
	public static String getExtension(String name) {
		int i = name.lastIndexOf('.');
		return (i < 0) ? "" : name.substring(i + 1);
	}

	public static String removeExtension(String name) {
		int i = name.lastIndexOf('.');
		return (i < 0) ? name : name.substring(0, i);
	}

	// 外接矩形（空のリストは空の矩形）
	public static Rect getBBox(ArrayList<Plot> plots) {
		Rect box = new Rect();
		for (int i = 0; i < plots.size(); i++) {
			Plot p = plots.get(i);
			if (i == 0) {
				box.set(p.x, p.y, p.x, p.y);
			} else {
				box.union(p.x, p.y);
			}
		}
		return box;
	}

	public static int getDistancePtoP(Plot p1, Plot p2) {
		return (int)Math.hypot(p2.x - p1.x, p2.y - p1.y);
	}

	// 点と線分の距離
	public static int getDistancePtoL(int px, int py, int x1, int y1, int x2, int y2) {
		double dx = x2 - x1, dy = y2 - y1;
		double len = dx * dx + dy * dy;
		double t = (len == 0) ? 0 : ((px - x1) * dx + (py - y1) * dy) / len;
		t = Math.max(0, Math.min(1, t));
		return (int)Math.hypot(px - (x1 + t * dx), py - (y1 + t * dy));
	}

	// a から b へ percent % 進んだ点
	public static Plot getPlotInLine(int percent, Plot a, Plot b) {
		return new Plot(a.x + (b.x - a.x) * percent / 100, a.y + (b.y - a.y) * percent / 100, a.z + (b.z - a.z) * percent / 100);
	}

	/**
	 * The corners of a band of the given width along a-b: 0 and 1 on the left of a->b, then 2
	 * and 3 on the right, going round (a+, b+, b-, a-).
	 */
	public static ArrayList<Plot> getLineBandBox(Plot a, Plot b, int width) {
		double len = Math.hypot(b.x - a.x, b.y - a.y);
		if (len == 0) len = 1;
		int nx = (int)Math.round(-(b.y - a.y) * width / 2.0 / len);
		int ny = (int)Math.round((b.x - a.x) * width / 2.0 / len);
		ArrayList<Plot> ret = new ArrayList<Plot>();
		ret.add(new Plot(a.x + nx, a.y + ny));
		ret.add(new Plot(b.x + nx, b.y + ny));
		ret.add(new Plot(b.x - nx, b.y - ny));
		ret.add(new Plot(a.x - nx, a.y - ny));
		return ret;
	}

	/**
	 * Centroid of the outline; a line or a single point gives the mean of its points.
	 */
	public static Plot getGravityCenter(ArrayList<Plot> plots) {
		double a = 0, cx = 0, cy = 0;
		for (int i = 0; i < plots.size(); i++) {
			Plot p = plots.get(i), q = plots.get((i + 1) % plots.size());
			double c = (double)p.x * q.y - (double)q.x * p.y;
			a += c;
			cx += (p.x + q.x) * c;
			cy += (p.y + q.y) * c;
		}
		if (a == 0) {
			cx = 0;
			cy = 0;
			for (Plot p : plots) {
				cx += p.x;
				cy += p.y;
			}
			return new Plot((int)(cx / plots.size()), (int)(cy / plots.size()));
		}
		return new Plot((int)(cx / (3 * a)), (int)(cy / (3 * a)));
	}

	// 面積
	public static float getArea(ArrayList<Plot> plots) {
		double a = 0;
		for (int i = 0; i < plots.size(); i++) {
			Plot p = plots.get(i), q = plots.get((i + 1) % plots.size());
			a += (double)p.x * q.y - (double)q.x * p.y;
		}
		return (float)Math.abs(a / 2);
	}

	public static double getDegrees(Plot center, Plot p) {
		return Math.toDegrees(Math.atan2(p.y - center.y, p.x - center.x));
	}

	public static Plot rotate(double deg, Plot center, Plot p) {
		double r = Math.toRadians(deg);
		double dx = p.x - center.x, dy = p.y - center.y;
		return new Plot((int)Math.round(center.x + dx * Math.cos(r) - dy * Math.sin(r)),
				(int)Math.round(center.y + dx * Math.sin(r) + dy * Math.cos(r)), p.z);
	}

	// 90度単位の回転
	public static Plot rotate90(int steps, Plot center, Plot p) {
		Plot ret = new Plot(p);
		for (int i = 0; i < ((steps % 4) + 4) % 4; i++) {
			int dx = ret.x - center.x;
			ret.x = center.x - (ret.y - center.y);
			ret.y = center.y + dx;
		}
		return ret;
	}

	// 線分が矩形に触れるか
	public static boolean isLineCrossRect(Plot a, Plot b, Rect r) {
		if (isInRect(a, r) || isInRect(b, r)) return true;
		Plot lt = new Plot(r.left, r.top), rt = new Plot(r.right, r.top);
		Plot rb = new Plot(r.right, r.bottom), lb = new Plot(r.left, r.bottom);
		return isCrossLine(a, b, lt, rt) || isCrossLine(a, b, rt, rb)
				|| isCrossLine(a, b, rb, lb) || isCrossLine(a, b, lb, lt);
	}

	private static boolean isInRect(Plot p, Rect r) {
		return p.x >= r.left && p.x <= r.right && p.y >= r.top && p.y <= r.bottom;
	}

	// 線分の交差（接する場合も含む）
	public static boolean isCrossLine(Plot a, Plot b, Plot c, Plot d) {
		long d1 = side(c, d, a), d2 = side(c, d, b), d3 = side(a, b, c), d4 = side(a, b, d);
		if (((d1 > 0 && d2 < 0) || (d1 < 0 && d2 > 0)) && ((d3 > 0 && d4 < 0) || (d3 < 0 && d4 > 0))) {
			return true;
		}
		return (d1 == 0 && isOnSegment(c, d, a)) || (d2 == 0 && isOnSegment(c, d, b))
				|| (d3 == 0 && isOnSegment(a, b, c)) || (d4 == 0 && isOnSegment(a, b, d));
	}

	private static long side(Plot a, Plot b, Plot p) {
		return (long)(b.x - a.x) * (p.y - a.y) - (long)(b.y - a.y) * (p.x - a.x);
	}

	private static boolean isOnSegment(Plot a, Plot b, Plot p) {
		return Math.min(a.x, b.x) <= p.x && p.x <= Math.max(a.x, b.x)
				&& Math.min(a.y, b.y) <= p.y && p.y <= Math.max(a.y, b.y);
	}

	/**
	 * Two closed rings (last point = first) overlap when their edges cross or one lies inside
	 * the other.
	 */
	public static boolean isHitPolygon(ArrayList<Plot> ring1, ArrayList<Plot> ring2) {
		for (int i = 0; i < ring1.size() - 1; i++) {
			for (int j = 0; j < ring2.size() - 1; j++) {
				if (isCrossLine(ring1.get(i), ring1.get(i + 1), ring2.get(j), ring2.get(j + 1))) return true;
			}
		}
		return (ring1.size() > 0 && isInPolygon(ring1.get(0), ring2))
				|| (ring2.size() > 0 && isInPolygon(ring2.get(0), ring1));
	}

	private static boolean isInPolygon(Plot p, ArrayList<Plot> ring) {
		boolean in = false;
		for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
			Plot a = ring.get(i), b = ring.get(j);
			if ((a.y > p.y) != (b.y > p.y)
					&& p.x < (double)(b.x - a.x) * (p.y - a.y) / (b.y - a.y) + a.x) {
				in = !in;
			}
		}
		return in;
	}
}
