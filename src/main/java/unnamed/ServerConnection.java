/*
 * Owns one game-server session: the socket and its streams, the outgoing byte queue, and the read
 * state that ReadLoop, WriteLoop and ServerConnector share through static package accessors.
 * Construction may run a one-time HTTP registration, then starts ServerConnector, which opens the
 * socket and starts the read and write threads. Callers queue data with send or enqueue; WriteLoop
 * batches it and encodePacket frames it with the newest header ReadLoop recorded.
 */
package unnamed;

import cn.evrilio.pirates.AppUtils;
import cn.evrilio.pirates.Pirates;
import cn.evrilio.pirates.Session;
import cn.evrilio.pirates.Settings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.SocketConnection;
import javax.microedition.midlet.MIDlet;

public final class ServerConnection extends AbstractHandler implements TaskCallback, Session {
	private MessageDispatcher queue = null;
	private InputStream inputStream = null;
	private OutputStream outputStream = null;
	private SocketConnection socket = null;
	private static String[] serverAddresses = null;
	/**
	 * Filled by enqueue from any thread and drained from the front by WriteLoop.
	 */
	private Vector outgoing = new Vector();
	/**
	 * ReadLoop appends the first four bytes of each received header; encodePacket trims the list
	 * to its newest entry.
	 */
	private Vector recentHeaders = new Vector();
	private int seed = 0;
	private boolean closed = false;
	private byte[] readBuffer = null;
	private byte[] packetHeader = null;
	private int readOffset = 0;
	
	public ServerConnection(Vector listeners) {
		this.queue = new MessageDispatcher(listeners);
		
		// The connection listens on its own dispatcher, so parsed records reach the callbacks
		// overridden here, such as onAnnouncement.
		this.queue.addListener(this);
		
		if (Pirates.enabled) {
			// The flag is cleared first, so the registration request runs only for the first
			// connection created while it is set.
			Pirates.enabled = false;
			
			String query = "use=" + Settings.getInstance().getAccountName() + "&pwd=" + Settings.getInstance().getAccountPassword() + "&Version=" + ((MIDlet) Pirates.getInstance()).getAppProperty("MIDlet-Version");
			String response = AppUtils.httpGet("http://host.example/yz/hzw/reg.php?" + query, null, false);
			String[] parts;
			
			// The reply's text between "<<<" and ">>>" is URL-decoded and split on "|"; a single
			// field is shown as a message instead of connecting, and any count other than one or
			// three also returns without starting ServerConnector.
			if ((parts = AppUtils.split(UrlCodec.decode(response.substring(response.indexOf("<<<") + 3, response.indexOf(">>>"))), "|")).length == 1) {
				Pirates.getInstance().showColored(parts[0], 255);
				
				return;
			}
			
			if (parts.length != 3) {
				return;
			}
			
			Settings.getInstance().setDeviceCode(parts[0]);
			
			Pirates.getInstance().showColored(parts[1], 255);
			// The offset is local seconds minus server seconds; e.g. local 1000 and server 990
			// give 10.
			Pirates.timeOffset = (System.currentTimeMillis() / 1000L) - Integer.parseInt(parts[2]);
			
			Settings.getInstance().setClientVersion(RegistrationIdBuilder.buildRegistrationCode());
		}
		
		new Thread(new ServerConnector(this)).start();
	}

	public final void enqueue(byte[] data) {
		if (data != null) {
			outgoing.addElement(data);
		}
	}
	
