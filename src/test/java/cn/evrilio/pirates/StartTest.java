/*
 * Starts the MIDlet with no game server and checks that it settles on the MainMenu with a game
 * view in place.
 */
package cn.evrilio.pirates;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.MainMenu;
import unnamed.ScreenManager;

public class StartTest {
	@Test
	public void startReachesMainView() throws Exception {
		Harness.start(null);
		assertTrue(ScreenManager.getInstance().getCurrent() instanceof MainMenu);
		assertTrue(Pirates.getInstance().getGameView() != null);
	}
}
