package unnamed;

import cn.evrilio.pirates.Settings;

/**
 * Passed to Option.onSelect with the option chosen; also builds the client code sent at login.
 */
public final class RegistrationIdBuilder {
	/**
	 * The source is not kept; the instance carries no data.
	 */
	public RegistrationIdBuilder(Option source) {
	}

	/** The client code sent at login: the device code. */
	public static String buildRegistrationCode() {
		return Settings.getInstance().getDeviceCode();
	}
}
