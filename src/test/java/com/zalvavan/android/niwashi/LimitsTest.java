/*
 * Checks the limits BaseArea and the parts enforce on a plan with a 400 by 300 pixel draw area.
 * Zoom steps stop at the whole area plus margin and at SCALE_MIN, keeping the view's 4:3 shape. A
 * pan or part move that would pass a limit is refused whole rather than clipped, and dragged
 * points of each part type stop at their size and shape bounds.
 */
package com.zalvavan.android.niwashi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The plan's scale and pan limits and the parts' edit limits. */
@RunWith(RobolectricTestRunner.class)
public class LimitsTest {

	@Before
	public void setUp() {
		// Loads the parts data before any part is built.
		Data.setPartsData(RuntimeEnvironment.getApplication());
		Main.plan = new Plan();
		Main.plan.area = new BaseArea();
		Main.plan.area.draw_px = new RectEx(0, 0, 400, 300);
	}

	@Test
	public void scaleStepsStopAtTheWholeAreaAndTheSmallestScale() {
		BaseArea area = Main.plan.area;
		// Five steps up reach the cap: the scale equals the area height plus the margin.
		for (int i = 0; i < 5; i++) area.setScale(BaseArea.TYPE_UP);
		assertEquals(area.size_cm.height() + area.margin, area.scale);
		assertEquals(area.scale, area.view_cm.height());
		for (int i = 0; i < 20; i++) area.setScale(BaseArea.TYPE_DOWN);
		assertEquals(BaseArea.SCALE_MIN, area.scale);
		// The view keeps the 4:3 shape of the draw area at the smallest scale.
		assertEquals(BaseArea.SCALE_MIN * 400 / 300, area.view_cm.width());
	}

	@Test
	public void panStopsAtTheMarginAndAPartStaysInTheArea() {
		BaseArea area = Main.plan.area;
		area.setScale(BaseArea.TYPE_NONE);
		assertEquals(50, area.checkMove(50, 0).x);
		// One unit past the margin refuses the whole move, returning 0 rather than the part that
		// would fit.
		assertEquals(0, area.checkMove(area.view_cm.left - area.size_cm.left + area.margin + 1, 0).x);
		assertEquals(0, area.checkMove(0, area.view_cm.bottom - area.size_cm.bottom - area.margin - 1).y);
		for (int i = 0; i < 5; i++) area.setScale(BaseArea.TYPE_UP);
		// The whole width shows with room to spare: nothing to pan across.
		assertEquals(0, area.checkMove(10, 0).x);
		// Zoomed fully out, vertical panning is still allowed.
		assertEquals(10, area.checkMove(0, 10).y);

		Tree tree = new Tree(1);
		tree.addPlot(new Plot(1000, 0));
		tree.addPlot(new Plot(1100, 0));
		// A move of 100 is allowed and 101 is refused.
		assertTrue(area.checkMoveParts(tree, 100, 0));
		assertFalse(area.checkMoveParts(tree, 101, 0));
		tree.moveAll(-101, 0);
		// moveAll leaves the point at 1100.
		assertEquals(1100, tree.getPlots().get(1).x);
	}

	private static void square(Parts parts, int size) {
		parts.addPlot(new Plot(0, 0));
		parts.addPlot(new Plot(size, 0));
		parts.addPlot(new Plot(size, size));
		parts.addPlot(new Plot(0, size));
		parts.addPlot(new Plot(0, 0));
	}

	@Test
	public void partsKeepTheirKindsSizesAndShapes() {
		Tree tree = new Tree(1);
		tree.kind = 1;
		tree.isRectEdit = true;
		square(tree, 100);
		// Dragging corner 2 of a 100 square to (300,300) is allowed; one unit more, or a drag
		// below (100,100), is refused.
		assertTrue(tree.isPointMove(new Plot(300, 300), 2));
		assertFalse(tree.isPointMove(new Plot(301, 301), 2));
		assertFalse(tree.isPointMove(new Plot(99, 99), 2));
		tree.snapItem = 2;
		assertTrue(tree.movePoint(new Plot(200, 150)));
		// Dragged to (200,150), the corner lands on (150,150).
		assertEquals("(150,150,0)", tree.getPlots().get(2).toString());

		Fence fence = new Fence(2);
		fence.kind = 1;
		fence.addPlot(new Plot(0, 0));
		fence.addPlot(new Plot(100, 0));
		fence.addPlot(new Plot(200, 0));
		// The middle fence point may move to 130 but not to 171, and the end point may not move to
		// (120,0).
		assertTrue(fence.isPointMove(new Plot(130, 0), 1));
		assertFalse(fence.isPointMove(new Plot(171, 0), 1));
		assertFalse(fence.isPointMove(new Plot(120, 0), 2));

		Ground tile = new Ground(3);
		tile.kind = 8;
		tile.isRectEdit = true;
		square(tile, 60);
		// The dragged corner may not pass the opposite sides.
		assertTrue(tile.isPointMove(new Plot(90, 90), 2));
		assertFalse(tile.isPointMove(new Plot(-10, 90), 2));
		assertFalse(tile.isPointMove(new Plot(90, 0), 2));

		Ground soil = new Ground(4);
		soil.kind = 1;
		square(soil, 200);
		// A soil corner may go out to x 2000 but not 2001.
		assertTrue(soil.isPointMove(new Plot(2000, 200), 2));
		assertFalse(soil.isPointMove(new Plot(2001, 200), 2));
	}
}
