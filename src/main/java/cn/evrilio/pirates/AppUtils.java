/*
 * Provides static helpers used across the app: string rewriting (newline unescaping, splitting,
 * removing brace-delimited spans), clock formatting, a two-part button panel, icon drawing from a
 * resource sheet, classpath resource loading, HTTP GET, delayed tasks on one shared Timer, and a
 * parser for a byte stream that mixes binary records with newline-terminated text lines. drawIcon
 * loads its sheet on first use through readResource and undoXorChain, then caches it in a static
 * field. parseRecords walks a buffer with a single position cursor, passes text lines and some
 * images to a MessageDispatcher, and calls its flush once at the end if any line was delivered.
 * The static tileData array is overwritten by each 0x7F record.
 */
package cn.evrilio.pirates;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;

import unnamed.BaseButton;
import unnamed.BorderLayout;
import unnamed.ClickAction;
import unnamed.Dimension;
import unnamed.Graphics2;
import unnamed.Group;
import unnamed.MessageDispatcher;
import unnamed.UiComponent;

public final class AppUtils
{
	/** 在字符串里的转义为换行的字符"\\n"还原为换行符 @param data 待处理字串 @return 还原后的字串 */
	public static String unescapeNewlines(final String data)
	{
		if (data == null) { return null; }
		int index = -1;
		String temp = data;
		final StringBuffer result = new StringBuffer();
		// Each pass copies the text before the two-character backslash-n sequence, appends a real
		// newline and continues after it, so "a\\nb" becomes "a", newline, "b"; a backslash not
		// followed by n is kept.
		while ((index = temp.indexOf("\\n")) != -1)
		{
			result.append(temp.substring(0, index)).append("\n");
			temp = temp.substring(index + 2);
		}
		result.append(temp);

		return result.toString();
	}

	/** 格式化时间为 时:分 @param calendar @return */
	public static String formatTime(final Calendar calendar)
	{
		final StringBuffer result = new StringBuffer();
		result.append(calendar.get(Calendar.HOUR_OF_DAY)).append(":");

		final int temp = calendar.get(Calendar.MINUTE);
		// Minutes are zero-padded to two digits but hours are not, so 9:05 prints as "9:05" and
		// 14:30 as "14:30".
		result.append(temp < 10 ? "0" + temp : "" + temp);

		return result.toString();
	}

	/** 根据指定的参数生成面板，面板采用BorderLayout布局，西部显示为一个按钮，中部显示指定的组件 @param button
	 * 按钮上的文字 @param element 中部的组件 @param align 未使用 @return */
	public static Group createBorderPanel(final String button, final UiComponent element, final int align)
	{
		final Group panel = new Group(new BorderLayout());

		final BaseButton functionButton = new BaseButton(button);

		final Dimension dim = functionButton.getSize();
		// Widens the button to at least 50 units so short labels still give a usable target; wider
		// labels keep their own width.
		dim.setWidth(Math.max(dim.getWidth(), 50));
		functionButton.setSize(dim);
		functionButton.getSkin().setAlpha(100);
		panel.add("West", functionButton);
		panel.add("Center", element);

		return panel;
	}

	/**
	 * Icon sheet decoded on the first drawIcon call and reused by every later call.
	 */
	private static ClickAction icons = null;

