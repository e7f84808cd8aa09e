/*
 * Drives the main view by key codes and pointer events on one MIDlet started with no game server.
 * The tests check menu selection, the log's 50-line cap and scroll bounds, and the quit dialog's
 * cancel, its hiding behind an open menu, and its confirm. They run in name order on shared screen
 * state, and the last one ends the MIDlet.
 */
package cn.evrilio.pirates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import unnamed.MainMenu;
import unnamed.Option;
import unnamed.Region;
import unnamed.ScreenManager;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainViewTest {
	/**
	 * Maps a Canvas game action to the key code this ScreenManager reports for it, so the presses
	 * follow its key layout.
	 */
	private static int code(int gameAction) {
		return ScreenManager.getInstance().getKeyCode(gameAction);
	}

	@BeforeClass
	public static void start() throws Exception {
		Harness.start(null);
	}

	@Test
	public void a_menuEntryChosenByKeyRunsItsOption() throws Exception {
		// -6 opens the menu, and two DOWNs plus FIRE reach the third entry, the same one that
		// digit 3 picks below; -7 leaves the view it opens.
		Harness.key(-6);
		Harness.key(code(Canvas.DOWN));
		Harness.key(code(Canvas.DOWN));
		Harness.key(code(Canvas.FIRE));
		assertFalse("third entry opens the settings view", ScreenManager.getInstance().getCurrent() instanceof MainMenu);
		Harness.key(-7);
		assertTrue(ScreenManager.getInstance().getCurrent() instanceof MainMenu);
		Harness.menu('3');
		assertFalse(ScreenManager.getInstance().getCurrent() instanceof MainMenu);
		Harness.key(-7);
		assertTrue(ScreenManager.getInstance().getCurrent() instanceof MainMenu);
	}

	@Test
	public void b_logKeepsNewest50AndScrollsWithinBounds() throws Exception {
		Object log = Pirates.getInstance().getScreen();
		// a page back and a drag back while the log is shorter than a page stay at the bottom
		Harness.key(code(Canvas.LEFT));
		assertEquals(0, ((Integer) Harness.field(log, "scrollOffset")).intValue());
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		// This is an upward drag of 80 pixels, and pointer events get no built-in sleep the way
		// Harness.key does, hence the explicit pause.
		display.pointerPressed(60, 160);
		display.pointerDragged(60, 80);
		display.pointerReleased(60, 80);
		Thread.sleep(300);
		assertEquals(0, ((Integer) Harness.field(log, "scrollOffset")).intValue());
		for (int i = 0; i < 60; i++) {
			Pirates.getInstance().showInfo("line " + i);
		}
		String[] rows = Harness.log().split("\n");
		assertEquals(50, rows.length);
		assertEquals("line 10", rows[0]);
		assertEquals("line 59", rows[49]);
		for (int i = 0; i < 60; i++) {
			Harness.key(code(Canvas.UP));
		}
		int top = ((Integer) Harness.field(log, "scrollOffset")).intValue();
		assertTrue("scrolled back, but not past the oldest line", top > 0 && top < 50);
		// RIGHT pages forward to the bottom and LEFT pages back to the same clamped top, so five
		// presses each reach a bound.
		for (int i = 0; i < 5; i++) {
			Harness.key(code(Canvas.RIGHT));
		}
		assertEquals(0, ((Integer) Harness.field(log, "scrollOffset")).intValue());
		for (int i = 0; i < 5; i++) {
			Harness.key(code(Canvas.LEFT));
		}
		assertEquals(top, ((Integer) Harness.field(log, "scrollOffset")).intValue());
		for (int i = 0; i < 60; i++) {
			Harness.key(code(Canvas.DOWN));
		}
		assertEquals(0, ((Integer) Harness.field(log, "scrollOffset")).intValue());
	}

	@Test
	public void c_quitDialogCancelsThenConfirms() throws Exception {
		final Object log = Pirates.getInstance().getScreen();
		Harness.Condition dialog = new Harness.Condition() {
			public boolean holds() {
				try {
					return Harness.field(log, "choices") != null;
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
		Harness.menu('4');
		assertTrue(Harness.until(dialog, 2000));
		assertEquals("确定退出吗？", Harness.field(log, "dialogTitle"));
		assertEquals("取消", ((Option[]) Harness.field(log, "choices"))[0].getLabel());
		final Hashtable rows = (Hashtable) Harness.field(log, "choiceRects");
		assertTrue(Harness.until(new Harness.Condition() {
			public boolean holds() {
				return !rows.isEmpty();
			}
		}, 2000));
		// This Option array is kept so the same dialog can be reopened below.
		Option[] choices = (Option[]) Harness.field(log, "choices");
		Harness.key(-7);
		assertNull(Harness.field(log, "choices"));
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Pirates);
		// a dialog that comes while the menu is open stays hidden: a tap on its old 取消 row, outside
		// the menu's entries, runs neither a choice nor an entry
		Harness.key(-6);
		// Reopens the dialog directly while the menu is open; rows still holds the regions painted
		// for it before.
		Pirates.getInstance().getScreen().onNamedItems("确定退出吗？", choices);
		Region cancel = (Region) rows.get(choices[0]);
		// Presses one pixel inside the right and top edges of the old 取消 row.
		MIDletBridge.getMIDletAccess().getDisplayAccess().pointerPressed(
				cancel.getX() + cancel.getSize().getWidth() - 1, cancel.getY() + 1);
		Thread.sleep(300);
		assertNotNull(Harness.field(log, "choices"));
		assertEquals(Boolean.TRUE, Harness.field(log, "open"));
		// -7 and then FIRE end the dialog that the tap left in place.
		Harness.key(-7);
		Harness.key(code(Canvas.FIRE));
		assertNull(Harness.field(log, "choices"));
		Harness.menu('4');
		assertTrue(Harness.until(dialog, 2000));
		// Key 2 picks the second choice, the one that quits.
		Harness.key('2');
		assertTrue("the MIDlet has ended", Harness.until(new Harness.Condition() {
			public boolean holds() {
				return !(MIDletBridge.getCurrentMIDlet() instanceof Pirates);
			}
		}, 5000));
	}
}
