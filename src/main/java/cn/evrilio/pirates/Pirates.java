package cn.evrilio.pirates;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.ClickAction;
import unnamed.BattleLog;
import unnamed.Engine;
import unnamed.EventBus;
import unnamed.GameCore;
import unnamed.LoadingCanvas;
import unnamed.Logger;
import unnamed.MainMenu;
import unnamed.MenuPanel;
import unnamed.RecordStorage;
import unnamed.ResourcePack;
import unnamed.ResponseListener;
import unnamed.ScriptRunner;
import unnamed.ServerConnection;
import unnamed.TaskCallback;
import unnamed.TaskManager;
import unnamed.TokenEncoder;
import unnamed.TokenParser;
import unnamed.UrlCodec;

public class Pirates extends MIDlet implements TaskCallback {

	private static Pirates instance = null;

	public static boolean enabled = true;

	private static Display display = null;

	private ResponseListener screen = null;

	// -2 logged out, 0 logging in, 1 logged in, -1 logging out
	public static int status = -2;

	private Session session = null;

	private static int choice = -1;

	private MainMenu gameView = null;

	private static Boolean autoFight = new Boolean(false);

	private boolean paused = false;

	public static long timeOffset = 0;

	private int roundCount = 0;

	private boolean checking = false;

	private Object lock = new Object();

	private Timer timer = new Timer();

	private boolean requesting = false;

	private boolean quitting = false;

	public Pirates() {
		instance = this;
		display = Display.getDisplay(this);
	}

	public static Boolean getAutoFight() {
		return autoFight;
	}