	/** 在指定的坐标绘制指定的图标 @param g @param x @param y @param index */
	public static final void drawIcon(final Graphics2 g, final int x, final int y, final int index)
	{
		if (icons == null)
		{
			final String filename = "/data/" + "ico" + ".dat";
			final byte[] data = readResource(filename);
			// The stored file is chained: the data length truncated to a byte is the key for the
			// first byte, and each later byte is XORed with the stored byte before it.
			undoXorChain(data, (byte) data.length);
			icons = ClickAction.createImage(data, 0, data.length);
		}
		// The current clip is saved here and restored after drawing, so the caller's clip is left
		// unchanged.
		final int clipHeight = g.getClipHeight();
		final int clipWidth = g.getClipWidth();
		final int clipX = g.getClipX();
		final int clipY = g.getClipY();
		g.setClip(x, y, //
				16, 16);
		// Icons are 16x16 cells, nine per row; the sheet is shifted so the wanted cell lands
		// inside the clip. Example: index 11 is column 2, row 1, so the sheet is drawn at (x-32,
		// y-16).
		g.drawImage(icons, x - ((index % 9) << 4), y - ((index / 9) << 4));
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	/** 读取资源数据 @param filename @return */
	public static byte[] readResource(final String filename)
	{
		try
		{
			final byte buffer[] = new byte[128];
			// Looks up the resource relative to the class of the Pirates instance; any failure,
			// including a missing resource, prints the trace and returns null.
			final InputStream in = Pirates.getInstance().getClass().getResourceAsStream(filename);
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			int len;
			while ((len = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, len);
			}
			in.close();

			return out.toByteArray();
		}
		catch (final Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}

	public static String[] split(final String source, final String separator)
	{
		// Splits on every occurrence of separator and keeps empty pieces, so the result has at
		// least one element: "a,,b" with "," gives "a", "", "b", and text without the separator
		// comes back as its only element.
		int index = 0;
		String data = source;
		final Vector v = new Vector();
		index = data.indexOf(separator);
		while (index >= 0)
		{
			v.addElement(data.substring(0, index));
			data = data.substring(index + separator.length());
			index = data.indexOf(separator);
		}
		v.addElement(data);
		final String[] ret = new String[v.size()];
		if (v.size() > 0)
		{
			for (int i = 0; i < v.size(); i++)
			{
				ret[i] = (String) v.elementAt(i);
			}

			return ret;
		}

		return ret;
	}

	/** 读取头部的Key @param data @return */
	public static int readHeaderKey(final byte[] data)
	{
		int ret = 0;

		final int key = 0xa5a5;
		// Reads bytes 4 and 5 as a little-endian word and XORs it with 0xa5a5; the array needs at
		// least six bytes. Example: bytes 0x34, 0x12 give 0x1234 ^ 0xa5a5 = 0xB791.
		ret = (data[4] & 0xff) + ((data[5] & 0xff) << 8);
		ret = ret ^ key;

		return ret;
	}

	/** 取消异或处理 @param data @param key */
	public static void undoXorChain(final byte[] data, final byte key)
	{
		int i;
		// Runs backwards so each byte is XORed with its still-encoded predecessor. Example with
		// key 5 and data {6, 3}: data[1] = 3^6 = 5, then data[0] = 6^5 = 3, giving {3, 5}.
		for (i = data.length - 1; i > 0; i--)
		{
			data[i] = (byte) (data[i] ^ data[i - 1]);
		}
		if (data.length > 0)
		{
			data[0] = (byte) (data[0] ^ key);
		}
	}

	/** UTF-8解码 @param data @return */
	private static String decodeUtf8(final byte[] data)
	{
		String ret = null;

		try
		{
			ret = new String(data, "UTF-8");
		}
		catch (final Exception ex)
		{
			// If the UTF-8 charset is not available, the platform default encoding is used
			// instead.
			ret = new String(data);
		}

		return ret;

	}

	/**
	 * Four-byte tile entries of the most recent 0x7F record, replaced by each such record.
	 */
	private static byte[] tileData = null;

	/** 解析命令 @param data @param dispatcher */
	public static void parseRecords(final byte[] data, final MessageDispatcher dispatcher)
	{
		int i;
		boolean needFlush = false;
		boolean hasRecord = false;
		int pos = 0;
		// A byte from 0 to 8 at pos starts a binary record whose type is the byte at pos+2; any
		// other lead byte starts a text line. The loop needs pos+2 readable, and each length check
		// below stops parsing rather than reading past the buffer.
		while ((pos < data.length - 2))
		{
			if (!((data[pos] < 0) || (data[pos] > 0x8)))
			{
				// Type 0x7F: a zero-terminated name from pos+3, a two-byte little-endian size,
				// then a body of at least 0x12 bytes so the fields at 0xE and 0x10 to 0x11 exist.
				if (data[pos + 2] == 0x7F)
				{
					i = pos + 3;
					while (i < data.length && data[i] != 0)
					{
						i++;
					}
					if (i + 3 > data.length)
					{
						break;
					}
					final byte[] bufferName = new byte[i - (pos + 3)];
					System.arraycopy(data, pos + 3, bufferName, 0, bufferName.length);
					int messageSize = (data[i + 1] & 0xFF) + ((data[i + 2] & 0xFF) << 8);
					if (messageSize < 0x12 || messageSize > data.length - (i + 3))
					{
						break;
					}
					final byte[] messageBuffer = new byte[messageSize];
					System.arraycopy(data, i + 3, messageBuffer, 0, messageSize);
					final byte[] messageMapBuff = messageBuffer;
					final int tileCount = messageMapBuff[0xE] & 0xff;
					final int tileOffset = (messageMapBuff[0x10] & 0xff) + ((messageMapBuff[0x11] & 0xff) << 8);
					// The tileCount 4-byte tile entries start at tileOffset inside the message. This
					// check keeps the copy inside it.
					if (tileOffset > messageSize - (tileCount << 2))
					{
						break;
					}
					tileData = new byte[tileCount << 2];
					System.arraycopy(messageMapBuff, tileOffset, tileData, 0, tileData.length);
					final short[] tileDataT = new short[tileCount];
					for (int m = 0; m < tileCount; m++)
					{
						// Keeps the upper two bytes of each four-byte entry as a little-endian
						// short.
						tileDataT[m] = (short) ((tileData[(m << 2) + 2] & 0xFF) + ((tileData[(m << 2) + 3] & 0xFF) << 8));
					}

					// Skips name, terminator, size bytes and body: a name ending at i = pos+7 with
					// size 20 moves pos to pos+30.
					pos = i + messageSize + 3;

				}
				else if (data[pos + 2] == 0x7E)
				{
					int i2 = pos + 3;
					while (i2 < data.length && data[i2] != 0)
					{
						i2++;
					}
					// A one-byte name sets pos to its terminator and parsing resumes there without
					// reading a size or body.
					if (i2 == pos + 3 + 1)
					{
						pos = i2;
						continue;
					}
					if (i2 + 3 > data.length)
					{
						break;
					}
					final byte[] bufferName = new byte[i2 - (pos + 3)];
					System.arraycopy(data, pos + 3, bufferName, 0, bufferName.length);
					final String naviName = AppUtils.decodeUtf8(bufferName);
					int fileSize2 = (data[i2 + 1] & 0xFF) + ((data[i2 + 2] & 0xFF) << 8);
					if (fileSize2 > data.length - (i2 + 3))
					{
						break;
					}

					// Only bodies named wgpic are turned into images for the dispatcher; other
					// bodies are skipped by their size.
					if ("wgpic".equals(naviName))
					{
						dispatcher.handleImage(ClickAction.createImage(data, i2 + 3, fileSize2)); // 接收图片
					}

					pos = i2 + fileSize2 + 3;
				}
				else if (data[pos + 2] == 0x7D)
				{
					// Type 0x7D: a one-byte entry count, then per entry a two-byte little-endian
					// name length, two skipped bytes and the name; a truncated entry sets pos to
					// the end so the outer loop stops.
					pos = pos + 3;
					if (pos >= data.length)
					{
						break;
					}
					final byte entryCount = data[pos++];
					for (int m = 0; m < entryCount; m++)
					{
						if (pos + 4 > data.length)
						{
							pos = data.length;
							break;
						}
						final int fileNameSize = (data[pos] & 0xFF) + ((data[pos + 1] & 0xFF) << 8);
						pos += 4;
						if (fileNameSize > data.length - pos)
						{
							pos = data.length;
							break;
						}
						final byte[] fileNameData = new byte[fileNameSize];
						System.arraycopy(data, pos, fileNameData, 0, fileNameData.length);
						pos = pos + fileNameSize;
					}
				}
				else if (data[pos + 2] == 0x7C)
				{
					// Type 0x7C: a zero-terminated name, six skipped bytes after the terminator, a
					// two-byte little-endian size, then the index table given to parseIndexTable.
					int i2 = pos + 3;
					while (i2 < data.length && data[i2] != 0)
					{
						i2++;
					}
					if (i2 + 9 > data.length)
					{
						break;
					}
					final byte[] bufferName = new byte[i2 - (pos + 3)];
					System.arraycopy(data, pos + 3, bufferName, 0, bufferName.length);
					final String functionName = AppUtils.decodeUtf8(bufferName);
					i2 += 7;
					final int fileSize2 = (data[i2] & 0xFF) + ((data[i2 + 1] & 0xFF) << 8);
					if (fileSize2 > data.length - (i2 + 2))
					{
						break;
					}
					final byte[] fileData2 = new byte[fileSize2];
					System.arraycopy(data, i2 + 2, fileData2, 0, fileData2.length);

					parseIndexTable(fileData2);

					pos = i2 + 2 + fileSize2;
				}
				else
				{
					// 跳过带长度前缀的记录
					final int fileSize = ((data[pos] << 8)) + (data[pos + 1] & 0xff) + 2;
					// The length is a big-endian word counting the bytes after itself, hence the
					// +2: lead bytes 0x00 0x05 skip 7 bytes.
					if (pos + fileSize > data.length)
					{
						break;
					}
					final byte[] fileData = new byte[fileSize];

					System.arraycopy(data, pos, fileData, 0, fileData.length);
					pos += fileSize;
				}
				continue;
			}
			// Text path: scan to the next newline. The line is delivered only if its first byte is
			// above 8 or between -64 and -17 (0xC0 to 0xEF, UTF-8 lead bytes of two- and
			// three-byte sequences); other lines are dropped but still skipped.
			for (i = pos; i < data.length; i++)
			{
				if (data[i] == '\n')
				{

					if (!((data[pos] <= -17 && data[pos] >= -64) || (data[pos] > 0x8)))
					{
						pos = i + 1;
						break;
					}
					if (!hasRecord)
					{
						hasRecord = true;
						needFlush = true;
					}
					final byte[] commandData = new byte[i - pos];
					System.arraycopy(data, pos, commandData, 0, commandData.length);
					dispatcher.handleLine(AppUtils.decodeUtf8(commandData));
					pos = i + 1;
					break;
				}
			}
			// With no newline found, i has reached the end and the trailing partial line stays
			// unread, ending the loop.
			if (i < data.length)
			{
				continue;
			}
			break;
		}
		// Runs once per call, after all lines, and only if at least one line was delivered; binary
		// records alone never trigger it.
		if (needFlush)
		{
			dispatcher.flush();
		}
	}

	/** 解析索引表：背景图名、图片索引与图片名、背景布局 @param indexTableBuffer */
	private static void parseIndexTable(final byte[] indexTableBuffer)
	{
		if (indexTableBuffer.length < 4)
		{
			return;
		}
		// Byte 2 is the number of image entries and byte 3 the number of layout rows; from byte 4
		// comes a zero-terminated background name.
		int xSize = indexTableBuffer[2] & 0xFF;
		int ySize = indexTableBuffer[3] & 0xFF;
		final byte[] indexTable = new byte[xSize * 6];
		final String[] imageNames = new String[xSize];

		final byte[] backgroundLayout = new byte[ySize << 2];
		try
		{
			int pos = 4;
			int i = 4;
			while (i < indexTableBuffer.length)
			{
				if (indexTableBuffer[i] == 0)
				{
					final byte[] backBuffer = new byte[i - 4];
					System.arraycopy(indexTableBuffer, 4, backBuffer, 0, backBuffer.length);
					@SuppressWarnings("unused")
					final String backImage = new String(backBuffer, "UTF-8");

					pos = i + 1;
					break;
				}
				i++;
			}
			int m;
			// Each entry is four bytes, unpacked into four nibbles and two raw bytes, then a
			// zero-terminated image name. A read past the buffer is caught and printed, leaving
			// later slots zero or null.
			for (m = 0; m < xSize; m++)
			{

				indexTable[m * 6] = (byte) (indexTableBuffer[pos] & 0xF);

				indexTable[m * 6 + 1] = (byte) ((indexTableBuffer[pos] >> 4) & 0xF);
				indexTable[m * 6 + 2] = (byte) ((indexTableBuffer[pos + 1] >> 4) & 0xF);
				indexTable[m * 6 + 3] = (byte) (indexTableBuffer[pos + 1] & 0xF);
				indexTable[m * 6 + 4] = indexTableBuffer[pos + 2];
				indexTable[m * 6 + 5] = indexTableBuffer[pos + 3];
				pos = pos + 4;
				i = pos;
				while (i < indexTableBuffer.length)
				{
					if (indexTableBuffer[i] == 0)
					{
						final byte[] imageBuffer = new byte[i - pos];
						System.arraycopy(indexTableBuffer, pos, imageBuffer, 0, imageBuffer.length);
						imageNames[m] = new String(imageBuffer, "UTF-8");
						pos = i + 1;
						break;
					}
					i++;
				}
			}

			// Each layout row is two bytes unpacked into four nibbles, low nibble of each byte
			// first.
			for (m = 0; m < ySize; m++)
			{
				backgroundLayout[(m << 2) + 0] = (byte) (indexTableBuffer[pos + (m << 1)] & 0xF);

				backgroundLayout[(m << 2) + 1] = (byte) ((indexTableBuffer[pos + (m << 1)] >> 4) & 0xF);
				backgroundLayout[(m << 2) + 2] = (byte) (indexTableBuffer[pos + (m << 1) + 1] & 0xF);
				backgroundLayout[(m << 2) + 3] = (byte) ((indexTableBuffer[pos + (m << 1) + 1] >> 4) & 0xF);
			}
		}
		catch (final Exception ex)
		{
			ex.printStackTrace();
		}

		// The last two bytes of each six-byte entry form a little-endian id: 0x34 then 0x12 give
		// 0x1234.
		final int[] imageId = new int[imageNames.length];
		for (int m = 0; m < imageNames.length; m++)
		{
			int small = indexTable[(m + 1) * 6 - 2] & 0xFF;
			int big = 0xFF00 & ((indexTable[(m + 1) * 6 - 1]) << 8);
			imageId[m] = small + big;
		}

	}

	/**
	 * Created when the class loads, so its thread exists from the first use of any member here.
	 */
	private static Timer timer = new Timer();

	/**
	 * The delay is in milliseconds. All tasks share one Timer thread.
	 */
	public static void schedule(final Runnable task, final long delay)
	{
		timer.schedule(new RunnableTask(task), delay);
	}

	public static String stripBraces(final String data)
	{
		if (data == null) { return null; }
		int closePosition = -1;
		int position2 = -1;
		int position1;
		final StringBuffer result = new StringBuffer();
		// Removes each span from '{' to the first '}' after it, copying the text between spans;
		// the next search starts after that '}'. Example: "a{x}b{y}c" gives "abc". Text with
		// neither brace found is returned as is.
		while ((position1 = data.indexOf('{', closePosition + 1)) != -1
				&& (closePosition = data.indexOf('}', position1)) != -1)
		{
			if (position1 > position2 + 1)
			{
				result.append(data.substring(position2 + 1, position1));
			}
			position2 = closePosition;
		}
		if ((position1 == -1) && (closePosition == -1)) { return data; }
		result.append(data.substring(position2 + 1));

		return result.toString();
	}

	public static String stripBracedTags(final String src)
	{
		String leftString, rightString;
		String afterRemove = src;
		int startPosition = -1;
		int endPosition = -1;
		// Removes each span from "{." to the next '}', restarting from the start after each
		// removal; an opener without a closing brace ends the loop and returns the text as it
		// stands, e.g. "a{.b}c" gives "ac".
		while ((startPosition = afterRemove.indexOf("{.")) != -1)
		{
			if ((endPosition = afterRemove.indexOf("}", startPosition)) != -1)
			{
				leftString = afterRemove.substring(0, startPosition);
				rightString = afterRemove.substring(endPosition + 1, afterRemove.length());
				afterRemove = new StringBuffer(String.valueOf(leftString))
						.append(rightString).toString();
			}
			else { return afterRemove; }
		}

		return afterRemove;
	}

	public static String httpGet(String path, final String page, final boolean flag)
	{
		String ret = "";
		HttpConnection con = null;
		InputStream in = null;
		if (path.toLowerCase().startsWith("http://"))
		{
			path = path.substring(7);
		}
		final int slash = path.indexOf('/');
		final String serverName = path.substring(0, slash);
		final String fileName = path.substring(slash);
		final String url = "http://" + path;
		try
		{
			do
			{
				con = (HttpConnection) Connector.open(url, Connector.READ, true);
				con.setRequestMethod("GET");
				con.setRequestProperty("Connection", "close");
				con.setRequestProperty("Pragma", "no-cache");
				con.setRequestProperty("Cache-Control", "no-cache");

				// Only status 200 reads the body, which is buffered whole before decoding as UTF-8
				// or the platform default.
				if (con.getResponseCode() == HttpConnection.HTTP_OK)
				{
					in = ((InputConnection) con).openInputStream();

					final ByteArrayOutputStream out = new ByteArrayOutputStream();
					final byte buffer[] = new byte[1024];
					int len;
					while ((len = in.read(buffer)) != -1)
					{
						out.write(buffer, 0, len);
					}
					try
					{
						ret = new String(out.toByteArray(), "UTF-8");
					}
					catch (final UnsupportedEncodingException ex)
					{
						ret = new String(out.toByteArray());
					}
					out.close();
				}

				// any other answer ends the request with an empty reply
				break;
			}
			while (true);
		}
		catch (final Exception ex)
		{
			// Any connection or read failure is printed and the empty string is returned.
			ex.printStackTrace();
			System.out.println("连接出错");
		}
		finally
		{
			// Stream and connection are closed in separate try blocks so a failure closing one
			// still lets the other close.
			try
			{
				if (in != null)
				{
					in.close();
				}
			}
			catch (final Exception ex1)
			{}

			try
			{
				if (con != null)
				{
					con.close();
				}
			}
			catch (final Exception ex1)
			{}
		}

		return ret;

	}
}
