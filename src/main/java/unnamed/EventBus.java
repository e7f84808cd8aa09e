/*
 * Runs posted Runnables one at a time on a single background thread, which init starts once. post
 * appends to a shared Vector under its lock and wakes the thread, which takes tasks in first-in,
 * first-out order. Text editing hands the screen to an lcdui TextBox. When its OK or Cancel
 * command is pressed, commandAction posts a task that passes the accepted text to the component
 * and shows the component's screen again, so the component is updated on the loop thread.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

/**
 * The event thread: runs posted tasks one at a time, and edits text in the phone's own text box.
 */
public final class EventBus implements CommandListener {
	private static EventBus instance = new EventBus();

	private MIDlet midlet = null;
	private Vector queue = new Vector();
	private LoopThread thread = null;
	private TextBox editor = null;
	private UiComponent editing = null;
	private Command ok = new Command("确定", Command.OK, 1);
	private Command cancel = new Command("取消", Command.CANCEL, 1);

	public static EventBus getInstance() {
		return instance;
	}

	public static EventBus getDefault() {
		return instance;
	}

	public static void init(MIDlet midlet) {
		instance.midlet = midlet;
		// A second call to init only replaces the MIDlet; the thread is started once.
		if (instance.thread == null) {
			instance.thread = new LoopThread(0) {
				public void run() {
					while (running) {
						Runnable task;
						synchronized (instance.queue) {
							// The emptiness check is repeated after every wake-up, so the thread
							// never takes from an empty queue.
							while (instance.queue.isEmpty()) {
								try {
									instance.queue.wait();
								} catch (InterruptedException e) {
								}
							}
							task = (Runnable) instance.queue.elementAt(0);
							instance.queue.removeElementAt(0);
						}
						// A task that throws has its stack trace printed and is then dropped, so
						// one failing task does not stop the loop.
						try {
							task.run();
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}
			};
			instance.thread.start();
		}
	}

	final Display getDisplay() {
		// Requires init to have set the MIDlet first.
		return Display.getDisplay(midlet);
	}

	public final void post(Runnable task) {
		synchronized (queue) {
			queue.addElement(task);
			queue.notifyAll();
		}
	}

	public final boolean isDispatchThread() {
		return Thread.currentThread() == thread;
	}

	/**
	 * Edits text in the phone's text box; the text typed goes to the component's
	 * onPropertyChanged, then the component's screen is shown again.
	 */
	public final void post(UiComponent component, int maxSize, int constraint, String text, String title) {
		editing = component;
		editor = new TextBox(title, text, maxSize, constraint);
		editor.addCommand(ok);
		editor.addCommand(cancel);
		editor.setCommandListener(this);
		getDisplay().setCurrent(editor);
	}

	public final void commandAction(Command command, Displayable displayable) {
		// These values are captured before editing is cleared, because the posted task runs later
		// on the loop thread.
		final UiComponent component = editing;
		final String text = editor.getString();
		final boolean accepted = command == ok;
		editing = null;
		post(new Runnable() {
			public void run() {
				if (accepted) {
					component.onPropertyChanged(text);
				}
				ScreenManager.getInstance().show(component.getScreen());
			}
		});
	}
}
