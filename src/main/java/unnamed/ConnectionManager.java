/*
 * Tries each address in order and returns the first connection that Connector.open gives. Each
 * failure is logged and the next address is tried; null means that every address failed or that
 * the array was empty.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;

/**
 * Opens the first of several addresses that answers.
 */
final class ConnectionManager {
	static Connection openConnection(String[] addresses) {
		for (int i = 0; i < addresses.length; i++) {
			try {
				return Connector.open(addresses[i]);
			} catch (IOException e) {
				Logger.log(addresses[i] + ": " + e.getMessage(), 4);
			}
		}
		return null;
	}
}
