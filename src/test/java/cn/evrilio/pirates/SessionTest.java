/*
 * Steps one logged-in session through registering, the task, a fight, the task's end, a reconnect
 * and a quit, with each test starting from the state the one before left. The name order fixed by
 * NAME_ASCENDING therefore matters, and the waits are long because each step rests on replies from
 * the GameServer.
 */
package cn.evrilio.pirates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stubs.GameServer;
import unnamed.TaskManager;

/**
 * One session against the game-server stand-in, behind the licence check: each step a job.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SessionTest {
	@BeforeClass
	public static void start() throws Exception {
		GameServer game = GameServer.start(0);
		Harness.startAgainst(game);
		Pirates.enabled = false;
	}

	/**
	 * Polls until the saved register count equals count exactly.
	 */
	private static boolean registered(final int count, long millis) throws InterruptedException {
		return Harness.until(new Harness.Condition() {
			public boolean holds() {
				return Settings.getInstance().getRegisterCount() == count;
			}
		}, millis);
	}

	@Test
	public void a_logInRegistersAnAccount() throws Exception {
		Harness.menu('1');
		assertTrue(Harness.shows("登录成功", 10000));
		assertTrue(Settings.getInstance().getUserSecret().length() > 0);
		assertTrue(registered(1, 10000));
		// Registration uses the configured prefix, so the first account is acct1.
		assertTrue(Harness.log().indexOf("注册已完成acct1幸运号1") != -1);
		assertEquals("acct1", Settings.getInstance().getRegisteredIds());
		assertEquals("2", Settings.getInstance().getAccountNumber());
		assertEquals("2", Settings.getInstance().getRoleNumber());
	}

	@Test
	public void b_taskRunsLoggingOutIsRefusedAndTheMenuTogglesIt() throws Exception {
		assertTrue(Harness.until(new Harness.Condition() {
			public boolean holds() {
				return !TaskManager.getInstance().isStopped();
			}
		}, 5000));
		assertTrue(Harness.shows("收到:npc 1000 q0", 5000));
		// Logging out through menu entry 1 is refused while the task runs, and entry 2 stops the
		// task and then restarts it.
		Harness.menu('1');
		assertTrue(Harness.shows("必须先停止当前任务方可注销", 2000));
		Harness.menu('2');
		assertTrue(TaskManager.getInstance().isStopped());
		assertTrue(Harness.shows("收到:cnt", 3000));
		Harness.menu('2');
		assertFalse(TaskManager.getInstance().isStopped());
	}

	@Test
	public void c_fightGivesRoundEndsAndTheAutoFlag() throws Exception {
		assertTrue(Harness.shows("第<1>回合结束", 30000));
		assertTrue(Harness.shows("第<2>回合结束", 5000));
		assertTrue(Pirates.getAutoFight().booleanValue());
	}

	@Test
	public void d_taskEndsOnTheEchoAndQuits() throws Exception {
		assertTrue(Harness.shows("你说了:任务完成", 60000));
		assertTrue(Harness.shows("服务器关闭了远程连接", 10000));
		assertTrue(TaskManager.getInstance().isStopped());
	}

	@Test
	public void e_reconnectsAfterTheCountdown() throws Exception {
		// The reconnect registers a second account, which is appended to the stored ids.
		assertTrue(Harness.shows("[34]秒后重连", 5000));
		assertTrue(registered(2, 60000));
		assertEquals("acct1acct2", Settings.getInstance().getRegisteredIds());
	}

	@Test
	public void f_quitWhileLoggedInAnswersTheConfirmation() throws Exception {
		// Status 1 with a secret still stored is the logged-in state the quit has to answer, and
		// quitting clears the secret.
		assertEquals(1, Pirates.status);
		assertFalse(Settings.getInstance().getUserSecret().length() == 0);
		assertTrue(Harness.quit());
		assertEquals("", Settings.getInstance().getUserSecret());
	}
}
