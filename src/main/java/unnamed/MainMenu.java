package unnamed;

import cn.evrilio.pirates.Pirates;
import cn.evrilio.pirates.Settings;

import javax.microedition.lcdui.TextField;

/**
 * The main view: a title bar, the log (its content) and the soft keys. The left soft key opens
 * the numbered menu; while a menu or dialog is open the soft keys confirm and cancel it.
 */
public final class MainMenu extends Screen {
	/** Height of the title bar above the log. */
	private static final int TITLE = 28;

	private Pirates pirates;
	private MenuPanel content;
	private boolean menuActive = false;
	private boolean dialogActive = false;
	private boolean menuVisible = false;
	private boolean keyPressed = false;
	private Option[] items;

	public MainMenu(ResponseListener content) {
		// No layout: doLayout places the content by hand.
		super(null);
		this.pirates = Pirates.getInstance();
		this.content = (MenuPanel) content;
		Engine strings = Engine.getInstance();
		// Opens with the login and task items, then the two items that take the settings and quit
		// labels.
		this.items = new Option[] { new Option(strings.getString("login")) {
			public void onSelect(RegistrationIdBuilder source) {
				pirates.startLogin();
			}
		}, new Option(strings.getString("task")) {
			public void onSelect(RegistrationIdBuilder source) {
				TaskManager.getInstance().startTask();
			}
		}, new ExitMenuItem(this, strings.getString("settings")), new SettingsMenuItem(this, strings.getString("quit")) };
	}

	static MenuPanel getContent(MainMenu menu) {
		return menu.content;
	}

	static Pirates getPirates(MainMenu menu) {
		return menu.pirates;
	}

	static boolean isKeyPressed(MainMenu menu) {
		return menu.keyPressed;
	}

	static void setKeyPressed(MainMenu menu, boolean value) {
		menu.keyPressed = value;
	}

	/** Opens or closes the numbered menu. */
	static void setMenuActive(MainMenu menu, boolean active) {
		// Opening refills the content with the items before starting it; closing only clears the
		// flag.
		menu.menuActive = active;
		if (active) {
			menu.content.onItems(menu.items);
			menu.content.onStart();
		}
	}

	/** Shows this view: the end of the MIDlet's start. */
	public final void show() {
		rebuildButtons();
		ScreenManager.getInstance().show(this);
	}

	public final void setMenuVisible(boolean visible) {
		this.menuVisible = visible;
		if (!visible) {
			// Hiding the menu also ends it.
			this.menuActive = false;
		}
	}

	public final void setDialogActive(boolean active) {
		this.dialogActive = active;
	}

	/** Soft keys that follow the state: 菜单 normally, 确定/取消 over a menu or dialog. */
	public final void rebuildButtons() {
		Engine strings = Engine.getInstance();
		// Any open menu, dialog or visible menu gives OK and cancel keys. Callers change a flag
		// and then call this, or refresh, for the keys to follow.
		if (menuActive || dialogActive || menuVisible) {
			setSoftKeys(new ResetCommand(this, strings.getString("ok")), new CancelCommand(this, strings.getString("cancel")));
		} else {
			setSoftKeys(new ToggleMenuItem(this, strings.getString("menu")), null);
		}
	}

	public final void refresh() {
		rebuildButtons();
		invalidate();
	}

	public final void doLayout() {
		// The log sits at 0,0 because paint shifts it below the title. On a 320-high screen with a
		// 30-high bar it is 262 high.
		content.setX(0);
		content.setY(0);
		content.setWidth(getWidth());
		content.setHeight(getHeight() - TITLE - getBarHeight());
	}

	public final void paint(Graphics2 g) {
		g.setColor(0x222222);
		g.fillRect(0, 0, getWidth(), TITLE);
		g.setColor(0xFFFFFF);
		// Centred in the title bar: a 16-high font starts at y 6.
		g.drawString(Engine.getInstance().getString("title"), 4, (TITLE - FontMetrics.getDefault().getHeight()) / 2);
		g.translate(0, TITLE);
		content.attach(g);
		g.translate(0, -TITLE);
		// The soft-key bar is painted last, over the log.
		super.paint(g);
	}

