/*
 * Runs on its own thread, reading frames from the shared ServerConnection: a 6-byte header, then a
 * payload whose length comes from the header. Each complete payload is XOR-unchained with header
 * byte 4, parsed into the connection's dispatcher, and its first four header bytes are kept for
 * the write side. When the loop ends by end of stream, the closed flag or an exception, it sets
 * status -2, pauses the task, closes the connection and schedules a reconnect.
 */
package unnamed;

import cn.evrilio.pirates.AppUtils;
import cn.evrilio.pirates.Pirates;

final class ReadLoop implements Runnable {
	private ServerConnection connection;
	
	ReadLoop(ServerConnection connection) {
		this.connection = connection;
	}
	
	public final void run() {
		try {
			while (!ServerConnection.isClosed(connection)) {
				if (ServerConnection.getReadBuffer(connection) == null) {
					// A fresh header array per attempt means bytes from a header that could not be
					// completed are dropped, not carried into the next one.
					ServerConnection.setPacketHeader(connection, new byte[6]);
					
					int read = ServerConnection.getInputStream(connection).read(ServerConnection.getPacketHeader(connection));
					
					// a header split across reads is completed before it is used
					for (int more = 0; read > 0 && read < 6 && more != -1; read += Math.max(more, 0)) {
						more = ServerConnection.getInputStream(connection).read(ServerConnection.getPacketHeader(connection), read, 6 - read);
					}
					
					// A short header cut off by end of stream is discarded after a 50 ms pause; a
					// first read of -1 ends the loop, with the message depending on whether status
					// -1 marks a logout in progress.
					if (read != 6) {
						if (read == -1) {
							if (Pirates.status == -1) {
								Pirates.getInstance().showInfo("注销成功");
								
								break;
							}
							
							Pirates.getInstance().showInfo("服务器关闭了远程连接");
							
							break;
						}
						
						Thread.sleep(50L);
						
						continue;
					}
					
					// an all-zero 6-byte header carries no payload
					boolean empty = true;
					
					for (int i = 0; i < 6; i++) {
						if (ServerConnection.getPacketHeader(connection)[i] != 0) {
							empty = false;
							
							break;
						}
					}
					
					if (empty) {
						continue;
					}
					
					int length;
					
					// A header key of 42405 is skipped without reading any payload.
					if ((length = AppUtils.readHeaderKey(ServerConnection.getPacketHeader(connection))) == 42405) {
						continue;
					}
					
					// A length of 0 gives an empty buffer that the check below treats as complete
					// at once, so it is parsed without any payload read.
					ServerConnection.setReadBuffer(connection, new byte[length]);
					ServerConnection.setReadOffset(connection, 0);
				}
				
				if (ServerConnection.getReadOffset(connection) < ServerConnection.getReadBuffer(connection).length) {
					int read;
					
					// Reads until the buffer is full or the stream ends; if it ends early the
					// offset stays short and the else branch below drops the partial packet.
					while ((read = ServerConnection.getInputStream(connection).read(ServerConnection.getReadBuffer(connection), ServerConnection.getReadOffset(connection), ServerConnection.getReadBuffer(connection).length - ServerConnection.getReadOffset(connection))) != -1) {
						ServerConnection.setReadOffset(connection, ServerConnection.getReadOffset(connection) + read);
						
						if (ServerConnection.getReadOffset(connection) >= ServerConnection.getReadBuffer(connection).length) {
							break;
						}
						
						Thread.sleep(10L);
					}
				}
				
				if (ServerConnection.getReadOffset(connection) >= ServerConnection.getReadBuffer(connection).length) {
					AppUtils.undoXorChain(ServerConnection.getReadBuffer(connection), ServerConnection.getPacketHeader(connection)[4]);
					AppUtils.parseRecords(ServerConnection.getReadBuffer(connection), ServerConnection.getQueue(connection));
					
					byte[] header = new byte[4];
					
					System.arraycopy(ServerConnection.getPacketHeader(connection), 0, header, 0, header.length);
					
					// Only these four bytes are kept; encodePacket prefixes the newest of them to
					// the next outgoing packet.
					ServerConnection.getRecentHeaders(connection).addElement(header);
					
					ServerConnection.setReadBuffer(connection, null);
					
					Thread.sleep(10L);
				} else {
					ServerConnection.setReadBuffer(connection, null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			
			Logger.log("读数据出错", 4);
		}
		
		if (Pirates.status == 1 || Pirates.status == -1) {
			Pirates.getInstance().getGameView().refresh();
		}
		
		Pirates.status = -2;
		
		TaskManager.getInstance().pauseTask();
		
		connection.close();
		
		Pirates.getInstance().scheduleReconnect();
	}
}
