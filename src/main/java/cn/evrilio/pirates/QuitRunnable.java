package cn.evrilio.pirates;

import unnamed.Option;

final class QuitRunnable implements Runnable {

	final Pirates owner;

	QuitRunnable(Pirates owner) {
		this.owner = owner;
	}

	public final void run() {
		Pirates.gameViewOf(this.owner).setMenuVisible(true);
		this.owner.getScreen().onNamedItems("确定退出吗？",
				new Option[] { new Option("取消"), new ConfirmCommand(this, "确定") });
		Pirates.gameViewOf(this.owner).rebuildButtons();
	}
}
