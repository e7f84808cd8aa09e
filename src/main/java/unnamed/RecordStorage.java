/*
 * Keeps Persistable objects in the single record store opened by getInstance, each record being
 * the name, the class name and the object's bytes, the two names written with writeUTF. find scans
 * the records and compares each leading name; read, update and delete each begin with that scan,
 * then instantiate, overwrite or remove the matching id. Record store errors are rethrown as
 * IOException carrying the caught exception's text.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * One record store of named Persistable records. A record holds the name, the class name and the
 * object's own data.
 */
public final class RecordStorage {
	/**
	 * Created lazily; it stays null while opening fails, so each later getInstance call tries to
	 * open the store again.
	 */
	private static RecordStorage instance = null;

	private RecordStore store;

	private RecordStorage(RecordStore store) {
		this.store = store;
	}

	/** The store, or null when it can't be opened. */
	public static RecordStorage getInstance() {
		if (instance == null) {
			try {
				instance = new RecordStorage(RecordStore.openRecordStore("pirates", true));
			} catch (RecordStoreException e) {
				Logger.log(e.toString(), 4);
			}
		}
		return instance;
	}

	/** The record id of a name, or -1. */
	public final int find(String name) throws IOException {
		try {
			RecordEnumeration records = store.enumerateRecords(null, null, false);
			while (records.hasNextElement()) {
				int id = records.nextRecordId();
				// Only the leading UTF string of each record is read, and the first match wins;
				// with duplicate names the enumeration order, which a null comparator leaves
				// undefined, decides which id is returned.
				if (new DataInputStream(new ByteArrayInputStream(store.getRecord(id))).readUTF().equals(name)) {
					return id;
				}
			}
			return -1;
		} catch (RecordStoreException e) {
			throw new IOException(e.toString());
		}
	}

	public final Persistable read(String name) throws IOException {
		int id = find(name);
		if (id == -1) {
			return null;
		}
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
			// Skips the name; the next string names the class to instantiate, which needs a public
			// no-argument constructor.
			in.readUTF();
			Persistable object = (Persistable) Class.forName(in.readUTF()).newInstance();
			object.readFrom(in);
			return object;
		} catch (RecordStoreException e) {
			throw new IOException(e.toString());
		} catch (ClassNotFoundException e) {
			throw new IOException(e.toString());
		} catch (InstantiationException e) {
			throw new IOException(e.toString());
		} catch (IllegalAccessException e) {
			throw new IOException(e.toString());
		}
	}

	/**
	 * The layout must match what read expects: name, class name, then the object's own fields.
	 */
	private static byte[] toBytes(Persistable object, String name) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeUTF(name);
		out.writeUTF(object.getClass().getName());
		object.writeTo(out);
		out.close();
		return bytes.toByteArray();
	}

	public final void add(Persistable object, String name) throws IOException {
		byte[] data = toBytes(object, name);
		try {
			store.addRecord(data, 0, data.length);
		} catch (RecordStoreException e) {
			throw new IOException(e.toString());
		}
	}

	/** Replaces the record named oldName by the object under newName. */
	public final void update(Persistable object, String oldName, String newName) throws IOException {
		int id = find(oldName);
		if (id == -1) {
			// With no record under oldName, a new record is appended under newName instead.
			add(object, newName);
			return;
		}
		byte[] data = toBytes(object, newName);
		try {
			store.setRecord(id, data, 0, data.length);
		} catch (RecordStoreException e) {
			throw new IOException(e.toString());
		}
	}

	public final void delete(String name) throws IOException {
		int id = find(name);
		if (id != -1) {
			try {
				store.deleteRecord(id);
			} catch (RecordStoreException e) {
				throw new IOException(e.toString());
			}
		}
	}
}
