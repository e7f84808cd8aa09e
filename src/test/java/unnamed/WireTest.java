/*
 * Checks ServerConnection's framing both ways without a live server. Client frames are decoded by
 * hand along the LCG seed sequence, a server frame fed in uneven reads must reach a Recorder as
 * whole lines, and a long packet must go out in its own frame. MessageDispatcher must gather
 * combat lines into a BattleLog.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import cn.evrilio.pirates.Harness;
import cn.evrilio.pirates.Pirates;

/**
 * The wire format both ways, on a connection whose server never answers.
 */
public class WireTest {
	/** Records the titles and messages the dispatcher hands on. */
	static class Recorder extends AbstractHandler {
		Vector lines = new Vector();

		public void onTitle(String text) {
			lines.addElement("title " + text);
		}

		public void onMessage(String text) {
			lines.addElement("msg " + text);
		}

		public void onToggle(boolean enabled) {
			lines.addElement("auto " + enabled);
		}

		public void onBattleLog(BattleLog log) {
			battle = log;
		}

		/**
		 * Holds the last BattleLog handed on, and stays null until one arrives.
		 */
		BattleLog battle;
	}

	@BeforeClass
	public static void start() throws Exception {
		Harness.start("socket://127.0.0.1:1");
		Pirates.enabled = false;
	}

	/** Undoes a client frame: the length rotated by the LCG's shift, the payload XOR-chained. */
	private static byte[] decode(byte[] frame, int seed) {
		// The shift is bits 16 to 19 of the seed plus the first frame byte, masked to 0..15, so a
		// negative byte still works. For seed 2531011 those bits are 6, so a first byte of 0x91
		// (-111) gives (6 - 111) & 0xf = 7.
		int shift = (((seed & 0xf0000) >>> 16) + frame[0]) & 0xf;
		int s = (frame[4] & 0xff) | ((frame[5] & 0xff) << 8);
		// The two length bytes are little-endian and rotated left by shift within 16 bits; with
		// shift 0 the right shift by 16 yields 0, so s stays as is.
		int length = ((s << shift) | (s >>> (16 - shift))) & 0xffff;
		byte[] payload = new byte[length];
		for (int i = 0; i < length; i++) {
			payload[i] = (byte) (frame[6 + i] ^ frame[5 + i]);
		}
		// The loop chained the first byte to frame[5], but it is chained to the low length byte
		// instead, so it is redone here.
		payload[0] = (byte) (frame[6] ^ frame[4]);
		assertEquals(6 + length, frame.length);
		return payload;
	}

	@Test
	public void clientFramesDecodeToWhatWasQueued() throws Exception {
		ServerConnection connection = new ServerConnection(new Vector());
		byte[] header = new byte[] { (byte) 0x91, 0x22, 0x33, 0x44 };
		// Each frame's byte 3 must match the last byte of this recorded header.
		ServerConnection.getRecentHeaders(connection).addElement(header);
		StringBuffer many = new StringBuffer();
		for (int i = 0; i < 40; i++) {
			many.append("t l 1200").append(i).append('\n');
		}
		byte[][] payloads = new byte[][] { "regist\n".getBytes("UTF-8"), many.toString().getBytes("UTF-8"),
				"你说了\n".getBytes("UTF-8") };
		int seed = 0;
		for (int i = 0; i < payloads.length; i++) {
			// The seed steps once for each encoded frame from 0, so the first frame uses 2531011.
			seed = 214013 * seed + 2531011;
			byte[] frame = ServerConnection.encodePacket(connection, payloads[i]);
			assertEquals(0x44, frame[3]);
			assertArrayEquals(payloads[i], decode(frame, seed));
		}
	}

