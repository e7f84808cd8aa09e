package cn.evrilio.pirates;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Command;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import stubs.GameServer;

import unnamed.ScreenManager;

/**
 * Starts the MIDlet in-process in MicroEmulator's headless host and reads what it shows.
 */
public final class Harness {
	private static File home = null;

	private Harness() {
	}

	/** Starts the MIDlet; gameServer is the JAD's Game-Server address, or null. The record store
	 * lives in a new folder for each test JVM and is kept between starts. */
	public static void start(String gameServer) throws Exception {
		if (home == null) {
			// createTempFile only reserves a unique name; the file is deleted and a folder made
			// under that name.
			home = File.createTempFile("pirates", "home");
			home.delete();
			home.mkdirs();
			// The file record store is kept under user.home, so each test JVM starts with an empty
			// store.
			System.setProperty("user.home", home.getPath());
		}
		File jad = File.createTempFile("pirates", ".jad");
		jad.deleteOnExit();
		Writer out = new OutputStreamWriter(new FileOutputStream(jad), "UTF-8");
		// The Game-Server line is written only when an address is given.
		out.write("MIDlet-1: Pirates,,cn.evrilio.pirates.Pirates\nMIDlet-Name: Pirates\nMIDlet-Vendor: evrilio\n"
				+ "MIDlet-Version: 1.0.0\n" + (gameServer == null ? "" : "Game-Server: " + gameServer + "\n"));
		out.close();
		// Read before launch so the wait below can tell the new instance from one left by an
		// earlier start.
		final Pirates before = Pirates.getInstance();
		Headless.main(new String[] { "--usesystemclassloader", "--rms", "file", "--propertiesjad", jad.getPath(),
				"cn.evrilio.pirates.Pirates" });
		// The result is not checked: start returns after at most 10 s, whether or not the main
		// view came up.
		until(new Condition() {
			public boolean holds() {
				return Pirates.getInstance() != before && Pirates.getInstance().getGameView() != null
						&& ScreenManager.getInstance().getCurrent() == Pirates.getInstance().getGameView();
			}
		}, 10000);
	}

	public interface Condition {
		boolean holds();
	}

	public static boolean until(Condition condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.holds()) {
			// The condition is tested before the deadline, so even a zero timeout gives one check.
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(50);
		}
		return true;
	}

	/** Waits until the log shows the text. */
	public static boolean shows(final String text, long millis) throws InterruptedException {
		return until(new Condition() {
			public boolean holds() {
				return log().indexOf(text) != -1;
			}
		}, millis);
	}

	/** The log's lines, one per row. */
	public static String log() {
		try {
			Field field = Pirates.getInstance().getScreen().getClass().getDeclaredField("lines");
			field.setAccessible(true);
			Vector lines = (Vector) field.get(Pirates.getInstance().getScreen());
			StringBuffer text = new StringBuffer();
			// Vector's own methods lock on the vector, so holding it keeps rows from being added
			// or dropped during the read.
			synchronized (lines) {
				for (int i = 0; i < lines.size(); i++) {
					String row = lines.elementAt(i).toString();
					// A row prints as a bracketed list with ", " between segments; both are
					// stripped, and so is any ", " inside the text itself.
					text.append(row.substring(1, row.length() - 1).replaceAll(", ", "")).append('\n');
				}
			}
			return text.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** What the display shows now. */
	public static Object current() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
	}

	/** Chooses the current screen's command with that label, as its soft button does. */
	public static void command(String label) throws InterruptedException {
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		Vector commands = display.getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++) {
			Command command = ((CommandUI) commands.elementAt(i)).getCommand();
			if (command.getLabel().equals(label)) {
				display.commandAction(command, display.getCurrent());
				// Gives the command time to act before the caller checks its effect.
				Thread.sleep(300);
				return;
			}
		}
		throw new IllegalStateException("no command " + label);
	}

	/** A field of an object, read as the tests need it. */
	public static Object field(Object object, String name) throws Exception {
		// getDeclaredField sees a single class only, so the superclasses are searched too; the
		// lowest class declaring the name wins.
		for (Class type = object.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(object);
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Quits through the menu's quit dialog and waits until the MIDlet has ended. */
	public static boolean quit() throws InterruptedException {
		// Entry 4 opens the quit dialog; key '2' confirms it.
		menu('4');
		Thread.sleep(300);
		key('2');
		return until(new Condition() {
			public boolean holds() {
				return !(MIDletBridge.getCurrentMIDlet() instanceof Pirates);
			}
		}, 8000);
	}

	/** Starts the MIDlet against the game-server stand-in, with every setting filled in. */
	public static void startAgainst(GameServer game) throws Exception {
		start("socket://127.0.0.1:" + game.getPort());
		configure();
	}

	/** Sends the MIDlet's HTTP requests to a server on this machine, as their proxy. */
	public static void proxy(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Fills every setting the log-in needs; the script runs every 100 ms. */
	public static void configure() {
		Settings settings = Settings.getInstance();
		settings.setAccountName("owner");
		settings.setAccountPassword("pass");
		settings.setRoleName("hero");
		settings.setAccountPrefix("acct");
		settings.setRegisterPassword("token");
		settings.setIntervalMillis("100");
	}

	/** Opens the menu with the left soft key and chooses an entry by its digit. */
	public static void menu(char digit) throws InterruptedException {
		key(-6);
		key(digit);
	}

	/** Presses a key on the phone, the way the emulator passes it to the current Displayable. */
	public static void key(int keyCode) throws InterruptedException {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
		// The pause lets the display act on one key before the next one comes.
		Thread.sleep(150);
	}
}
