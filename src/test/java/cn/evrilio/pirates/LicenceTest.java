/*
 * Leaves Pirates.enabled untouched and expects log-in to show the request and then 授权验证未通过 for the
 * account owner, with no connection opened and the status at 0.
 */
package cn.evrilio.pirates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import stubs.GameServer;
import stubs.HttpStandIn;

public class LicenceTest {
	@Test
	public void logInShowsTheLicenceRefusalAndDoesNotConnect() throws Exception {
		HttpStandIn licence = HttpStandIn.start(0);
		Harness.proxy(licence.getPort());
		GameServer game = GameServer.start(0);
		Harness.startAgainst(game);
		Harness.menu('1');
		assertTrue(Harness.shows("请求登录...", 2000));
		assertTrue(Harness.shows("授权验证未通过：owner", 10000));
		// The pause gives a late connection attempt time to show up before the checks.
		Thread.sleep(1000);
		assertNull(Pirates.getInstance().getSession().getConnection());
		assertEquals(0, Pirates.status);
	}
}