	public final void send(String text) {
		if (text != null) {
			try {
				enqueue((text.trim() + '\n').getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				Pirates.getInstance().showInfo("不支持的编码转换[" + e.getMessage() + "]");
			}
		}
	}
	
	public final void close() {
		// Only sets the flag; the read and write loops stop at their next check.
		closed = true;
	}
	
	public final Connection getConnection() {
		return socket;
	}
	
	public final void onAnnouncement(String text) {
		super.onAnnouncement(text);
		
		// Each announcement is acknowledged by sending "ok".
		send("ok");
	}
	
	static void setServerAddresses(String[] addresses) {
		serverAddresses = addresses;
	}
	
	static String[] getServerAddresses() {
		return serverAddresses;
	}
	
	static void setSocket(ServerConnection connection, SocketConnection socket) {
		connection.socket = socket;
	}
	
	static SocketConnection getSocket(ServerConnection connection) {
		return connection.socket;
	}
	
	static void setInputStream(ServerConnection connection, InputStream stream) {
		connection.inputStream = stream;
	}
	
	static void setOutputStream(ServerConnection connection, OutputStream stream) {
		connection.outputStream = stream;
	}
	
	static void startThreads(ServerConnection connection) {
		connection.closed = false;
		
		new Thread(new ReadLoop(connection)).start();
		new Thread(new WriteLoop(connection)).start();
	}
	
	static OutputStream getOutputStream(ServerConnection connection) {
		return connection.outputStream;
	}
	
	/**
	 * ServerConnector calls this after writing the connect packet, so the seed starts from 0 and
	 * the first encoded packet uses 2531011.
	 */
	static void resetSeed(ServerConnection connection, int value) {
		connection.seed = 0;
	}
	
	static Vector getRecentHeaders(ServerConnection connection) {
		return connection.recentHeaders;
	}
	
	static boolean isClosed(ServerConnection connection) {
		return connection.closed;
	}
	
	static byte[] getReadBuffer(ServerConnection connection) {
		return connection.readBuffer;
	}
	
	static void setPacketHeader(ServerConnection connection, byte[] header) {
		connection.packetHeader = header;
	}
	
	static InputStream getInputStream(ServerConnection connection) {
		return connection.inputStream;
	}
	
	static byte[] getPacketHeader(ServerConnection connection) {
		return connection.packetHeader;
	}
	
	static void setReadBuffer(ServerConnection connection, byte[] buffer) {
		connection.readBuffer = buffer;
	}
	
	static void setReadOffset(ServerConnection connection, int offset) {
		connection.readOffset = offset;
	}
	
	static int getReadOffset(ServerConnection connection) {
		return connection.readOffset;
	}
	
	static MessageDispatcher getQueue(ServerConnection connection) {
		return connection.queue;
	}
	
	static Vector getOutgoing(ServerConnection connection) {
		return connection.outgoing;
	}

	// Prepends the last received header, scrambles the payload length into bytes 4-5
	// and XOR-chains the payload.
	static byte[] encodePacket(ServerConnection connection, byte[] payload) throws IOException {
		// The header list must hold at least one entry; ServerConnector adds a zero header before
		// queueing the login packet, and only the newest entry is kept.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		
		while (connection.recentHeaders.size() > 1) {
			connection.recentHeaders.removeElementAt(0);
		}
		
		byte[] header = (byte[]) connection.recentHeaders.firstElement();
		
		stream.write(header);
		stream.write(0);
		stream.write(0);
		stream.write(payload);
		
		byte[] packet = stream.toByteArray();
		
		stream.close();
		
		// A frame of exactly six zero bytes, an empty payload behind a zero header, yields null
		// instead of a packet.
		if (packet.length == 6) {
			boolean empty = true;
			
			for (int i = 0; i < 6; i++) {
				if (packet[i] != 0) {
					empty = false;
					
					break;
				}
			}
			
			if (empty) {
				return null;
			}
		}
		
		// The update wraps in int; starting from 0 it gives 2531011 (0x269EC3).
		connection.seed = 214013 * connection.seed + 2531011;
		
		// Addition binds before &, so this is (bits 16-19 of the seed plus header[0]) & 0xf, a
		// rotation of 0 to 15; the first seed with header[0] = 0 gives 6.
		int shift = ((connection.seed & 0xf0000) >>> 16) + header[0] & 0xf;
		
		int length;
		
		// A 16-bit rotate right of the payload length, whose low 16 bits go into bytes 4 and 5 low
		// byte first; e.g. length 10 with shift 6 gives 0x2800, stored as 0x00 then 0x28.
		int scrambled = (length = packet.length - 6) >>> shift | length << (16 - shift);
		
		packet[4] = (byte) scrambled;
		packet[5] = (byte) (scrambled >> 8);
		int key = packet[4];
		
		// Each payload byte is XORed with the previous output byte, starting from byte 4; with key
		// 0x00, payload 0x41 0x42 becomes 0x41 0x03.
		for (int i = 6; i < packet.length; i++) {
			packet[i] ^= key;
			
			key = packet[i];
		}
		
		return packet;
	}
}