	/** Reads one server frame whose header ends at headerStop in the first read (6: all of it),
	 * then its payload in two reads, and returns what reached the dispatcher's listener. */
	private static String dispatched(int headerStop) throws Exception {
		Recorder recorder = new Recorder();
		Vector listeners = new Vector();
		listeners.addElement(recorder);
		ServerConnection connection = new ServerConnection(listeners);
		byte[] payload = "<title>first\n<zzz>unknown tag\nno tag\n<msg>second\n<title>cut off".getBytes("UTF-8");
		final ByteArrayOutputStream frame = new ByteArrayOutputStream();
		// The server side is coded here as length XOR 0xA5A5, little-endian, with each payload
		// byte XORed with the byte written before it, starting from the low length byte. The
		// payload is 63 bytes, so the length bytes are 0x9A and 0xA5.
		int length = payload.length ^ 0xA5A5;
		frame.write(new byte[] { 1, 2, 3, 4, (byte) length, (byte) (length >> 8) });
		byte key = (byte) length;
		for (int i = 0; i < payload.length; i++) {
			key = (byte) (payload[i] ^ key);
			frame.write(key);
		}
		final byte[] bytes = frame.toByteArray();
		// The 69 bytes are handed out in reads that stop at 6 (or at 3, splitting the header),
		// then 29, then 69, after which the stream reports its end.
		final int[] stops = new int[] { headerStop, 6 + bytes.length / 3, bytes.length };
		ServerConnection.setInputStream(connection, new InputStream() {
			private int at = 0;
			private int next = 0;

			public int read() throws IOException {
				byte[] one = new byte[1];
				return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
			}

			public int read(byte[] b, int off, int len) throws IOException {
				if (next == stops.length) {
					return -1;
				}
				int n = Math.min(len, stops[next] - at);
				System.arraycopy(bytes, at, b, off, n);
				at += n;
				if (at == stops[next]) {
					next++;
				}
				return n;
			}
		});
		new ReadLoop(connection).run();
		return recorder.lines.toString();
	}

	@Test
	public void serverFrameReachesTheDispatcherAsLinesAcrossReads() throws Exception {
		// The unknown tag, the untagged line and the unterminated last line reach the listener as
		// nothing.
		assertEquals("[title first, msg second]", dispatched(6));
		assertEquals("a header split across reads", "[title first, msg second]", dispatched(3));
	}

	@Test
	public void aPacketLongerThanAFrameGoesAloneAndTheQueueMovesOn() throws Exception {
		final ServerConnection connection = new ServerConnection(new Vector());
		ServerConnection.getRecentHeaders(connection).addElement(new byte[] { 1, 2, 3, 4 });
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		ServerConnection.setOutputStream(connection, sent);
		byte[] long600 = new byte[600];
		Arrays.fill(long600, (byte) 'a');
		connection.enqueue(long600);
		connection.enqueue("regist\n".getBytes("UTF-8"));
		Thread writer = new Thread(new WriteLoop(connection));
		writer.start();
		boolean sentAll = Harness.until(new Harness.Condition() {
			public boolean holds() {
				return ServerConnection.getOutgoing(connection).isEmpty();
			}
		}, 5000);
		// join only returns once the writer thread ends after this close.
		connection.close();
		writer.join();
		assertTrue(sentAll);
		byte[] frames = sent.toByteArray();
		int seed = 2531011;
		// The first 606 bytes form one frame, 6 header bytes plus all 600 payload bytes, and the
		// rest is a second frame under the next seed.
		assertArrayEquals(long600, decode(Arrays.copyOf(frames, 606), seed));
		seed = 214013 * seed + 2531011;
		assertArrayEquals("regist\n".getBytes("UTF-8"),
				decode(Arrays.copyOfRange(frames, 606, frames.length), seed));
	}

	@Test
	public void combatBatchKeepsEveryLineAndABrokenBatchIsDropped() throws Exception {
		Recorder recorder = new Recorder();
		Vector listeners = new Vector();
		listeners.addElement(recorder);
		MessageDispatcher dispatcher = new MessageDispatcher(listeners);
		dispatcher.handleLine("<f>auto 1");
		dispatcher.handleLine("<f>person 105 hero,0,0,90,80");
		dispatcher.handleLine("<f>person 001 dummy,0,0,70,100");
		dispatcher.handleLine("<f>combat start");
		dispatcher.flush();
		// auto 1 reaches onToggle as true, while the person and combat lines add no title or
		// message and go into the BattleLog instead.
		assertEquals("[auto true]", recorder.lines.toString());
		String log = recorder.battle.toString();
		assertTrue(log, log.indexOf("hero") != -1 && log.indexOf("dummy") != -1);
		recorder.lines.removeAllElements();
		dispatcher.handleLine("<f>combat start");
		// A person line with only an id breaks the batch, so this flush adds no line and later
		// lines still arrive.
		dispatcher.handleLine("<f>person 1");
		dispatcher.flush();
		dispatcher.handleLine("<title>after");
		dispatcher.flush();
		assertEquals("[title after]", recorder.lines.toString());
	}
}
