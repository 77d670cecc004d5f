package com.zalvavan.android.niwashi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Menu -> New opens the editor, the phone creates MainView's surface, and the loop
 * runs the scene on an empty plan. It prints what the editor then holds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void menuNewOpensTheEditorWithAnEmptyPlanAndItsLoop() {
		Editor editor = Editor.start();
		try {
			StringBuilder visible = new StringBuilder();
			for (int i = 0; i < Main.buttons.items.size(); i++) {
				CanvasButton button = Main.buttons.items.valueAt(i);
				if (button.visible) visible.append(' ').append(Main.buttons.items.keyAt(i)).append(button.rect);
			}
			System.out.println("activity: " + editor.activity.getClass().getSimpleName()
					+ "\nview: " + Main.width + "x" + Main.height + ", mode " + Main.mode + ", view " + Main.view
					+ "\nplan: " + Main.plan.items.size() + " parts, file \"" + Main.plan.fileName + "\", area " + Main.plan.area.size_cm
					+ ", shown " + Main.plan.area.view_cm
					+ "\nvisible canvas buttons:" + visible);

			assertEquals(0, Main.plan.items.size());
			assertEquals(Main.MODE_EDIT, Main.mode);
			assertTrue(Main.width > 0 && Main.height > 0);
			assertNotNull(Main.plan.area.view_cm);
			assertTrue(Main.buttons.get(2).visible);
			assertNotNull(Main.buttons.get(2).rect);
			// The loop answers a touch: a tap on "+" zooms in.
			int scale = Main.plan.area.scale;
			editor.press(2);
			assertTrue(Main.plan.area.scale < scale);
		} finally {
			editor.close();
		}
	}
}
