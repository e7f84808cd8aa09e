/*
 * Reads a whole resource into memory, decodes it as UTF-8 and parses it line by line into a map
 * from table name to a Hashtable of key and value strings. Lookups fetch a table by its name, and
 * locale tables by appending an underscore and the locale.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * A resource file of named tables, UTF-8 text: "[name]" opens a table, "key=value" lines fill it,
 * lines starting with '#' are comments. A string table for a locale is named "name_locale".
 */
public final class ResourcePack {
	private Hashtable tables = new Hashtable();

	public static ResourcePack load(String path) throws IOException {
		InputStream in = ResourcePack.class.getResourceAsStream(path);
		if (in == null) {
			throw new IOException("missing resource " + path);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[256];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		ResourcePack pack = new ResourcePack();
		Hashtable table = null;
		String text = new String(out.toByteArray(), "UTF-8");
		int start = 0;
		while (start < text.length()) {
			// The last line may lack a newline; a trailing carriage return is removed by the trim
			// below.
			int end = text.indexOf('\n', start);
			if (end == -1) {
				end = text.length();
			}
			String line = text.substring(start, end).trim();
			start = end + 1;
			int eq = line.indexOf('=');
			// Lines before the first header are ignored, and a repeated header replaces the
			// earlier table.
			if (line.startsWith("[") && line.endsWith("]")) {
				table = new Hashtable();
				pack.tables.put(line.substring(1, line.length() - 1), table);
			} else if (table != null && eq > 0 && !line.startsWith("#")) {
				table.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		}
		return pack;
	}

	public final Object getObject(String name) throws IOException {
		Object table = tables.get(name);
		if (table == null) {
			throw new IOException("no table " + name);
		}
		return table;
	}

	public final Hashtable getTable(String name, String locale) throws IOException {
		return (Hashtable) getObject(name + "_" + locale);
	}
}
