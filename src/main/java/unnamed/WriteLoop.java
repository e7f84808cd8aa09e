/*
 * Runs on its own thread until the connection is closed, draining the outgoing queue in batches,
 * framing each batch with encodePacket and writing it to the socket.
 */
package unnamed;

import cn.evrilio.pirates.Settings;

import java.io.ByteArrayOutputStream;

final class WriteLoop implements Runnable {
	private ServerConnection connection;
	
	WriteLoop(ServerConnection connection) {
		this.connection = connection;
	}
	
	public final void run() {
		while (!ServerConnection.isClosed(connection)) {
			try {
				boolean pending = false;
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				
				// batch queued packets into one frame of at most 512 bytes; a longer packet goes alone
				while (!ServerConnection.getOutgoing(connection).isEmpty()) {
					pending = true;
					
					byte[] packet = (byte[]) ServerConnection.getOutgoing(connection).elementAt(0);
					
					// E.g. queued packets of 300 and 250 bytes go out as two frames, since 550
					// exceeds 512.
					if (stream.size() > 0 && stream.size() + packet.length > 512) {
						break;
					}
					
					stream.write(packet);
					ServerConnection.getOutgoing(connection).removeElementAt(0);
				}
				
				stream.close();
				
				if (pending) {
					ServerConnection.getOutputStream(connection).write(ServerConnection.encodePacket(connection, stream.toByteArray()));
					ServerConnection.getOutputStream(connection).flush();
					// After each frame the loop waits the configured timeout; an empty queue is
					// polled every 50 ms.
					Thread.sleep(Settings.getTimeoutMillis());
				} else {
					Thread.sleep(50L);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
