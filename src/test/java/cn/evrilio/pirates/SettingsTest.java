/*
 * Checks the settings view against the record store across restarts of the MIDlet. Typed values
 * must come back, log-in with missing values must open the view, and a config record that fails to
 * read must be deleted at start. The tests run in name order and rely on the store being kept
 * between starts in one JVM.
 */
package cn.evrilio.pirates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.MainMenu;
import unnamed.Persistable;
import unnamed.RecordStorage;
import unnamed.Screen;
import unnamed.ScreenManager;
import unnamed.TextField;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsTest {
	/** A record that Settings can't be read from. */
	public static class Broken implements Persistable {
		/**
		 * Writing nothing leaves the config record empty, which Settings then fails to read.
		 */
		public void readFrom(DataInputStream in) {
		}

		public void writeTo(DataOutputStream out) {
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		Harness.start(null);
	}

	/**
	 * FIRE on the focused field opens the phone's TextBox, where the text is set and then
	 * confirmed with 确定.
	 */
	private static void type(String text) throws Exception {
		Harness.key(ScreenManager.getInstance().getKeyCode(Canvas.FIRE));
		((TextBox) Harness.current()).setString(text);
		Harness.command("确定");
	}

	private static TextField focused() {
		return (TextField) ScreenManager.getInstance().getCurrent().getFocused();
	}

	@Test
	public void a_typedSettingsSurviveARestart() throws Exception {
		Harness.menu('3');
		type("alice");
		Harness.key(ScreenManager.getInstance().getKeyCode(Canvas.DOWN));
		type("secret");
		Harness.key(-6);
		assertTrue(ScreenManager.getInstance().getCurrent() instanceof MainMenu);
		assertEquals("alice", Settings.getInstance().getAccountName());
		assertTrue(Harness.quit());
		// A fresh Settings instance means the values checked next can only come from the stored
		// record.
		Settings.setInstance(new Settings());
		Harness.start(null);
		Harness.menu('3');
		assertEquals("alice", focused().getText());
		Harness.key(ScreenManager.getInstance().getKeyCode(Canvas.DOWN));
		assertEquals("secret", focused().getText());
		Harness.key(-7);
	}

	@Test
	public void b_logInWithAnEmptyFieldOpensTheSettings() throws Exception {
		// Only two fields were filled in a_, so log-in still finds settings missing.
		Harness.menu('1');
		assertTrue(Harness.shows("请先配置好登录信息", 2000));
		Screen view = ScreenManager.getInstance().getCurrent();
		assertFalse(view instanceof MainMenu);
		assertTrue(view.getFocused() instanceof TextField);
		Harness.key(-7);
	}

	@Test
	public void c_aRecordThatFailsToReadIsDeletedAtStart() throws Exception {
		assertTrue(Harness.quit());
		RecordStorage.getInstance().update(new Broken(), "config", "config");
		Harness.start(null);
		assertEquals(-1, RecordStorage.getInstance().find("config"));
	}
}
