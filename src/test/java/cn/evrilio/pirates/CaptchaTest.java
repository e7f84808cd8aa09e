/*
 * Logs in against a local GameServer and waits for the phone's TextBox prompt with a non-null
 * footer picture on the game screen. It then types the text the server last issued and expects
 * 验证通过, with the display back on the ScreenManager.
 */
package cn.evrilio.pirates;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import stubs.GameServer;
import unnamed.ScreenManager;

public class CaptchaTest {
	@Test
	public void pictureShowsAndTheTypedTextIsSent() throws Exception {
		GameServer game = GameServer.start(0, true);
		Harness.startAgainst(game);
		Pirates.enabled = false;
		Harness.menu('1');
		assertTrue("the prompt opens the phone's text box", Harness.until(new Harness.Condition() {
			public boolean holds() {
				return Harness.current() instanceof TextBox;
			}
		}, 10000));
		assertNotNull("the picture is shown", Harness.field(Pirates.getInstance().getScreen(), "footer"));
		((TextBox) Harness.current()).setString(game.lastCaptcha());
		Harness.command("确定");
		assertTrue(Harness.shows("验证通过", 5000));
		assertTrue(Harness.current() == ScreenManager.getInstance());
	}
}
