/*
 * Runs three ordered claim scenarios on one MIDlet and one GameServer: a reply that resets the
 * saved account counters, a different 200 reply that keeps them, and a 404 that is asked for once.
 * Each scenario first seeds the same three registered accounts, and the later two point the HTTP
 * proxy at their own local HttpServer.
 */
package cn.evrilio.pirates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import stubs.GameServer;
import stubs.HttpStandIn;

/**
 * NAME_ASCENDING runs a_, b_ and c_ in that order, and b_ and c_ wait on the connection state left
 * by the test before them.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ClaimTest {
	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system pick a free port, and the MIDlet's HTTP requests then go to this
		// HttpStandIn as their proxy.
		HttpStandIn helper = HttpStandIn.start(0);
		Harness.proxy(helper.getPort());
		GameServer game = GameServer.start(0);
		Harness.startAgainst(game);
		Pirates.enabled = false;
	}

	private static void madeThreeAccounts() {
		Settings.getInstance().setRegisterCount(3);
		// The ids are the configured prefix acct plus a number, stored back to back, one for each
		// counted account.
		Settings.getInstance().setRegisteredIds("acct1acct2acct3");
		Settings.getInstance().setLoginCount(2);
	}

	@Test
	public void a_threeAccountsAreClaimedAndTheCountersReset() throws Exception {
		madeThreeAccounts();
		Harness.menu('1');
		assertTrue(Harness.shows("完成鸟，帐号信息如下", 10000));
		assertTrue(Harness.shows("帐号:owner", 1000));
		// the counters are reset just after the reply is shown
		assertTrue(Harness.until(new Harness.Condition() {
			public boolean holds() {
				return Settings.getInstance().getRegisterCount() == 0;
			}
		}, 1000));
		assertEquals("", Settings.getInstance().getRegisteredIds());
		assertEquals(0, Settings.getInstance().getLoginCount());
		assertFalse("reconnecting stops", Settings.getInstance().isActive());
	}

	/** Points answer.php at a server that answers with that status and body (none when null),
	 * counting the requests, once the connection of the test before has ended. */
	private static HttpServer answering(final int status, final String body, final int[] asked) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// asked is a one-element array so that the anonymous handler, which can only
				// capture final locals, can bump a count the test reads afterwards.
				asked[0]++;
				byte[] bytes = body == null ? new byte[0] : body.getBytes("UTF-8");
				// A length of -1 tells HttpExchange to send no body, so a null body ends the reply
				// after the headers, and writing the empty array adds nothing.
				exchange.sendResponseHeaders(status, body == null ? -1 : bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		server.start();
		Harness.proxy(server.getAddress().getPort());
		assertTrue(Harness.until(new Harness.Condition() {
			public boolean holds() {
				return Pirates.status == -2;
			}
		}, 5000));
		return server;
	}

	@Test
	public void b_anotherReplyKeepsTheCounters() throws Exception {
		HttpServer busy = answering(200, "<<<%E7%A8%8D%E5%90%8E%E5%86%8D%E8%AF%95>>>", new int[1]);
		madeThreeAccounts();
		Harness.menu('1');
		assertTrue(Harness.shows("稍后再试", 10000));
		assertEquals(3, Settings.getInstance().getRegisterCount());
		assertEquals("acct1acct2acct3", Settings.getInstance().getRegisteredIds());
		busy.stop(0);
	}

	@Test
	public void c_anAnswerOtherThanOkIsAskedOnce() throws Exception {
		final int[] asked = new int[1];
		HttpServer missing = answering(404, null, asked);
		madeThreeAccounts();
		Harness.menu('1');
		assertTrue(Harness.until(new Harness.Condition() {
			public boolean holds() {
				return asked[0] > 0;
			}
		}, 10000));
		// Waits past the first request so that a retry, if one were made, would lift the count
		// above 1.
		Thread.sleep(1500);
		assertEquals(1, asked[0]);
		assertEquals(3, Settings.getInstance().getRegisterCount());
		missing.stop(0);
	}
}
