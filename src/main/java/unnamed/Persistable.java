package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An object that a RecordStorage can keep.
 */
public interface Persistable {
	/**
	 * Must read exactly the fields writeTo wrote, in the same order.
	 */
	void readFrom(DataInputStream in) throws IOException;

	void writeTo(DataOutputStream out) throws IOException;
}
