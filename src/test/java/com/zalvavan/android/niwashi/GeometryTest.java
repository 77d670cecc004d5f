/*
 * Checks the plane and camera geometry that snapping, moving and drawing rest on, each case with
 * hand-worked coordinates. Segments, rectangles and closed rings are tested for crossing and
 * overlap, where touching counts as a hit. Tile rotation is checked through its grip point, and a
 * turned, tilted perspective is checked to project ground points to the screen and back within a
 * few units.
 */
package com.zalvavan.android.niwashi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The geometry that snapping, moving and drawing rest on. */
@RunWith(RobolectricTestRunner.class)
public class GeometryTest {

	/**
	 * Closes the ring by repeating the first point, so n coordinate pairs give n+1 plots.
	 */
	private static ArrayList<Plot> ring(int... xy) {
		ArrayList<Plot> ret = new ArrayList<>();
		for (int i = 0; i < xy.length; i += 2) ret.add(new Plot(xy[i], xy[i + 1]));
		ret.add(new Plot(xy[0], xy[1]));
		return ret;
	}

	@Test
	public void segmentsCrossTouchOrMiss() {
		// Crossing, meeting at an end point and overlapping on one line all count; parallel
		// segments and a segment ending short of the other do not.
		assertTrue(Utl.isCrossLine(new Plot(0, 0), new Plot(10, 10), new Plot(0, 10), new Plot(10, 0)));
		assertTrue(Utl.isCrossLine(new Plot(0, 0), new Plot(10, 0), new Plot(10, 0), new Plot(10, 10)));
		assertTrue(Utl.isCrossLine(new Plot(0, 0), new Plot(10, 0), new Plot(5, 0), new Plot(20, 0)));
		assertFalse(Utl.isCrossLine(new Plot(0, 0), new Plot(10, 0), new Plot(0, 5), new Plot(10, 5)));
		assertFalse(Utl.isCrossLine(new Plot(0, 0), new Plot(10, 10), new Plot(11, 11), new Plot(20, 0)));

		Rect box = new Rect(10, 10, 20, 20);
		// A segment that starts inside the box counts, and so does one running along the edge
		// y=20, so the box's edges are inclusive.
		assertTrue(Utl.isLineCrossRect(new Plot(15, 15), new Plot(100, 100), box));
		assertTrue(Utl.isLineCrossRect(new Plot(0, 15), new Plot(30, 15), box));
		assertTrue(Utl.isLineCrossRect(new Plot(0, 20), new Plot(30, 20), box));
		assertFalse(Utl.isLineCrossRect(new Plot(0, 0), new Plot(30, 5), box));
	}

	@Test
	public void ringsOverlapWhenEdgesCrossOrOneHoldsTheOther() {
		ArrayList<Plot> polygon = ring(0, 0, 100, 0, 100, 100, 0, 100);
		// Contained, containing and edge-crossing rings all hit; a separate ring does not.
		assertTrue(Utl.isHitPolygon(ring(40, 40, 60, 40, 60, 60, 40, 60), polygon));
		assertTrue(Utl.isHitPolygon(ring(-10, -10, 200, -10, 200, 200, -10, 200), polygon));
		assertTrue(Utl.isHitPolygon(ring(90, 40, 110, 40, 110, 60, 90, 60), polygon));
		assertFalse(Utl.isHitPolygon(ring(140, 40, 160, 40, 160, 60, 140, 60), polygon));
		// A concave L: the notch is outside.
		ArrayList<Plot> l = ring(0, 0, 100, 0, 100, 40, 40, 40, 40, 100, 0, 100);
		assertFalse(Utl.isHitPolygon(ring(60, 60, 80, 60, 80, 80, 60, 80), l));
	}

