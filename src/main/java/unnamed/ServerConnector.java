/*
 * Opens the socket for a ServerConnection on its own thread, then starts the read and write
 * threads and sends the connect and login packets. An IOException is shown to the user and sets
 * status -2.
 */
package unnamed;

import cn.evrilio.pirates.Pirates;
import cn.evrilio.pirates.Settings;

import java.io.IOException;

import javax.microedition.io.SocketConnection;

final class ServerConnector implements Runnable {
	private ServerConnection connection;
	
	ServerConnector(ServerConnection connection) {
		this.connection = connection;
	}
	
	public final void run() {
		try {
			Settings settings = Settings.getInstance();
			
			if (Settings.getInstance().getServerLine() == 0) {
				ServerConnection.setServerAddresses(new String[] {"socket://203.0.113.1:5926"});
			} else {
				ServerConnection.setServerAddresses(new String[] {"socket://203.0.113.2:5926"});
			}
			// the JAD may point the client at another game server
			if (Pirates.getInstance().getAppProperty("Game-Server") != null) {
				ServerConnection.setServerAddresses(new String[] {Pirates.getInstance().getAppProperty("Game-Server")});
			}
			
			ServerConnection.setSocket(connection, (SocketConnection) ConnectionManager.openConnection(ServerConnection.getServerAddresses()));
			
			// A null socket ends the attempt silently, with no threads started and no status
			// change.
			if (ServerConnection.getSocket(connection) == null) {
				return;
			}
			
			ServerConnection.setInputStream(connection, ServerConnection.getSocket(connection).openInputStream());
			
			ServerConnection.setOutputStream(connection, ServerConnection.getSocket(connection).openOutputStream());
			
			// The read and write threads start before the connect packet is written, so replies
			// can be read from the moment it is sent.
			ServerConnection.startThreads(connection);
			
			// The connect packet is written straight to the stream, bypassing the queue and
			// encodePacket, so it goes out unframed.
			ServerConnection.getOutputStream(connection).write(settings.buildConnectPacket());
			ServerConnection.getOutputStream(connection).flush();
			ServerConnection.resetSeed(connection, 0);
			// This zero header has to exist before the login packet is queued, since encodePacket
			// takes its prefix from this list.
			ServerConnection.getRecentHeaders(connection).addElement(new byte[4]);
			connection.enqueue(settings.buildLoginPacket());
		} catch (IOException e) {
			e.printStackTrace();
			
			Pirates.getInstance().showInfo("联网失败[" + e.getMessage() + "]");
			
			Pirates.status = -2;
		}
	}
}
