/*
 * Collects server lines, each parsed from "<tag>body" into a Line and queued by handleLine, and
 * processes the queue in flush. flush first looks for a battle batch: a "combat" body builds a
 * BattleLog from "person" lines, otherwise hasFightCommand may route the batch to
 * handleCombatLines. Then every line still queued is routed by tag in dispatchCommand to
 * TaskCallback methods on each listener. The queue is cleared and onFinish sent at the end whether
 * or not processing threw, so handleLine must be called for a batch before its flush.
 */
package unnamed;

import cn.evrilio.pirates.AppUtils;
import cn.evrilio.pirates.Pirates;
import cn.evrilio.pirates.Session;

import java.util.Vector;

/**
 * 消息分发器：解析服务器返回的消息行，分发到各注册的回调接口。
 * 支持消息缓冲与刷新机制，处理战斗消息、聊天消息等。
 */
public final class MessageDispatcher {
	/**
	 * Every element is cast to TaskCallback when notified; the constructor may replace this with
	 * the caller's own vector.
	 */
	private Vector listeners = new Vector();
	/**
	 * Lines queued by handleLine; emptied only at the end of flush.
	 */
	private Vector pending = new Vector();

	/**
	 * 构造方法：接受初始回调列表。
	 *
	 * @param listeners 初始回调接口列表
	 */
	public MessageDispatcher(Vector listeners) {
		// A null argument keeps the empty default vector.
		if (listeners != null) {
			this.listeners = listeners;
		}
	}

