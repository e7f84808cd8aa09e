package cn.evrilio.pirates;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.Vector;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.MainMenu;
import unnamed.ScreenManager;

/**
 * Starts the MIDlet in-process in MicroEmulator's headless host and reads what it shows.
 */
final class Harness {
	private Harness() {
	}

	/** Starts the MIDlet; gameServer is the JAD's Game-Server address, or null. */
	static void start(String gameServer) throws Exception {
		File jad = File.createTempFile("pirates", ".jad");
		jad.deleteOnExit();
		Writer out = new OutputStreamWriter(new FileOutputStream(jad), "UTF-8");
		out.write("MIDlet-1: Pirates,,cn.evrilio.pirates.Pirates\nMIDlet-Name: Pirates\nMIDlet-Vendor: evrilio\n"
				+ "MIDlet-Version: 1.0.0\n" + (gameServer == null ? "" : "Game-Server: " + gameServer + "\n"));
		out.close();
		Headless.main(new String[] { "--usesystemclassloader", "--propertiesjad", jad.getPath(),
				"cn.evrilio.pirates.Pirates" });
		until(new Condition() {
			public boolean holds() {
				return ScreenManager.getInstance().getCurrent() instanceof MainMenu;
			}
		}, 10000);
	}

	interface Condition {
		boolean holds();
	}

	static boolean until(Condition condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(50);
		}
		return true;
	}

	/** Waits until the log shows the text. */
	static boolean shows(final String text, long millis) throws InterruptedException {
		return until(new Condition() {
			public boolean holds() {
				return log().indexOf(text) != -1;
			}
		}, millis);
	}

	/** The log's lines, one per row. */
	static String log() {
		try {
			Field field = Pirates.getInstance().getScreen().getClass().getDeclaredField("lines");
			field.setAccessible(true);
			Vector lines = (Vector) field.get(Pirates.getInstance().getScreen());
			StringBuffer text = new StringBuffer();
			synchronized (lines) {
				for (int i = 0; i < lines.size(); i++) {
					String row = lines.elementAt(i).toString();
					text.append(row.substring(1, row.length() - 1).replaceAll(", ", "")).append('\n');
				}
			}
			return text.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Presses a key on the phone, the way the emulator passes it to the current Displayable. */
	static void key(int keyCode) throws InterruptedException {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
		Thread.sleep(150);
	}
}