	protected void startApp() {
		if (this.paused)
			return;
		display.setCurrent(new LoadingCanvas());
		try {
			RecordStorage storage;
			if ((storage = RecordStorage.getInstance()) != null && storage.find("config") != -1) {
				try {
					Settings.setInstance((Settings) storage.read("config"));
				} catch (Exception e) {
					storage.delete("config");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		TaskManager.setPirates(this);
		GameCore.init(this);
		TokenParser.init();
		TaskManager.getInstance().setTask(new ScriptRunner());
		EventBus.init(this);

		try {
			ResourcePack pack = loadResource("businessTheme");
			Engine.getInstance().setTheme(pack.getObject("businessTheme"));
			pack = loadResource("localize");
			Hashtable strings = pack.getTable("robber", "zh");
			Engine.getInstance().setStrings(strings);
		} catch (IOException e) {
			e.printStackTrace();
			Logger.log(e.getMessage(), 4);
		}

		this.screen = new MenuPanel();
		this.gameView = new MainMenu(this.screen);
		this.gameView.show();
	}

	protected void pauseApp() {
		this.paused = true;
	}

	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		saveConfig();
		if (status == 1) {
			status = -1;
			this.session.send("\nquit\nd");
			synchronized (this) {
				try {
					this.wait(3000L);
					return;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public final void requestQuit() {
		AppUtils.schedule(new QuitRunnable(this), 100L);
	}

	private static void saveConfig() {
		try {
			RecordStorage storage;
			if ((storage = RecordStorage.getInstance()) == null) {
				return;
			}

			if (storage.find("config") != -1) {
				storage.update(Settings.getInstance(), "config", "config");
			} else {
				storage.add(Settings.getInstance(), "config");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public final void startLogin() {
		if (status == 1) {
			if (!TaskManager.getInstance().isStopped()) {
				this.screen.onText("必须先停止当前任务方可注销");
				return;
			} else {
				this.screen.onText("噢，不能注销");
				return;
			}
		} else if (status == 0) {
			this.screen.onText("正在登录，请稍候");
			return;
		} else {
			if (status == -1) {
				this.screen.onText("正在注销，请稍候");
				return;
			}

			if (Settings.getInstance().isConfigComplete()) {
				this.requesting = true;
				status = 0;
				this.screen.onText("请求登录...");
				Vector listeners;
				(listeners = new Vector()).addElement(GameCore.getInstance());
				listeners.addElement(TaskManager.getInstance());
				listeners.addElement(this);
				this.session = new ServerConnection(listeners);
			} else {
				this.screen.onText("请先配置好登录信息");
				this.gameView.openSettings();
			}
			return;
		}
	}

	private static ResourcePack loadResource(String name) throws IOException {
		return ResourcePack.load("/" + name + ".res");
	}

	public final void onText(String text) {
		this.screen.onText(text);
		if (text.startsWith("你说了:任务完成")) {
			TaskManager.getInstance().startTask();
			this.session.send("\nquit");
		}
	}

	public final void onMessage(String text) {
		this.screen.onText(text);
		if (text.startsWith("恭喜你的人物等级升到7级") && text.charAt(10) > 6) {
			Settings.getInstance().setLoginCount(Settings.getInstance().getLoginCount() + 1);
		}

		if (text.startsWith("注册系统错误") || text.startsWith("验证帐号用户中心错误")) {
			this.session.send("regist");
		}

		if (text.startsWith("注册已完成")) {
			Settings.getInstance().setRegisteredIds(
					Settings.getInstance().getRegisteredIds()
							+ text.substring(text.indexOf("注册已完成") + 5, text.indexOf("幸运号")));
			Settings.getInstance().setRegisterCount(Settings.getInstance().getRegisterCount() + 1);
			saveConfig();
			this.session.send("?");
			this.timer.schedule(new KeepAliveTask(this), 2000L);
		}

	}

	public final void onTitle(String text) {
		this.screen.onText(text);
	}

	public final void onCreateFailed() {
		this.session.send("sel 1");
	}

	public final void onConnectionLost(String payload) {
		Settings.getInstance().setPendingPayload(payload);

		try {
			this.session.getConnection().close();
		} catch (IOException e) {
		}

		this.session.close();
		this.quitting = true;
		status = -2;
		this.startLogin();
	}

	public final void onAnnouncement(String text) {
		this.screen.onMessage(text);
	}

	public final void onLoginSuccess() {
		this.screen.onText("登录成功");
		this.quitting = false;
		status = 1;
		this.gameView.rebuildButtons();
		if (Settings.getInstance().getRegisterPassword().equals(Settings.getInstance().getUserSecret())) {
			return;
		}
		this.timer.schedule(new RegisterTask(this), 2500L);
	}

	public final void onKillCycle(int cycle) {
		if (choice == -1) {
			choice = cycle;
		}
	}

	public final void onEndFight() {
		this.roundCount = 0;
	}

	public final void onBattleLog(BattleLog log) {
	}

	public final void onStatus(String text) {
		this.screen.onText("第<" + ++this.roundCount + ">回合结束");
	}

	public final void onQuitConfirm() {
		this.session.send("d");
		Settings.getInstance().setUserKey("");
		Settings.getInstance().setUserSecret("");
		Settings.getInstance().setPendingPayload("");
		synchronized (this) {
			this.notifyAll();
		}

	}

	public final Session getSession() {
		return this.session;
	}

	public final void showInfo(String text) {
		this.screen.onText(text);
	}

	public final void showColored(String text, int color) {
		this.screen.onTextValue(text, color);
	}

	public final void onList(String prompt, String[] choices) {
		if (prompt.indexOf("请选择") != -1) {
			for (int i = 0; i < choices.length; ++i) {
				if (choices[i].indexOf("[r]免费注册") != -1 && Settings.getInstance().getRegisterCount() < 3) {
					this.session.send("r");
				}
			}

		}
	}

	public final void scheduleReconnect() {
		if (!Settings.getInstance().isActive()) {
			return;
		}
		if (this.quitting) {
			return;
		}
		System.gc();

		if (status != -2) {
			return;
		}
		synchronized (this.lock) {
			if (this.checking)
				return;

			this.checking = true;
		}

		if (Settings.getInstance().getReconnectDelay() <= 0) {
			this.startLogin();
			this.checking = false;
			return;
		}

		this.requesting = false;
		this.timer.schedule(new CountdownTask(this), 20L);
	}

	public static Pirates getInstance() {
		return instance;
	}

	public final MainMenu getGameView() {
		return this.gameView;
	}

	public final ResponseListener getScreen() {
		return this.screen;
	}

	public final void onFinish() {
	}

	public final void onToggle(boolean value) {
		autoFight = new Boolean(value);
	}

	public final void onCharset() {
		if (Settings.getInstance().getRegisterCount() < 3) {
			this.session.send("95");
		} else {
			Settings.getInstance().deactivate(false);

			try {
				this.session.getConnection().close();
			} catch (IOException e) {
			}

			this.session.close();
			status = -1;
			String baseUrl = "http://helper.example/yz/hzw/answer.php?";
			String credentials = "use=" + Settings.getInstance().getAccountName() + "&pwd="
					+ Settings.getInstance().getAccountPassword();
			String details = "us=" + Settings.getInstance().getRegisteredIds() + "&time="
					+ Settings.getInstance().getLoginCount() + "&ver=" + Settings.getInstance().getClientVersion()
					+ "&currt=" + (System.currentTimeMillis() / 1000L + timeOffset);

			StringBuffer url = new StringBuffer(baseUrl).append(credentials).append("&dd=");
			String account = Settings.getInstance().getAccountName();
			String password = Settings.getInstance().getAccountPassword();
			String token = UrlCodec.encode(new TokenEncoder().encode(details, account, password));
			url = url.append(token);
			String response = AppUtils.httpGet(url.toString(), null, false);
			// the reply text sits between <<< and >>>
			int start = response.indexOf("<<<");
			int end = response.indexOf(">>>");
			String reply;
			if ((reply = UrlCodec.decode(response.substring(start + 3, end))).length() > 0) {
				this.screen.onTextValue(reply, 8454143);
				if (reply.startsWith("完成鸟，帐号信息如下")) {
					Settings.getInstance().setRegisterCount(0);
					Settings.getInstance().setRegisteredIds("");
					Settings.getInstance().setLoginCount(0);
				}
			}
			saveConfig();
		}
	}

	public final void onPair(String key, String secret) {
		Settings.getInstance().setUserKey(key);
		Settings.getInstance().setUserSecret(secret);
	}

	public final void onInfo(String prompt) {
		String reply;
		if (prompt.indexOf("注册账号名使用英文字母或数字") == -1
				&& (prompt.indexOf("已经被别人使用") == -1 || prompt.indexOf("账号") == -1)) {
			if (prompt.indexOf("请输入你的密码，英文或数字") != -1) {
				this.showColored("输入密码中...", 16777215);
				reply = Settings.getInstance().getRegisterPassword();
				if (reply.length() > 20) {
					reply = reply.substring(reply.length() - 20, reply.length());
				}

				this.session.send(reply);
			} else if (prompt.indexOf("下面请输入你要的人物名字") == -1 && prompt.indexOf("这个名字已经有人使用了") == -1
					&& !prompt.startsWith("这个昵称被禁止")) {
				if (prompt.startsWith("名字应为") && prompt.indexOf("个字母数字") != -1) {
					if (!TaskManager.getInstance().getTask().isRunning()) {
						EventBus.getInstance().post(new MessageForwarder(this), 512, 0, "", prompt);
					}
				}

				this.showInfo(prompt);
			} else {
				this.showColored("输入人物名称中...", 16777215);
				int number = Integer.parseInt(Settings.getInstance().getRoleNumber());
				reply = Settings.getInstance().getRoleName() + number;
				this.session.send(reply);
				Settings.getInstance().setRoleNumber(String.valueOf(number + 1));
			}
		} else {
			this.showColored("输入账号中...", 16777215);
			int number = Integer.parseInt(Settings.getInstance().getAccountNumber());
			reply = Settings.getInstance().getAccountPrefix() + number;
			if (reply.length() > 13) {
				reply = reply.substring(reply.length() - 13, reply.length());
			}

			this.session.send(reply);
			Settings.getInstance().setAccountNumber(String.valueOf(number + 1));
		}

	}

	public final void onDefeat() {
	}

	public final void onRecover() {
	}

	public final void onEvent(ClickAction action) {
		this.screen.onEvent(action);
	}

	static MainMenu gameViewOf(Pirates pirates) {
		return pirates.gameView;
	}

	static Session sessionOf(Pirates pirates) {
		return pirates.session;
	}

	static boolean isRequesting(Pirates pirates) {
		return pirates.requesting;
	}

	static void showReconnectCountdown(Pirates pirates, int seconds) {
		StringBuffer buffer;
		(buffer = new StringBuffer()).append("[").append(seconds).append("]");
		buffer.append("秒后重连");
		pirates.screen.onText(buffer.toString());
	}

	static void clearChecking(Pirates pirates, boolean flag) {
		pirates.checking = false;
	}
}