	/**
	 * Other keys go to the log. A soft key goes to an open menu or dialog first, which marks it
	 * as taken, then to the soft key's command.
	 */
	public final void onKeyPressed(int keyCode) {
		// Any key that is not a soft key goes to the log, open menu or not.
		if (keyCode != LEFT_SOFT_KEY && keyCode != RIGHT_SOFT_KEY) {
			content.onKeyPressed(keyCode);
			return;
		}
		// The flag is worked out again for each soft key, and the key's command always runs after
		// the content has seen it.
		keyPressed = menuActive || dialogActive;
		if (keyPressed) {
			content.onKeyPressed(keyCode);
		}
		runSoftKey(keyCode);
	}

	/** Taps below the title go to the log in screen coordinates; the soft-key bar runs its keys. */
	public final void onPointerPressed(int x, int y) {
		if (y >= getHeight() - getBarHeight()) {
			super.onPointerPressed(x, y);
		} else {
			content.onPointerPressed(x, y);
		}
	}

	public final void onPointerDragged(int x, int y) {
		content.onPointerDragged(x, y);
	}

	public final void onPointerReleased(int x, int y) {
		content.onPointerReleased(x, y);
	}

	/** The settings view: one labelled field for each setting; 保存 stores them, 返回 goes back. */
	public final void openSettings() {
		final Settings settings = Settings.getInstance();
		final Engine strings = Engine.getInstance();
		// The order of keys, values and the saves below must stay the same, as all three are
		// matched by index.
		final String[] keys = new String[] { "accountName", "accountPassword", "roleName", "accountPrefix",
				"registerPassword", "intervalMillis", "roleNumber", "accountNumber", "hzGroup", "hzSlot", "serverLine" };
		String[] values = new String[] { settings.getAccountName(), settings.getAccountPassword(),
				settings.getRoleName(), settings.getAccountPrefix(), settings.getRegisterPassword(), settings.getIntervalMillis(),
				settings.getRoleNumber(), settings.getAccountNumber(), String.valueOf(settings.getHzGroup()),
				String.valueOf(settings.getHzSlot()), String.valueOf(settings.getServerLine()) };
		final unnamed.TextField[] fields = new unnamed.TextField[keys.length];
		final Screen view = new Screen(new ListLayout());
		// Rows are the font height plus 6 pixels.
		int rowHeight = FontMetrics.getDefault().getHeight() + 6;
		for (int i = 0; i < keys.length; i++) {
			// Field 1 hides its text, fields 5 to 10 take digits only, and the rest take any text.
			int constraint = i == 1 ? TextField.PASSWORD : i >= 5 ? TextField.NUMERIC : TextField.ANY;
			// Every field holds up to 64 characters.
			fields[i] = new unnamed.TextField(strings.getString(keys[i]), values[i], 64, constraint);
			Group row = cn.evrilio.pirates.AppUtils.createBorderPanel(strings.getString(keys[i]), fields[i], 0);
			row.setSize(new Dimension(getWidth(), rowHeight));
			view.add(row);
		}
		final MainMenu main = this;
		view.setSoftKeys(new Option(strings.getString("save")) {
			public void onSelect(RegistrationIdBuilder source) {
				settings.setAccountName(fields[0].getText());
				settings.setAccountPassword(fields[1].getText());
				settings.setRoleName(fields[2].getText());
				settings.setAccountPrefix(fields[3].getText());
				settings.setRegisterPassword(fields[4].getText());
				// Interval, role number and account number are stored as text; only the last three
				// fields are parsed to numbers.
				settings.setIntervalMillis(fields[5].getText());
				settings.setRoleNumber(fields[6].getText());
				settings.setAccountNumber(fields[7].getText());
				settings.setHzGroup(toInt(fields[8].getText()));
				settings.setHzSlot(toInt(fields[9].getText()));
				settings.setServerLine(toInt(fields[10].getText()));
				ScreenManager.getInstance().show(main);
			}
		}, new Option(strings.getString("back")) {
			public void onSelect(RegistrationIdBuilder source) {
				ScreenManager.getInstance().show(main);
			}
		});
		ScreenManager.getInstance().show(view);
	}

	/** A number typed in a numeric field; -1 when empty. */
	private static int toInt(String text) {
		// An empty field gives -1.
		return text.length() == 0 ? -1 : Integer.parseInt(text);
	}
}