	@Test
	public void bandCornersAndTheRotateGripOfATile() {
		ArrayList<Plot> band = Utl.getLineBandBox(new Plot(0, 0), new Plot(0, 100), 60);
		// A width of 60 puts the corners 30 either side of the line, in order start-left,
		// end-left, end-right, start-right.
		assertEquals(Arrays.asList("(-30,0,0)", "(-30,100,0)", "(30,100,0)", "(30,0,0)"), Arrays.asList(band.get(0).toString(), band.get(1).toString(), band.get(2).toString(), band.get(3).toString()));

		Ground tile = new Ground(1);
		for (Plot p : ring(0, 0, 120, 0, 120, 60, 0, 60)) tile.addPlot(p);
		Plot grip = tile.getRotatePlot();
		// A 120 by 60 tile centred at (60,30) has its grip 90 to the right of the centre, at
		// (150,30).
		assertEquals(150, grip.x);
		assertEquals(30, grip.y);
		// Turning the tile by the grip's new angle brings the grip under the finger.
		Plot center = tile.getCenter();
		Plot finger = new Plot(center.x, center.y + 90);
		tile.angle = Utl.getDegrees(center, finger);
		assertEquals(90, tile.angle, 0.001);
		Plot turned = tile.getRotatePlot();
		assertEquals(finger.x, turned.x, 1);
		assertEquals(finger.y, turned.y, 1);
		// One quarter turn equals a 90-degree rotate, and four quarter turns bring the point back.
		assertEquals(Utl.rotate(90, center, new Plot(7, 3)).toString(), Utl.rotate90(1, center, new Plot(7, 3)).toString());
		assertEquals(new Plot(7, 3).toString(), Utl.rotate90(4, center, new Plot(7, 3)).toString());
	}

	@Test
	public void sizesDistancesAreasAndNames() {
		// 400 by 300 fitted into 200 by 200 scales by a half to 200 by 150, centred with 25 above
		// and below.
		assertEquals(new Rect(0, 25, 200, 175), Utl.getSetSize(400, 300, 200, 200));
		assertEquals(new Rect(25, 0, 175, 200), Utl.getSetSize(300, 400, 200, 200));
		assertTrue(Utl.getBBox(new ArrayList<>()).isEmpty());
		assertEquals(new Rect(-5, 0, 10, 20), Utl.getBBox(ring(0, 0, 10, 20, -5, 3)));
		assertEquals(5, Utl.getDistancePtoL(5, 5, 0, 0, 10, 0));
		// (13,4) lies past the end (10,0), so the distance is to that end: sqrt(9+16)=5.
		assertEquals(5, Utl.getDistancePtoL(13, 4, 0, 0, 10, 0));
		assertEquals(50, Utl.getDistancePtoP(new Plot(0, 0), new Plot(30, 40)));
		// For 50 the result is the midpoint of the segment.
		assertEquals(new Plot(25, 50, 0).toString(), Utl.getPlotInLine(50, new Plot(0, 0), new Plot(50, 100)).toString());
		assertEquals(10000, Utl.getArea(ring(0, 0, 100, 0, 100, 100, 0, 100)), 0);
		assertEquals("(50,50,0)", Utl.getGravityCenter(ring(0, 0, 100, 0, 100, 100, 0, 100)).toString());
		ArrayList<Plot> line = new ArrayList<>(Arrays.asList(new Plot(0, 0), new Plot(100, 0), new Plot(100, 100)));
		// The open three-point line gives the truncated mean of its points, (66,33).
		assertEquals("(66,33,0)", Utl.getGravityCenter(line).toString());
		// Only the last dot splits off the extension, and a name with none gives an empty one.
		assertEquals("nws", Utl.getExtension("garden.plan.nws"));
		assertEquals("", Utl.getExtension("garden"));
		assertEquals("garden.plan", Utl.removeExtension("garden.plan.nws"));
		assertEquals("", Utl.removeExtension(""));
		assertEquals(2 * 5 + 3 * 7, new Plot(2, 3).dot(new Plot(5, 7)), 0);
	}

	@Test
	public void aTurnedAndTiltedCameraProjectsAndMapsBackToTheGround() {
		Rect view = new Rect(0, 100, 400, 400);
		PerspectiveEx psp = new PerspectiveEx(new Plot(500, -420, 150), 10, 90, 61.93, 400, 300);
		// Focal length in pixels from the vertical view angle: half the view height divided by the
		// tangent of half the angle.
		double h = view.height() / 2.0 / Math.tan(Math.toRadians(psp.pvangle) / 2);
		// Turned a quarter, the camera looks along +x: a point ahead at eye height is on the
		// centre line, lifted by the tilt.
		Plot ahead = psp.getDrawPnt(view, new Plot(1300, 1420, 150));
		assertEquals(view.centerX(), ahead.x, 1);
		assertEquals(view.centerY() - Math.tan(Math.toRadians(10)) * h, ahead.y, 1);
		for (Plot ground : new Plot[] {new Plot(900, 1300), new Plot(1100, 1600), new Plot(800, 1420)}) {
			// Ground points projected to the screen and mapped back must land within 6 units of
			// where they started.
			Plot back = psp.getViewPnt(view, psp.getDrawPnt(view, ground));
			assertEquals(ground.x, back.x, 6);
			assertEquals(ground.y, back.y, 6);
		}
	}
}