	public final void flush() {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.elementAt(i);
		}
		try {
			// lines is the same vector as pending, not a copy.
			Vector lines = pending;
			boolean hasCombat = false;
			// One body starting with "combat" sends the whole batch down the battle-log path;
			// otherwise hasFightCommand decides whether handleCombatLines runs.
			for (int i = 0; i < lines.size(); i++) {
				Line line = (Line) lines.elementAt(i);
				if (line.body.startsWith("combat")) {
					hasCombat = true;
					break;
				}
			}
			if (hasCombat) {
				// Stays null unless an "auto" line appears, so notifyAuto runs only then.
				Boolean autoFlag = null;
				BattleLog battleLog = new BattleLog();
				UnitStatus lastUnit = null;
				// Walks pending directly because "auto" lines are removed in place; the i-- keeps
				// the index on the element that moved down.
				for (int i = 0; i < pending.size(); i++) {
					Line line = (Line) pending.elementAt(i);
					String body = line.body;
					if (body.startsWith("person")) {
						UnitStatus unit = new UnitStatus();
						// The unit id is the three characters after "person ", e.g. "person 105
						// x,..." gives 105. A shorter body throws, and the catch below stops the
						// batch.
						int id = Integer.parseInt(body.substring(7, 10));
						String[] tokens = AppUtils.split(body, ",");
						int flags = Integer.parseInt(tokens[1]);
						tokens[0] = tokens[0].trim();
						// The name is the last space-separated word of the first field; e.g.
						// "person 105 :Bob" gives ":Bob", stored as "Bob".
						int spaceIdx = tokens[0].lastIndexOf(' ');
						String name = tokens[0].substring(spaceIdx + 1);
						unit.setName(name.charAt(0) == ':' ? name.substring(1) : name);
						Integer.parseInt(tokens[2]);
						unit.setHp(Integer.parseInt(tokens[3]));
						unit.setEnergy(Integer.parseInt(tokens[4]));
						boolean isCompanion = false;
						// The unstripped name is tested here, so a leading ':' still marks a
						// companion.
						if (flags >= 10000 || flags == 48 ||
								(flags >= 80 && flags <= 87) ||
								(flags >= 3000 && flags <= 3004) ||
								flags == 1171 || flags == 1051 ||
								flags == 1420 || flags == 1212 ||
								name.charAt(0) == '0' ||
								name.charAt(0) == ':') {
							isCompanion = true;
						}
						// A main unit, or the first unit of the batch, becomes lastUnit; ids below
						// 100 go to the back list, the rest to the front. Later companions attach
						// to the latest main unit.
						if (!isCompanion || lastUnit == null) {
							lastUnit = unit;
							if (id < 100) {
								battleLog.addBack(unit);
							} else if (id >= 100) {
								battleLog.addFront(unit);
							}
						} else {
							lastUnit.setCompanion(unit);
						}
					} else if (body.startsWith("auto")) {
						// Reads the character after "auto" and one separator, e.g. "auto 1" gives
						// true. A body shorter than six characters throws.
						int flag = body.charAt(5);
						autoFlag = new Boolean(flag == '1');
						// Removed so dispatchCommand below never sees the auto line again.
						pending.removeElementAt(i--);
					} else if (body.startsWith("act")) {
						// The text after the first comma is parsed as its own tagged line; "act"
						// lines stay queued, so dispatchCommand later routes them by their outer
						// tag too.
						int idx = body.indexOf(',');
						if (idx != -1) {
							Line parsed = parseMessage(body.substring(idx + 1));
							if (parsed != null) {
								if (parsed.tag.startsWith("msg")) {
									notifyMessage(parsed.body);
								} else if (parsed.tag.startsWith("pmg")) {
									notifyPrompt(parsed.body);
								}
							}
						}
					}
				}
				if (autoFlag != null) {
					notifyAuto(autoFlag.booleanValue());
				}
				// Sent even when no "person" line was found, with an empty log.
				notifyFightPlan(battleLog);
			} else if (hasFightCommand(pending)) {
				handleCombatLines();
			}
			// Runs after either battle path, and also when neither applies.
			for (int i = 0; i < pending.size(); i++) {
				Line line = (Line) pending.elementAt(i);
				dispatchCommand(line.tag, line.body);
			}
		} catch (Throwable e) {
			// Any failure is printed and swallowed; lines after the failing step are not
			// dispatched.
			e.printStackTrace();
		} finally {
			// the batch is dropped whether or not it threw, so the next flush starts clean
			pending.removeAllElements();
			// Runs after every flush, including failed ones.
			for (int i = 0; i < listeners.size(); i++) {
				TaskCallback callback = (TaskCallback) listeners.elementAt(i);
				callback.onFinish();
			}
		}
	}

	/**
	 * 处理战斗消息行。
	 */
	private void handleCombatLines() {
		Vector lmEntries = new Vector();
		Boolean autoFlag = null;
		boolean endFight = false;
		StringBuffer actBuf = new StringBuffer();
		for (int i = 0; i < pending.size(); i++) {
			Line line = (Line) pending.elementAt(i);
			String body = line.body;
			// True if any body in the batch is exactly "endfight".
			endFight = endFight || "endfight".equals(body);
			if (body.startsWith("auto")) {
				// Takes the last character of the body, e.g. "auto 1" gives true, unlike flush,
				// which reads index 5.
				int flag = body.charAt(body.length() - 1);
				autoFlag = new Boolean(flag == '1');
			} else if (body.startsWith("lm")) {
				String[] tokens = AppUtils.split(body.substring(3), ",");
				LmEntry entry = new LmEntry();
				Integer.parseInt(tokens[0]);
				Integer.parseInt(tokens[1]);
				Integer.parseInt(tokens[2]);
				lmEntries.addElement(entry);
			} else if (body.startsWith("actb")) {
				String[] tokens = AppUtils.split(body, ",");
				if (tokens.length >= 2) {
					int idx = tokens[1].indexOf('\u0015');
					if (idx != -1) {
						tokens[1] = tokens[1].substring(0, idx);
					}
					actBuf.append(tokens[1]).append(',');
				}
			}
		}
		if (autoFlag != null) {
			notifyAuto(autoFlag.booleanValue());
		}
		// An empty buffer turns into null, so listeners get null when no "actb" field was
		// collected.
		if (actBuf.length() == 0) {
			actBuf = null;
		}
		notifyFight(lmEntries, autoFlag, endFight, actBuf == null ? null : actBuf.toString());
	}

	/**
	 * 通知战斗回调。
	 */
	private void notifyFight(Vector lmEntries, Boolean autoFlag, boolean endFight, String actString) {
		// Each listener receives only the act string, through onStatus.
		for (int i = 0; i < listeners.size(); i++) {
			TaskCallback callback = (TaskCallback) listeners.elementAt(i);
			callback.onStatus(actString);
		}
	}

	/**
	 * 判断消息行中是否包含战斗相关命令。
	 */
	private static boolean hasFightCommand(Vector lines) {
		// Starts true, so a batch with act lines but no act0 lines counts as a fight. An "lm " body
		// at the start returns true at once.
		boolean hasMeditate = true;
		boolean hasFight = false;
		for (int i = 0; i < lines.size(); i++) {
			Line line = (Line) lines.elementAt(i);
			String body = line.body;
			if (body.indexOf("lm ") == 0) {
				return true;
			}
			if (body.startsWith("act")) {
				hasFight = true;
			}
			// An "act0" body lacking the fixed escaped text makes the result false, unless an "lm
			// " body comes later, since that returns before the final check.
			if (body.startsWith("act0") && body.indexOf("\u95EA\u8EB2") == -1) {
				hasMeditate = false;
			}
		}
		if (hasMeditate && hasFight) {
			return true;
		}
		return false;
	}

	/**
	 * 通知战斗计划回调。
	 */
	private void notifyFightPlan(BattleLog battleLog) {
		for (int i = 0; i < listeners.size(); i++) {
			TaskCallback callback = (TaskCallback) listeners.elementAt(i);
			callback.onBattleLog(battleLog);
		}
	}

	/**
	 * 处理收到的行消息。
	 */
	public final void handleLine(String line) {
		// Null lines are ignored.
		if (line == null) {
			return;
		}
		// Lines with this fixed prefix and a space are consumed and never queued; the four
		// characters skipped are the three-character prefix and the space.
		if (line.startsWith("\u627E\u4E0D\u5230 ")) {
			String numberText = line.substring(4);
			try {
				Integer.parseInt(numberText);
			}
			catch (Exception e) {
				return;
			}
			for (int i = 0; i < listeners.size(); i++) {
				listeners.elementAt(i);
			}
			return;
		}
		// Lines without a well-formed tag are dropped.
		Line parsed = parseMessage(line);
		if (parsed == null) {
			return;
		}
		pending.addElement(parsed);
	}

	/**
	 * The tag is between the first '<' and the first '>', the body is everything after that '>';
	 * e.g. "x<msg>hi" gives tag "msg", body "hi". Text before '<' is lost, and '>' before '<'
	 * gives null.
	 */
	private Line parseMessage(String data) {
		int startIdx = data.indexOf('<');
		int endIdx = data.indexOf('>');
		if (startIdx == -1 || endIdx == -1 || startIdx >= endIdx) {
			return null;
		}
		String key = data.substring(startIdx + 1, endIdx);
		String value = data.substring(endIdx + 1);
		value = stripControlChars(value);
		return new Line(key, value);
	}

	/**
	 * 将单条消息转发到各注册的回调。
	 */
	private void dispatchCommand(String key, String value) {
		// Tags are tested in a fixed order and the first matching branch returns; unmatched tags
		// are ignored. Tagged branches that need a fixed text fall through to later checks without
		// it.
		int index;
		if ("a".equals(key)) {
			if (value.indexOf("\u4F60\u611F\u5230\u773C\u524D\u4E00\u9ED1\uFF0C\u63A5\u7740\u5C31\u4EC0\u4E48\u90FD\u4E0D\u77E5\u9053\u4E86") != -1) {
				for (int i = 0; i < listeners.size(); i++) {
					TaskCallback callback = (TaskCallback) listeners.elementAt(i);
					callback.onDefeat();
				}
				return;
			}
		}
		if ("a".equals(key)) {
			if (value.indexOf("\u6162\u6162\u5730\u4F60\u7EC8\u4E8E\u53C8\u6709\u4E86\u77E5\u89C9") != -1) {
				for (int i = 0; i < listeners.size(); i++) {
					TaskCallback callback = (TaskCallback) listeners.elementAt(i);
					callback.onRecover();
				}
				return;
			}
		}
		if (key.startsWith("input")) {
			String unmasked;
			if (key.indexOf("@)(x") != -1) {
				int xIdx = key.indexOf("x:");
				int parenIdx = key.indexOf(')', xIdx + 1);
				if (xIdx != -1 && parenIdx != -1) {
					unmasked = key.substring(xIdx + 2, parenIdx);
					if (unmasked.charAt(0) == '~') {
						unmasked = unmasked.substring(1);
						unmasked = unmasked.trim();
					}
				}
			}
			// Every listener gets the raw body through onText.
			for (int i = 0; i < listeners.size(); i++) {
				TaskCallback callback = (TaskCallback) listeners.elementAt(i);
				callback.onText(value);
			}
			return;
		}
		if ("newacc".equals(key)) {
			String userKey = null;
			String userSecret = null;
			// A "key:secret" body is split at the first colon. Without a colon, both values passed
			// to onPair are null.
			index = value.indexOf(':');
			if (index != -1) {
				userKey = value.substring(0, index);
				userSecret = value.substring(index + 1);
			}
			for (int i = 0; i < listeners.size(); i++) {
				TaskCallback callback = (TaskCallback) listeners.elementAt(i);
				callback.onPair(userKey, userSecret);
			}
			return;
		}
		if ("netstop".equals(key)) {
			for (int i = 0; i < listeners.size(); i++) {
				listeners.elementAt(i);
			}
			return;
		}
		if ("cid".equals(key)) {
			for (int i = 0; i < listeners.size(); i++) {
				listeners.elementAt(i);
			}
			return;
		}
		// Without the fixed text in the body, this exact tag falls through to the generic prompt
		// branch below.
		if ("pmg(c:[~d]\u786E\u5B9A|[~?]\u53D6\u6D88)".equals(key)) {
			if (value.indexOf("\u6309\u786E\u5B9A\u9000\u51FA\u6E38\u620F") != -1) {
				for (int i = 0; i < listeners.size(); i++) {
					TaskCallback callback = (TaskCallback) listeners.elementAt(i);
					callback.onQuitConfirm();
				}
				return;
			}
		}
		if (key.startsWith("msg")) {
			notifyMessage(value);
			return;
		}
		if ("log_suc".equals(key)) {
			TaskCallback callback;
			int i = 0;
			while (i < listeners.size()) {
				callback = (TaskCallback) listeners.elementAt(i);
				callback.onLoginSuccess();
				i++;

			}
			return;
		}
		// The title is cut at the first full-width or ASCII opening parenthesis, e.g. "Harbor (3)"
		// gives "Harbor ".
		if ("title".equals(key)) {
			String title = value;
			index = title.indexOf('\uFF08');
			if (index != -1) {
				title = title.substring(0, index);
			}
			index = title.indexOf('(');
			if (index != -1) {
				title = title.substring(0, index);
			}
			for (int i = 0; i < listeners.size(); i++) {
				TaskCallback callback = (TaskCallback) listeners.elementAt(i);
				callback.onTitle(title);
			}
			return;
		}
		if ("r".equals(key)) {
			if (value.startsWith("auto")) {
				// Reads index 5, so a body "auto" shorter than six characters throws; characters
				// other than '0' and '1' are ignored.
				switch (value.charAt(5)) {
				case '0':
					notifyAuto(false);
					break;

				case '1':
					notifyAuto(true);
					break;
				}
			}
			else if (value.startsWith("charset")) {
				String[] parts = AppUtils.split(value, "|");
				String[] args = new String[parts.length - 1];
				System.arraycopy(parts, 1, args, 0, args.length);
				for (int i = 0; i < listeners.size(); i++) {
					TaskCallback callback = (TaskCallback) listeners.elementAt(i);
					callback.onCharset();
				}

			}
			else if (value.startsWith("killcycle")) {
				index = value.indexOf(' ');
				// Example: "killcycle 30" gives 30; with no space the index is -1, the whole body
				// is parsed and it throws.
				int cycle = Integer.parseInt(value.substring(index + 1));
				for (int i = 0; i < listeners.size(); i++) {
					TaskCallback callback = (TaskCallback) listeners.elementAt(i);
					callback.onKillCycle(cycle);
				}

			}
			else if ("endfight".equals(value)) {
				for (int i = 0; i < listeners.size(); i++) {
					TaskCallback callback = (TaskCallback) listeners.elementAt(i);
					callback.onEndFight();
				}

			}
			else if ("create no".equals(value)) {
				Pirates manager = Pirates.getInstance();
				manager.showColored("\u5F00\u59CB\u521B\u5EFA\u89D2\u8272", 0xffffff);
				for (int i = 0; i < listeners.size(); i++) {
					TaskCallback callback = (TaskCallback) listeners.elementAt(i);
					callback.onCreateFailed();
				}

			}
			return;
		}
		if ("pop".equals(key)) {
			// Sends "?" on the current session and notifies no listener.
			Pirates manager = Pirates.getInstance();
			Session session = manager.getSession();
			session.send("?");
			return;
		}
		if ("pmg(i)(c:[~ok]\u786E\u5B9A|)".equals(key)) {
			if (value.startsWith("\u516C\u544A")) {
				for (int i = 0; i < listeners.size(); i++) {
					TaskCallback callback = (TaskCallback) listeners.elementAt(i);
					callback.onAnnouncement(value);
				}

				return;
			}
		}
		if (key.startsWith("pmg") && !key.startsWith("pmg(_)")) {
			// The prompt is the text after the last '>', e.g. "a>b" gives "b".
			index = value.lastIndexOf('>');
			if (index == -1) {
				notifyPrompt(value);
			}
			else {
				notifyPrompt(value.substring(index + 1));
			}
			if (value.startsWith("\u4F60\u5F97\u5230") && value.indexOf("\u7ECF\u9A8C") != -1) {
				for (int i = 0; i < listeners.size(); i++) {
					listeners.elementAt(i);
				}

			}
			return;

		}
		else if (key.startsWith("pmg")) {
			notifyPrompt(value);
			return;

		}
		else if (key.startsWith("menu")) {
			if (key.startsWith("menu(b)(x:")) {
				// The command runs from offset 10 to the next ')', e.g. "menu(b)(x:go)" gives
				// "go"; no ')' makes substring throw.
				String command = key.substring(10, key.indexOf(')', 10));
				Pirates.getInstance().onConnectionLost(command);

			}
			else {
				// A body "head|k1|k2" gives list key "head", run through stripBraces, and keys k1
				// and k2; a body without '|' is ignored.
				index = value.indexOf('|');
				if (index == -1) {
					return;
				}
				String listKey = value.substring(0, index);
				listKey = AppUtils.stripBraces(listKey);
				String[] keys = AppUtils.split(value.substring(index + 1), "|");
				for (int i = 0; i < listeners.size(); i++) {
					TaskCallback callback = (TaskCallback) listeners.elementAt(i);
					callback.onList(listKey, keys);
				}

			}
		}
	}

	private void notifyMessage(String message) {
		// This exact text sends onDefeat and returns without onMessage, while the next text sends
		// onRecover and still reaches onMessage.
		if ("\u4F60\u8D25\u4E86".equals(message)) {
			for (int i = 0; i < listeners.size(); i++) {
				TaskCallback callback = (TaskCallback) listeners.elementAt(i);
				callback.onDefeat();
			}

			return;

		}
		else if (message.startsWith("\u6162\u6162\u5730\u4F60\u7EC8\u4E8E\u53C8\u6709\u4E86\u77E5\u89C9")) {
			for (int i = 0; i < listeners.size(); i++) {
				TaskCallback callback = (TaskCallback) listeners.elementAt(i);
				callback.onRecover();
			}

		}
		// An unclosed last '{' is cut off when the first "..." ends the message, e.g. "gold
		// {12..." gives "gold ".
		int braceIdx = message.lastIndexOf('{');
		int endBraceIdx = message.indexOf('}', braceIdx);
		if (braceIdx != -1 && endBraceIdx == -1) {
			int ellipsisIdx = message.indexOf("...");
			if (ellipsisIdx == message.length() - 3) {
				message = message.substring(0, braceIdx);
			}
		}
		for (int i = 0; i < listeners.size(); i++) {
			TaskCallback callback = (TaskCallback) listeners.elementAt(i);
			callback.onMessage(message);
		}
	}

	private void notifyAuto(boolean enabled) {
		for (int i = 0; i < listeners.size(); i++) {
			TaskCallback callback = (TaskCallback) listeners.elementAt(i);
			callback.onToggle(enabled);
		}
	}

	private void notifyPrompt(String prompt) {
		if ("\u8FD9\u4EBA\u4E0D\u89C1\u4E86".equals(prompt)) {
			for (int i = 0; i < listeners.size(); i++) {
				listeners.elementAt(i);
			}

		}
		// onInfo is sent for every prompt, including the fixed text checked above.
		for (int i = 0; i < listeners.size(); i++) {
			TaskCallback callback = (TaskCallback) listeners.elementAt(i);
			callback.onInfo(prompt);
		}
	}

	public final void addListener(TaskCallback listener) {
		// No duplicate check, so a listener added twice gets every callback twice.
		listeners.addElement(listener);
	}

	private static String stripControlChars(String data) {
		if (data == null) {
			return null;
		}
		int idx;
		// ESC is removed with the character after it, so an ESC as the last character makes
		// substring throw; U+001D and U+001A are removed alone.
		while ((idx = data.indexOf('\u001B')) != -1) {
			data = data.substring(0, idx) + data.substring(idx + 2);
		}
		while ((idx = data.indexOf('\u001D')) != -1) {
			data = data.substring(0, idx) + data.substring(idx + 1);
		}
		while ((idx = data.indexOf('\u001A')) != -1) {
			data = data.substring(0, idx) + data.substring(idx + 1);
		}
		data = AppUtils.stripBracedTags(data);
		return data;
	}

	public final void handleImage(ClickAction event) {
		for (int i = 0; i < listeners.size(); i++) {
			TaskCallback callback = (TaskCallback) listeners.elementAt(i);
			callback.onEvent(event);
		}
	}
}
